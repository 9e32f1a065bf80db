/*
 * Holds one video entry of a lesson: its watch flag, ids, name, play position, thumbnail, duration
 * and play URL, and lets it travel through Android Parcels. writeToParcel writes the nine fields
 * in a fixed order. The protected constructor, reached through CREATOR, reads them back in that
 * same order, so the two must always be changed together.
 */
package com.vallazo.weclub.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Video implements Parcelable {
    private boolean isWatched;
    private String videoSecondsTxt;
    private long videoId;
    private long lessonId;
    private String videoName;
    private int playOrder;
    private String videoThumbnail;
    private long videoSeconds;
    private String playUrl;

    /**
     * Rebuilds a Video from a Parcel. Each read must match the type and position of the matching
     * write in writeToParcel, or every later field is read from the wrong bytes.
     */
    protected Video(Parcel in) {
        // The boolean is stored as a byte, so any non-zero byte reads back as true.
        isWatched = in.readByte() != 0;
        videoSecondsTxt = in.readString();
        videoId = in.readLong();
        lessonId = in.readLong();
        videoName = in.readString();
        playOrder = in.readInt();
        videoThumbnail = in.readString();
        videoSeconds = in.readLong();
        playUrl = in.readString();
    }

    public boolean isWatched() {
        return isWatched;
    }

    public void setIsWatched(boolean isWatched) {
        this.isWatched = isWatched;
    }

    public String getVideoSecondsTxt() {
        return videoSecondsTxt;
    }

    public void setVideoSecondsTxt(String videoSecondsTxt) {
        this.videoSecondsTxt = videoSecondsTxt;
    }

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public long getLessonId() {
        return lessonId;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public int getPlayOrder() {
        return playOrder;
    }

    public void setPlayOrder(int playOrder) {
        this.playOrder = playOrder;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }

    public long getVideoSeconds() {
        return videoSeconds;
    }

    public void setVideoSeconds(long videoSeconds) {
        this.videoSeconds = videoSeconds;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format that the Parcel constructor reads back.
        dest.writeByte((byte) (isWatched ? 1 : 0));
        dest.writeString(videoSecondsTxt);
        dest.writeLong(videoId);
        dest.writeLong(lessonId);
        dest.writeString(videoName);
        dest.writeInt(playOrder);
        dest.writeString(videoThumbnail);
        dest.writeLong(videoSeconds);
        dest.writeString(playUrl);
    }

    /**
     * Android finds this static CREATOR field by name to unmarshal single Video objects and arrays
     * of them.
     */
    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
