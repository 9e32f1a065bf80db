/*
 * Reply whose data wraps a list of DrivingSchoolClass items; success, token and missing-info
 * checks come from Result.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.DrivingSchoolClass;

import java.util.List;

public class ResultGetDrivingSchoolClass extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<DrivingSchoolClass> classes;

        public List<DrivingSchoolClass> getClasses() {
            return classes;
        }
    }
}
