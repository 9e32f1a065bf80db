package com.vallazo.weclub.constants;

/** HTTP请求方式 */

public enum HttpMethod {
	/**HTTP请求方法*/
	GET,
	/**
	 * Plain POST. POST_JSON is the variant whose body is JSON.
	 */
	POST,

	/** 请求正文为Json的POST请求 */

	POST_JSON;

}
