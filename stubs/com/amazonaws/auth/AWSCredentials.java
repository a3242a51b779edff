// Stand-in for the AWS S3 SDK (a storage service, not rebuilt): an upload copies the file into the app's files/uploads folder; credentials.
package com.amazonaws.auth;

public interface AWSCredentials {
    String getAWSAccessKeyId();

    String getAWSSecretKey();
}
