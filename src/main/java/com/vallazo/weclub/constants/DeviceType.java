/*
 * Pairs each device type with a display name and an integer code; ANDROID, with code 1, is the
 * only constant.
 */
package com.vallazo.weclub.constants;

/** 设备类型 */
public enum DeviceType {

    ANDROID("安卓", 1);

    private String name;
    private int value;

    private DeviceType(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
