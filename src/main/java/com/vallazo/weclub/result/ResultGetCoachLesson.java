/*
 * Reply whose data pairs a list of CoachLesson items with a takenId string; success and error
 * checks come from Result.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.CoachLesson;

import java.util.List;

public class ResultGetCoachLesson extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<CoachLesson> lessons;
        private String takenId;

        public List<CoachLesson> getLessons() {
            return lessons;
        }

        public String getTakenId() {
            return takenId;
        }
    }
}
