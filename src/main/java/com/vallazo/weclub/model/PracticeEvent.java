/*
 * Carries an int lesson position, which is separate from the long lessonId in Lesson.
 */
package com.vallazo.weclub.model;

/**
 * 随堂练习完成
 */
public class PracticeEvent {
    private int lessonPos;

    public PracticeEvent(int lessonPos) {
        this.lessonPos = lessonPos;
    }

    public int getLessonPos() {
        return lessonPos;
    }
}
