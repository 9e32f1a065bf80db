/*
 * Read-only pair of a display name and an integer value, with no setters.
 */
package com.vallazo.weclub.model;

public class ConfigOption {
    private String name;
    private int value;

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
