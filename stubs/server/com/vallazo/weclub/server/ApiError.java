package com.vallazo.weclub.server;

import com.vallazo.weclub.constants.ResponseCode;

/**
 * Part of the replacement of the app's backend: a failed call, answered with the code's status and text.
 */
public class ApiError extends RuntimeException {

    final ResponseCode code;

    public ApiError(ResponseCode code) {
        super(code.getName());
        this.code = code;
    }
}
