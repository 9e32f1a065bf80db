/*
 * Holds a coach's onboarding application: personal details, driving school, certificate and ID
 * numbers, ID and certificate Photo objects, audit status and rejection reason. It implements
 * Parcelable so it can be passed between Android components. writeToParcel and the Parcel
 * constructor must handle the eleven fields in the same order with matching types. Android uses
 * CREATOR to rebuild instances.
 */
package com.vallazo.weclub.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 教练入驻信息
 * auditStatus: 审核状态
 * 0 待审核
 * 1 已驳回 -- 点击返回可修改
 * 2 已通过 -- 点击返回可修改
 */
public class CoachEnteringInfo implements Parcelable{
    private String name;
    private String birthday;
    private DrivingSchool drivingSchool;
    private int gender;
    private String certificateNum;
    private String idNum;
    private int auditStatus;
    private int drivingStartYear;
    private Photo idImg;
    private Photo certificateImg;
    private String refusedReason;

    /**
     * The only declared constructor takes a Parcel, so code outside the package and its subclasses
     * gets instances through CREATOR. Fields are read in exactly the order writeToParcel writes
     * them. Reordering either side shifts every later value into the wrong field.
     */
    protected CoachEnteringInfo(Parcel in) {
        name = in.readString();
        birthday = in.readString();
        // writeParcelable needs a Parcelable, so DrivingSchool and Photo must be Parcelable. Each
        // is read with its own class loader.
        drivingSchool = in.readParcelable(DrivingSchool.class.getClassLoader());
        gender = in.readInt();
        certificateNum = in.readString();
        idNum = in.readString();
        auditStatus = in.readInt();
        drivingStartYear = in.readInt();
        idImg = in.readParcelable(Photo.class.getClassLoader());
        certificateImg = in.readParcelable(Photo.class.getClassLoader());
        refusedReason = in.readString();
    }

    public static final Creator<CoachEnteringInfo> CREATOR = new Creator<CoachEnteringInfo>() {
        @Override
        public CoachEnteringInfo createFromParcel(Parcel in) {
            return new CoachEnteringInfo(in);
        }

        @Override
        public CoachEnteringInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable array handling
            // expects.
            return new CoachEnteringInfo[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public DrivingSchool getDrivingSchool() {
        return drivingSchool;
    }

    public void setDrivingSchool(DrivingSchool drivingSchool) {
        this.drivingSchool = drivingSchool;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getCertificateNum() {
        return certificateNum;
    }

    public void setCertificateNum(String certificateNum) {
        this.certificateNum = certificateNum;
    }

    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public int getDrivingStartYear() {
        return drivingStartYear;
    }

    public void setDrivingStartYear(int drivingStartYear) {
        this.drivingStartYear = drivingStartYear;
    }

    public Photo getIdImg() {
        return idImg;
    }

    public void setIdImg(Photo idImg) {
        this.idImg = idImg;
    }

    public Photo getCertificateImg() {
        return certificateImg;
    }

    public void setCertificateImg(Photo certificateImg) {
        this.certificateImg = certificateImg;
    }

    public String getRefusedReason() {
        return refusedReason;
    }

    public void setRefusedReason(String refusedReason) {
        this.refusedReason = refusedReason;
    }

    @Override
    public int describeContents() {
        // 0 means the contents include no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(birthday);
        dest.writeParcelable(drivingSchool, flags);
        dest.writeInt(gender);
        dest.writeString(certificateNum);
        dest.writeString(idNum);
        dest.writeInt(auditStatus);
        dest.writeInt(drivingStartYear);
        dest.writeParcelable(idImg, flags);
        dest.writeParcelable(certificateImg, flags);
        dest.writeString(refusedReason);
    }
}
