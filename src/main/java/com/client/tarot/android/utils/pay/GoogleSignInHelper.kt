/*
 * Builds one shared Google sign-in configuration that asks for an ID token for the server client
 * ID and for the user's email. It hands out sign-in clients bound to a given activity and checks
 * whether Play services can be used on the device.
 */
package com.client.tarot.android.utils.pay

import android.app.Activity
import com.client.tarot.android.CustomApp
import com.client.tarot.android.R
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.jalbeza.baselibrary.utils.ext.getAppString

/**
 * Google登录工具类，用于管理Google登录相关的配置和客户端
 */
object GoogleSignInHelper {
    
    /**
     * Built on the first read of signInOptions, so the string resource is resolved once and only
     * when needed.
     */
    private val signInOptionsLazy = lazy {
        GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(R.string.server_client_id.getAppString())
            .requestEmail()
            .build()
    }
    
    /**
     * 获取Google登录客户端配置
     */
    val signInOptions: GoogleSignInOptions
        get() = signInOptionsLazy.value
    
    /**
     * 获取Google登录客户端
     */
    fun getSignInClient(activity: Activity): GoogleSignInClient = GoogleSignIn.getClient(activity, signInOptions)
    
    /**
     * 检查设备是否支持Google服务
     */
    @JvmStatic
    fun isPlayServicesAvailable() = GoogleApiAvailability.getInstance()
        .isGooglePlayServicesAvailable(CustomApp.instance) == ConnectionResult.SUCCESS
}
