/*
 * Searches clubs by the text typed into the input and lists them, paging through results with a
 * takenId cursor, and lets the user join a listed club or open its topics. Each edit,
 * pull-to-refresh and load-more goes through loadData. initParams then builds the request from
 * keywords, takenId and snsClubId, and disposeResult applies the reply. A first-page reply
 * replaces clubList and a later page is appended to it. The adapter shares clubList, so each
 * change to the list is followed by notifyDataSetChanged. Pulling is disabled until the first
 * successful search.
 */
package com.vallazo.weclub.fragment;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.vallazo.common.view.waterdroplistview.WaterDropListView;
import com.vallazo.weclub.R;
import com.vallazo.weclub.activity.ClubTopicsActivity;
import com.vallazo.weclub.adapter.ClubAdapter;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.Club;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.result.Result;
import com.vallazo.weclub.result.ResultGetClubs;

import java.util.ArrayList;
import java.util.List;

public class ClubSearchFragment extends DataLoadFragment implements View.OnClickListener, WaterDropListView.IWaterDropListViewListener, ClubAdapter.OnClubJoinListener, TextWatcher, AdapterView.OnItemClickListener {
    private String keywords = "";
    /**
     * Paging cursor: empty asks for the first page, otherwise it holds the value the last
     * successful search reply returned, so the next page continues after it.
     */
    private String takenId = "";
    /** Whether the search sent last asks for a first page, which replaces the list. */
    private boolean firstPage = true;
    private ClubAdapter clubAdapter;
    private long snsClubId;
    private int handledPos;

    /**
     * Shared with clubAdapter, which renders this very list; it is cleared and refilled in place
     * and only assigned in initView, so the adapter keeps seeing it.
     */
    private List<Club> clubList;
    private WaterDropListView mClubsListView;
    private EditText etInput;
    private OnCancelClickListener listener;


    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_club_search;
    }

    @Override
    protected void init() {
        // Order matters: views and clubList must exist before listeners attach, and the text
        // watcher is attached before initData clears the input.
        initView();
        setListener();
        initData();
    }

    private void initData() {
        // When a listener is set it is told of the cancel; then the input and the shown results
        // are emptied.
        if (listener != null) listener.onCancelSearch();
        etInput.setText("");
        clubList.clear();
        clubAdapter.notifyDataSetChanged();
    }

    private void initView() {
        etInput = (EditText) findViewById(R.id.club_search_et_input);
        clubList = new ArrayList<>();
        mClubsListView = (WaterDropListView) findViewById(R.id.club_search_listview);
        clubAdapter = new ClubAdapter(mContext, clubList);
        mClubsListView.setAdapter(clubAdapter);
        mClubsListView.setPullRefreshEnable(false);
        mClubsListView.setPullLoadEnable(false);
    }

    private void setListener() {
        int[] resIds = {
                R.id.club_search_btn_cancel
        };

        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }

        mClubsListView.setWaterDropListViewListener(this);
        mClubsListView.setOnItemClickListener(this);
        clubAdapter.setOnJoinClickListener(this);
        etInput.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard only while some view in the activity has focus.
        if (getActivity().getCurrentFocus() != null) hideSoftInput();
        switch (v.getId()) {
            case R.id.club_search_btn_cancel:
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit starts a new search from the first page, so the cursor is reset before the
        // request is built.
        takenId = "";
        this.keywords = s.toString();
        loadData(API.SEARCH_CLUBS, false);
    }


    @Override
    public void onRefresh() {
        takenId = "";
        loadData(API.SEARCH_CLUBS, false);
    }

    @Override
    public void onLoadMore() {
        // takenId is kept, so the request asks for the page after the last one received.
        loadData(API.SEARCH_CLUBS, false);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case SEARCH_CLUBS:
                param.addParam("key", keywords);
                param.addParam("takenId", takenId);
                param.addParam("takeCount", TAKE_COUNT);
                // Recorded when the request is built, so disposeResult knows whether its reply
                // replaces or extends the list.
                firstPage = takenId.equals("");
                break;
            case JOIN_CLUB:
                param.addParam("snsClubId", snsClubId);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // The replies to several first-page searches in flight (quick typing) each replace the
        // list; takenId, set by the first of them, does not tell.
        if (firstPage) mClubsListView.stopRefresh();
        else mClubsListView.stopLoadMore();
        if (response == null) return;
        switch (api) {
            case SEARCH_CLUBS:
                ResultGetClubs resultGetClubs = fromJson(response, ResultGetClubs.class);
                if (resultGetClubs.isSuccess()) {
                    List<Club> newList = resultGetClubs.getData().getClubs();
                    if (firstPage) clubList.clear();
                    if (newList.size() > 0) clubList.addAll(newList);
                    clubAdapter.notifyDataSetChanged();
                    takenId = resultGetClubs.getData().getTakenId();
                    mClubsListView.setPullRefreshEnable(true);
                    // A full page of TAKE_COUNT clubs may have more behind it, so load-more stays
                    // on, and a shorter page ends it; if TAKE_COUNT were 10, a reply of 10 clubs
                    // keeps it on and one of 7 turns it off.
                    mClubsListView.setPullLoadEnable(newList.size() == TAKE_COUNT);
                }
                break;
            case JOIN_CLUB:
                Result result = fromJson(response, Result.class);
                // The server's message is shown whether or not the join succeeded.
                showToast(result.getFriendlyMessage());
                if (result.isSuccess()) {
                    // The club is found by its id, since the list may have changed since the tap.
                    for (Club club : clubList)
                        if (club.getSnsClubId() == snsClubId) club.setLoginUserJoined(true);
                    clubAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onClubJoinClick(Club.Type clubType, int handledPos, long snsClubId) {
        // These are stored before loadData because initParams and disposeResult read snsClubId.
        this.handledPos = handledPos;
        this.snsClubId = snsClubId;
        loadData(API.JOIN_CLUB, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one above clubList indices, so position 1 opens clubList.get(0).
        Club club = clubList.get(position - 1);
        long clubId = club.getSnsClubId();
        String clubName = club.getName();
        Intent intent = new Intent(mContext, ClubTopicsActivity.class);
        intent.putExtra("club_id", clubId);
        intent.putExtra("club_name", clubName);
        mContext.startActivity(intent);
    }

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        this.listener = listener;
    }

    public interface OnCancelClickListener {
        void onCancelSearch();
    }
}
