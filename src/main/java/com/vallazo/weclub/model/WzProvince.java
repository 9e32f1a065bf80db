/*
 * Holds a province name and its list of WzCity entries, exposed only through getters.
 */
package com.vallazo.weclub.model;

import java.util.List;

/**
 * 违章查询支持的省份
 */
public class WzProvince {
    private String province;
    private List<WzCity> citys;

    public String getProvince() {
        return province;
    }

    public List<WzCity> getCitys() {
        return citys;
    }
}
