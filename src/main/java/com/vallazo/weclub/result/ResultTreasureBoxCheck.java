/*
 * Reply whose data carries two booleans saying whether the user may manage coaches and whether
 * they may manage schools.
 */
package com.vallazo.weclub.result;

public class ResultTreasureBoxCheck extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private boolean canManageCoach;
        private boolean canManageSchool;

        public boolean isCanManageCoach() {
            return canManageCoach;
        }

        public boolean isCanManageSchool() {
            return canManageSchool;
        }
    }
}
