/*
 * A city known only by its name; GeoProvince holds a list of these.
 */
package com.vallazo.weclub.model;

public class GeoCity {
    private String name;

    public String getName() {
        return name;
    }
}
