/*
 * A reply on a topic with author, addressed user, text, time text and like state. The like count
 * is stored twice, as an int and as display text, and both have setters, as does the voted flag. A
 * local like or unlike must update all three together, or the shown text drifts from the number.
 */
package com.vallazo.weclub.model;

/**
 * 话题回复，toUser为被回复的用户
 */
public class Reply {
    private long snsReplyId;
    private User user;
    private User toUser;
    private String content;
    private String createdDescription;
    private int supportCount;
    private String supportCountTxt;
    private boolean isVotedByLoginUser;

    public long getSnsReplyId() {
        return snsReplyId;
    }

    public User getUser() {
        return user;
    }

    public User getToUser() {
        return toUser;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedDescription() {
        return createdDescription;
    }

    public int getSupportCount() {
        return supportCount;
    }

    /**
     * Setting the count alone leaves supportCountTxt unchanged; call setSupportCountTxt as well.
     */
    public void setSupportCount(int supportCount) {
        this.supportCount = supportCount;
    }

    public String getSupportCountTxt() {
        return supportCountTxt;
    }

    public void setSupportCountTxt(String supportCountTxt) {
        this.supportCountTxt = supportCountTxt;
    }

    public boolean isVotedByLoginUser() {
        return isVotedByLoginUser;
    }

    public void setIsVotedByLoginUser(boolean isVotedByLoginUser) {
        this.isVotedByLoginUser = isVotedByLoginUser;
    }
}
