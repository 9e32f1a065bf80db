/*
 * Data holder for one successful booking: its identifier, date, lesson and time-slot names,
 * address, card number, coach name and a cancel flag. Every value except the flag is a string, and
 * none is parsed or checked here.
 */
package com.vallazo.weclub.model;

/**
 * 用于封装学员预约成功的约课单对象
 */
public class DfssStudentDatedPlan {
    private String datingCarID; //值班单号
    /**
     * The date is kept as text, so callers must parse it before comparing or sorting bookings.
     */
    private String datingCarDate;
    private String lessonName;
    private String trainingTimeSlotName;
    private String address;
    private String cardNum;
    private String coachName;
    /**
     * False until set, so a record built without this value reads as not cancellable.
     */
    private boolean canCancel;

    public String getDatingCarID() {
        return datingCarID;
    }

    public void setDatingCarID(String datingCarID) {
        this.datingCarID = datingCarID;
    }

    public String getDatingCarDate() {
        return datingCarDate;
    }

    public void setDatingCarDate(String datingCarDate) {
        this.datingCarDate = datingCarDate;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public String getTrainingTimeSlotName() {
        return trainingTimeSlotName;
    }

    public void setTrainingTimeSlotName(String trainingTimeSlotName) {
        this.trainingTimeSlotName = trainingTimeSlotName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getCoachName() {
        return coachName;
    }

    public void setCoachName(String coachName) {
        this.coachName = coachName;
    }

    public boolean isCanCancel() {
        return canCancel;
    }

    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }
}
