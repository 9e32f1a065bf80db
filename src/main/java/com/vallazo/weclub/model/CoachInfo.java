/*
 * Coach profile made of classes, avatar, contact phone, driving school, name, photos and summary;
 * only the avatar and the summary have setters.
 */
package com.vallazo.weclub.model;

import java.util.List;

/**
 * 教练管理信息
 */
public class CoachInfo {
    private List<CoachClass> classes;
    private String coachAvatar;
    private String contactPhone;
    private DrivingSchool drivingSchool;
    private String name;
    private List<Photo> photos;
    private String summary;

    /**
     * Returns the stored list itself, so changes to its items, such as CoachClass.setAddedInvert,
     * show through this object.
     */
    public List<CoachClass> getClasses() {
        return classes;
    }

    public String getCoachAvatar() {
        return coachAvatar;
    }

    public void setCoachAvatar(String coachAvatar) {
        this.coachAvatar = coachAvatar;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public DrivingSchool getDrivingSchool() {
        return drivingSchool;
    }

    public String getName() {
        return name;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
