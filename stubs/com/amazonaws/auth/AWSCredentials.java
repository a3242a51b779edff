// Stand-in for the AWS S3 SDK (a storage service, not rebuilt): an upload puts the file (HTTP PUT) at the upload URL + key, which the backend stand-in stores and serves; credentials.
package com.amazonaws.auth;

public interface AWSCredentials {
    String getAWSAccessKeyId();

    String getAWSSecretKey();
}
