package com.vallazo.weclub.model;

/**
 * 学员预约课程后刷新已约课程
 */
public class PlanAddRefreshEvent {
}
