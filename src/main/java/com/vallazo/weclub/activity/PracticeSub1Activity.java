/*
 * Steps through a practice's questions one at a time, each with an optional image and a list of
 * single-answer options. The practice and lesson id come in through the intent extras. setQuestion
 * redraws the screen for currentIndex and builds a new option adapter each time. The adapter
 * reports whether the answer was right through answerResultHint. Next and finish work only once
 * the adapter allows going on. Finishing sends lessonId to the server and, on success, posts the
 * lesson position on the EventBus.
 */
package com.vallazo.weclub.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallazo.common.util.ImageLoaderUtil;
import com.vallazo.common.view.NoScrollListView;
import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.OptionSingleAnswerAdapter;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.model.Practice;
import com.vallazo.weclub.model.PracticeEvent;
import com.vallazo.weclub.model.Question;
import com.vallazo.weclub.result.Result;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PracticeSub1Activity extends DataLoadActivity implements View.OnClickListener,
        OptionSingleAnswerAdapter.OnSingleAnswerOptionSelectListener, AdapterView.OnItemClickListener {

    private TextView tvQuestion;
    private ImageView image;
    private NoScrollListView optionsListView;
    private OptionSingleAnswerAdapter optionAdapter;
    private TextView tvWrongAnswerHint;
    private TextView tvRightAnswerHint;
    private View llPrevious;
    private View llNext;
    private TextView btnFinish;
    private TextView tvCurrentIndex;
    private TextView tvTotalCount;

    private long lessonId;
    private int lessonPos;
    private Practice practice;
    private List<Question> questions;
    /**
     * Zero-based index into questions; the screen shows it plus one.
     */
    private int currentIndex;
    private int totalCount;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_practice_1;
    }

    @Override
    protected void init() {
        loadExtraData();
        initView();
        setListener();
        setQuestion();
    }

    private void loadExtraData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            lessonId = bundle.getLong("lesson_id");
            lessonPos = bundle.getInt("lesson_position");
            practice = bundle.getParcelable("practice");
            // The question count is read once here; setQuestion uses it to tell when it is on the
            // last question.
            questions = practice.getQuestions();
            totalCount = questions.size();
        }
    }

    private void initView() {
        tvQuestion = (TextView) findViewById(R.id.practice_tv_question);
        image = (ImageView) findViewById(R.id.practice_img);
        optionsListView = (NoScrollListView) findViewById(R.id.practice_options_list);
        tvWrongAnswerHint = (TextView) findViewById(R.id.practice_tv_wrong_answer_hint);
        tvRightAnswerHint = (TextView) findViewById(R.id.practice_tv_right_answer_hint);
        llPrevious = findViewById(R.id.practice_ll_previous);
        llNext = findViewById(R.id.practice_ll_next);
        btnFinish = (TextView) findViewById(R.id.practice_btn_finish);
        tvCurrentIndex = (TextView) findViewById(R.id.practice_tv_current_index);
        tvTotalCount = (TextView) findViewById(R.id.practice_tv_total_count);
    }

    private void setListener() {
        int[] resIds = new int[]{
                R.id.practice_btn_back,
                R.id.practice_ll_previous,
                R.id.practice_ll_next,
                R.id.practice_btn_finish
        };
        for (int id : resIds) {
            findViewById(id).setOnClickListener(this);
        }
        optionsListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.practice_btn_back: // 返回按钮
                onBackPressed();
                break;
            case R.id.practice_ll_previous:
                // There is no lower-bound check here. At index 0 the previous button is INVISIBLE,
                // and an invisible view gets no clicks.
                currentIndex--;
                setQuestion();
                break;
            case R.id.practice_ll_next:
                if (optionAdapter.isCanGoNext()) {
                    // The question is marked answered before moving on, so going back to it later
                    // builds its adapter in the answered state.
                    questions.get(currentIndex).setIsAnswered(true);
                    currentIndex++;
                    setQuestion();
                }
                break;
            case R.id.practice_btn_finish:
                // The finish request is sent only when the current question can be passed, the
                // same gate as next.
                if (optionAdapter.isCanGoNext()) {
                    loadData(API.PRACTICE_FINISH, true);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter decides whether the tap counts and reports the outcome through
        // answerResultHint.
        optionAdapter.chooseAnswer(position);
    }

    private void setQuestion() {
        // The image is collapsed to zero size first, so the previous question's picture does not
        // show while the new one loads or when there is none.
        image.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        Question question = questions.get(currentIndex);
        tvQuestion.setText(question.getQuestion());
        ImageLoaderUtil.display(question.getImage(), image, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    int screenWidth = F.mDisplayWidth - getResources().getDimensionPixelSize(R.dimen.x40);
                    int height = getResources().getDimensionPixelSize(R.dimen.y300);
                    // The image is scaled to the fixed y300 height while keeping its aspect ratio,
                    // then fitted to the screen width less x40. For example, a 400x200 bitmap with
                    // height 300 gives width 600. If the available width is 500, the width becomes
                    // 500 and the height 250.
                    int width = (int) (height * 1.0 / loadedImage.getHeight() * loadedImage.getWidth());
                    if (width > screenWidth) {
                        width = screenWidth;
                        height = (int) (width * 1.0 / loadedImage.getWidth() * loadedImage.getHeight());
                    }
                    image.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                }
            }
        });
        // A fresh adapter per question carries that question's options, answer and answered flag;
        // the listener has to be attached again on each new instance.
        optionAdapter = new OptionSingleAnswerAdapter(this, question.getOptions(), question.getAnswer());
        optionAdapter.setOnOptionSelectListener(this);
        optionAdapter.setIsAnswered(question.isAnswered());
        optionsListView.setAdapter(optionAdapter);
        // Previous stays INVISIBLE on the first question so the layout keeps its space. On the
        // last question, Next is GONE and Finish takes its place.
        llPrevious.setVisibility(currentIndex == 0 ? View.INVISIBLE : View.VISIBLE);
        llNext.setVisibility(currentIndex == totalCount - 1 ? View.GONE : View.VISIBLE);
        btnFinish.setVisibility(currentIndex == totalCount - 1 ? View.VISIBLE : View.GONE);
        tvCurrentIndex.setText(currentIndex + 1 + "");
        tvTotalCount.setText(totalCount + "");
        // Both hints are hidden for each new question until an option is chosen.
        tvWrongAnswerHint.setVisibility(View.GONE);
        tvRightAnswerHint.setVisibility(View.GONE);
    }

    @Override
    public void answerResultHint(boolean isRight) {
        tvWrongAnswerHint.setVisibility(isRight ? View.GONE : View.VISIBLE);
        tvRightAnswerHint.setVisibility(isRight ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case PRACTICE_FINISH:
                // Only the lesson id goes with the finish request.
                param.addParam("lessonId", lessonId);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        if (response != null) {
            switch (api) {
                case PRACTICE_FINISH:
                    Result result = fromJson(response, Result.class);
                    // A failed finish result shows the server's message and the screen stays, so
                    // finish can be tapped again. On success, the lesson position is posted and
                    // the screen closes.
                    if (!result.isSuccess()) {
                        showToast(result.getFriendlyMessage());
                    } else {
                        EventBus.getDefault().post(new PracticeEvent(lessonPos));
                        finish();
                    }
                    break;
            }
        }
    }
}
