/*
 * Three read-only strings used for sharing; Topic and DrivingSchoolDetail each carry one.
 */
package com.vallazo.weclub.model;

/**
 * 分享内容，原样交给分享界面：标题、描述和链接
 */
public class SharedData {
    private String title;
    private String content;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
