package com.vallazo.weclub.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.vallazo.common.view.materialloadingprogressbar.CircleProgressBar;
import com.vallazo.common.view.waterdroplistview.WaterDropListView;
import com.vallazo.weclub.R;
import com.vallazo.weclub.activity.ReqStudentListActivity;
import com.vallazo.weclub.activity.StudentDetailActivity;
import com.vallazo.weclub.adapter.StudentAdapter;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.model.Student;
import com.vallazo.weclub.model.StudentRefreshEvent;
import com.vallazo.weclub.model.UnreadStudentReq;
import com.vallazo.weclub.result.ResultGetStudents;
import com.vallazo.weclub.result.ResultUnreadReqCnt;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 教练端-计划-学员信息 子界面
 */
public class CoachPlanStudentListFragment extends DataLoadFragment implements
        View.OnClickListener, WaterDropListView.IWaterDropListViewListener, AdapterView.OnItemClickListener {

    private WaterDropListView mCoachStudentListView; //可下拉刷新、上拉加载更多的学生列表
    private CircleProgressBar mCircleProgressBar;    //加载中进度条(只在学生第一个加载请求时使用)
    private View content;                            //内容容器
    private View emptyView;                          //暂无任何学员记录时的提示

    private TextView tvUnreadReqCnt;    //内容头部->未读的学员信息数量

    //----------------------------

    private List<Student> studentList;
    private StudentAdapter studentAdapter;

    //----------------------------
    private String takenId = "";  //查询学员信息需要的参数

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_coach_plan_student_list;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        loadData(API.CAR_APPT_COACH_STUDENTS, false);
    }

    private void initView() {
        content = findViewById(R.id.coach_plan_student_list_content);
        tvUnreadReqCnt = (TextView) findViewById(R.id.coach_plan_student_list_tv_unread_req_cnt);

        studentList = new ArrayList<>();
        studentAdapter = new StudentAdapter(mContext, studentList);

        mCoachStudentListView = (WaterDropListView) findViewById(R.id.coach_plan_student_list_listview);
        mCoachStudentListView.setPullRefreshEnable(false);
        mCoachStudentListView.setPullLoadEnable(false);
        mCoachStudentListView.setAdapter(studentAdapter);
        mCircleProgressBar = (CircleProgressBar) findViewById(R.id.coach_plan_student_list_progressbar);

        emptyView = findViewById(R.id.coach_plan_student_list_empty);
    }

    private void setListener() {
        int[] ids = new int[]{
                R.id.coach_plan_student_list_btn_new_students
        };
        for (int res : ids) {
            findViewById(res).setOnClickListener(this);
        }

        mCoachStudentListView.setWaterDropListViewListener(this);
        mCoachStudentListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coach_plan_student_list_btn_new_students:
                switchActivity(ReqStudentListActivity.class, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("student", studentList.get(position - 1));
        switchActivity(StudentDetailActivity.class, bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData(API.CAR_APPT_COACH_UNREAD_STUDENT_REQ_CNT, false);
    }

    @Override
    public void onRefresh() {
        takenId = "";
        loadData(API.CAR_APPT_COACH_STUDENTS, false);
    }

    @Override
    public void onLoadMore() {
        loadData(API.CAR_APPT_COACH_STUDENTS, false);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case CAR_APPT_COACH_STUDENTS:
                param.addParam("takenId", takenId);
                param.addParam("takeCount", TAKE_COUNT);
                break;
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String jsonResult) {
        // Only the student list's reply ends its load; the unread count's reply leaves it running.
        if (api == API.CAR_APPT_COACH_STUDENTS) {
            if (takenId.equals("")) mCoachStudentListView.stopRefresh();  //重置刷新状态
            else mCoachStudentListView.stopLoadMore();                    //重置加载更多的状态
            mCircleProgressBar.setVisibility(View.INVISIBLE);
        }

        if (jsonResult != null) {
            switch (api) {
                case CAR_APPT_COACH_UNREAD_STUDENT_REQ_CNT: {
                    ResultUnreadReqCnt rUnreadReqCnt = fromJson(jsonResult, ResultUnreadReqCnt.class);
                    if (rUnreadReqCnt.isSuccess()) {
                        ResultUnreadReqCnt.Data data = rUnreadReqCnt.getData();
                        tvUnreadReqCnt.setVisibility(data.getUnreadReqCnt() > 0 ? View.VISIBLE : View.INVISIBLE);
                        tvUnreadReqCnt.setText(data.getUnreadReqCntTxt());

                        EventBus.getDefault().post(new UnreadStudentReq(data.getUnreadReqCnt(), data.getUnreadReqCntTxt()));
                    }
                    break;
                }
                case CAR_APPT_COACH_STUDENTS: {
                    ResultGetStudents resultGetStudents = fromJson(jsonResult, ResultGetStudents.class);
                    if (resultGetStudents.isSuccess()) {
                        content.setVisibility(View.VISIBLE);
                        if (takenId.equals("")) {
                            studentList.clear();
                        }

                        ResultGetStudents.Data data = resultGetStudents.getData();
                        List<Student> datas = data.getStudents();
                        if (datas.size() > 0) {
                            studentList.addAll(datas);
                        }

                        mCoachStudentListView.setPullRefreshEnable(studentList.size() > 0);
                        mCoachStudentListView.setPullLoadEnable(datas.size() == TAKE_COUNT);
                        emptyView.setVisibility(studentList.size() > 0 ? View.INVISIBLE : View.VISIBLE);

                        //刷新数据的同时把对应的takenId更新获取
                        takenId = data.getTakenId();
                        studentAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                default:
                    break;
            }
        }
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
     * 收到学员刷新事件时重新加载学员列表
     */
    public void onEventMainThread(StudentRefreshEvent event) {
        onRefresh();
    }
}
