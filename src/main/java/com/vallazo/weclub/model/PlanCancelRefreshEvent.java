package com.vallazo.weclub.model;

/**
 * 学员取消课程后刷新可约课程
 */
public class PlanCancelRefreshEvent {
}
