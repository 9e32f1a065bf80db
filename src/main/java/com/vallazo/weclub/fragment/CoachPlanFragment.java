package com.vallazo.weclub.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vallazo.weclub.R;
import com.vallazo.weclub.activity.CoachPublishLessonActivity;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.UnreadStudentReq;
import com.vallazo.weclub.result.ResultUnreadReqCnt;

import de.greenrobot.event.EventBus;

public class CoachPlanFragment extends DataLoadFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    //header------------------
    private RadioGroup rgTab;
    private TextView tvNewStudentInfoFlag;

    private CoachPlanDatingListFragment coachPlanDatingListFragment;
    private CoachPlanStudentListFragment coachPlanStudentListFragment;
    private Fragment currentFragment;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_coach_plan;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {
        rgTab = (RadioGroup) findViewById(R.id.coach_plan_rg_categery);

        tvNewStudentInfoFlag = (TextView) findViewById(R.id.coach_plan_new_student_info_flag);

        coachPlanDatingListFragment = new CoachPlanDatingListFragment();
        coachPlanStudentListFragment = new CoachPlanStudentListFragment();

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.coach_plan_content_frame, coachPlanDatingListFragment).commit();
        currentFragment = coachPlanDatingListFragment;
    }

    private void setListener() {
        rgTab.setOnCheckedChangeListener(this);

        int[] ids = new int[]{
                R.id.coach_plan_btn_publish,
        };
        for (int res : ids) {
            findViewById(res).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coach_plan_btn_publish:
                switchActivity(CoachPublishLessonActivity.class, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.coach_plan_rb_dating_status:
                switchContent(coachPlanDatingListFragment);
                break;
            case R.id.coach_plan_rb_students_info:
                switchContent(coachPlanStudentListFragment);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData(API.CAR_APPT_COACH_UNREAD_STUDENT_REQ_CNT, false);
    }

    @Override
    protected void disposeResult(API api, String jsonResult) {
        if (jsonResult != null) {
            switch (api) {
                case CAR_APPT_COACH_UNREAD_STUDENT_REQ_CNT:
                    ResultUnreadReqCnt resultUnreadReqCnt = fromJson(jsonResult, ResultUnreadReqCnt.class);
                    if (resultUnreadReqCnt.isSuccess()) {
                        ResultUnreadReqCnt.Data data = resultUnreadReqCnt.getData();
                        tvNewStudentInfoFlag.setVisibility(data.getUnreadReqCnt() > 0 ? View.VISIBLE : View.INVISIBLE);
                        tvNewStudentInfoFlag.setText(data.getUnreadReqCntTxt());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void switchContent(Fragment to) {
        if (currentFragment != null && to != null && currentFragment != to) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (!to.isAdded()) {    // 先判断是否被add过
                transaction.hide(currentFragment).add(R.id.coach_plan_content_frame, to).commit(); // 隐藏当前的fragment，add下一个到容器中
            } else {
                transaction.hide(currentFragment).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
            currentFragment = to;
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

    public void onEventMainThread(UnreadStudentReq unreadStudentReq) {
        tvNewStudentInfoFlag.setVisibility(unreadStudentReq.getUnreadReqCnt() > 0 ? View.VISIBLE : View.INVISIBLE);
        tvNewStudentInfoFlag.setText(unreadStudentReq.getUnreadReqCntTxt());
    }
}
