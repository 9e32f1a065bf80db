/*
 * Read-only banner entry with a title, a detail link and an image URL; the class has no setters.
 */
package com.vallazo.weclub.model;

public class Banner {
    private String title;
    private String detailLink;
    private String imgUrl;

    public String getTitle() {
        return title;
    }

    public String getDetailLink() {
        return detailLink;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
