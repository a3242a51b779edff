/*
 * Robolectric tests that play the Dart side against the engine FlutterBoost holds: each test sends
 * a message on a channel the host registers, waits through AppBackend for the reply, and checks
 * the decoded answer or its side effects. Pigeon calls go through call with the matching generated
 * codec and come back as a map holding result or error, while the shared-preferences channel
 * answers with a one-element list. The container test drives a deep-link command into
 * BaseFlutterActivity. The platform-view test creates a TextView through flutter/platform_views
 * and then updates it on its per-view channel.
 */
package app.channel

import android.os.Looper
import android.widget.TextView
import app.channel2.SharedPreferencesApiSetup
import app.model.FilePath
import boost.api.FlutterBoost
import com.client.tarot.android.command.CommandDispatcher
import com.client.tarot.android.testing.AppBackend
import com.client.tarot.android.utils.flutter.BaseFlutterActivity
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The Flutter page container and the channels the Flutter side calls on the shared engine. */
@RunWith(RobolectricTestRunner::class)
class FlutterHostTest {
    @get:Rule val backend = AppBackend()
    private val app get() = RuntimeEnvironment.getApplication()
    private val engine get() = FlutterBoost.getInstance().engine

    /** What the Dart side does: send [args] on [channel] and take the decoded reply. */
    private fun call(channel: String, codec: MessageCodec<Any?>, args: Any?): Any? {
        // A string marks no answer yet because null is a valid reply; waitFor polls until the
        // reply callback replaces it.
        var answer: Any? = "no reply"
        BasicMessageChannel(engine.dartExecutor, channel, codec).send(args) { answer = it }
        backend.waitFor { answer != "no reply" }
        return answer
    }

    private fun common(method: String, vararg args: Any?) =
        call("dev.flutter.pigeon.PigeonCommonApi.$method", CommonApiSetup.getCodec(), arrayListOf(*args)) as Map<*, *>

    private fun http(method: String, vararg args: Any?) =
        call("dev.flutter.pigeon.PigeonHttpApi.$method", HttpApiSetup.getCodec(), arrayListOf(*args)) as Map<*, *>

    /**
     * This channel replies with a list, and single() takes its one element, so a reply with zero
     * or several elements fails the test.
     */
    private fun prefs(method: String, vararg args: Any?) =
        (call("dev.flutter.pigeon.SharedPreferencesApi.$method", SharedPreferencesApiSetup.messageCodec(), arrayListOf(*args)) as List<*>).single()

    @Test
    fun openFlutterPageCommandOpensTheContainerOnTheStartedEngine() {
        assertTrue(engine.dartExecutor.isExecutingDart)
        CommandDispatcher.dispatch(app, "tarot://open_flutter_page?routeName=candlesHomePage")
        val next = shadowOf(app).nextStartedActivity
        assertEquals("candlesHomePage", next.getStringExtra("routeName"))
        val page = Robolectric.buildActivity(BaseFlutterActivity::class.java, next).setup().get()
        // The test expects a FilePath event carrying null, posted on the default EventBus, to make
        // the open page finish.
        EventBus.getDefault().post(FilePath(null))
        assertTrue(page.isFinishing)
    }

    @Test
    fun commonApiAnswersTheFlutterSide() {
        backend.signIn()
        val account = common("getAccountInfo")["result"] as HostMessages.JsonPayload
        assertTrue(account.toMap()["json"].toString().contains("seedtoken10001"))
        common("showToast", HostMessages.ToastRequest.fromMap(mapOf("content" to "Saved")))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        common("commandDispatcher", HostMessages.GoUrlRequest.fromMap(mapOf("goUrl" to "tarot://horoscope_page")))
        assertEquals("starSignDetail", shadowOf(app).nextStartedActivity.getStringExtra("routeName"))
        // A call without its argument comes back as an error.
        assertEquals("NullPointerException", (common("showToast", null)["error"] as Map<*, *>)["code"])
    }

    @Test
    fun httpApiGoesThroughTheSignedClient() {
        backend.signIn()
        val info = http("get", HttpMessages.UrlRequest.fromMap(mapOf("url" to "user/info")))["result"] as HttpMessages.JsonBody
        assertTrue(info.toMap()["json"].toString().contains("seedtoken10001"))
        // With the backend stopped, the same request gets an error entry instead of a result.
        backend.server.stop()
        val failed = http("get", HttpMessages.UrlRequest.fromMap(mapOf("url" to "user/info")))
        assertTrue(failed.containsKey("error"))
    }

    @Test
    fun sharedPreferencesKeepWhatTheFlutterSideSets() {
        assertEquals(true, prefs("setString", "flutter.name", "Alice"))
        assertEquals(true, prefs("setDouble", "flutter.rate", 4.5))
        assertEquals(true, prefs("setStringList", "flutter.tags", listOf("love", "career")))
        assertEquals(true, prefs("remove", "flutter.name"))
        // Worked through: name was removed, so getAll with prefix flutter. and no allow list
        // returns rate 4.5 and the tags list.
        assertEquals(mapOf("flutter.rate" to 4.5, "flutter.tags" to listOf("love", "career")), prefs("getAll", "flutter.", null))
        // With an allow list, clear removes only the listed keys under the prefix: tags goes and
        // rate 4.5 stays.
        assertEquals(true, prefs("clear", "flutter.", listOf("flutter.tags")))
        assertEquals(mapOf("flutter.rate" to 4.5), prefs("getAll", "flutter.", null))
    }

    @Test
    fun textPlatformViewIsMadeForTheFlutterSide() {
        // Creation params travel to flutter/platform_views as bytes, so the map is encoded with
        // the standard codec and the buffer's remaining bytes are copied into an array.
        val params = StandardMessageCodec.INSTANCE.encodeMessage(mapOf("text" to "Aries", "fontSize" to 14, "fontColor" to "#FF333333", "maxlines" to 1))
        val bytes = ByteArray(params.remaining()).also { params.get(it) }
        val codec = StandardMessageCodec.INSTANCE as MessageCodec<Any?>
        call("flutter/platform_views", codec, listOf("create", mapOf("id" to 3, "viewType" to "com.plugins.jiwumowan/textview", "params" to bytes)))
        val view = engine.platformViewsController.getPlatformViewById(3) as TextView
        assertEquals("Aries", view.text.toString())
        assertEquals(1, view.maxLines)
        // The Flutter page updates the view on its own channel and gets an answer.
        val update = mapOf("text" to "Taurus", "fontSize" to 16, "fontColor" to "#FF333333")
        // The per-view channel name is the view type plus an underscore and the id, here 3; a
        // successful setParams answers with a one-element list holding null.
        assertEquals(listOf(null), call("com.plugins.jiwumowan/textview_3", codec, listOf("setParams", update)))
        assertEquals("Taurus", view.text.toString())
    }
}
