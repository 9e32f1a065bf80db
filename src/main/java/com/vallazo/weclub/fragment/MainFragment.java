package com.vallazo.weclub.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.widget.RadioGroup;

import com.vallazo.weclub.R;
import com.vallazo.weclub.model.TreasureNewMsgEvent;

import de.greenrobot.event.EventBus;

/**
 * 主界面: the tab host behind MainActivity. Tabs switch by add-then-hide/show in main_content_frame,
 * so the tab fragments keep their state and reload in onHiddenChanged. main_tab_home_page is the
 * index tab.
 */
public class MainFragment extends CheckVersionFragment implements RadioGroup.OnCheckedChangeListener,
        HomePageFragment.OnSetRadioGroupVisibilityListener, CommunityFragment.OnSetRadioGroupVisibilityListener {

    private RadioGroup tabRg;
    /**
     * tab id → its fragment, created on the first selection of the tab
     */
    private SparseArray<Fragment> tabFragments = new SparseArray<Fragment>();
    private Fragment currentFragment;

    /**
     * Set by a child's reply bar through OnSetRadioGroupVisibility
     */
    private OnReplyLayoutActionListener replyLayoutActionListener;
    private boolean isReplyLayoutShown;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_main;
    }

    @Override
    protected void init() {
        tabRg = (RadioGroup) findViewById(R.id.main_tab_rg);
        tabRg.setOnCheckedChangeListener(this);
        // The index tab is checked in the layout, which fires no change, so it is shown here.
        switchContent(getTabFragment(R.id.main_tab_home_page));
        checkVersion();
    }

    /**
     * Creates the fragment of a tab: main_tab_home_page → HomePageFragment, main_tab_prepare_exam →
     * PrepareExamFragment, main_tab_friend_school → DrivingSchoolFragment, main_tab_community →
     * CommunityFragment, main_tab_dating_car → DatingCarFragment, main_tab_treasure_box →
     * TreasureBoxFragment. HomePageFragment and CommunityFragment get this fragment as their
     * OnSetRadioGroupVisibilityListener.
     */
    private Fragment createTabFragment(int tabId) {
        switch (tabId) {
            case R.id.main_tab_dating_car:
                return new DatingCarFragment();
            case R.id.main_tab_home_page:
                HomePageFragment homePageFragment = new HomePageFragment();
                homePageFragment.setOnSetRadioGroupVisibilityListener(this);
                return homePageFragment;
            case R.id.main_tab_prepare_exam:
                return new PrepareExamFragment();
            case R.id.main_tab_friend_school:
                return new DrivingSchoolFragment();
            case R.id.main_tab_community:
                CommunityFragment communityFragment = new CommunityFragment();
                communityFragment.setOnSetRadioGroupVisibilityListener(this);
                return communityFragment;
            case R.id.main_tab_treasure_box:
                return new TreasureBoxFragment();
            default:
                return null;
        }
    }

    private Fragment getTabFragment(int tabId) {
        Fragment fragment = tabFragments.get(tabId);
        if (fragment == null) {
            fragment = createTabFragment(tabId);
            tabFragments.put(tabId, fragment);
        }
        return fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switchContent(getTabFragment(checkedId));
    }

    /**
     * fragment切换: add on the first show, then hide/show
     */
    private void switchContent(Fragment to) {
        if (to == null || to == currentFragment)
            return;
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (currentFragment != null)
            ft.hide(currentFragment);
        if (!to.isAdded())
            ft.add(R.id.main_content_frame, to);
        else
            ft.show(to);
        ft.commit();
        currentFragment = to;
    }

    /**
     * A child's reply bar opens (visibility false) or closes (true): the tab bar makes room for it.
     */
    public void OnSetRadioGroupVisibility(boolean visibility, OnReplyLayoutActionListener listener) {
        tabRg.setVisibility(visibility ? View.VISIBLE : View.GONE);
        replyLayoutActionListener = listener;
        isReplyLayoutShown = !visibility;
    }

    public boolean isReplyLayoutShown() {
        return isReplyLayoutShown;
    }

    public void hideReplyLayout() {
        if (isReplyLayoutShown && replyLayoutActionListener != null)
            replyLayoutActionListener.hideReplyLayout();
    }

    /**
     * 当前是否不是主页面
     */
    public boolean isCurrentIsNotIndex() {
        return tabRg != null && tabRg.getCheckedRadioButtonId() != R.id.main_tab_home_page;
    }

    /**
     * 返回主页面
     */
    public void switch2Index() {
        if (tabRg != null)
            tabRg.check(R.id.main_tab_home_page);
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
     * 宝库tab上的新消息红点, as the tabs post it after SYS_MSG_UNREAD_CNT
     */
    public void onEventMainThread(TreasureNewMsgEvent event) {
        findViewById(R.id.main_tab_treasure_box_new_msg_flag).setVisibility(event.isHasNewMsg() ? View.VISIBLE : View.INVISIBLE);
    }

    public interface OnReplyLayoutActionListener {
        void hideReplyLayout();
    }
}
