package com.client.common.databean

/**
 * 获取推荐解盘人bean
 * @param avatar 推荐的解盘人头像
 * @param briefIntroduction 推荐的解盘人简介
 * @param nickname         推荐的解盘人昵称
 * @param uid               推荐的解盘人uid
 * @param age               解盘人的年龄
 * @param score               解盘人的评分
 * @param gender               解盘人的性别
 * @param langTagList               解盘人的基本数据显示用
 * @param type               解盘人的类型区分
 */

data class RecommendAdvisorBean(
    val avatar: String?,
    val briefIntroduction: String?,
    val nickname: String?,
    val uid: Long?,
    val score: Double?,
    val type: Int?,
    val age: Int?,
    val gender: Int?,
    val serviceNumber: Long?,
    val langTagList: List<AdvisorLangTag>?
)
