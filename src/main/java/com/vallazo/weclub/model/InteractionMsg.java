/*
 * One interaction notice: who triggered it, the topic it concerns, the reply involved and
 * ready-made time text. The topic is held as a trimmed nested MsgTopic with only an id, the text
 * and one image, not as a full Topic.
 */
package com.vallazo.weclub.model;

/**
 * 互动消息，interactionType取值见SNSInteractionType
 */
public class InteractionMsg {
    private int interactionType;
    private User invokeUser;
    private MsgTopic topic;
    private Reply reply;
    private String createdDescription;

    public int getInteractionType() {
        return interactionType;
    }

    public User getInvokeUser() {
        return invokeUser;
    }

    public MsgTopic getTopic() {
        return topic;
    }

    public Reply getReply() {
        return reply;
    }

    public String getCreatedDescription() {
        return createdDescription;
    }

    /**
     * An inner, non-static class, so every MsgTopic is tied to an enclosing InteractionMsg, and
     * creating one directly needs an outer instance.
     */
    public class MsgTopic {
        private long snsTopicId;
        private String content;
        private Photo oneOfImgs;

        public long getSnsTopicId() {
            return snsTopicId;
        }

        public String getContent() {
            return content;
        }

        public Photo getOneOfImgs() {
            return oneOfImgs;
        }
    }
}
