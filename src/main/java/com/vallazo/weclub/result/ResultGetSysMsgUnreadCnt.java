/*
 * Extends Result with a SysMsgUnreadCnt payload held in data, with a plain getter and setter.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.SysMsgUnreadCnt;

public class ResultGetSysMsgUnreadCnt extends Result {
    private SysMsgUnreadCnt data;

    public SysMsgUnreadCnt getData() {
        return data;
    }

    public void setData(SysMsgUnreadCnt data) {
        this.data = data;
    }
}
