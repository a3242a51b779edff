/*
 * Declares order category codes 1 to 3 and the advisor home page payload. getSelectTabIndex maps
 * whichever service lists are non-empty to a position in a caller-supplied category list using
 * those codes. follow and black are var so they can be changed on an existing instance.
 */
package com.client.common.databean

/**
 * 订单类型(1-占卜，2-直播，3-仪式)
 */
const val OrderCategoryReading = 1
const val OrderCategoryLive = 2
const val OrderCategoryCeremony = 3

data class AdvisorHomePageData(
  val accuracy: Double?,
  val avatar: String?,
  val basicTagList: List<Tag>?,
  val tag: Int?,
  val banner: List<Banner>?,
  val briefIntroduction: String?,
  val operationsLabelIcon: String?,
  val operationsLabelContent: String?,
  val cover: String?,
  val description: String?,
  val evaluationList: List<AdvisorEvalution>?,
  val topEvaluationList: List<AdvisorRatePageEvalution>?,
  val evaluationTotal: Int?,
  var follow: Boolean?,
  val message: String?,
  val nickname: String?,
  val ontime: Double?,
  val score: Double?,
  val serviceNumber: Int?,
  val serviceDuration: Int?,
  val status: Int?,
  val tagList: List<Tag>?,
  val uid: Long?,
  val extraInfo: String?,
  val certificate: String?,
  val openServiceList: List<Int>?,
  val displayPrice: String?,
  val speed: Boolean?,
  var black: Boolean?,
  val candleSender: Boolean?,
  val reading: List<Reading>?,
  val ceremony: List<Ceremony>?,
  val living: List<Living>?,
  val ceremonyAdvisorBanners: List<AdvisorOrderDiscount>?,
  val livingAdvisorBanners: List<AdvisorOrderDiscount>?,
  val readingAdvisorBanners: List<AdvisorOrderDiscount>?,
  val onlineTime: String?,
  val zoneId: String?,
  val mainSwitchStatus: Int?
) {
    // Position in category of the first non-empty service group: living first when status is 1,
    // otherwise reading first; 0 when every group is empty.
    fun getSelectTabIndex(category: List<Int>): Int {
        // Literals 1, 2 and 3 below match OrderCategoryReading, OrderCategoryLive and
        // OrderCategoryCeremony.
        var index = 0
        if (status == 1) {
            // With status 1 the check order is living, reading, ceremony. For example, empty
            // living, non-empty reading and category [3, 1, 2] give indexOf(1) = 1.
            if (!living.isNullOrEmpty()) index = category.indexOf(2)
            else if (!reading.isNullOrEmpty()) index = category.indexOf(1)
            else if (!ceremony.isNullOrEmpty()) index = category.indexOf(3)
        } else {
            // For any other status the order is reading, ceremony, living. With reading empty,
            // ceremony filled and category [1, 2, 3] the result is 2.
            if (!reading.isNullOrEmpty()) index = category.indexOf(1)
            else if (!ceremony.isNullOrEmpty()) {
                if (reading.isNullOrEmpty()) index = category.indexOf(3)
            } else if (!living.isNullOrEmpty()) {
                if (reading.isNullOrEmpty()) index = category.indexOf(2)
            }
        }
        // indexOf returns -1 when the chosen code is absent from category, so the result can be -1
        // as well as 0.
        return index
    }
}
