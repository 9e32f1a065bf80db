/*
 * Pairs a device identifier with a service URL string. Both are plain fields with no validation
 * and no default other than null.
 */
package com.vallazo.weclub.model;

public class DeviceEnvironment {

    private String deviceId;
    private String serviceUrl;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }
}
