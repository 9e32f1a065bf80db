/*
 * Reply whose data wraps a list of GeoProvince items; isSuccess and the other status checks come
 * from Result.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.GeoProvince;

import java.util.List;

public class ResultGetGeoProvince extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<GeoProvince> provinces;

        public List<GeoProvince> getProvinces() {
            return provinces;
        }
    }
}
