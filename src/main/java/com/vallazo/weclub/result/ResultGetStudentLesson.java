/*
 * Reply whose data wraps a list of StudentLesson items; success and error checks come from Result.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.StudentLesson;

import java.util.List;

public class ResultGetStudentLesson extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<StudentLesson> lessons;

        public List<StudentLesson> getLessons() {
            return lessons;
        }
    }
}
