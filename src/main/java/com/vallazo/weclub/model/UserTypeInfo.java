/*
 * Read-only set of four booking-role flags; no setters exist, so they keep their false defaults
 * unless filled by deserialization.
 */
package com.vallazo.weclub.model;

/**
 * 约车用户类型
 */
public class UserTypeInfo {
    private boolean student;
    private boolean coach;
    private boolean dfssAppt;
    private boolean yxcAppt;

    public boolean isStudent() {
        return student;
    }

    public boolean isCoach() {
        return coach;
    }

    public boolean isDfssAppt() {
        return dfssAppt;
    }

    public boolean isYxcAppt() {
        return yxcAppt;
    }
}
