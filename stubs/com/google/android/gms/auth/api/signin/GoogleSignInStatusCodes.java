// Stand-in for Google Play services (not rebuilt; answers "not available"): sign-in status codes.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class GoogleSignInStatusCodes extends CommonStatusCodes {
    public static final int SIGN_IN_FAILED = 12500;
    public static final int SIGN_IN_CANCELLED = 12501;

    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case SIGN_IN_FAILED:
                return "A non-recoverable sign in failure occurred";
            case SIGN_IN_CANCELLED:
                return "Sign in action cancelled";
            default:
                // The library's 12502 (sign-in in progress) falls to the common codes here.
                return CommonStatusCodes.getStatusCodeString(statusCode);
        }
    }
}
