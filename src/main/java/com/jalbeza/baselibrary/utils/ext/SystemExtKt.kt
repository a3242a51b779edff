/*
 * Adds two checks: whether a package is installed, found by scanning every installed package, and
 * whether an activity is finishing or destroyed.
 */
package com.jalbeza.baselibrary.utils.ext

import android.app.Activity
import android.content.Context
import android.text.TextUtils

fun Context.isPackageInstalled(packageName: String?): Boolean {
    // A null or empty name returns false at once.
    if (TextUtils.isEmpty(packageName)) {
        return false
    }
    var installedPackages = packageManager
        .getInstalledPackages(0)
    // 通过列表循环
    for (i in installedPackages.indices) {
        if (TextUtils.equals(packageName, installedPackages.get(i).packageName)) {
            return true
        }
    }
    return false
}


fun Activity.isActivityFinishedOrDestroyed():Boolean{
    return isFinishing || isDestroyed
}
