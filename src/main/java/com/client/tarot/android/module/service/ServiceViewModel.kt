/*
 * Fetches the service screen's tag list and tool list through the repositories and publishes each
 * result to its own LiveData for the view to observe. Each load starts in viewModelScope and its
 * job goes to trackJob. A failed load leaves the LiveData unchanged and shows the error message as
 * a toast only when that message is non-null.
 */
package com.client.tarot.android.module.service

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.client.common.databean.TagListBean
import com.client.common.databean.ToolData
import com.client.common.databean.ZodiacFortuneBean
import com.client.tarot.android.module.service.repository.CeremonyRepository
import com.client.tarot.android.repository.TarotRepository
import com.jalbeza.baselibrary.base.BaseViewModel
import com.jalbeza.baselibrary.utils.ext.showToast

class ServiceViewModel :BaseViewModel() {
    fun loadTags(){
        // Passes null as the tag type, while the ceremony screen's loadTags forwards a
        // caller-supplied type.
        trackJob(CeremonyRepository.getTagList(null,viewModelScope,{
            // postValue is used because the callback may run off the main thread; if several
            // values are posted before dispatch, observers see only the last.
            data->
            getTagsLiveData().postValue(data)
        },{
            error->
            error.message?.let { it.showToast() }
        }))
    }
    /**
     * The position is forwarded unchanged to fetchTools, so any range check is left to the
     * repository.
     */
    fun loadTools(position: Int){
        trackJob(TarotRepository.fetchTools(position,viewModelScope,{
            getToolsLiveData().postValue(it)
        },{
            it.message?.let { it.showToast() }
        }))
    }
    private val zodiacLiveData: MutableLiveData<ZodiacFortuneBean> by lazy {
        MutableLiveData()
    }
    private val toolsData: MutableLiveData<List<ToolData>> by lazy {
        MutableLiveData()
    }
    private val tagsData: MutableLiveData<List<TagListBean>> by lazy {
        MutableLiveData()
    }
    fun getTagsLiveData(): MutableLiveData<List<TagListBean>> {
        return tagsData
    }
    fun getToolsLiveData(): MutableLiveData<List<ToolData>> {
        return toolsData
    }
}
