/*
 * Lifecycle hooks that BaseActivity runs when it registers a callback and when it finishes.
 */
package com.jalbeza.baselibrary.base

interface ActivityCallback {

    fun onCreate()

    fun onFinish()

}
