/*
 * Read-only slot a student can book: the date, lesson id and name, and training time slot id and
 * name, all kept as strings, ids included.
 */
package com.vallazo.weclub.model;

/**
 * 学员可预约的值班单
 */
public class DfssStudentAvailablePlan {
    private String datingCarDate;
    private String lessonID;
    private String lessonName;
    private String trainingTimeSlotId;
    private String trainingTimeSlotName;

    public String getDatingCarDate() {
        return datingCarDate;
    }

    public String getLessonID() {
        return lessonID;
    }

    public String getLessonName() {
        return lessonName;
    }

    public String getTrainingTimeSlotId() {
        return trainingTimeSlotId;
    }

    public String getTrainingTimeSlotName() {
        return trainingTimeSlotName;
    }
}
