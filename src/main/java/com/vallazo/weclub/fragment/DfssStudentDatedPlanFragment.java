package com.vallazo.weclub.fragment;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallazo.common.dialog.OnNewClickListener;
import com.vallazo.common.view.materialloadingprogressbar.CircleProgressBar;
import com.vallazo.common.view.waterdroplistview.WaterDropListView;
import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.DfssStudentDatedPlanAdapter;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.dialog.CustomAlertDialog;
import com.vallazo.weclub.model.DfssStudentDatedPlan;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.result.Result;
import com.vallazo.weclub.result.ResultGetStudentDatedPlan;

import java.util.ArrayList;
import java.util.List;

/**
 * WeClub
 * 约车计划——已预约
 */
public class DfssStudentDatedPlanFragment extends DataLoadFragment implements View.OnClickListener,
        WaterDropListView.IWaterDropListViewListener,DfssStudentDatedPlanAdapter.OnCancelDateListener{

    private WaterDropListView mStudentDatedPlanListView;
    private DfssStudentDatedPlanAdapter mStudentDatedPlanAdapter;
    private List<DfssStudentDatedPlan> mStudentDatedPlanList;
    private CircleProgressBar mCircleProgressBar;
    private View emptyView;

    /**
     * handledPos and handledPlan hold the row picked in onCancelDate. The cancel request sends
     * handledPlan's id, and a successful reply removes handledPlan from the list.
     */
    private int handledPos;
    private DfssStudentDatedPlan handledPlan;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_dfss_student_dated_plan;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        loadData(API.CAR_APPT_DFSS_STUDENT_PLANS, false);
    }

    private void initView() {
        mStudentDatedPlanList = new ArrayList<DfssStudentDatedPlan>();
        mStudentDatedPlanListView = (WaterDropListView) findViewById(R.id.dfss_student_dated_plan_listview);
        // Pull-to-refresh reloads the whole list. Load-more stays off because one request returns
        // every dated plan.
        mStudentDatedPlanListView.setPullRefreshEnable(true);
        mStudentDatedPlanListView.setPullLoadEnable(false);
        mStudentDatedPlanAdapter = new DfssStudentDatedPlanAdapter(mContext, mStudentDatedPlanList);
        mStudentDatedPlanListView.setAdapter(mStudentDatedPlanAdapter);
        mCircleProgressBar = (CircleProgressBar) findViewById(R.id.dfss_student_dated_plan_progressbar);
        emptyView = findViewById(R.id.dfss_student_dated_plan_empty);
    }

    private void setListener() {
        mStudentDatedPlanListView.setWaterDropListViewListener(this);
        mStudentDatedPlanAdapter.setOnCancelDateListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        loadData(API.CAR_APPT_DFSS_STUDENT_PLANS, false);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case CAR_APPT_DFSS_CANCEL_PLAN:
                // handledPlan is set in onCancelDate before the confirm dialog opens. This request
                // is only sent from that dialog's right button.
                param.addParam("datingCarID", handledPlan.getDatingCarID());
                break;
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // Indicators are cleared before the null check, so a failed request with a null response
        // still stops the spinner and the refresh header.
        mStudentDatedPlanListView.stopRefresh();
        mCircleProgressBar.setVisibility(View.INVISIBLE);
        if (response != null) {
            switch (api) {
                case CAR_APPT_DFSS_STUDENT_PLANS:
                    ResultGetStudentDatedPlan resultGetStudentDatedPlan = fromJson(response, ResultGetStudentDatedPlan.class);
                    if (resultGetStudentDatedPlan.isSuccess()) {
                        // The list is cleared only on success. A failed reply keeps the old rows
                        // and only shows the message.
                        mStudentDatedPlanList.clear();
                        List<DfssStudentDatedPlan> newList = resultGetStudentDatedPlan.getData().getPlans();
                        if (newList.size() > 0) {
                            mStudentDatedPlanList.addAll(newList);
                        }
                        // The empty view shows when the server returned zero plans.
                        emptyView.setVisibility(mStudentDatedPlanList.size() > 0 ? View.INVISIBLE : View.VISIBLE);
                        mStudentDatedPlanAdapter.notifyDataSetChanged();
                    } else {
                        showToast(resultGetStudentDatedPlan.getFriendlyMessage());
                    }
                    break;
                case CAR_APPT_DFSS_CANCEL_PLAN:
                    Result resultCancelPlan = fromJson(response, Result.class);
                    // The server's message is shown whether the cancel succeeded or not.
                    showToast(resultCancelPlan.getFriendlyMessage());
                    if (resultCancelPlan.isSuccess()) {
                        // The plan picked in onCancelDate is removed itself, not the row now at
                        // its index: a refresh in between may have moved or dropped it.
                        mStudentDatedPlanList.remove(handledPlan);
                        emptyView.setVisibility(mStudentDatedPlanList.size() > 0 ? View.INVISIBLE : View.VISIBLE);
                        mStudentDatedPlanAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCancelDate(int position) {
        handledPos = position;
        // position is an index into mStudentDatedPlanList as handed over by the adapter.
        handledPlan = mStudentDatedPlanList.get(handledPos);
        showCancelPlanConfirmDialog();
    }

    private void showCancelPlanConfirmDialog() {
        CustomAlertDialog cancelPlanConfirmDialog = new CustomAlertDialog(mContext);
        cancelPlanConfirmDialog.setTitle(R.string.confirm_to_cancel);
        cancelPlanConfirmDialog.setLeftButton(R.string.cancel);
        cancelPlanConfirmDialog.setRightButton(R.string.ok);
        TextView tvMessage = new TextView(mContext);
        tvMessage.setGravity(Gravity.CENTER);
        tvMessage.setTextSize(16);
        // The prompt names the plan's date and time slot so the user can check which booking goes.
        String msg = "您确认取消" + handledPlan.getDatingCarDate() + " " + handledPlan.getTrainingTimeSlotName() + "的约车？";
        tvMessage.setText(msg);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        tvMessage.setLayoutParams(layoutParams);
        cancelPlanConfirmDialog.addContentView(tvMessage);
        cancelPlanConfirmDialog.setOnNewClickListener(new OnNewClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                loadData(API.CAR_APPT_DFSS_CANCEL_PLAN, true);
            }
        });
        cancelPlanConfirmDialog.show();
    }

}
