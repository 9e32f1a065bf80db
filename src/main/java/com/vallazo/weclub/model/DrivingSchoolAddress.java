/*
 * Holds one school address with its coordinates and carries it between Android components in a
 * Parcel. writeToParcel writes the id as a long, then the address string, latitude and longitude,
 * and the protected constructor reads them back in that same order when CREATOR rebuilds the
 * object.
 */
package com.vallazo.weclub.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 驾校地址
 */
public class DrivingSchoolAddress implements Parcelable {
    private long drivingSchoolAddressId;
    private String detailedAddress;
    private double latitude;
    private double longitude;

    /**
     * Each read must match the type and position of a write in writeToParcel; a new field has to
     * go in at the same place in both, or every later field comes back shifted.
     */
    protected DrivingSchoolAddress(Parcel in) {
        drivingSchoolAddressId = in.readLong();
        detailedAddress = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public long getDrivingSchoolAddressId() {
        return drivingSchoolAddressId;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(drivingSchoolAddressId);
        dest.writeString(detailedAddress);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    /**
     * The platform finds this field by name to rebuild instances, so it must stay public static
     * final and be called CREATOR.
     */
    public static final Creator<DrivingSchoolAddress> CREATOR = new Creator<DrivingSchoolAddress>() {
        @Override
        public DrivingSchoolAddress createFromParcel(Parcel in) {
            return new DrivingSchoolAddress(in);
        }

        @Override
        public DrivingSchoolAddress[] newArray(int size) {
            return new DrivingSchoolAddress[size];
        }
    };
}
