/*
 * Reply whose data wraps a list of DfssStudentAvailablePlan items under plans; status checks are
 * inherited from Result.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.DfssStudentAvailablePlan;

import java.util.List;

public class ResultGetStudentAvailablePlan extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<DfssStudentAvailablePlan> plans;

        public List<DfssStudentAvailablePlan> getPlans() {
            return plans;
        }
    }
}
