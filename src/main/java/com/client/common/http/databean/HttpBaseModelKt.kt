/*
 * Turns an HttpCommonModel response into a suspending result: status 200 resumes the caller with
 * the data, and any other status reports the event through HttpClientHolder and fails with an
 * ApiException carrying that status. The helper below logs the exception's message before resuming
 * with the failure.
 */
package com.client.common.http.databean

import com.client.common.http.HttpClientHolder
import com.google.gson.Gson
import com.jalbeza.httplib.databean.HttpCommonModel
import network.ApiException
import kotlinx.coroutines.suspendCancellableCoroutine
import app.util2.Logger
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

suspend fun <T> HttpCommonModel<T>.execute(): T = suspendCancellableCoroutine { cont ->
    if (this.status == 200) {
        try {
            cont.resume(this.data)
        } catch (e: Exception) {
            cont.resumeWithApiException(ApiException(-100, e.message))
        }
    } else {
        // The data is serialized with Gson so the report still includes the server's body on a
        // failed status.
        HttpClientHolder.reportEvent(this.status, this.message.orEmpty(), Gson().toJson(this.data))
        cont.resumeWithApiException(ApiException(this.status, this.message ?: "Network not stable, please check."))
    }
}

fun <T> Continuation<T>.resumeWithApiException(e: ApiException) {
    e.message?.let { Logger.debugWithTag("ApiException", it) }
    resumeWith(Result.failure(e))
}
