/*
 * Stateless helpers that the app calls from both Kotlin and Java. Process state and vibration go
 * through Android system services obtained from AppContextHolder.context. Image and avatar URLs
 * are built from ApiConfig values, and badge, device, channel and time-zone text is produced for
 * display. Nothing is stored between calls, so the methods can run in any order. The
 * system-service and reflection lookups catch exceptions and fall back to false, a default channel
 * or -1.
 */
package com.client.common.utils

import app.config.ApiConfig
import com.blankj.utilcode.util.Utils
import app.context.AppContextHolder

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Vibrator
import android.widget.TextView

import java.time.Instant
import java.time.ZoneId
import java.util.UUID

import kotlin.random.Random

object CommonUtils {

    @JvmStatic // 保证Java调用
    fun isAppInForeground(): Boolean {
        try {
            val mActivityManager =  AppContextHolder.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val mRunningProcess = mActivityManager.runningAppProcesses
            // A null or empty process list gives no foreground information, so the answer is
            // false.
            if (mRunningProcess == null || mRunningProcess.size == 0) {
                return false
            }
            for (amProcess in mRunningProcess) {
                // Only a process whose name equals the package name exactly, and whose importance
                // is IMPORTANCE_FOREGROUND, counts; a secondary process named with the package
                // plus a suffix does not match.
                if (amProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && amProcess.processName == Utils.getApp().packageName) {
                    return true
                }
            }
        } catch (e: Exception) {
        }
        // Any exception raised while querying is swallowed and reported as not in the foreground.
        return false
    }


    /**
     * 生成uuid
     */
    @JvmStatic // 保证Java调用
    fun generateUuid(): String {
        // Removing the dashes leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "")
    }

    fun setBadgeText(textView: TextView?, num: Long?, defaultText: String?) {
        if (textView == null) {
            return
        }
        // A null, zero or negative count shows defaultText instead; a null defaultText clears the
        // view.
        if (num != null && num > 0) {
            var formattedBadgeText: String? =
                if (num >= 99) "99+" else String.format("%s", num)
            textView.text = formattedBadgeText
        } else {
            textView.text = defaultText
        }
    }

    fun getVersion() =  DeviceIdUtil.getDeviceId()

    @JvmStatic
    fun getVersionName(): String {
        return "2.8.6"
    }



    @JvmStatic
    fun getDeviceName() = Build.BRAND + "_" + Build.MODEL

    /**
     * 返回当前时区相对UTC的整点偏移，如 UTC+8；低于 Android O 时返回 UTC
     */
    @JvmStatic
    fun getUtcOffsetText(): String {
        // ZoneOffset.toString gives "Z" for UTC and "+08:00" or "-05:30" otherwise; the part
        // before the colon is the hour. "Z" fails toInt, so the catch returns "UTC". Minutes are
        // dropped: "+05:30" becomes "UTC+5", and "-05" becomes "UTC-5".
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val textoffset =
                ZoneId.systemDefault().rules.getOffset(Instant.now()).toString()
            val offsets = textoffset.split(":")
            if (offsets.isNotEmpty()) {
                try {
                    val offsetFirst = offsets[0]
                    val offsetInt = offsetFirst.toInt()
                    if (offsetInt == 0) {
                        "UTC"
                    } else {
                        "UTC" + if (offsetInt > 0) "+$offsetInt" else offsetInt.toString() + ""
                    }

                } catch (e: Exception) {
                    "UTC"
                }
            } else {
                "UTC"
            }
        } else {
            "UTC"
        }
    }

    @JvmStatic
    fun isReleaseBuild(): Boolean {
        return ApiConfig.isRelease()
    }

    @JvmStatic // 保证Java调用
    fun buildResizedImageUrl(url: String?, width: Int, quality: Int = 60): String? {
        if (url == null) return null
        // Appends an OSS image-processing query that resizes to the given width with m_lfit and
        // sets the quality. For example, width 200 yields
        // "?x-oss-process=image/resize,w_200,m_lfit/quality,Q_60" after the URL.
        return "$url?x-oss-process=image/resize,w_$width,m_lfit/quality,Q_${quality}"
    }

    @JvmStatic
    fun vibrateLong() {
        try {
            val vibrator =
                AppContextHolder.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
            if (vibrator != null) {
                // One continuous vibration of 3 * 1000 ms, which is 3 seconds.
                vibrator.vibrate(3 * 1000)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun cancelVibration() {
        try {
            val vibrator =
                AppContextHolder.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
            if (vibrator != null) {
                vibrator.cancel()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    fun randomInt(from: Int, to: Int): Int {
        // An empty or inverted range returns from; otherwise the result lies in [from, to), with
        // to excluded.
        return if (to <= from) {
            from
        } else {
            Random.nextInt(from, to)
        }
    }

    @JvmStatic // 保证Java调用
    fun getImageUrl(url: String?, width: Int? = null, quality: Int = 60): String? {
        if (url == null) return null
        var imageUrl = url
        // Resizing happens only when a width is given; without one, the URL is kept as passed.
        if (width != null) {
            imageUrl = buildResizedImageUrl(url, width, quality)
        }
        // A value containing "http" is treated as absolute. Anything else is a relative key
        // prefixed with the S3 base, so "a/b.png" becomes getS3Url() + "a/b.png".
        return if (imageUrl != null && imageUrl.contains("http")) imageUrl else ApiConfig.getS3Url() + imageUrl
    }

    fun getAvatarUrl(avatar: String?, userStatus: Int?): String? {
        // Any non-zero userStatus replaces the avatar with a placeholder file name, and a null
        // status counts as 0.
        return if (userStatus ?: 0 != 0) "img_not_exist_avatar.png" else avatar
    }


    fun getAppChannel(): String {
        try {
            val appInfo = AppContextHolder.context.packageManager.getApplicationInfo(
                AppContextHolder.context.packageName,
                PackageManager.GET_META_DATA
            )
            // Reads the APP_CHANNEL manifest meta-data. A missing key gives "google", while any
            // exception, such as null metaData, gives "GooglePlay" instead.
            val channelName = appInfo.metaData.getString("APP_CHANNEL")
            return channelName ?: "google"
        } catch (e: java.lang.Exception) {
            return "GooglePlay"
        }
    }

    fun getDisplayNickname(nickname: String?, userStatus: Int?): String? {
        // Uses the same status rule as getAvatarUrl: any non-zero status hides the nickname.
        return if (userStatus ?: 0 != 0) "The account doesn't exist" else nickname
    }

    fun getStaticIntField(variableName: String?, c: Class<*>): Int {
        return try {
            // Reads a declared int field by name through reflection, and the object argument is
            // ignored for a static field. A missing field, a wrong type or a null name is caught
            // and returns -1.
            val variableField = c.getDeclaredField(variableName)
            // 获取属性值
            variableField.getInt(variableField)
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }

    /**
     * For callers that have no user status: the avatar as given.
     */
    fun getAvatarUrl(avatar: String?): String? = getAvatarUrl(avatar, null)

}
