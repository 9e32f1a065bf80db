/*
 * Reply carrying a batch of ChatMsg items together with two message ids, maxChatMsgId and
 * minChatMsgId.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.ChatMsg;

import java.util.List;

public class ResultGetChatMsg extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        /**
         * Kept as long, so ids above 2147483647 are held without overflow.
         */
        private long maxChatMsgId;
        private long minChatMsgId;
        private List<ChatMsg> msgs;

        public long getMaxChatMsgId() {
            return maxChatMsgId;
        }

        public long getMinChatMsgId() {
            return minChatMsgId;
        }

        public List<ChatMsg> getMsgs() {
            return msgs;
        }
    }
}
