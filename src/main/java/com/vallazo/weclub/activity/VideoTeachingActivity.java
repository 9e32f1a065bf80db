/*
 * Plays a lesson's videos in order, starting at the first unwatched one, and reports viewing time
 * to the server. The lesson comes from the launching intent. Its video list feeds the player's
 * playlist and the grid adapter, and all of them are indexed by currentPlayPos. When the player
 * reports it is prepared, a STREAM_START request is sent; the reply stores streamId and starts a
 * 20-second heartbeat through the handler. When a video completes, it is marked watched, a
 * VideoWatchEvent is posted, STREAM_END is sent and the next video starts. The layout switches
 * between a 16:9 inline player and full screen as the device orientation changes, and any posted
 * PracticeEvent closes the screen.
 */
package com.vallazo.weclub.activity;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallazo.common.view.NoScrollGridView;
import com.vallazo.weclub.F;
import com.vallazo.weclub.R;
import com.vallazo.weclub.adapter.VideoAdapter;
import com.vallazo.weclub.constants.API;
import com.vallazo.weclub.model.Lesson;
import com.vallazo.weclub.model.MParam;
import com.vallazo.weclub.model.PracticeEvent;
import com.vallazo.weclub.model.Video;
import com.vallazo.weclub.model.VideoWatchEvent;
import com.vallazo.weclub.result.Result;
import com.vallazo.weclub.result.ResultGetStreamId;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sina.sinavideo.sdk.VDVideoExtListeners;
import com.sina.sinavideo.sdk.VDVideoView;
import com.sina.sinavideo.sdk.data.VDVideoInfo;
import com.sina.sinavideo.sdk.data.VDVideoListInfo;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VideoTeachingActivity extends DataLoadActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        VDVideoExtListeners.OnVDVideoPreparedListener, VDVideoExtListeners.OnVDVideoCompletionListener,
        VDVideoExtListeners.OnVDVideoErrorListener, VDVideoExtListeners.OnPlayStateChangedListener {
    private DisplayImageOptions options;

    private View titleBar;
    private TextView tvTitle;
    private View videoContainer;
    private VDVideoView mVDVideoView;
    private List<Video> videoList;
    private View scrollView;
    private TextView tvLessonDesc;
    private Button btnPractice;
    private NoScrollGridView videoGridView;
    private VideoAdapter videoAdapter;
    /**
     * Chooses the practice screen: 1 and 4 map to different activities, and any other value makes
     * the practice button do nothing once it is unlocked.
     */
    private int subjectId = 1;
    /**
     * Id from the last successful STREAM_START reply, sent with every heartbeat and with
     * STREAM_END; it is 0 until the first such reply.
     */
    private long streamId;
    private Lesson lesson;
    /**
     * Position of this lesson as given by the launcher, passed back in each VideoWatchEvent and to
     * the practice screen.
     */
    private int lessonPos;
    /**
     * Index into videoList, the player's playlist and the grid of the video being played;
     * initParams reads it for STREAM_START's videoId, so it must be set before the player reports
     * prepared.
     */
    private int currentPlayPos;
    private boolean isFullScreen;

    /**
     * Created on the main thread, so every message, including those posted from the timer thread,
     * runs there. Message 1 starts the heartbeat, 2 stops it and 3 sends one heartbeat.
     */
    private Handler handler = new Handler() {
        // Holds only the latest timer; after cancel the reference stays set, and calling cancel
        // again on it has no effect.
        private Timer timer;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 开始心跳计时
                    startTimerTask();
                    break;
                case 2:
                    // 停止心跳计时
                    cancelTimerTask();
                    break;
                case 3:
                    // 播放中则发送心跳
                    if (mVDVideoView != null && mVDVideoView.getIsPlaying()) {
                        loadData(API.STREAM_HEART_BEAT, false);
                    }
                    break;
                default:
                    break;
            }
        }

        private void startTimerTask() {
            // A new stream replaces the timer of the one before, which is cancelled first.
            cancelTimerTask();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    sendEmptyMessage(3);
                }
            }, 20000, 20000);
        }

        private void cancelTimerTask() {
            if (timer != null) {
                timer.cancel();
            }
        }
    };

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_video_teaching;
    }

    @Override
    protected void init() {
        // Order matters: initView reads lesson and videoList set here, and setListener uses views
        // that initView looks up.
        loadExtraData();
        initView();
        setListener();
    }

    private void loadExtraData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // lesson_position falls back to 0; initView needs lesson and videoList filled here.
            subjectId = extras.getInt("subject_id", 1);
            lessonPos = extras.getInt("lesson_position");
            lesson = extras.getParcelable("video_lesson");
            videoList = lesson.getVideos();
        }

    }

    private void initView() {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_driving_school_default)
                .showImageForEmptyUri(R.mipmap.ic_driving_school_default)
                .showImageOnFail(R.mipmap.ic_driving_school_default)
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        titleBar = findViewById(R.id.video_teaching_title_bar);
        tvTitle = (TextView) findViewById(R.id.video_teaching_tv_title);
        tvTitle.setText(lesson.getLessonName());

        videoContainer = findViewById(R.id.video_teaching_video_container);
        // Height is derived with integer division before multiplying: width 1080 gives 1080 / 16 =
        // 67, then 67 * 9 = 603, not 607.
        videoContainer.setLayoutParams(new LinearLayout.LayoutParams(F.mDisplayWidth, F.mDisplayWidth / 16 * 9));
        mVDVideoView = (VDVideoView) findViewById(R.id.video_teaching_video_view);
        mVDVideoView.setLayoutParams(new RelativeLayout.LayoutParams(F.mDisplayWidth, F.mDisplayWidth / 16 * 9));
        mVDVideoView.setAutoLighting(true);
        // The playlist is built in videoList order, so player indices line up with list and grid
        // positions.
        VDVideoListInfo infoList = new VDVideoListInfo();
        for(Video v : videoList) {
            VDVideoInfo info = new VDVideoInfo();
            info.mTitle = v.getVideoName();
            info.mPlayUrl = v.getPlayUrl();
            infoList.addVideoInfo(info);
        }
        mVDVideoView.open(this, infoList);

        scrollView = findViewById(R.id.video_teaching_sv);
        tvLessonDesc = (TextView) findViewById(R.id.video_teaching_tv_lesson_desc);
        tvLessonDesc.setText(lesson.getLessonDesc());

        btnPractice = (Button) findViewById(R.id.video_teaching_btn_practice);
        videoGridView = (NoScrollGridView) findViewById(R.id.video_teaching_video_grid);
        videoAdapter = new VideoAdapter(this, videoList);
        videoGridView.setAdapter(videoAdapter);
        videoGridView.setFocusable(false);

        // Resumes the lesson at its first unwatched video, for example 2 for watched flags [true,
        // true, false].
        currentPlayPos = getCurrentWatchPos();
        startPlayVideo();

        // Applies the layout for the orientation at launch; onConfigurationChanged only covers
        // later changes.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            toggleFullScreen(true);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            toggleFullScreen(false);
        }
    }

    //拿到当前应该观看的视频位置
    private int getCurrentWatchPos() {
        // If every video is already watched, no index is found and 0 is kept, so playback restarts
        // from the first video.
        int pos = 0;
        for (int i = 0; i < videoList.size(); i++) {
            if (!videoList.get(i).isWatched()) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    private void setListener() {
        int[] btnIds = {R.id.video_teaching_btn_back, R.id.video_teaching_video_view, R.id.video_teaching_btn_practice};
        for (int id : btnIds) {
            findViewById(id).setOnClickListener(this);
        }
        mVDVideoView.setPreparedListener(this);
        mVDVideoView.setCompletionListener(this);
        mVDVideoView.setErrorListener(this);
        mVDVideoView.setOnPlayStateChanged(this);

        videoGridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_teaching_btn_back:
                onBackPressed();
                break;
            case R.id.video_teaching_btn_practice:
                // Practice unlocks only when the last video's watched flag is set.
                if (!videoList.get(videoList.size() - 1).isWatched()){
                    showToast("请先完成视频的学习");
                    break;
                }
                Bundle extras = new Bundle();
                extras.putLong("lesson_id", lesson.getLessonId());
                extras.putInt("lesson_position", lessonPos);
                extras.putParcelable("practice", lesson.getPractice());
                if (subjectId == 1) {
                    switchActivity(PracticeSub1Activity.class, extras);
                } else if (subjectId == 4) {
                    switchActivity(PracticeSub4Activity.class, extras);
                }

                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the video that is already playing toggles pause rather than restarting it.
        if (videoAdapter.getCurrentPlayPos() == position) {
            mVDVideoView.pauseOrPlay();
        } else {
            // A video can be chosen only if it is first or the one before it is watched. For
            // example, tapping index 3 while index 2 is unwatched only shows a toast.
            if (position == 0 || videoList.get(position - 1).isWatched()) {
                currentPlayPos = position;
                startPlayVideo();
            } else {
                showToast("请先观看前一视频教学");
            }
        }
    }

    private void startPlayVideo() {
        // Seeking is enabled only for an already watched video, so a new video has to be played
        // through.
        mVDVideoView.setSeekBarEnable(videoList.get(currentPlayPos).isWatched());
        videoAdapter.setCurrentPlay(currentPlayPos);
        mVDVideoView.play(currentPlayPos);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 检测屏幕的方向：纵向或横向
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 当前为横屏
            toggleFullScreen(true);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 当前为竖屏
            toggleFullScreen(false);
        }
    }

    /**
     * The parameter shadows the field and is copied into it. Full screen hides the title bar,
     * description and practice button and lets the player fill the window; leaving it restores the
     * 16:9 size.
     */
    private void toggleFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        titleBar.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        scrollView.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        btnPractice.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        if (isFullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            videoContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mVDVideoView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mVDVideoView.setIsFullScreen(true);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            videoContainer.setLayoutParams(new LinearLayout.LayoutParams(F.mDisplayWidth, F.mDisplayWidth / 16 * 9));
            mVDVideoView.setLayoutParams(new RelativeLayout.LayoutParams(F.mDisplayWidth, F.mDisplayWidth / 16 * 9));
            mVDVideoView.setIsFullScreen(false);
        }
    }

    @Override
    public void onVDVideoPrepared(VDVideoInfo vdVideoInfo) {
        // Every prepared video opens a new stream; the request's videoId comes from
        // currentPlayPos.
        loadData(API.STREAM_START, false);
    }

    @Override
    public void onVDVideoCompletion(VDVideoInfo vdVideoInfo, int status) {
        // The video is marked watched before advancing, so the next call to startPlayVideo sees
        // the unlocked state. STREAM_END still carries the finished stream's id, because streamId
        // is only replaced when the next start reply arrives.
        videoList.get(currentPlayPos).setIsWatched(true);
        EventBus.getDefault().post(new VideoWatchEvent(lessonPos, currentPlayPos));
        loadData(API.STREAM_END, false);
        // Advances to the next video; after the last one, playback stops there.
        if (currentPlayPos < videoList.size() - 1) {
            currentPlayPos++;
            startPlayVideo();
        } else if (currentPlayPos == videoList.size() - 1) {
        }
    }

    @Override
    public void onVDVideoError(VDVideoInfo vdVideoInfo, int errWhat, int errExtra) {

    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        // Keeps the adapter's playing flag in step with the player, so the grid can show it.
        videoAdapter.setIsPlaying(isPlaying);
    }

    @Override
    protected void initParams(MParam param) {
        switch (param.getApi()) {
            case STREAM_START:
                param.addParam("videoId", videoList.get(currentPlayPos).getVideoId());
                break;
            case STREAM_HEART_BEAT:
                param.addParam("streamId", streamId);
                break;
            case STREAM_END:
                param.addParam("streamId", streamId);
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String result) {
        // Null results are dropped, and heartbeat replies are not read.
        if (result != null) {
            switch (api) {
                case STREAM_START:
                    ResultGetStreamId resultGetStreamId = fromJson(result, ResultGetStreamId.class);
                    if (resultGetStreamId.isSuccess()) {
                        streamId = resultGetStreamId.getData().getStreamId();
                        // On success the heartbeat is restarted, which cancels the previous
                        // stream's timer first.
                        handler.sendEmptyMessage(1);
                    }
                    break;
                case STREAM_END:
                    Result mResult = fromJson(result, Result.class);
                    if (mResult.isSuccess()) {
                        // The heartbeat timer stops only after the server accepts STREAM_END;
                        // until then it keeps ticking.
                        handler.sendEmptyMessage(2);
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The video view sees each key first; if it consumes the key, true is returned without
        // passing it on.
        return (!mVDVideoView.onVDKeyDown(keyCode, event)) ? super.onKeyDown(keyCode, event) : true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for PracticeEvent here; onDestroy unregisters after the timer is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the player at the playlist index and position it held, so playback resumes
        // where onPause left it.
        int currid = mVDVideoView.getListInfo().mIndex;
        long position = mVDVideoView.getListInfo().getCurrInfo().mVideoPosition;
        mVDVideoView.play(currid, position);
    }

    @Override
    protected void onPause() {
        mVDVideoView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mVDVideoView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mVDVideoView.release(false);
        // Stops the heartbeat timer without waiting for a server reply; the message runs after
        // this method returns.
        handler.sendEmptyMessage(2);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any practice event, whatever its content, closes this screen.
     */
    public void onEventMainThread(PracticeEvent event) {
        finish();
    }
}
