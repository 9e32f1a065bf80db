// Stand-in for the Baidu Location SDK's BDLocation: one fix, filled by the stand-in LocationClient.
package com.baidu.location;

public class BDLocation {
    double latitude;
    double longitude;
    String province;
    String city;
    String addrStr;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
