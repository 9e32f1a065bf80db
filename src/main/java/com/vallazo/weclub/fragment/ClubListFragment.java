/*
 * Shows a club screen whose content lives in a list header: the user's clubs and recommended clubs
 * from init data, plus a paged club ranking. init sets up the views and listeners and then loads
 * content. Pull-to-refresh, a ClubRefreshEvent from EventBus and onRefreshContent all clear the
 * paging cursor and init data and reload both. takenId is the paging cursor shared between
 * requests and responses, while clubType, handledPos and snsClubId carry a join click through to
 * its response.
 */
package com.vallazo.weclub.fragment;

import android.os.Bundle;
import android.view.View;

import com.vallazo.common.view.materialloadingprogressbar.CircleProgressBar;
import com.vallazo.common.view.waterdroplistview.WaterDropListView;
import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.ClubAdapter;
import com.vallazo.weclub.adapter.DummyAdapter;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.Club;
import com.vallazo.weclub.model.ClubRefreshEvent;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.result.Result;
import com.vallazo.weclub.result.ResultGetClubs;
import com.vallazo.weclub.result.ResultGetInitData;
import com.vallazo.weclub.view.ClubsHeaderView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ClubListFragment extends DataLoadFragment implements View.OnClickListener,
        WaterDropListView.IWaterDropListViewListener, ClubAdapter.OnClubJoinListener {
	
	private WaterDropListView mClubsListView;
	private CircleProgressBar mCircleProgressBar;
	private ClubsHeaderView headerView;
    private Club.Type clubType;
	private int handledPos;
    private long snsClubId;
	/**
	 * Empty means the first page. disposeResult also uses it to tell a refresh from a load-more.
	 */
	private String takenId = "";
    private ClubsHeaderView.OnSearchClickListener listener;
	
	@Override
	protected int getLayoutResID() {
		return R.layout.fragment_club_list;
	}

	@Override
	protected void init() {
        initView();
        setListener();
        loadContent();
	}

	private void initView() {
		mClubsListView = (WaterDropListView) findViewById( R.id.clubs_listview );
        // Pulling stays off until the first ranking page arrives.
        mClubsListView.setPullLoadEnable( false );
        mClubsListView.setPullRefreshEnable( false );
		headerView = new ClubsHeaderView( mContext );
		mClubsListView.addHeaderView( headerView );
        mClubsListView.setAdapter(new DummyAdapter());
		mCircleProgressBar = (CircleProgressBar) findViewById( R.id.clubs_progressbar );
	}
	
	private void setListener() {
		mClubsListView.setWaterDropListViewListener( this );
        headerView.setOnClubJoinListener( this );
        // listener must be set through setOnSearchClickListener before init runs, since this is
        // the only place it is handed to the header.
        headerView.setOnSearchClickListener( listener );
	}

    private void loadContent(){
        // Init data is fetched only when F.initData is null; otherwise the header is filled from
        // it at once. The ranking request is sent in both cases.
        if( F.initData == null ){
            loadData( API.GET_INIT_DATA, false );
        } else {
            setUserClubsAndRecommendedClubs();
        }
        loadData( API.CLUB_RANK_LIST, false );
    }

	@Override
	public void onClick(View v) {
		switch( v.getId() ){
		
		}
	}

	@Override
	public void onRefresh() {
	    // Clearing takenId and F.initData makes loadContent fetch both the first ranking page and
	    // fresh init data.
	    takenId = "";
        F.initData = null;
	    loadContent();
	}

	@Override
	public void onLoadMore() {
        // Uses the takenId kept from the last ranking response, so the next page continues from
        // it.
        loadData( API.CLUB_RANK_LIST, false );
	}

	@Override
	protected void initParams(MParam param) {
		switch(param.getApi()){
            case CLUB_RANK_LIST:
                // TAKE_COUNT is not declared in this class. It is the page size asked for.
                param.addParam( "takenId", takenId );
                param.addParam( "takeCount", TAKE_COUNT );
                break;

            case JOIN_CLUB:
                // snsClubId was stored by onClubJoinClick just before this request.
                param.addParam( "snsClubId", snsClubId );
                break;
		}
	}

	@Override
	protected void disposeResult(API api, String response) {
		// Runs for every response, including join and init-data ones. An empty takenId stops the
		// refresh animation; otherwise the load-more animation is stopped.
		if( takenId.equals("") )
            mClubsListView.stopRefresh();
        else
            mClubsListView.stopLoadMore();
        // The first-load spinner is hidden on any response, even a null one.
        mCircleProgressBar.setVisibility( View.INVISIBLE );

		if( response != null ){
			switch (api) {
                case GET_INIT_DATA:
                    ResultGetInitData resultInitData = fromJson( response, ResultGetInitData.class );
                    if( resultInitData.isSuccess() ){
                        F.initData = resultInitData.getData();
                        setUserClubsAndRecommendedClubs();
                    }
                    break;

				case CLUB_RANK_LIST:
                    ResultGetClubs resultGetClubs = fromJson( response, ResultGetClubs.class );
                    if( resultGetClubs.isSuccess() ){
                        List<Club> clubRankList = resultGetClubs.getData().getClubs();
                        // takenId is passed before it is updated, so the header sees the cursor
                        // this page was requested with, which is empty for the first page.
                        headerView.setClubRankList( clubRankList, takenId );
                        takenId = resultGetClubs.getData().getTakenId();
                        mClubsListView.setPullRefreshEnable( true );
                        // Load-more is offered only when a full page came back. For example, if
                        // TAKE_COUNT were 10, a page of 7 clubs would turn it off.
                        mClubsListView.setPullLoadEnable( clubRankList.size() == TAKE_COUNT );
                    }
					break;

                case JOIN_CLUB:
                    Result result = fromJson( response, Result.class );
                    // The server's message is shown whether or not the join succeeded.
                    showToast( result.getFriendlyMessage() );

                    if( result.isSuccess() )
                        headerView.succeed2Join( clubType, handledPos );
                    break;

			}
        }
	}

    private void setUserClubsAndRecommendedClubs(){
        // Requires F.initData to be non-null, which both callers ensure.
        headerView.setUserClubs( F.initData.getUserPartClubs(), F.initData.getUserTotalClubCnt() );
        headerView.setRecommendedClubs( F.initData.getRecommendedClubs() );
    }

    @Override
    protected void onRefreshContent() {
        onRefresh();
    }

    @Override
    public void onClubJoinClick( Club.Type clubType, int handledPos, long snsClubId ) {
        this.clubType = clubType;
        this.handledPos = handledPos;
        this.snsClubId = snsClubId;
        loadData( API.JOIN_CLUB, true );
    }

    public void setOnSearchClickListener( ClubsHeaderView.OnSearchClickListener listener ){
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy means events are received from onCreate
        // until onDestroy.
        EventBus.getDefault().register( this );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister( this );
    }

    /**
     * With EventBus, a method named onEventMainThread receives the event on the main thread, so
     * onRefresh can touch views.
     */
    public void onEventMainThread( ClubRefreshEvent event ) {
        onRefresh();
    }

}
