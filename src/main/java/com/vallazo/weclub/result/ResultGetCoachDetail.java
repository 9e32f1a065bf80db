/*
 * Extends Result with a CoachDetail payload held in data, with a plain getter and setter.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.CoachDetail;

public class ResultGetCoachDetail extends Result {
    private CoachDetail data;

    public CoachDetail getData() {
        return data;
    }

    public void setData(CoachDetail data) {
        this.data = data;
    }
}
