/*
 * Reply whose payload is a single AppVersion object, read through getData.
 */
package com.vallazo.weclub.result;

import com.vallazo.weclub.model.AppVersion;

public class ResultGetAppVersion extends Result {
    private AppVersion data;

    public AppVersion getData() {
        return data;
    }
}
