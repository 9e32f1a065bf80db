package com.vallazo.weclub.model;

/**
 * 分享内容，原样交给分享界面
 */
public class SharedData {
}
