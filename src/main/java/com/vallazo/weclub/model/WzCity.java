/*
 * Describes one city's settings for a query form: its name, code and abbreviation, plus a required
 * flag and a length rule for each of the engine, frame and certificate numbers. The is...Necessary
 * methods read the flags, and the hint... methods turn the length rules into Chinese input
 * prompts. Gson fills the fields using the JSON keys given in SerializedName. The class also moves
 * through Parcels, with writeToParcel and the Parcel constructor sharing one field order.
 */
package com.vallazo.weclub.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WzCity implements Parcelable {
    /**
     * SerializedName maps JSON keys such as city_name and engineno onto these camel-case fields;
     * fields without it use their own names as keys.
     */
    @SerializedName("city_name")
    private String cityName;
    @SerializedName("city_code")
    private String cityCode;
    private String abbr;
    private String engine;
    @SerializedName("engineno")
    private String engineNo;
    private String classa;
    @SerializedName("classno")
    private String classNo;
    private String regist;
    @SerializedName("registno")
    private String registNo;

    public WzCity(String cityName, String cityCode, String abbr, String engine, String engineNo,
                  String classa, String classNo, String regist, String registNo) {
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.abbr = abbr;
        this.engine = engine;
        this.engineNo = engineNo;
        this.classa = classa;
        this.classNo = classNo;
        this.regist = regist;
        this.registNo = registNo;
    }

    /**
     * Reads the nine strings in the order writeToParcel writes them; reordering either side swaps
     * values between fields.
     */
    protected WzCity(Parcel in) {
        cityName = in.readString();
        cityCode = in.readString();
        abbr = in.readString();
        engine = in.readString();
        engineNo = in.readString();
        classa = in.readString();
        classNo = in.readString();
        regist = in.readString();
        registNo = in.readString();
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAbbr() {
        return abbr;
    }

    public void setAbbr(String abbr) {
        this.abbr = abbr;
    }

    public String getEngine() {
        return engine;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

    public String getEngineNo() {
        return engineNo;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    public String getClassa() {
        return classa;
    }

    public void setClassa(String classa) {
        this.classa = classa;
    }

    public String getClassNo() {
        return classNo;
    }

    public void setClassNo(String classNo) {
        this.classNo = classNo;
    }

    public String getRegist() {
        return regist;
    }

    public void setRegist(String regist) {
        this.regist = regist;
    }

    public String getRegistNo() {
        return registNo;
    }

    public void setRegistNo(String registNo) {
        this.registNo = registNo;
    }

    /**
     * The flag counts as set only for the exact string "1". engine must not be null, since equals
     * is called on it.
     */
    public boolean isEngineNoNecessary() {
        return engine.equals("1");
    }

    /**
     * A value of "0" asks for the whole engine number. Any other value is spliced in as a digit
     * count, so "6" gives a prompt for the last 6 characters. engineNo must not be null.
     */
    public String hintEngineNo() {
        return (engineNo.equals("0")
                ? "输入完整发动机号"
                : "输入发动机号后面" + engineNo + "位");
    }

    public boolean isClassNoNecessary() {
        return classa.equals("1");
    }

    /**
     * Same rule as hintEngineNo, applied to the frame number: "0" asks for all of it, otherwise
     * for the last classNo characters.
     */
    public String hintClassNo() {
        return (classNo.equals("0")
                ? "输入完整车架号"
                : "输入车架号后面" + classNo + "位");
    }

    public boolean isRegistNoNecessary() {
        return regist.equals("1");
    }

    /**
     * Same rule again for the certificate number, driven by registNo.
     */
    public String hintRegistNo() {
        return (registNo.equals("0")
                ? "输入完整证书编号"
                : "输入证书编号后面" + registNo + "位");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cityName);
        dest.writeString(cityCode);
        dest.writeString(abbr);
        dest.writeString(engine);
        dest.writeString(engineNo);
        dest.writeString(classa);
        dest.writeString(classNo);
        dest.writeString(regist);
        dest.writeString(registNo);
    }

    public static final Creator<WzCity> CREATOR = new Creator<WzCity>() {
        @Override
        public WzCity createFromParcel(Parcel in) {
            return new WzCity(in);
        }

        @Override
        public WzCity[] newArray(int size) {
            return new WzCity[size];
        }
    };
}
