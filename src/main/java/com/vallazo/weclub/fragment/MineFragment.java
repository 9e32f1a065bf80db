/*
 * Shows the current user's zone header and the club and topic counts. refresh runs on every resume
 * and each time the fragment is shown again. It displays the avatar and name from F.mUser. When
 * F.isLogin() is true it requests GET_USER_CLUB_INFO through loadData; initParams adds userId to
 * that request, and disposeResult parses the reply into setCounts. Otherwise it passes a fresh
 * UserClubInfo to setCounts. Row clicks open LoginActivity when F.isLogin() is false, and
 * otherwise open a row-specific activity with the user's id and gender.
 */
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
import com.vallazo.weclub.activity.MyProfileActivity;
import com.vallazo.weclub.activity.ZoneClubsActivity;
import com.vallazo.weclub.activity.ZoneTopicsActivity;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.model.UserClubInfo;
import com.vallazo.weclub.result.ResultGetUserClubInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 我的空间: the logged-in user's own zone (avatar, name, member number, club and topic counts).
 * Hosted by MyZoneActivity and ClubActivity's "mine" tab; reloads on resume and when shown.
 */
public class MineFragment extends DataLoadFragment implements View.OnClickListener {

    private CustomShapeImageView imgAvatar;
    private TextView tvName, tvMemberNum, tvTotalClubsCnt, tvTotalTopicsCnt;
    private DisplayImageOptions options;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void init() {
        // The default avatar covers loading, an empty URI and a failed load; RGB_565 drops alpha
        // and takes less memory per pixel than ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_avatar_default)
                .showImageForEmptyUri(R.mipmap.ic_avatar_default)
                .showImageOnFail(R.mipmap.ic_avatar_default)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        imgAvatar = (CustomShapeImageView) findViewById(R.id.mine_img_avatar);
        tvName = (TextView) findViewById(R.id.mine_tv_name);
        tvMemberNum = (TextView) findViewById(R.id.mine_tv_member_num);
        tvTotalClubsCnt = (TextView) findViewById(R.id.mine_tv_total_clubs_cnt);
        tvTotalTopicsCnt = (TextView) findViewById(R.id.mine_tv_total_topics_cnt);

        // All four rows share onClick, which picks the target activity by view id.
        int[] resIds = new int[]{R.id.mine_ll_user, R.id.mine_rl_clubs, R.id.mine_rl_topics, R.id.mine_rl_profile};
        for (int i : resIds)
            findViewById(i).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Checked first, so the bundle below is built from F.mUser only when F.isLogin() is true.
        if (!F.isLogin()) {
            switchActivity(LoginActivity.class, null);
            return;
        }
        // mine_ll_user and mine_rl_profile both fall through to default and open
        // MyProfileActivity; the clubs and topics rows replace cls but keep the same bundle.
        Class cls = MyProfileActivity.class;
        Bundle bundle = new Bundle();
        bundle.putLong("user_id", F.mUser.getUserId());
        bundle.putInt("gender", F.mUser.getGender());
        switch (v.getId()) {
            case R.id.mine_rl_clubs:
                cls = ZoneClubsActivity.class;
                break;
            case R.id.mine_rl_topics:
                cls = ZoneTopicsActivity.class;
                break;
            default:
                break;
        }
        switchActivity(cls, bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume, so returning from an activity opened here redraws the header and
        // the counts.
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment that is hidden and shown again gets no onResume, so becoming visible is the
        // second reload point.
        if (!hidden)
            refresh();
    }

    private void refresh() {
        // The avatar is displayed whatever the login state; for an empty URI the options fall back
        // to the default avatar.
        ImageLoaderUtil.display(F.mUser.getAvatar(), imgAvatar, options);
        tvName.setText(F.isLogin() ? F.mUser.getName() : getString(R.string.click_to_login));
        tvMemberNum.setText(F.isLogin() ? "会员号：" + F.mUser.getMemberNum() : "");
        // When logged in, the counts arrive later from the server; when logged out, a new
        // UserClubInfo is applied at once, so counts from a previous user are replaced.
        if (F.isLogin())
            loadData(API.GET_USER_CLUB_INFO, false);
        else
            setCounts(new UserClubInfo());
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case GET_USER_CLUB_INFO:
                // The request asks for the current user's own id.
                param.addParam("userId", F.mUser.getUserId());
                break;
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        // A null result is ignored, and the counts shown stay as they were.
        if (result == null)
            return;
        switch (api) {
            case GET_USER_CLUB_INFO:
                ResultGetUserClubInfo resultGetUserClubInfo = fromJson(result, ResultGetUserClubInfo.class);
                // An unsuccessful response leaves the counts unchanged.
                if (resultGetUserClubInfo.isSuccess())
                    setCounts(resultGetUserClubInfo.getData());
                break;
            default:
                break;
        }
    }

    private void setCounts(UserClubInfo userClubInfo) {
        // A count of zero hides its text with INVISIBLE, which keeps the space and stops the
        // layout shifting; for example, 0 clubs and 5 topics shows only the topics text.
        tvTotalClubsCnt.setVisibility(userClubInfo.getUserTotalClubCnt() > 0 ? View.VISIBLE : View.INVISIBLE);
        tvTotalClubsCnt.setText(userClubInfo.getUserTotalClubCntTxt());
        tvTotalTopicsCnt.setVisibility(userClubInfo.getTotalTopicCnt() > 0 ? View.VISIBLE : View.INVISIBLE);
        tvTotalTopicsCnt.setText(userClubInfo.getTotalTopicCntTxt());
    }
}
