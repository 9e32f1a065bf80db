/*
 * Shows the lessons of one subject and leads the learner through them in order: each lesson's
 * videos, then its practice, then the next lesson. disposeResult fills lessonList from
 * SUBJECT_GET_BY_ID and shows one of three hint panels, and the continue button resumes at
 * currentLearningLessonPos. VideoWatchEvent and PracticeEvent arrive through EventBus while this
 * screen is registered. They update the same Lesson and Video objects the adapter shows, so the
 * gates in onVideoClick and onPracticeClick see the new flags.
 */
package com.vallazo.weclub.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallazo.common.view.materialloadingprogressbar.CircleProgressBar;
import com.vallazo.common.view.waterdroplistview.WaterDropListView;
import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.LessonAdapter;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.Lesson;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.model.PracticeEvent;
import com.vallazo.weclub.model.Video;
import com.vallazo.weclub.model.VideoWatchEvent;
import com.vallazo.weclub.result.ResultGetSubject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 科目视频教学界面
 *
 */
public class VideoSubjectActivity extends DataLoadActivity implements View.OnClickListener,
		LessonAdapter.OnLessonItemClickListener {
	/** 科目ID */
	private int subjectId = 1;
	/** 当前节 */
	private int currentLearningLessonPos;
	/** 是否已完成当前科目的学习 */
	private boolean isFinished;
	/**
	 * This is true when the next step in the current lesson is its practice rather than a video,
	 * and it decides what the continue button opens.
	 */
	private boolean isPracticeNext;
	private TextView tvTitle;
	private TextView tvCurrentLearning;
	private LessonAdapter lessonAdapter;
	private List<Lesson> lessonList;
	private WaterDropListView mVideoSubjectListView;
	private View beginHintView;
	private View learningHintView;
	private View finishHintView;
	private View contentView;
	private CircleProgressBar mCircleProgressBar;

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_video_subject;
	}

	@Override
	protected void init() {
		// Extras are read first because the title in initView depends on subjectId. initView must
		// also precede setListener, which uses the lessonAdapter created there.
		loadExtraData();
		initView();
		setListener();
		loadData(API.SUBJECT_GET_BY_ID, false);
	}

	/**
	 * 解析额外传递过来的参数
	 */
	private void loadExtraData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			subjectId = bundle.getInt("subject_id", 1);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tvTitle = (TextView) findViewById(R.id.video_subject_tv_title);
		// Only subjects 1 and 4 get a title; any other ID leaves the layout's text.
		if (subjectId == 1) {
			tvTitle.setText("科一计时视频教学");
		} else if (subjectId == 4) {
			tvTitle.setText("科四计时视频教学");
		}
		mCircleProgressBar = (CircleProgressBar) findViewById(R.id.video_subject_progressbar);
		contentView = findViewById(R.id.video_subject_content);
		beginHintView = findViewById(R.id.video_subject_ll_begin_hint);
		learningHintView = findViewById(R.id.video_subject_ll_learning_hint);
		finishHintView = findViewById(R.id.video_subject_ll_finish_hint);
		tvCurrentLearning = (TextView) findViewById(R.id.video_subject_tv_current_learning);
		lessonList = new ArrayList<>();

		mVideoSubjectListView = (WaterDropListView) findViewById(R.id.video_subject_listview);
		mVideoSubjectListView.setPullRefreshEnable(false);
		mVideoSubjectListView.setPullLoadEnable(false);
		lessonAdapter = new LessonAdapter(this, lessonList);
		mVideoSubjectListView.setAdapter(lessonAdapter);
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
		int[] resIds = {R.id.video_subject_btn_back, R.id.video_subject_btn_begin,
				R.id.video_subject_btn_continue};
		for (int id : resIds) {
			findViewById(id).setOnClickListener(this);
		}

		lessonAdapter.setOnLessonItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.video_subject_btn_back:
				onBackPressed();
				break;
			case R.id.video_subject_btn_begin:
				onVideoClick(0);
				break;
			case R.id.video_subject_btn_continue:
				if (isPracticeNext) {
					onPracticeClick(currentLearningLessonPos);
				} else {
					onVideoClick(currentLearningLessonPos);
				}
				break;
		}
	}

	@Override
	public void onVideoClick(int position) {
		// The first lesson is always open. Lesson n opens only once lesson n - 1 is learned; for
		// example, position 2 needs lessonList.get(1).isLearned().
		if (position == 0 || lessonList.get(position - 1).isLearned()) {
			Bundle extras = new Bundle();
			extras.putInt("subject_id", subjectId);
			extras.putInt("lesson_position", position);
			extras.putParcelable("video_lesson", lessonList.get(position));
			switchActivity(VideoTeachingActivity.class, extras);
		} else {
			showToast("请先学习前一课程");
		}
	}

	@Override
	public void onPracticeClick(int position) {
		Lesson lesson = lessonList.get(position);
		List<Video> videoList = lesson.getVideos();
		// Practice unlocks once the lesson's last video is watched. Each lesson needs at least one
		// video, since an empty list would read index -1.
		if (videoList.get(videoList.size() - 1).isWatched()) {
			Bundle extras = new Bundle();
			extras.putLong("lesson_id", lesson.getLessonId());
			extras.putInt("lesson_position", position);
			extras.putParcelable("practice", lesson.getPractice());
			// Only subjects 1 and 4 have a practice screen; any other subject opens nothing.
			if (subjectId == 1) {
				switchActivity(PracticeSub1Activity.class, extras);
			} else if (subjectId == 4) {
				switchActivity(PracticeSub4Activity.class, extras);
			}
		} else {
			showToast("请先完成视频的学习");
		}
	}


	@Override
	protected void initParams(MParam param) {
		switch (param.getApi()) {
			case SUBJECT_GET_BY_ID:
				// The request for SUBJECT_GET_BY_ID carries the subject chosen in loadExtraData.
				param.addParam("subjectId", subjectId);
				break;
		}
	}

	@Override
	protected void disposeResult(API api, String response) {
		if (response != null) {
			switch (api) {
				case SUBJECT_GET_BY_ID:
					ResultGetSubject resultGetSubject = fromJson(response, ResultGetSubject.class);
					if (resultGetSubject.isSuccess()) {
						ResultGetSubject.Data data = resultGetSubject.getData();
						isFinished = data.isFinished();
						// Exactly one panel is shown: finished, not started, or in progress with
						// the server's current position.
						if (isFinished) {
							finishHintView.setVisibility(View.VISIBLE);
						} else {
							// An unwatched first video means the subject has not been started. In
							// that case currentLearningLessonPos stays 0 and isPracticeNext stays
							// false.
							if (!data.getLessons().get(0).getVideos().get(0).isWatched()) {
								beginHintView.setVisibility(View.VISIBLE);
							} else {
								learningHintView.setVisibility(View.VISIBLE);
								tvCurrentLearning.setText(data.getCurrentLearning());
								currentLearningLessonPos = data.getCurrentLearningLessonPos();
								isPracticeNext = data.isPracticeNext();
							}
						}

						// 显示课程列表
						List<Lesson> newList = data.getLessons();
						if (newList.size() > 0) {
							// Lessons are appended rather than replaced, which relies on this
							// request being made only once, from init.
							lessonList.addAll(newList);
						}

						lessonAdapter.notifyDataSetChanged();
						mCircleProgressBar.setVisibility(View.INVISIBLE);
						contentView.setVisibility(View.VISIBLE);
					} else {
						showToast(resultGetSubject.getFriendlyMessage());
					}
					break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration here pairs with unregistering in onDestroy, so events reach this screen
		// only while it exists.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(VideoWatchEvent event) {
		// Once the whole subject is finished, later events change nothing. lessonPos must index
		// the loaded lessonList.
		if (!isFinished) {
			int lessonPos = event.getLessonPos();
			Lesson lesson = lessonList.get(lessonPos);
			int videoPos = event.getVideoPos();
			Video video = lesson.getVideos().get(videoPos);
			// Only the first watch of a video moves the hint forward; rewatching leaves it
			// unchanged.
			if (!video.isWatched()) {
				learningHintView.setVisibility(View.VISIBLE);
				beginHintView.setVisibility(View.GONE);
				// Watching a lesson's last video makes its practice the next step.
				isPracticeNext = videoPos == (lesson.getVideos().size() - 1);
				if (isPracticeNext) {
					tvCurrentLearning.setText("您正在做" + lesson.getLessonName() + "随堂练习啦！");
				} else {
					// videoPos is zero-based and the text names the following section, so after
					// video 0 it says section 2.
					tvCurrentLearning.setText("您已经学到" + lesson.getLessonName() + "第" + (videoPos + 2) + "小节啦！");
				}

				video.setIsWatched(true);
			}
		}
	}

	public void onEventMainThread(PracticeEvent event) {
		if (!isFinished) {
			int lessonPos = event.getLessonPos();
			Lesson lesson = lessonList.get(lessonPos);
			// A practice already counted as learned does not move the position again.
			if (!lesson.isLearned()) {
				isPracticeNext = false;
				lesson.setIsLearned(true);
				// Finishing the last lesson's practice switches to the finished panel.
				if (lessonPos == lessonList.size() - 1) {
					finishHintView.setVisibility(View.VISIBLE);
					beginHintView.setVisibility(View.GONE);
					learningHintView.setVisibility(View.GONE);
				} else {
					learningHintView.setVisibility(View.VISIBLE);
					beginHintView.setVisibility(View.GONE);
					tvCurrentLearning.setText("您已经学到" + lessonList.get(lessonPos + 1).getLessonName() + "第1小节啦！");
					// The lesson was marked learned above, so the gate in onVideoClick passes and
					// the next lesson's first video opens at once.
					currentLearningLessonPos = lessonPos + 1;
					onVideoClick(currentLearningLessonPos);
				}
			}
		}
	}
}
