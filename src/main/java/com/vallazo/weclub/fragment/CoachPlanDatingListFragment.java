/*
 * Loads the coach's unfinished lessons a page at a time with a takenId cursor and hands each page
 * to a CoachPlanDatingListHeaderView added as the list's header, while the list's own adapter is a
 * DummyAdapter. Pull-to-refresh, load-more and any LessonRefreshEvent posted on the default
 * EventBus drive the requests, and disposeResult advances the cursor. Pulling is disabled until
 * the first successful reply.
 */
package com.vallazo.weclub.fragment;

import android.os.Bundle;
import android.view.View;

import com.vallazo.common.view.waterdroplistview.WaterDropListView;
import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.DummyAdapter;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.CoachLesson;
import com.vallazo.weclub.model.LessonRefreshEvent;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.result.ResultGetCoachLesson;
import com.vallazo.weclub.view.CoachPlanDatingListHeaderView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CoachPlanDatingListFragment extends DataLoadFragment implements View.OnClickListener, WaterDropListView.IWaterDropListViewListener {

    /**
     * Paging cursor: empty asks for the first page, otherwise it holds the value from the last
     * successful reply.
     */
    private String takenId = "";

    private WaterDropListView mCoachPlanListView;
    private CoachPlanDatingListHeaderView headerView;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_coach_plan_dating_list;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        loadData(API.CAR_APPT_COACH_UNFINISHED_LESSONS, false);
    }

    private void initView() {
        mCoachPlanListView = (WaterDropListView) findViewById(R.id.coach_plan_dating_list_listview);
        mCoachPlanListView.setPullRefreshEnable(false);
        mCoachPlanListView.setPullLoadEnable(false);
        headerView = new CoachPlanDatingListHeaderView(mContext);
        mCoachPlanListView.addHeaderView(headerView);
        mCoachPlanListView.setAdapter(new DummyAdapter());
    }

    private void setListener() {
        mCoachPlanListView.setWaterDropListViewListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onRefresh() {
        takenId = "";
        loadData(API.CAR_APPT_COACH_UNFINISHED_LESSONS, false);
    }

    @Override
    public void onLoadMore() {
        loadData(API.CAR_APPT_COACH_UNFINISHED_LESSONS, false);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case CAR_APPT_COACH_UNFINISHED_LESSONS:
                param.addParam("takenId", takenId);
                param.addParam("takeCount", TAKE_COUNT);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A cursor still empty means this reply answers a first-page request, so the refresh
        // animation stops; otherwise load-more does.
        if (takenId.equals("")) mCoachPlanListView.stopRefresh();
        else mCoachPlanListView.stopLoadMore();

        if (response == null) return;
        switch (api) {
            case CAR_APPT_COACH_UNFINISHED_LESSONS:
                ResultGetCoachLesson resultGetCoachLesson = fromJson(response, ResultGetCoachLesson.class);
                if (resultGetCoachLesson.isSuccess()) {
                    ResultGetCoachLesson.Data data = resultGetCoachLesson.getData();
                    List<CoachLesson> newList = data.getLessons();
                    // The header gets the cursor this request was sent with, empty for a first
                    // page, before it is replaced below.
                    headerView.setCoachLessons(newList, takenId);

                    takenId = data.getTakenId();
                    mCoachPlanListView.setPullRefreshEnable(true);
                    // Only a full page of TAKE_COUNT lessons keeps load-more on.
                    mCoachPlanListView.setPullLoadEnable(newList.size() == TAKE_COUNT);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's lifetime; onDestroy unregisters it so the bus holds no
        // reference to a destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each LessonRefreshEvent, reloading from the first
     * page.
     */
    public void onEventMainThread(LessonRefreshEvent event) {
        onRefresh();
    }
}
