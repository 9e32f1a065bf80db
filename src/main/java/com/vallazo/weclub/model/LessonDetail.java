/*
 * A coach's view of one scheduled session: date, start and end times, a status text, whether
 * teaching is under way, and the Student list. Dates and times are kept as text, so nothing here
 * compares or orders them.
 */
package com.vallazo.weclub.model;

import java.util.List;

/**
 * 教练课程详情
 */
public class LessonDetail {
    private String learnDate;
    private String startTime;
    private String endTime;
    private String lessonStatusTxt;
    private boolean inTeaching;
    private List<Student> students;

    public String getLearnDate() {
        return learnDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getLessonStatusTxt() {
        return lessonStatusTxt;
    }

    public boolean isInTeaching() {
        return inTeaching;
    }

    public List<Student> getStudents() {
        return students;
    }
}
