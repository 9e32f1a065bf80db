/*
 * Codes community interaction messages as 1 for a vote on a topic, 2 for a reply to a topic and 3
 * for a vote on a reply; getValue returns the code.
 */
package com.vallazo.weclub.constants;

/** 社区互动消息类型 */
public enum SNSInteractionType {

    VOTE_TOPIC("点赞话题", 1),
    REPLY_TOPIC("回复话题", 2),
    VOTE_REPLY("点赞回复", 3);

    private String name;
    private int value;

    private SNSInteractionType(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
