/*
 * Wraps the quick-reply HTTP calls (list, add, batch add, delete, update) so each runs inside
 * launchSafely on the given coroutine scope and reports back through optional callbacks. Every
 * method follows the same path: fetch the service from HttpClientHolder, call the endpoint, unwrap
 * it with execute(), then pass the result to success. The failure block logs the exception message
 * and forwards the ApiException to error. Only getQuickReplyList requires a scope; the others
 * default it to null.
 */
package com.client.tarot.android.module.quickreply.repository

import app.util2.Logger
import com.client.common.databean.QuickBatchReplyRequestBody
import com.client.common.databean.QuickReplyBean
import com.client.common.databean.QuickReplyRequestBody
import com.client.common.http.HttpClientHolder
import com.client.common.http.databean.execute
import com.jalbeza.baselibrary.utils.ext.launchSafely
import kotlinx.coroutines.CoroutineScope
import network.ApiException

object QuickReplyRepository {

    /**
     * The success callback receives the list returned by execute(); both callbacks may be null, in
     * which case the result or failure is only logged or dropped.
     */
    fun getQuickReplyList(scope: CoroutineScope, success: ((List<QuickReplyBean>) -> Unit)?, error: ((ApiException) -> Unit)?) =
        launchSafely({
            val result = HttpClientHolder.getServiceConfigOrDefault().getQuickReplyList().execute()
            // This line is reached only after execute() returns, so success never fires for a
            // request that threw.
            success?.invoke(result)
        }, {
            Logger.debug("getQuickReplyList failed==>${it.message}")
            error?.invoke(it)
        }, scope = scope)

    fun addQuickReply(
        content: String?,
        scope: CoroutineScope? = null,
        success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null,
    ) =
        launchSafely({
            // A null id marks a new entry, while updateQuickReply sends the same body type with a
            // real id.
            val requestBody = QuickReplyRequestBody(id = null, content = content)
            HttpClientHolder.getServiceConfigOrDefault().addQuickReply(requestBody).execute()
            success?.invoke()
        }, {
            Logger.debug("addQuickReply failed==>${it.message}")
            error?.invoke(it)
        }, scope = scope)

    /**
     * 批量添加快捷回复
     */
    fun batchAddQuickReply(
        contentList: List<String>,
        scope: CoroutineScope? = null,
        success: ((Boolean) -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null,
    ) = launchSafely({
        // The first argument is passed as null, the same way addQuickReply leaves its id null.
        val requestBody = QuickBatchReplyRequestBody(null, contentList)
        val result = HttpClientHolder.getServiceConfigOrDefault().addQuickRepliesBatch(requestBody).execute()
        // The Boolean from the batch endpoint is handed to success unchanged, so the caller has to
        // check it.
        success?.invoke(result)
    }, {
        Logger.debug("batchAddQuickReply failed==>${it.message}")
        error?.invoke(it)
    }, scope = scope)

    fun deleteQuickReply(
        id: Long?,
        scope: CoroutineScope? = null,
        success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null,
    ) =
        launchSafely({
            // The id is forwarded as given, including null.
            HttpClientHolder.getServiceConfigOrDefault().deleteQuickReply(id).execute()
            success?.invoke()
        }, {
            Logger.debug("deleteQuickReply failed==>${it.message}")
            error?.invoke(it)
        }, scope = scope)

    fun updateQuickReply(
        id: Long,
        content: String?,
        scope: CoroutineScope? = null,
        success: (() -> Unit)? = null,
        error: ((ApiException) -> Unit)? = null,
    ) =
        launchSafely({
            // This body has the same shape as in addQuickReply; here the non-null id picks the
            // entry to overwrite.
            val requestBody = QuickReplyRequestBody(id = id, content = content)
            HttpClientHolder.getServiceConfigOrDefault().updateQuickReply(requestBody).execute()
            success?.invoke()
        }, {
            Logger.debug("updateQuickReply failed==>${it.message}")
            error?.invoke(it)
        }, scope = scope)
}
