// Stand-in for the Sina video SDK's VDVideoExtListeners: the player's callback interfaces.
package com.sina.sinavideo.sdk;

import com.sina.sinavideo.sdk.data.VDVideoInfo;

public class VDVideoExtListeners {

    public interface OnVDVideoPreparedListener {
        void onVDVideoPrepared(VDVideoInfo info);
    }

    public interface OnVDVideoCompletionListener {
        void onVDVideoCompletion(VDVideoInfo info, int status);
    }

    public interface OnVDVideoErrorListener {
        void onVDVideoError(VDVideoInfo info, int errWhat, int errExtra);
    }

    public interface OnPlayStateChangedListener {
        void onPlayStateChanged(boolean isPlaying);
    }
}
