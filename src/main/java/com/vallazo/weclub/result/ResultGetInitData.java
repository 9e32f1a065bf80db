/*
 * Extends Result with an InitData payload stored in data, with plain accessors.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.InitData;

public class ResultGetInitData extends Result {
    private InitData data;

    public InitData getData() {
        return data;
    }

    public void setData(InitData data) {
        this.data = data;
    }
}
