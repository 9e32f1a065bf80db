/*
 * Reply whose data holds a list of Comment items and a takenId string, read through getData once
 * the status shows success.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.Comment;

import java.util.List;

public class ResultGetComments extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<Comment> comments;
        private String takenId;

        public List<Comment> getComments() {
            return comments;
        }

        public String getTakenId() {
            return takenId;
        }
    }
}
