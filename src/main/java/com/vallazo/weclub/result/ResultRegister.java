/*
 * Reply to registration, shaped like the login reply: data pairs the new User profile with a token
 * string.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.User;

public class ResultRegister extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private User userProfile;
        private String token;

        public User getUserProfile() {
            return userProfile;
        }

        public String getToken() {
            return token;
        }
    }
}
