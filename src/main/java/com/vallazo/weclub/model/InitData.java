/*
 * Startup payload of club lists plus the user's total club count. clubOptions is declared as
 * ArrayList, so callers can pass it wherever that concrete type is required. userTotalClubCnt is a
 * separate value and is not derived from userPartClubs.
 */
package com.vallazo.weclub.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 初始化数据
 */
public class InitData {
    private ArrayList<Club> clubOptions;
    private List<Club> recommendedClubs;
    private List<Club> userPartClubs;
    private int userTotalClubCnt;

    public ArrayList<Club> getClubOptions() {
        return clubOptions;
    }

    public List<Club> getRecommendedClubs() {
        return recommendedClubs;
    }

    public List<Club> getUserPartClubs() {
        return userPartClubs;
    }

    public int getUserTotalClubCnt() {
        return userTotalClubCnt;
    }
}
