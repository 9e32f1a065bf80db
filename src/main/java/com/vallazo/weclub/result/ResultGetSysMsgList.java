/*
 * Reply whose data holds a list of SysMsg items and a takenId string, reached through getData
 * after the inherited status check.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.SysMsg;

import java.util.List;

public class ResultGetSysMsgList extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<SysMsg> msgs;
        private String takenId;

        public List<SysMsg> getMsgs() {
            return msgs;
        }

        public String getTakenId() {
            return takenId;
        }
    }
}
