/*
 * Extends Result with a UserClubInfo payload held in data, with a plain getter and setter.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.UserClubInfo;

public class ResultGetUserClubInfo extends Result {
    private UserClubInfo data;

    public UserClubInfo getData() {
        return data;
    }

    public void setData(UserClubInfo data) {
        this.data = data;
    }
}
