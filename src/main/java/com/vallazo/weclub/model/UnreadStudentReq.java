/*
 * Holds an unread count both as an int and as display text. The constructor takes both values and
 * nothing here derives one from the other, so callers must pass values that match.
 */
package com.vallazo.weclub.model;

/**
 * 教练未读的学员申请数
 */
public class UnreadStudentReq {
    private int unreadReqCnt;
    private String unreadReqCntTxt;

    public UnreadStudentReq(int unreadReqCnt, String unreadReqCntTxt) {
        this.unreadReqCnt = unreadReqCnt;
        this.unreadReqCntTxt = unreadReqCntTxt;
    }

    public int getUnreadReqCnt() {
        return unreadReqCnt;
    }

    public String getUnreadReqCntTxt() {
        return unreadReqCntTxt;
    }
}
