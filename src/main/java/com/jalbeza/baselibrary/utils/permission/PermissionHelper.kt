/*
 * Requests Android runtime permissions through PermissionUtils from one shared instance. It drops
 * legacy storage permissions on Android 13 and later. On denial it decides whether to show a
 * dialog that leads the user to this app's system settings page. requestPermissions saves the
 * activity in a weak reference that showSettingsDialog reads later, so each new request replaces
 * the activity that a pending denial dialog will use. A grant calls execute on the callback, and
 * both dialog buttons call failed.
 */
package com.jalbeza.baselibrary.utils.permission

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import app.context.AppContextHolder
import com.blankj.utilcode.util.PermissionUtils
import com.jalbeza.baselibrary.R
import com.jalbeza.baselibrary.dialog.CommonDialog
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.showToast
import java.lang.ref.WeakReference

class PermissionHelper private constructor() {

    /**
     * Weak, so the singleton does not keep a finished activity reachable. Every request overwrites
     * it. If it has been cleared by the time of a denial, showSettingsDialog falls back to a
     * toast.
     */
    private var activityRef: WeakReference<Activity?>? = null

    /**
     * Below Android 13, denials of these permissions alone never trigger the settings dialog in
     * needsSettingsDialog.
     */
    private val mediaPermissions = setOf(
        Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO,
        Manifest.permission.READ_MEDIA_IMAGES
    )

    fun requestPermission(
        activity: Activity?,
        permission: String,
        permissionCallBack: PermissionCallback?
    ) {
        // Single-permission form that goes through the same filtering and callbacks as the array
        // version.
        requestPermissions(activity, arrayOf(permission), permissionCallBack)
    }

    fun requestPermissions(
        activity: Activity?,
        permissions: Array<String>,
        permissionCallBack: PermissionCallback?
    ) {
        // Stored before the request starts so the asynchronous onDenied path can still find the
        // activity for its dialog.
        activityRef = WeakReference(activity)
        // The activity is not handed to PermissionUtils, only the filtered names. For example, on
        // Android 13 the list [READ_EXTERNAL_STORAGE, CAMERA] is requested as [CAMERA].
        val request: PermissionUtils = PermissionUtils.permission(*filterPermissions(permissions).toTypedArray())
            .callback(object : PermissionUtils.FullCallback {
                override fun onGranted(permissionsGranted: MutableList<String>) {
                    permissionCallBack?.execute()
                }

                override fun onDenied(
                    permissionsDeniedForever: MutableList<String>,
                    permissionsDenied: MutableList<String>
                ) {
                    // When no dialog is needed, the callback gets neither execute nor failed.
                    if (needsSettingsDialog(permissionsDeniedForever, permissionsDenied)) {
                        showSettingsDialog(permissionCallBack)
                    }
                }
            })
        request.request()
    }

    /**
     * True if any permission in either list qualifies, and both lists are treated the same. On API
     * 33 and later any denial qualifies. Below 33, any denial except a media permission qualifies.
     * For example, on API 30, [READ_MEDIA_IMAGES] gives false and [CAMERA] gives true. Null or
     * empty lists give false.
     */
    private fun needsSettingsDialog(
        permissionsDeniedForever: MutableList<String>?,
        permissionsDenied: MutableList<String>?
    ): Boolean {
        var needsSettingsDialog = false
        permissionsDeniedForever?.forEach { permission ->
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && permission !in mediaPermissions) {
                needsSettingsDialog = true
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                needsSettingsDialog = true
            }
        }
        permissionsDenied?.forEach { permission ->
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && permission !in mediaPermissions) {
                needsSettingsDialog = true
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                needsSettingsDialog = true
            }
        }
        return needsSettingsDialog
    }

    private fun showSettingsDialog(permissionCallBack: PermissionCallback?) {
        val activity = activityRef?.get()
        // A FragmentActivity is needed for supportFragmentManager. Otherwise only a toast is shown
        // and the callback is not told.
        if (activity != null && activity is FragmentActivity) {
            val dialog = CommonDialog.newInstance(
                "", R.string.common_please_give_permision_and_have_better_trip.getAppString(),
                R.string.common_confirm.getAppString(), R.string.common_cancel.getAppString(),
                {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    // The "package" scheme URI makes the settings screen open this app's own
                    // details page.
                    val uri = Uri.fromParts("package", AppContextHolder.context.packageName, null)
                    intent.data = uri
                    activity.startActivity(intent)
                    // failed is reported as soon as settings opens, not when the user comes back.
                    permissionCallBack?.failed()

                },
                {
                    permissionCallBack?.failed()

                }
            )
            // Not cancelable, so the user must press a button and the callback always gets failed.
            dialog.isCancelable = false
            dialog.showSafely(activity.supportFragmentManager)
        } else {
            R.string.common_please_give_permision_and_have_better_trip.getAppString().showToast()
        }
    }

    companion object {

        /**
         * Filters against the running SDK level and keeps the order of the input.
         */
        @JvmStatic
        fun filterPermissions(permissions: Array<String>): List<String> {
            val filtered = mutableListOf<String>()

            permissions.forEach { permission ->
                //在 Android 13 (Tiramisu) 及以上版本中，READ_EXTERNAL_STORAGE 和 WRITE_EXTERNAL_STORAGE 不再使用
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                    (permission == Manifest.permission.READ_EXTERNAL_STORAGE || permission == Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ) {
                    // Skip this permission
                    return@forEach
                }
                filtered.add(permission)
            }

            return filtered
        }

        /**
         * Created on first access under a lock. The private constructor makes this the only
         * instance.
         */
        val instance: PermissionHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PermissionHelper()
        }
    }

}
