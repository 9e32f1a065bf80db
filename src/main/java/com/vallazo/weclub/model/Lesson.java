/*
 * A video lesson with its videos, optional practice and learned flag, passed between screens in a
 * Parcel. The protected constructor reads the fields in the order writeToParcel writes them.
 * Booleans travel as single bytes, videos as a typed list through Video.CREATOR, and the practice
 * as a nested Parcelable. isLearned is the only field with a setter, so a caller can mark the
 * lesson learned without rebuilding it.
 */
package com.vallazo.weclub.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 视频教学课时
 */
public class Lesson implements Parcelable {
    private long lessonId;
    private String lessonName;
    private String lessonDesc;
    private String thumbnail;
    private boolean isLearned;
    private boolean hasPractice;
    private List<Video> videos;
    private Practice practice;

    protected Lesson(Parcel in) {
        lessonId = in.readLong();
        lessonName = in.readString();
        lessonDesc = in.readString();
        thumbnail = in.readString();
        // Each flag is stored as a byte, 1 for true and 0 for false; on reading, any nonzero byte
        // counts as true.
        isLearned = in.readByte() != 0;
        hasPractice = in.readByte() != 0;
        videos = in.createTypedArrayList(Video.CREATOR);
        // readParcelable needs a class loader to find Practice.CREATOR. writeParcelable writes the
        // class name first, so a null practice comes back as null.
        practice = in.readParcelable(Practice.class.getClassLoader());
    }

    public long getLessonId() {
        return lessonId;
    }

    public String getLessonName() {
        return lessonName;
    }

    public String getLessonDesc() {
        return lessonDesc;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public boolean isLearned() {
        return isLearned;
    }

    public void setIsLearned(boolean isLearned) {
        this.isLearned = isLearned;
    }

    public boolean isHasPractice() {
        return hasPractice;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public Practice getPractice() {
        return practice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(lessonId);
        dest.writeString(lessonName);
        dest.writeString(lessonDesc);
        dest.writeString(thumbnail);
        dest.writeByte((byte) (isLearned ? 1 : 0));
        dest.writeByte((byte) (hasPractice ? 1 : 0));
        dest.writeTypedList(videos);
        // Passing flags through gives the nested Practice the same write flags as this object.
        dest.writeParcelable(practice, flags);
    }

    public static final Creator<Lesson> CREATOR = new Creator<Lesson>() {
        @Override
        public Lesson createFromParcel(Parcel in) {
            return new Lesson(in);
        }

        @Override
        public Lesson[] newArray(int size) {
            return new Lesson[size];
        }
    };
}
