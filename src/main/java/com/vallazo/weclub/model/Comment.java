/*
 * Read-only review holding the content, the creation time as a string, a float score, the
 * reviewing User and an anonymous flag, with no setters.
 */
package com.vallazo.weclub.model;

/**
 * 教练或驾校的评价
 */
public class Comment {
    private String content;
    private String created;
    private float score;
    private User user;
    private boolean anonymous;

    public String getContent() {
        return content;
    }

    public String getCreated() {
        return created;
    }

    public float getScore() {
        return score;
    }

    public User getUser() {
        return user;
    }

    public boolean isAnonymous() {
        return anonymous;
    }
}
