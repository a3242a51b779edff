package app.config

import com.jalbeza.local.mmkv.MmkvStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ApiConfigTest {

    @After
    fun tearDown() {
        System.clearProperty(ApiConfig.BASE_URL_PROPERTY)
        System.clearProperty(ApiConfig.SOCKET_URL_PROPERTY)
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
        ApiConfig.init(RuntimeEnvironment.getApplication())
        assertEquals("http://127.0.0.1:9000/", ApiConfig.getAppBaseUrl())
        assertEquals("http://127.0.0.1:9002/files/", ApiConfig.getS3Url())
    }

    @Test(expected = IllegalStateException::class)
    fun noServerSetFails() {
        ApiConfig.getSocketUrl()
    }
}
