package com.vallazo.weclub.model;

/**
 * 教练课程发布或删除后刷新课程列表
 */
public class LessonRefreshEvent {
}
