package com.vallazo.weclub.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.activity.LoginActivity;
import com.vallazo.weclub.activity.PublishTopicActivity;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.TreasureNewMsgEvent;
import com.vallazo.weclub.model.UserClubInfo;
import com.vallazo.weclub.result.ResultGetInitData;
import com.vallazo.weclub.result.ResultGetSysMsgUnreadCnt;

import de.greenrobot.event.EventBus;

/**
 * 社区
 */
public class CommunityFragment extends DataLoadFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private ClubsFragment clubFragment;
    private Fragment currentFragment;

    private OnSetRadioGroupVisibilityListener listener;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_community;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        loadData(API.GET_INIT_DATA, false);
    }

    private void initView() {
        clubFragment = new ClubsFragment();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.community_content_frame, clubFragment).commit();
        currentFragment = clubFragment;
    }

    private void setListener() {
        int[] ids = new int[]{
                R.id.community_btn_add,
        };
        for (int res : ids) {
            findViewById(res).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.community_btn_add:
                if (!F.isLogin()) {
                    switchActivity(LoginActivity.class, null);
                } else {
                    switchActivity(PublishTopicActivity.class, null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    private void switchContent(Fragment to) {
        if (currentFragment != null && to != null && currentFragment != to) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (!to.isAdded()) {    // 先判断是否被add过
                transaction.hide(currentFragment).add(R.id.community_content_frame, to).commit(); // 隐藏当前的fragment，add下一个到容器中
            } else {
                transaction.hide(currentFragment).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
            currentFragment = to;
        }
    }

    public void setOnSetRadioGroupVisibilityListener(OnSetRadioGroupVisibilityListener listener) {
        this.listener = listener;
    }

    public interface OnSetRadioGroupVisibilityListener {
        public void OnSetRadioGroupVisibility(boolean isVisibility, MainFragment.OnReplyLayoutActionListener replyLayoutActionListener);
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
        if (!hidden && F.isLogin()) {
            loadData(API.SYS_MSG_UNREAD_CNT, false);
        }
    }

    @Override
    protected void disposeResult(API api, String jsonResult) {
        if (jsonResult != null) {
            switch (api) {
                case GET_INIT_DATA:
                    ResultGetInitData resultGetInitData = fromJson(jsonResult, ResultGetInitData.class);
                    if (resultGetInitData.isSuccess()) {
                        F.initData = resultGetInitData.getData();
                    }
                    break;
                case SYS_MSG_UNREAD_CNT:
                    ResultGetSysMsgUnreadCnt resultGetSysMsgUnreadCnt = fromJson(jsonResult, ResultGetSysMsgUnreadCnt.class);
                    if (resultGetSysMsgUnreadCnt.isSuccess()) {
                        EventBus.getDefault().post(new TreasureNewMsgEvent(resultGetSysMsgUnreadCnt.getData().hasNewMsg()));
                    }
                    break;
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

    public void onEventMainThread(UserClubInfo userClubInfo) {
    }

    @Override
    protected void onRefreshContent() {
        loadData(API.GET_INIT_DATA, false);
    }
}
