/*
 * Wraps a single long stream id, read through its only getter.
 */
package com.vallazo.weclub.model;

public class StreamId {
    private long streamId;

    public long getStreamId() {
        return streamId;
    }
}
