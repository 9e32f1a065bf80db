// Stand-in for the Sina video SDK's VDVideoListInfo: the playlist and its current entry.
package com.sina.sinavideo.sdk.data;

import java.util.ArrayList;
import java.util.List;

public class VDVideoListInfo {
    private final List<VDVideoInfo> videoInfos = new ArrayList<>();
    /** Index of the current entry. */
    public int mIndex;

    public void addVideoInfo(VDVideoInfo info) {
        videoInfos.add(info);
    }

    /**
     * The current entry, or null when mIndex is outside the list.
     */
    public VDVideoInfo getCurrInfo() {
        return mIndex >= 0 && mIndex < videoInfos.size() ? videoInfos.get(mIndex) : null;
    }
}
