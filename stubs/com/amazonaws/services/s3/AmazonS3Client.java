// Stand-in for the AWS S3 SDK (a storage service, not rebuilt): an upload puts the file (HTTP PUT) at the upload URL + key, which the backend stand-in stores and serves; the S3 client (it holds its credentials; no request is made).
package com.amazonaws.services.s3;

import com.amazonaws.auth.AWSCredentials;

public class AmazonS3Client {
    private final AWSCredentials credentials;

    public AmazonS3Client(AWSCredentials credentials) {
        this.credentials = credentials;
    }
}
