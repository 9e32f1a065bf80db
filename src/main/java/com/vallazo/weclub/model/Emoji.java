/*
 * A read-only pair exposed through getters; nothing here maps a code to its image.
 */
package com.vallazo.weclub.model;

/**
 * 表情，code为插入文本中的表情码，如[微笑]；image为其图片的资源名，如mipmap/smile
 */
public class Emoji {
    private String code;
    private String image;

    public String getCode() {
        return code;
    }

    public String getImage() {
        return image;
    }
}
