/*
 * Shows one non-cyclic wheel of ReportReason entries inside the base picker's content container
 * and reports the chosen entry to a listener. The caller supplies the entries through
 * setReportReasons, which also builds the wheel's adapter from that same list. On OK, the wheel's
 * current index is looked up in the list, so the two stay aligned. Both buttons dismiss the
 * picker, but only OK notifies the listener.
 */
package com.vallazo.weclub.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.vallazo.common.view.pickerview.adapter.ArrayWheelAdapter;
import com.vallazo.common.view.pickerview.lib.WheelView;
import com.vallazo.common.view.pickerview.view.BasePickerView;
import com.vallazo.weclub.R;
import com.vallazo.weclub.model.ReportReason;

import java.util.ArrayList;
import java.util.List;

public class ReportReasonPickerView extends BasePickerView implements View.OnClickListener {

    private WheelView reportReasonWheelView;
    /**
     * This is the same list handed to the wheel adapter, so a wheel index maps directly to an
     * element here.
     */
    private List<ReportReason> list;
    private OnReportReasonPickListener listener;

    public ReportReasonPickerView(Context context, OnReportReasonPickListener listener) {
        super(context);
        this.listener = listener;
        LayoutInflater.from(context).inflate(R.layout.report_reason_picker_view, contentContainer);
        reportReasonWheelView = (WheelView) findViewById(R.id.report_reason_picker);
        reportReasonWheelView.setCyclic(false);
        setCancelable(true);
        reportReasonWheelView.setTextSize(25);
        reportReasonWheelView.setCurrentItem(0);

        int[] resIds = {R.id.report_reason_picker_btn_cancel, R.id.report_reason_picker_btn_ok};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel falls straight through to dismiss(). OK first reads the entry at the wheel's
        // current index, which needs setReportReasons to have run.
        switch (v.getId()) {
            case R.id.report_reason_picker_btn_cancel:
                break;
            case R.id.report_reason_picker_btn_ok:
                if (listener != null) {
                    listener.onReportReasonPick(list.get(reportReasonWheelView.getCurrentItem()));
                }
                break;
        }
        dismiss();
    }

    public void setReportReasons(ArrayList<ReportReason> list) {
        this.list = list;
        reportReasonWheelView.setAdapter(new ArrayWheelAdapter<>(list));
    }

    public interface OnReportReasonPickListener {
        void onReportReasonPick(ReportReason reason);
    }
}
