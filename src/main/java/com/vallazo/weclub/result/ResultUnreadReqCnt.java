/*
 * Reply whose data carries the unread request count both as an int and as display text, which the
 * server may format differently.
 */
package com.vallazo.weclub.result;

/**
 * 好友申请和学员申请的未读数共用
 */
public class ResultUnreadReqCnt extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private int unreadReqCnt;
        private String unreadReqCntTxt;

        public int getUnreadReqCnt() {
            return unreadReqCnt;
        }

        public String getUnreadReqCntTxt() {
            return unreadReqCntTxt;
        }
    }
}
