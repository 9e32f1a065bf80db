/*
 * Server reply that adds to the Result status fields a single Data flag saying whether the user is
 * blocked.
 */
package com.vallazo.weclub.model;

import com.vallazo.weclub.result.Result;

/**
 * 对某用户的屏蔽设置，blackUser表示已拉黑
 */
public class UserShiedingConfig extends Result {
    public Data data;

    public class Data {
        public boolean blackUser;
    }
}
