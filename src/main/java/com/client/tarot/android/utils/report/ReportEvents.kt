/*
 * Holds the app's analytics event names as string values in one Kotlin singleton, with no
 * behaviour of its own. Each name is usually declared twice: a private const holding the
 * lower-case, underscore-separated literal, and a public read-only property that copies that
 * literal for code outside the object. Nothing here sends, checks, merges or counts events; it
 * only supplies the exact text a caller reports. The public properties are set from compile-time
 * constants and never reassigned, so every read returns the same string for the life of the
 * process, whatever order the declarations appear in.
 */
package com.client.tarot.android.utils.report

object ReportEvents {
    /**
     * Each private const is inlined by the compiler wherever this object reads it, so the literal
     * between the quotes is exactly what a caller ends up reporting. Editing that literal changes
     * the reported event name from then on. Renaming the constant affects only this file, because
     * nothing outside the object can see it.
     */
    private const val VISITOR_MAINPAGE_ENTER = "visitor_mainpage_enter"
    // 1. 入口启动页
    private const val LOGGING_ENTER = "logging_enter"

    // 2. 首页
    private const val HOMEPAGE_ENTER = "homepage_enter"
    /**
     * This public name sits among the private constants rather than in the exposed block further
     * down. Its position has no effect: VISITOR_MAINPAGE_ENTER is const and inlined, so the
     * property holds 'visitor_mainpage_enter' wherever either declaration appears in the object.
     */
    val visitorMainpageEnter = VISITOR_MAINPAGE_ENTER
    /**
     * In this group every value is a widget or screen prefix followed by an action suffix such as
     * _click, _close, _show or _confirm. Each constant name is the same words in upper case, so
     * PSYCHIC_SORT_CONFIRM holds 'psychic_sort_confirm'. Keeping the two forms in step lets a
     * search for either one find both.
     */
    private const val ADVISORLIST_CLICK = "advisorlist_click"
    private const val BANNER_CLICK = "banner_click"
    private const val EVENTFLOAT_CLICK = "eventfloat_click" // Event Float
    private const val EVENTWINDOW_CLOSE = "eventwindow_close"
    /**
     * The two smallcard names share a suffix but differ in prefix, and nothing in this object
     * links them. A caller that picks one reports under that exact string only, and a search for
     * the other will not find it.
     */
    private const val HOMEPAGE_SMALLCARD_CLICK = "homepage_smallcard_click"
    private const val SERVICES_SMALLCARD_CLICK = "services_smallcard_click"
    private const val EVENT_BUYNOW_CLICK = "event_buynow_click"
    /**
     * The show name for this window comes after its close name. Declaration order among private
     * consts has no effect on any value, so entries in a group can be reordered without changing
     * what is reported.
     */
    private const val EVENTWINDOW_SHOW = "eventwindow_show"
    private const val PSYCHICLIST_SHOW = "psychiclist_show"
    private const val READINGTAB_CLICK = "readingtab_click"
    private const val SERVICETAB_CLICK = "servicetab_click"
    private const val SERVICECARD_CLICK = "servicecard_click"
    private const val PSYCHICLIST_CARD_CLICK = "psychiclist_card_click"
    /**
     * The sort click and the sort confirm are two separate strings. A flow that reports both
     * produces two distinct events, one for each step.
     */
    private const val PSYCHIC_SORT_CLICK = "psychic_sort_click"
    private const val PSYCHIC_SORT_CONFIRM = "psychic_sort_confirm"

    // 3. 聊天列表页
    private const val MSGLIST_SHOW = "msglist_show"
    /**
     * The show event of this chat list group uses the msglist_ prefix, while its other entries use
     * chatlist_. The prefix is part of the reported value, so a search by one prefix alone misses
     * the other.
     */
    private const val CHATLIST_ORDER_CLICK = "chatlist_order_click"
    private const val CHATLIST_EVENTS_CLICK = "chatlist_events_click"
    private const val CHATLIST_OFFICIAL_CLICK = "chatlist_official_click"
    private const val CHATLIST_NOTICE_CLICK = "chatlist_notice_click"
    private const val CHATLIST_GUIDE_CLOSE = "chatlist_guide_close"
    private const val CHATLIST_RECOMMEND_CLICK = "chatlist_recommend_click"

    // 4. 个人资料页
    private const val PROFILE_ENTER = "profile_enter"
    private const val BINDEMAIL_CLICK = "bindemail_click"
    /**
     * bindemail_success is separate from the minebindemail_click, bindemailpage_* and
     * bindsuccesswindow_show names declared later. Each is its own reported string, and none
     * derives from another.
     */
    private const val BINDEMAIL_SUCCESS = "bindemail_success"
    private const val PROFILE_SAVE = "profile_save"

    // 5. 我的页面
    private const val MINE_BALANCE_CLICK = "mine_balance_click"
    /**
     * This group mixes the mine_ prefix with unprefixed values such as favorites_click, and uses
     * the _enter suffix for page entries. The numbered section headings are only comments, so
     * nothing at runtime treats these names as one set.
     */
    private const val MINE_ORDER_CLICK = "mine_order_click"
    private const val MINE_QUICKREPLY_CLICK = "mine_quickreply_click"
    private const val MINE_SETTING_CLICK = "mine_setting_click"
    private const val FAVORITES_CLICK = "favorites_click"
    private const val TRANSACTIONSHISTORY_ENTER = "transactionshistory_enter"
    private const val HELPCENTER_ENTER = "helpcenter_enter"

    // 6. 工具页
    private const val ENERGECANDLE_LIGHT_SUCCESS = "energecandle_light_success"
    private const val GUANYIN_UNLOCK = "guanyin_unlock"
    private const val BOOKANSWER_UNLOCK = "bookanswer_unlock"
    private const val GUANYIN_PICK_SUCCESS = "guanyin_pick_success"
    private const val TODAYTAROT_PICK_SUCCESS = "todaytarot_pick_success"
    private const val ASTRODICE_PICK_SUCCESS = "astrodice_pick_success"
    private const val LOVECALCULATOR_CAL_SUCCESS = "lovecalculator_cal_success"
    private const val WHISPER_PUBLISH_SUCCESS = "whisper_publish_success"
    private const val SIGN_STAR_DETAIL_EVENT = "sign_star_detail_event"
    /**
     * Each *_back name carries its own screen prefix. The object also holds bare 'back',
     * 'back_click' and 'click_back' further down. All of these are distinct strings, so a screen
     * that reports one is not counted under the others by anything here.
     */
    private const val GUANYIN_BACK = "guanyin_back"
    private const val HOROSCOPE_BACK = "horoscope_back"
    private const val BOOK_BACK = "book_back"
    private const val ASTRODICE_BACK = "astrodice_back"
    private const val LOVECALCULATOR_BACK = "lovecalculator_back"
    private const val TODAYTAROT_BACK = "todaytarot_back"
    private const val ENERGECANDLE_BACK = "energecandle_back"
    /**
     * notice_order_click sits under the tool-page heading but has the notice_ prefix. The value
     * alone decides what is reported; its placement in the file changes nothing.
     */
    private const val NOTICE_ORDER_CLICK = "notice_order_click"

    // 7. 营地首页
    private const val ADVISORPAGE_SHOW = "advisorpage_show"
    private const val ADVISORPAGE_BACK = "advisorpage_back"
    /**
     * advisorpage_im_click and the advisorpage_order_click and advisorpage_follow_click names
     * declared later all share the advisorpage_ prefix but are separate literals. A caller
     * choosing between them picks by value.
     */
    private const val ADVISORPAGE_IM_CLICK = "advisorpage_im_click"
    private const val ADVISOR_SHARE = "advisor_share"

    // 9. 预览聊天页
    private const val IM_SHOW = "im_show"
    private const val IM_ADVISOR_CLICK = "im_advisor_click"
    private const val IM_FOLLOW_CLICK = "im_follow_click"
    private const val IM_UNFOLLOW_CLICK = "im_unfollow_click"
    private const val IM_ALERT_CLOSE = "im_alert_close"
    private const val IM_ORDER_CLICK = "im_order_click"
    /**
     * This value uses the _choose suffix rather than _click. The suffix is part of the reported
     * string, so queries written for _click names will not match it.
     */
    private const val IM_SERVICETAG_CHOOSE = "im_servicetag_choose"
    private const val IM_QUICKREPLY_CLICK = "im_quickreply_click"
    private const val IM_SEND_CLICK = "im_send_click"
    private const val IM_RECOMMEND_CLICK = "im_recommend_click"
    private const val IM_MESSAGE_CLICK = "im_message_click"
    /**
     * The banner show and banner click here belong to the IM screen. They differ from
     * banner_click, home_banner_click and display_banner elsewhere in the object, and each of
     * those strings is reported separately.
     */
    private const val IM_BANNER_SHOW = "im_banner_show"
    private const val IM_BANNER_CLICK = "im_banner_click"

    // 10. 下单页
    private const val PLACE_ORDER_SHOW = "place_order_show"
    private const val PLACE_ORDER_SUBMIT = "place_order_submit"
    private const val PLACE_ORDER_BACK = "place_order_back"
    /**
     * place_order_recharge is one of several recharge-related values here, along with
     * rechargeinchat_click, rechargewindow_*, nomoney_recharge_click, recharge_end,
     * recharge_regular_show and recharge_success. None of them is derived from another, so each
     * caller must use the exact one it means.
     */
    private const val PLACE_ORDER_RECHARGE = "place_order_recharge"
    private const val SERVICE_PROFILE_CLICK = "service_profile_click"
    private const val TRYNOW_CLICK = "trynow_click"
    /**
     * closechat_click and closechat_confirm are separate from the closechatwindow_show,
     * closechatwindow_yes_click and closechatwindow_no_click names in the logging group. A flow
     * that reports from both families sends both sets of strings.
     */
    private const val CLOSECHAT_CLICK = "closechat_click"
    private const val CLOSECHAT_CONFIRM = "closechat_confirm"
    private const val RECHARGEINCHAT_CLICK = "rechargeinchat_click"

    // 11. 在线预约聊天室
    private const val QUICKREPLY_LIVECHAT = "quickreply_livechat"
    private const val LIVECHAT_MSG_SEND = "livechat_msg_send"
    /**
     * The message-send and picture-send events for live chat are two literals. They differ from
     * send_message, send_text_message, send_media_message, message_send and im_send_message in the
     * screen-reported block, so swapping one for another changes the event name that arrives.
     */
    private const val LIVECHAT_PIC_SEND = "livechat_pic_send"
    private const val LIVETEXTCHAT_SHOW = "livetextchat_show"
    private const val LIVEAUDIOCHAT_SHOW = "liveaudiochat_show"
    /**
     * The text, audio and video live chat shows are three values that differ only in their middle
     * word. A caller selecting by chat kind has to map each kind to one of these three strings
     * itself, because this object provides no lookup.
     */
    private const val LIVEVIDEOCHAT_SHOW = "livevideochat_show"
    private const val LIVETEXTCHAT_TYPING_SHOW = "livetextchat_typing_show"
    private const val RECHARGEWINDOW_SHOW = "rechargewindow_show"
    /**
     * The recharge window has a show, a pay and a close value. They are three independent strings,
     * and nothing here requires them to be reported in any order or together.
     */
    private const val RECHARGEWINDOW_PAY = "rechargewindow_pay"
    private const val RECHARGEWINDOW_CLOSE = "rechargewindow_close"
    private const val NOMONEY_RECHARGE_CLICK = "nomoney_recharge_click"
    private const val NOMONEY_ENDCHAT_CLICK = "nomoney_endchat_click"
    /**
     * endchat_rate_click and endchat_close_click differ from end_chat_click and from the end_to_*
     * names in the screen-reported block. Each spelling is its own reported name.
     */
    private const val ENDCHAT_RATE_CLICK = "endchat_rate_click"
    private const val ENDCHAT_CLOSE_CLICK = "endchat_close_click"

    // 12. 订单列表页
    private const val ORDERLIST_SHOW = "orderlist_show"
    private const val RATEWINDOW_SHOW = "ratewindow_show"
    /**
     * The rate window values here differ from ratewindow_anonymous_click declared later, and from
     * rate_page_show, submit_rate and close_rate in the screen-reported block. Each is its own
     * reported name.
     */
    private const val RATEWINDOW_SUMBIT = "ratewindow_sumbit"
    private const val RATEWINDOW_CLOSE = "ratewindow_close"
    private const val ORDERDETAIL_ENTER = "orderdetail_enter"
    private const val LIST_ORDER_CANCEL = "list_order_cancel"
    /**
     * list_order_cancel, list_order_reject and list_order_accept carry the list_ prefix. The order
     * detail group below has the unprefixed order_cancel, order_reject and order_accept, so the
     * same action taken from the two screens produces different strings.
     */
    private const val LIST_ORDER_REJECT = "list_order_reject"
    private const val LIST_ORDER_ACCEPT = "list_order_accept"
    private const val LIST_TEXT_REPLY = "list_text_reply"
    /**
     * Each reply kind has an opening value and a submit value, given in text, audio and video
     * order. The unprefixed text_reply, audio_reply and video_reply family in the next group
     * repeats that pattern without the list_ prefix.
     */
    private const val LIST_TEXT_REPLY_SUMBIT = "list_text_reply_sumbit"
    private const val LIST_AUDIO_REPLY = "list_audio_reply"
    private const val LIST_AUDIO_REPLY_SUMBIT = "list_audio_reply_sumbit"
    private const val LIST_VIDEO_REPLY = "list_video_reply"
    private const val LIST_VIDEO_REPLY_SUMBIT = "list_video_reply_sumbit"
    /**
     * list_rate_click and list_rate_view differ from rate_click and rate_view in the next group
     * only by the list_ prefix. They are separate literals and are not merged by anything in this
     * object.
     */
    private const val LIST_RATE_CLICK = "list_rate_click"
    private const val LIST_RATE_VIEW = "list_rate_view"

    // 13. 订单详情页
    private const val ORDERDETAIL_IM_CLICK = "orderdetail_im_click"
    /**
     * The order detail entries use the orderdetail_ prefix, while orderdetail_enter sits in the
     * order list group above and orderdetail_show in a later group. All three are distinct values.
     */
    private const val ORDERDETAIL_DELETE_CLICK = "orderdetail_delete_click"
    private const val URSERORDERDETAIL_CLICK = "urserorderdetail_click"
    private const val ORDER_CANCEL = "order_cancel"
    /**
     * order_reject here and the reject action in the list group are two different values.
     * cancel_order and refund_order in the screen-reported block are further separate strings,
     * despite the shared words.
     */
    private const val ORDER_REJECT = "order_reject"
    private const val ORDER_ACCEPT = "order_accept"
    private const val TEXT_REPLY = "text_reply"
    /**
     * The submit names in this group mirror the list_ ones above without the prefix. The public
     * names textReplySumbit, audioReplySumbit and videoReplySumbit return exactly these literals.
     */
    private const val TEXT_REPLY_SUMBIT = "text_reply_sumbit"
    private const val AUDIO_REPLY = "audio_reply"
    private const val AUDIO_REPLY_SUMBIT = "audio_reply_sumbit"
    private const val VIDEO_REPLY = "video_reply"
    private const val VIDEO_REPLY_SUMBIT = "video_reply_sumbit"
    private const val RATE_CLICK = "rate_click"
    private const val RATE_VIEW = "rate_view"
    private const val ORDERDETAIL_REPLY_CLICK = "orderdetail_reply_click"
    /**
     * orderdetail_copy_click differs from copy_order and copy_link in the screen-reported block,
     * and from profile_uid_copy and user_id_copy_click. Each copy action a caller reports resolves
     * to whichever of these literals it names.
     */
    private const val ORDERDETAIL_COPY_CLICK = "orderdetail_copy_click"

    // 14. ReadingReply页面
    private const val READINGREPLY_SHOW = "readingreply_show"
    private const val READINGREPLY_SUBMIT = "readingreply_submit"
    /**
     * The reading reply screen has show, submit, pic-click and back values. reading_pic_add and
     * the reading_* back-confirm values later in the object are separate strings with a different
     * prefix.
     */
    private const val READINGREPLY_PIC_CLICK = "readingreply_pic_click"
    private const val READINGREPLY_BACK = "readingreply_back"

    // 15. OasisHome页面
    private const val OASISHOME_RETURN_CLICK = "oasishome_return_click"
    private const val POSTHOME_CLICK = "posthome_click"
    /**
     * The inside-page values all share the insidepage_ prefix. The whisper group below uses
     * wpinsidepage_, a different prefix, so the two screens never share an event name.
     */
    private const val INSIDEPAGE_CLICK = "insidepage_click"
    private const val INSIDEPAGE_REPLY_CLICK = "insidepage_reply_click"
    private const val INSIDEPAGE_FAVORITES_CLICK = "insidepage_favorites_click"
    private const val INSIDEPAGE_FOLLOW_CLICK = "insidepage_follow_click"
    private const val INSIDEPAGE_SHARE_CLICK = "insidepage_share_click"
    private const val INSIDEPAGE_ADVIOSR_CLICK = "insidepage_adviosr_click"

    // 16. WhisperHome页面
    private const val WHISPERHOME_SHOW = "whisperhome_show"
    private const val WHISPERHOME_RETURN_CLICK = "whisperhome_return_click"
    /**
     * anonymous_click differs from anonymous_status and ratewindow_anonymous_click declared later.
     * The three literals are reported independently.
     */
    private const val ANONYMOUS_CLICK = "anonymous_click"
    private const val WPINSIDEPAGE_CLICK = "wpinsidepage_click"
    private const val WPSIDEPAGE_INTERACTIVE_CLICK = "wpsidepage_interactive_click"
    private const val WPINSIDEPAGE_REPLY_CLICK = "wpinsidepage_reply_click"


    // 17. 气泡点击
    private const val FLOAT_WINDOW_CALL_CLICK = "float_window_call_click"


    // 18. 全类型充值页和购买事件
    private const val RECHARGPAGE_SHOW = "rechargpage_show" // 充值页展示
    private const val PAYPOINT_CLICK = "paypoint_click"   //当支付渠道有优惠时点击支付按钮
    /**
     * purchase_success differs from bare purchase, recharge_success and subscription_pay_success
     * declared later. Each is reported under its own name, and none of them is derived from the
     * others.
     */
    private const val PURCHASE_SUCCESS = "purchase_success" //充值成功

    // 19. 设置登出/登录
    private const val SETTING_SIGNOUT_CLICK = "setting_signout_click"
    /**
     * setting_clearcache_click differs from cache_clear, and setting_signout_click differs from
     * logout, in the screen-reported block. Both pairs are distinct strings.
     */
    private const val SETTING_CLEARCACHE_CLICK = "setting_clearcache_click"

    // 20. 启动页，引导页
    private const val LAUNCHPAGE_SHOW = "launchpage_show"
    /**
     * mine_show sits under the launch and guide heading although its prefix matches the mine
     * group. Headings are comments, so moving it would change nothing at runtime.
     */
    private const val MINE_SHOW = "mine_show"
    private const val GUIDEINFO_SHOW = "guideinfo_show"
    private const val GUIDEINFO_EXPLORE_CLICK = "guideinfo_explore_click"
    private const val GUIDECONNECT_SHOW = "guideconnect_show"
    private const val HOMEPAGE_AD_SHOW = "homepage_ad_show"
    /**
     * The homepage ad has show, start and close values. The homepage_coupon_* and
     * homepage_notification_* values further down share the homepage_ prefix but belong to other
     * widgets.
     */
    private const val HOMEPAGE_AD_START = "homepage_ad_start"
    private const val HOMEPAGE_AD_CLOSE = "homepage_ad_close"
    private const val MSGLISTGUIDE_SHOW = "msglistguide_show"
    private const val MSGLISTGUIDE_CLOSE = "msglistguide_close"
    private const val MSGLISTGUIDE_CLICK = "msglistguide_click"
    /**
     * speed_order_submit differs from place_order_submit and from confirm_order and add_order in
     * the screen-reported block. A caller must pick the literal it needs, since nothing maps one
     * to another.
     */
    private const val SPEED_ORDER_SUBMIT = "speed_order_submit" // 快捷下单（立即下单）点击

    // 21.卡券相关
    private const val HOMEPAGE_COUPON_SHOW = "homepage_coupon_show" // 首页优惠券弹窗首页展示
    private const val HOMEPAGE_COUPON_CLICK = "homepage_coupon_click" // 首页优惠券弹窗点击使用
    private const val MINE_COUPON_CLICK = "mine_coupon_click" // mine页点击优惠券列表
    private const val INFOCARD_SHOW = "infocard_show" // 填写重要信息卡片弹窗展示
    /**
     * The info card connect and sync values differ from the sync_page_show, sync_order_skip,
     * sync_order_track and sync_profile_checked values in the screen-reported block.
     */
    private const val INFOCARD_CONNECT_CLICK = "infocard_connect_click" // 填写重要信息卡片弹窗关联点击
    private const val INFOCARD_SYNC_CLICK = "infocard_sync_click" // 填写重要信息卡片弹窗同步点击
    private const val INFOCARD_CLOSE = "infocard_close" // 填写重要信息卡片关闭按钮点击
    private const val COUPONPAGE_SHOW = "couponpage_show" // 点击首页/mine礼券进入该页面展示
    /**
     * coupon_click differs from coupon_show, connect_failed_coupon, subscription_coupon_click and
     * the coupon_subscribe_click and subscribe_coupon_click pair. The word order inside each
     * literal is part of its identity.
     */
    private const val COUPON_CLICK = "coupon_click" // 点击通用优惠券弹窗/礼券页领取按钮
    private const val COUPONPAGE_BACK = "couponpage_back" // 礼券页返回按钮点击

    // 22. Profile相关
    private const val SYSTEM_AVATAR_CHOOSE = "system_avatar_choose" // 系统头像点击
    /**
     * The system and album avatar values differ from avatar_click, avatar_selected and
     * avatar_upload in the screen-reported block. All of them are independent strings.
     */
    private const val SYSTEM_AVATAR_SAVE = "system_avatar_save" // 系统头像保存
    private const val ALBUM_AVATAR_CHOOSE = "album_avatar_choose" // 相册头像选择

    // 23. 笔记卡片相关
    private const val IM_NOTECARD_SHOW = "im_notecard_show" // im页面笔记卡片展示
    private const val IM_NOTECARD_CLOSE = "im_notecard_close" // im页面笔记卡片关闭
    /**
     * The note card edit, save, delete and modify values each have a matching report_* value in
     * the screen-reported block, such as report_note_edit and report_save_note. The two families
     * differ in both prefix and word order.
     */
    private const val NOTECARD_NOTE_EDIT = "notecard_note_edit" // 笔记卡片编辑按钮点击
    private const val NOTECARD_NOTE_SAVE = "notecard_note_save" // 笔记卡片保存按钮点击
    private const val NOTECARD_NOTE_DELETE = "notecard_note_delete" // 笔记卡片删除按钮点击
    private const val NOTECARD_NOTE_MODIFY = "notecard_note_modify" // 笔记卡片修改按钮点击
    private const val NOTECARD_GUIDE_SHOW = "notecard_guide_show" // 笔记卡片引导弹窗展示
    private const val NOTECARD_GUIDE_CLOSE = "notecard_guide_close" // 笔记卡片引导弹窗关闭按钮


    // 24.censor相关
    private const val LIVETEXT_HISTORY_PULL = "livetext_history_pull" // 消息下拉上报

    // 25.order detail相关
    private const val ORDERDETAIL_SHOW = "orderdetail_show" // 订单详情页展示
    /**
     * orderdetail_show and orderdetail_pay sit in this later group, separate from the
     * orderdetail_* group above and from display_order_detail. Each is reported under its own
     * literal.
     */
    private const val ORDERDETAIL_PAY = "orderdetail_pay" // 订单详情页购买下单按钮点击
    private const val MINE_ACTIVITY_CLICK = "mine_activity_click" // 活动广告入口点击
    private const val IM_BLOCK_CLICK = "im_block_click" // 聊天页屏蔽按钮点击屏蔽展示
    private const val MINE_SUBSCRIBE_CLICK = "mine_subscribe_click" // Mine页点击已订阅展示
    /**
     * rechargpage_subscribe_click shares its prefix with the rechargpage_show value. Both are
     * spelled here exactly as they are reported, so any search must use this spelling.
     */
    private const val RECHARGPAGE_SUBSCRIBE_CLICK = "rechargpage_subscribe_click" // 充值页点击已订阅展示
    private const val SUBSCRIBEPAGE_SHOW = "subscribepage_show" // 订阅页展示
    /**
     * subscribe_click and subscribe_success differ from subscription_subscribe_click and
     * subscription_pay_success in the screen-reported block. The subscribe_ and subscription_
     * prefixes are never interchangeable.
     */
    private const val SUBSCRIBE_CLICK = "subscribe_click" // 订阅页点击订阅展示
    private const val SUBSCRIBE_SUCCESS = "subscribe_success" // 订阅成功展示
    private const val SERVICE_BACK = "service_back" // 返回按钮点击展示

    // 26. 日志埋点
    private const val BLOCKMESSAGE_SHOW = "blockmessage_show" // 屏蔽原因展示
    private const val LISTENCONTINUE_SHOW = "listencontinue_show" // 切换继续聊天定时器展示
    /**
     * The listencontinue values differ from the continue_chat_* family in the screen-reported
     * block, which has its own show, close, continue and end values.
     */
    private const val LISTENCONTINUE_CLOSE = "listencontinue_close" // 切换继续聊天定时器关闭
    private const val LISTENCONTINUE_CONTINUE = "listencontinue_continue" // 切换继续聊天定时器点击继续
    private const val WAITBONUS_SHOW = "waitbonus_show" // 等待返钱弹窗展示
    private const val CLOSECHATWINDOW_SHOW = "closechatwindow_show" // 关闭聊天弹窗展示
    private const val CLOSECHATWINDOW_YES_CLICK = "closechatwindow_yes_click" // 关闭聊天弹窗点击yes
    /**
     * The yes and no clicks of the close-chat window are separate values, so each answer is
     * reported under its own name rather than as one event with a parameter.
     */
    private const val CLOSECHATWINDOW_NO_CLICK = "closechatwindow_no_click" // 关闭聊天弹窗点击no
    private const val LIVETEXTCHAT_SUCCESS = "livetextchat_success" // 在线文字订单完成


    private const val PLACE_ORDER_SUCCESS = "place_order_success" // 下单成功弹窗展示
    /**
     * place_order_success and trynow_success complete the place_order_* and trynow_* families
     * above. Each value stays independent of the earlier ones.
     */
    private const val TRYNOW_SUCCESS = "trynow_success" // 免费体验成功弹窗展示
    private const val MINE_SUBBADGE_CLICK = "mine_subbadge_click" // 订阅vip点击展示

    //27.订阅优化
    private const val ORDERDETAIL_SUBSCRIBE_CLICK =
        "orderdetail_subscribe_click" // Order Detail Subscribe点击按钮
    private const val COUPON_SUBSCRIBE_CLICK = "coupon_subscribe_click" // Coupon页Subscribe点击按钮
    /**
     * subscribe_coupon_click and coupon_subscribe_click hold the same two words in opposite order.
     * The public names subscribeCouponClick and couponSubscribeClick follow that order, so a
     * caller must choose by the exact literal.
     */
    private const val SUBSCRIBE_COUPON_CLICK = "subscribe_coupon_click" // 订阅页领券点击按钮
    private const val SUBSCRIBE_UNCANCEL_SHOW = "subscribe_uncancel_show" // 订阅中断恢复弹窗展示
    /**
     * The uncancel and cancel show values differ from subscription_renew_prompt_show and
     * subscription_active_prompt_show declared later. All four are independent literals.
     */
    private const val SUBSCRIBE_CANCEL_SHOW = "subscribe_cancel_show" // 订阅终止重新订阅弹窗展示
    private const val SUBSUCCESSWINDOW_SHOW = "subsuccesswindow_show" // 订阅成功弹窗展示

    //28 点卡
    private const val POINTWINDOW_SHOW = "pointwindow_show"
    /**
     * The pointwindow values differ from the point_reward_show, point_reward_got_it and
     * point_reward_close values in the screen-reported block, which use a different prefix and
     * word split.
     */
    private const val POINTWINDOW_GOTIT_CLICK = "pointwindow_gotit_click"
    private const val POINTWINDOW_CLOSE_CLICK = "pointwindow_close_click"

    // 30. App运行环境上报
    private const val APP_RUNTIME_ENVIRONMENT = "app_runtime_environment"

    // 31. mine2changedbutton更新
    private const val NOTECARD_LIKE_CLICK = "notecard_like_click" // notecard展示时点击喜欢（爱心）按钮
    private const val UPGRADEWINDOW_SHOW = "upgradewindow_show" // 升级弹窗展示
    /**
     * The bind-email values here add to bindemail_click and bindemail_success in the profile group
     * and to bind_email_next in the screen-reported block, whose words are split by an underscore.
     * The split is part of the reported name.
     */
    private const val MINEBINDEMAIL_CLICK = "minebindemail_click" // mine页点击绑定邮箱
    private const val BINDEMAILPAGE_SHOW = "bindemailpage_show" // 绑定邮箱页展示
    private const val BINDEMAILPAGE_NEXT_CLICK = "bindemailpage_next_click" // 绑定邮箱页点击NEXT
    private const val BINDEMAILPAGE_BACK = "bindemailpage_back" // 绑定邮箱页点击返回
    private const val PROFILE_UID_COPY = "profile_uid_copy" // profile pressed copy button to copy UID

    // 32. 优化
    private const val IM_EXIT = "im_exit" // im聊天页返回按钮点击
    /**
     * im_exit differs from im_chat_close and im_chat_show declared later. A back press in the IM
     * screen is reported under whichever of these literals the caller names.
     */
    private const val INCHAT_BENEFIT_SHOW = "inchat_benefit_show" // incharge benefit bar展示

    // 33. 推送优化
    private const val NOMONEYWINDOW_SHOW = "nomoneywindow_show" // 余额不足popup展示
    private const val BINDSUCCESSWINDOW_SHOW = "bindsuccesswindow_show" // 绑定邮箱成功弹窗展示
    /**
     * advisor_notification_click is one of several notification values, along with
     * homepage_notification_*, notification_click, notification_dialog_show,
     * notification_setting_click and notification_turn_on_click. None of them is an alias of
     * another.
     */
    private const val ADVISOR_NOTIFICATION_CLICK = "advisor_notification_click" // 咨询师页点击Notification Toggle
    private const val CSTNOTIFPERMISSION_SHOW = "cstnotifpermission_show" // 用户初始打开聊天室popup展示
    private const val CSTNOTIFPERMISSION_TURNON_CLICK = "cstnotifpermission_turnon_click" // 用户初始打开聊天室popup点击转授权
    private const val CSTNOTIFPERMISSION_NOTNOW_CLICK = "cstnotifpermission_notnow_click" // 用户初始打开聊天室popup点击暂不
    private const val NOTIFISETTING_SHOW = "notifisetting_show" // 通知设置页展示
    private const val NOTIFISETTING_BACK = "notifisetting_back" // 通知设置页点击返回
    /**
     * notifisetting_apply and notifisetting_apply_success are a separate pair. A caller reporting
     * both sends two distinct strings, and nothing here enforces that the second follows the
     * first.
     */
    private const val NOTIFISETTING_APPLY = "notifisetting_apply" // 账号推送设置点击确认
    private const val NOTIFISETTING_APPLY_SUCCESS = "notifisetting_apply_success" // 账号推送设置提交成功

    //34. 屏蔽与关注功能
    private const val IM_MENU_CLICK = "im_menu_click" // im聊天页menu点击
    private const val IM_MENU_INFO_CLICK = "im_menu_info_click" // im聊天页menu-Info按钮点击
    private const val IM_MENU_NOTIFICATION_CLICK = "im_menu_notification_click" // im聊天页menu-Notification按钮点击
    /**
     * im_menu_block_click differs from im_block_click in the order detail group and from
     * block_confirm_click and block_status declared later. Each block-related action has its own
     * literal.
     */
    private const val IM_MENU_BLOCK_CLICK = "im_menu_block_click" // im聊天页menu-Block按钮点击
    private const val IM_MENU_FOLLOW_CLICK = "im_menu_follow_click" // im聊天页menu-Follow按钮点击
    private const val IM_MENU_REPORT_CLICK = "im_menu_report_click" // im聊天页menu-Report按钮点击


    // 35.按钮文本优化
    private const val LIVETEXTCHAT_DISCOUNTBANNER_SHOW = "livetextchat_discountbanner_show" // 在线技文字聊天室展示discount banner
    private const val CLOSESTOPWINDOW_SHOW = "closestopwindow_show" // closestop窗口展示
    /**
     * The closestop window has its own continue and end values. They are distinct from the
     * listencontinue_*, continue_chat_* and chargedcallwindow_* families.
     */
    private const val CLOSESTOPWINDOW_CONTINUE_CLICK = "closestopwindow_continue_click" // closestop窗口点击continue
    private const val CLOSESTOPWINDOW_END_CLICK = "closestopwindow_end_click" // closestop窗口点击end


    // A.  Auth Page 登入注册页面
    private const val LOGIN_CLICK = "login_click"
    /**
     * login_success differs from email_login_success in the screen-reported block. login_click
     * likewise differs from login_page_view and tourist_click.
     */
    private const val LOGIN_SUCCESS = "login_success"
    // E. ChatList 聊天列表页面
    private const val PSYCHIC_HASHTAG_CLICK = "psychic_hashtag_click"
    private const val CHATLIST_TAB_CLICK = "chatlist_tab_click"
    private const val CHATLIST_FILTER_CLICK = "chatlist_filter_click"
    /**
     * chatlist_rank_click and chatlist_filter_click differ from rankby_click and filterby_click
     * just below, and from rank_by and filter_by in the screen-reported block, so there are three
     * spellings per action.
     */
    private const val CHATLIST_RANK_CLICK = "chatlist_rank_click"
    private const val FILTERBY_CLICK = "filterby_click"
    private const val RANKBY_CLICK = "rankby_click"

    // K. 首页提示
    private const val HOMEPAGE_NOTIFICATION_TURNON = "homepage_notification_turnon"
    /**
     * The homepage notification close and turn-on values differ from push_tips_turn_on,
     * push_prompt_shown and the bare turn_on value later.
     */
    private const val HOMEPAGE_NOTIFICATION_CLOSE = "homepage_notification_close"

    // L. 升级Vip页面
    private const val MINE_VIPPAGE_ENTER = "mine_vippage_enter"

    // O. 咨询师名片页
    private const val ADVISORPAGE_ORDER_CLICK = "advisorpage_order_click"
    private const val ADVISORPAGE_COMMENT_PULL = "advisorpage_comment_pull"
    /**
     * advisorpage_follow_click differs from follow, follow_click, follow_success and
     * im_menu_follow_click. All five are reported separately.
     */
    private const val ADVISORPAGE_FOLLOW_CLICK = "advisorpage_follow_click"


    // P. Notification页面下单页面埋点
    private const val IM_ORDER_PLACED = "im_order_placed"

    // Q. 聊天卡片发送按钮
    private const val IM_RECOMMENDCARD_SEND_CLICK = "im_recommendcard_send_click"

    // R. 上传图片
    private const val READING_PIC_ADD = "reading_pic_add"

    // S. 禁言提示
    private const val ENDCHATWINDOW_SHOW = "endchatwindow_show"
    /**
     * endchat_sendnow_click belongs with endchatwindow_show. Both differ from the
     * endchat_rate_click and endchat_close_click values in the live chat group.
     */
    private const val ENDCHAT_SENDNOW_CLICK = "endchat_sendnow_click"

    // T. 下次电话提醒
    private const val CHARGEDCALLWINDOW_SHOW = "chargedcallwindow_show"
    private const val CHARGEDCALLWINDOW_CONTINUE_CLICK = "chargedcallwindow_continue_click"
    /**
     * The charged-call window has show, continue and end values. They do not overlap with the
     * calling_* values in the screen-reported block.
     */
    private const val CHARGEDCALLWINDOW_END_CLICK = "chargedcallwindow_end_click"

    // U。 订单列表
    private const val ORDERLIST_CONTACT_CLICK = "orderlist_contact_click"


    // V. 收藏夹埋点
    private const val FAVORITES_CARD_CLICK = "favorites_card_click"
    /**
     * album_open differs from album_avatar_choose and from image_permission. Each image-related
     * action has its own literal.
     */
    private const val ALBUM_OPEN = "album_open"

    // A. candle page 蜡烛页面
    private const val CANDLEPAGE_SHOW = "candlepage_show"
    private const val CANDLEPAGE_SPEAKER_CLICK = "candlepage_speaker_click"
    private const val CANDLEPAGE_INFO_CLICK = "candlepage_info_click"
    /**
     * candlepage_history_click differs from candle_history_click in the screen-reported block only
     * by the underscore after candle. That underscore is part of the reported name.
     */
    private const val CANDLEPAGE_HISTORY_CLICK = "candlepage_history_click"
    private const val CANDLEPAGE_WISH_CLICK = "candlepage_wish_click"
    private const val CANDLEPAGE_BUTTON_CLICK = "candlepage_button_click"
    /**
     * candlepage_candle_switch uses the _switch suffix, as does candlehistory_tag_switch below.
     * Neither is a click name, so click-based searches will miss them.
     */
    private const val CANDLEPAGE_CANDLE_SWITCH = "candlepage_candle_switch"
    // B. wish page 许愿页面
    private const val WISHPAGE_SHOW = "wishpage_show"
    private const val WISHPAGE_BACK_CLICK = "wishpage_back_click"
    /**
     * wishpage_lightnow_click, buysuccess_lightnow_click and candle_light_now_click all describe
     * lighting, but are three distinct literals with different prefixes and word splits.
     */
    private const val WISHPAGE_LIGHTNOW_CLICK = "wishpage_lightnow_click"
    private const val WISHPAGE_BACKCONFIRM_SHOW = "wishpage_backconfirm_show"
    // C. Backconfirm页面
    private const val BACKCONFIRM_SAVEDRAFT_CLICK = "backconfirm_savedraft_click"
    private const val BACKCONFIRM_NOTSAVE_CLICK = "backconfirm_notsave_click"
    /**
     * The backconfirm_ values here belong to the wish page. The reading back-confirm values later
     * use the reading_ prefix, so the two dialogs never share a reported name.
     */
    private const val BACKCONFIRM_CLOSE_CLICK = "backconfirm_close_click"
    // D. Light success window message
    private const val LIGHTSUCCESSWINDOW_SHOW = "lightsuccesswindow_show"
    private const val LIGHTSUCCESSWINDOW_GETMORE_CLICK = "lightsuccesswindow_getmore_click"
    /**
     * The light-success window values differ from success_dialog_show, success_dialog_close and
     * success_dialog_get_more in the screen-reported block, even though the words overlap.
     */
    private const val LIGHTSUCCESSWINDOW_CLOSE_CLICK = "lightsuccesswindow_close_click"
    // E. Candle Store page 蜡烛店页面
    private const val CANDLESTORE_SHOW = "candlestore_show"
    private const val CANDLESTORE_CANDLE_CLICK = "candlestore_candle_click"
    /**
     * candlestore_back_click differs from candle_store_click in the screen-reported block. The
     * underscore inside candle_store is part of that value.
     */
    private const val CANDLESTORE_BACK_CLICK = "candlestore_back_click"
    // F. Buy success Tab
    private const val BUYSUCCESS_SHOW = "buysuccess_show"
    private const val BUYSUCCESS_LIGHTNOW_CLICK = "buysuccess_lightnow_click"
    /**
     * The buy-success values differ from candle_congratulations_show,
     * candle_congratulations_light_now and candle_congratulations_close declared later. Each is
     * reported under its own literal.
     */
    private const val BUYSUCCESS_CLOSE_CLICK = "buysuccess_close_click"
    // G. Candle Complete window
    private const val CANDLECOMPLETE_SHOW = "candlecomplete_show"
    private const val CANDLECOMPLETE_GETMORE_CLICK = "candlecomplete_getmore_click"
    /**
     * The candle-complete values differ from the candle_burn_out_* values in the screen-reported
     * block, which have their own show, close and get-more entries.
     */
    private const val CANDLECOMPLETE_CLOSE_CLICK = "candlecomplete_close_click"
    // H. CandleHistoryPage
    private const val CANDLEHISTORY_SHOW = "candlehistory_show"
    private const val CANDLEHISTORY_BACK_CLICK = "candlehistory_back_click"
    /**
     * Each candle history value is a private literal like the others. Changing the text here
     * changes what is reported under that name.
     */
    private const val CANDLEHISTORY_TAG_SWITCH = "candlehistory_tag_switch"
    // I. CandleGuide 新手引导
    private const val CANDLEGUIDE_SHOW = "candleguide_show"
    // M. WaitingPage 切换直播等待页
    private const val WAITINGPAGE_CLICK = "waitingpage_click"
    // L. HelpCenter
    private const val HELPCENTER_SHOW = "helpcenter_show"
    /**
     * The help center order add and delete values share the helpcenter_ prefix with
     * helpcenter_show and helpcenter_submit_click. helpcenter_enter in the mine group is another
     * separate value.
     */
    private const val HELPCENTER_ORDER_DELETE = "helpcenter_order_delete"
    private const val HELPCENTER_ORDER_ADD= "helpcenter_order_add"
    private const val HELPCENTER_SUBMIT_CLICK = "helpcenter_submit_click"
    // M. BadReviewWindow
    private const val BADREVIEWINDOW_SHOW = "badreviewindow_show"
    private const val BADREVIEWINDOW_CONTACT_CLICK = "badreviewindow_contact_click"
    /**
     * The bad review window has show, contact and close values. contact_us_click and
     * orderlist_contact_click elsewhere are further separate strings.
     */
    private const val BADREVIEWINDOW_CLOSE_CLICK = "badreviewindow_close_click"
    // N. LoadingCard
    private const val MAX_SHOW = "max_show"
    private const val MAX_CLICK = "max_click"
    /**
     * max_show, max_click, retry_show and retry_click carry no screen prefix. A report under one
     * of them cannot be traced to a screen by its name alone.
     */
    private const val RETRY_SHOW = "retry_show"
    private const val RETRY_CLICK = "retry_click"

    // O.ReadingBackConfirm
    private const val READING_BACKCONFIRM_SHOW = "reading_backconfirm_show"
    private const val READING_SAVEDRAFT_CLICK = "reading_savedraft_click"
    /**
     * The reading back-confirm values mirror the wish page's backconfirm_ values with a reading_
     * prefix and a slightly different word order. The words alone do not decide which dialog a
     * name belongs to.
     */
    private const val READING_NOTSAVE_CLICK = "reading_notsave_click"
    private const val READING_CLOSE_CLICK = "reading_close_click" //注意！！！！！！！这是从Reading页面直接点关闭的按钮上报

    // P. ProfileWindow
    private const val PROFILEWINDOW_SHOW = "profilewindow_show"

    // Q. Modify Complete
    private const val MODIFYCOMPLETE_SHOW = "modifycomplete_show"
    /**
     * The modify-complete values differ from profile_save, profile_save_click and
     * profile_edit_fail. Each is reported independently.
     */
    private const val MODIFYCOMPLETE_COMFIRM = "modifycomplete_comfirm"
    private const val MODIFYCOMPLETE_CANCEL = "modifycomplete_cancel"

    // R. Preview
    // Note: 这里的Preview指的是在个人信息编辑的modify按钮，由这里点击进入的Preview页面
    private const val PREVIEW_CLICK = "preview_click"
    private const val PREVIEW_QUIT_CLICK = "preview_quit_click"
    /**
     * frequentmodify_show sits with the preview values but uses its own prefix. The preview click
     * and quit click differ from advisor_home_page_preview and advisor_profile_preview.
     */
    private const val FREQUENTMODIFY_SHOW = "frequentmodify_show"

    // S. Review系统
    // S-1. ReviewCard
    private const val REVIEWSET_SHOW = "reviewset_show"
    // S-2. ExplanationWindow
    private const val EXPLANATIONWINDOW_SHOW = "explanationwindow_show"
    // S-3. TipBanner
    private const val TIPBANNER_CLOSE_CLICK = "tipbanner_close_click"
    // S-4. ReviewCardRange
    private const val REVIEWCARDRANGE_CLICK = "reviewcardrange_click"
    // S-5. ReviewCard Pin
    private const val REVIEWCARD_PIN_CLICK = "reviewcard_pin_click"
    // S-6. Reply of review
    private const val REVIEWCARD_REPLY_CLICK = "reviewcard_reply_click"
    // S-7. Report of review
    private const val REVIEWCARD_REPORT_CLICK = "reviewcard_report_click"
    // S-8. ReportWindow
    private const val REPORTWINDOW_SHOW = "reportwindow_show"
    /**
     * The report window confirm and cancel values differ from report_confirm and report_cancel in
     * the screen-reported block, which drop the window part of the name.
     */
    private const val REPORTWINDOW_CONFIRM_CLICK = "reportwindow_confirm_click"
    private const val REPORTWINDOW_CANCEL_CLICK = "reportwindow_cancel_click"
    // S-9. ReviewCardContent
    private const val REVIEW_CONTENT_CLICK = "review_content_click"
    // S-10. Vip Anonymous
    private const val RATEWINDOW_ANONYMOUS_CLICK = "ratewindow_anonymous_click"

    // T. 订阅
    // T-1. Service Status
    private const val SERVICESTATUS_CLICK = "servicestatus_click"

    // T-2. UnlockedResultWindow
    private const val UNLOCKEDRESULT_SHOW = "unlockedresult_show"
    /**
     * The unlocked-result show and close values end this group of private constants. The next
     * block copies a subset of all the names above into public properties, one per line.
     */
    private const val UNLOCKEDRESULT_CLOSE_CLICK = "unlockedresult_close_click"

    // 对外暴露的事件名
    val loggingEnter = LOGGING_ENTER
    /**
     * Public names are plain val, not const, so each one is read at runtime through a getter. From
     * Java that read is ReportEvents.getLoggingEnter(), and the names cannot be used
     * where Kotlin requires a compile-time constant, such as annotation arguments. The backing
     * constants are const, so object initialization order does not matter. If one lost const and
     * were declared below a val that reads it, that val would capture null.
     */
    val homepageEnter = HOMEPAGE_ENTER
    /**
     * Each line here copies one private constant into a public property. Its type is the non-null
     * String inferred from the literal, so it can never hold null. For example, bannerClick
     * returns 'banner_click', and eventfloatClick returns 'eventfloat_click'.
     */
    val bannerClick = BANNER_CLICK
    val eventfloatClick = EVENTFLOAT_CLICK
    val eventwindowClose = EVENTWINDOW_CLOSE
    val homepageSmallcardClick = HOMEPAGE_SMALLCARD_CLICK
    val servicesSmallcardClick = SERVICES_SMALLCARD_CLICK
    val eventBuynowClick = EVENT_BUYNOW_CLICK
    val eventwindowShow = EVENTWINDOW_SHOW
    val psychiclistShow = PSYCHICLIST_SHOW
    val readingtabClick = READINGTAB_CLICK
    val servicetabClick = SERVICETAB_CLICK
    val servicecardClick = SERVICECARD_CLICK
    val psychiclistCardClick = PSYCHICLIST_CARD_CLICK
    val psychicSortClick = PSYCHIC_SORT_CLICK
    val psychicSortConfirm = PSYCHIC_SORT_CONFIRM

    /**
     * Callers read these values through getters rather than inlined constants. Editing a literal
     * above therefore reaches every caller once this object is rebuilt, without recompiling the
     * calling code. Had the public names been const, each caller would keep its own copy of the
     * old string until it was rebuilt.
     */
    val msglistShow = MSGLIST_SHOW
    val chatlistOrderClick = CHATLIST_ORDER_CLICK
    val chatlistEventsClick = CHATLIST_EVENTS_CLICK
    val chatlistOfficialClick = CHATLIST_OFFICIAL_CLICK
    val chatlistNoticeClick = CHATLIST_NOTICE_CLICK
    val chatlistGuideClose = CHATLIST_GUIDE_CLOSE
    val chatlistRecommendClick = CHATLIST_RECOMMEND_CLICK

    /**
     * Each public name is the constant's words in lower camel case, with the value's joined words
     * left joined. So PROFILE_SAVE becomes profileSave and BINDEMAIL_SUCCESS becomes
     * bindemailSuccess, not bindEmailSuccess.
     */
    val profileEnter = PROFILE_ENTER
    val bindemailClick = BINDEMAIL_CLICK
    val bindemailSuccess = BINDEMAIL_SUCCESS
    val profileSave = PROFILE_SAVE

    val mineBalanceClick = MINE_BALANCE_CLICK
    val mineOrderClick = MINE_ORDER_CLICK
    val mineQuickreplyClick = MINE_QUICKREPLY_CLICK
    val mineSettingClick = MINE_SETTING_CLICK
    val favoritesClick = FAVORITES_CLICK
    val transactionshistoryEnter = TRANSACTIONSHISTORY_ENTER
    val helpcenterEnter = HELPCENTER_ENTER

    /**
     * These four tool-page names copy their constants the same way. whisperPublishSuccess returns
     * 'whisper_publish_success', which differs from whisper_comment_success and
     * whisper_interaction later.
     */
    val whisperPublishSuccess = WHISPER_PUBLISH_SUCCESS
    val horoscopeBack = HOROSCOPE_BACK
    val energecandleBack = ENERGECANDLE_BACK
    val noticeOrderClick = NOTICE_ORDER_CLICK

    val advisorpageShow = ADVISORPAGE_SHOW
    val advisorpageBack = ADVISORPAGE_BACK
    val advisorpageImClick = ADVISORPAGE_IM_CLICK
    val advisorShare = ADVISOR_SHARE

    /**
     * imShow and the names after it return the IM values declared earlier. Reordering these lines
     * has no effect, because each reads a const rather than another property.
     */
    val imShow = IM_SHOW
    val imAdvisorClick = IM_ADVISOR_CLICK
    val imOrderClick = IM_ORDER_CLICK
    val imServicetagChoose = IM_SERVICETAG_CHOOSE
    val imQuickreplyClick = IM_QUICKREPLY_CLICK
    val imSendClick = IM_SEND_CLICK
    val imRecommendClick = IM_RECOMMEND_CLICK
    val imMessageClick = IM_MESSAGE_CLICK
    val imBannerShow = IM_BANNER_SHOW
    val imBannerClick = IM_BANNER_CLICK

    val placeOrderShow = PLACE_ORDER_SHOW
    /**
     * placeOrderSubmit returns 'place_order_submit'. placeOrderSuccess and placeOrderContinue,
     * declared later, return their own separate literals.
     */
    val placeOrderSubmit = PLACE_ORDER_SUBMIT
    val placeOrderBack = PLACE_ORDER_BACK
    val placeOrderRecharge = PLACE_ORDER_RECHARGE
    val serviceProfileClick = SERVICE_PROFILE_CLICK
    val trynowClick = TRYNOW_CLICK
    val closechatClick = CLOSECHAT_CLICK
    val closechatConfirm = CLOSECHAT_CONFIRM
    val rechargeinchatClick = RECHARGEINCHAT_CLICK

    val quickreplyLivechat = QUICKREPLY_LIVECHAT
    val livechatMsgSend = LIVECHAT_MSG_SEND
    val livechatPicSend = LIVECHAT_PIC_SEND
    /**
     * The three live chat show properties map one to one onto their constants. A caller that
     * reports by chat kind has to choose among livetextchatShow, liveaudiochatShow and
     * livevideochatShow itself.
     */
    val livetextchatShow = LIVETEXTCHAT_SHOW
    val liveaudiochatShow = LIVEAUDIOCHAT_SHOW
    val livevideochatShow = LIVEVIDEOCHAT_SHOW
    val rechargewindowShow = RECHARGEWINDOW_SHOW
    val rechargewindowPay = RECHARGEWINDOW_PAY
    val rechargewindowClose = RECHARGEWINDOW_CLOSE
    val nomoneyRechargeClick = NOMONEY_RECHARGE_CLICK
    val nomoneyEndchatClick = NOMONEY_ENDCHAT_CLICK
    val endchatRateClick = ENDCHAT_RATE_CLICK
    val endchatCloseClick = ENDCHAT_CLOSE_CLICK

    val orderlistShow = ORDERLIST_SHOW
    val ratewindowShow = RATEWINDOW_SHOW
    /**
     * The public name keeps the constant's spelling word for word, so ratewindowSumbit returns
     * exactly 'ratewindow_sumbit'. The same holds for the list_ and unprefixed submit names below.
     */
    val ratewindowSumbit = RATEWINDOW_SUMBIT
    val ratewindowClose = RATEWINDOW_CLOSE
    val orderdetailEnter = ORDERDETAIL_ENTER
    val listOrderCancel = LIST_ORDER_CANCEL
    val listOrderReject = LIST_ORDER_REJECT
    val listOrderAccept = LIST_ORDER_ACCEPT
    val listTextReplySumbit = LIST_TEXT_REPLY_SUMBIT
    val listAudioReplySumbit = LIST_AUDIO_REPLY_SUMBIT
    val listVideoReplySumbit = LIST_VIDEO_REPLY_SUMBIT
    val listRateClick = LIST_RATE_CLICK
    val listRateView = LIST_RATE_VIEW

    val orderdetailImClick = ORDERDETAIL_IM_CLICK
    val urserorderdetailClick = URSERORDERDETAIL_CLICK
    /**
     * orderCancel returns 'order_cancel', while cancelOrder later returns 'cancel_order'. The two
     * properties hold different strings.
     */
    val orderCancel = ORDER_CANCEL
    val orderReject = ORDER_REJECT
    val orderAccept = ORDER_ACCEPT
    val textReplySumbit = TEXT_REPLY_SUMBIT
    val audioReplySumbit = AUDIO_REPLY_SUMBIT
    val videoReplySumbit = VIDEO_REPLY_SUMBIT
    val rateClick = RATE_CLICK
    val rateView = RATE_VIEW
    val orderdetailReplyClick = ORDERDETAIL_REPLY_CLICK
    val orderdetailCopyClick = ORDERDETAIL_COPY_CLICK

    val readingreplyShow = READINGREPLY_SHOW
    val readingreplySubmit = READINGREPLY_SUBMIT
    val readingreplyPicClick = READINGREPLY_PIC_CLICK
    val readingreplyBack = READINGREPLY_BACK

    val oasishomeReturnClick = OASISHOME_RETURN_CLICK
    val posthomeClick = POSTHOME_CLICK
    /**
     * The inside-page properties return the insidepage_ values, and the wpinsidepage properties
     * below return the whisper values. No property in one set aliases the other.
     */
    val insidepageClick = INSIDEPAGE_CLICK
    val insidepageReplyClick = INSIDEPAGE_REPLY_CLICK
    val insidepageFavoritesClick = INSIDEPAGE_FAVORITES_CLICK
    val insidepageFollowClick = INSIDEPAGE_FOLLOW_CLICK
    val insidepageShareClick = INSIDEPAGE_SHARE_CLICK
    val insidepageAdviosrClick = INSIDEPAGE_ADVIOSR_CLICK

    val whisperhomeShow = WHISPERHOME_SHOW
    val whisperhomeReturnClick = WHISPERHOME_RETURN_CLICK
    val anonymousClick = ANONYMOUS_CLICK
    val wpinsidepageClick = WPINSIDEPAGE_CLICK
    val wpsidepageInteractiveClick = WPSIDEPAGE_INTERACTIVE_CLICK
    val wpinsidepageReplyClick = WPINSIDEPAGE_REPLY_CLICK

    /**
     * floatWindowCallClick returns 'float_window_call_click', which differs from floatWindowClick
     * later ('float_window_click'). The two are reported separately.
     */
    val floatWindowCallClick = FLOAT_WINDOW_CALL_CLICK

    val rechargpageShow = RECHARGPAGE_SHOW
    val paypointClick = PAYPOINT_CLICK
    val purchaseSuccess = PURCHASE_SUCCESS

    val settingSignoutClick = SETTING_SIGNOUT_CLICK
    val settingClearcacheClick = SETTING_CLEARCACHE_CLICK

    val launchpageShow = LAUNCHPAGE_SHOW
    /**
     * mineShow returns 'mine_show', although its constant is filed under the launch heading. Where
     * a const is declared does not affect the property that copies it.
     */
    val mineShow = MINE_SHOW
    val homepageAdShow = HOMEPAGE_AD_SHOW
    val homepageAdStart = HOMEPAGE_AD_START
    val homepageAdClose = HOMEPAGE_AD_CLOSE
    val msglistguideShow = MSGLISTGUIDE_SHOW
    val msglistguideClose = MSGLISTGUIDE_CLOSE
    val msglistguideClick = MSGLISTGUIDE_CLICK
    /**
     * speedOrderSubmit returns 'speed_order_submit', one of several order-submit names a caller
     * can choose. Nothing here converts between them.
     */
    val speedOrderSubmit = SPEED_ORDER_SUBMIT

    val homepageCouponShow = HOMEPAGE_COUPON_SHOW
    val homepageCouponClick = HOMEPAGE_COUPON_CLICK
    val mineCouponClick = MINE_COUPON_CLICK
    val infocardShow = INFOCARD_SHOW
    val infocardConnectClick = INFOCARD_CONNECT_CLICK
    val infocardSyncClick = INFOCARD_SYNC_CLICK
    val infocardClose = INFOCARD_CLOSE
    val couponpageShow = COUPONPAGE_SHOW
    /**
     * couponClick returns 'coupon_click', while couponShow later returns 'coupon_show'. They are
     * separate events.
     */
    val couponClick = COUPON_CLICK
    val couponpageBack = COUPONPAGE_BACK

    val systemAvatarSave = SYSTEM_AVATAR_SAVE
    val albumAvatarChoose = ALBUM_AVATAR_CHOOSE

    val imNotecardShow = IM_NOTECARD_SHOW
    val imNotecardClose = IM_NOTECARD_CLOSE
    val notecardNoteEdit = NOTECARD_NOTE_EDIT
    val notecardNoteSave = NOTECARD_NOTE_SAVE
    val notecardNoteDelete = NOTECARD_NOTE_DELETE
    val notecardNoteModify = NOTECARD_NOTE_MODIFY
    val notecardGuideShow = NOTECARD_GUIDE_SHOW
    val notecardGuideClose = NOTECARD_GUIDE_CLOSE

    /**
     * livetextHistoryPull returns 'livetext_history_pull'. advisorpageCommentPull is the other
     * pull value in the object, and it is a separate string.
     */
    val livetextHistoryPull = LIVETEXT_HISTORY_PULL

    val orderdetailShow = ORDERDETAIL_SHOW
    val orderdetailPay = ORDERDETAIL_PAY
    val mineActivityClick = MINE_ACTIVITY_CLICK
    val imBlockClick = IM_BLOCK_CLICK
    val mineSubscribeClick = MINE_SUBSCRIBE_CLICK
    val rechargpageSubscribeClick = RECHARGPAGE_SUBSCRIBE_CLICK
    val subscribepageShow = SUBSCRIBEPAGE_SHOW
    val subscribeClick = SUBSCRIBE_CLICK
    val subscribeSuccess = SUBSCRIBE_SUCCESS
    val serviceBack = SERVICE_BACK

    val blockmessageShow = BLOCKMESSAGE_SHOW
    val listencontinueShow = LISTENCONTINUE_SHOW
    val listencontinueClose = LISTENCONTINUE_CLOSE
    val listencontinueContinue = LISTENCONTINUE_CONTINUE
    val waitbonusShow = WAITBONUS_SHOW
    val closechatwindowShow = CLOSECHATWINDOW_SHOW
    val closechatwindowYesClick = CLOSECHATWINDOW_YES_CLICK
    val closechatwindowNoClick = CLOSECHATWINDOW_NO_CLICK
    /**
     * livetextchatSuccess returns 'livetextchat_success', which differs from the livetextchat show
     * value above. Both come from their own consts.
     */
    val livetextchatSuccess = LIVETEXTCHAT_SUCCESS

    val placeOrderSuccess = PLACE_ORDER_SUCCESS
    val trynowSuccess = TRYNOW_SUCCESS
    val mineSubbadgeClick = MINE_SUBBADGE_CLICK

    val orderdetailSubscribeClick = ORDERDETAIL_SUBSCRIBE_CLICK
    val couponSubscribeClick = COUPON_SUBSCRIBE_CLICK
    val subscribeCouponClick = SUBSCRIBE_COUPON_CLICK
    val subscribeUncancelShow = SUBSCRIBE_UNCANCEL_SHOW
    val subscribeCancelShow = SUBSCRIBE_CANCEL_SHOW
    val subsuccesswindowShow = SUBSUCCESSWINDOW_SHOW

    val pointwindowShow = POINTWINDOW_SHOW
    val pointwindowGotitClick = POINTWINDOW_GOTIT_CLICK
    val pointwindowCloseClick = POINTWINDOW_CLOSE_CLICK

    /**
     * appRuntimeEnvironment returns 'app_runtime_environment'. Like every other property here, it
     * holds only the name, not any data about the environment.
     */
    val appRuntimeEnvironment = APP_RUNTIME_ENVIRONMENT

    val notecardLikeClick = NOTECARD_LIKE_CLICK
    val upgradewindowShow = UPGRADEWINDOW_SHOW
    val minebindemailClick = MINEBINDEMAIL_CLICK
    val bindemailpageShow = BINDEMAILPAGE_SHOW
    val bindemailpageNextClick = BINDEMAILPAGE_NEXT_CLICK
    val bindemailpageBack = BINDEMAILPAGE_BACK
    /**
     * profileUidCopy returns 'profile_uid_copy', and userIdCopyClick later returns
     * 'user_id_copy_click'. The two copy events are reported under different names.
     */
    val profileUidCopy = PROFILE_UID_COPY

    val imExit = IM_EXIT
    val inchatBenefitShow = INCHAT_BENEFIT_SHOW

    val nomoneywindowShow = NOMONEYWINDOW_SHOW
    val bindsuccesswindowShow = BINDSUCCESSWINDOW_SHOW
    val advisorNotificationClick = ADVISOR_NOTIFICATION_CLICK
    val cstnotifpermissionShow = CSTNOTIFPERMISSION_SHOW
    val cstnotifpermissionTurnonClick = CSTNOTIFPERMISSION_TURNON_CLICK
    val cstnotifpermissionNotnowClick = CSTNOTIFPERMISSION_NOTNOW_CLICK
    val notifisettingShow = NOTIFISETTING_SHOW
    val notifisettingBack = NOTIFISETTING_BACK
    val notifisettingApply = NOTIFISETTING_APPLY
    val notifisettingApplySuccess = NOTIFISETTING_APPLY_SUCCESS

    val imMenuClick = IM_MENU_CLICK
    val imMenuInfoClick = IM_MENU_INFO_CLICK
    val imMenuNotificationClick = IM_MENU_NOTIFICATION_CLICK
    val imMenuBlockClick = IM_MENU_BLOCK_CLICK
    val imMenuFollowClick = IM_MENU_FOLLOW_CLICK
    val imMenuReportClick = IM_MENU_REPORT_CLICK

    val closestopwindowShow = CLOSESTOPWINDOW_SHOW
    val closestopwindowContinueClick = CLOSESTOPWINDOW_CONTINUE_CLICK
    val closestopwindowEndClick = CLOSESTOPWINDOW_END_CLICK

    /**
     * loginClick and loginSuccess return the auth page values. emailLoginSuccess and loginPageView
     * later are separate strings.
     */
    val loginClick = LOGIN_CLICK
    val loginSuccess = LOGIN_SUCCESS

    val psychicHashtagClick = PSYCHIC_HASHTAG_CLICK
    val chatlistTabClick = CHATLIST_TAB_CLICK
    val chatlistFilterClick = CHATLIST_FILTER_CLICK
    val chatlistRankClick = CHATLIST_RANK_CLICK
    /**
     * filterbyClick and rankbyClick return the joined spellings. filterBy and rankBy later return
     * the underscore-split 'filter_by' and 'rank_by'.
     */
    val filterbyClick = FILTERBY_CLICK
    val rankbyClick = RANKBY_CLICK

    val homepageNotificationTurnon = HOMEPAGE_NOTIFICATION_TURNON
    val homepageNotificationClose = HOMEPAGE_NOTIFICATION_CLOSE

    val mineVippageEnter = MINE_VIPPAGE_ENTER

    val advisorpageOrderClick = ADVISORPAGE_ORDER_CLICK
    val advisorpageCommentPull = ADVISORPAGE_COMMENT_PULL
    val advisorpageFollowClick = ADVISORPAGE_FOLLOW_CLICK

    /**
     * These properties come from single-entry sections above. Each returns its own literal, for
     * example imOrderPlaced returns 'im_order_placed'.
     */
    val imOrderPlaced = IM_ORDER_PLACED
    val imRecommendcardSendClick = IM_RECOMMENDCARD_SEND_CLICK
    val readingPicAdd = READING_PIC_ADD
    val endchatwindowShow = ENDCHATWINDOW_SHOW
    val endchatSendnowClick = ENDCHAT_SENDNOW_CLICK
    val chargedcallwindowShow = CHARGEDCALLWINDOW_SHOW
    val chargedcallwindowContinueClick = CHARGEDCALLWINDOW_CONTINUE_CLICK
    val chargedcallwindowEndClick = CHARGEDCALLWINDOW_END_CLICK
    val orderlistContactClick = ORDERLIST_CONTACT_CLICK
    val favoritesCardClick = FAVORITES_CARD_CLICK

    /**
     * The candle page properties return the candlepage_ values, which differ from the candle_*
     * values exposed at the end of the object.
     */
    val candlepageShow = CANDLEPAGE_SHOW
    val candlepageSpeakerClick = CANDLEPAGE_SPEAKER_CLICK
    val candlepageInfoClick = CANDLEPAGE_INFO_CLICK
    val candlepageHistoryClick = CANDLEPAGE_HISTORY_CLICK
    val candlepageWishClick = CANDLEPAGE_WISH_CLICK
    val candlepageButtonClick = CANDLEPAGE_BUTTON_CLICK
    val candlepageCandleSwitch = CANDLEPAGE_CANDLE_SWITCH
    val wishpageShow = WISHPAGE_SHOW
    val wishpageBackClick = WISHPAGE_BACK_CLICK
    val wishpageLightnowClick = WISHPAGE_LIGHTNOW_CLICK
    val wishpageBackconfirmShow = WISHPAGE_BACKCONFIRM_SHOW
    val backconfirmSavedraftClick = BACKCONFIRM_SAVEDRAFT_CLICK
    val backconfirmNotsaveClick = BACKCONFIRM_NOTSAVE_CLICK
    val backconfirmCloseClick = BACKCONFIRM_CLOSE_CLICK
    val lightsuccesswindowShow = LIGHTSUCCESSWINDOW_SHOW
    val lightsuccesswindowGetmoreClick = LIGHTSUCCESSWINDOW_GETMORE_CLICK
    val lightsuccesswindowCloseClick = LIGHTSUCCESSWINDOW_CLOSE_CLICK
    val candlestoreShow = CANDLESTORE_SHOW
    val candlestoreCandleClick = CANDLESTORE_CANDLE_CLICK
    val candlestoreBackClick = CANDLESTORE_BACK_CLICK
    val buysuccessShow = BUYSUCCESS_SHOW
    val buysuccessLightnowClick = BUYSUCCESS_LIGHTNOW_CLICK
    val buysuccessCloseClick = BUYSUCCESS_CLOSE_CLICK
    val candlecompleteShow = CANDLECOMPLETE_SHOW
    val candlecompleteGetmoreClick = CANDLECOMPLETE_GETMORE_CLICK
    val candlecompleteCloseClick = CANDLECOMPLETE_CLOSE_CLICK
    /**
     * candleguideShow returns 'candleguide_show', and candleGuide later returns 'candle_guide'.
     * The two properties hold different strings.
     */
    val candleguideShow = CANDLEGUIDE_SHOW
    val waitingpageClick = WAITINGPAGE_CLICK
    val helpcenterShow = HELPCENTER_SHOW
    val helpcenterOrderDelete = HELPCENTER_ORDER_DELETE
    val helpcenterOrderAdd = HELPCENTER_ORDER_ADD
    val helpcenterSubmitClick = HELPCENTER_SUBMIT_CLICK
    val badreviewindowShow = BADREVIEWINDOW_SHOW
    val badreviewindowContactClick = BADREVIEWINDOW_CONTACT_CLICK
    val badreviewindowCloseClick = BADREVIEWINDOW_CLOSE_CLICK
    /**
     * maxShow, maxClick, retryShow and retryClick expose the prefix-free loading card values as
     * they stand.
     */
    val maxShow = MAX_SHOW
    val maxClick = MAX_CLICK
    val retryShow = RETRY_SHOW
    val retryClick = RETRY_CLICK
    val readingBackconfirmShow = READING_BACKCONFIRM_SHOW
    val readingSavedraftClick = READING_SAVEDRAFT_CLICK
    val readingNotsaveClick = READING_NOTSAVE_CLICK
    /**
     * readingCloseClick returns 'reading_close_click', distinct from readingNotsaveClick and
     * readingSavedraftClick just above.
     */
    val readingCloseClick = READING_CLOSE_CLICK
    val profilewindowShow = PROFILEWINDOW_SHOW
    val modifycompleteShow = MODIFYCOMPLETE_SHOW
    val modifycompleteComfirm = MODIFYCOMPLETE_COMFIRM
    val modifycompleteCancel = MODIFYCOMPLETE_CANCEL
    val previewClick = PREVIEW_CLICK
    val previewQuitClick = PREVIEW_QUIT_CLICK
    val frequentmodifyShow = FREQUENTMODIFY_SHOW
    /**
     * The review system properties return the literals grouped under the S headings. reviewStatus
     * and reviewsLoadMore later are other values.
     */
    val reviewsetShow = REVIEWSET_SHOW
    val explanationwindowShow = EXPLANATIONWINDOW_SHOW
    val tipbannerCloseClick = TIPBANNER_CLOSE_CLICK
    val reviewcardrangeClick = REVIEWCARDRANGE_CLICK
    val reviewcardPinClick = REVIEWCARD_PIN_CLICK
    val reviewcardReplyClick = REVIEWCARD_REPLY_CLICK
    val reviewcardReportClick = REVIEWCARD_REPORT_CLICK
    val reportwindowShow = REPORTWINDOW_SHOW
    val reportwindowConfirmClick = REPORTWINDOW_CONFIRM_CLICK
    val reportwindowCancelClick = REPORTWINDOW_CANCEL_CLICK
    val reviewContentClick = REVIEW_CONTENT_CLICK
    val servicestatusClick = SERVICESTATUS_CLICK
    val unlockedresultShow = UNLOCKEDRESULT_SHOW
    /**
     * unlockedresultCloseClick ends the first public block. The screen-reported block below
     * repeats the same private const and public val layout.
     */
    val unlockedresultCloseClick = UNLOCKEDRESULT_CLOSE_CLICK

    // Events reported by the screens under these names, in the same value/const/val form.
    private const val END_ALERT = "end_alert"
    /**
     * The end_to_* values differ from endchat_* and end_chat_click. Each is reported under its own
     * literal.
     */
    private const val END_TO_CLICK = "end_to_click"
    private const val END_TO_CLOSE = "end_to_close"
    private const val END_TO_RATE = "end_to_rate"
    /**
     * Digits in a constant name pass unchanged into its public name, while the value keeps the
     * underscores around them. So ADD_5_MORE_MINUTES_PURCHASE becomes add5MoreMinutesPurchase, and
     * its value is 'add_5_more_minutes_purchase'.
     */
    private const val ADD_5_MORE_MINUTES_PURCHASE = "add_5_more_minutes_purchase"
    private const val ADD_5_MORE_MINUTES_SHOW = "add_5_more_minutes_show"
    private const val ADD_ORDER = "add_order"
    private const val ADVISOR_CARD_CLICK = "advisor_card_click"
    private const val ADVISOR_CLICK = "advisor_click"
    private const val ADVISOR_HOME_PAGE_PREVIEW = "advisor_home_page_preview"
    private const val ADVISOR_PROFILE_PREVIEW = "advisor_profile_preview"
    private const val ANONYMOUS_STATUS = "anonymous_status"
    private const val AUDIO_SUBMIT = "audio_submit"
    private const val AUDIO_SUBMIT_DETAIL = "audio_submit_detail"
    private const val AVATAR_CLICK = "avatar_click"
    private const val AVATAR_SELECTED = "avatar_selected"
    private const val AVATAR_UPLOAD = "avatar_upload"
    /**
     * 'back', 'back_click' and 'click_back' are three separate values. Bare words like these carry
     * no screen prefix.
     */
    private const val BACK = "back"
    private const val BACK_CLICK = "back_click"
    private const val BE_CALLING_BUTTON_CLICK = "be_calling_button_click"
    private const val BIND_EMAIL_NEXT = "bind_email_next"
    private const val BIND_EMAIL_VOUCHERS_DIALOG_SHOW = "bind_email_vouchers_dialog_show"
    private const val BLOCK_CONFIRM_CLICK = "block_confirm_click"
    private const val BLOCK_STATUS = "block_status"
    private const val CACHE_CLEAR = "cache_clear"
    private const val CALL_CONNECTED = "call_connected"
    private const val CALLING_BACK = "calling_back"
    private const val CALLING_BACK_CLICK = "calling_back_click"
    private const val CALLING_CANCEL = "calling_cancel"
    private const val CALLING_CANCEL_CLICK = "calling_cancel_click"
    private const val CALLING_CANCEL_CONFIRM = "calling_cancel_confirm"
    private const val CALLING_CANCEL_DISMISS = "calling_cancel_dismiss"
    /**
     * The calling_* values differ from call_connected and forced_call_end. Each call-related step
     * a caller reports maps to exactly one of these literals.
     */
    private const val CALLING_DIALOG_SHOW = "calling_dialog_show"
    private const val CALLING_EXIT = "calling_exit"
    private const val CANCEL_DIALOG_CLOSE = "cancel_dialog_close"
    private const val CANCEL_DIALOG_MAYBE_LATER = "cancel_dialog_maybe_later"
    private const val CANCEL_DIALOG_SAVE_AS_DRAFT = "cancel_dialog_save_as_draft"
    private const val CANCEL_DIALOG_SHOW = "cancel_dialog_show"
    private const val CANCEL_ORDER = "cancel_order"
    private const val CANDLE_BURN_OUT_CLOSE = "candle_burn_out_close"
    private const val CANDLE_BURN_OUT_GET_MORE = "candle_burn_out_get_more"
    private const val CANDLE_BURN_OUT_SHOW = "candle_burn_out_show"
    private const val CANDLE_CONGRATULATIONS_CLOSE = "candle_congratulations_close"
    private const val CANDLE_CONGRATULATIONS_LIGHT_NOW = "candle_congratulations_light_now"
    private const val CANDLE_CONGRATULATIONS_SHOW = "candle_congratulations_show"
    private const val CANDLE_GUIDE = "candle_guide"
    private const val CANDLE_HISTORY_CLICK = "candle_history_click"
    private const val CANDLE_LIGHT_CLOSE_CLICK = "candle_light_close_click"
    private const val CANDLE_LIGHT_NOW_CLICK = "candle_light_now_click"
    private const val CANDLE_LIGHT_PAGE_SHOW = "candle_light_page_show"
    private const val CANDLE_MESSAGE_CLICK = "candle_message_click"
    private const val CANDLE_PAGE_SELECTED = "candle_page_selected"
    private const val CANDLE_SCROLL_CLICK = "candle_scroll_click"
    private const val CANDLE_STORE_CLICK = "candle_store_click"
    private const val CANDLE_VOICE_CLICK = "candle_voice_click"
    private const val CANDLES_HOME_PAGE_CLOSE = "candles_home_page_close"
    private const val CARD_PACKAGE_BACK_CLICK = "card_package_back_click"
    private const val CARD_PACKAGE_ITEM_CLICK = "card_package_item_click"
    private const val CARD_PACKAGE_PAGE_SHOW = "card_package_page_show"
    private const val CARD_PACKAGE_PREMIUM_CLICK = "card_package_premium_click"
    private const val CATEGORY_1 = "category_1"
    private const val CATEGORY_2 = "category_2"
    private const val CATEGORY_3 = "category_3"
    private const val CEREMONY_CARD_CLICK = "ceremony_card_click"
    private const val CEREMONY_ORDER_SUCCESS = "ceremony_order_success"
    private const val CEREMONY_PAGE_BACK = "ceremony_page_back"
    private const val CHAT_CLICK = "chat_click"
    private const val CHAT_MESSAGE_CLICK = "chat_message_click"
    private const val CHECK_RATE = "check_rate"
    private const val CLICK_BACK = "click_back"
    /**
     * 'close' and 'close_click' are separate values, and close_rate is a third. A caller using one
     * does not produce the others.
     */
    private const val CLOSE = "close"
    private const val CLOSE_CLICK = "close_click"
    private const val CLOSE_RATE = "close_rate"
    private const val COLLECT_USER = "collect_user"
    private const val COMMENT_PUBLISH = "comment_publish"
    private const val CONFIRM_EXIT_WITH_DISCOUNT = "confirm_exit_with_discount"
    private const val CONFIRM_ORDER = "confirm_order"
    private const val CONNECT_FAILED_COUPON = "connect_failed_coupon"
    private const val CONTACT_US_CLICK = "contact_us_click"
    private const val CONTINUE_CHAT_CLICK = "continue_chat_click"
    private const val CONTINUE_CHAT_CLOSE = "continue_chat_close"
    private const val CONTINUE_CHAT_CONTINUE = "continue_chat_continue"
    private const val CONTINUE_CHAT_END = "continue_chat_end"
    private const val CONTINUE_CHAT_SHOW = "continue_chat_show"
    private const val COPY_LINK = "copy_link"
    private const val COPY_ORDER = "copy_order"
    private const val COUPON_SHOW = "coupon_show"
    private const val DISMISS_POPUP_CLICK = "dismiss_popup_click"
    private const val DISPLAY_BANNER = "display_banner"
    private const val DISPLAY_ORDER_DETAIL = "display_order_detail"
    private const val DRAFT_DIALOG_LEAVE = "draft_dialog_leave"
    private const val DRAFT_DIALOG_SAVE = "draft_dialog_save"
    private const val DRAFT_DIALOG_SHOW = "draft_dialog_show"
    private const val DRAFT_EXIT = "draft_exit"
    private const val DRAFT_SAVE = "draft_save"
    private const val EARNINGS_LEVEL_CLOSE = "earnings_level_close"
    private const val EARNINGS_LEVEL_SHOW = "earnings_level_show"
    private const val EMAIL_BIND_CLICK = "email_bind_click"
    private const val EMAIL_LOGIN_SUCCESS = "email_login_success"
    private const val END_CHAT_CLICK = "end_chat_click"
    /**
     * event and event_name are held and exposed the same way as every other value here. They are
     * plain strings with no special handling in this object.
     */
    private const val EVENT = "event"
    private const val EVENT_NAME = "event_name"
    private const val FAVORITE_ADVISOR_CLICK = "favorite_advisor_click"
    private const val FEED_DETAIL_VIEW = "feed_detail_view"
    private const val FEEDBACK_SUBMIT = "feedback_submit"
    private const val FILTER_BY = "filter_by"
    private const val FLOAT_WINDOW_CLICK = "float_window_click"
    private const val FOLLOW = "follow"
    private const val FOLLOW_CLICK = "follow_click"
    private const val FOLLOW_SUCCESS = "follow_success"
    private const val FORCED_CALL_END = "forced_call_end"
    private const val FREE_3_MIN_CLOSE = "free_3_min_close"
    private const val FREE_3_MIN_SHOW = "free_3_min_show"
    private const val FREE_3_MIN_START = "free_3_min_start"
    private const val HOME_BANNER_CLICK = "home_banner_click"
    private const val HOME_PAGE_CLICK = "home_page_click"
    /**
     * 'homepage', 'homepage_show' and 'homepage_enter' are three separate values. Each is exposed
     * through its own property.
     */
    private const val HOMEPAGE = "homepage"
    private const val HOMEPAGE_SHOW = "homepage_show"
    private const val IM_BLOCKED_TIP_SHOW = "im_blocked_tip_show"
    private const val IM_CHAT_CLOSE = "im_chat_close"
    private const val IM_CHAT_SHOW = "im_chat_show"
    private const val IM_ORDER_NOW_CLICK = "im_order_now_click"
    private const val IM_RECOMMEND_CARD_CLICK = "im_recommend_card_click"
    private const val IM_SEND_MESSAGE = "im_send_message"
    private const val IMAGE_PERMISSION = "image_permission"
    private const val LIVE_CHAT_TYPE_4 = "live_chat_type_4"
    private const val LIVE_CHAT_TYPE_5 = "live_chat_type_5"
    private const val LIVE_CHAT_TYPE_6 = "live_chat_type_6"
    private const val LIVING_ORDER_TIPS = "living_order_tips"
    private const val LOGIN_PAGE_VIEW = "login_page_view"
    private const val LOGOUT = "logout"
    private const val LOW_RATE_SHOW = "low_rate_show"
    private const val MESSAGE_SEND = "message_send"
    private const val NEW_USER_BENEFITS_CLICK = "new_user_benefits_click"
    private const val NEW_USER_BENEFITS_CLOSE = "new_user_benefits_close"
    private const val NEW_USER_BENEFITS_SHOW = "new_user_benefits_show"
    private const val NOT_NOW = "not_now"
    private const val NOTIFICATION_CLICK = "notification_click"
    private const val NOTIFICATION_DIALOG_SHOW = "notification_dialog_show"
    private const val NOTIFICATION_SETTING_CLICK = "notification_setting_click"
    private const val NOTIFICATION_TURN_ON_CLICK = "notification_turn_on_click"
    private const val OASIS_BACK = "oasis_back"
    private const val ONLY_CONTENT_REVIEWS_CHECK = "only_content_reviews_check"
    private const val ORDER_CLICK = "order_click"
    private const val ORDER_DETAIL_GIFT_BAG_CLICK = "order_detail_gift_bag_click"
    private const val ORDER_DETAIL_IMAGE_BANNER_CLICK = "order_detail_image_banner_click"
    private const val ORDER_DETAIL_LINK_CLICK = "order_detail_link_click"
    private const val ORDER_ENTRY = "order_entry"
    private const val ORDER_HISTORY = "order_history"
    private const val ORDER_MISSED = "order_missed"
    private const val ORDER_PAGE = "order_page"
    private const val ORDER_TYPE_CLICK = "order_type_click"
    /**
     * 'page', 'page_show', 'page_shown' and 'page_view' are four distinct literals, so reports
     * using one are separate from reports using another.
     */
    private const val PAGE = "page"
    private const val PAGE_SHOW = "page_show"
    private const val PAGE_SHOWN = "page_shown"
    private const val PAGE_VIEW = "page_view"
    private const val PAY = "pay"
    private const val PAY_METHOD_CLICK = "pay_method_click"
    private const val PAY_PAGE_SHOW = "pay_page_show"
    private const val PAY_POINT_SELECT = "pay_point_select"
    private const val PAYMENT_CLICK = "payment_click"
    private const val PIN_STATUS = "pin_status"
    private const val PLACE_ORDER_CONTINUE = "place_order_continue"
    private const val POINT_REWARD_CLOSE = "point_reward_close"
    private const val POINT_REWARD_GOT_IT = "point_reward_got_it"
    private const val POINT_REWARD_SHOW = "point_reward_show"
    private const val POPUP_SHOW = "popup_show"
    private const val POSTS_COLLECT = "posts_collect"
    private const val PRICE_CHECK = "price_check"
    private const val PROFILE_EDIT_FAIL = "profile_edit_fail"
    private const val PROFILE_EDIT_SHOW = "profile_edit_show"
    private const val PROFILE_SAVE_CLICK = "profile_save_click"
    private const val PUBLISH_COMMENT = "publish_comment"
    private const val PURCHASE = "purchase"
    private const val PUSH_PROMPT_SHOWN = "push_prompt_shown"
    private const val PUSH_TIPS_TURN_ON = "push_tips_turn_on"
    private const val QUICK_REPLY_CLICK = "quick_reply_click"
    private const val RANK_BY = "rank_by"
    private const val RATE_CHECK = "rate_check"
    private const val RATE_DETAIL = "rate_detail"
    private const val RATE_ORDER = "rate_order"
    private const val RATE_PAGE_SHOW = "rate_page_show"
    private const val RATE_REVIEW_SET_CLICK = "rate_review_set_click"
    private const val RATE_STATUS_EXPLANATION_CLICK = "rate_status_explanation_click"
    private const val RATE_TIPS_CLOSE_CLICK = "rate_tips_close_click"
    private const val RECHARGE_END = "recharge_end"
    private const val RECHARGE_REGULAR_SHOW = "recharge_regular_show"
    private const val RECHARGE_SUCCESS = "recharge_success"
    private const val RECOMMEND_SERVICE_ORDER_CLICK = "recommend_service_order_click"
    private const val RECOMMEND_SERVICE_TAB_CLICK = "recommend_service_tab_click"
    private const val REFUND_ORDER = "refund_order"
    private const val REGULAR_DIALOG_CLICK = "regular_dialog_click"
    private const val REGULAR_DIALOG_SHOW = "regular_dialog_show"
    private const val REMOVE_ORDER = "remove_order"
    private const val REPLY_DETAIL = "reply_detail"
    private const val REPLY_STATUS = "reply_status"
    /**
     * The report_* values form their own family, distinct from reportwindow_* and the notecard_*
     * values. Each value is independent.
     */
    private const val REPORT_ARROW_CLICK = "report_arrow_click"
    private const val REPORT_CANCEL = "report_cancel"
    private const val REPORT_CARD_COLLAPSE = "report_card_collapse"
    private const val REPORT_CARD_SHOWN = "report_card_shown"
    private const val REPORT_CLICK = "report_click"
    private const val REPORT_CLOSE_CLICK = "report_close_click"
    private const val REPORT_COLLECT_CLICK = "report_collect_click"
    private const val REPORT_CONFIRM = "report_confirm"
    private const val REPORT_EDIT_NOTE_CLICK = "report_edit_note_click"
    private const val REPORT_NOTE_DELETE = "report_note_delete"
    private const val REPORT_NOTE_EDIT = "report_note_edit"
    private const val REPORT_OPEN = "report_open"
    private const val REPORT_SAVE_NOTE = "report_save_note"
    private const val REPORT_SUBMIT = "report_submit"
    private const val RESULT_REPORT = "result_report"
    private const val REVIEW_STATUS = "review_status"
    private const val REVIEWS_LOAD_MORE = "reviews_load_more"
    private const val SAVE_ACCOUNT = "save_account"
    private const val SAVE_RESULT = "save_result"
    /**
     * The send-failure click, expose and shown values are three separate literals.
     */
    private const val SEND_FAILURE_CLICK = "send_failure_click"
    private const val SEND_FAILURE_EXPOSE = "send_failure_expose"
    private const val SEND_FAILURE_SHOWN = "send_failure_shown"
    private const val SEND_MEDIA_MESSAGE = "send_media_message"
    private const val SEND_MESSAGE = "send_message"
    private const val SEND_TEXT_MESSAGE = "send_text_message"
    private const val SERVICE_CEREMONY_TAB = "service_ceremony_tab"
    private const val SERVICE_FILTER_CLICK = "service_filter_click"
    private const val SERVICE_READING_TAB = "service_reading_tab"
    private const val SERVICE_SORT_SELECT = "service_sort_select"
    private const val SHOW_EXIT_DIALOG = "show_exit_dialog"
    private const val SHOW_RATE = "show_rate"
    private const val STAR_SIGN_DETAIL_CLOSE = "star_sign_detail_close"
    private const val SUBMIT_CLICK = "submit_click"
    private const val SUBMIT_RATE = "submit_rate"
    private const val SUBMIT_SUCCESS = "submit_success"
    /**
     * subscribe_pay and the subscription_* values differ from the subscribe_* values declared
     * earlier. Each prefix yields separate reported names.
     */
    private const val SUBSCRIBE_PAY = "subscribe_pay"
    private const val SUBSCRIPTION_ACTIVE_PROMPT_SHOW = "subscription_active_prompt_show"
    private const val SUBSCRIPTION_COUPON_CLICK = "subscription_coupon_click"
    private const val SUBSCRIPTION_PAGE_SHOW = "subscription_page_show"
    private const val SUBSCRIPTION_PAY_SUCCESS = "subscription_pay_success"
    private const val SUBSCRIPTION_RENEW_PROMPT_SHOW = "subscription_renew_prompt_show"
    private const val SUBSCRIPTION_SUBSCRIBE_CLICK = "subscription_subscribe_click"
    private const val SUCCESS_DIALOG_CLOSE = "success_dialog_close"
    private const val SUCCESS_DIALOG_GET_MORE = "success_dialog_get_more"
    private const val SUCCESS_DIALOG_SHOW = "success_dialog_show"
    private const val SUPPLY_FREE_3_MIN = "supply_free_3_min"
    private const val SYNC_ORDER_SKIP = "sync_order_skip"
    private const val SYNC_ORDER_TRACK = "sync_order_track"
    private const val SYNC_PAGE_SHOW = "sync_page_show"
    private const val SYNC_PROFILE_CHECKED = "sync_profile_checked"
    private const val TEXT_SUBMIT = "text_submit"
    private const val TEXT_SUBMIT_DETAIL = "text_submit_detail"
    private const val TOURIST_CLICK = "tourist_click"
    private const val TURN_ON = "turn_on"
    private const val UPDATE_PAGE_SHOW = "update_page_show"
    private const val USER_ID_COPY_CLICK = "user_id_copy_click"
    private const val VIDEO_SUBMIT = "video_submit"
    private const val VIDEO_SUBMIT_DETAIL = "video_submit_detail"
    private const val WEB_VIEW_BACK = "web_view_back"
    private const val WEB_VIEW_SHOW = "web_view_show"
    private const val WHISPER_BACK = "whisper_back"
    private const val WHISPER_COMMENT_SUCCESS = "whisper_comment_success"
    private const val WHISPER_DETAIL_VIEW = "whisper_detail_view"
    private const val WHISPER_INTERACTION = "whisper_interaction"

    /**
     * These four public names start with a capital letter, unlike every other property in this
     * object. Kotlin code writes ReportEvents.EndAlert, and the generated getter is getEndAlert().
     * The reported strings are still lower-case.
     */
    val EndAlert = END_ALERT
    val EndToClick = END_TO_CLICK
    val EndToClose = END_TO_CLOSE
    val EndToRate = END_TO_RATE
    val add5MoreMinutesPurchase = ADD_5_MORE_MINUTES_PURCHASE
    val add5MoreMinutesShow = ADD_5_MORE_MINUTES_SHOW
    val addOrder = ADD_ORDER
    val advisorCardClick = ADVISOR_CARD_CLICK
    val advisorClick = ADVISOR_CLICK
    val advisorHomePagePreview = ADVISOR_HOME_PAGE_PREVIEW
    val advisorProfilePreview = ADVISOR_PROFILE_PREVIEW
    val anonymousStatus = ANONYMOUS_STATUS
    val audioSubmit = AUDIO_SUBMIT
    val audioSubmitDetail = AUDIO_SUBMIT_DETAIL
    val avatarClick = AVATAR_CLICK
    val avatarSelected = AVATAR_SELECTED
    val avatarUpload = AVATAR_UPLOAD
    /**
     * back and backClick return 'back' and 'back_click'. clickBack further down returns
     * 'click_back', a third string.
     */
    val back = BACK
    val backClick = BACK_CLICK
    val beCallingButtonClick = BE_CALLING_BUTTON_CLICK
    val bindEmailNext = BIND_EMAIL_NEXT
    val bindEmailVouchersDialogShow = BIND_EMAIL_VOUCHERS_DIALOG_SHOW
    val blockConfirmClick = BLOCK_CONFIRM_CLICK
    val blockStatus = BLOCK_STATUS
    val cacheClear = CACHE_CLEAR
    val callConnected = CALL_CONNECTED
    val callingBack = CALLING_BACK
    val callingBackClick = CALLING_BACK_CLICK
    val callingCancel = CALLING_CANCEL
    val callingCancelClick = CALLING_CANCEL_CLICK
    val callingCancelConfirm = CALLING_CANCEL_CONFIRM
    val callingCancelDismiss = CALLING_CANCEL_DISMISS
    val callingDialogShow = CALLING_DIALOG_SHOW
    val callingExit = CALLING_EXIT
    val cancelDialogClose = CANCEL_DIALOG_CLOSE
    val cancelDialogMaybeLater = CANCEL_DIALOG_MAYBE_LATER
    val cancelDialogSaveAsDraft = CANCEL_DIALOG_SAVE_AS_DRAFT
    val cancelDialogShow = CANCEL_DIALOG_SHOW
    val cancelOrder = CANCEL_ORDER
    val candleBurnOutClose = CANDLE_BURN_OUT_CLOSE
    val candleBurnOutGetMore = CANDLE_BURN_OUT_GET_MORE
    val candleBurnOutShow = CANDLE_BURN_OUT_SHOW
    val candleCongratulationsClose = CANDLE_CONGRATULATIONS_CLOSE
    val candleCongratulationsLightNow = CANDLE_CONGRATULATIONS_LIGHT_NOW
    val candleCongratulationsShow = CANDLE_CONGRATULATIONS_SHOW
    val candleGuide = CANDLE_GUIDE
    val candleHistoryClick = CANDLE_HISTORY_CLICK
    val candleLightCloseClick = CANDLE_LIGHT_CLOSE_CLICK
    val candleLightNowClick = CANDLE_LIGHT_NOW_CLICK
    val candleLightPageShow = CANDLE_LIGHT_PAGE_SHOW
    val candleMessageClick = CANDLE_MESSAGE_CLICK
    val candlePageSelected = CANDLE_PAGE_SELECTED
    val candleScrollClick = CANDLE_SCROLL_CLICK
    val candleStoreClick = CANDLE_STORE_CLICK
    val candleVoiceClick = CANDLE_VOICE_CLICK
    val candlesHomePageClose = CANDLES_HOME_PAGE_CLOSE
    val cardPackageBackClick = CARD_PACKAGE_BACK_CLICK
    val cardPackageItemClick = CARD_PACKAGE_ITEM_CLICK
    val cardPackagePageShow = CARD_PACKAGE_PAGE_SHOW
    val cardPackagePremiumClick = CARD_PACKAGE_PREMIUM_CLICK
    /**
     * category1, category2 and category3 follow the digit rule above. Each returns its own
     * literal, such as 'category_1'.
     */
    val category1 = CATEGORY_1
    val category2 = CATEGORY_2
    val category3 = CATEGORY_3
    val ceremonyCardClick = CEREMONY_CARD_CLICK
    val ceremonyOrderSuccess = CEREMONY_ORDER_SUCCESS
    val ceremonyPageBack = CEREMONY_PAGE_BACK
    val chatClick = CHAT_CLICK
    val chatMessageClick = CHAT_MESSAGE_CLICK
    val checkRate = CHECK_RATE
    val clickBack = CLICK_BACK
    val close = CLOSE
    val closeClick = CLOSE_CLICK
    val closeRate = CLOSE_RATE
    val collectUser = COLLECT_USER
    val commentPublish = COMMENT_PUBLISH
    val confirmExitWithDiscount = CONFIRM_EXIT_WITH_DISCOUNT
    val confirmOrder = CONFIRM_ORDER
    val connectFailedCoupon = CONNECT_FAILED_COUPON
    val contactUsClick = CONTACT_US_CLICK
    val continueChatClick = CONTINUE_CHAT_CLICK
    val continueChatClose = CONTINUE_CHAT_CLOSE
    val continueChatContinue = CONTINUE_CHAT_CONTINUE
    val continueChatEnd = CONTINUE_CHAT_END
    val continueChatShow = CONTINUE_CHAT_SHOW
    val copyLink = COPY_LINK
    val copyOrder = COPY_ORDER
    val couponShow = COUPON_SHOW
    val dismissPopupClick = DISMISS_POPUP_CLICK
    val displayBanner = DISPLAY_BANNER
    val displayOrderDetail = DISPLAY_ORDER_DETAIL
    val draftDialogLeave = DRAFT_DIALOG_LEAVE
    val draftDialogSave = DRAFT_DIALOG_SAVE
    val draftDialogShow = DRAFT_DIALOG_SHOW
    val draftExit = DRAFT_EXIT
    val draftSave = DRAFT_SAVE
    val earningsLevelClose = EARNINGS_LEVEL_CLOSE
    val earningsLevelShow = EARNINGS_LEVEL_SHOW
    val emailBindClick = EMAIL_BIND_CLICK
    val emailLoginSuccess = EMAIL_LOGIN_SUCCESS
    val endChatClick = END_CHAT_CLICK
    val event = EVENT
    val eventName = EVENT_NAME
    val favoriteAdvisorClick = FAVORITE_ADVISOR_CLICK
    val feedDetailView = FEED_DETAIL_VIEW
    val feedbackSubmit = FEEDBACK_SUBMIT
    val filterBy = FILTER_BY
    val floatWindowClick = FLOAT_WINDOW_CLICK
    val follow = FOLLOW
    val followClick = FOLLOW_CLICK
    val followSuccess = FOLLOW_SUCCESS
    val forcedCallEnd = FORCED_CALL_END
    val free3MinClose = FREE_3_MIN_CLOSE
    val free3MinShow = FREE_3_MIN_SHOW
    val free3MinStart = FREE_3_MIN_START
    val homeBannerClick = HOME_BANNER_CLICK
    val homePageClick = HOME_PAGE_CLICK
    /**
     * homepage returns 'homepage', and homepageShow returns 'homepage_show'. Neither equals
     * homepageEnter, declared in the first public block.
     */
    val homepage = HOMEPAGE
    val homepageShow = HOMEPAGE_SHOW
    val imBlockedTipShow = IM_BLOCKED_TIP_SHOW
    val imChatClose = IM_CHAT_CLOSE
    val imChatShow = IM_CHAT_SHOW
    val imOrderNowClick = IM_ORDER_NOW_CLICK
    val imRecommendCardClick = IM_RECOMMEND_CARD_CLICK
    val imSendMessage = IM_SEND_MESSAGE
    val imagePermission = IMAGE_PERMISSION
    val liveChatType4 = LIVE_CHAT_TYPE_4
    val liveChatType5 = LIVE_CHAT_TYPE_5
    val liveChatType6 = LIVE_CHAT_TYPE_6
    val livingOrderTips = LIVING_ORDER_TIPS
    val loginPageView = LOGIN_PAGE_VIEW
    val logout = LOGOUT
    val lowRateShow = LOW_RATE_SHOW
    val messageSend = MESSAGE_SEND
    val newUserBenefitsClick = NEW_USER_BENEFITS_CLICK
    val newUserBenefitsClose = NEW_USER_BENEFITS_CLOSE
    val newUserBenefitsShow = NEW_USER_BENEFITS_SHOW
    val notNow = NOT_NOW
    val notificationClick = NOTIFICATION_CLICK
    val notificationDialogShow = NOTIFICATION_DIALOG_SHOW
    val notificationSettingClick = NOTIFICATION_SETTING_CLICK
    val notificationTurnOnClick = NOTIFICATION_TURN_ON_CLICK
    val oasisBack = OASIS_BACK
    val onlyContentReviewsCheck = ONLY_CONTENT_REVIEWS_CHECK
    val orderClick = ORDER_CLICK
    val orderDetailGiftBagClick = ORDER_DETAIL_GIFT_BAG_CLICK
    val orderDetailImageBannerClick = ORDER_DETAIL_IMAGE_BANNER_CLICK
    val orderDetailLinkClick = ORDER_DETAIL_LINK_CLICK
    val orderEntry = ORDER_ENTRY
    val orderHistory = ORDER_HISTORY
    val orderMissed = ORDER_MISSED
    val orderPage = ORDER_PAGE
    val orderTypeClick = ORDER_TYPE_CLICK
    /**
     * The four page properties map one to one onto the page literals above.
     */
    val page = PAGE
    val pageShow = PAGE_SHOW
    val pageShown = PAGE_SHOWN
    val pageView = PAGE_VIEW
    val pay = PAY
    val payMethodClick = PAY_METHOD_CLICK
    val payPageShow = PAY_PAGE_SHOW
    val payPointSelect = PAY_POINT_SELECT
    val paymentClick = PAYMENT_CLICK
    val pinStatus = PIN_STATUS
    val placeOrderContinue = PLACE_ORDER_CONTINUE
    val pointRewardClose = POINT_REWARD_CLOSE
    val pointRewardGotIt = POINT_REWARD_GOT_IT
    val pointRewardShow = POINT_REWARD_SHOW
    val popupShow = POPUP_SHOW
    val postsCollect = POSTS_COLLECT
    val priceCheck = PRICE_CHECK
    val profileEditFail = PROFILE_EDIT_FAIL
    val profileEditShow = PROFILE_EDIT_SHOW
    val profileSaveClick = PROFILE_SAVE_CLICK
    val publishComment = PUBLISH_COMMENT
    val purchase = PURCHASE
    val pushPromptShown = PUSH_PROMPT_SHOWN
    val pushTipsTurnOn = PUSH_TIPS_TURN_ON
    val quickReplyClick = QUICK_REPLY_CLICK
    val rankBy = RANK_BY
    val rateCheck = RATE_CHECK
    val rateDetail = RATE_DETAIL
    val rateOrder = RATE_ORDER
    val ratePageShow = RATE_PAGE_SHOW
    val rateReviewSetClick = RATE_REVIEW_SET_CLICK
    val rateStatusExplanationClick = RATE_STATUS_EXPLANATION_CLICK
    val rateTipsCloseClick = RATE_TIPS_CLOSE_CLICK
    val rechargeEnd = RECHARGE_END
    val rechargeRegularShow = RECHARGE_REGULAR_SHOW
    val rechargeSuccess = RECHARGE_SUCCESS
    val recommendServiceOrderClick = RECOMMEND_SERVICE_ORDER_CLICK
    val recommendServiceTabClick = RECOMMEND_SERVICE_TAB_CLICK
    val refundOrder = REFUND_ORDER
    val regularDialogClick = REGULAR_DIALOG_CLICK
    val regularDialogShow = REGULAR_DIALOG_SHOW
    val removeOrder = REMOVE_ORDER
    val replyDetail = REPLY_DETAIL
    val replyStatus = REPLY_STATUS
    /**
     * The report properties return the report_* literals in the same order as their constants.
     */
    val reportArrowClick = REPORT_ARROW_CLICK
    val reportCancel = REPORT_CANCEL
    val reportCardCollapse = REPORT_CARD_COLLAPSE
    val reportCardShown = REPORT_CARD_SHOWN
    val reportClick = REPORT_CLICK
    val reportCloseClick = REPORT_CLOSE_CLICK
    val reportCollectClick = REPORT_COLLECT_CLICK
    val reportConfirm = REPORT_CONFIRM
    val reportEditNoteClick = REPORT_EDIT_NOTE_CLICK
    val reportNoteDelete = REPORT_NOTE_DELETE
    val reportNoteEdit = REPORT_NOTE_EDIT
    val reportOpen = REPORT_OPEN
    val reportSaveNote = REPORT_SAVE_NOTE
    val reportSubmit = REPORT_SUBMIT
    val resultReport = RESULT_REPORT
    val reviewStatus = REVIEW_STATUS
    val reviewsLoadMore = REVIEWS_LOAD_MORE
    val saveAccount = SAVE_ACCOUNT
    val saveResult = SAVE_RESULT
    val sendFailureClick = SEND_FAILURE_CLICK
    val sendFailureExpose = SEND_FAILURE_EXPOSE
    val sendFailureShown = SEND_FAILURE_SHOWN
    /**
     * sendMediaMessage, sendMessage and sendTextMessage return three distinct literals.
     * messageSend and imSendMessage are two more.
     */
    val sendMediaMessage = SEND_MEDIA_MESSAGE
    val sendMessage = SEND_MESSAGE
    val sendTextMessage = SEND_TEXT_MESSAGE
    val serviceCeremonyTab = SERVICE_CEREMONY_TAB
    val serviceFilterClick = SERVICE_FILTER_CLICK
    val serviceReadingTab = SERVICE_READING_TAB
    val serviceSortSelect = SERVICE_SORT_SELECT
    val showExitDialog = SHOW_EXIT_DIALOG
    val showRate = SHOW_RATE
    val starSignDetailClose = STAR_SIGN_DETAIL_CLOSE
    val submitClick = SUBMIT_CLICK
    val submitRate = SUBMIT_RATE
    val submitSuccess = SUBMIT_SUCCESS
    val subscribePay = SUBSCRIBE_PAY
    /**
     * The subscription properties return the subscription_* literals, kept separate from the
     * subscribe_* properties exposed earlier.
     */
    val subscriptionActivePromptShow = SUBSCRIPTION_ACTIVE_PROMPT_SHOW
    val subscriptionCouponClick = SUBSCRIPTION_COUPON_CLICK
    val subscriptionPageShow = SUBSCRIPTION_PAGE_SHOW
    val subscriptionPaySuccess = SUBSCRIPTION_PAY_SUCCESS
    val subscriptionRenewPromptShow = SUBSCRIPTION_RENEW_PROMPT_SHOW
    val subscriptionSubscribeClick = SUBSCRIPTION_SUBSCRIBE_CLICK
    val successDialogClose = SUCCESS_DIALOG_CLOSE
    val successDialogGetMore = SUCCESS_DIALOG_GET_MORE
    val successDialogShow = SUCCESS_DIALOG_SHOW
    val supplyFree3Min = SUPPLY_FREE_3_MIN
    val syncOrderSkip = SYNC_ORDER_SKIP
    val syncOrderTrack = SYNC_ORDER_TRACK
    val syncPageShow = SYNC_PAGE_SHOW
    val syncProfileChecked = SYNC_PROFILE_CHECKED
    val textSubmit = TEXT_SUBMIT
    val textSubmitDetail = TEXT_SUBMIT_DETAIL
    val touristClick = TOURIST_CLICK
    val turnOn = TURN_ON
    val updatePageShow = UPDATE_PAGE_SHOW
    val userIdCopyClick = USER_ID_COPY_CLICK
    val videoSubmit = VIDEO_SUBMIT
    val videoSubmitDetail = VIDEO_SUBMIT_DETAIL
    val webViewBack = WEB_VIEW_BACK
    val webViewShow = WEB_VIEW_SHOW
    val whisperBack = WHISPER_BACK
    val whisperCommentSuccess = WHISPER_COMMENT_SUCCESS
    val whisperDetailView = WHISPER_DETAIL_VIEW
    /**
     * This is the last property. Adding an event means adding a private const with its literal and
     * a matching public val. A repeated name fails to compile, but a repeated literal under a new
     * name compiles without any error.
     */
    val whisperInteraction = WHISPER_INTERACTION
}
