/*
 * Extends Result with a DrivingSchoolEnteringInfo payload held in the data field, with a plain
 * getter and setter.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.DrivingSchoolEnteringInfo;

public class ResultGetDrivingSchoolEnteringInfo extends Result {
    private DrivingSchoolEnteringInfo data;

    public DrivingSchoolEnteringInfo getData() {
        return data;
    }

    public void setData(DrivingSchoolEnteringInfo data) {
        this.data = data;
    }
}
