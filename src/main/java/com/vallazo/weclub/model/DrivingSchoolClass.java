/*
 * Describes one class type a school offers, with price, training period, summary and photos, and
 * moves it through a Parcel. writeToParcel and the protected constructor pair up field by field in
 * the same order. The last field is the photo list: it is written with writeTypedList and rebuilt
 * through Photo.CREATOR, so each Photo is parcelled by its own writeToParcel and its layout
 * becomes part of this one.
 */
package com.vallazo.weclub.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 驾校班型
 */
public class DrivingSchoolClass implements Parcelable {
    private long drivingSchoolClassId;
    private String className;
    private int price;
    private String trainingFrom;
    private String trainingTo;
    private String summary;
    private List<Photo> photos;

    protected DrivingSchoolClass(Parcel in) {
        drivingSchoolClassId = in.readLong();
        className = in.readString();
        price = in.readInt();
        trainingFrom = in.readString();
        trainingTo = in.readString();
        summary = in.readString();
        // createTypedArrayList reads back what writeTypedList wrote; a list written as null comes
        // back as null, not as an empty list.
        photos = in.createTypedArrayList(Photo.CREATOR);
    }

    public long getDrivingSchoolClassId() {
        return drivingSchoolClassId;
    }

    public String getClassName() {
        return className;
    }

    public int getPrice() {
        return price;
    }

    public String getTrainingFrom() {
        return trainingFrom;
    }

    public String getTrainingTo() {
        return trainingTo;
    }

    public String getSummary() {
        return summary;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(drivingSchoolClassId);
        dest.writeString(className);
        dest.writeInt(price);
        dest.writeString(trainingFrom);
        dest.writeString(trainingTo);
        dest.writeString(summary);
        dest.writeTypedList(photos);
    }

    public static final Creator<DrivingSchoolClass> CREATOR = new Creator<DrivingSchoolClass>() {
        @Override
        public DrivingSchoolClass createFromParcel(Parcel in) {
            return new DrivingSchoolClass(in);
        }

        @Override
        public DrivingSchoolClass[] newArray(int size) {
            return new DrivingSchoolClass[size];
        }
    };
}
