/*
 * Carries one OSS signature string, read-only; nothing in the class assigns it.
 */
package com.vallazo.weclub.model;

/**
 * 阿里云OSS签名
 */
public class AliOssSign {
    private String signature;

    public String getSignature() {
        return signature;
    }
}
