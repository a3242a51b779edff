// Stand-in for the AWS S3 SDK (a storage service, not rebuilt): an upload puts the file (HTTP PUT) at the upload URL + key, which the backend stand-in stores and serves; the canned access lists.
package com.amazonaws.services.s3.model;

public enum CannedAccessControlList {
    Private, PublicRead, PublicReadWrite
}
