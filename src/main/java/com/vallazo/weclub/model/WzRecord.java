/*
 * Record of five text fields that Android can pass between components as a Parcel. getFineFen and
 * getFineMoney turn the point and fine text into ints for arithmetic and fall back to 0.
 */
package com.vallazo.weclub.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 违章记录，fen为扣分，money为罚款
 */
public class WzRecord implements Parcelable {
    private String date;
    private String area;
    private String act;
    private String fen;
    private String money;

    /**
     * Reads fields in the same order writeToParcel writes them; changing one side alone shifts
     * every value into the wrong field.
     */
    protected WzRecord(Parcel in) {
        date = in.readString();
        area = in.readString();
        act = in.readString();
        fen = in.readString();
        money = in.readString();
    }

    public String getDate() {
        return date;
    }

    public String getArea() {
        return area;
    }

    public String getAct() {
        return act;
    }

    public String getFen() {
        return fen;
    }

    public String getMoney() {
        return money;
    }

    public int getFineFen() {
        return toInt(fen);
    }

    public int getFineMoney() {
        return toInt(money);
    }

    /**
     * Trims first, so " 3 " gives 3; null, empty or non-integer text such as "2.5" gives 0,
     * because every exception, NullPointerException included, is caught.
     */
    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(area);
        dest.writeString(act);
        dest.writeString(fen);
        dest.writeString(money);
    }

    public static final Creator<WzRecord> CREATOR = new Creator<WzRecord>() {
        @Override
        public WzRecord createFromParcel(Parcel in) {
            return new WzRecord(in);
        }

        @Override
        public WzRecord[] newArray(int size) {
            return new WzRecord[size];
        }
    };
}
