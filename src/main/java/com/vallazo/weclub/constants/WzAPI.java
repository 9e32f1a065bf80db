/*
 * Two endpoints, both POST; getUrl appends each constant's relative path to JUHE_DOMAIN, so
 * WZ_CITYS resolves to that domain followed by wz/citys.
 */
package com.vallazo.weclub.constants;

public enum WzAPI {

	WZ_CITYS("wz/citys", HttpMethod.POST),
	WZ_QUERY("wz/query", HttpMethod.POST);

	/**
	 * 聚合数据域名
	 */
	private static final String JUHE_DOMAIN = "http://v.juhe.cn/";

	String method;
	HttpMethod httpMethod;

	private WzAPI(String method, HttpMethod httpMethod) {
		this.method = method;
		this.httpMethod = httpMethod;
	}

	public HttpMethod getHttpMethod() {
		return httpMethod;
	}

	public String getUrl() {
		return JUHE_DOMAIN + method;
	}

}
