package com.vallazo.weclub.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class HomePageFragment extends DataLoadFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private TopicFragment topicFragment;
    private Fragment currentFragment;
    private OnSetRadioGroupVisibilityListener listener;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_home_page;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        loadData(API.GET_INIT_DATA, false);
    }

    private void initView() {
        topicFragment = new TopicFragment();
        topicFragment.setOnSetRadioGroupVisibilityListener((CommunityFragment.OnSetRadioGroupVisibilityListener) listener);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(R.id.community_content_frame, topicFragment).commit();
        currentFragment = topicFragment;
    }

    private void setListener() {
        int[] resIds = new int[]{R.id.community_btn_add};
        for (int i : resIds)
            findViewById(i).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.community_btn_add:
                if (!F.isLogin())
                    switchActivity(LoginActivity.class, null);
                else
                    switchActivity(PublishTopicActivity.class, null);
                break;
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    /**
     * fragment切换
     *
     * @param to   进来的fragment
     */
    private void switchContent(Fragment to) {
        if (currentFragment != to) {
            if (to == null || currentFragment == null)
                return;
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            if (!to.isAdded()) {    // 先判断是否被add过
                ft.hide(currentFragment).add(R.id.community_content_frame, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                ft.hide(currentFragment).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
            currentFragment = to;
        }
    }

    @Override
    protected void onRefreshContent() {
        loadData(API.GET_INIT_DATA, false);
    }

    public void setOnSetRadioGroupVisibilityListener(OnSetRadioGroupVisibilityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (F.isLogin())
            loadData(API.SYS_MSG_UNREAD_CNT, false); // 获取系统未读消息数
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && F.isLogin())
            loadData(API.SYS_MSG_UNREAD_CNT, false); // 获取系统未读消息数
    }

    @Override
    protected void disposeResult(API api, String result) {
        if (result == null)
            return;
        switch (api) {
            case GET_INIT_DATA:
                ResultGetInitData resultGetInitData = fromJson(result, ResultGetInitData.class);
                if (resultGetInitData.isSuccess())
                    F.initData = resultGetInitData.getData();
                break;
            case SYS_MSG_UNREAD_CNT:
                ResultGetSysMsgUnreadCnt resultGetSysMsgUnreadCnt = fromJson(result, ResultGetSysMsgUnreadCnt.class);
                if (resultGetSysMsgUnreadCnt.isSuccess())
                    EventBus.getDefault().post(new TreasureNewMsgEvent(resultGetSysMsgUnreadCnt.getData().hasNewMsg()));
                break;
            default:
                break;
        }
    }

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

    public interface OnSetRadioGroupVisibilityListener {
        void OnSetRadioGroupVisibility(boolean visibility, MainFragment.OnReplyLayoutActionListener onReplyLayoutActionListener);
    }


}
