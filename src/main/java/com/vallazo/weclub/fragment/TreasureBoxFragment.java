package com.vallazo.weclub.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.activity.CoachManagementActivity;
import com.vallazo.weclub.activity.CoachSettleActivity;
import com.vallazo.weclub.activity.DrivingSchoolManagementActivity;
import com.vallazo.weclub.activity.DrivingSchoolSettleActivity;
import com.vallazo.weclub.activity.EnteringInfoRefusedActivity;
import com.vallazo.weclub.activity.EnteringInfoReviewingActivity;
import com.vallazo.weclub.activity.LoginActivity;
import com.vallazo.weclub.activity.MyZoneActivity;
import com.vallazo.weclub.activity.SettingActivity;
import com.vallazo.weclub.activity.SystemMsgActivity;
import com.vallazo.weclub.activity.WzQueryActivity;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.CoachEnteringInfo;
import com.vallazo.weclub.model.DrivingSchoolEnteringInfo;
import com.vallazo.weclub.model.TreasureNewMsgEvent;
import com.vallazo.weclub.result.ResultGetCoachEnteringInfo;
import com.vallazo.weclub.result.ResultGetDrivingSchoolEnteringInfo;
import com.vallazo.weclub.result.ResultGetSysMsgUnreadCnt;
import com.vallazo.weclub.result.ResultTreasureBoxCheck;

import de.greenrobot.event.EventBus;

/**
 * 宝库Fragment
 */
public class TreasureBoxFragment extends DataLoadFragment
        implements View.OnClickListener {
    /**
     * Entry state shown on the school and coach tiles; filled in only by a successful
     * TREASURE_BOX_CHECK. The school and coach clicks are refused until treasureBoxChecked is
     * true.
     */
    private View treasureNewMsgFlag;
    private TextView tvDrivingSchoolStatus,tvCoachStatus;
    private LinearLayout llContainerOne,llContainerTwo,llContainerThree;
    private boolean canManageCoach, canManageSchool,treasureBoxChecked;


    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_treasure_box;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {
        // Each tile row is half the display width tall, e.g. 1080 px wide gives 540 px rows
        // (integer division). One params object is shared by all three containers.
        LinearLayout.LayoutParams layoutParams=new
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, F.mDisplayWidth/2);
        llContainerOne= (LinearLayout) findViewById(R.id.treasure_box_part_one);
        llContainerOne.setLayoutParams(layoutParams);
        llContainerTwo= (LinearLayout) findViewById(R.id.treasure_box_part_two);
        llContainerTwo.setLayoutParams(layoutParams);
        llContainerThree= (LinearLayout) findViewById(R.id.treasure_box_part_three);
        llContainerThree.setLayoutParams(layoutParams);

        tvDrivingSchoolStatus = (TextView) findViewById(R.id.treasure_box_tv_driving_school_status);
        tvCoachStatus = (TextView) findViewById(R.id.treasure_box_tv_coach_status);
        treasureNewMsgFlag = findViewById(R.id.treasure_box_new_msg_flag);
    }

    private void setListener() {
        int[] ids = {R.id.treasure_box_ll_driving_school, R.id.treasure_box_ll_coach,
                R.id.treasure_box_ll_mine,R.id.treasure_box_ll_peccancy,
                R.id.treasure_box_ll_setting,R.id.treasure_box_ll_system_msg
        };
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Login is needed for school, coach, personal zone and system messages; violation query and
     * settings open without it.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.treasure_box_ll_driving_school:
                if (!F.isLogin()) {
                    switchActivity(LoginActivity.class, null);
                } else {
                    // This break leaves the whole switch, so nothing else runs until the entry
                    // check has answered.
                    if (treasureBoxChecked==false){
                        showToast("获取入驻状态中");
                        break;
                    }

                    // Managers go straight to management. Others first fetch their latest
                    // application, and disposeResult picks the screen.
                    if (canManageSchool) {
                        switchActivity(DrivingSchoolManagementActivity.class, null);
                    } else {
                        //加载最近一次申请的状态 , init界面
                        loadData(API.DRIVING_SCHOOL_ENTERING_INFO_GET,true);
                    }
                }
                break;
            case R.id.treasure_box_ll_coach:
                if (!F.isLogin()) {
                    switchActivity(LoginActivity.class, null);
                } else {
                    if (treasureBoxChecked==false){
                        showToast("获取入驻状态中");
                        break;
                    }

                    if (canManageCoach){
                        switchActivity(CoachManagementActivity.class, null);
                    } else {
                        loadData(API.COACH_ENTERING_INFO_GET,true);
                    }
                }
                break;
            case R.id.treasure_box_ll_mine:
                if (!F.isLogin()) {
                    switchActivity(LoginActivity.class, null);
                } else {
                    switchActivity(MyZoneActivity.class, null);
                }
                break;
            case R.id.treasure_box_ll_peccancy:
                switchActivity(WzQueryActivity.class, null);
                break;
            case R.id.treasure_box_ll_setting:
                switchActivity(SettingActivity.class, null);
                break;
            case R.id.treasure_box_ll_system_msg:
                if(!F.isLogin()){
                    switchActivity(LoginActivity.class, null);
                } else {
                    switchActivity(SystemMsgActivity.class, null);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both calls run here and in onHiddenChanged, because showing a hidden fragment does not
        // call onResume.
        if (F.isLogin()) {
            loadData(API.TREASURE_BOX_CHECK,false);
            loadData(API.SYS_MSG_UNREAD_CNT, false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment becomes visible again and a user is logged in.
        if (hidden==false&&F.isLogin()){
            loadData(API.TREASURE_BOX_CHECK,false);
            loadData(API.SYS_MSG_UNREAD_CNT, false);
        }
    }

    @Override
    protected void disposeResult(API api, String resultJson) {
        // A null result gets no toast and no navigation here, and the stored flags are kept.
        if (resultJson==null){
            return;
        }

        switch (api){
            case TREASURE_BOX_CHECK:
                ResultTreasureBoxCheck resultTreasureBoxCheck=fromJson(resultJson,ResultTreasureBoxCheck.class);
                // On failure the flags and tile texts keep their previous values.
                if (resultTreasureBoxCheck.isSuccess()){
                    treasureBoxChecked=true;
                    canManageCoach=resultTreasureBoxCheck.getData().isCanManageCoach();
                    canManageSchool=resultTreasureBoxCheck.getData().isCanManageSchool();

                    tvCoachStatus.setText(canManageCoach?"教练管理":"教练入驻");
                    tvDrivingSchoolStatus.setText(canManageSchool?"驾校管理":"驾校入驻");
                } else {
                    showToast(resultTreasureBoxCheck.getFriendlyMessage());
                }
                break;
            case COACH_ENTERING_INFO_GET:
                ResultGetCoachEnteringInfo resultGetCoachEnteringInfo=
                        fromJson(resultJson, ResultGetCoachEnteringInfo.class);
                if (resultGetCoachEnteringInfo.isSuccess()){
                    CoachEnteringInfo coachEnteringInfo=
                            resultGetCoachEnteringInfo.getData();
                    // Null data means no application was ever filed, so the settle form opens.
                    if (coachEnteringInfo==null){
                        //未填写入驻信息  跳转填写列表界面
                        switchActivity(CoachSettleActivity.class, null);
                        break;
                    }

                    int auditStatus=coachEnteringInfo.getAuditStatus();
                    // 1 shows the reviewing screen, 2 the refused screen with the record attached,
                    // 3 management. Any other value leads to no navigation.
                    switch (auditStatus){
                        case 1:
                            switchActivity(EnteringInfoReviewingActivity.class, null);
                            break;
                        case 2:
                            Bundle mBundle=new Bundle();
                            // The refused screen receives the coach record under this key; the
                            // school branch below uses "school_entering_info".
                            mBundle.putParcelable("coach_entering_info",coachEnteringInfo);
                            switchActivity(EnteringInfoRefusedActivity.class,mBundle);
                            break;
                        case 3:
                            switchActivity(CoachManagementActivity.class,null);
                            break;
                    }
                } else {
                    showToast(resultGetCoachEnteringInfo.getFriendlyMessage());
                }
                break;
            case DRIVING_SCHOOL_ENTERING_INFO_GET:
                ResultGetDrivingSchoolEnteringInfo resultGetDrivingSchoolEnteringInfo=
                        fromJson(resultJson, ResultGetDrivingSchoolEnteringInfo.class);
                if (resultGetDrivingSchoolEnteringInfo.isSuccess()){
                    DrivingSchoolEnteringInfo drivingSchoolEnteringInfo=
                            resultGetDrivingSchoolEnteringInfo.getData();
                    if (drivingSchoolEnteringInfo==null){
                        switchActivity(DrivingSchoolSettleActivity.class, null);
                        break;
                    }

                    int auditStatus=drivingSchoolEnteringInfo.getAuditStatus();
                    switch (auditStatus){
                        case 1:
                            switchActivity(EnteringInfoReviewingActivity.class, null);
                            break;
                        case 2:
                            Bundle mBundle=new Bundle();
                            mBundle.putParcelable("school_entering_info",drivingSchoolEnteringInfo);
                            switchActivity(EnteringInfoRefusedActivity.class,mBundle);
                            break;
                        case 3:
                            switchActivity(DrivingSchoolManagementActivity.class,null);
                            break;
                    }
                } else {
                    showToast(resultGetDrivingSchoolEnteringInfo.getFriendlyMessage());
                }
                break;
            case SYS_MSG_UNREAD_CNT:
                ResultGetSysMsgUnreadCnt resultGetSysMsgUnreadCnt=
                        fromJson(resultJson, ResultGetSysMsgUnreadCnt.class);
                if (resultGetSysMsgUnreadCnt.isSuccess()){
                    // The count is not applied to the view directly. It is posted, and this
                    // fragment picks it up in onEventMainThread along with any other subscriber.
                    EventBus.getDefault().
                            post(new TreasureNewMsgEvent(resultGetSysMsgUnreadCnt.getData().hasNewMsg()));
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy, so events still arrive while the fragment is
        // hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus finds this method by its name and delivers it on the main thread; renaming it stops
     * delivery. INVISIBLE keeps the flag's layout space.
     */
    public void onEventMainThread(TreasureNewMsgEvent messageEvent){
        treasureNewMsgFlag.setVisibility(messageEvent.isHasNewMsg()?View.VISIBLE:View.INVISIBLE);
    }

    @Override
    protected void onRefreshContent() {
        // Pull-to-refresh only repeats the entry check, not the unread-message count.
        loadData(API.TREASURE_BOX_CHECK,false);
    }
}
