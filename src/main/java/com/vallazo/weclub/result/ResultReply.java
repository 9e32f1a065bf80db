/*
 * Extends Result with a Reply payload stored in data, with accessors.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.Reply;

public class ResultReply extends Result {
    private Reply data;

    public Reply getData() {
        return data;
    }

    public void setData(Reply data) {
        this.data = data;
    }
}
