package com.client.common.databean

//卡包实体
class CardPackageBean {
    /**
     * This is a plain class, so two instances compare equal only by reference.
     */
    var name: String? = null //标题
    var desc: String? = null//描述
    var expirationTime: Long? = null//到期时间
    var type: Int? = null //类型
    var startTime: Long? = null //激活时间
    var subscribe: Boolean? = null //是否订阅
    var link: String? = null //链接
    var total: Int? = null
}
