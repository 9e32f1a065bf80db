package com.vallazo.weclub.model;

/**
 * 当用户成功关联一部驾照时触发此事件
 */
public class DriverAddEvent {
}
