package com.vallazo.weclub.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.vallazo.common.view.materialloadingprogressbar.CircleProgressBar;
import com.vallazo.common.view.waterdroplistview.WaterDropListView;
import com.vallazo.weclub.R;
import com.vallazo.weclub.activity.ChatActivity;
import com.vallazo.weclub.activity.FriendSearchActivity;
import com.vallazo.weclub.activity.NewFriendsActivity;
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

public class FriendContactsFragment extends DataLoadFragment implements View.OnClickListener, WaterDropListView.IWaterDropListViewListener, AdapterView.OnItemClickListener {
    private View content;
    private WaterDropListView mFriendsListView;
    private CircleProgressBar mCircleProgressBar;
    private View emptyView;
    private List<Friend> friendList;
    private FriendsAdapter friendsAdapter;
    private TextView tvUnreadReqCnt;
    private EditText friendSearchInput;
    private Long userId;
    private String memberNum;
    private View separator_line;
    private String takenId = "";

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_contacts;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {
        content = findViewById(R.id.my_friends_content);
        tvUnreadReqCnt = (TextView) findViewById(R.id.my_friends_tv_unread_req_cnt);
        friendList = new ArrayList<>();
        friendsAdapter = new FriendsAdapter(getActivity(), friendList);
        mFriendsListView = (WaterDropListView) findViewById(R.id.my_friends_listview);
        mFriendsListView.setPullRefreshEnable(false);
        mFriendsListView.setPullLoadEnable(false);
        mFriendsListView.setAdapter(friendsAdapter);
        mCircleProgressBar = (CircleProgressBar) findViewById(R.id.my_friends_progressbar);
        emptyView = findViewById(R.id.my_friends_empty);
        friendSearchInput = (EditText) findViewById(R.id.friend_search_et_input);
        separator_line = findViewById(R.id.new_friends_separate_line);

    }

    private void setListener() {
        int[] resIds = new int[]{R.id.my_friends_btn_back, R.id.addlianxiren, R.id.button_friend_search};
        for (int i : resIds)
            findViewById(i).setOnClickListener(this);

        mFriendsListView.setWaterDropListViewListener(this);
        mFriendsListView.setOnItemClickListener(this);
    }

    public void onClick(View v) {
        Class cls = null;
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.button_friend_search:
                memberNum = friendSearchInput.getText().toString().trim();
                if (TextUtils.isEmpty(memberNum)) {
                    showToast("请输入会员号");
                    return;
                }
                try {
                    userId = Long.parseLong(memberNum) - 10000000;
                } catch (NumberFormatException e) {
                    showToast("没有搜索到该用户");
                    return;
                }
                loadData(API.GET_PROFILE, false);
                break;
            case R.id.my_friends_btn_back:
                getActivity().onBackPressed();
                break;
            case R.id.addlianxiren:
                cls = NewFriendsActivity.class;
                break;
            default:
                break;
        }
        if (cls != null)
            switchActivity(cls, bundle);
    }

    public void onRefresh() {
        takenId = ""; //刷新则从重新开始加载
        loadData(API.GET_FRIEND_LIST, false);
    }

    public void onLoadMore() {
        loadData(API.GET_FRIEND_LIST, false);
    }


    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case GET_FRIEND_LIST:
                param.addParam("takenId", takenId);
                param.addParam("takeCount", TAKE_COUNT);
                break;
            case GET_PROFILE:
                param.addParam("userId", userId);
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        if (takenId.equals("")) {
            mFriendsListView.stopRefresh();
        } else {
            mFriendsListView.stopLoadMore();
        }
        mCircleProgressBar.setVisibility(View.INVISIBLE);
        if (result == null)
            return;
        switch (api) {
            case GET_FRIEND_LIST:
                ResultGetFriends resultGetFriends = fromJson(result, ResultGetFriends.class);
                if (resultGetFriends.isSuccess()) {
                    content.setVisibility(View.VISIBLE);
                    if (takenId.equals("")) {
                        friendList.clear();
                    }

                    List<Friend> newList = resultGetFriends.getData().getFriends();


                    if (newList.size() > 0) {
                        friendList.addAll(newList);
                        //最后一条分割线处理
                        separator_line.setVisibility(View.VISIBLE);
                        mFriendsListView.setDividerHeight((int) getResources().getDimension(R.dimen.y1));

                    }
                    if (newList.size() == 0) {
                        separator_line.setVisibility(View.GONE);
                        mFriendsListView.setDividerHeight(0);
                    }
                    mFriendsListView.setPullRefreshEnable(friendList.size() > 0);
                    mFriendsListView.setPullLoadEnable(newList.size() == TAKE_COUNT);
                    friendsAdapter.notifyDataSetChanged();

                    emptyView.setVisibility(friendList.size() > 0 ? View.INVISIBLE : View.VISIBLE);

                    takenId = resultGetFriends.getData().getTakenId();
                }
                break;
            case GET_FRIEND_UNREAD_REQ_CNT:
                ResultUnreadReqCnt resultUnreadReqCnt = fromJson(result, ResultUnreadReqCnt.class);
                if (resultUnreadReqCnt.isSuccess()) {
                    ResultUnreadReqCnt.Data data = resultUnreadReqCnt.getData();
                    tvUnreadReqCnt.setVisibility(data.getUnreadReqCnt() > 0 ? View.VISIBLE : View.INVISIBLE);
                    tvUnreadReqCnt.setText(data.getUnreadReqCntTxt());
                }
                break;
            //根据会员号查询用户
            case GET_PROFILE:
                ResultGetProfile resultGetProfile = fromJson(result, ResultGetProfile.class);
                if (!resultGetProfile.isSuccess()) {
                    showToast(resultGetProfile.getFriendlyMessage());
                    return;
                }
                User user = resultGetProfile.getData();
                if (user == null) {
                    showToast("没有搜索到该用户");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putLong("USERID", userId);
                bundle.putString("NAME", user.getName());
                bundle.putString("REGION", user.getCityName());
                bundle.putString("IMG_AVATAR", user.getAvatar());
                switchActivity(FriendSearchActivity.class, bundle);
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Friend friend = friendList.get(position - 1);
        Bundle bundle = new Bundle();
        bundle.putLong("friend_user_id", friend.getUserId());
        bundle.putString("friend_name", friend.getName());
        switchActivity(ChatActivity.class, bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData(API.GET_FRIEND_UNREAD_REQ_CNT, false);
        takenId = "";
        loadData(API.GET_FRIEND_LIST, false);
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

    /**
     * 刷新好友回调
     */
    public void onEventMainThread(FriendsRefreshEvent friendsRefreshEvent) {
        onRefresh();
    }
}
