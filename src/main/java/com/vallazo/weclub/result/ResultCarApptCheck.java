/*
 * Extends Result with a UserTypeInfo payload and three checks that compare the inherited status
 * against specific ResponseCode values.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.constants.ResponseCode;
import com.vallazo.weclub.model.UserTypeInfo;

public class ResultCarApptCheck extends Result {
    private UserTypeInfo data;

    public UserTypeInfo getData() {
        return data;
    }

    public void setData(UserTypeInfo data) {
        this.data = data;
    }

    /**
     * Each check is true only when getStatus equals that exact code's value; a status matching
     * none of the three makes all of them false.
     */
    public boolean isNotPostRelatedInfo() {
        return getStatus() == ResponseCode.ERROR_100000.getValue();
    }

    public boolean isInfoReviewing() {
        return getStatus() == ResponseCode.ERROR_106000.getValue();
    }

    public boolean isInfoRefused() {
        return getStatus() == ResponseCode.ERROR_106001.getValue();
    }
}
