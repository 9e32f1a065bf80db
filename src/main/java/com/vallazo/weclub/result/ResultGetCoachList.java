/*
 * Reply whose data holds CoachListItem entries under coaches and a takenId string; status checks
 * are inherited from Result.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.CoachListItem;

import java.util.List;

public class ResultGetCoachList extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<CoachListItem> coaches;
        private String takenId;

        public List<CoachListItem> getCoaches() {
            return coaches;
        }

        public String getTakenId() {
            return takenId;
        }
    }
}
