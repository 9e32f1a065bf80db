package com.vallazo.weclub.result;

import com.vallazo.weclub.constants.ResponseCode;

/**
 * Envelope of every server reply: status is a ResponseCode value and friendlyMessage the server's
 * text for it. Subclasses add the payload as data.
 */
public class Result {
    private int status;
    private String friendlyMessage;

    public int getStatus() {
        return status;
    }

    public String getFriendlyMessage() {
        return friendlyMessage;
    }

    public boolean isSuccess() {
        return status == ResponseCode.SUCCESS.getValue();
    }

    public boolean isAuthTokenInvalid() {
        return status == ResponseCode.ERROR_101007.getValue();
    }

    /**
     * 未提交相关信息（如学员的驾校信息），需先去填写
     */
    public boolean isNeedPostInfo() {
        return status == ResponseCode.ERROR_100000.getValue();
    }
}
