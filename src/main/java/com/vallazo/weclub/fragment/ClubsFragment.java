/*
 * Hosts the club list as a child fragment in clubs_content_frame and reacts to its header. A
 * search tap opens ClubSearchActivity, and a cancelled search brings the list back into the frame.
 * currentFragment tracks which child is visible so switchContent knows what to hide.
 */
package com.vallazo.weclub.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.vallazo.weclub.R;
import com.vallazo.weclub.activity.ClubSearchActivity;
import com.vallazo.weclub.view.ClubsHeaderView;

public class ClubsFragment extends DataLoadFragment implements View.OnClickListener, ClubsHeaderView.OnSearchClickListener,ClubSearchFragment.OnCancelClickListener {

    private ClubListFragment clubListFragment;
    private ClubSearchFragment clubSearchFragment;
    private Fragment currentFragment;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_clubs;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }


    private void initView() {
        clubListFragment = new ClubListFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.clubs_content_frame, clubListFragment).commit();
        // switchContent needs a current child to hide, so the list is recorded as shown as soon as
        // it is added.
        currentFragment = clubListFragment;
    }

    private void setListener() {
        clubListFragment.setOnSearchClickListener(this); // 俱乐部首页头部搜索点击事件
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * 切换Fragment
     * @param to 目标Fragment
     */
    private void switchContent(Fragment to) {
        // Does nothing when either fragment is null or the target is already shown; a target is
        // added on its first switch and only shown afterwards, so children keep their state while
        // hidden.
        if (currentFragment != null && to != null) {
            if (currentFragment != to) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                if (!to.isAdded()) {    // 先判断是否被add过
                    transaction.hide(currentFragment).add(R.id.clubs_content_frame, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
                } else {
                    transaction.hide(currentFragment).show(to).commit(); // 隐藏当前的fragment，显示下一个
                }
                currentFragment = to;
            }
        }
    }

    @Override
    public void onSearchClick() {
        // Search runs in its own activity rather than in this frame.
        switchActivity(ClubSearchActivity.class,null);
    }

    @Override
    public void onCancelSearch() {
        switchContent(clubListFragment);
    }
}
