/*
 * Reply whose data lists DrivingSchoolAddress entries together with a province and a city string,
 * sent as separate fields beside the list; the inherited status tells whether the data can be
 * used.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.DrivingSchoolAddress;

import java.util.List;

public class ResultGetDrivingSchoolAddress extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<DrivingSchoolAddress> addresses;
        private String province;
        private String city;

        public List<DrivingSchoolAddress> getAddresses() {
            return addresses;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }
    }
}
