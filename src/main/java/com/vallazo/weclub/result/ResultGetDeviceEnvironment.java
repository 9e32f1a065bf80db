/*
 * Extends Result with a DeviceEnvironment payload held in data, with a plain getter and setter.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.DeviceEnvironment;

public class ResultGetDeviceEnvironment extends Result {
    private DeviceEnvironment data;

    public DeviceEnvironment getData() {
        return data;
    }

    public void setData(DeviceEnvironment data) {
        this.data = data;
    }
}
