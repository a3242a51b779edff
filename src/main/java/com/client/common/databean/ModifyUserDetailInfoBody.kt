package com.client.common.databean

/**
 * Every field starts null, so a body carries only what is assigned; height is the only numeric
 * field.
 */
class ModifyUserDetailInfoBody {

    var nickname: String? = null // 昵称
    var avatar: String? = null   // 头像，不为空时，为修改后的头像
    var intro: String? = null    // 自我介绍
    var photos: List<String>? = null // 相册列表，对应修改后的相册列表
    var interestTag: String? = null // 兴趣爱好
    var personalTag: String? = null // 格言标签
    var topicTag: String? = null // 话题标签

    // Extended attributes
    var figure: String? = null  // 体型
    var professional: String? = null // 专业程度
    var character: String? = null  // 性格
    var height: Int? = null // 身高
    var backgroundImage: String? = null // 头图
    var videoImage: String? = null // 视频背景图
    /**
     * 头图视频
     */
    var video: String? = null
    var birthday: String? = null // 修改生日

}
