/*
 * Extends Result with an ArrayList of ReportReason entries as its data payload, with a plain
 * getter and setter.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.ReportReason;

import java.util.ArrayList;

public class ResultGetReportReasons extends Result {
    private ArrayList<ReportReason> data;

    public ArrayList<ReportReason> getData() {
        return data;
    }

    public void setData(ArrayList<ReportReason> data) {
        this.data = data;
    }
}
