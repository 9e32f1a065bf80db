/*
 * Lower and upper date bounds for a search, both kept as strings rather than parsed dates.
 */
package com.vallazo.weclub.model;

/**
 * 值班单可查询的日期范围，格式yyyy-MM-dd
 */
public class PlanSearchDate {
    private String minDate;
    private String maxDate;

    public String getMinDate() {
        return minDate;
    }

    public String getMaxDate() {
        return maxDate;
    }
}
