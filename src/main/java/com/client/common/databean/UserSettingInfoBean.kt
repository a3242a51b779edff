/*
 * Mutable settings holder; counts and statuses default to zero, imgBlackPercent to 0.0.
 */
package com.client.common.databean

class UserSettingInfoBean {
  var liveCertificationStatus = 0 // 直播认证
  var gooddessCertificationStatus = 0 //女神认证
  var cardsNum = 0 //插卡次数
  var chatTicketsNum = 0 //文字聊天卡
  var imgBlackPercent = 0.0
}
