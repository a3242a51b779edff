/*
 * View model for a profile edit screen that loads a string list into listLiveData, sends profile
 * updates and uploads an image file. Each action runs through the base library's launchSafely
 * helpers, reports results via LiveData or a caller callback, and toasts repository error
 * messages.
 */
package com.client.tarot.android.module.profile

import androidx.lifecycle.MutableLiveData
import com.client.common.databean.ProfileUpdateBody
import com.client.common.utils.MediaUploader
import com.client.tarot.android.module.profile.repository.ProfileRepository
import com.client.tarot.android.repository.TarotRepository
import com.jalbeza.baselibrary.base.BaseViewModel
import com.jalbeza.baselibrary.utils.ext.launchSafely
import com.jalbeza.baselibrary.utils.ext.launchSafelyWithException
import com.jalbeza.baselibrary.utils.ext.showToast

class ProfileEditViewModel : BaseViewModel() {

    val listLiveData by lazy { MutableLiveData<List<String>>() }


    /**
     * Posts the list returned by TarotRepository.fetchHotTopics to listLiveData.
     */
    fun fetchProfile() {
        launchSafely(block = {
            TarotRepository.fetchHotTopics(success = { bean ->
                listLiveData.postValue(bean)
            }, error = {
                it.message?.showToast()
            })
        }, onError = {

        })
    }

    /**
     * A null body returns from the launched block before any request, so block runs only after a
     * successful update.
     */
    fun updateProfile(body: ProfileUpdateBody?, block: (() -> Unit)?) {
        launchSafely(block = {
            ProfileRepository.updateUserProfile(body ?: return@launchSafely, success = {
                block?.invoke()
            }, error = {
                it.message?.showToast()
            })
        }, onError = {

        })
    }

    /**
     * loadingLiveData is cleared both after the upload and in onError, so a failed upload never
     * leaves loading shown.
     */
    fun uploadAvatar(filePath: String?, block: ((String) -> Unit)?) {
        launchSafelyWithException(block = {
            loadingLiveData.postValue(true)
            val url = MediaUploader.uploadImage(filePath)
            loadingLiveData.postValue(false)
            block?.invoke(url)
        }, onError = {
            loadingLiveData.postValue(false)
        })
    }

}
