/*
 * Shows another user's profile page: on start it reads the user id from the intent, builds a
 * pull-to-zoom header, and requests both the user's club summary and their blacklist setting. Each
 * request goes through loadData, and then initParams fills its parameters and disposeResult
 * handles its reply, both switching on the same API value. The club summary fills the header and
 * sets user, which the click handler needs before it opens the clubs, topics or profile pages or
 * the chat screen, passing user_id and gender. The blacklist checkbox, the action sheet and
 * isShieldUser share one state: checking asks for confirmation, and confirmed or unchecked changes
 * are posted with USER_SHIEDINGCONFIG_POST.
 */
package com.vallazo.weclub.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.meg7.widget.CustomShapeImageView;
import com.vallazo.common.util.ImageLoaderUtil;
import com.vallazo.common.view.alertview.AlertView;
import com.vallazo.common.view.alertview.OnItemClickListener;
import com.vallazo.common.view.pulltozoomview.PullToZoomScrollViewEx;
import com.vallazo.weclub.R;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.model.User;
import com.vallazo.weclub.model.UserClubInfo;
import com.vallazo.weclub.model.UserShiedingConfig;
import com.vallazo.weclub.result.Result;
import com.vallazo.weclub.result.ResultGetUserClubInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ZoneActivity extends DataLoadActivity implements View.OnClickListener, OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    private Button mBtnAddFriend;
    private CustomShapeImageView mImgAvatar;
    private TextView mTvName;
    private TextView mTvMemberNum;
    private TextView mTvTotalClubsCnt;
    private TextView mTvTotalTopicsCnt;

    private CheckBox mCbBlackList;
    private AlertView mAlertView;
    /**
     * Blacklist flag sent as blackUser; it is set before each post and reverted when a post fails.
     */
    private boolean isShieldUser = false;

    /**
     * Target user from the user_id extra; every request parameter in initParams uses this value,
     * not user.getUserId().
     */
    private long userId;
    private UserClubInfo userClubInfo;
    private User user;

    /**
     * Image options built once in initView and reused whenever the avatar is displayed.
     */
    private DisplayImageOptions options;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_zone;
    }

    @Override
    protected void init() {
        // Extras are read first because initParams sends userId with each request started below.
        loadExtraData();
        initView();
        setListener();

        // Only a successful GET_USER_CLUB_INFO response sets user; until then onClick serves only
        // the back button.
        loadData(API.GET_USER_CLUB_INFO, true);
        loadData(API.GET_USER_SHIEDINGCONFIG, false);

    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getLong gives 0 when the key is absent.
            userId = bundle.getLong("user_id");
        }
    }

    private void initView() {
        // The default avatar appears while loading, for an empty URI and on failure; RGB_565
        // stores two bytes per pixel with no alpha, half the memory of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_avatar_default)
                .showImageForEmptyUri(R.mipmap.ic_avatar_default)
                .showImageOnFail(R.mipmap.ic_avatar_default)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) findViewById(R.id.zone_scroll_view);
        // The three views are inflated without a parent and handed to the scroll view as its
        // header, zoomable part and scrolling content.
        View headView = LayoutInflater.from(this).inflate(R.layout.zone_head_view, null, false);
        View zoomView = LayoutInflater.from(this).inflate(R.layout.zone_zoom_view, null, false);
        View contentView = LayoutInflater.from(this).inflate(R.layout.zone_content_view, null, false);
        scrollView.setHeaderView(headView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);

        // Activity.findViewById searches only the attached hierarchy, so these lookups come after
        // the set calls that give the inflated views to the scroll view.
        mImgAvatar = (CustomShapeImageView) findViewById(R.id.zone_img_avatar);

        mTvName = (TextView) findViewById(R.id.zone_tv_name);
        mTvMemberNum = (TextView) findViewById(R.id.zone_tv_member_num);

        mTvTotalClubsCnt = (TextView) findViewById(R.id.zone_tv_total_clubs_cnt);
        mTvTotalTopicsCnt = (TextView) findViewById(R.id.zone_tv_total_topics_cnt);

        mBtnAddFriend = (Button) findViewById(R.id.zone_btn_add_friend);

        mCbBlackList = (CheckBox) findViewById(R.id.zone_content_blacklist);

        String alert_info = this.getApplicationContext().getString(R.string.blacklist_info);

        // Action sheet with the blacklist warning, a cancel label and one confirm entry; this
        // activity is both its context and its item listener, so the choice arrives in
        // onItemClick.
        mAlertView = new AlertView(null, alert_info, "取消", new String[]{"确定"}, null, this, AlertView.Style.ActionSheet, this);

    }

    private void setListener() {
        // Each id must resolve to a view, or findViewById returns null and this loop throws.
        int[] resIds = {R.id.zone_btn_back, R.id.zone_rl_clubs, R.id.zone_rl_topics, R.id.zone_rl_profile, R.id.zone_btn_add_friend};

        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }

        mCbBlackList.setOnCheckedChangeListener(this);

    }

    @Override
    public void onClick(View v) {
        if (user == null) {
            if (v.getId() == R.id.zone_btn_back) onBackPressed();
            return;
        }
        Class cls = null;
        // The bundle carries user_id and gender, which ZoneClubsActivity reads in its
        // loadExtraData; every target opened below gets the same pair.
        Bundle bundle = new Bundle();
        bundle.putLong("user_id", user.getUserId());
        bundle.putInt("gender", user.getGender());


        switch (v.getId()) {
            case R.id.zone_btn_back:
                onBackPressed();
                return;
            case R.id.zone_rl_clubs:
                cls = ZoneClubsActivity.class;
                break;
            case R.id.zone_rl_topics:
                cls = ZoneTopicsActivity.class;
                break;
            case R.id.zone_rl_profile:
                cls = ZoneProfileActivity.class;
                break;
            case R.id.zone_btn_add_friend:
                // For a friend the button opens the chat with the friend's id and name; otherwise
                // it sends a friend request and opens nothing, since cls stays null.
                if (user.isFriend()) {
                    bundle.putLong("friend_user_id", user.getUserId());
                    bundle.putString("friend_name", user.getName());
                    cls = ChatActivity.class;
                } else
                    loadData(user.isFriend() ? API.REMOVE_FRIEND : API.ADD_FRIEND, true);
                break;
            default:
                break;
        }

        if (cls != null) {
            switchActivity(cls, bundle);
        }
    }

    @Override
    protected void initParams(MParam param) {

        // Every request keys on userId from the extras; the post sends the current isShieldUser as
        // blackUser and always sends false for shieldSns and shieldFriend.
        switch (param.getApi()) {
            case GET_USER_CLUB_INFO:
                param.addParam("userId", userId);
                break;
            case ADD_FRIEND:
            case REMOVE_FRIEND:
                param.addParam("friendUserId", userId);
                break;

            case GET_USER_SHIEDINGCONFIG:
                param.addParam("shieldingUserId", userId);
                break;
            case USER_SHIEDINGCONFIG_POST:
                param.addParam("shieldingUserId", userId);
                param.addParam("blackUser", isShieldUser);
                param.addParam("shieldSns", false);
                param.addParam("shieldFriend", false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response is ignored for every API.
        if (response != null) {
            switch (api) {
                case GET_USER_CLUB_INFO:
                    ResultGetUserClubInfo resultGetUserClubInfo = fromJson(response, ResultGetUserClubInfo.class);
                    // On failure user stays null, so every click other than back keeps being
                    // ignored.
                    if (!resultGetUserClubInfo.isSuccess()) {
                        showToast(resultGetUserClubInfo.getFriendlyMessage());
                        return;
                    }
                    userClubInfo = resultGetUserClubInfo.getData();
                    user = userClubInfo.getUserProfile();
                    initUserClubInfo();
                    break;
                case ADD_FRIEND:
                    Result resultAddFriend = fromJson(response, Result.class);
                    if (!resultAddFriend.isSuccess()) {
                        showToast(resultAddFriend.getFriendlyMessage());
                        break;
                    }
                    // Success only confirms that the request was sent; the button text and
                    // isFriend stay as they are.
                    showToast("请求发送成功");
                    break;
                case REMOVE_FRIEND:
                    Result resultRemoveFriend = fromJson(response, Result.class);
                    showToast(resultRemoveFriend.getFriendlyMessage());
                    // The server message is shown either way; only on success do the button label
                    // and the cached friend flag go back to the add-friend state.
                    if (resultRemoveFriend.isSuccess()) {
                        mBtnAddFriend.setText("加好友");
                        user.setIsFriend(false);
                    }
                    break;
                case GET_USER_SHIEDINGCONFIG:
                    UserShiedingConfig userShiedingConfig = fromJson(response, UserShiedingConfig.class);
                    if (userShiedingConfig.isSuccess()) {
                        if (userShiedingConfig.data != null) {
                            isShieldUser = userShiedingConfig.data.blackUser;
                            // The stored setting is only shown: without the listener, opening a
                            // blocked user's zone neither asks again nor unblocks on cancel.
                            mCbBlackList.setOnCheckedChangeListener(null);
                            mCbBlackList.setChecked(isShieldUser);
                            mCbBlackList.setOnCheckedChangeListener(this);

                        }
                    }
                    break;

                case USER_SHIEDINGCONFIG_POST:
                    UserShiedingConfig postShieldConfig = fromJson(response, UserShiedingConfig.class);
                    if (!postShieldConfig.isSuccess()) {
                        // The box and the flag go back to the setting the server keeps.
                        showToast(postShieldConfig.getFriendlyMessage());
                        // Example: a confirmed block set the flag to true; a failed post makes it
                        // false and unchecks the box with the listener removed, so nothing is
                        // posted again.
                        isShieldUser = !isShieldUser;
                        mCbBlackList.setOnCheckedChangeListener(null);
                        mCbBlackList.setChecked(isShieldUser);
                        mCbBlackList.setOnCheckedChangeListener(this);
                    }
                    break;
            }
        }
    }


    private void initUserClubInfo() {
        mTvName.setText(user.getName());
        // Appending an empty string passes a String; setText(int) would read the number as a
        // resource id.
        mTvMemberNum.setText(user.getMemberNum() + "");

        ImageLoaderUtil.display(user.getAvatar(), mImgAvatar, options);
        // A count of zero hides its label with INVISIBLE, which keeps the label's layout space.
        mTvTotalClubsCnt.setVisibility(userClubInfo.getUserTotalClubCnt() > 0 ? View.VISIBLE : View.INVISIBLE);
        mTvTotalClubsCnt.setText(userClubInfo.getUserTotalClubCntTxt());
        mTvTotalTopicsCnt.setVisibility(userClubInfo.getTotalTopicCnt() > 0 ? View.VISIBLE : View.INVISIBLE);
        mTvTotalTopicsCnt.setText(userClubInfo.getTotalTopicCntTxt());
        // Friends get the send-message label, which onClick maps to the chat screen; others get
        // the add-friend label.
        mBtnAddFriend.setText(user.isFriend() ? "发消息" : "加好友");
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Checking only opens the confirmation sheet and the post waits for onItemClick;
        // unchecking clears the flag and posts blackUser false at once, which also happens when
        // the sheet is cancelled.
        if (isChecked) {
            mAlertView.show();
        } else {
            isShieldUser = false;
            loadData(API.USER_SHIEDINGCONFIG_POST, false);
        }
    }


    @Override
    public void onItemClick(Object o, int position) {
        // -1 is the cancel position of the action sheet
        if (position != -1) {
            // Case 0 is the single confirm entry; setChecked(true) on an already checked box fires
            // no change, so the sheet does not open again.
            switch (position) {
                case 0:
                    isShieldUser = true;
                    loadData(API.USER_SHIEDINGCONFIG_POST, false);
                    mCbBlackList.setChecked(isShieldUser);
                    break;
                default:
                    break;
            }
        } else {
            // Unchecking here runs onCheckedChanged(false), which posts blackUser false.
            isShieldUser = false;
            mCbBlackList.setChecked(isShieldUser);
        }
    }
}
