/*
 * Lighter coach record for list rows. It has the same identity, contact, rating, price,
 * popularity, recommendation, years-of-driving and DrivingSchool fields as the full coach profile.
 * It carries a truncated summary in place of the full one and has no photos or shared data. Each
 * accessor only reads or writes its own field.
 */
package com.vallazo.weclub.model;

public class CoachListItem {

    private long coachId;
    private String coachAvatar;
    private long userId;
    private String name;
    private String contactPhone;
    /**
     * Defaults to 0.0f when unset, which reads the same as a real zero score.
     */
    private float avgScore;
    private int lowestPrice;
    private String popularityTxt;
    private boolean isRecommended;
    private int drivingYear;
    private DrivingSchool drivingSchool;
    /**
     * Stored exactly as received; nothing here shortens it, so whoever sets it must already have
     * truncated the text.
     */
    private String truncatedSummary;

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

    public String getTruncatedSummary() {
        return truncatedSummary;
    }

    public void setTruncatedSummary(String truncatedSummary) {
        this.truncatedSummary = truncatedSummary;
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

    public DrivingSchool getDrivingSchool() {
        return drivingSchool;
    }

    public void setDrivingSchool(DrivingSchool drivingSchool) {
        this.drivingSchool = drivingSchool;
    }




}
