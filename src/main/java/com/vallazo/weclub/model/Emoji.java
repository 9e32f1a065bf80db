package com.vallazo.weclub.model;

/**
 * 表情，code为插入文本中的表情码，如[微笑]
 */
public class Emoji {
    private String code;

    public String getCode() {
        return code;
    }
}
