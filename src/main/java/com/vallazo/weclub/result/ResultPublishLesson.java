/*
 * Extends Result with a CoachLesson payload held in data, with a plain getter and setter.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.CoachLesson;

public class ResultPublishLesson extends Result {
    private CoachLesson data;

    public CoachLesson getData() {
        return data;
    }

    public void setData(CoachLesson data) {
        this.data = data;
    }
}
