// Stand-in for the Aliyun OSS Android SDK's OSSCredentialProvider: what signs the client's requests.
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {
}
