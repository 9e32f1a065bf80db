/*
 * Extends Result with an AliOssSign payload held in data, with a plain getter and setter.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.AliOssSign;

public class ResultGetAliOssSign extends Result {
    private AliOssSign data;

    public AliOssSign getData() {
        return data;
    }

    public void setData(AliOssSign data) {
        this.data = data;
    }
}
