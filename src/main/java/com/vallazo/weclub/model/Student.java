/*
 * A student's id, name, avatar, phone and ID number, passed between components in a Parcel.
 * writeToParcel writes a long followed by four strings, and the protected constructor reads them
 * back in that order when CREATOR rebuilds a Student.
 */
package com.vallazo.weclub.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 学员
 */
public class Student implements Parcelable {
    private long userId;
    private String name;
    private String avatar;
    private String contactPhone;
    private String idNum;

    /**
     * Reading in the wrong order would not fail here because the four strings share one type;
     * swapped reads would quietly put, for example, the phone into the name, so keep this
     * constructor and writeToParcel aligned.
     */
    protected Student(Parcel in) {
        userId = in.readLong();
        name = in.readString();
        avatar = in.readString();
        contactPhone = in.readString();
        idNum = in.readString();
    }

    public long getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getIdNum() {
        return idNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(contactPhone);
        dest.writeString(idNum);
    }

    public static final Creator<Student> CREATOR = new Creator<Student>() {
        @Override
        public Student createFromParcel(Parcel in) {
            return new Student(in);
        }

        @Override
        public Student[] newArray(int size) {
            return new Student[size];
        }
    };
}
