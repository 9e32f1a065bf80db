/*
 * Read-only chat message: an id, the creation time kept as an unparsed string, the sending User
 * and the message text, with no setters.
 */
package com.vallazo.weclub.model;

/**
 * 聊天消息
 */
public class ChatMsg {
    private long chatMsgId;
    private String created;
    private User fromUser;
    private String msg;

    public long getChatMsgId() {
        return chatMsgId;
    }

    public String getCreated() {
        return created;
    }

    public User getFromUser() {
        return fromUser;
    }

    public String getMsg() {
        return msg;
    }
}
