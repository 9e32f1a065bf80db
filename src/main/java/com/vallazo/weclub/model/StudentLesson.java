/*
 * A lesson as a student sees it: id, date, start and end times as text, a teaching-in-progress
 * flag and the Coach. Unlike LessonDetail, it has a lessonId and carries the coach instead of a
 * student list.
 */
package com.vallazo.weclub.model;

/**
 * 学员可预约或已预约的课程
 */
public class StudentLesson {
    private long lessonId;
    private String learnDate;
    private String startTime;
    private String endTime;
    private boolean inTeaching;
    private Coach coach;

    public long getLessonId() {
        return lessonId;
    }

    public String getLearnDate() {
        return learnDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public boolean isInTeaching() {
        return inTeaching;
    }

    public Coach getCoach() {
        return coach;
    }
}
