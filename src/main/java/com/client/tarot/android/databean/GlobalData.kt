package com.client.tarot.android.databean

import com.client.common.databean.TagListBean

/**
 * 一些公用的全局数据
 */
object GlobalData {
    /**
     * 启动App的入参
     */
    @JvmStatic
    var startAppFrom: String? = null

    /**
     * 咨询列表-快速筛选数据
     */
    @JvmStatic
    var filterTagList: MutableList<TagListBean>? = null
}
