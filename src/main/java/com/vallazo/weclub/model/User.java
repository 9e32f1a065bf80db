/*
 * A user profile, used both for other users and for the signed-in one, with profile fields, a
 * friend flag, a token and a login flag. Most profile fields have setters for local edits.
 * getGenderTxt and getRegionTxt turn stored values into display text. update copies every field
 * from another User into this instance, token and login state included.
 */
package com.vallazo.weclub.model;

import com.vallazo.weclub.constants.Gender;

/**
 * 用户。F.mUser是当前登录用户，整个对象以Gson存入本地，token和isLogin也随之保存。
 */
public class User {
    private long userId;
    private long memberNum;
    private String name;
    private String avatar;
    private String avatarFileUploadId;
    private int gender; //0-未知；1-男；2-女
    private String birthday;
    private String provinceName;
    private String cityName;
    private boolean isFriend;
    private String token;
    private boolean isLogin;

    public long getUserId() {
        return userId;
    }

    public long getMemberNum() {
        return memberNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * There is no getter, so outside this object the value travels only through update into
     * another User.
     */
    public void setAvatarFileUploadId(String avatarFileUploadId) {
        this.avatarFileUploadId = avatarFileUploadId;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Delegates to Gender.getNameByValue, so the text for each value comes from that table, not
     * from this class.
     */
    public String getGenderTxt() {
        return Gender.getNameByValue(gender);
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * "省 市"；省与市同名（直辖市）时只显示一次。
     */
    public String getRegionTxt() {
        // Examples: province A with city null gives A; province and city both B give B; province
        // null with city C gives C; province A with city C gives "A C"; both null gives null.
        if (cityName == null || cityName.equals(provinceName)) {
            return provinceName;
        }
        // Reached only when cityName is set and differs from provinceName; a missing province then
        // gives the city alone instead of "null" followed by the city.
        return provinceName == null ? cityName : provinceName + " " + cityName;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    /**
     * 用user的全部字段覆盖本对象（F.mUser保持同一个实例）；传入new User()即清空登录信息。
     */
    public void update(User user) {
        // Copies field by field instead of replacing the reference. Any new field added to User
        // must be copied here too, or it keeps its old value after update.
        userId = user.userId;
        memberNum = user.memberNum;
        name = user.name;
        avatar = user.avatar;
        avatarFileUploadId = user.avatarFileUploadId;
        gender = user.gender;
        birthday = user.birthday;
        provinceName = user.provinceName;
        cityName = user.cityName;
        isFriend = user.isFriend;
        token = user.token;
        isLogin = user.isLogin;
    }
}
