/*
 * Extends Result with a PlanSearchDate payload held in data, with a plain getter and setter.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.PlanSearchDate;

public class ResultGetPlanSearchDate extends Result {
    private PlanSearchDate data;

    public PlanSearchDate getData() {
        return data;
    }

    public void setData(PlanSearchDate data) {
        this.data = data;
    }
}
