/*
 * Builds a header that stacks three non-scrolling club lists (the user's joined clubs, recommended
 * clubs and a club ranking), each with its own ArrayList and ClubAdapter created once in initView.
 * The host fills them through setUserClubs, setRecommendedClubs and setClubRankList, which refill
 * the lists in place and notify the adapters. A tap on any row opens ClubTopicsActivity for that
 * club, the search button is passed to an OnSearchClickListener, and the more button opens
 * ZoneClubsActivity for the current user. succeed2Join, called by the host after a join, marks the
 * club as joined and updates the joined total and the more button.
 */
package com.vallazo.weclub.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.vallazo.common.view.NoScrollListView;
import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.activity.ClubTopicsActivity;
import com.vallazo.weclub.activity.ZoneClubsActivity;
import com.vallazo.weclub.adapter.ClubAdapter;
import com.vallazo.weclub.model.Club;

import java.util.ArrayList;
import java.util.List;

/**
 * 协会列表的HeaderView
 */
public class ClubsHeaderView extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Used to inflate the layout, build the adapters and start activities.
     */
    private Context context;

    /**
     * Backing list of mUserClubAdapter; it is only cleared and refilled, never reassigned, so the
     * adapter always reads this same instance.
     */
    private List<Club> mUserClubList;
    private NoScrollListView mUserListView;
    private ClubAdapter mUserClubAdapter;

    /*** 协会更多 ***/
    private IconFontTextView btnMore;

    private List<Club> mRecommendedList;
    private NoScrollListView mRecommendedListView;
    private ClubAdapter mRecommendedAdapter;

    /*** 协会排行榜 ***/
    private List<Club> mRankList;
    private NoScrollListView mRankListView;
    private ClubAdapter mRankAdapter;


    /**
     * May stay null; onClick checks it before forwarding a search tap.
     */
    private OnSearchClickListener listener;
    // 当前用户总的协会加入数
    private int userTotalClubCnt;

    public ClubsHeaderView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById calls in initView must come after this line.
        inflate(context, R.layout.clubs_header_view, this);

        initView();
        // Runs after initView because it attaches listeners to the list views that initView looks
        // up.
        setListener();
    }

    private void initView() {
        mUserClubList = new ArrayList<>();
        mUserListView = (NoScrollListView) findViewById(R.id.clubs_user_list);
        mUserClubAdapter = new ClubAdapter(context, mUserClubList);
        mUserListView.setAdapter(mUserClubAdapter);

        btnMore = (IconFontTextView) findViewById(R.id.clubs_btn_more_user_clubs);

        mRecommendedList = new ArrayList<>();
        mRecommendedListView = (NoScrollListView) findViewById(R.id.clubs_recommended_list);
        mRecommendedAdapter = new ClubAdapter(context, mRecommendedList);
        // succeed2Join takes the same Club.Type values to decide which list to update.
        mRecommendedAdapter.setClubType(Club.Type.RECOMMENDED_CLUB);
        mRecommendedListView.setAdapter(mRecommendedAdapter);

        mRankList = new ArrayList<>();
        mRankListView = (NoScrollListView) findViewById(R.id.clubs_rank_list);
        mRankAdapter = new ClubAdapter(context, mRankList);
        mRankAdapter.setClubType(Club.Type.RANK_CLUB);
        mRankListView.setAdapter(mRankAdapter);
    }

    private void setListener() {
        // Both buttons share this view's onClick, which tells them apart by id.
        int[] resIds = {R.id.clubs_btn_search, R.id.clubs_btn_more_user_clubs};
        for (int id : resIds)
            findViewById(id).setOnClickListener(this);

        mUserListView.setOnItemClickListener(this);
        mRecommendedListView.setOnItemClickListener(this);
        mRankListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // These defaults remain, and are still sent, if the parent's id matches none of the three
        // lists.
        long clubId = 0;
        String clubName = "";
        // position indexes the list behind the tapped ListView, so each case must read from its
        // matching list.
        switch (parent.getId()) {
            case R.id.clubs_user_list:
                clubId = mUserClubList.get(position).getSnsClubId();
                clubName = mUserClubList.get(position).getName();
                break;
            case R.id.clubs_recommended_list:
                clubId = mRecommendedList.get(position).getSnsClubId();
                clubName = mRecommendedList.get(position).getName();
                break;
            case R.id.clubs_rank_list:
                clubId = mRankList.get(position).getSnsClubId();
                clubName = mRankList.get(position).getName();
                break;
        }
        // The club is passed as extras "club_id" (a long) and "club_name".
        Intent intent = new Intent(context, ClubTopicsActivity.class);
        intent.putExtra("club_id", clubId);
        intent.putExtra("club_name", clubName);
        context.startActivity(intent);
    }

    // 显示用户已加入协会
    public void setUserClubs(List<Club> list, int userTotalClubCnt) {
        // Clearing and refilling, rather than assigning the new list, keeps the adapter bound to
        // mUserClubList.
        mUserClubList.clear();
        if (list.size() > 0) {
            mUserClubList.addAll(list);
        }
        mUserClubAdapter.notifyDataSetChanged();
        // The total can be larger than the number of clubs shown, which is what makes the more
        // button appear.
        this.userTotalClubCnt = userTotalClubCnt;
        refreshBtnMore();
    }

    private void refreshBtnMore() {
        // Example: a total of 5 with 3 clubs shown gives VISIBLE; a total of 3 with 3 shown gives
        // INVISIBLE, which keeps the button's space in the layout.
        btnMore.setVisibility(userTotalClubCnt > mUserClubList.size() ? VISIBLE : INVISIBLE);
    }

    // 显示推荐协会
    public void setRecommendedClubs(List<Club> list) {
        mRecommendedList.clear();
        if (list.size() > 0)
            mRecommendedList.addAll(list);
        mRecommendedAdapter.notifyDataSetChanged();
    }

    // 显示协会排行榜
    public void setClubRankList(List<Club> list, String takenId) {
        // An empty takenId starts over; any other value appends a further page. Example: a first
        // call with "" and 10 clubs leaves 10, then a call with a non-empty takenId and 10 more
        // leaves 20.
        if (takenId.equals(""))
            mRankList.clear();
        if (list.size() > 0)
            mRankList.addAll(list);
        mRankAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clubs_btn_search:
                if (listener != null)
                    listener.onSearchClick();
                break;
            case R.id.clubs_btn_more_user_clubs:
                Intent intent = new Intent(context, ZoneClubsActivity.class);
                // Passes the current user's id and gender from F.mUser.
                intent.putExtra("user_id", F.mUser.getUserId());
                intent.putExtra("gender", F.mUser.getGender());
                context.startActivity(intent);
                break;
        }
    }

    /**
     * The recommended and rank adapters share this one join listener; the user list's adapter is
     * not given it.
     */
    public void setOnClubJoinListener(ClubAdapter.OnClubJoinListener listener) {
        mRecommendedAdapter.setOnJoinClickListener(listener);
        mRankAdapter.setOnJoinClickListener(listener);
    }


    /**
     * 加入操作，对相应列表进行更新
     */
    public void succeed2Join(Club.Type clubType, int handledPos) {
        // The "more" button is judged after the switch, against the new total and the user list with
        // this club added.
        userTotalClubCnt++;
        // handledPos is a position in whichever list clubType names.
        switch (clubType) {
            case RECOMMENDED_CLUB:
                // The joined club is added to the user list only while it shows fewer than 3.
                // Example: with 3 shown, the total goes from 3 to 4, nothing is added, and
                // refreshBtnMore finds 4 > 3 and shows the more button.
                if (mUserClubList.size() < 3)
                    mUserClubAdapter.add(mRecommendedList.get(handledPos));
                // Flags the club as joined in the source list, then the notify redraws that list.
                mRecommendedList.get(handledPos).setLoginUserJoined(true);
                mRecommendedAdapter.notifyDataSetChanged();
                break;
            case RANK_CLUB:
                if (mUserClubList.size() < 3)
                    mUserClubAdapter.add(mRankList.get(handledPos));
                mRankList.get(handledPos).setLoginUserJoined(true);
                mRankAdapter.notifyDataSetChanged();
                break;
        }
        // Must run after the total and the user list have changed so the visibility uses the new
        // values.
        refreshBtnMore();
    }

    /**
     * Receives taps on the search button.
     */
    public interface OnSearchClickListener {
        public void onSearchClick();
    }

    /**
     * Replaces any earlier listener; passing null turns search taps into no-ops.
     */
    public void setOnSearchClickListener(OnSearchClickListener listener) {
        this.listener = listener;
    }

}
