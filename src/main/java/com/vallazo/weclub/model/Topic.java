/*
 * A community topic with author, club, text, images, city, edit time, reply and like counts, voted
 * flag, some replies, some likers and share data. Counts come in pairs of an int and a display
 * text. The setters let a caller update a topic in place after a local like or reply instead of
 * reloading it.
 */
package com.vallazo.weclub.model;

import java.util.List;

/**
 * 话题。计数与其Txt文本是两个字段，本地点赞或回复后两者都要更新
 */
public class Topic {
    private long snsTopicId;
    private User user;
    private Club club;
    private String content;
    private List<Photo> images;
    private String lbsCity;
    private String modifiedDescription;
    private int replyCount;
    private String replyCountTxt;
    private int supportCount;
    private String supportCountTxt;
    private boolean isVotedByLoginUser;
    private List<Reply> partReplies;
    /**
     * There is no setter here, so a local like does not add the user to this list.
     */
    private List<User> partSupportUsers;
    private SharedData sharedData;

    public long getSnsTopicId() {
        return snsTopicId;
    }

    public User getUser() {
        return user;
    }

    public Club getClub() {
        return club;
    }

    public String getContent() {
        return content;
    }

    public List<Photo> getImages() {
        return images;
    }

    public String getLbsCity() {
        return lbsCity;
    }

    public String getModifiedDescription() {
        return modifiedDescription;
    }

    public int getReplyCount() {
        return replyCount;
    }

    /**
     * Changing replyCount leaves replyCountTxt alone. For example, after a reply takes the count
     * from 3 to 4, the text must also be set to match.
     */
    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public String getReplyCountTxt() {
        return replyCountTxt;
    }

    public void setReplyCountTxt(String replyCountTxt) {
        this.replyCountTxt = replyCountTxt;
    }

    public int getSupportCount() {
        return supportCount;
    }

    /**
     * Likes follow the same pairing: a like moves supportCount, supportCountTxt and
     * isVotedByLoginUser together, and an unlike reverses all three.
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

    public List<Reply> getPartReplies() {
        return partReplies;
    }

    /**
     * Stores the given reference, so later changes to the passed list show up through
     * getPartReplies.
     */
    public void setPartReplies(List<Reply> partReplies) {
        this.partReplies = partReplies;
    }

    public List<User> getPartSupportUsers() {
        return partSupportUsers;
    }

    public SharedData getSharedData() {
        return sharedData;
    }
}
