/*
 * Backs a ceremony create or edit screen by uploading an image, loading tags filtered by type,
 * loading a ceremony's page data and saving the form. Tag and page results reach the view through
 * LiveData, while the upload and the save report back through optional callbacks. Repository calls
 * started in viewModelScope are passed to trackJob, and the upload and the save run through
 * launchSafelyWithException.
 */
package com.client.tarot.android.module.service.ceremony

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.client.common.databean.CeremonyCreatePostBody
import com.client.common.databean.CeremonyPageData
import com.client.common.databean.TagListBean
import com.client.common.utils.MediaUploader
import com.client.tarot.android.module.service.repository.CeremonyRepository
import com.jalbeza.baselibrary.base.BaseViewModel
import com.jalbeza.baselibrary.utils.ext.launchSafelyWithException
import com.jalbeza.baselibrary.utils.ext.showToast

class CeremonyCreateViewModel : BaseViewModel() {
    fun readFile(filePath:String,block:((url:String)->Unit)?) {
        launchSafelyWithException(
            {
                val path=MediaUploader.uploadImage(filePath)
                // block gets the path returned by the upload. If the upload throws, block is never
                // called and a toast shows the error message when it is non-null.
                block?.invoke(path)
            }, { throwable ->
                throwable.message?.let { it.showToast() }
            }
        )
    }

    private val pageData: MutableLiveData<CeremonyPageData> by lazy {
        MutableLiveData()
    }

    private val tagsData: MutableLiveData<List<TagListBean>> by lazy {
        MutableLiveData()
    }

    /**
     * A null type is forwarded as is, which matches how the service screen asks for its tag list.
     */
    fun loadTags(type:Int?){
        trackJob(CeremonyRepository.getTagList(type,viewModelScope,{
            data->
            getTagsLiveData().postValue(data)
        },{
            error->
            error.message?.let { it.showToast() }
        }))
    }

    fun getPageLiveData(): MutableLiveData<CeremonyPageData> {
        return pageData
    }

    /**
     * A null ceremonyId is passed straight to the repository, so this same call serves both an
     * unsaved ceremony and an existing one.
     */
    fun loadPage(ceremonyId:Long?){
        trackJob(CeremonyRepository.getCeremonyPageData(ceremonyId,viewModelScope,{
                data->
            getPageLiveData().postValue(data)
        },{
                error->
            error.message?.let { it.showToast() }
        }))
    }

    fun getTagsLiveData(): MutableLiveData<List<TagListBean>> {
        return tagsData
    }

    /**
     * The update flag goes to createCeremony unchanged. The block runs only from the repository's
     * success callback, and its error callback shows a non-null message as a toast.
     */
    fun saveCeremony(update:Boolean,body: CeremonyCreatePostBody,block: (() -> Unit)?){
        launchSafelyWithException(
            {
                CeremonyRepository.createCeremony(update,body,success = { block?.invoke() },error = {
                    it.message?.let { it1 -> it1.showToast() }
                })
            },
            {
                // An exception thrown out of createCeremony itself lands here and is dropped
                // without a toast, whereas readFile shows such errors.
                throwable ->

            }
        )
    }
}
