package com.client.tarot.android.module.advisor

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.client.common.databean.BaseUserBean
import com.client.common.http.CommonApiService
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.testing.AppBackend
import com.jalbeza.httplib.databean.HttpCommonModel
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

fun <T : View> Activity.v(id: Int): T = findViewById(id)

/** Runs [start] from a screen, as a row or button does, and opens what it started. */
fun <T : Activity> open(type: Class<T>, start: (Activity) -> Unit): T =
    next(Robolectric.buildActivity(Activity::class.java).setup().get().also(start), type)

fun <T : Activity> next(from: Activity, type: Class<T>): T {
    val started = generateSequence { shadowOf(from).nextStartedActivity }.toList()
    return Robolectric.buildActivity(type, started.last { it.component?.className == type.name }).setup().get()
}

/** The server's state, asked through the app's own service. */
fun <T> ask(call: suspend CommonApiService.() -> HttpCommonModel<T>): T =
    runBlocking { HttpClientHolder.getServiceConfigOrDefault().call().execute() }

fun signInLuna() = UserInfoHelper.saveUser(BaseUserBean().apply { uid = "20001"; token = "seedtoken20001"; advisor = true; nickname = "Luna" })

fun <T : Fragment> AppBackend.dialog(screen: FragmentActivity, type: Class<T>): T {
    waitFor { screen.supportFragmentManager.fragments.any { type.isInstance(it) && it.view != null } }
    return type.cast(screen.supportFragmentManager.fragments.last { type.isInstance(it) && it.view != null })!!
}
