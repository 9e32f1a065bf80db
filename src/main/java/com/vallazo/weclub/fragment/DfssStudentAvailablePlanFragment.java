/*
 * Lets a DFSS student search open practice slots between two chosen dates and book one. On start
 * it fetches the allowed date range, which initSelectDate parses into minDate and maxDate and also
 * uses as the default from and to dates. Both radio buttons open one shared date picker;
 * isSelectFrom records which bound the pick is for, and onTimeSelect clamps it so the from date
 * stays between minDate and toDate and the to date between fromDate and maxDate. The query button
 * sends both dates and refills the list; tapping a row's booking control saves that plan in
 * handledPlan, asks for confirmation and sends its ids, and on success the plan leaves the list.
 */
package com.vallazo.weclub.fragment;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.vallazo.common.dialog.OnNewClickListener;
import com.vallazo.common.util.TimeUtil;
import com.vallazo.common.view.materialloadingprogressbar.CircleProgressBar;
import com.vallazo.common.view.waterdroplistview.WaterDropListView;
import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.DfssStudentAvailablePlanAdapter;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.dialog.CustomAlertDialog;
import com.vallazo.weclub.model.DfssStudentAvailablePlan;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.model.PlanSearchDate;
import com.vallazo.weclub.result.Result;
import com.vallazo.weclub.result.ResultGetPlanSearchDate;
import com.vallazo.weclub.result.ResultGetStudentAvailablePlan;
import com.vallazo.weclub.view.MyTimePickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DfssStudentAvailablePlanFragment extends DataLoadFragment implements View.OnClickListener, MyTimePickerView.OnTimeSelectListener, DfssStudentAvailablePlanAdapter.OnDatePlanListener {
    /**
     * Made visible only when an available-plans reply leaves the list with no plans.
     */
    private View emptyView;

    private RadioButton rbDateFrom;
    private RadioButton rbDateTo;

    private CircleProgressBar mCircleProgressBar;

    /**
     * Filled only by the available-plans reply and shrunk only by a successful booking; the
     * adapter was built with this same list reference.
     */
    private List<DfssStudentAvailablePlan> mStudentAvailablePlanList;
    private DfssStudentAvailablePlanAdapter mStudentAvailablePlanAdapter;
    private WaterDropListView mStudentAvailablePlanListView;

    /**
     * Last allowed-range reply; read only by initSelectDate.
     */
    private PlanSearchDate planSearchDate;

    //约学车日期
    private Date fromDate;
    private Date toDate;
    //日期可选范围
    private Date minDate;
    private Date maxDate;

    //是否查询起始日期
    private boolean isSelectFrom;

    private MyTimePickerView pvTime;

    /**
     * Plan chosen in onDatePlan; the dialog text, the booking request parameters and the removal
     * after success all read it, so it must not change before the booking reply arrives.
     */
    private DfssStudentAvailablePlan handledPlan;
    private int handledPos;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_dfss_student_available_plan;
    }

    @Override
    protected void init() {
        initView();
        setListener();

        // The date range is requested only here; if that reply fails, every bound stays at the
        // moment the view was built.
        loadData(API.CAR_APPT_DFSS_PLAN_SEARCH_DATE, true);
    }

    private void initView() {
        // The four Dates start at the current moment and are only changed in place with setTime,
        // so they stay four separate objects and moving one bound never moves another; before the
        // range reply arrives, each pick is clamped back to that moment.
        fromDate = new Date();
        toDate = new Date();
        minDate = new Date();
        maxDate = new Date();

        rbDateFrom = (RadioButton) findViewById(R.id.dfss_student_available_plan_rb_date_from);
        rbDateTo = (RadioButton) findViewById(R.id.dfss_student_available_plan_rb_date_to);

        mStudentAvailablePlanList = new ArrayList<>();
        mStudentAvailablePlanListView = (WaterDropListView) findViewById(R.id.dfss_student_available_plan_listview);
        // Both pull gestures are off; the list changes only through the query button and bookings.
        mStudentAvailablePlanListView.setPullLoadEnable(false);
        mStudentAvailablePlanListView.setPullRefreshEnable(false);
        mStudentAvailablePlanAdapter = new DfssStudentAvailablePlanAdapter(mContext, mStudentAvailablePlanList);
        mStudentAvailablePlanListView.setAdapter(mStudentAvailablePlanAdapter);
        mCircleProgressBar = (CircleProgressBar) findViewById(R.id.dfss_student_available_plan_progressbar);
        emptyView = findViewById(R.id.dfss_student_available_plan_empty);

        pvTime = new MyTimePickerView(mContext,
                MyTimePickerView.Type.YEAR_MONTH_DAY);
        Calendar calendar = Calendar.getInstance();
        // The picker spans the current year and the next; onTimeSelect narrows the result further
        // to the server range.
        pvTime.setRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 1);
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
    }

    private void setListener() {
        int[] viewIds = new int[]{
                R.id.dfss_student_available_plan_rb_date_from,
                R.id.dfss_student_available_plan_rb_date_to,
                R.id.dfss_student_available_plan_btn_query,
        };
        for (int id : viewIds) {
            findViewById(id).setOnClickListener(this);
        }
        pvTime.setOnTimeSelectListener(this);
        mStudentAvailablePlanAdapter.setOnDatePlanListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dfss_student_available_plan_rb_date_from:
                // The picker opens on the bound being edited, and isSelectFrom is set before show
                // so onTimeSelect knows which bound the pick is for.
                pvTime.setTime(fromDate);
                isSelectFrom = true;
                pvTime.show();
                break;
            case R.id.dfss_student_available_plan_rb_date_to:
                pvTime.setTime(toDate);
                isSelectFrom = false;
                pvTime.show();
                break;
            case R.id.dfss_student_available_plan_btn_query:
                mCircleProgressBar.setVisibility(View.VISIBLE);
                // The old results go at once; the reply clears the list again before its addAll,
                // so a query sent twice does not show its rows twice.
                mStudentAvailablePlanAdapter.clear();
                loadData(API.CAR_APPT_DFSS_AVAILABLE_PLANS, false);
                break;
        }
    }

    @Override
    public void onTimeSelect(Date date) {
        // Example: with minDate on the 5th and toDate on the 20th of a month, picking the 2nd sets
        // fromDate to the 5th and picking the 25th sets it to the 20th; a to-date pick is clamped
        // the same way between fromDate and maxDate, so the from date never passes the to date.
        if (isSelectFrom) {
            if (date.before(minDate)) {
                refreshDate(minDate, true);
            } else if (date.after(toDate)) {
                refreshDate(toDate, true);
            } else {
                refreshDate(date, true);
            }
        } else {
            if (date.before(fromDate)) {
                refreshDate(fromDate, false);
            } else if (date.after(maxDate)) {
                refreshDate(maxDate, false);
            } else {
                refreshDate(date, false);
            }
        }
    }

    /**
     * 刷新日期
     *
     * @param newDate
     * @param isUpdateFrom true-更新约学车开始日期
     *                     false-更新约学车止日期
     */
    private void refreshDate(Date newDate, boolean isUpdateFrom) {
        if (isUpdateFrom) {
            // setTime copies the milliseconds, so passing minDate or maxDate here never makes two
            // fields share one Date; the label uses DATE_FORMAT_MD while requests use
            // DATE_FORMAT_YMD_.
            fromDate.setTime(newDate.getTime());
            rbDateFrom.setText(TimeUtil.getTimeByFormat(fromDate, TimeUtil.DATE_FORMAT_MD));
        } else {
            toDate.setTime(newDate.getTime());
            rbDateTo.setText(TimeUtil.getTimeByFormat(toDate, TimeUtil.DATE_FORMAT_MD));
        }
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case CAR_APPT_DFSS_AVAILABLE_PLANS:
                // The dates are formatted when the request is built, so the latest picks are the
                // ones sent.
                param.addParam("fromDate", TimeUtil.getTimeByFormat(fromDate, TimeUtil.DATE_FORMAT_YMD_));
                param.addParam("toDate", TimeUtil.getTimeByFormat(toDate, TimeUtil.DATE_FORMAT_YMD_));
                break;

            case CAR_APPT_DFSS_ADD_PLAN:
                // All three values come from the plan saved in onDatePlan.
                param.addParam("datingCarDate", handledPlan.getDatingCarDate());
                param.addParam("lessonId", handledPlan.getLessonID());
                param.addParam("trainingTimeSlotId", handledPlan.getTrainingTimeSlotId());
                break;

            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        // Hidden for every reply of any api, including a null result.
        mCircleProgressBar.setVisibility(View.INVISIBLE);
        if (result != null) {
            switch (api) {
                case CAR_APPT_DFSS_PLAN_SEARCH_DATE:
                    ResultGetPlanSearchDate resultGetPlanSearchDate = fromJson(result, ResultGetPlanSearchDate.class);
                    if (!resultGetPlanSearchDate.isSuccess()) {
                        showToast(resultGetPlanSearchDate.getFriendlyMessage());
                        break;
                    }
                    planSearchDate = resultGetPlanSearchDate.getData();
                    initSelectDate();
                    break;

                case CAR_APPT_DFSS_AVAILABLE_PLANS:
                    ResultGetStudentAvailablePlan resultGetStudentAvailablePlan = fromJson(result, ResultGetStudentAvailablePlan.class);
                    if (!resultGetStudentAvailablePlan.isSuccess()) {
                        showToast(resultGetStudentAvailablePlan.getFriendlyMessage());
                        break;
                    }

                    List<DfssStudentAvailablePlan> newList = resultGetStudentAvailablePlan.getData().getPlans();
                    mStudentAvailablePlanList.clear();
                    if (newList.size() > 0) {
                        mStudentAvailablePlanList.addAll(newList);
                    }
                    // Zero plans shows the empty view; any plan hides it.
                    emptyView.setVisibility(mStudentAvailablePlanList.size() <= 0 ?
                            View.VISIBLE : View.INVISIBLE);
                    mStudentAvailablePlanAdapter.notifyDataSetChanged();
                    break;

                case CAR_APPT_DFSS_ADD_PLAN:
                    Result resultAddPlan = fromJson(result, Result.class);
                    // The message is shown whether the booking succeeded or failed.
                    showToast(resultAddPlan.getFriendlyMessage());
                    if (resultAddPlan.isSuccess()) {
                        // Removes the plan saved when the row was tapped, not the row now at its
                        // position: a query answered in between may have replaced the list.
                        mStudentAvailablePlanList.remove(handledPlan);
                        mStudentAvailablePlanAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * 初始化约学车日期可选范围以及默认日期
     */
    private void initSelectDate() {
        //获取日期可选范围
        String[] minDate_arr = planSearchDate.getMinDate().split("-");
        // Each range string must have three numeric parts separated by '-', read in order as year,
        // month and day.
        int minYear = Integer.parseInt(minDate_arr[0]);
        int minMonth = Integer.parseInt(minDate_arr[1]);
        int minDay = Integer.parseInt(minDate_arr[2]);
        Calendar minDateCal = Calendar.getInstance();
        // Calendar months count from zero, hence the minus 1: a month part of 3 becomes index 2,
        // March; hour and minute stay at the current time taken by getInstance.
        minDateCal.set(minYear, minMonth - 1, minDay);
        minDate.setTime(minDateCal.getTimeInMillis());
        // The from date defaults to the earliest allowed day, and below the to date defaults to
        // the latest.
        refreshDate(minDate, true);

        String[] maxDate_arr = planSearchDate.getMaxDate().split("-");
        int maxYear = Integer.parseInt(maxDate_arr[0]);
        int maxMonth = Integer.parseInt(maxDate_arr[1]);
        int maxDay = Integer.parseInt(maxDate_arr[2]);
        Calendar maxDateCal = Calendar.getInstance();
        maxDateCal.set(maxYear, maxMonth - 1, maxDay);
        maxDate.setTime(maxDateCal.getTimeInMillis());
        refreshDate(maxDate, false);
    }

    @Override
    public void onDatePlan(int position) {
        handledPos = position;
        // The position indexes mStudentAvailablePlanList; the plan is saved before the dialog
        // opens so the confirm text and request both use the row that was tapped.
        handledPlan = mStudentAvailablePlanList.get(handledPos);
        showAddPlanConfirmDialog();
    }

    /**
     * 添加约车计划确认对话框
     */
    private void showAddPlanConfirmDialog() {
        CustomAlertDialog dialog = new CustomAlertDialog(mContext);
        dialog.setTitle(R.string.confirm_to_date);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.ok);

        TextView textView = new TextView(mContext);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16);
        // The message joins the plan's date and time-slot name as the reply gave them.
        String msg = "预约" + handledPlan.getDatingCarDate() + " " + handledPlan.getTrainingTimeSlotName() + "？";
        textView.setText(msg);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        dialog.addContentView(textView);

        dialog.setOnNewClickListener(new OnNewClickListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                // The parameters for this request are read from handledPlan in initParams.
                loadData(API.CAR_APPT_DFSS_ADD_PLAN, true);
            }
        });

        dialog.show();
    }

}
