/*
 * The nearest address of a school: the address text and a distance that is already formatted as a
 * string.
 */
package com.vallazo.weclub.model;

public class NearestAddress {
    private String detailedAddress;
    private String distance;

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public String getDistance() {
        return distance;
    }
}
