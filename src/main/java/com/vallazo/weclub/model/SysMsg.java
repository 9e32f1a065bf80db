package com.vallazo.weclub.model;

/**
 * 系统消息
 */
public class SysMsg {
}
