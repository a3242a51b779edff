// Stand-in for the Alibaba Cloud OSS SDK (a storage service, not rebuilt): an upload copies the file into the app's files/uploads folder; gives the client its credentials.
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {
}
