/*
 * Reply whose data holds a list of Student items and a takenId string; status handling is
 * inherited from Result.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.Student;

import java.util.List;

public class ResultGetStudents extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<Student> students;
        private String takenId;

        public List<Student> getStudents() {
            return students;
        }

        public String getTakenId() {
            return takenId;
        }
    }
}
