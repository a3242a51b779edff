package app.config

import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiConfigTest {

    @After
    fun tearDown() {
        System.clearProperty(ApiConfig.SERVER_PROPERTY)
        ApiConfig.setServer(null)
    }

    @Test
    fun urlsComeFromTheServerSetting() {
        System.setProperty(ApiConfig.SERVER_PROPERTY, "http://127.0.0.1:8123/")
        assertEquals("http://127.0.0.1:8123/api/", ApiConfig.getAppBaseUrl())
        assertEquals("ws://127.0.0.1:8123/socket", ApiConfig.getSocketUrl())
        assertEquals("http://127.0.0.1:8123/upload/", ApiConfig.getS3Url())
    }

    @Test
    fun storedServerIsReadAfterRestart() {
        ApiConfig.init(RuntimeEnvironment.getApplication())
        ApiConfig.setServer("http://127.0.0.1:9000")
        ApiConfig.init(RuntimeEnvironment.getApplication())
        assertEquals("http://127.0.0.1:9000/api/", ApiConfig.getAppBaseUrl())
    }

    @Test(expected = IllegalStateException::class)
    fun noServerSetFails() {
        ApiConfig.getAppBaseUrl()
    }
}
