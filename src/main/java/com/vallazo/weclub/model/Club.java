/*
 * Mutable data holder for one club record. It holds numeric counters, each paired with its own
 * text field, flags for the logged-in user's membership, identity and display fields, and a nested
 * Type enum of three list categories. Each accessor reads or writes only its own field. The one
 * exception is getPickerViewText, which returns the name.
 */
package com.vallazo.weclub.model;

public class Club {

    /**
     * Each count has a parallel ...Txt string, and nothing here derives one from the other. A
     * caller that updates a count must also update its text field, or the two will disagree.
     */
    private int topicCount;
    private String topicCountTxt;
    private int userCount;
    private String userCountTxt;
    private int userTopicCnt;
    private String userTopicCntTxt;
    private String latestContent;
    private long exclusiveUserId;
    private int popularity;
    private String popularityTxt;
    /**
     * Both login flags are false until set, so a Club that was never filled in reads as not joined
     * and not exitable.
     */
    private boolean loginUserJoined;
    private boolean loginUserCanExit;
    private long snsClubId;
    private String name;
    private String icon;
    /**
     * The getter is isRecommended() and the setter is setIsRecommended(). Both follow the field
     * name rather than a plain "recommended" property.
     */
    private boolean isRecommended;
    private int recommendationRank;
    private String description;

    public int getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }

    public String getTopicCountTxt() {
        return topicCountTxt;
    }

    public void setTopicCountTxt(String topicCountTxt) {
        this.topicCountTxt = topicCountTxt;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public String getUserCountTxt() {
        return userCountTxt;
    }

    public void setUserCountTxt(String userCountTxt) {
        this.userCountTxt = userCountTxt;
    }

    public int getUserTopicCnt() {
        return userTopicCnt;
    }

    public void setUserTopicCnt(int userTopicCnt) {
        this.userTopicCnt = userTopicCnt;
    }

    public String getUserTopicCntTxt() {
        return userTopicCntTxt;
    }

    public void setUserTopicCntTxt(String userTopicCntTxt) {
        this.userTopicCntTxt = userTopicCntTxt;
    }

    public String getLatestContent() {
        return latestContent;
    }

    public void setLatestContent(String latestContent) {
        this.latestContent = latestContent;
    }

    public long getExclusiveUserId() {
        return exclusiveUserId;
    }

    public void setExclusiveUserId(long exclusiveUserId) {
        this.exclusiveUserId = exclusiveUserId;
    }

    public int getPopularity() {
        return popularity;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }

    public String getPopularityTxt() {
        return popularityTxt;
    }

    public void setPopularityTxt(String popularityTxt) {
        this.popularityTxt = popularityTxt;
    }

    public boolean isLoginUserJoined() {
        return loginUserJoined;
    }

    public void setLoginUserJoined(boolean loginUserJoined) {
        this.loginUserJoined = loginUserJoined;
    }

    public boolean isLoginUserCanExit() {
        return loginUserCanExit;
    }

    public void setLoginUserCanExit(boolean loginUserCanExit) {
        this.loginUserCanExit = loginUserCanExit;
    }

    public long getSnsClubId() {
        return snsClubId;
    }

    public void setSnsClubId(long snsClubId) {
        this.snsClubId = snsClubId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isRecommended() {
        return isRecommended;
    }

    public void setIsRecommended(boolean recommended) {
        isRecommended = recommended;
    }

    public int getRecommendationRank() {
        return recommendationRank;
    }

    public void setRecommendationRank(int recommendationRank) {
        this.recommendationRank = recommendationRank;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the name unchanged, so a picker shows the club's name, or null when no name was set.
     */
    public String getPickerViewText() {
        return name;
    }

    /**
     * Each constant pairs a display label with an int value. All three share the value 1, so
     * getValue() cannot tell them apart; compare the constants themselves to distinguish them.
     */
    public enum Type {
        USER_CLUB("关注社区", 1),
        RECOMMENDED_CLUB("推荐社区", 1),
        RANK_CLUB("社区排行", 1);

        String name;   //名称
        int value; //值

        Type(String name, int value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        /**
         * Enum constants are single shared instances. Changing the label here changes it for every
         * use of that constant in the process.
         */
        public void setName(String name) {
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        /**
         * Changes the value on the shared constant, so every holder of that constant sees the new
         * value.
         */
        public void setValue(int value) {
            this.value = value;
        }
    }
}
