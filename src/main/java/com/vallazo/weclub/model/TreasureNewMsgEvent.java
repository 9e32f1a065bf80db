/*
 * The flag is set once in the constructor, so each change is sent as a new event.
 */
package com.vallazo.weclub.model;

/**
 * 百宝箱是否有新消息
 */
public class TreasureNewMsgEvent {
    private boolean hasNewMsg;

    public TreasureNewMsgEvent(boolean hasNewMsg) {
        this.hasNewMsg = hasNewMsg;
    }

    public boolean isHasNewMsg() {
        return hasNewMsg;
    }
}
