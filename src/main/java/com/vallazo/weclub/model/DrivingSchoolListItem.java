/*
 * One row of the school list: id, name, logo, score, lowest price and the nearest address. The
 * distance comes as ready-made text inside NearestAddress, so this row does no distance math.
 */
package com.vallazo.weclub.model;

public class DrivingSchoolListItem {
    private long drivingSchoolId;
    private String schoolName;
    private String schoolLogo;
    private float avgScore;
    private int lowestPrice;
    private NearestAddress nearestAddress;

    public long getDrivingSchoolId() {
        return drivingSchoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getSchoolLogo() {
        return schoolLogo;
    }

    public float getAvgScore() {
        return avgScore;
    }

    public int getLowestPrice() {
        return lowestPrice;
    }

    public NearestAddress getNearestAddress() {
        return nearestAddress;
    }
}
