package com.vallazo.common.view.photoview;

/**
 * What PhotoView.getInfo() hands to animaFrom and animaTo; they animate nothing, so it holds nothing.
 */
public class Info {
}
