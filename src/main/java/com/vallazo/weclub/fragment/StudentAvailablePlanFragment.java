/*
 * Shows the lessons a student can book and handles booking one. The list loads through
 * `CAR_APPT_STUDENT_AVAILABLE_LESSONS` on init, from the refresh button, when the tab is shown, on
 * pull-to-refresh, and on a `PlanCancelRefreshEvent`. Tapping book on a row stores its position
 * and lesson and shows a confirmation dialog. Confirming sends `CAR_APPT_STUDENT_ADD_LESSON` with
 * that lesson's id. On success the row is removed locally and a `PlanAddRefreshEvent` is posted.
 * `disposeResult` ends any refresh, hides the progress bar and toggles the empty view for every
 * response.
 */
package com.vallazo.weclub.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallazo.common.dialog.OnNewClickListener;
import com.vallazo.common.view.materialloadingprogressbar.CircleProgressBar;
import com.vallazo.common.view.waterdroplistview.WaterDropListView;
import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.StudentAvailablePlanAdapter;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.dialog.CustomAlertDialog;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.model.PlanAddRefreshEvent;
import com.vallazo.weclub.model.PlanCancelRefreshEvent;
import com.vallazo.weclub.model.StudentLesson;
import com.vallazo.weclub.result.Result;
import com.vallazo.weclub.result.ResultGetStudentLesson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 学员端可以预约的教练列表页面
 */
public class StudentAvailablePlanFragment extends DataLoadFragment implements View.OnClickListener,
        StudentAvailablePlanAdapter.OnDatePlanListener,
        WaterDropListView.IWaterDropListViewListener{

    private WaterDropListView mStudentAvailablePlanListView;
    private StudentAvailablePlanAdapter mStudentAvailablePlanAdapter;
    private List<StudentLesson> mLessonList;
    private CircleProgressBar mCircleProgressBar;
    private View emptyView;

    /**
     * Together with `handledLesson`, this is written by `onDatePlan` and read by `initParams` and
     * by the add-lesson result. Both must be set before the dialog can send the request.
     */
    private int handledPos;
    private StudentLesson handledLesson;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_student_available_plan;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        loadData(API.CAR_APPT_STUDENT_AVAILABLE_LESSONS, false);
    }

    private void initView() {
        mLessonList = new ArrayList<>();
        mStudentAvailablePlanListView = (WaterDropListView) findViewById(R.id.student_available_plan_listview);
        // Both pulls start disabled; `disposeResult` re-enables pull-to-refresh only when rows
        // exist.
        mStudentAvailablePlanListView.setPullLoadEnable(false);
        mStudentAvailablePlanListView.setPullRefreshEnable(false);
        mStudentAvailablePlanAdapter = new StudentAvailablePlanAdapter(mContext, mLessonList);
        mStudentAvailablePlanListView.setAdapter(mStudentAvailablePlanAdapter);
        mCircleProgressBar = (CircleProgressBar) findViewById(R.id.student_available_plan_progressbar);
        emptyView = findViewById(R.id.student_available_plan_empty);
    }

    private void setListener(){
        findViewById(R.id.student_available_plan_btn_refresh).setOnClickListener(this);
        mStudentAvailablePlanListView.setWaterDropListViewListener(this);
        mStudentAvailablePlanAdapter.setOnDatePlanListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.student_available_plan_btn_refresh:
                loadData(API.CAR_APPT_STUDENT_AVAILABLE_LESSONS, true);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadData(API.CAR_APPT_STUDENT_AVAILABLE_LESSONS, false);
        }
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        loadData(API.CAR_APPT_STUDENT_AVAILABLE_LESSONS, false);
    }

    @Override
    public void onLoadMore() {

    }

    // 预约
    @Override
    public void onDatePlan(int position) {
        handledPos = position;
        handledLesson = mLessonList.get(position);
        showAddPlanConfirmDialog();
    }

    /** 确认to date 弹窗 **/
    private void showAddPlanConfirmDialog(){
        CustomAlertDialog dialog = new CustomAlertDialog(mContext);
        dialog.setTitle(R.string.confirm_to_date);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        TextView textView = new TextView(mContext);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16);
        // Shows the coach name and date on one line and the bookable time range on the next,
        // separated by full-width spaces.
        String msg = handledLesson.getCoach().getName() + "　"
                + handledLesson.getLearnDate() + "\n"
                + "可约时段" + "　"
                + handledLesson.getStartTime() + "-"
                + handledLesson.getEndTime();
        textView.setText(msg);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.addContentView(textView);
        dialog.setOnNewClickListener(new OnNewClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                // Only the confirm button sends the booking; the cancel handler does nothing.
                loadData(API.CAR_APPT_STUDENT_ADD_LESSON, true);
            }
        });
        dialog.show();
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()){
            case CAR_APPT_STUDENT_ADD_LESSON:
                param.addParam("lessonId", handledLesson.getLessonId());
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // The refresh and progress indicators are cleared before the null check, so a failed
        // request does not leave them spinning.
        mStudentAvailablePlanListView.stopRefresh();
        mCircleProgressBar.setVisibility(View.INVISIBLE);
        if(response == null) return;
        switch (api){
            case CAR_APPT_STUDENT_ADD_LESSON:
                Result resultAddLesson = fromJson(response, Result.class);
                // The server's message is shown whether or not the booking succeeded; only a
                // success changes the list.
                showToast(resultAddLesson.getFriendlyMessage());
                if(!resultAddLesson.isSuccess()) return;
                // Removes the booked row by the stored index.
                mLessonList.remove(handledPos);
                EventBus.getDefault().post(new PlanAddRefreshEvent());
                break;
            case CAR_APPT_STUDENT_AVAILABLE_LESSONS:
                ResultGetStudentLesson resultGetStudentLesson = fromJson(response, ResultGetStudentLesson.class);
                if(!resultGetStudentLesson.isSuccess()) return;
                // A successful load replaces the whole list rather than merging into it.
                mLessonList.clear();
                List<StudentLesson> newList = resultGetStudentLesson.getData().getLessons();
                if(newList.size()>0) mLessonList.addAll(newList);
                break;
        }
        // For example, after booking the last lesson the size is 0, so pull-to-refresh turns off
        // and the empty view appears.
        mStudentAvailablePlanListView.setPullRefreshEnable(mLessonList.size() > 0);
        emptyView.setVisibility(mLessonList.size() > 0 ? View.INVISIBLE : View.VISIBLE);
        mStudentAvailablePlanAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A cancellation posted elsewhere triggers a reload, since a cancelled lesson may become
     * bookable again.
     */
    public void onEventMainThread(PlanCancelRefreshEvent event){
        onRefresh();
    }
}
