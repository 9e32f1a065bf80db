/*
 * Lets a coach choose a day, a start and end time and a count, then publish a lesson with them.
 * Three Calendar fields hold the selected day and its two neighbours, and both date buttons shift
 * all three by one day together. setLearnDate turns them into the request date and the three date
 * labels. The picker callback and the count buttons only update fields and labels, and the publish
 * button sends those fields through initParams. On success a LessonRefreshEvent is posted and a
 * dialog offers to open the new lesson.
 */
package com.vallazo.weclub.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallazo.common.dialog.OnNewClickListener;
import com.vallazo.common.util.TimeUtil;
import com.vallazo.weclub.R;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.dialog.CustomAlertDialog;
import com.vallazo.weclub.model.CoachLesson;
import com.vallazo.weclub.model.LessonRefreshEvent;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.result.ResultPublishLesson;
import com.vallazo.weclub.view.LearningTimePickerView;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

/**
 * Description : 教练发布课程
 */
public class CoachPublishLessonActivity extends DataLoadActivity implements
        View.OnClickListener, LearningTimePickerView.OnLearningTimePickListener {
    /**
     * Day being published; previousCal and nextCal start one day before and one day after it, and
     * every shift moves all three together.
     */
    private Calendar selectCal = Calendar.getInstance();
    private Calendar previousCal = Calendar.getInstance();
    private Calendar nextCal = Calendar.getInstance();
    /**
     * Date text sent as learnDate, rebuilt from selectCal in the DATE_FORMAT_YMD_ format each time
     * setLearnDate runs.
     */
    private String learnDate;
    private String startTime;
    private String endTime;
    /**
     * Value sent as planCount; the reduce button keeps it at 1 or above.
     */
    private int planCount;

    private TextView tvPreviousDate;
    private TextView tvNextDate;
    private TextView tvSelectDate;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvPlanCnt;
    private LearningTimePickerView learningTimePickerView;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_coach_publish_lesson;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {
        tvPreviousDate = (TextView) findViewById(R.id.coach_publish_lesson_tv_previous_date);
        tvNextDate = (TextView) findViewById(R.id.coach_publish_lesson_tv_next_date);
        tvSelectDate = (TextView) findViewById(R.id.coach_publish_lesson_tv_select_date);
        tvStartTime = (TextView) findViewById(R.id.coach_publish_lesson_tv_start_time);
        tvEndTime = (TextView) findViewById(R.id.coach_publish_lesson_tv_end_time);
        tvPlanCnt = (TextView) findViewById(R.id.coach_publish_lesson_tv_plan_cnt);

        // Calendar is lenient by default, so setting DAY_OF_MONTH to 0 or past the month's length
        // rolls into the adjacent month. For example, on March 1, previousCal set to day 0 becomes
        // the last day of February.
        previousCal.set(Calendar.DAY_OF_MONTH, selectCal.get(Calendar.DAY_OF_MONTH) - 1);
        nextCal.set(Calendar.DAY_OF_MONTH, selectCal.get(Calendar.DAY_OF_MONTH) + 1);

        // Must run after the neighbour calendars are offset, so that all labels and learnDate
        // start out consistent.
        setLearnDate();

        planCount = 1;
        tvPlanCnt.setText(planCount + "");

        // Default times sent if the coach never uses the time picker.
        startTime = "7:00";
        endTime = "9:00";

        // Built once and reused; this activity is passed as the listener, so picks arrive in
        // onLearningTimePick.
        learningTimePickerView = new LearningTimePickerView(this, this);
    }

    private void setListener() {
        findViewById(R.id.coach_publish_lesson_btn_back).setOnClickListener(this);
        findViewById(R.id.coach_publish_lesson_ll_previous_date).setOnClickListener(
                this);
        findViewById(R.id.coach_publish_lesson_ll_next_date)
                .setOnClickListener(this);
        findViewById(R.id.coach_publish_lesson_rl_time).setOnClickListener(
                this);
        findViewById(R.id.coach_publish_lesson_ift_reduce)
                .setOnClickListener(this);
        findViewById(R.id.coach_publish_lesson_ift_increase).setOnClickListener(
                this);
        findViewById(R.id.coach_publish_lesson_btn_publish).setOnClickListener(
                this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coach_publish_lesson_btn_back:
                onBackPressed();
                break;
            case R.id.coach_publish_lesson_ll_previous_date:
                // All three calendars move by the same day, so the labels keep showing the
                // selected day between its neighbours, even across month or year boundaries.
                previousCal.set(Calendar.DAY_OF_MONTH, previousCal.get(Calendar.DAY_OF_MONTH) - 1);
                nextCal.set(Calendar.DAY_OF_MONTH, nextCal.get(Calendar.DAY_OF_MONTH) - 1);
                selectCal.set(Calendar.DAY_OF_MONTH, selectCal.get(Calendar.DAY_OF_MONTH) - 1);
                setLearnDate();
                break;
            case R.id.coach_publish_lesson_ll_next_date:
                previousCal.set(Calendar.DAY_OF_MONTH, previousCal.get(Calendar.DAY_OF_MONTH) + 1);
                nextCal.set(Calendar.DAY_OF_MONTH, nextCal.get(Calendar.DAY_OF_MONTH) + 1);
                selectCal.set(Calendar.DAY_OF_MONTH, selectCal.get(Calendar.DAY_OF_MONTH) + 1);
                setLearnDate();
                break;
            case R.id.coach_publish_lesson_rl_time:
                learningTimePickerView.show();
                break;
            case R.id.coach_publish_lesson_ift_reduce:
                // With planCount at 1 the reduce button is ignored. For example, 2 becomes 1, and
                // 1 stays 1.
                if (planCount != 1) {
                    planCount--;
                    tvPlanCnt.setText(planCount + "");
                }
                break;
            case R.id.coach_publish_lesson_ift_increase:
                // No upper limit is applied to the count.
                planCount++;
                tvPlanCnt.setText(planCount + "");
                break;
            case R.id.coach_publish_lesson_btn_publish:
                // The request takes whatever date, times and count the fields hold at this moment.
                loadData(API.CAR_APPT_COACH_PUBLISH_LESSON, true);
                break;
        }
    }

    private void setLearnDate() {
        learnDate = TimeUtil.getTimeByFormat(selectCal.getTime(),
                TimeUtil.DATE_FORMAT_YMD_);
        // The neighbour labels and the selected label use the month-day format, while only
        // learnDate uses the full year-month-day format.
        tvPreviousDate.setText(TimeUtil.getTimeByFormat(previousCal.getTime(), TimeUtil.DATE_FORMAT_MD));
        tvNextDate.setText(TimeUtil.getTimeByFormat(nextCal.getTime(), TimeUtil.DATE_FORMAT_MD));
        tvSelectDate.setText(TimeUtil.getTimeByFormat(selectCal.getTime(), TimeUtil.DATE_FORMAT_MD));
    }

    @Override
    public void onLearningTimePick(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        tvStartTime.setText(startTime);
        tvEndTime.setText(endTime);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open time picker, and only leaves the screen when no picker is
        // showing.
        if (learningTimePickerView != null && learningTimePickerView.isShowing()) {
            learningTimePickerView.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initParams(MParam p) {
        switch (p.getApi()) {
            case CAR_APPT_COACH_PUBLISH_LESSON:
                p.addParam("learnDate", learnDate);
                p.addParam("startTime", startTime);
                p.addParam("endTime", endTime);
                p.addParam("planCount", planCount);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        if (result != null) {
            switch (api) {
                case CAR_APPT_COACH_PUBLISH_LESSON:
                    // Success posts a refresh event and offers next steps; failure shows the
                    // server's friendly message as a toast.
                    ResultPublishLesson resultPublishLesson = fromJson(result, ResultPublishLesson.class);
                    if (resultPublishLesson.isSuccess()) {
                        EventBus.getDefault().post(new LessonRefreshEvent());
                        showPublishSuccessDialog(resultPublishLesson.getData());
                    } else {
                        showToast(resultPublishLesson.getFriendlyMessage());
                    }
                    break;
            }
        }
    }

    private void showPublishSuccessDialog(final CoachLesson lesson) {
        final CustomAlertDialog dialog = new CustomAlertDialog(this);
        // The left button does nothing, which leaves the form as it is for publishing another
        // lesson.
        dialog.setLeftButton("继续发布");
        dialog.setRightButton("查看课程");
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(16);
        String msg = "课程发布成功";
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
                Bundle extra = new Bundle();
                // Uses the same "lesson_id" key that CoachPlanDetailActivity reads, and this
                // screen is finished when the detail screen opens.
                extra.putLong("lesson_id", lesson.getLessonId());
                switchActivityAndFinish(CoachPlanDetailActivity.class, extra);
            }
        });
        dialog.show();
    }
}
