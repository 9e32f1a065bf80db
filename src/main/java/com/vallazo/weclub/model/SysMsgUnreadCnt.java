/*
 * Holds only a boolean new-message flag, not a number.
 */
package com.vallazo.weclub.model;

public class SysMsgUnreadCnt {
    private boolean hasNewMsg;

    public boolean hasNewMsg() {
        return hasNewMsg;
    }
}
