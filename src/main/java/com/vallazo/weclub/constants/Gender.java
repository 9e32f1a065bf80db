/*
 * Pairs each gender with a display name and an integer code (MALE 1, FEMALE 2) and looks up the
 * name for a code.
 */
package com.vallazo.weclub.constants;

public enum Gender {

    MALE("男", 1),
    FEMALE("女", 2);

    private String name;
    private int value;

    private Gender(String name, int value) {
        this.name = name;
        this.value = value;
    }

    /**
     * 未知的值（如0，未选择）返回空串
     */
    public static String getNameByValue(int value) {
        // Scans both constants in turn and compares only the integer code, so the name string
        // plays no part in the match.
        for (Gender gender : values()) {
            if (gender.value == value) {
                return gender.name;
            }
        }
        return "";
    }
}
