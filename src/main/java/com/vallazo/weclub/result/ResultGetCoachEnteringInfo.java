/*
 * Extends Result with a CoachEnteringInfo payload held in data, with a plain getter and setter.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.CoachEnteringInfo;

public class ResultGetCoachEnteringInfo extends Result {
    private CoachEnteringInfo data;

    public CoachEnteringInfo getData() {
        return data;
    }

    public void setData(CoachEnteringInfo data) {
        this.data = data;
    }
}
