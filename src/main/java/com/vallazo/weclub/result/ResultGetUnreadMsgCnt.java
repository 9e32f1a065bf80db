/*
 * Extends Result with a nested Data payload of unread message counts for interaction messages,
 * friend messages and a total. Each count is given both as an int and as a text form. Data has no
 * logic: the total is stored as received and is not computed from the other two.
 */
package com.vallazo.weclub.result;

public class ResultGetUnreadMsgCnt extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is a non-static inner class, so each instance belongs to an enclosing
     * ResultGetUnreadMsgCnt.
     */
    public class Data {
        /**
         * Each int count is paired with the String field just below it. The pairs are set
         * independently, and nothing here checks that they agree.
         */
        private int unreadInteractionMsgCnt;
        private String unreadInteractionMsgCntTxt;
        private int unreadFriendMsgCnt;
        private String unreadFriendMsgCntTxt;
        private int unreadTotalMsgCnt;
        private String unreadTotalMsgCntTxt;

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

        public int getUnreadFriendMsgCnt() {
            return unreadFriendMsgCnt;
        }

        public void setUnreadFriendMsgCnt(int unreadFriendMsgCnt) {
            this.unreadFriendMsgCnt = unreadFriendMsgCnt;
        }

        public String getUnreadFriendMsgCntTxt() {
            return unreadFriendMsgCntTxt;
        }

        public void setUnreadFriendMsgCntTxt(String unreadFriendMsgCntTxt) {
            this.unreadFriendMsgCntTxt = unreadFriendMsgCntTxt;
        }

        public int getUnreadTotalMsgCnt() {
            return unreadTotalMsgCnt;
        }

        public void setUnreadTotalMsgCnt(int unreadTotalMsgCnt) {
            this.unreadTotalMsgCnt = unreadTotalMsgCnt;
        }

        public String getUnreadTotalMsgCntTxt() {
            return unreadTotalMsgCntTxt;
        }

        public void setUnreadTotalMsgCntTxt(String unreadTotalMsgCntTxt) {
            this.unreadTotalMsgCntTxt = unreadTotalMsgCntTxt;
        }
    }
}
