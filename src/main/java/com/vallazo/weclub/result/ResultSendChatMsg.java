/*
 * Extends Result with a ChatMsg payload stored in data, with plain accessors.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.ChatMsg;

public class ResultSendChatMsg extends Result {
    private ChatMsg data;

    public ChatMsg getData() {
        return data;
    }

    public void setData(ChatMsg data) {
        this.data = data;
    }
}
