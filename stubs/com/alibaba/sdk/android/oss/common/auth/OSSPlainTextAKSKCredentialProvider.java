// Stand-in for the Alibaba Cloud OSS SDK (a storage service, not rebuilt): an upload puts the file (HTTP PUT) at the upload URL + key, which the backend stand-in stores and serves; an access key pair.
package com.alibaba.sdk.android.oss.common.auth;

public class OSSPlainTextAKSKCredentialProvider implements OSSCredentialProvider {
    private final String accessKeyId;
    private final String accessKeySecret;

    public OSSPlainTextAKSKCredentialProvider(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }
}
