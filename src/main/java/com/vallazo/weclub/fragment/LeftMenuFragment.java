package com.vallazo.weclub.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meg7.widget.CustomShapeImageView;
import com.vallazo.common.util.ImageLoaderUtil;
import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.activity.LoginActivity;
import com.vallazo.weclub.activity.MyFriendsActivity;
import com.vallazo.weclub.activity.MyInteractionActivity;
import com.vallazo.weclub.activity.MyProfileActivity;
import com.vallazo.weclub.activity.SettingActivity;
import com.vallazo.weclub.activity.ZoneClubsActivity;
import com.vallazo.weclub.activity.ZoneTopicsActivity;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.model.UserClubInfo;
import com.vallazo.weclub.result.ResultGetUserClubInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.greenrobot.event.EventBus;

public class LeftMenuFragment extends DataLoadFragment implements View.OnClickListener {

    private CustomShapeImageView imgAvatar;
    private TextView tvUserName, tvTotalClubsCnt, tvTotalTopicsCnt, tvInteractionUnreadMsgCnt, tvFriendsUnreadMsgCnt;
    private DisplayImageOptions options;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_left_menu;
    }

    @Override
    protected void init() {
        initView();
        setListener();
    }

    private void initView() {

        options = new DisplayImageOptions.Builder()  // 图片默认配置
                .showImageOnLoading(R.mipmap.ic_avatar_default)     // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.ic_avatar_default)        // 空的时候显示的图片
                .showImageOnFail(R.mipmap.ic_avatar_default)             // 加载失败时显示的图片
                .cacheInMemory(true)                            // 缓存在内存
                .cacheOnDisc(true)                              // 缓存在SD卡
                .bitmapConfig(Bitmap.Config.RGB_565)            // 设置图片为565模式
                .build();

        imgAvatar = (CustomShapeImageView) findViewById(R.id.left_menu_img_avatar);
        tvUserName = (TextView) findViewById(R.id.left_menu_tv_user_name);
        tvTotalClubsCnt = (TextView) findViewById(R.id.left_menu_tv_total_clubs_cnt);
        tvTotalTopicsCnt = (TextView) findViewById(R.id.left_menu_tv_total_topics_cnt);
        tvInteractionUnreadMsgCnt = (TextView) findViewById(R.id.left_menu_tv_interaction_unread_msg_cnt);
        tvFriendsUnreadMsgCnt = (TextView) findViewById(R.id.left_menu_tv_friends_unread_msg_cnt);
    }

    private void setListener() {
        int[] resIds = new int[]{R.id.left_menu_user_name_container, R.id.left_menu_rl_my_clubs, R.id.left_menu_rl_my_topics,
                R.id.left_menu_rl_my_interaction, R.id.left_menu_rl_my_friends, R.id.left_menu_rl_my_profile, R.id.left_menu_rl_setting};
        for (int i : resIds)
            findViewById(i).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!F.isLogin() && v.getId() != R.id.left_menu_rl_setting) {
            switchActivity(LoginActivity.class, null);
            return;
        }
        Class cls = null;
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.left_menu_user_name_container:
            case R.id.left_menu_rl_my_profile:
                cls = MyProfileActivity.class;
                break;
            case R.id.left_menu_rl_my_clubs:
                cls = ZoneClubsActivity.class;
                bundle.putLong("user_id", F.mUser.getUserId());
                bundle.putInt("gender", F.mUser.getGender());
                break;
            case R.id.left_menu_rl_my_topics:
                cls = ZoneTopicsActivity.class;
                bundle.putLong("user_id", F.mUser.getUserId());
                bundle.putInt("gender", F.mUser.getGender());
                break;
            case R.id.left_menu_rl_my_interaction:
                cls = MyInteractionActivity.class;
                break;
            case R.id.left_menu_rl_my_friends:
                cls = MyFriendsActivity.class;
                break;
            case R.id.left_menu_rl_setting:
                cls = SettingActivity.class;
                break;
            default:
                break;
        }
        if (cls != null)
            switchActivity(cls, bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 初始化用户数据(头像、名字)
        ImageLoaderUtil.display(F.mUser.getAvatar(), imgAvatar, options);
        tvUserName.setText(F.isLogin() ? F.mUser.getName() : "点击登录");
        if (F.isLogin())
            loadData(API.GET_USER_CLUB_INFO, false);
        else
            setUnreadMsgCnt(new UserClubInfo());
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case GET_USER_CLUB_INFO:
                param.addParam("userId", F.mUser.getUserId());
                break;
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        if (result == null)
            return;
        switch (api) {
            case GET_USER_CLUB_INFO:
                ResultGetUserClubInfo resultGetUserClubInfo = fromJson(result, ResultGetUserClubInfo.class);
                if (resultGetUserClubInfo.isSuccess())
                    setUnreadMsgCnt(resultGetUserClubInfo.getData());
                break;
            default:
                break;
        }
    }

    /**
     * 设置无读取消息数
     */
    private void setUnreadMsgCnt(UserClubInfo userClubInfo) {
        EventBus.getDefault().post(userClubInfo);
        tvTotalClubsCnt.setVisibility(userClubInfo.getUserTotalClubCnt() > 0 ? View.VISIBLE : View.INVISIBLE);
        tvTotalClubsCnt.setText(userClubInfo.getUserTotalClubCntTxt());
        tvTotalTopicsCnt.setVisibility(userClubInfo.getTotalTopicCnt() > 0 ? View.VISIBLE : View.INVISIBLE);
        tvTotalTopicsCnt.setText(userClubInfo.getTotalTopicCntTxt());
        tvInteractionUnreadMsgCnt.setVisibility(userClubInfo.getUnreadInteractionMsgCnt() > 0 ? View.VISIBLE : View.INVISIBLE);
        tvInteractionUnreadMsgCnt.setText(userClubInfo.getUnreadInteractionMsgCntTxt());
        tvFriendsUnreadMsgCnt.setVisibility(userClubInfo.getUnreadFriendMsgCnt() > 0 ? View.VISIBLE : View.INVISIBLE);
        tvFriendsUnreadMsgCnt.setText(userClubInfo.getUnreadFriendMsgCntTxt());
    }
}
