/*
 * Extends Result with a DrivingSchoolDetail payload held in the data field, with a plain getter
 * and setter.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.DrivingSchoolDetail;

public class ResultGetDrivingSchoolDetail extends Result {
    private DrivingSchoolDetail data;

    public DrivingSchoolDetail getData() {
        return data;
    }

    public void setData(DrivingSchoolDetail data) {
        this.data = data;
    }
}
