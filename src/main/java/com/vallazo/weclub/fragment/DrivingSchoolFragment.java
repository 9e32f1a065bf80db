package com.vallazo.weclub.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.TreasureNewMsgEvent;
import com.vallazo.weclub.result.ResultGetSysMsgUnreadCnt;

import de.greenrobot.event.EventBus;

/**
 * WeClub
 * 驾校教练Fragment
 */
public class DrivingSchoolFragment extends DataLoadFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    private RadioGroup rgTab;
    private RadioButton rbDrivingSchool;
    private RadioButton rbCoach;

    /**
     * This is the child now on screen; switchContent hides it before showing the next one.
     */
    private Fragment currentFragment;
    private DrivingSchoolListFragment drivingSchoolListFragment;
    private CoachListFragment coachListFragment;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_driving_school;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {
        rgTab = (RadioGroup) findViewById(R.id.driving_school_rg_tab);
        rbDrivingSchool = (RadioButton) findViewById(R.id.driving_school_rb_driving_school);
        rbCoach = (RadioButton) findViewById(R.id.driving_school_rb_coach);

        // Only the school list is added now. The coach list is added on its first selection and
        // afterwards only shown or hidden.
        drivingSchoolListFragment = new DrivingSchoolListFragment();
        coachListFragment = new CoachListFragment();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(R.id.driving_school_content_frame, drivingSchoolListFragment).commit();
        currentFragment = drivingSchoolListFragment;
    }

    private void setListener() {
        rgTab.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.driving_school_rb_driving_school:
                switchContent(drivingSchoolListFragment);
                break;
            case R.id.driving_school_rb_coach:
                switchContent(coachListFragment);
                break;
            default:
                break;
        }
        // The checked tab's text is 18sp and the other is 15sp.
        rbDrivingSchool.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                checkedId == R.id.driving_school_rb_driving_school ? 18 : 15);
        rbCoach.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                checkedId == R.id.driving_school_rb_coach ? 18 : 15);
    }

    private void switchContent(Fragment to) {
        // Choosing the tab already on screen does nothing. Without this guard the same fragment
        // would be hidden and shown, or added twice.
        if (currentFragment != null && to != null && currentFragment != to) {
            FragmentManager fragmentManager = DrivingSchoolFragment.this.getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (!to.isAdded()) {    // 先判断是否被add过
                transaction.hide(currentFragment).add(R.id.driving_school_content_frame, to).commit(); // 隐藏当前的fragment，add下一个到容器中
            } else {
                transaction.hide(currentFragment).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
            currentFragment = to;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (F.isLogin()) {
            loadData(API.SYS_MSG_UNREAD_CNT, false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && F.isLogin()) { // 在显示的时候刷新未读消息状态
            loadData(API.SYS_MSG_UNREAD_CNT, false);
        }
    }

    @Override
    protected void onRefreshContent() {

    }

    @Override
    protected void disposeResult(API api, String response) {
        if (response != null) {
            switch (api) {
                case SYS_MSG_UNREAD_CNT:
                    ResultGetSysMsgUnreadCnt resultGetSysMsgUnreadCnt =
                            fromJson(response, ResultGetSysMsgUnreadCnt.class);
                    // The unread flag goes out as a TreasureNewMsgEvent to whoever listens on the
                    // default EventBus. A failed or null response posts nothing.
                    if (resultGetSysMsgUnreadCnt.isSuccess()) {
                        EventBus.getDefault().post(new TreasureNewMsgEvent(resultGetSysMsgUnreadCnt.getData()
                                .hasNewMsg()));
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
