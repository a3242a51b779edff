/*
 * Supplies a device identifier that stays the same once stored, and fetches the advertising ID in
 * the background. init must run first, because it keeps the context that the Android ID lookup
 * needs. When no usable advertising ID is stored, init reads it on an IO thread and saves it in
 * MmkvStore. getDeviceId returns the stored identifier. Only when that is missing or empty does it
 * try the Android ID, then a Build-derived string, then a random UUID, and it stores whichever it
 * uses.
 */
package com.client.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.jalbeza.local.mmkv.MmkvStore
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object DeviceIdUtil {
    /**
     * Set only by init; until then getAndroidId passes a null content resolver, and any exception
     * raised there makes it return null.
     */
    private var appContext: Context? = null

    @SuppressLint("HardwareIds")
    private fun getAndroidId(): String? {
        return try {
            Settings.Secure.getString(appContext?.applicationContext?.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Produces "35" followed by one digit per Build field, each the field's length (or the ABI
     * count) modulo 10; for example, a 12-character BOARD contributes 2. String concatenation runs
     * left to right, so the 13 digits are appended rather than summed, giving 15 characters.
     */
    private fun getBuildFingerprint(): String? {
        return try {
            "35" + Build.BOARD.length % 10+Build.BRAND.length % 10+Build.SUPPORTED_ABIS.size % 10+Build.DEVICE.length % 10+Build.DISPLAY.length % 10+Build.HOST.length % 10+Build.ID.length % 10+Build.MANUFACTURER.length % 10+
                    Build.MODEL.length % 10+Build.PRODUCT.length % 10+Build.TAGS.length % 10+Build.TYPE.length % 10+Build.USER.length % 10
        } catch (e: Exception) {
            null
        }
    }

    private fun getCachedGaid(): String? {
        return MmkvStore.instance.getString("local_gaid", null)
    }


    private fun generateUuid(): String {
        return UUID.randomUUID().toString().replace("-", "")
    }

    private fun getCachedDeviceId(): String? {
        return MmkvStore.instance.getString("local_device_id", null)
    }

    private fun cacheDeviceId(deviceId: String?) {
        if (deviceId == null) return
        MmkvStore.instance.putValue("local_device_id", deviceId)
    }
    /**
     * 获取设备ID。顺序：缓存 > Android ID > Build指纹 > UUID兜底
     */
    fun getDeviceId(): String? {
        // 1. 先读缓存
        val cached = getCachedDeviceId()
        if (!cached.isNullOrEmpty()) return cached
        // 2. 尝试Android ID
        var deviceId :String ? =  getAndroidId()
        // 3. 兜底：Build 指纹
        if (deviceId.isNullOrEmpty()) {
            deviceId = getBuildFingerprint()
        }
        // 4. 还不行就UUID
        if (deviceId.isNullOrEmpty()) {
            // The fingerprint string is never empty, so this step runs only when
            // getBuildFingerprint caught an exception and returned null.
            deviceId = generateUuid()
        }
        cacheDeviceId(deviceId)
        return deviceId
    }

    fun init(context: Context?) {
        if (context ==  null){
            return
        }
        appContext = context
        val localGgid = getCachedGaid()
        // A stored all-zero value counts as missing, so every init fetches again until a different
        // ID is stored; exceptions are swallowed and leave the store unchanged.
        if (localGgid.isNullOrEmpty() || localGgid.equals("00000000-0000-0000-0000-000000000000")){
            MainScope().launch {
                withContext(Dispatchers.IO) {
                        try {
                            //wait for gaid
                            val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
                            val gaid = info.id
                            if (gaid != null){//获取成功了，则缓存起来
                                MmkvStore.instance.putValue("local_gaid", gaid)
                            }
                        } catch (_: IOException) {
                        } catch (_: GooglePlayServicesNotAvailableException) {
                        }catch (e:Exception){
                    }
                }
            }
        }
    }

}
