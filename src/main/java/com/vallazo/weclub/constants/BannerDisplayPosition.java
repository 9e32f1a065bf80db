/*
 * Banner places: INDEX, the only value, has position 1, read through getPosition, and the name
 * field has no getter.
 */
package com.vallazo.weclub.constants;

/** Banner显示位置 */
public enum BannerDisplayPosition {

    INDEX("首页", 1);

    private String name;
    private int position;

    private BannerDisplayPosition(String name, int position) {
        this.name = name;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
