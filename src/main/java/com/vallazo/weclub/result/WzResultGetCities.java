/*
 * Extends WzResult with a list of WzProvince entries kept in a field named result instead of data.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.WzProvince;

import java.util.List;

public class WzResultGetCities extends WzResult {
    private List<WzProvince> result;

    public List<WzProvince> getResult() {
        return result;
    }

    public void setResult(List<WzProvince> result) {
        this.result = result;
    }
}
