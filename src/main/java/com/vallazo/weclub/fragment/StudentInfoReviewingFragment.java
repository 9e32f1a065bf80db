/*
 * Shows the screen for a student whose info is still under review, with a cancel button that sends
 * CAR_APPT_STUDENT_REVOKE_INFO to withdraw it. A non-null reply is parsed and its friendly message
 * is toasted, and on success a SettleEvent with role UNDEFINED is posted on the EventBus.
 */
package com.vallazo.weclub.fragment;

import android.view.View;

import com.vallazo.weclub.R;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.SettleEvent;
import com.vallazo.weclub.result.Result;

import de.greenrobot.event.EventBus;

public class StudentInfoReviewingFragment extends DataLoadFragment implements View.OnClickListener {
    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_student_info_reviewing;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {

    }

    private void setListener() {
        // Each listed id gets this fragment as its click listener; an id missing from the layout
        // makes findViewById return null and the call fail.
        int[] resIds = new int[]{R.id.student_info_reviewing_btn_cancel};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.student_info_reviewing_btn_cancel:
                loadData(API.CAR_APPT_STUDENT_REVOKE_INFO, true);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // When the response is null, nothing happens: no toast and no event.
        if (response != null) {
            switch (api) {
                case CAR_APPT_STUDENT_REVOKE_INFO:
                    Result result = fromJson(response, Result.class);
                    showToast(result.getFriendlyMessage());
                    if (result.isSuccess()) {
                        // Sent only when the server reports success; a failed withdrawal just
                        // shows the message.
                        SettleEvent event = new SettleEvent(SettleEvent.SettleRole.UNDEFINED);
                        EventBus.getDefault().post(event);
                    }
                    break;
            }
        }
    }
}
