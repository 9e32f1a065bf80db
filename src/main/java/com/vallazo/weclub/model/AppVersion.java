/*
 * Read-only latest-version data: an integer versionCode, versionComments text, and two download
 * addresses, downloadUrl and htmlDownLoadUrl, none of which the class sets.
 */
package com.vallazo.weclub.model;

/**
 * App最新版本信息
 */
public class AppVersion {
    private int versionCode;
    private String versionComments;
    private String downloadUrl;
    private String htmlDownLoadUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionComments() {
        return versionComments;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getHtmlDownLoadUrl() {
        return htmlDownLoadUrl;
    }
}
