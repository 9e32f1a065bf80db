/*
 * A lesson's practice: a list of Question objects that travels inside Lesson's Parcel. It writes
 * the list with writeTypedList and reads it back through Question.CREATOR, so each question's own
 * parcel order sets the layout. Changing Question's fields changes what this class reads.
 */
package com.vallazo.weclub.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 随堂练习
 */
public class Practice implements Parcelable {
    private List<Question> questions;

    protected Practice(Parcel in) {
        questions = in.createTypedArrayList(Question.CREATOR);
    }

    public List<Question> getQuestions() {
        return questions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(questions);
    }

    public static final Creator<Practice> CREATOR = new Creator<Practice>() {
        @Override
        public Practice createFromParcel(Parcel in) {
            return new Practice(in);
        }

        @Override
        public Practice[] newArray(int size) {
            return new Practice[size];
        }
    };
}
