/*
 * Shows a coach's lessons in a non-scrolling list with a progress spinner, an empty view and a row
 * that opens CoachFinishedPlanListActivity. setCoachLessons takes pages of lessons: an empty
 * takenId starts over, any other value appends. It also hides the spinner, shows a toast when a
 * later page is empty and toggles the empty view. Tapping a row opens CoachPlanDetailActivity with
 * that lesson's id.
 */
package com.vallazo.weclub.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.vallazo.common.util.MToast;
import com.vallazo.common.view.NoScrollListView;
import com.vallazo.common.view.materialloadingprogressbar.CircleProgressBar;
import com.vallazo.weclub.R;
import com.vallazo.weclub.activity.CoachFinishedPlanListActivity;
import com.vallazo.weclub.activity.CoachPlanDetailActivity;
import com.vallazo.weclub.adapter.CoachPlanAdapter;
import com.vallazo.weclub.model.CoachLesson;

import java.util.ArrayList;
import java.util.List;

/** 教练的约课列表的 HeaderView */
public class CoachPlanDatingListHeaderView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context;

    private NoScrollListView mCoachLessonListView;
    /**
     * Backing list of coachPlanAdapter; it is only cleared and appended to, so the adapter keeps
     * reading this instance.
     */
    private List<CoachLesson> coachLessonList;
    private CoachPlanAdapter coachPlanAdapter;

    private CircleProgressBar mCircleProgressBar;
    private View emptyView;

    public CoachPlanDatingListHeaderView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        inflate(context, R.layout.coach_plan_dating_list_header_view, this);

        initView();
        setListener();
    }

    private void initView() {
        coachLessonList = new ArrayList<>();
        mCoachLessonListView = (NoScrollListView) findViewById(R.id.coach_plan_dating_list_listview);

        coachPlanAdapter = new CoachPlanAdapter(context, coachLessonList);
        mCoachLessonListView.setAdapter(coachPlanAdapter);

        mCircleProgressBar = (CircleProgressBar) findViewById(R.id.coach_plan_dating_list_progressbar);
        emptyView = findViewById(R.id.coach_plan_dating_list_empty);
    }

    private void setListener() {
        // The one click target goes through onClick, which switches on its id.
        int[] resIds = {R.id.coach_plan_dating_list_rl_finished_lessons};
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }

        mCoachLessonListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coach_plan_dating_list_rl_finished_lessons:
                context.startActivity(new Intent(context, CoachFinishedPlanListActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, CoachPlanDetailActivity.class);
        // position indexes coachLessonList, the same list the adapter displays.
        intent.putExtra("lesson_id", coachLessonList.get(position).getLessonId());
        context.startActivity(intent);
    }

    public void setCoachLessons(List<CoachLesson> list, String takenId) {
        // The spinner is hidden on every result, including an empty one.
        mCircleProgressBar.setVisibility(INVISIBLE);
        if (takenId.equals(""))
            coachLessonList.clear();

        // An empty first page shows no toast and lets the empty view appear; an empty later page
        // shows the no-more-data toast and keeps the lessons already listed.
        if (list.size() > 0) {
            coachLessonList.addAll(list);
        } else if(!takenId.equals("")) {
            MToast.showText(context, R.string.no_more_data);
        }
        // Example: a first page of 0 lessons shows the empty view; a first page of 5 hides it.
        emptyView.setVisibility(coachLessonList.size() > 0 ? GONE : VISIBLE);
        coachPlanAdapter.notifyDataSetChanged();
    }
}
