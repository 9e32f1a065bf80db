/*
 * Unlike Result, which compares status to a ResponseCode, this maps the JSON key error_code onto
 * errorCode through Gson.
 */
package com.vallazo.weclub.result;

import com.google.gson.annotations.SerializedName;

/**
 * 聚合数据接口的返回，error_code为0表示成功
 */
public class WzResult {
    @SerializedName("error_code")
    private int errorCode;

    public boolean isSuccess() {
        return errorCode == 0;
    }
}
