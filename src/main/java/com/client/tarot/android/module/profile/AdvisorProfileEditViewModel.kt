/*
 * Backs the advisor profile editor by loading tags into a lazily created LiveData, sending profile
 * updates and uploading an image file. Results come back through callbacks or LiveData.
 */
package com.client.tarot.android.module.profile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.client.common.databean.AdvisorProfileUpdateBody
import com.client.common.databean.TagListBean
import com.client.common.utils.MediaUploader
import com.client.tarot.android.module.profile.repository.ProfileRepository
import com.client.tarot.android.module.service.repository.CeremonyRepository
import com.jalbeza.baselibrary.base.BaseViewModel
import com.jalbeza.baselibrary.utils.ext.launchSafely
import com.jalbeza.baselibrary.utils.ext.launchSafely

class AdvisorProfileEditViewModel : BaseViewModel() {

    /**
     * The LiveData is built on first access from either loadTags or getTagList, so both share one
     * instance.
     */
    private val tagList = lazy {
        MutableLiveData<List<TagListBean>>()
    }

    fun loadTags(category: Int?) {
        // The job from getTagList is handed to trackJob, and postValue lets the success callback
        // update the list from any thread.
        trackJob(
            CeremonyRepository.getTagList(
                category,
                viewModelScope,
                success = { list ->
                    tagList.value.postValue(list)
                }
            )
        )
    }

    fun updateProfile(body: AdvisorProfileUpdateBody, block: (() -> Unit)?) {
        // The block runs only from the success callback of updateAdvisorProfile.
        launchSafely({
            ProfileRepository.updateAdvisorProfile(
                body,
                success = {
                    block?.invoke()
                }
            )
        }, { })
    }
    fun getTagList(): MutableLiveData<List<TagListBean>> {
        return tagList.value
    }

    fun uploadFile(filePath: String?, block: ((url: String?) -> Unit)?) {
        launchSafely({
            // The loading flag is raised before the upload and lowered after uploadImage returns,
            // and then the block receives that result.
            loadingLiveData.postValue(true)
            val result = MediaUploader.uploadImage(filePath)
            loadingLiveData.postValue(false)
            block?.invoke(result)
        })
    }

}
