/*
 * Header for a club's topic list, showing the club's icon, name, popularity and a join button
 * above a non-scrolling topic list. It stays invisible until setClub fills it; setTopics then adds
 * pages of topics, clearing the list on the first page. Join state lives on the Club object: the
 * button reports the current state to the listener, succeed2Join flips it after the caller
 * confirms, and isLoginUserJoinedChanged compares it with the state captured in setClub. Support
 * and reply results are forwarded to the topic adapter by position.
 */
package com.vallazo.weclub.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallazo.common.util.ImageLoaderUtil;
import com.vallazo.common.util.MToast;
import com.vallazo.common.view.NoScrollListView;
import com.vallazo.common.view.SelectableRoundedImageView;
import com.vallazo.common.view.materialloadingprogressbar.CircleProgressBar;
import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.TopicAdapter;
import com.vallazo.weclub.model.Club;
import com.vallazo.weclub.model.Reply;
import com.vallazo.weclub.model.Topic;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区话题列表头部
 */
public class ClubTopicsHeaderView extends LinearLayout implements View.OnClickListener {
  private Context context;
  private OnClubJoinListener listener;
  private Club club;
  private boolean isLoginUserJoinedOriginal;//用户初次进入这个页面时，是否已加入该社区

  private TopicAdapter mClubTopicAdapter;
  private List<Topic> mClubTopicList;
  private NoScrollListView mClubTopicListView;

  private DisplayImageOptions options;

  private TextView btnJoin;
  private SelectableRoundedImageView img;
  private TextView tvName;
  private TextView tvPopularity;
  private CircleProgressBar mCircleProgressBar;

  public ClubTopicsHeaderView(Context context) {
    super(context);
    this.context = context;
    init();
  }

  private void init() {
    inflate(context, R.layout.club_topics_header_view, this);
    initView();
    setListener();
  }

  private void initView() {
    // Invisible views receive no touches, so the join button cannot be tapped before setClub sets
    // club.
    setVisibility(View.INVISIBLE);

    // Loading, empty-URI and failure states all show the same default image. RGB_565 stores two
    // bytes per pixel with no alpha.
    options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.mipmap.community_default)
        .showImageForEmptyUri(R.mipmap.community_default)
        .showImageOnFail(R.mipmap.community_default)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();

    btnJoin = (TextView) findViewById(R.id.club_topics_btn_join);
    img = (SelectableRoundedImageView) findViewById(R.id.club_topics_img);
    tvName = (TextView) findViewById(R.id.club_topics_tv_name);
    tvPopularity = (TextView) findViewById(R.id.club_topics_tv_popularity);

    mClubTopicList = new ArrayList<>();
    mClubTopicAdapter = new TopicAdapter(context, mClubTopicList);
    mClubTopicListView = (NoScrollListView) findViewById(R.id.club_topics_list);
    mClubTopicListView.setAdapter(mClubTopicAdapter);

    mCircleProgressBar = (CircleProgressBar) findViewById(R.id.club_topics_progressbar);
  }

  private void setListener() {
    int[] resIds = new int[]{R.id.club_topics_btn_join};
    for (int id : resIds) {
      findViewById(id).setOnClickListener(this);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.club_topics_btn_join:
        if (listener != null)
          listener.onClubJoinClick(club.isLoginUserJoined());
        break;
    }
  }

  public interface OnClubJoinListener {
    void onClubJoinClick(boolean isLoginUserJoined);
  }

  public void setOnClubJoinListener(OnClubJoinListener listener) {
    this.listener = listener;
  }

  public void succeed2Join() {
    // Toggles rather than sets, so it must be called exactly once per confirmed join or leave.
    club.setLoginUserJoined(!club.isLoginUserJoined());
    btnJoin.setText(club.isLoginUserJoined() ? "取消关注" : "+ 关注");
  }

  public void setClub(Club club) {
    this.club = club;
    // Captured here as the baseline for isLoginUserJoinedChanged.
    isLoginUserJoinedOriginal = club.isLoginUserJoined();

    btnJoin.setText(club.isLoginUserJoined() ? "取消关注" : "+ 关注");
    ImageLoaderUtil.display(club.getIcon(), img, options);
    tvName.setText(club.getName());
    tvPopularity.setText(club.getPopularityTxt());

    setVisibility(View.VISIBLE);
  }

  public void setTopics(List<Topic> list, String takenId) {
    mCircleProgressBar.setVisibility(View.INVISIBLE);

    // An empty takenId marks the first page, so the old topics are dropped. takenId must not be
    // null.
    if (takenId.equals("")) {
      mClubTopicList.clear();
    }

    if (list.size() > 0) {
      mClubTopicList.addAll(list);
    } else {
      // An empty later page means the end was reached, so a toast is shown; an empty first page
      // just leaves the list empty.
      if (!takenId.equals(""))
        MToast.showText(context, R.string.no_more_data);
    }
    mClubTopicAdapter.notifyDataSetChanged();
  }

  public boolean isLoginUserJoinedChanged() {
    if (club != null) {
      // True only when the current state differs from the baseline. Original false and current
      // true gives !false == true, which is true; two toggles bring it back to false.
      return !isLoginUserJoinedOriginal == club.isLoginUserJoined();
    }
    return false;
  }

  public void succeed2Support(int handledPos, boolean isSupport) {
    mClubTopicAdapter.succeed2Support(handledPos, isSupport);
  }

  public void succeed2Reply(int handledPos, Reply reply) {
    mClubTopicAdapter.succeed2Reply(handledPos, reply);
  }

  public void setOnTopicActionListener(TopicAdapter.OnTopicActionListener listener) {
    mClubTopicAdapter.setOnTopicActionListener(listener);
  }
}
