/*
 * Driving school record passed between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor keep one field order: the long id, school name, province, city, then
 * supportAppt as a byte. CREATOR rebuilds instances through that constructor, and arrays through
 * newArray. getPickerViewText supplies the school name as the label for a picker.
 */
package com.vallazo.weclub.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DrivingSchool implements Parcelable {
    private long drivingSchoolId;
    private String schoolName;
    private String province;
    private String city;
    private boolean supportAppt;

    /**
     * Reads in exactly the order writeToParcel writes; a new field must go into the same position
     * in both, or every later field is read wrongly.
     */
    protected DrivingSchool(Parcel in) {
        drivingSchoolId = in.readLong();
        schoolName = in.readString();
        province = in.readString();
        city = in.readString();
        // Any nonzero byte counts as true, matching the 1 or 0 written below.
        supportAppt = in.readByte() != 0;
    }

    public long getDrivingSchoolId() {
        return drivingSchoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public boolean isSupportAppt() {
        return supportAppt;
    }

    public String getPickerViewText() {
        return schoolName;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(drivingSchoolId);
        dest.writeString(schoolName);
        dest.writeString(province);
        dest.writeString(city);
        // The flag is written as byte 1 for true and 0 for false.
        dest.writeByte((byte) (supportAppt ? 1 : 0));
    }

    public static final Creator<DrivingSchool> CREATOR = new Creator<DrivingSchool>() {
        @Override
        public DrivingSchool createFromParcel(Parcel in) {
            return new DrivingSchool(in);
        }

        @Override
        public DrivingSchool[] newArray(int size) {
            return new DrivingSchool[size];
        }
    };
}
