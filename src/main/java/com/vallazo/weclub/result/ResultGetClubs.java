/*
 * Reply whose data holds a list of Club items plus a takenId string, both reached through getData
 * after checking the inherited status.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.Club;

import java.util.List;

public class ResultGetClubs extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<Club> clubs;
        private String takenId;

        public List<Club> getClubs() {
            return clubs;
        }

        public String getTakenId() {
            return takenId;
        }
    }
}
