/*
 * Extends Result with a DrivingSchoolInfo payload held in data, with a plain getter and setter.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.DrivingSchoolInfo;

public class ResultGetDrivingSchoolInfo extends Result {
    private DrivingSchoolInfo data;

    public DrivingSchoolInfo getData() {
        return data;
    }

    public void setData(DrivingSchoolInfo data) {
        this.data = data;
    }
}
