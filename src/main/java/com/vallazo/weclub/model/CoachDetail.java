/*
 * Mutable data holder for one coach's full profile. It holds identity and contact fields, a
 * rating, the lowest price, popularity text, a recommendation flag, years of driving, the linked
 * DrivingSchool, a list of Photo objects, SharedData and a full summary. Setters store references
 * as given and getters return them, so the photo list and nested objects are shared with callers,
 * not copied.
 */
package com.vallazo.weclub.model;

import java.util.List;

public class CoachDetail {

    private long coachId;
    private String coachAvatar;
    private long userId;
    private String name;
    private String contactPhone;
    /**
     * Defaults to 0.0f when unset, which cannot be told apart from a real zero score.
     */
    private float avgScore;
    private int lowestPrice;
    private String popularityTxt;
    private boolean isRecommended;
    private int drivingYear;
    private DrivingSchool drivingSchool;
    /**
     * Null until set, so code that iterates photos must handle a missing list.
     */
    private List<Photo> photos;
    private SharedData sharedData;
    private String summary;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public SharedData getSharedData() {
        return sharedData;
    }

    public void setSharedData(SharedData sharedData) {
        this.sharedData = sharedData;
    }

    public long getCoachId() {
        return coachId;
    }

    public void setCoachId(long coachId) {
        this.coachId = coachId;
    }

    public String getCoachAvatar() {
        return coachAvatar;
    }

    public void setCoachAvatar(String coachAvatar) {
        this.coachAvatar = coachAvatar;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public float getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(float avgScore) {
        this.avgScore = avgScore;
    }

    public int getLowestPrice() {
        return lowestPrice;
    }

    public void setLowestPrice(int lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    public String getPopularityTxt() {
        return popularityTxt;
    }

    public void setPopularityTxt(String popularityTxt) {
        this.popularityTxt = popularityTxt;
    }

    public boolean isRecommended() {
        return isRecommended;
    }

    /**
     * Follows the field name, not a "recommended" property. The flag stays false until this is
     * called.
     */
    public void setIsRecommended(boolean recommended) {
        isRecommended = recommended;
    }

    public int getDrivingYear() {
        return drivingYear;
    }

    public void setDrivingYear(int drivingYear) {
        this.drivingYear = drivingYear;
    }

    public DrivingSchool getDrivingSchool() {
        return drivingSchool;
    }

    public void setDrivingSchool(DrivingSchool drivingSchool) {
        this.drivingSchool = drivingSchool;
    }
}
