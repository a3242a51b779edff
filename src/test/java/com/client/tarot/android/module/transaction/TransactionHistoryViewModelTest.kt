/*
 * Checks the paging requests of the diamond change list against a local MockWebServer, through
 * TransactionHistoryViewModel and TransactionHistoryActivity. setUp starts the server on a free
 * loopback port, then points the app's base URL property at it before the HTTP client config is
 * reset. tearDown puts the saved property back. Each test queues canned JSON answers in the order
 * the requests will be made. It then polls the main looper until the LiveData or the list holds
 * data.
 */
package com.client.tarot.android.module.transaction

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.client.tarot.android.R
import app.config.ApiConfig
import app.context.AppContextHolder
import com.blankj.utilcode.util.Utils
import com.client.common.http.HttpClientHolder
import com.jalbeza.local.mmkv.MmkvStore
import java.net.InetAddress
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Paging of the transaction history: the next page starts after the rows received so far. */
@RunWith(RobolectricTestRunner::class)
class TransactionHistoryViewModelTest {
    private val server = MockWebServer()

    /**
     * Read once when the test instance is built, before setUp overrides it, so tearDown can
     * restore the earlier value.
     */
    private val savedBaseUrl = System.getProperty(ApiConfig.BASE_URL_PROPERTY)

    @Before
    fun setUp() {
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        MmkvStore.initialize(RuntimeEnvironment.getApplication())
        Utils.init(RuntimeEnvironment.getApplication())
        System.setProperty(ApiConfig.BASE_URL_PROPERTY, server.url("/").toString())
        HttpClientHolder.setServiceConfig(null)
    }

    @After
    fun tearDown() {
        server.shutdown()
        System.setProperty(ApiConfig.BASE_URL_PROPERTY, savedBaseUrl)
    }

    /**
     * Polls for up to ten seconds, idling the Robolectric main looper on each pass so that results
     * posted to it get delivered. On timeout it returns quietly and leaves the next assertion to
     * fail.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun refreshThenLoadMoreAsksForTheNextOffset() {
        server.enqueue(MockResponse().setBody("""{"status":200,"message":"success","data":[
            {"type":10,"diamonds":-3.0,"created_time":1},{"type":0,"diamonds":5.0,"created_time":2}]}"""))
        // The second queued answer goes to the loadMore request, with a 500 status in the body, so
        // the test can check what a failed page does to the offset.
        server.enqueue(MockResponse().setBody("""{"status":500,"message":"busy","data":null}"""))
        val vm = TransactionHistoryViewModel()

        vm.refresh()
        waitFor { vm.refreshLiveData.value != null }
        assertEquals(2, vm.refreshLiveData.value?.size)
        assertEquals(5.0, vm.refreshLiveData.value?.get(1)?.diamonds)
        // The offset advances by the rows received: 0 plus 2 rows gives 2, which the next request
        // must send.
        assertEquals(2, vm.offset)
        assertEquals("/user/diamonds/change/list?offset=0&limit=20", server.takeRequest().path)

        vm.loadMore()
        // takeRequest blocks until the loadMore request arrives. The sleep and idle afterwards let
        // the failed answer reach the main thread before offset is read.
        val request = server.takeRequest()
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("/user/diamonds/change/list?offset=2&limit=20", request.path)
        // A failed page leaves the offset where it was.
        assertEquals(2, vm.offset)
    }

    @Test
    fun screenListsTheHistory() {
        server.enqueue(MockResponse().setBody("""{"status":200,"message":"success","data":[
            {"type":10,"diamonds":-3.0,"created_time":1},{"type":0,"diamonds":5.0,"created_time":2}]}"""))
        // Setup alone triggers the first page request; no explicit refresh is called.
        val activity = TransactionHistoryActivity::class.java
            .let { Robolectric.buildActivity(it).setup().get() }
        val list = activity.findViewById<RecyclerView>(R.id.transaction_history_rv)
        // The response is handled asynchronously, so the adapter count is polled before being
        // asserted.
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals(2, list.adapter?.itemCount)
        assertEquals("/user/diamonds/change/list?offset=0&limit=20", server.takeRequest().path)
    }
}
