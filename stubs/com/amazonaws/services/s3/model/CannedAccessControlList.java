// Stand-in for the AWS S3 SDK (a storage service, not rebuilt): an upload copies the file into the app's files/uploads folder; the canned access lists.
package com.amazonaws.services.s3.model;

public enum CannedAccessControlList {
    Private, PublicRead, PublicReadWrite
}
