/*
 * Extends Result with a LessonDetail payload held in data, with a plain getter and setter.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.LessonDetail;

public class ResultGetLessonDetail extends Result {
    private LessonDetail data;

    public LessonDetail getData() {
        return data;
    }

    public void setData(LessonDetail data) {
        this.data = data;
    }
}
