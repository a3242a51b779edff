/*
 * Groups one nullable subscription entry with a nullable, read-only list of card entries.
 */
package com.client.common.databean

class CardPackagePageBean{
    //订阅信息
    var subscribe: CardSubscribeBean? = null
    //卡列表信息
    var list : List<CardPackageBean>? = null
}
