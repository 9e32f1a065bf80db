/*
 * A system message: its content plus its creation time, kept as a string.
 */
package com.vallazo.weclub.model;

/**
 * 系统消息
 */
public class SysMsg {
    private String content;
    private String created;

    public String getContent() {
        return content;
    }

    public String getCreated() {
        return created;
    }
}
