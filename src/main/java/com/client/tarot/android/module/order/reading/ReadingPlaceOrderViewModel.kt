/*
 * Drives a reading order flow: it uploads an image, looks up the latest price, loads reading data
 * and posts the order. Results go to optional callbacks, except reading data, which goes to a
 * lazily created LiveData. When a repository error has a message, it is shown as a toast and its
 * errCode is forwarded. Exceptions that reach the launch helpers go to no-op callbacks.
 */
package com.client.tarot.android.module.order.reading

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.client.common.databean.ReadingData
import com.client.common.databean.ReadingOrderPostBody
import com.client.common.utils.MediaUploader
import com.client.tarot.android.module.advisor.repository.AdvisorRepository
import com.client.tarot.android.module.order.repository.OrderRepository
import com.jalbeza.baselibrary.base.BaseViewModel
import com.jalbeza.baselibrary.utils.ext.launchSafely
import com.jalbeza.baselibrary.utils.ext.launchSafelyWithException
import com.jalbeza.baselibrary.utils.ext.showToast

class ReadingPlaceOrderViewModel : BaseViewModel() {
    /**
     * Each factory object is a () -> T, so lazy runs it once, on first access, and reuses the
     * result.
     */
    private val advisorLiveData by lazy(AdvisorLiveDataFactory)
    private val statusLiveData by lazy(IntLiveDataFactory)
    private val readingLiveData: MutableLiveData<ReadingData> by lazy(ReadingLiveDataFactory)

    fun readFile( filePath:String,block: ((String) -> Unit)?){
        // The finally block clears loading even when the upload throws; block is then skipped and
        // the exception goes to IgnoreExceptionCallback.
        launchSafelyWithException(block = {
            loadingLiveData .postValue(true)
            val imagePath = try {
                MediaUploader.uploadImage(filePath)
            } finally {
                loadingLiveData .postValue(false)
            }
            block?.invoke(imagePath)
        }, IgnoreExceptionCallback)
    }
    /**
     * The price goes to success; a repository error shows its message, if any, then passes errCode
     * to error.
     */
    fun fetchPrice(userId: Long?, type: Int?, success: ((Double) -> Unit)? = null, error: ((Int) -> Unit)? = null){
        launchSafely(
            block = {
                OrderRepository.getOrderReadingLatestPrice(
                    userId = userId, type = type, success = {
                        success?.invoke(it)
                    },
                    error = {
                        it.message?.let {  msg-> msg.showToast() }
                        error?.invoke(it.errCode)
                    }

                )
            },
            onError = IgnoreResultCallback
        )

    }
     fun loadReadingData(userId:Long?){
         trackJob(
             AdvisorRepository.fetchReadingData(
                 userId = userId,
                 scope = viewModelScope,
                 success =  {
                     getReadingLiveData()?.postValue(it)
                 },
                 error = ErrorMessageToast
             )
         )

    }


    /**
     * Java callers see this as readingLiveDataOrNull; the returned value is never null, because
     * the lazy property is non-null.
     */
    @JvmName("readingLiveDataOrNull")
    fun getReadingLiveData(): MutableLiveData<ReadingData>? {
        return readingLiveData
    }




    /**
     * Errors are handled as in fetchPrice; success receives the Long that the repository reports.
     */
    fun submitOrder(body: ReadingOrderPostBody, success: ((Long) -> Unit)?, error: ((Int) -> Unit)?) {
        launchSafely(block = {
            OrderRepository.postReadingOrder(body = body,
                success = {
                    success?.invoke(it)
                },
                error = {
                    it.message?.let {  msg-> msg.showToast() }
                    error?.invoke(it.errCode)
                }
            )
        }, onError = IgnoreOrderCallback)
    }
}
