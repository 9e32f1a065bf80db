/*
 * Reply whose data wraps DfssStudentDatedPlan items under plans; the inherited status tells
 * whether the list can be used.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.DfssStudentDatedPlan;

import java.util.List;

public class ResultGetStudentDatedPlan extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<DfssStudentDatedPlan> plans;

        public List<DfssStudentDatedPlan> getPlans() {
            return plans;
        }
    }
}
