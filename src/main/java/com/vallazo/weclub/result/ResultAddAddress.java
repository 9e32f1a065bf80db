/*
 * Extends Result with a DrivingSchoolAddress payload held in the data field and exposed through
 * plain accessors.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.DrivingSchoolAddress;

public class ResultAddAddress extends Result {
    private DrivingSchoolAddress data;

    public DrivingSchoolAddress getData() {
        return data;
    }

    public void setData(DrivingSchoolAddress data) {
        this.data = data;
    }
}
