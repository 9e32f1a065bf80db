/*
 * Distinct int codes for login, photo capture and selection, and profile edits; the values run 1–9
 * and then 16–18.
 */
package com.vallazo.weclub.constants;

public class RequestCode {

	public static final int AUTH_TOKEN_VALID_LOGIN = 1;
	public static final int ZONE_CLUBS = 2;
	public static final int LOGIN_COMMUNITY = 3;
	public static final int LOGIN_DATING_CAR = 4;

	public static final int CAPTURE_PHOTO = 5;
	public static final int SELECT_PHOTO = 6;
	public static final int SELECT_ALBUM = 7;

	public static final int MODIFY_NAME = 8;
	public static final int SELECT_CITY = 9;
	/**
	 * Codes 10 through 15 are unused, so EDIT_SUMMARY is 16.
	 */
	public static final int EDIT_SUMMARY = 16;

	public static final int LOGIN_MY_ZONE = 17;
	public static final int LOGIN_MY_FRIEND = 18;

}
