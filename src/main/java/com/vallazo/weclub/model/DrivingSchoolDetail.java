/*
 * Bundles what is shown for one school: name, average score, lowest price, contact, summary,
 * photos, addresses, class types and share content. It is not Parcelable itself, but the
 * DrivingSchoolAddress and DrivingSchoolClass items in its lists are, so they can be put in a
 * Parcel one at a time.
 */
package com.vallazo.weclub.model;

import java.util.List;

/**
 * 驾校详情
 */
public class DrivingSchoolDetail {
    private String schoolName;
    private float avgScore;
    private int lowestPrice;
    private String contactPhone;
    private String summary;
    private List<Photo> photos;
    private List<DrivingSchoolAddress> addresses;
    private List<DrivingSchoolClass> classes;
    /**
     * Read-only like every field here; there are no setters.
     */
    private SharedData sharedData;

    public String getSchoolName() {
        return schoolName;
    }

    public float getAvgScore() {
        return avgScore;
    }

    public int getLowestPrice() {
        return lowestPrice;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getSummary() {
        return summary;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public List<DrivingSchoolAddress> getAddresses() {
        return addresses;
    }

    public List<DrivingSchoolClass> getClasses() {
        return classes;
    }

    public SharedData getSharedData() {
        return sharedData;
    }
}
