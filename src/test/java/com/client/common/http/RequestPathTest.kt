/*
 * Runs requests through the app's HTTP client against a MockWebServer on the loopback address, and
 * checks both what the client made of the reply and what it sent. setUp points the base-URL system
 * property at the server and clears HttpClientHolder's service config, and tearDown clears the
 * user store and restores the property. Each test queues one reply and calls a service method with
 * execute inside runBlocking. It then takes the recorded request and recomputes its "sign" header
 * from the decoded URL, the body, the timestamp header and the user.
 */
package com.client.common.http

import app.config.ApiConfig
import app.context.AppContextHolder
import app.util2.Md5Util
import com.blankj.utilcode.util.Utils
import com.client.common.databean.BaseUserBean
import com.client.common.databean.LoginEmailReq
import com.client.common.utils.UserInfoHelper
import com.client.common.http.databean.execute
import com.jalbeza.local.mmkv.MmkvStore
import java.net.InetAddress
import java.net.URLDecoder
import kotlinx.coroutines.runBlocking
import network.ApiException
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A call through the app's client, signing interceptor and converter against a local server. */
@RunWith(RobolectricTestRunner::class)
class RequestPathTest {
    private val server = MockWebServer()

    /**
     * Read when the test object is built, so that tearDown can put back whatever the property held
     * before.
     */
    private val savedBaseUrl = System.getProperty(ApiConfig.BASE_URL_PROPERTY)

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, and server.url below carries that port into the
        // base URL.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        MmkvStore.initialize(RuntimeEnvironment.getApplication())
        Utils.init(RuntimeEnvironment.getApplication()) // on a device utilcode's own provider does this
        System.setProperty(ApiConfig.BASE_URL_PROPERTY, server.url("/").toString())
        // Clears any cached service config, so that getServiceConfigOrDefault in the tests builds
        // one after the base URL above points at the server.
        HttpClientHolder.setServiceConfig(null)
    }

    @After
    fun tearDown() {
        // Removes the user saved by signedInRequestsCarryUidAndTokenInTheSign, so later tests are
        // not signed as that user.
        UserInfoHelper.getUserMmkv().clearAll()
        server.shutdown()
        System.setProperty(ApiConfig.BASE_URL_PROPERTY, savedBaseUrl)
    }

    @Test
    fun replyIsParsedIntoBeansAndTheRequestSigned() = runBlocking {
        // Status 200 carries a list as data, so execute returns a list of tool beans and single
        // fails unless there is exactly one.
        server.enqueue(MockResponse().setBody("""{"status":200,"message":"success","data":[{"image":"t.png","link":"tarot://daily"}]}"""))

        val tools = HttpClientHolder.getServiceConfigOrDefault().getToolList(1).execute()

        assertEquals("tarot://daily", tools.single().link)
        val request = server.takeRequest()
        // The position argument goes out as a query parameter on the tool path.
        assertEquals("/tool?position=1", request.path)
        // No body and no user: md5(decoded URL + timestamp)
        val url = URLDecoder.decode(request.requestUrl.toString(), "UTF-8")
        // The timestamp is read back from the request's own header, so the test needs no control
        // over the clock.
        assertEquals(Md5Util.md5(url + request.getHeader("timestamp")), request.getHeader("sign"))
    }

    @Test
    fun errorStatusBecomesApiException() = runBlocking {
        // Status 10002 comes with null data, which the call must turn into an ApiException that
        // keeps the status and the message.
        server.enqueue(MockResponse().setBody("""{"status":10002,"message":"Wrong code","data":null}"""))
        try {
            HttpClientHolder.getServiceConfigOrDefault().loginWithEmail(LoginEmailReq().apply { email = "a@b.c"; code = "1234" }).execute()
            // Reached only if execute returned normally instead of throwing.
            fail("no ApiException")
        } catch (e: ApiException) {
            assertEquals(10002, e.errCode)
            assertEquals("Wrong code", e.message)
        }
        // A body joins the signature as its MD5, between the URL and the timestamp.
        val request = server.takeRequest()
        val body = request.body.readUtf8()
        val url = URLDecoder.decode(request.requestUrl.toString(), "UTF-8")
        assertEquals(Md5Util.md5(url + Md5Util.md5(body) + request.getHeader("timestamp")), request.getHeader("sign"))
    }

    @Test
    fun signedInRequestsCarryUidAndTokenInTheSign() = runBlocking {
        // Saving a user adds uid and token headers and extends the signature.
        UserInfoHelper.saveUser(BaseUserBean().apply { uid = "42"; token = "abcdef99" })
        server.enqueue(MockResponse().setBody("""{"status":200,"message":"success","data":"im-token"}"""))

        assertEquals("im-token", HttpClientHolder.getServiceConfigOrDefault().getImToken().execute())

        val request = server.takeRequest()
        assertEquals("42", request.getHeader("uid"))
        assertEquals("abcdef99", request.getHeader("token"))
        val url = URLDecoder.decode(request.requestUrl.toString(), "UTF-8")
        // Unlike the body, uid and token come after the timestamp, and the expected sign carries
        // "abcdef", not the whole saved token "abcdef99".
        assertEquals(Md5Util.md5(url + request.getHeader("timestamp") + "42" + "abcdef"), request.getHeader("sign"))
    }
}
