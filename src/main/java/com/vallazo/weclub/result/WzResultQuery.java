/*
 * Extends WzResult, so isSuccess comes from error_code, and adds the failure reason and a Data
 * object holding the record list.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.WzRecord;

import java.util.ArrayList;

/**
 * 违章查询(wz/query)的返回: 违章记录在 result.lists 中; 失败时 reason 为原因
 */
public class WzResultQuery extends WzResult {
    private String reason;
    private Data result;

    public String getReason() {
        return reason;
    }

    public Data getResult() {
        return result;
    }

    /**
     * Static nested, unlike the Data classes of the Result replies, so it is created without an
     * enclosing instance.
     */
    public static class Data {
        private ArrayList<WzRecord> lists;

        public ArrayList<WzRecord> getLists() {
            return lists;
        }
    }
}
