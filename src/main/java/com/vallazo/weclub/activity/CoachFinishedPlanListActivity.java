/*
 * Shows a coach's finished lessons in a paged list and opens a lesson's detail screen when a row
 * is tapped. init builds the list with a header row, wires the listeners and requests the first
 * page. initParams adds the paging cursor takenId and the page size to each lessons request.
 * disposeResult stops the list's loading indicator, then replaces or extends coachLessonList and
 * stores the next cursor. Pull-to-refresh, load-more and a LessonRefreshEvent from EventBus all go
 * through the same request, and the value of takenId decides whether a page is a restart or a
 * continuation.
 */
package com.vallazo.weclub.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.vallazo.common.view.materialloadingprogressbar.CircleProgressBar;
import com.vallazo.common.view.waterdroplistview.WaterDropListView;
import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.CoachPlanAdapter;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.CoachLesson;
import com.vallazo.weclub.model.LessonRefreshEvent;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.result.ResultGetCoachLesson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 教练结束的训练计划列表
 */
public class CoachFinishedPlanListActivity extends DataLoadActivity implements View.OnClickListener, WaterDropListView.IWaterDropListViewListener, AdapterView.OnItemClickListener {

    private List<CoachLesson> coachLessonList;

    private WaterDropListView mCoachLessonListView;
    private CoachPlanAdapter coachPlanAdapter;
    private CircleProgressBar mCircleProgressBar;
    /**
     * Paging cursor: an empty string means the next response is a first page, and after each
     * successful response it holds the cursor the server returned.
     */
    private String takenId = "";
    private View emptyView;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_coach_finished_plan_list;
    }

    @Override
    protected void init() {
        initView();
        setListener();
        loadData(API.CAR_APPT_COACH_FINISHED_LESSONS, false);
    }

    private void initView() {
        coachLessonList = new ArrayList<>();

        mCoachLessonListView = (WaterDropListView) findViewById(R.id.coach_finished_plan_list_listview);
        // Both gestures stay off until the first successful response turns them on, so no refresh
        // or load-more can start before the initial load finishes.
        mCoachLessonListView.setPullRefreshEnable(false);
        mCoachLessonListView.setPullLoadEnable(false);
        View headerView = LayoutInflater.from(this).inflate(R.layout.coach_plan_list_top_bar, null);
        mCoachLessonListView.addHeaderView(headerView);
        coachPlanAdapter = new CoachPlanAdapter(this, coachLessonList);
        mCoachLessonListView.setAdapter(coachPlanAdapter);

        mCircleProgressBar = (CircleProgressBar) findViewById(R.id.coach_finished_plan_list_progressbar);
        emptyView = findViewById(R.id.coach_finished_plan_list_empty);
    }

    private void setListener() {
        int ids[] = new int[]{
                R.id.coach_finished_plan_list_btn_back
        };
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        mCoachLessonListView.setWaterDropListViewListener(this);
        mCoachLessonListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coach_finished_plan_list_btn_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 位置1是顶部栏头部，列表项从位置2开始
        if (position != 1) {
            Bundle bundle = new Bundle();
            // The adapter's first lesson sits at position 2, so position 2 maps to coachLessonList
            // index 0 and position 5 to index 3.
            bundle.putLong("lesson_id", coachLessonList.get(position - 2).getLessonId());
            switchActivity(CoachPlanDetailActivity.class, bundle);
        }
    }

    @Override
    public void onRefresh() {
        // Clearing the cursor makes disposeResult call stopRefresh and replace the list instead of
        // appending to it.
        takenId = "";
        loadData(API.CAR_APPT_COACH_FINISHED_LESSONS, false);
    }

    @Override
    public void onLoadMore() {
        // The cursor is kept, so the server continues after the last page received.
        loadData(API.CAR_APPT_COACH_FINISHED_LESSONS, false);
    }

    @Override
    protected void initParams(MParam mParam) {
        switch (mParam.getApi()) {
            case CAR_APPT_COACH_FINISHED_LESSONS:
                mParam.addParam("takenId", takenId);
                // Page size, also compared with the returned count to decide whether load-more
                // stays on.
                mParam.addParam("takeCount", TAKE_COUNT);
                break;
            default:
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String value) {
        //停止刷新或加载更多
        if (takenId.equals("")) {
            // takenId is still the cursor that was sent, because it is only updated after parsing.
            mCoachLessonListView.stopRefresh();
        } else {
            mCoachLessonListView.stopLoadMore();
        }
        //隐藏进度条
        mCircleProgressBar.setVisibility(View.INVISIBLE);
        // The indicators are already stopped, so a failed request does not leave the list
        // spinning.
        if (value == null) {
            return;
        }
        switch (api) {
            case CAR_APPT_COACH_FINISHED_LESSONS:
                ResultGetCoachLesson data = fromJson(value, ResultGetCoachLesson.class);
                if (data.isSuccess()) {
                    ResultGetCoachLesson.Data dataEntity = data.getData();

                    List<CoachLesson> tempList = dataEntity.getLessons();
                    if (takenId.equals("")) {
                        // Only a first-page response drops the old rows, so refresh replaces the
                        // list and load-more extends it.
                        coachLessonList.clear();
                    }
                    if(tempList.size() > 0){
                        coachLessonList.addAll(tempList);
                    }
                    emptyView.setVisibility(coachLessonList.size() > 0 ? View.INVISIBLE : View.VISIBLE);
                    mCoachLessonListView.setPullRefreshEnable(true);
                    // A full page means more may exist: if TAKE_COUNT were 10, a reply of 10
                    // lessons keeps load-more on and a reply of 7 turns it off.
                    mCoachLessonListView.setPullLoadEnable(tempList.size() == TAKE_COUNT);
                    takenId = dataEntity.getTakenId();
                    coachPlanAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so lesson refresh events reach this screen only
        // while it exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //收到课程刷新事件后更新列表数据
    public void onEventMainThread(LessonRefreshEvent event) {
        // Reloads from the first page, so any change to a lesson replaces the whole list.
        onRefresh();
    }
}
