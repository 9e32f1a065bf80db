/*
 * Reply whose data holds DrivingSchoolListItem entries under schools plus a takenId string,
 * reached through getData after the inherited status check.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.DrivingSchoolListItem;

import java.util.List;

public class ResultGetDrivingSchoolList extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<DrivingSchoolListItem> schools;
        private String takenId;

        public List<DrivingSchoolListItem> getSchools() {
            return schools;
        }

        public String getTakenId() {
            return takenId;
        }
    }
}
