package com.vallazo.weclub.model;

/**
 * 重新定位
 */
public class ReLocationEvent {
}
