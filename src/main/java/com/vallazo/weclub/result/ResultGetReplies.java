/*
 * Reply whose data holds a list of Reply items and a takenId string, reached through getData after
 * the inherited status check.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.Reply;

import java.util.List;

public class ResultGetReplies extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<Reply> replies;
        private String takenId;

        public List<Reply> getReplies() {
            return replies;
        }

        public String getTakenId() {
            return takenId;
        }
    }
}
