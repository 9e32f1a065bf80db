/*
 * Holds a driving school's onboarding application: name, location, legal and contact persons,
 * license numbers, three Photo scans, detailed address, audit status and rejection reason. It
 * implements Parcelable so it can travel between Android components. The Parcel constructor and
 * writeToParcel must handle the fifteen fields in one shared order with matching read and write
 * calls. CREATOR rebuilds instances from that layout.
 */
package com.vallazo.weclub.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 驾校入驻信息
 * auditStatus: 审核状态
 * 0 待审核
 * 1 已驳回 -- 点击返回可修改
 * 2 已通过 -- 点击返回可修改
 */
public class DrivingSchoolEnteringInfo implements Parcelable{
    private String schoolName;
    private String province;
    private String city;
    private String legalPerson;
    private String contactName;
    private String contactPhone;
    private String contactIdNum;
    private String businessLicenseNum;
    private String trainLicenseNum;
    private Photo contactIdImg;
    private Photo businessLicenseImg;
    private Photo trainLicenseImg;
    private String detailedAddress;
    private int auditStatus;
    private String refusedReason;

    /**
     * The only declared constructor takes a Parcel, so code outside the package and its subclasses
     * gets instances through CREATOR. Adding a field means one read here and one write in
     * writeToParcel at the same position. For example, a new string placed after city becomes the
     * fourth read and the fourth write.
     */
    protected DrivingSchoolEnteringInfo(Parcel in) {
        schoolName = in.readString();
        province = in.readString();
        city = in.readString();
        legalPerson = in.readString();
        contactName = in.readString();
        contactPhone = in.readString();
        contactIdNum = in.readString();
        businessLicenseNum = in.readString();
        trainLicenseNum = in.readString();
        // The three Photo reads must line up with their writes. All three have the same type, so
        // swapping two would not fail; it would silently exchange the contact ID, business license
        // and training license images.
        contactIdImg = in.readParcelable(Photo.class.getClassLoader());
        businessLicenseImg = in.readParcelable(Photo.class.getClassLoader());
        trainLicenseImg = in.readParcelable(Photo.class.getClassLoader());
        detailedAddress = in.readString();
        // auditStatus is the only int. Reading it with the wrong call, or moving it, misaligns
        // refusedReason, which comes after it.
        auditStatus = in.readInt();
        refusedReason = in.readString();
    }

    /**
     * Android calls createFromParcel on this to rebuild an instance, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<DrivingSchoolEnteringInfo> CREATOR = new Creator<DrivingSchoolEnteringInfo>() {
        @Override
        public DrivingSchoolEnteringInfo createFromParcel(Parcel in) {
            return new DrivingSchoolEnteringInfo(in);
        }

        @Override
        public DrivingSchoolEnteringInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable array handling
            // expects.
            return new DrivingSchoolEnteringInfo[size];
        }
    };

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLegalPerson() {
        return legalPerson;
    }

    public void setLegalPerson(String legalPerson) {
        this.legalPerson = legalPerson;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getContactIdNum() {
        return contactIdNum;
    }

    public void setContactIdNum(String contactIdNum) {
        this.contactIdNum = contactIdNum;
    }

    public String getBusinessLicenseNum() {
        return businessLicenseNum;
    }

    public void setBusinessLicenseNum(String businessLicenseNum) {
        this.businessLicenseNum = businessLicenseNum;
    }

    public String getTrainLicenseNum() {
        return trainLicenseNum;
    }

    public void setTrainLicenseNum(String trainLicenseNum) {
        this.trainLicenseNum = trainLicenseNum;
    }

    public Photo getContactIdImg() {
        return contactIdImg;
    }

    public void setContactIdImg(Photo contactIdImg) {
        this.contactIdImg = contactIdImg;
    }

    public Photo getBusinessLicenseImg() {
        return businessLicenseImg;
    }

    public void setBusinessLicenseImg(Photo businessLicenseImg) {
        this.businessLicenseImg = businessLicenseImg;
    }

    public Photo getTrainLicenseImg() {
        return trainLicenseImg;
    }

    public void setTrainLicenseImg(Photo trainLicenseImg) {
        this.trainLicenseImg = trainLicenseImg;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public void setDetailedAddress(String detailedAddress) {
        this.detailedAddress = detailedAddress;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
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
        dest.writeString(schoolName);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(legalPerson);
        dest.writeString(contactName);
        dest.writeString(contactPhone);
        dest.writeString(contactIdNum);
        dest.writeString(businessLicenseNum);
        dest.writeString(trainLicenseNum);
        // The order of these three writes must match the three Photo reads in the constructor.
        dest.writeParcelable(contactIdImg, flags);
        dest.writeParcelable(businessLicenseImg, flags);
        dest.writeParcelable(trainLicenseImg, flags);
        dest.writeString(detailedAddress);
        dest.writeInt(auditStatus);
        dest.writeString(refusedReason);
    }
}
