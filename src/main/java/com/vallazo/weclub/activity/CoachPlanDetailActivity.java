/*
 * Shows one coach lesson's date, times, status and enrolled students, and lets the coach delete
 * it. init reads the lesson id from the launching intent, binds views and click handlers, then
 * requests the lesson detail. initParams attaches that id to both the detail request and the
 * removal request, and disposeResult parses each response according to its API. A successful
 * detail fills the labels and the student list. A successful removal posts a LessonRefreshEvent on
 * the default EventBus and closes the screen.
 */
package com.vallazo.weclub.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallazo.common.dialog.OnNewClickListener;
import com.vallazo.common.view.NoScrollListView;
import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.PlanDetailStudentAdapter;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.dialog.CustomAlertDialog;
import com.vallazo.weclub.model.LessonDetail;
import com.vallazo.weclub.model.LessonRefreshEvent;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.model.Student;
import com.vallazo.weclub.result.Result;
import com.vallazo.weclub.result.ResultGetLessonDetail;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 教练约课详情页
 */
public class CoachPlanDetailActivity extends DataLoadActivity implements
        View.OnClickListener {
    /**
     * Read from the "lesson_id" extra; it stays 0 when the intent carries no extras, and that 0 is
     * then sent as lessonId.
     */
    private long lessonId;

    /**
     * Container for the whole detail; setLessonDetail makes it visible only after a detail
     * response has been bound.
     */
    private View content;

    private TextView tvLearnDate;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvLessonStatus;

    /**
     * Backing list owned by studentAdapter; it is filled in place and then notifyDataSetChanged is
     * called, so the list object must never be replaced.
     */
    private List<Student> studentList;
    private NoScrollListView mStudentListView;
    private PlanDetailStudentAdapter studentAdapter;
    private LessonDetail lessonDetail;

    private View emptyView;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_coach_plan_detail;
    }

    @Override
    protected void init() {
        // The id has to be read before loadData, because initParams copies lessonId into the
        // request.
        loadExtraData();
        initView();
        setListener();
        loadData(API.CAR_APPT_COACH_LESSON_DETAIL, true);
    }

    private void loadExtraData() {
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            lessonId = extra.getLong("lesson_id");
        }
    }

    private void initView() {
        content = findViewById(R.id.coach_plan_detail_container);
        tvLearnDate = (TextView) findViewById(R.id.coach_plan_detail_tv_learn_date);
        tvStartTime = (TextView) findViewById(R.id.coach_plan_detail_tv_start_time);
        tvEndTime = (TextView) findViewById(R.id.coach_plan_detail_tv_end_time);
        tvLessonStatus = (TextView) findViewById(R.id.coach_plan_detail_tv_lesson_status);

        studentList = new ArrayList<>();
        mStudentListView = (NoScrollListView) findViewById(R.id.coach_plan_detail_student_listview);
        studentAdapter = new PlanDetailStudentAdapter(this, studentList);
        mStudentListView.setAdapter(studentAdapter);

        emptyView = findViewById(R.id.coach_plan_detail_student_empty);
    }

    private void setListener() {
        findViewById(R.id.coach_plan_detail_btn_back).setOnClickListener(this);
        findViewById(R.id.coach_plan_detail_rl_cancel)
                .setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coach_plan_detail_btn_back:
                onBackPressed();
                break;
            case R.id.coach_plan_detail_rl_cancel:
                // Removal is offered only when the loaded lesson is not in teaching; otherwise a
                // toast explains that it cannot be cancelled.
                if (!lessonDetail.isInTeaching()) {
                    showRemoveLessonConfirmDialog();
                } else {
                    showToast("授课中，不能取消");
                }
                break;
        }
    }

    private void showRemoveLessonConfirmDialog() {
        final CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(16);
        String msg = "确认删除该课程？";
        tv.setText(msg);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.addContentView(tv);
        dialog.setOnNewClickListener(new OnNewClickListener() {

            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                // Only the right (confirm) button sends the removal request; the left button does
                // nothing more.
                loadData(API.CAR_APPT_COACH_REMOVE_LESSON, true);
            }
        });
        dialog.show();
    }

    @Override
    protected void initParams(MParam p) {
        switch (p.getApi()) {
            case CAR_APPT_COACH_LESSON_DETAIL:
            case CAR_APPT_COACH_REMOVE_LESSON:
                // Both APIs identify the lesson by the same lessonId field.
                p.addParam("lessonId", lessonId);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        if (result != null) {
            switch (api) {
                case CAR_APPT_COACH_LESSON_DETAIL:
                    ResultGetLessonDetail resultGetLessonDetail = fromJson(
                            result, ResultGetLessonDetail.class);
                    if (resultGetLessonDetail.isSuccess()) {
                        lessonDetail = resultGetLessonDetail.getData();
                        // Labels and list stay untouched when the response succeeds but carries no
                        // data.
                        if (lessonDetail != null) {
                            setLessonDetail();
                        }
                    }
                    break;
                case CAR_APPT_COACH_REMOVE_LESSON:
                    Result resultRemoveLesson = fromJson(result, Result.class);
                    if (resultRemoveLesson.isSuccess()) {
                        // Screens that subscribe to LessonRefreshEvent can reload their lesson
                        // lists before this screen finishes.
                        EventBus.getDefault().post(new LessonRefreshEvent());
                        finish();
                    }
                    break;
            }
        }
    }

    private void setLessonDetail() {
        tvLearnDate.setText(lessonDetail.getLearnDate());
        tvStartTime.setText(lessonDetail.getStartTime());
        tvEndTime.setText(lessonDetail.getEndTime());
        tvLessonStatus.setText(lessonDetail.getLessonStatusTxt());

        List<Student> students = lessonDetail.getStudents();
        // New students are appended to the existing list rather than replacing it.
        if (students.size() > 0) {
            studentList.addAll(students);
        }
        // The empty placeholder shows only when no students are listed. For example, 0 students
        // gives VISIBLE and 2 students gives INVISIBLE.
        emptyView.setVisibility(studentList.size() > 0 ? View.INVISIBLE : View.VISIBLE);

        studentAdapter.notifyDataSetChanged();
        content.setVisibility(View.VISIBLE);
    }
}
