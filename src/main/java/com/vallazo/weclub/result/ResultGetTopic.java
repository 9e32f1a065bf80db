/*
 * Extends Result with a Topic payload stored in data, with accessors.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.Topic;

public class ResultGetTopic extends Result {
    private Topic data;

    public Topic getData() {
        return data;
    }

    public void setData(Topic data) {
        this.data = data;
    }
}
