/*
 * Read-only class offer from a driving school for a coach, except for the added flag, which
 * setAddedInvert flips in place.
 */
package com.vallazo.weclub.model;

/**
 * 教练可选的驾校班型，added表示教练已添加该班型
 */
public class CoachClass {
    private String className;
    private long drivingSchoolClassId;
    private int price;
    private boolean added;

    public String getClassName() {
        return className;
    }

    public long getDrivingSchoolClassId() {
        return drivingSchoolClassId;
    }

    public int getPrice() {
        return price;
    }

    public boolean isAdded() {
        return added;
    }

    /**
     * Toggles rather than sets, so calling it twice restores the original value.
     */
    public void setAddedInvert() {
        added = !added;
    }
}
