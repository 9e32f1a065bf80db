// Stand-in for the Sina video SDK's VDVideoInfo: one playlist entry.
package com.sina.sinavideo.sdk.data;

public class VDVideoInfo {
    public String mTitle;
    public String mPlayUrl;
    /** Last playback position in milliseconds. */
    public long mVideoPosition;
}
