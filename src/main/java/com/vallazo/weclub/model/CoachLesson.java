/*
 * Holds one bookable lesson slot: its date, start and end times, confirmed and pending student
 * counts, and a status code with its display text. Fields are set independently. Nothing here
 * checks the counts against the status or the times against each other.
 */
package com.vallazo.weclub.model;

/**
 * 教练、学员约课信息
 */
public class CoachLesson {


    private long   lessonId;     //课片id
    private String learnDate;    //约课日期
    private String startTime;    //课程开始时间：constants.TimeSlot
    private String endTime;      //课程结束时间：constants.TimeSlot
    private int    planCount;    //预约学员数(已确账的)
    private int    reqCount;     //待审核约课的学员数
    /**
     * The code and lessonStatusTxt are separate fields, so setting one does not refresh the other.
     */
    private int    lessonStatus; //约课状态:0-正常可预约；1-满员；2-休息(调课、放假等)

    private String  lessonStatusTxt; //约课状态描述：正常可预约、满员、休息(调课、放假等)


    public long getLessonId() {
        return lessonId;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public String getLearnDate() {
        return learnDate;
    }

    public void setLearnDate(String learnDate) {
        this.learnDate = learnDate;
    }

    /**
     * Times are kept as strings, so the caller must parse them before ordering or measuring
     * durations.
     */
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getPlanCount() {
        return planCount;
    }

    public void setPlanCount(int planCount) {
        this.planCount = planCount;
    }

    public int getReqCount() {
        return reqCount;
    }

    public void setReqCount(int reqCount) {
        this.reqCount = reqCount;
    }

    public int getLessonStatus() {
        return lessonStatus;
    }

    public void setLessonStatus(int lessonStatus) {
        this.lessonStatus = lessonStatus;
    }

    public String getLessonStatusTxt() {
        return lessonStatusTxt;
    }

    public void setLessonStatusTxt(String lessonStatusTxt) {
        this.lessonStatusTxt = lessonStatusTxt;
    }
}
