/*
 * The user's community summary: a full User profile plus four counters, each stored as an int and
 * as display text. Everything here is read-only, so new counts arrive as a new UserClubInfo rather
 * than through setters. The int and the text of each counter are given separately, and nothing
 * here keeps them consistent.
 */
package com.vallazo.weclub.model;

/**
 * 用户的社区信息，也作为事件发送
 */
public class UserClubInfo {
    private User userProfile;
    private int userTotalClubCnt;
    private String userTotalClubCntTxt;
    private int totalTopicCnt;
    private String totalTopicCntTxt;
    private int unreadFriendMsgCnt;
    private String unreadFriendMsgCntTxt;
    private int unreadInteractionMsgCnt;
    private String unreadInteractionMsgCntTxt;

    public User getUserProfile() {
        return userProfile;
    }

    public int getUserTotalClubCnt() {
        return userTotalClubCnt;
    }

    public String getUserTotalClubCntTxt() {
        return userTotalClubCntTxt;
    }

    public int getTotalTopicCnt() {
        return totalTopicCnt;
    }

    public String getTotalTopicCntTxt() {
        return totalTopicCntTxt;
    }

    public int getUnreadFriendMsgCnt() {
        return unreadFriendMsgCnt;
    }

    public String getUnreadFriendMsgCntTxt() {
        return unreadFriendMsgCntTxt;
    }

    public int getUnreadInteractionMsgCnt() {
        return unreadInteractionMsgCnt;
    }

    public String getUnreadInteractionMsgCntTxt() {
        return unreadInteractionMsgCntTxt;
    }
}
