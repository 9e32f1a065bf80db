/*
 * Reply whose payload is one User profile, read through getData.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.User;

public class ResultGetProfile extends Result {
    private User data;

    public User getData() {
        return data;
    }
}
