/*
 * Declares the app's own custom permission name as a constant.
 */
package com.vallazo.weclub;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.vallazo.weclub.permission.JPUSH_MESSAGE";
    }
}
