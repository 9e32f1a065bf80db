/*
 * Shows incoming friend requests in a pull-to-refresh list and lets the user accept them. Each
 * request goes through the inherited loadData, which calls back into initParams to fill the
 * request and disposeResult to handle the reply. The takenId cursor and handledPos carry state
 * between a request and its reply: takenId chooses between a fresh first page and the next page,
 * and handledPos names the row being accepted. Accepting removes the row locally and posts a
 * FriendsRefreshEvent on the default EventBus.
 */
package com.vallazo.weclub.activity;

import android.view.View;

import com.vallazo.common.view.materialloadingprogressbar.CircleProgressBar;
import com.vallazo.common.view.waterdroplistview.WaterDropListView;
import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.NewFriendsAdapter;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.Friend;
import com.vallazo.weclub.model.FriendsRefreshEvent;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.result.Result;
import com.vallazo.weclub.result.ResultGetFriends;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NewFriendsActivity extends DataLoadActivity implements View.OnClickListener,
        NewFriendsAdapter.OnNewFriendActionListener, WaterDropListView.IWaterDropListViewListener {

    private WaterDropListView mFriendsListView;
    private CircleProgressBar mCircleProgressBar;
    private NewFriendsAdapter friendsAdapter;
    private List<Friend> friendList;
    /**
     * Paging cursor returned by the server with each page; the empty string means the next request
     * fetches the first page and replaces the list instead of appending to it.
     */
    private String takenId = "";
    /**
     * Position of the request being accepted, set before the AGREE_FRIEND call so initParams can
     * read its user id and disposeResult can remove that row.
     */
    private int handledPos;
    private View emptyView;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_new_friends;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        loadData(API.GET_FRIEND_REQ_LIST, false);
    }

    private void initView() {
        friendList = new ArrayList<Friend>();
        friendsAdapter = new NewFriendsAdapter(this, friendList);
        mFriendsListView = (WaterDropListView) findViewById(R.id.new_friends_listview);
        // Both pull gestures stay off until the first page arrives; disposeResult turns them on
        // depending on what came back.
        mFriendsListView.setPullRefreshEnable(false);
        mFriendsListView.setPullLoadEnable(false);
        mFriendsListView.setAdapter(friendsAdapter);
        mCircleProgressBar = (CircleProgressBar) findViewById(R.id.new_friends_progressbar);
        emptyView = findViewById(R.id.new_friends_empty);
    }

    private void setListener() {
        int[] resIds = new int[] {
                R.id.new_friends_btn_back
        };
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        mFriendsListView.setWaterDropListViewListener(this);
        friendsAdapter.setOnNewFriendActionListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_friends_btn_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Clearing the cursor turns the next reply into a first page, so the list is cleared
        // rather than appended to.
        takenId = "";
        loadData(API.GET_FRIEND_REQ_LIST, false);
    }

    @Override
    public void onLoadMore() {
        // The cursor is left as is, so the server returns the page after the one already shown.
        loadData(API.GET_FRIEND_REQ_LIST, false);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case GET_FRIEND_REQ_LIST:
                // The cursor and page size go with every list request; the server's reply supplies
                // the cursor for the following page.
                param.addParam("takenId", takenId);
                param.addParam("takeCount", TAKE_COUNT);
                break;
            case AGREE_FRIEND:
                // Relies on handledPos having been set by onAgreeFriend just before this request.
                param.addParam("friendUserId", friendList.get(handledPos).getUserId());
                break;
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // The cursor still holds its value from before the reply, so an empty one marks a refresh
        // and anything else a load-more. The spinner is hidden even when the response is null.
        if (takenId.equals("")) mFriendsListView.stopRefresh();
        else mFriendsListView.stopLoadMore();
        mCircleProgressBar.setVisibility(View.INVISIBLE);
        if (response != null) {
            switch (api) {
                case GET_FRIEND_REQ_LIST:
                    ResultGetFriends resultGetFriends = fromJson(response, ResultGetFriends.class);
                    if (resultGetFriends.isSuccess()) {
                        friendsAdapter.notifyDataSetChanged();
                        if (takenId.equals("")) {
                            friendList.clear();
                        }
                        List<Friend> newList = resultGetFriends.getData().getFriends();
                        if (newList.size() > 0) {
                            friendList.addAll(newList);
                        } else {
                            if (!takenId.equals("")) showToast(R.string.no_more_data);
                        }
                        // Refresh needs at least one row. Load-more stays on only while a full
                        // page of TAKE_COUNT arrives; a shorter page means nothing is left to
                        // fetch.
                        mFriendsListView.setPullRefreshEnable(friendList.size() > 0);
                        mFriendsListView.setPullLoadEnable(newList.size() == TAKE_COUNT);
                        friendsAdapter.notifyDataSetChanged();
                        emptyView.setVisibility(friendList.size() > 0 ? View.INVISIBLE : View.VISIBLE);
                        // Stored last, after the checks above have used the old cursor to tell a
                        // refresh from a load-more.
                        takenId = resultGetFriends.getData().getTakenId();
                    }
                    break;
                case AGREE_FRIEND:
                    Result resultAgreeFriend = fromJson(response, Result.class);
                    showToast(resultAgreeFriend.getFriendlyMessage());
                    if (resultAgreeFriend.isSuccess()) {
                        // Removal uses the stored position, so it assumes the list has not been
                        // reordered or refreshed since the accept was tapped.
                        friendList.remove(handledPos);
                        friendsAdapter.notifyDataSetChanged();
                        emptyView.setVisibility(friendList.size() > 0 ? View.INVISIBLE : View.VISIBLE);
                        EventBus.getDefault().post(new FriendsRefreshEvent());
                    }
                default:
                    break;
            }
        }
    }

    @Override
    public void onAgreeFriend(int position) {
        // Stored before loadData because initParams reads it while building the request.
        handledPos = position;
        loadData(API.AGREE_FRIEND, true);
    }
}
