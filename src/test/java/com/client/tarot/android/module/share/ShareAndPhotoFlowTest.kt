/*
 * Robolectric tests cover sharing, photo picking and upload, media upload failures, and the login
 * screen when there is no install data. openCeremonyShare opens ceremony 301 of uid 20001, waits
 * for its name, taps share and builds the share screen from the started intent. tapTarget taps a
 * share entry by its label and then idles the main looper. Results are read from started intents,
 * the latest toast, UserInfoHelper, and the server's stored uploads through servesUploads.
 */
package com.client.tarot.android.module.share

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.client.common.utils.MediaUploader
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.command.CommandDispatcher
import com.client.tarot.android.R
import com.client.tarot.android.module.feedback.FeedbackActivity
import com.client.tarot.android.module.login.LoginActivity
import com.client.tarot.android.module.order.reading.PhotoAdapter
import com.client.tarot.android.module.profile.ProfileEditActivity
import com.client.tarot.android.module.service.ceremony.CeremonyPageActivity
import com.client.tarot.android.module.service.ceremony.CeremonyPageShareActivity
import com.client.tarot.android.testing.AppBackend
import com.client.tarot.android.testing.opened
import com.client.tarot.android.testing.pickPictures
import com.client.tarot.android.testing.servesUploads
import com.client.tarot.android.ui.WebViewActivity
import com.client.tarot.android.utils.JsBridge
import com.client.tarot.android.utils.flutter.BaseFlutterActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowToast
import java.net.URL

/** Sharing (app.share through ShareRegistry), photo picking and upload, install data at start-up. */
@RunWith(RobolectricTestRunner::class)
class ShareAndPhotoFlowTest {
    @get:Rule val backend = AppBackend()
    private val app get() = RuntimeEnvironment.getApplication()

    private fun openCeremonyShare(): CeremonyPageShareActivity {
        backend.signIn()
        // Both ids are passed as Long extras.
        val open = Intent(app, CeremonyPageActivity::class.java).putExtra("ceremonyId", 301L).putExtra("uid", 20001L)
        val page = Robolectric.buildActivity(CeremonyPageActivity::class.java, open).setup().get()
        // The name is filled in only once the ceremony data has loaded.
        backend.waitFor { page.findViewById<TextView>(R.id.ceremony_page_ceremony_name_tv).text.isNotEmpty() }
        page.findViewById<View>(R.id.ceremony_page_share_btn).performClick()
        val next = shadowOf(page).nextStartedActivity
        // The share screen receives the loaded ceremony's name as an extra.
        assertEquals("Full moon love blessing", next.getStringExtra("ceremonyName"))
        return Robolectric.buildActivity(CeremonyPageShareActivity::class.java, next).setup().get()
    }

    private fun tapTarget(screen: Activity, label: String) {
        val row = screen.findViewById<LinearLayout>(R.id.view_share_types_ll)
        (0 until row.childCount).map { row.getChildAt(it) as TextView }.first { it.text == label }.performClick()
        // Runs posted work so any intent or toast exists before the caller checks.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun ceremonyShareSendsTheCardImageThroughTheSystemChooser() {
        val share = openCeremonyShare()
        tapTarget(share, "More")
        // The image goes out as an ACTION_SEND wrapped in a system chooser.
        val chooser = shadowOf(share).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/*", send.type)
        assertNotNull(send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }

    @Test
    fun twitterNotInstalledShowsANoticeAndSharesNothing() {
        val share = openCeremonyShare()
        tapTarget(share, "Twitter")
        assertEquals("Please install Twitter", ShadowToast.getTextOfLatestToast())
        // No intent is started when the app is missing.
        assertNull(shadowOf(share).nextStartedActivity)
    }

    @Test
    fun webPageSharesALinkAndTodaysCard() {
        val open = Intent(app, WebViewActivity::class.java).putExtra("url", "https://h5.example/today")
        val web = Robolectric.buildActivity(WebViewActivity::class.java, open).setup().get()
        // The bridge is fetched under the name the page registers it with, so the test calls the
        // same object the page would.
        val bridge = shadowOf(web.findViewById<WebView>(R.id.web_view)).getJavascriptInterface("JavaBridgeInterface") as JsBridge
        bridge.shareLink("", 4) // an empty link shares nothing
        bridge.shareLink("https://h5.example/today", 4)
        // Only the second call queued an intent, so this one is the chooser for the real link.
        val chooser = shadowOf(web).nextStartedActivity
        assertEquals("https://h5.example/today", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        bridge.todayTarotShare("The Star", "cards/star.png", "hope, calm, faith", "2", "Reversed")
        val card = Robolectric.buildActivity(TodayTarotShareActivity::class.java, shadowOf(web).nextStartedActivity).setup().get()
        // The "Reversed" argument makes the reversed marker visible.
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.activity_today_tarot_share_reversed).visibility)
        // The three comma-separated keys yield two views in the left column.
        assertEquals(2, card.findViewById<LinearLayout>(R.id.activity_today_tarot_share_keys_left_ll).childCount)
    }

    @Test
    fun feedbackPhotoIsPickedUploadedAndShown() {
        backend.signIn()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        feedback.findViewById<View>(R.id.ll_add_photo_holder).performClick()
        backend.pickPictures(40 to 30)

        val photos = feedback.findViewById<RecyclerView>(R.id.rv_photo_list).adapter as PhotoAdapter
        // The upload completes after the pick, so the test waits for exactly one photo.
        backend.waitFor { photos.getDataCount() == 1 }
        val url = photos.getItems().single()
        // The URL is the failure message. It must hold the upload path and be served by the
        // server.
        assertTrue(url, url.contains("/upload/img/") && backend.servesUploads(listOf(url)))
    }

    @Test
    fun selectPicOfTheAvatarPageUploadsThePickedPngAndTheProfileSavesItsUrl() {
        backend.signIn()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val profile = Robolectric.buildActivity(ProfileEditActivity::class.java).setup().get()
        profile.findViewById<View>(R.id.cl_avatar_edit).performClick()
        // Editing the avatar opens a Flutter page, whose route name is passed as an extra.
        val page = backend.opened(BaseFlutterActivity::class.java)
        assertEquals("recommendAvatarPage", page.intent.getStringExtra("routeName"))
        CommandDispatcher.dispatch(page, "tarot://select_pic") // what the page's Dart side sends through commandDispatcher
        backend.pickPictures(40 to 30)
        // The loading flag turning false marks the end of the picked PNG's upload.
        backend.waitFor { profile.viewModel.loadingLiveData.value == false }
        assertTrue(page.isFinishing)
        profile.findViewById<View>(R.id.tv_rtxt).performClick()
        // Re-reads this user's server row on each call.
        val avatar = { backend.server.rows("users", "uid", 10001L).single()["avatar"]?.toString() }
        // The wait ends only when the screen has closed and the local avatar equals the one the
        // server saved.
        backend.waitFor { profile.isFinishing && UserInfoHelper.getAvatar() == avatar() }
        assertTrue(avatar(), backend.servesUploads(listOf(avatar())))
        assertEquals(avatar(), UserInfoHelper.getAvatar()) // what the Me tab shows
    }

    @Test
    fun uploadOfAMissingFileFailsBeforeAnyTransfer() {
        // runBlocking rethrows the upload's exception, and runCatching captures it so its message
        // can be compared. A missing audio file fails with the invalid-address string.
        val error = runCatching { runBlocking { MediaUploader.uploadAudio(app.cacheDir.resolve("none.aac").path) } }.exceptionOrNull()
        assertEquals(app.getString(R.string.invalid_file_address), error?.message)
        // An empty image path fails with the message "onUploadFailed".
        assertEquals("onUploadFailed", runCatching { runBlocking { MediaUploader.uploadImage("") } }.exceptionOrNull()?.message)
    }

    @Test
    fun aPictureThatCannotBeDecodedIsUploadedAsItIs() {
        backend.signIn()
        ShadowBitmapFactory.setAllowInvalidImageData(false) // else the test host decodes any file
        val file = app.cacheDir.resolve("note.jpg").apply { writeText("not a picture") }
        val url = runBlocking { MediaUploader.uploadImage(file.path) }
        // The stored bytes read back as the original text, so the undecodable file was sent
        // unchanged.
        assertEquals("not a picture", URL(url).readText())
    }

    @Test
    fun withoutInstallDataTheLoginScreenOffersGuestLogin() {
        // CustomApp's start-up ran InstallSdk.init (its stand-in); getInstall has no install data.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The guest login option is visible when there is no install data.
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.tv_login_with_tourists).visibility)
    }
}
