// Stand-in for the NetEase NIM SDK (IM sign-in and messaging, not rebuilt): the IM server addresses (unused: nothing leaves the process).
package com.netease.nimlib.sdk;

public class ServerAddresses {
    public String lbs;
    public String defaultLink;
    public String nosUploadLbs;
    public String nosUploadDefaultLink;
    public String nosUpload;
    public boolean nosSupportHttps;
    public String nosDownloadUrlFormat;
}
