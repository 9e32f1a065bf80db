/*
 * A report reason with its id; the reason text is read through getPickerViewText, and there is no
 * getReason.
 */
package com.vallazo.weclub.model;

/**
 * 举报原因
 */
public class ReportReason {
    private long snsReportReasonId;
    private String reason;

    public long getSnsReportReasonId() {
        return snsReportReasonId;
    }

    public String getPickerViewText() {
        return reason;
    }
}
