package com.vallazo.weclub.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.vallazo.common.view.materialloadingprogressbar.CircleProgressBar;
import com.vallazo.common.view.waterdroplistview.WaterDropListView;
import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.FriendsAdapter;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.Friend;
import com.vallazo.weclub.model.FriendsRefreshEvent;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.model.User;
import com.vallazo.weclub.result.ResultGetFriends;
import com.vallazo.weclub.result.ResultGetProfile;
import com.vallazo.weclub.result.ResultUnreadReqCnt;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Friend list paged ten at a time, with a badge for unread friend requests and a search by member
 * number. It stays subscribed to FriendsRefreshEvent from creation to destruction, so the list can
 * be reloaded while another screen is on top.
 */
public class MyFriendsActivity extends DataLoadActivity implements View.OnClickListener, WaterDropListView.IWaterDropListViewListener, AdapterView.OnItemClickListener
{
    private WaterDropListView mFriendsListView;
    private CircleProgressBar mCircleProgressBar;
    private FriendsAdapter friendsAdapter;
    private List<Friend> friendList;
    /**
     * An empty string means the next list request asks for the first page. disposeResult also uses
     * it to choose between stopRefresh and stopLoadMore, and to decide whether to clear the list.
     */
    private String takenId = "";
    private View content;
    private View emptyView;
    private TextView tvUnreadReqCnt;

    private EditText friendSearchInput;

    private Long userId;
    private String memberNum;

    @Override
    protected int getLayoutResID()
    {
        return R.layout.activity_my_friends;
    }

    @Override
    protected void init()
    {
        initView();
        setListener();
    }

    private void initView()
    {
        content = findViewById(R.id.my_friends_content);
        tvUnreadReqCnt = (TextView)findViewById(R.id.my_friends_tv_unread_req_cnt);
        friendList = new ArrayList<>();
        friendsAdapter = new FriendsAdapter(this, friendList);
        mFriendsListView = (WaterDropListView)findViewById(R.id.my_friends_listview);
        mFriendsListView.setPullLoadEnable(false);
        mFriendsListView.setAdapter(friendsAdapter);

        mCircleProgressBar = (CircleProgressBar)findViewById(R.id.my_friends_progressbar);
        emptyView = findViewById(R.id.my_friends_empty);

        friendSearchInput = (EditText)findViewById(R.id.friend_search_et_input);
    }

    private void setListener()
    {
        int[] resIds = new int[]{R.id.my_friends_btn_back, R.id.my_friends_btn_new_friends ,R.id.button_friend_search};
        for (int id : resIds)
        {
            findViewById(id).setOnClickListener(this);
        }

        mFriendsListView.setWaterDropListViewListener(this);
        mFriendsListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.my_friends_btn_back:
                onBackPressed();
                break;
            case R.id.button_friend_search:
                memberNum = friendSearchInput.getText().toString().trim();

                if(TextUtils.isEmpty(memberNum)){
                    showToast("请输入会员号");
                }else{
                    // member number shown to users is the user id offset by 10000000
                    try {
                        userId =  Long.parseLong(memberNum) - 10000000L;
                    } catch (NumberFormatException e) {
                        // No member has a number that is not a plain decimal long.
                        showToast("没有搜索到该用户");
                        break;
                    }
                    // For example, member number 10000123 becomes user id 123. userId is read
                    // again in initParams and when the profile arrives.
                    loadData(API.GET_PROFILE, false);
                }

                break;
            case R.id.my_friends_btn_new_friends:
                switchActivity(NewFriendsActivity.class, null);
                break;

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // position is offset by the list header
        Friend friend = friendList.get(position - 1);
        Bundle bundle = new Bundle();
        bundle.putLong("friend_user_id", friend.getUserId());
        bundle.putString("friend_name", friend.getName());
        switchActivity(ChatActivity.class, bundle);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        loadData(API.GET_FRIEND_UNREAD_REQ_CNT, false);
        // Reset before loading so the reload fetches the first page and its response replaces the
        // list instead of appending to it.
        takenId = "";
        loadData(API.GET_FRIEND_LIST, false);
    }

    @Override
    public void onRefresh()
    {
        takenId = "";
        loadData(API.GET_FRIEND_LIST, false);
    }

    @Override
    public void onLoadMore()
    {
        // Keeps the takenId returned by the last page, so this fetches the page after it.
        loadData(API.GET_FRIEND_LIST, false);
    }

    @Override
    protected void initParams(MParam param)
    {
        switch (param.getApi())
        {
            case GET_FRIEND_LIST:
                param.addParam("takenId", takenId);
                // The page size must match the size check in disposeResult that turns load-more
                // on.
                param.addParam("takeCount", TAKE_COUNT);
                break;

            case GET_PROFILE:
                param.addParam("userId", userId);
                break;

            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response)
    {
        // This runs for every response, including the unread count and profile, not only the list.
        if (takenId.equals(""))
        {
            mFriendsListView.stopRefresh();
        }
        else
        {
            mFriendsListView.stopLoadMore();
        }
        // Hidden even when the response is null.
        mCircleProgressBar.setVisibility(View.INVISIBLE);
        if (response != null)
        {
            switch (api)
            {
                case GET_FRIEND_LIST:
                    ResultGetFriends resultGetFriends = fromJson(response, ResultGetFriends.class);
                    if (resultGetFriends.isSuccess())
                    {
                        content.setVisibility(View.VISIBLE);
                        // A first page replaces the list; later pages append to it.
                        if (takenId.equals(""))
                        {
                            friendList.clear();
                        }
                        List<Friend> newList = resultGetFriends.getData().getFriends();
                        if (newList.size() > 0)
                        {
                            friendList.addAll(newList);
                        }
                        mFriendsListView.setPullRefreshEnable(friendList.size() > 0);
                        // Only a full page of 10 leaves load-more on. For 23 friends the pages are
                        // 10, 10 and 3, and load-more turns off after the 3. With exactly 20, a
                        // third request returns 0 and turns it off.
                        mFriendsListView.setPullLoadEnable(newList.size() == TAKE_COUNT);
                        friendsAdapter.notifyDataSetChanged();
                        emptyView.setVisibility(friendList.size() > 0 ? View.INVISIBLE : View.VISIBLE);
                        // Stored last, so the checks above still see the cursor the request was
                        // sent with.
                        takenId = resultGetFriends.getData().getTakenId();
                    }
                    break;

                case GET_FRIEND_UNREAD_REQ_CNT:
                    ResultUnreadReqCnt resultUnreadReqCnt = fromJson(response, ResultUnreadReqCnt.class);
                    if (resultUnreadReqCnt.isSuccess())
                    {
                        ResultUnreadReqCnt.Data data = resultUnreadReqCnt.getData();
                        // The text is set even when the badge is hidden for a count of 0.
                        tvUnreadReqCnt.setVisibility(data.getUnreadReqCnt() > 0 ? View.VISIBLE : View.INVISIBLE);
                        tvUnreadReqCnt.setText(data.getUnreadReqCntTxt());
                    }
                    break;

                case GET_PROFILE:
                    ResultGetProfile resultGetProfile = fromJson(response, ResultGetProfile.class);
                    if (!resultGetProfile.isSuccess()) {
                        showToast(resultGetProfile.getFriendlyMessage());
                    }
                    else
                    {
                        User user = resultGetProfile.getData();
                        // A successful response with no data means no user has that id.
                        if(user == null){
                            showToast("没有搜索到该用户");
                            return;
                        }

                        Bundle bundle = new Bundle();
                        // Passes the id computed from the member number, not a field of the
                        // returned user.
                        bundle.putLong("USERID", userId);                  //主键ID
                        bundle.putString("NAME", user.getName());                //用户姓名
                        bundle.putString("REGION", user.getCityName());         //用户所在城市
                        bundle.putString("IMG_AVATAR", user.getAvatar());
                        switchActivity(FriendSearchActivity.class, bundle);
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
        // Register as a subscriber
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Must stay paired with the register call in onCreate.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread, so it can reload the list directly.
     */
    public void onEventMainThread(FriendsRefreshEvent event) {
        onRefresh();
    }
}
