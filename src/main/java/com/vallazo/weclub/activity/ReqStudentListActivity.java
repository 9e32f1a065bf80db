/*
 * Shows a paged list of students from CAR_APPT_COACH_REQ_STUDENTS, using takenId as a cursor and
 * TAKE_COUNT as the page size. An empty cursor means the next response replaces the list.
 * Otherwise the response is appended, and the cursor returned with each page is kept for the next
 * request. Pull-to-refresh and load-more are switched on from what each response contains. A
 * StudentRefreshEvent arriving through EventBus reloads from the first page, and tapping a row
 * opens StudentReqDetailActivity for that student.
 */
package com.vallazo.weclub.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.vallazo.common.view.materialloadingprogressbar.CircleProgressBar;
import com.vallazo.common.view.waterdroplistview.WaterDropListView;
import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.StudentAdapter;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.model.Student;
import com.vallazo.weclub.model.StudentRefreshEvent;
import com.vallazo.weclub.result.ResultGetStudents;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ReqStudentListActivity extends DataLoadActivity implements View.OnClickListener,
        WaterDropListView.IWaterDropListViewListener, AdapterView.OnItemClickListener {

    /**
     * Paging cursor. It is empty before the first load and after a refresh; otherwise it holds the
     * value returned with the last page.
     */
    private String takenId = "";
    private CircleProgressBar mCircleProgressBar;
    private WaterDropListView mStudentListView;
    private View emptyView;
    private List<Student> studentList;
    private StudentAdapter studentAdapter;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_req_student_list;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        loadData(API.CAR_APPT_COACH_REQ_STUDENTS, false);
    }

    private void initView() {
        studentList = new ArrayList<>();
        studentAdapter = new StudentAdapter(this, studentList);
        mStudentListView = (WaterDropListView) findViewById(R.id.req_student_list_listview);
        // Both pull gestures start off. disposeResult turns them on once data shows there is
        // something to refresh or more to load.
        mStudentListView.setPullRefreshEnable(false);
        mStudentListView.setPullLoadEnable(false);
        mStudentListView.setAdapter(studentAdapter);
        mCircleProgressBar = (CircleProgressBar) findViewById(R.id.req_student_list_progressbar);
        emptyView = findViewById(R.id.req_student_list_empty);
    }

    private void setListener() {
        int ids[] = {R.id.req_student_list_btn_back};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        mStudentListView.setWaterDropListViewListener(this);
        mStudentListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.req_student_list_btn_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // List positions are one ahead of studentList indices, so position 1 opens the first
        // student.
        bundle.putParcelable("student", studentList.get(position - 1));
        switchActivity(StudentReqDetailActivity.class, bundle);
    }

    @Override
    public void onRefresh() {
        // Clearing the cursor makes disposeResult stop the refresh indicator and replace the list
        // rather than append to it.
        takenId = "";
        loadData(API.CAR_APPT_COACH_REQ_STUDENTS, false);
    }

    @Override
    public void onLoadMore() {
        loadData(API.CAR_APPT_COACH_REQ_STUDENTS, false);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case CAR_APPT_COACH_REQ_STUDENTS:
                param.addParam("takenId", takenId);
                param.addParam("takeCount", TAKE_COUNT);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // The cursor still holds its value from before this response, so it tells whether this
        // load was a refresh or a load-more.
        if (takenId.equals("")) {
            mStudentListView.stopRefresh();
        } else {
            mStudentListView.stopLoadMore();
        }
        mCircleProgressBar.setVisibility(View.INVISIBLE);
        // The indicators and spinner are cleared before the null and success checks, so a failed
        // load also stops them and leaves the list unchanged.
        if (response != null) {
            switch (api) {
                case CAR_APPT_COACH_REQ_STUDENTS:
                    ResultGetStudents resultGetStudents = fromJson(response, ResultGetStudents.class);
                    if (resultGetStudents.isSuccess()) {
                        if (takenId.equals("")) {
                            studentList.clear();
                        }
                        ResultGetStudents.Data data = resultGetStudents.getData();
                        List<Student> tempList = data.getStudents();
                        if (tempList.size() > 0) {
                            studentList.addAll(tempList);
                        }
                        mStudentListView.setPullRefreshEnable(studentList.size() > 0);
                        // More can be loaded only after a full page. If TAKE_COUNT were 10, a page
                        // of 7 would turn load-more off, and a page of 10 would keep it on.
                        mStudentListView.setPullLoadEnable(tempList.size() == TAKE_COUNT);
                        emptyView.setVisibility(studentList.size() > 0 ? View.INVISIBLE : View.VISIBLE);
                        // The new cursor is stored only after the checks above, which depend on
                        // the old value.
                        takenId = data.getTakenId();
                        studentAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscriber is registered in onCreate and unregistered in onDestroy, so events reach
        // it for the whole life of the screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each StudentRefreshEvent, such as the one
     * StudentDetailActivity posts after removing a student.
     */
    public void onEventMainThread(StudentRefreshEvent event) {
        onRefresh();
    }
}
