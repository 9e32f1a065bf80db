// Stand-in for the Aliyun OSS Android SDK's OSSCustomSignerCredentialProvider: the app signs each request itself.
package com.alibaba.sdk.android.oss.common.auth;

public abstract class OSSCustomSignerCredentialProvider implements OSSCredentialProvider {

    /**
     * Returns the whole Authorization header for the given string to sign, or null when it cannot
     * be signed. Called off the main thread.
     */
    public abstract String signContent(String content);
}
