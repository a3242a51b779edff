package com.client.tarot.android.testing

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.client.common.databean.BaseUserBean
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.jalbeza.baselibrary.dialog.CommonDialog
import com.yanzhenjie.album.app.album.AlbumActivity
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.URL
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Steps of tests that follow the app from screen to screen, on top of [AppBackend]. */
fun AppBackend.signInAs(uid: Long, advisor: Boolean, profile: BaseUserBean.() -> Unit = {}) = UserInfoHelper.saveUser(
    BaseUserBean().apply { this.uid = "$uid"; token = "seedtoken$uid"; this.advisor = advisor; payList = listOf("google"); profile() })

/** The next activity of [cls] that the app starts, built from the app's own intent. */
fun <T : Activity> AppBackend.opened(cls: Class<T>): T {
    var intent: Intent? = null
    waitFor {
        intent = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
            .firstOrNull { it.component?.className == cls.name }
        intent != null
    }
    return Robolectric.buildActivity(cls, intent!!).setup().get()
}

/** The list once it holds [count] rows, laid out so that its rows can be tapped. */
fun AppBackend.rows(list: RecyclerView, count: Int = 1): RecyclerView {
    waitFor { (list.adapter?.itemCount ?: 0) >= count }
    list.measure(0, 0)
    list.layout(0, 0, 1080, 4000)
    return list
}

/** Another seed user's app, holding its socket to the server open (online there) until closed. */
fun AppBackend.socketOf(uid: Long): WebSocket = OkHttpClient().newWebSocket(Request.Builder()
    .url(server.url().replace("http", "ws") + "/socket?uid=$uid&token=seedtoken$uid").build(), object : WebSocketListener() {})
    .also { waitFor { (server.rows("users", "uid", uid).single()["onlineStatus"] as Number?)?.toInt() == 1 } }

fun hostActivity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

/** Taps the confirm button of the CommonDialog the screen shows. */
fun confirmDialog(screen: FragmentActivity) {
    shadowOf(Looper.getMainLooper()).idle()
    screen.supportFragmentManager.fragments.filterIsInstance<CommonDialog>().last().requireView().findViewById<View>(R.id.tv_ok).performClick()
}

/** Answers the album screen that the app opens with PNG pictures of the given sizes from the system picker. */
fun AppBackend.pickPictures(vararg sizes: Pair<Int, Int>) {
    val app = RuntimeEnvironment.getApplication()
    val album = opened(AlbumActivity::class.java)
    val uris = sizes.mapIndexed { i, (width, height) ->
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        Uri.parse("content://com.example.photos/$i").also { shadowOf(app.contentResolver).registerInputStream(it, ByteArrayInputStream(png.toByteArray())) }
    }
    val picked = Intent().setData(uris[0]).apply { if (uris.size > 1) clipData = ClipData.newRawUri("", uris[0]).also { c -> uris.drop(1).forEach { c.addItem(ClipData.Item(it)) } } }
    shadowOf(album).receiveResult(shadowOf(album).nextStartedActivityForResult.intent, Activity.RESULT_OK, picked)
}

/** True when each of [urls] is on the server's upload address and serves one of the copies that MediaUploader uploaded. */
fun AppBackend.servesUploads(urls: List<String?>): Boolean {
    val copies = RuntimeEnvironment.getApplication().cacheDir.listFiles { f -> f.extension == "jpg" }!!.map { it.readBytes().toList() }
    return urls.isNotEmpty() && urls.all { it != null && it.startsWith(server.url() + "/upload/") && URL(it).readBytes().toList() in copies }
}
