/*
 * Read-only course coach summary holding an avatar string, driving years as an int, and the name.
 */
package com.vallazo.weclub.model;

/**
 * 学员课程的教练
 */
public class Coach {
    private String coachAvatar;
    private int drivingYear;
    private String name;

    public String getCoachAvatar() {
        return coachAvatar;
    }

    public int getDrivingYear() {
        return drivingYear;
    }

    public String getName() {
        return name;
    }
}
