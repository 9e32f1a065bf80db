/*
 * Shows the student's booked lessons in a list, loaded from CAR_APPT_STUDENT_LESSONS at init, on
 * pull-refresh and when a PlanAddRefreshEvent arrives on the EventBus. When the adapter reports a
 * cancel tap through onCancelDate, the fragment stores that lesson, asks for confirmation in a
 * dialog, and on OK sends CAR_APPT_STUDENT_CANCEL_LESSON, for which initParams adds the stored
 * lesson's id. disposeResult handles both replies by editing the shared mLessonList, posting
 * PlanCancelRefreshEvent after a successful cancel, and then updating the pull-refresh switch, the
 * empty view and the adapter.
 */
package com.vallazo.weclub.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallazo.common.dialog.OnNewClickListener;
import com.vallazo.common.view.materialloadingprogressbar.CircleProgressBar;
import com.vallazo.common.view.waterdroplistview.WaterDropListView;
import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.StudentDatedPlanAdapter;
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

public class StudentDatedPlanFragment extends DataLoadFragment implements StudentDatedPlanAdapter.OnCancelDateListener, WaterDropListView.IWaterDropListViewListener {
    private WaterDropListView mStudentDatedPlanListView;
    private CircleProgressBar mCircleProgressBar;
    private StudentDatedPlanAdapter mStudentDatedPlanAdapter;
    /**
     * Created once in initView and handed to the adapter; afterwards it is only cleared, filled or
     * trimmed in disposeResult, never reassigned, and each change is followed by
     * notifyDataSetChanged.
     */
    private List<StudentLesson> mLessonList;

    /**
     * Visible only while the list is empty after a handled, successful reply.
     */
    private View emptyView;

    /**
     * These are set by onCancelDate; handledLesson is then read both by the cancel request and by
     * the removal on success. They keep the last picked row until the next onCancelDate.
     */
    private int handledPos;
    private StudentLesson handledLesson;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_student_dated_plan;
    }

    @Override
    protected void init() {
        // initView must run first, because setListener uses the list view and adapter it creates;
        // the first load comes last so the views exist when disposeResult runs.
        initView();
        setListener();
        loadData(API.CAR_APPT_STUDENT_LESSONS, false);
    }

    private void initView() {
        mLessonList = new ArrayList<>();
        mStudentDatedPlanListView = findViewById(R.id.student_dated_plan_listview);
        // Pull-refresh starts off and is turned on in disposeResult only once the list has rows;
        // pull-load stays off, so onLoadMore has nothing to do.
        mStudentDatedPlanListView.setPullLoadEnable(false);
        mStudentDatedPlanListView.setPullRefreshEnable(false);
        mStudentDatedPlanAdapter = new StudentDatedPlanAdapter(mContext, mLessonList);
        mStudentDatedPlanListView.setAdapter(mStudentDatedPlanAdapter);

        mCircleProgressBar = findViewById(R.id.student_dated_plan_progressbar);
        emptyView = findViewById(R.id.student_dated_plan_empty);
    }

    private void setListener() {
        mStudentDatedPlanListView.setWaterDropListViewListener(this);
        mStudentDatedPlanAdapter.setOnCancelDateListener(this);
    }

    @Override
    public void onRefresh() {
        // Reloads the whole list; also used by the PlanAddRefreshEvent handler.
        loadData(API.CAR_APPT_STUDENT_LESSONS, false);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onCancelDate(int position) {
        handledPos = position;
        // List.get throws IndexOutOfBoundsException if the adapter passes a position outside the
        // current list.
        handledLesson = mLessonList.get(position);
        showCancelPlanConfirmDialog();
    }

    /**
     * 显示是否取消已预约课程确认dialog
     */
    private void showCancelPlanConfirmDialog() {
        CustomAlertDialog dialog = new CustomAlertDialog(mContext);
        dialog.setTitle(R.string.confirm_to_cancel);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        TextView textView = new TextView(mContext);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16);
        // Requires handledLesson and its coach to be non-null; otherwise building the dialog
        // throws NullPointerException.
        String msg = "您确认取消" + handledLesson.getCoach().getName() + " "
                + handledLesson.getLearnDate() + "的约车？";
        textView.setText(msg);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        dialog.addContentView(textView);
        dialog.setOnNewClickListener(new OnNewClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                // Only the OK button sends the request; initParams reads handledLesson when the
                // request parameters are built.
                loadData(API.CAR_APPT_STUDENT_CANCEL_LESSON, true);
            }
        });
        dialog.show();
    }

    @Override
    protected void initParams(MParam param) {
        // Only the cancel request gets a parameter here; CAR_APPT_STUDENT_LESSONS matches no case
        // and gets none.
        switch (param.getApi()) {
            case CAR_APPT_STUDENT_CANCEL_LESSON:
                param.addParam("lessonId", handledLesson.getLessonId());
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // Runs for every reply, including a null one, so neither the refresh header nor the
        // progress bar stays up after a failed request.
        mStudentDatedPlanListView.stopRefresh();
        mCircleProgressBar.setVisibility(View.INVISIBLE);
        // A null response leaves the list, empty view and adapter untouched.
        if (response == null) {
            return;
        }
        switch (api) {
            case CAR_APPT_STUDENT_LESSONS:
                ResultGetStudentLesson resultGetStudentLesson = fromJson(response, ResultGetStudentLesson.class);
                if (resultGetStudentLesson.isSuccess()) {
                    // The list is cleared only after a successful reply, so a server list with 0
                    // rows empties it; for example, 3 shown rows become 0, pull-refresh turns off
                    // and the empty view appears. getLessons() must not return null.
                    mLessonList.clear();
                    List<StudentLesson> newList = resultGetStudentLesson.getData().getLessons();
                    if (newList.size() > 0) {
                        mLessonList.addAll(newList);
                    }
                } else {
                    // On failure, the UI update below is skipped and the old rows stay.
                    return;
                }
                break;
            case CAR_APPT_STUDENT_CANCEL_LESSON:
                Result resultCancelLesson = fromJson(response, Result.class);
                // The server's message is shown whether or not the cancel succeeded.
                showToast(resultCancelLesson.getFriendlyMessage());
                if (resultCancelLesson.isSuccess()) {
                    // The lesson picked in onCancelDate is removed itself, not the row now at its
                    // position: a reload in between may have moved or dropped it.
                    mLessonList.remove(handledLesson);
                    // This fragment does not handle PlanCancelRefreshEvent itself; it only posts
                    // it.
                    EventBus.getDefault().post(new PlanCancelRefreshEvent());
                } else {
                    return;
                }
                break;
        }
        // For example, cancelling the only remaining row leaves size 0, so pull-refresh turns off
        // and the empty view becomes visible.
        mStudentDatedPlanListView.setPullRefreshEnable(mLessonList.size()>0);
        emptyView.setVisibility(mLessonList.size() > 0 ? View.INVISIBLE : View.VISIBLE);
        mStudentDatedPlanAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here and unregistration in onDestroy tie event delivery to the fragment's
        // lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 处理约课类型刷新的EventBus事件
     *
     * @param event
     */
    public void onEventMainThread(PlanAddRefreshEvent event) {
        // With greenrobot EventBus, the onEventMainThread name makes this run on the main thread,
        // so it can touch the views.
        onRefresh();
    }

}
