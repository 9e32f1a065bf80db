/*
 * Extends Result with a nested Data payload. It holds a list of InteractionMsg items, a takenId
 * string, and the unread interaction count both as a number and as ready-made text. Data's fields
 * are set and read only through plain accessors.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.InteractionMsg;

import java.util.List;

public class ResultGetInteractionMsg extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is a non-static inner class, so every instance is bound to an enclosing
     * ResultGetInteractionMsg.
     */
    public class Data {
        private List<InteractionMsg> msgs;
        private String takenId;
        /**
         * This int count and the text in the next field are separate values, and this class does
         * not keep them in step.
         */
        private int unreadInteractionMsgCnt;
        private String unreadInteractionMsgCntTxt;

        public List<InteractionMsg> getMsgs() {
            return msgs;
        }

        public void setMsgs(List<InteractionMsg> msgs) {
            this.msgs = msgs;
        }

        public String getTakenId() {
            return takenId;
        }

        public void setTakenId(String takenId) {
            this.takenId = takenId;
        }

        public int getUnreadInteractionMsgCnt() {
            return unreadInteractionMsgCnt;
        }

        public void setUnreadInteractionMsgCnt(int unreadInteractionMsgCnt) {
            this.unreadInteractionMsgCnt = unreadInteractionMsgCnt;
        }

        public String getUnreadInteractionMsgCntTxt() {
            return unreadInteractionMsgCntTxt;
        }

        public void setUnreadInteractionMsgCntTxt(String unreadInteractionMsgCntTxt) {
            this.unreadInteractionMsgCntTxt = unreadInteractionMsgCntTxt;
        }
    }
}
