/*
 * Extends Result with a StreamId payload stored in data, with plain accessors.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.StreamId;

public class ResultGetStreamId extends Result {
    private StreamId data;

    public StreamId getData() {
        return data;
    }

    public void setData(StreamId data) {
        this.data = data;
    }
}
