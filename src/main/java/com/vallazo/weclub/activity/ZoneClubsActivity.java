/*
 * Lists the clubs a user belongs to, one page at a time, and lets the viewer open a club's topics
 * or join it. The user id and gender come from the intent and choose the title. Paging runs on the
 * takenId cursor: an empty string marks the first page, onRefresh resets it, onLoadMore keeps it,
 * and each GET_USER_CLUBS reply stores the cursor the server returns. Join clicks from the adapter
 * record the row and club id, which initParams and disposeResult read when JOIN_CLUB runs.
 */
package com.vallazo.weclub.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.vallazo.common.view.materialloadingprogressbar.CircleProgressBar;
import com.vallazo.common.view.waterdroplistview.WaterDropListView;
import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.ClubAdapter;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.constants.RequestCode;
import com.vallazo.weclub.model.Club;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.result.Result;
import com.vallazo.weclub.result.ResultGetClubs;

import java.util.ArrayList;
import java.util.List;

public class ZoneClubsActivity extends DataLoadActivity implements View.OnClickListener, WaterDropListView.IWaterDropListViewListener, AdapterView.OnItemClickListener, ClubAdapter.OnClubJoinListener {
    private long userId;
    private int gender;

    private TextView tvTitle;

    private List<Club> mClubsList;
    private WaterDropListView mClubsListView;
    private ClubAdapter mClubsAdapter;

    private CircleProgressBar mCircleProgressBar;

    /**
     * Server-supplied cursor; disposeResult reads it before replacing it, to tell whether a reply
     * answers a refresh or a load-more.
     */
    private String takenId = "";

    /**
     * handledPos and snsClubId hold only the latest join click; a second click before the reply
     * overwrites them.
     */
    private int handledPos;


    private long snsClubId;

    private View emptyView;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_zone_clubs;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
        loadData(API.GET_USER_CLUBS, false);
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getLong("user_id");
            gender = bundle.getInt("gender");
        }
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.zone_clubs_tv_title);
        // Own clubs when the id matches the signed-in user; otherwise gender 2, 1 and 0 choose the
        // her, his and neutral titles, and any other value keeps the layout's title.
        if (userId == F.mUser.getUserId()) {
            tvTitle.setText(R.string.my_clubs);
        } else {
            if (gender == 2) {
                tvTitle.setText(R.string.her_clubs);

            } else if (gender == 1) {
                tvTitle.setText(R.string.his_clubs);

            } else if (gender == 0) {
                tvTitle.setText(R.string.ta_clubs);
            }
        }

        mClubsList = new ArrayList<Club>();

        mClubsListView = (WaterDropListView) findViewById(R.id.zone_clubs_listview);

        mClubsAdapter = new ClubAdapter(this, mClubsList);

        mClubsListView.setAdapter(mClubsAdapter);
        // Both pull gestures stay off until the first page arrives.
        mClubsListView.setPullRefreshEnable(false);
        mClubsListView.setPullLoadEnable(false);

        mCircleProgressBar = (CircleProgressBar) findViewById(R.id.zone_clubs_progressbar);

        emptyView = findViewById(R.id.zone_clubs_empty);
    }

    private void setListener() {
        int[] resIds = {R.id.zone_clubs_btn_back};

        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        mClubsListView.setWaterDropListViewListener(this);
        mClubsListView.setOnItemClickListener(this);
        mClubsAdapter.setOnJoinClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zone_clubs_btn_back:
                onBackPressed();
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // List positions are taken as one past the list index, so position 1 opens
        // mClubsList.get(0).
        Club club = mClubsList.get(position - 1);
        Bundle bundle = new Bundle();

        bundle.putLong("club_id", club.getSnsClubId());
        bundle.putString("club_name", club.getName());

        // A RESULT_OK return under ZONE_CLUBS reloads from the first page in onActivityResult.
        switchActivityForResult(ClubTopicsActivity.class, RequestCode.ZONE_CLUBS, bundle);
    }


    @Override
    public void onRefresh() {
        takenId = "";
        loadData(API.GET_USER_CLUBS, false);
    }

    @Override
    public void onLoadMore() {
        loadData(API.GET_USER_CLUBS, false);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case GET_USER_CLUBS:
                param.addParam("userId", userId);
                param.addParam("takenId", takenId);
                param.addParam("takeCount", TAKE_COUNT);
                break;
            case JOIN_CLUB:
                param.addParam("snsClubId", snsClubId);
                break;
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // Runs for every reply, JOIN_CLUB included, and before takenId is updated, so an empty
        // cursor stops the refresh animation and any other value stops load-more.
        if (takenId.equals("")) {
            mClubsListView.stopRefresh();
        } else {
            mClubsListView.stopLoadMore();
        }
        mCircleProgressBar.setVisibility(View.INVISIBLE);

        if (response != null) {
            switch (api) {
                case GET_USER_CLUBS:
                    ResultGetClubs resultGetClubs = fromJson(response, ResultGetClubs.class);
                    if (!resultGetClubs.isSuccess()) {
                        showToast(resultGetClubs.getFriendlyMessage());
                        // A failed page leaves takenId unchanged, so the next load asks for the
                        // same page.
                        return;
                    }

                    // A first-page reply replaces the list; later pages append to it.
                    if (takenId.equals("")) {
                        mClubsList.clear();
                    }

                    List<Club> newList = resultGetClubs.getData().getClubs();
                    if (newList.size() > 0) {
                        mClubsList.addAll(newList);
                    }

                    mClubsAdapter.notifyDataSetChanged();

                    takenId = resultGetClubs.getData().getTakenId();

                    // Refresh is allowed once any row exists; an empty first page leaves both
                    // gestures off.
                    mClubsListView.setPullRefreshEnable(mClubsList.size() > 0);
                    // a full page means more clubs may follow
                    mClubsListView.setPullLoadEnable(newList.size() == TAKE_COUNT);

                    // The empty view shows only when no rows exist across all pages.
                    emptyView.setVisibility(mClubsList.size() > 0 ? View.INVISIBLE : View.VISIBLE);
                    break;
                case JOIN_CLUB:
                    Result result = fromJson(response, Result.class);
                    showToast(result.getFriendlyMessage());
                    if (result.isSuccess()) {
                        // handledPos is the adapter row passed to onClubJoinClick; marking it
                        // joined and notifying redraws that row.
                        mClubsList.get(handledPos).setLoginUserJoined(true);
                        mClubsAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCode.ZONE_CLUBS:
                    onRefresh();
                    break;
            }
        }
    }

    @Override
    public void onClubJoinClick(Club.Type clubType, int handledPos, long snsClubId) {
        this.handledPos = handledPos;
        this.snsClubId = snsClubId;
        loadData(API.JOIN_CLUB, true);
    }
}
