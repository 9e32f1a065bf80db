/*
 * Carries a pair of int positions, one for a lesson and one for a video, set in the constructor
 * and changeable through setters.
 */
package com.vallazo.weclub.model;

public class VideoWatchEvent {
    private int lessonPos;
    private int videoPos;

    public VideoWatchEvent(int lessonPos, int videoPos) {
        this.lessonPos = lessonPos;
        this.videoPos = videoPos;
    }

    public int getLessonPos() {
        return lessonPos;
    }

    public void setLessonPos(int lessonPos) {
        this.lessonPos = lessonPos;
    }

    public int getVideoPos() {
        return videoPos;
    }

    public void setVideoPos(int videoPos) {
        this.videoPos = videoPos;
    }
}
