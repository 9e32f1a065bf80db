package com.vallazo.weclub.model;

/**
 * 当学员的班级信息发生变化时触发，以便重新获取班级列表
 */
public class ClassRefreshEvent {
}
