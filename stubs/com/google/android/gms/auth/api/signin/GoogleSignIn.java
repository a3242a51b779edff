// Stand-in for Google Play services (not rebuilt; answers "not available"): sign-in; every sign-in result fails with an ApiException
// (API_NOT_CONNECTED: Play services are not available).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        return new Task<>(null, new ApiException(CommonStatusCodes.API_NOT_CONNECTED,
                CommonStatusCodes.getStatusCodeString(CommonStatusCodes.API_NOT_CONNECTED)));
    }
}
