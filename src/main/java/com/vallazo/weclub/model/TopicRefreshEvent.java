package com.vallazo.weclub.model;

/**
 * 话题变动后刷新话题列表
 */
public class TopicRefreshEvent {
}
