/*
 * Checks how ApiConfig resolves its base, socket and upload URLs from system properties or from a
 * stored server, saving and restoring those properties around each test.
 */
package app.config

import com.jalbeza.local.mmkv.MmkvStore
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ApiConfigTest {

    /**
     * Captures each property's value at construction so tearDown can put it back, clearing those
     * that were unset.
     */
    private val saved = listOf(ApiConfig.BASE_URL_PROPERTY, ApiConfig.SOCKET_URL_PROPERTY, ApiConfig.UPLOAD_URL_PROPERTY).associateWith { System.getProperty(it) }

    @Before
    fun setUp() {
        saved.keys.forEach { System.clearProperty(it) }
        // Clearing the stored server as well leaves no source for the URLs, which noServerSetFails
        // relies on.
        ApiConfig.setServer(null, null)
    }

    @After
    fun tearDown() {
        saved.forEach { (key, value) -> if (value == null) System.clearProperty(key) else System.setProperty(key, value) }
        ApiConfig.setServer(null, null)
    }

    @Test
    fun urlsComeFromTheSetting() {
        System.setProperty(ApiConfig.BASE_URL_PROPERTY, "http://127.0.0.1:8123")
        System.setProperty(ApiConfig.SOCKET_URL_PROPERTY, "ws://127.0.0.1:8124/ws")
        assertEquals("http://127.0.0.1:8123/", ApiConfig.getAppBaseUrl())
        assertEquals("ws://127.0.0.1:8124/ws", ApiConfig.getSocketUrl())
        assertEquals("http://127.0.0.1:8123/upload/", ApiConfig.getS3Url())
    }

    @Test
    fun storedServerIsReadAfterRestart() {
        MmkvStore.initialize(RuntimeEnvironment.getApplication())
        ApiConfig.init(RuntimeEnvironment.getApplication())
        ApiConfig.setServer("http://127.0.0.1:9000/", "ws://127.0.0.1:9001/ws", "http://127.0.0.1:9002/files")
        // Calling init again reads back what setServer stored, as a restart would; the upload URL
        // also gains a trailing slash, so files becomes files/.
        ApiConfig.init(RuntimeEnvironment.getApplication())
        assertEquals("http://127.0.0.1:9000/", ApiConfig.getAppBaseUrl())
        assertEquals("http://127.0.0.1:9002/files/", ApiConfig.getS3Url())
    }

    @Test(expected = IllegalStateException::class)
    fun noServerSetFails() {
        ApiConfig.getSocketUrl()
    }
}
