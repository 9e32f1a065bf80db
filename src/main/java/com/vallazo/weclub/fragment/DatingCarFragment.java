/*
 * Hosts the car-booking tab: whenever a logged-in user resumes it or it is shown again, the
 * booking status is requested, and the reply picks one of six child fragments to display in a
 * single content frame. All children are created once in initView and swapped by switchContent
 * with hide and show, so each keeps its state, and currentFragment records the one on screen. A
 * second request fetches the unread system-message count and rebroadcasts it as a
 * TreasureNewMsgEvent. SettleEvents posted on the default bus, received between onCreate and
 * onDestroy, switch the view directly without a new request.
 */
package com.vallazo.weclub.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.vallazo.common.view.materialloadingprogressbar.CircleProgressBar;
import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.SettleEvent;
import com.vallazo.weclub.model.TreasureNewMsgEvent;
import com.vallazo.weclub.model.UserTypeInfo;
import com.vallazo.weclub.result.ResultCarApptCheck;
import com.vallazo.weclub.result.ResultGetSysMsgUnreadCnt;

import de.greenrobot.event.EventBus;

public class DatingCarFragment extends DataLoadFragment implements View.OnClickListener {
    /**
     * The child now in the content frame; null until the first switch, which is why switchContent
     * can tell a plain add from hide-then-add.
     */
    private Fragment currentFragment;

    private CircleProgressBar mCircleProgressBar;

    private DatingCarIndexFragment datingCarIndexFragment;
    private DfssStudentPlanFragment dfssStudentPlanFragment;
    private StudentPlanFragment studentPlanFragment;
    private StudentInfoReviewingFragment studentInfoReviewingFragment;
    private StudentInfoRefusedFragment studentInfoRefusedFragment;
    private CoachPlanFragment coachPlanFragment;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_dating_car;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {
        mCircleProgressBar = (CircleProgressBar) findViewById(R.id.dating_car_progressbar);

        // switchContent compares children by reference, so these same instances must be reused for
        // every switch rather than recreated.
        datingCarIndexFragment = new DatingCarIndexFragment();
        dfssStudentPlanFragment = new DfssStudentPlanFragment();
        studentPlanFragment = new StudentPlanFragment();
        studentInfoReviewingFragment = new StudentInfoReviewingFragment();
        studentInfoRefusedFragment = new StudentInfoRefusedFragment();
        coachPlanFragment = new CoachPlanFragment();
    }

    private void setListener() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    /**
     * 切换界面显示
     */
    private void switchContent(Fragment fragmentTo) {
        // A null target or the child already on screen does no transaction, so repeated status
        // replies that pick the same screen cost nothing.
        if (fragmentTo == null || currentFragment == fragmentTo) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (currentFragment == null) {
            // The first child is added with nothing to hide; later switches hide the old child
            // instead of removing it, so its views and state survive for a later show.
            transaction.add(R.id.dating_car_content_frame, fragmentTo).commit();
        } else if (!fragmentTo.isAdded()) { // 先判断是否被add过
            transaction.hide(currentFragment).add(R.id.dating_car_content_frame, fragmentTo).commitAllowingStateLoss();
        } else {
            transaction.hide(currentFragment).show(fragmentTo).commitAllowingStateLoss();
        }
        // Set right away although the commit runs later, so a second call before it executes
        // compares against the new target.
        currentFragment = fragmentTo;
    }

    @Override
    public void onResume() {
        super.onResume();
        //检测约车流程中当前用户状态
        if (F.isLogin()) {
            loadData(API.CAR_APPT_CHECK, false);
            //获取系统消息未读数
            loadData(API.SYS_MSG_UNREAD_CNT, false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // If the parent hides and shows this fragment, onResume does not run again, so the two
        // requests are repeated here when it becomes visible.
        super.onHiddenChanged(hidden);
        if (!hidden && F.isLogin()) {
            loadData(API.CAR_APPT_CHECK, false);
            loadData(API.SYS_MSG_UNREAD_CNT, false);
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        // Hidden for every reply, including a null result, which leaves the current child
        // unchanged.
        mCircleProgressBar.setVisibility(View.INVISIBLE);
        if (result != null) {
            Fragment initFragment = null;
            switch (api) {
                case CAR_APPT_CHECK:
                    ResultCarApptCheck resultCarApptCheck = fromJson(result, ResultCarApptCheck.class);
                    // Only the first matching test counts, so the not-submitted, reviewing and
                    // refused states are ruled out before the success branch reads the user type
                    // data.
                    if (resultCarApptCheck.isNotPostRelatedInfo()) {
                        initFragment = datingCarIndexFragment;
                    } else if (resultCarApptCheck.isInfoReviewing()) {
                        initFragment = studentInfoReviewingFragment;
                    } else if (resultCarApptCheck.isInfoRefused()) {
                        initFragment = studentInfoRefusedFragment;
                    } else if (resultCarApptCheck.isSuccess()) {
                        UserTypeInfo userTypeInfo = resultCarApptCheck.getData();
                        // A student with neither booking flag, a coach without isYxcAppt, or a
                        // user who is neither leaves initFragment null, and the current child
                        // stays on screen.
                        if (userTypeInfo.isStudent()) {
                            if (userTypeInfo.isDfssAppt()) {
                                initFragment = dfssStudentPlanFragment;
                            } else if (userTypeInfo.isYxcAppt()) {//学车计划
                                initFragment = studentPlanFragment;
                            }
                        } else if (userTypeInfo.isCoach()) {
                            if (userTypeInfo.isYxcAppt()) {//约车计划
                                initFragment = coachPlanFragment;
                            }
                        }
                    }
                    if (initFragment != null) {
                        switchContent(initFragment);
                    }
                    break;

                case SYS_MSG_UNREAD_CNT:
                    ResultGetSysMsgUnreadCnt resultGetSysMsgUnreadCnt = fromJson(result, ResultGetSysMsgUnreadCnt.class);
                    if (resultGetSysMsgUnreadCnt.isSuccess()) {
                        // Only the has-new-message flag is forwarded, as a TreasureNewMsgEvent on
                        // the default bus.
                        EventBus.getDefault().post(new TreasureNewMsgEvent(resultGetSysMsgUnreadCnt.getData().hasNewMsg()));
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy means SettleEvents still arrive while
        // this fragment is hidden or paused, as long as it exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread; a STUDENT role always goes to the DFSS student plan,
     * never to the other student plan, and the view switches without asking the server.
     */
    public void onEventMainThread(SettleEvent event) {
        switch (event.getSettleRole()) {
            case UNDEFINED:
                switchContent(datingCarIndexFragment);
                break;
            case STUDENT:
                switchContent(dfssStudentPlanFragment);
                break;
            case COACH:
                switchContent(coachPlanFragment);
                break;
        }
    }

    @Override
    protected void onRefreshContent() {
        // Refreshing repeats only the status check; the unread count is not fetched again here.
        loadData(API.CAR_APPT_CHECK, false);
    }
}
