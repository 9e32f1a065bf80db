package com.vallazo.weclub.model;

/**
 * 系统消息
 */
public class SysMsg {
    private long sysMsgId;
    private String content;
    private String created;

    public long getSysMsgId() {
        return sysMsgId;
    }

    public String getContent() {
        return content;
    }

    public String getCreated() {
        return created;
    }
}
