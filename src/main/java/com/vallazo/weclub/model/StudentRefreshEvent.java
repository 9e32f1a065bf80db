package com.vallazo.weclub.model;

/**
 * 学员信息变动后刷新学员列表
 */
public class StudentRefreshEvent {
}
