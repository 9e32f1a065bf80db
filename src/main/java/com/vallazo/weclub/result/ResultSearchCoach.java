/*
 * Reply to a coach search, whose data carries three strings: the coach id, the coach name and the
 * school name.
 */
package com.vallazo.weclub.result;

public class ResultSearchCoach extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private String coachId;
        private String coachName;
        private String schoolName;

        public String getCoachId() {
            return coachId;
        }

        public String getCoachName() {
            return coachName;
        }

        public String getSchoolName() {
            return schoolName;
        }
    }
}
