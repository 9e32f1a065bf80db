/*
 * Runs a practice quiz over the questions of a Practice passed in the launching intent, showing
 * one question at a time by index. init reads the extras, finds the views, wires the listeners and
 * then draws question 0. Each move between questions changes currentIndex and redraws through
 * setQuestion, which builds a fresh option adapter for that question. The adapter reports right or
 * wrong answers back through answerResultHint and decides whether the user may go on. On the last
 * question a finish button replaces next and sends a finish request with the lesson id, and a
 * successful reply posts a PracticeEvent carrying the lesson position and closes the screen.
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
import com.vallazo.weclub.adapter.OptionMultiAnswerAdapter;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.model.Practice;
import com.vallazo.weclub.model.PracticeEvent;
import com.vallazo.weclub.model.Question;
import com.vallazo.weclub.result.Result;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 模拟练习-科目四
 */
public class PracticeSub4Activity extends DataLoadActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OptionMultiAnswerAdapter.OnMultiAnswerOptionSelectListener {
    private TextView tvQuestion, tvCurrentIndex, tvTotalCount, tvRightAnswerHint, tvWrongAnswerHint, btnFinish;
    private ImageView image;
    private View llPrevious, llNext;
    private NoScrollListView optionsListView;

    private List<Question> questions;
    private OptionMultiAnswerAdapter optionAdapter;
    private Practice practice;
    /**
     * currentIndex is the zero-based position in questions and starts at 0; totalCount is stored
     * from questions.size() when the extras are read.
     */
    private int currentIndex, totalCount;
    private long lessonId;
    /**
     * Position of the lesson in the caller's list, used only to build the PracticeEvent sent after
     * a successful finish.
     */
    private int lessonPos;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_practice_4;
    }

    @Override
    protected void init() {
        // Order matters: setQuestion needs both the question list from the extras and the views
        // found by initView.
        loadExtraData();
        initView();
        setListener();
        setQuestion();
    }

    /**
     * 加载获取的额外数据
     */
    private void loadExtraData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            lessonId = bundle.getLong("lesson_id");
            lessonPos = bundle.getInt("lesson_position");
            practice = bundle.getParcelable("practice");
            // Whenever extras are present they must carry a practice with its question list, since
            // the list and its size are read straight from it.
            questions = practice.getQuestions();
            totalCount = questions.size();
        }

    }

    /**
     * 查找控件
     */
    private void initView() {
        this.tvQuestion = (TextView) this.findViewById(R.id.practice_tv_question);
        this.image = (ImageView) this.findViewById(R.id.practice_img);
        this.optionsListView = (NoScrollListView) this.findViewById(R.id.practice_options_list);
        this.tvWrongAnswerHint = (TextView) this.findViewById(R.id.practice_tv_wrong_answer_hint);
        this.tvRightAnswerHint = (TextView) this.findViewById(R.id.practice_tv_right_answer_hint);
        this.llPrevious = this.findViewById(R.id.practice_ll_previous);
        this.llNext = this.findViewById(R.id.practice_ll_next);
        this.btnFinish = (TextView) this.findViewById(R.id.practice_btn_finish);

        this.tvCurrentIndex = (TextView) this.findViewById(R.id.practice_tv_current_index);
        this.tvTotalCount = (TextView) this.findViewById(R.id.practice_tv_total_count);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        // The submit button is wired here but has no field; its clicks go straight to the adapter
        // in onClick.
        int[] resIds = {R.id.practice_btn_back, R.id.practice_btn_submit, R.id.practice_ll_previous, R.id.practice_ll_next, R.id.practice_btn_finish};
        for (int id : resIds) {
            this.findViewById(id).setOnClickListener(this);
        }
        this.optionsListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.practice_btn_back:
                this.onBackPressed();
                break;
            case R.id.practice_ll_previous:
                // setQuestion makes the previous control invisible on the first question, so this
                // step back is offered only from index 1 or higher.
                --currentIndex;
                this.setQuestion();
                break;
            case R.id.practice_ll_next:
                // Moving on is gated by the adapter, and the question is marked answered first, so
                // returning to it later builds its adapter in the answered state.
                if (optionAdapter.isCanGoNext()) {
                    questions.get(currentIndex).setIsAnswered(true);
                    this.currentIndex++;
                    this.setQuestion();
                }
                break;
            case R.id.practice_btn_finish:
                // The finish request goes out only when the adapter allows leaving the last
                // question; initParams adds the lesson id to it.
                if (optionAdapter.isCanGoNext()) {
                    this.loadData(API.PRACTICE_FINISH, true);
                }
                break;
            case R.id.practice_btn_submit:
                optionAdapter.submitAnswer();
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row taps are handed to the current question's adapter by list position.
        optionAdapter.chooseAnswer(position);
    }

    /**
     * 设置显示的问题信息
     */
    private void setQuestion() {
        // Collapse the image to 0x0 first so the previous question's picture does not stay on
        // screen; if no bitmap comes back for the new question it stays collapsed.
        image.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        Question question = questions.get(currentIndex);
        tvQuestion.setText(question.getQuestion());
        ImageLoaderUtil.display(question.getImage(), image, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    int maxWidth = F.mDisplayWidth - getResources().getDimensionPixelSize(R.dimen.x40);
                    int maxHeight = getResources().getDimensionPixelSize(R.dimen.y300);
                    int width = 0, height = 0;
                    // Scale to the maximum height while keeping the aspect ratio, then cap at the
                    // maximum width. With maxHeight 300 and maxWidth 680, a 200x100 bitmap gives
                    // width 600 and height 300; a 400x100 bitmap gives width 1200, capped to 680,
                    // and height 680/400*100 = 170.
                    width = (int) ((maxHeight * 1.0 / loadedImage.getHeight()) * loadedImage.getWidth());
                    if (width > maxWidth) {
                        width = maxWidth;
                        height = (int) ((width * 1.0 / loadedImage.getWidth()) * loadedImage.getHeight());
                    } else {
                        height = maxHeight;
                    }

                    image.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                }
            }
        });

        // A new adapter is built on every redraw from the question's options and answer, and only
        // the answered flag is copied into it from the Question.
        optionAdapter = new OptionMultiAnswerAdapter(PracticeSub4Activity.this, question.getOptions(), question.getAnswer());
        optionAdapter.setOnMultiAnswerOptionSelectListener(this);
        optionAdapter.setIsAnswered(question.isAnswered());
        optionsListView.setAdapter(optionAdapter);


        // On the last question next is removed and finish takes its place; with a single question,
        // previous is hidden and only finish shows.
        llPrevious.setVisibility(currentIndex == 0 ? View.INVISIBLE : View.VISIBLE);
        llNext.setVisibility(currentIndex == totalCount - 1 ? View.GONE : View.VISIBLE);
        btnFinish.setVisibility(currentIndex == totalCount - 1 ? View.VISIBLE : View.GONE);
        // Shown one-based, so index 0 reads as 1 of totalCount.
        tvCurrentIndex.setText((currentIndex + 1) + "");
        tvTotalCount.setText(totalCount + "");

        // Hints left over from the previous question are cleared; answerResultHint shows one again
        // when the adapter reports a result.
        tvWrongAnswerHint.setVisibility(View.GONE);
        tvRightAnswerHint.setVisibility(View.GONE);
    }

    @Override
    public void answerResultHint(boolean isRight) {
        // Exactly one hint is visible after each report: the right hint when isRight is true,
        // otherwise the wrong hint.
        tvWrongAnswerHint.setVisibility(isRight ? View.GONE : View.VISIBLE);
        tvRightAnswerHint.setVisibility(isRight ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case PRACTICE_FINISH:
                // Only the finish request carries a parameter, the lesson id taken from the
                // extras.
                param.addParam("lessonId", this.lessonId);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response is ignored and the screen stays as it is.
        if (response != null) {
            switch (api) {
                case PRACTICE_FINISH:
                    Result result = fromJson(response, Result.class);
                    // A failed result shows the server's message and the screen stays for another
                    // try. Only a successful one posts the event with the lesson position and
                    // closes the screen.
                    if (!result.isSuccess()) {
                        this.showToast(result.getFriendlyMessage());
                    } else {
                        EventBus.getDefault().post(new PracticeEvent(lessonPos));
                        this.finish();
                    }
                    break;
            }
        }
    }
}
