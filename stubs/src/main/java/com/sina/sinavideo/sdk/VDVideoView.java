// Stand-in for the Sina video SDK's VDVideoView (video player): keeps the playlist and listeners and plays each entry on a clock; nothing is decoded or shown.
package com.sina.sinavideo.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.sina.sinavideo.sdk.data.VDVideoInfo;
import com.sina.sinavideo.sdk.data.VDVideoListInfo;

/**
 * play(i) makes entry i current and plays it: "prepared" is posted to the main looper the first
 * time an entry is played, and "completion" fires on the main looper once the entry has played
 * PLAY_MILLIS without pause. pauseOrPlay, onPause and onStop pause it and keep the position. An
 * entry without a play URL reports an error instead.
 */
public class VDVideoView extends View {
    /** How long each entry plays, as nothing tells the real length. */
    public static final long PLAY_MILLIS = 30000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private VDVideoListInfo listInfo;
    private int preparedIndex = -1;
    private boolean isPlaying;
    private long playStartedAt;
    private VDVideoExtListeners.OnVDVideoPreparedListener preparedListener;
    private VDVideoExtListeners.OnVDVideoCompletionListener completionListener;
    private VDVideoExtListeners.OnVDVideoErrorListener errorListener;
    private VDVideoExtListeners.OnPlayStateChangedListener playStateChangedListener;

    private final Runnable prepared = new Runnable() {
        @Override
        public void run() {
            if (preparedListener != null) {
                preparedListener.onVDVideoPrepared(listInfo.getCurrInfo());
            }
        }
    };

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            VDVideoInfo info = listInfo.getCurrInfo();
            info.mVideoPosition = 0;
            // 播完后再播放同一个视频要重新准备
            preparedIndex = -1;
            setPlaying(false);
            if (completionListener != null) {
                completionListener.onVDVideoCompletion(info, 0);
            }
        }
    };

    public VDVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoLighting(boolean autoLighting) {
    }

    public void setSeekBarEnable(boolean enable) {
    }

    public void setIsFullScreen(boolean isFullScreen) {
    }

    public void open(Context context, VDVideoListInfo listInfo) {
        release(false);
        this.listInfo = listInfo;
        preparedIndex = -1;
    }

    public VDVideoListInfo getListInfo() {
        return listInfo;
    }

    public boolean getIsPlaying() {
        return isPlaying;
    }

    public void play(int index) {
        play(index, 0);
    }

    public void play(int index, long position) {
        if (listInfo == null) {
            return;
        }
        int previous = listInfo.mIndex;
        listInfo.mIndex = index;
        VDVideoInfo info = listInfo.getCurrInfo();
        if (info == null) {
            listInfo.mIndex = previous;
            return;
        }
        handler.removeCallbacks(completion);
        if (TextUtils.isEmpty(info.mPlayUrl)) {
            preparedIndex = -1;
            setPlaying(false);
            if (errorListener != null) {
                errorListener.onVDVideoError(info, 1, 0);
            }
            return;
        }
        if (index != preparedIndex) {
            preparedIndex = index;
            handler.removeCallbacks(prepared);
            handler.post(prepared);
        }
        info.mVideoPosition = position;
        playStartedAt = SystemClock.uptimeMillis();
        handler.postDelayed(completion, Math.max(0, PLAY_MILLIS - position));
        setPlaying(true);
    }

    public void pauseOrPlay() {
        if (isPlaying) {
            pause();
        } else if (listInfo != null && listInfo.getCurrInfo() != null) {
            play(listInfo.mIndex, listInfo.getCurrInfo().mVideoPosition);
        }
    }

    public boolean onVDKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onPause() {
        pause();
    }

    public void onStop() {
        pause();
    }

    public void release(boolean isOnlyReleaseSurface) {
        handler.removeCallbacksAndMessages(null);
        isPlaying = false;
    }

    public void setPreparedListener(VDVideoExtListeners.OnVDVideoPreparedListener listener) {
        preparedListener = listener;
    }

    public void setCompletionListener(VDVideoExtListeners.OnVDVideoCompletionListener listener) {
        completionListener = listener;
    }

    public void setErrorListener(VDVideoExtListeners.OnVDVideoErrorListener listener) {
        errorListener = listener;
    }

    public void setOnPlayStateChanged(VDVideoExtListeners.OnPlayStateChangedListener listener) {
        playStateChangedListener = listener;
    }

    private void pause() {
        if (isPlaying) {
            handler.removeCallbacks(completion);
            listInfo.getCurrInfo().mVideoPosition += SystemClock.uptimeMillis() - playStartedAt;
            setPlaying(false);
        }
    }

    private void setPlaying(boolean playing) {
        if (isPlaying != playing) {
            isPlaying = playing;
            if (playStateChangedListener != null) {
                playStateChangedListener.onPlayStateChanged(playing);
            }
        }
    }
}
