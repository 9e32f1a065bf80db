package com.vallazo.weclub.model;

/**
 * 当驾校或教练入驻信息进行更新时触发事件
 */

public class EnteringInfoEvent {
}
