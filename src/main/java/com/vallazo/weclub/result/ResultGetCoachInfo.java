/*
 * Extends Result with a CoachInfo payload stored in data, with plain accessors.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.CoachInfo;

public class ResultGetCoachInfo extends Result {
    private CoachInfo data;

    public CoachInfo getData() {
        return data;
    }

    public void setData(CoachInfo data) {
        this.data = data;
    }
}
