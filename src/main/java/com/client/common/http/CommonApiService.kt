/*
 * Declares the Retrofit contract for this client's general business endpoints: login and account,
 * notification settings, recharge and subscriptions, one-to-one calls, feeds and whispers,
 * ceremonies, readings, orders and advisor evaluations. Retrofit turns each suspend method into
 * one HTTP request whose relative path resolves against the base URL of the Retrofit instance that
 * creates the proxy, and it decodes the reply into an HttpCommonModel around the declared payload
 * type. A non-2xx status surfaces as an HttpException thrown from the suspending call. The
 * interface keeps no state, so calls are linked only by identifiers the caller passes along, such
 * as channelId across the living endpoints or orderId across order, chat and evaluation endpoints.
 */
package com.client.common.http

import network.HttpApi
import com.client.common.databean.Advisor
import com.client.common.databean.AdvisorEvaluationPostBody
import com.client.common.databean.AdvisorEvalution
import com.client.common.databean.AdvisorHomePageData
import com.client.common.databean.AdvisorOrderSetting
import com.client.common.databean.AdvisorPatchGetUserDataBean
import com.client.common.databean.AdvisorPatchGetUserPostBody
import com.client.common.databean.AdvisorProfileUpdateBody
import com.client.common.databean.AdvisorPunishPostBody
import com.client.common.databean.AdvisorRatePageData
import com.client.common.databean.AdvisorRatePageEvalution
import com.client.common.databean.AdvisorRecommendServiceRequest
import com.client.common.databean.AdvisorTodayDataBean
import com.client.common.databean.AdvisorUpdateOrderSettingRequest
import com.client.common.databean.AppStartData
import com.client.common.databean.BalanceGoodsBean
import com.client.common.databean.BaseUserBean
import com.client.common.databean.BindEmailReq
import com.client.common.databean.CandleHomePage
import com.client.common.databean.CandleIgnitePostBody
import com.client.common.databean.CandleIgniteSuccessBean
import com.client.common.databean.CandleMallItemBean
import com.client.common.databean.CardPackagePageBean
import com.client.common.databean.CeremonyBean
import com.client.common.databean.CeremonyCreatePostBody
import com.client.common.databean.CeremonyListDataBean
import com.client.common.databean.CeremonyOrderPostBody
import com.client.common.databean.CeremonyPageData
import com.client.common.databean.ClientLogPostBody
import com.client.common.databean.CollectUserBean
import com.client.common.databean.DynamicCommentBean
import com.client.common.databean.EmailReq
import com.client.common.databean.FeedCommentPostBody
import com.client.common.databean.FeedDetailBean
import com.client.common.databean.FeedItemData
import com.client.common.databean.FeedPublishPostBody
import com.client.common.databean.FeedbackRequestBody
import com.client.common.databean.GoodsItemBean
import com.client.common.databean.HomePageBean
import com.client.common.databean.HomePageCoupon
import com.client.common.databean.IMChatHistoryBean
import com.client.common.databean.LivingChatReportRequest
import com.client.common.databean.LivingCheck5MinutesPackage
import com.client.common.databean.LivingCheckDiscountCoupon
import com.client.common.databean.LivingContinueOrderBean
import com.client.common.databean.LoginEmailReq
import com.client.common.databean.MessageSummaryItemBean
import com.client.common.databean.MessageSystemItemBean
import com.client.common.databean.NewOrderNoticeDataBean
import com.client.common.databean.NotifySetData
import com.client.common.databean.NotifySetUpdateItem
import com.client.common.databean.One2OneChannelInfo
import com.client.common.databean.OrderBean
import com.client.common.databean.OrderChatItemBean
import com.client.common.databean.OrderDetailBean
import com.client.common.databean.OrderRateDetailBean
import com.client.common.databean.OrderRateRequest
import com.client.common.databean.OrderReplyRequest
import com.client.common.databean.OrderStatisticsDataBean
import com.client.common.databean.PaymentPageDataBean
import com.client.common.databean.PendingLiveChatOrder
import com.client.common.databean.ProfileUpdateBody
import com.client.common.databean.QueryPayResultBody
import com.client.common.databean.QuickBatchReplyRequestBody
import com.client.common.databean.QuickReplyBean
import com.client.common.databean.QuickReplyRequestBody
import com.client.common.databean.ReadingData
import com.client.common.databean.ReadingOrderPostBody
import com.client.common.databean.RechargeReq
import com.client.common.databean.RechargeResultBean
import com.client.common.databean.RecommendAdvisorBean
import com.client.common.databean.RequestDetailBean
import com.client.common.databean.SecondCommentBean
import com.client.common.databean.SecondWhisperCommentBean
import com.client.common.databean.SubscribeItemBean
import com.client.common.databean.SubscribeReq
import com.client.common.databean.SubscribeResultBean
import com.client.common.databean.SustainableTimeDataBean
import com.client.common.databean.TagListBean
import com.client.common.databean.TargetUserBaseInfo
import com.client.common.databean.ThirdLoginBody
import com.client.common.databean.ToolData
import com.client.common.databean.TransactionHistoryBean
import com.client.common.databean.UserBannedBean
import com.client.common.databean.UserCardAddBean
import com.client.common.databean.UserCardDataBean
import com.client.common.databean.UserCardEditOrDelBean
import com.client.common.databean.UserCardNoteBean
import com.client.common.databean.UserFollowBean
import com.client.common.databean.WhisperCommentBean
import com.client.common.databean.WhisperCommentPostBody
import com.client.common.databean.WhisperDetailBean
import com.client.common.databean.WhisperItemData
import com.client.common.databean.WhisperPublishPostBody
import com.client.common.databean.WhisperSaveAccountPostBody
import com.jalbeza.httplib.databean.HttpCommonModel

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Parameter name used both as a query key and as a path placeholder name. For followUser,
 * unfollowUser and unblackUser it must equal the {userId} text in their URL templates, or Retrofit
 * throws IllegalArgumentException when it first parses those methods. For getImUserCard,
 * getUserCardNotes and getUserBaseInfo it is the query key the server reads. Annotation arguments
 * must be compile-time constants, which is why this is a private const val and not a plain
 * property.
 */
private const val USER_CARD_USER_ID = "userId"
/**
 * Query key for paging offsets. Despite the prefix, it is shared by follow, diamond, feed,
 * whisper, ceremony, advisor, order, evaluation, note and living-chat lists. Renaming its value
 * changes the key sent by every one of those endpoints at once.
 */
private const val USER_CARD_OFFSET = "offset"
/**
 * Query key for page sizes, shared by the same paged endpoints as the offset key. With offset 0
 * and limit 20, a list call's URL carries offset=0&limit=20, with the numbers sent exactly as the
 * caller passes them.
 */
private const val USER_CARD_LIMIT = "limit"
/**
 * Holds the same string as USER_CARD_USER_ID but is a separate constant. It is used only by the
 * im/quantity, im/tag, im/black/status and im/chat/list queries, so editing it leaves the
 * user-card endpoints untouched, and the reverse is also true.
 */
private const val IM_CHAT_USER_ID = "userId"
/**
 * Offset key used only by getImChatList. It is kept apart from the shared paging key so the chat
 * history query can be renamed on its own.
 */
private const val IM_CHAT_OFFSET = "offset"
/**
 * Limit key used only by getImChatList. It pairs with the offset key above, and both are always
 * sent because that method takes non-null Int and Long values.
 */
private const val IM_CHAT_LIMIT = "limit"

/**
 * 常规业务的HTTP请求接口
 */

interface CommonApiService : HttpApi {


    // ---------- 系统设置相关接口 ----------
    /**
     * 获取通知设置
     */
    @GET("notify/set/list")
    suspend fun getNotifySettings(
        @Query("userId") userId: Long?
    ): HttpCommonModel<List<NotifySetData>>

    /**
     * 批量修改通知设置
     */
    @PUT("notify/set")
    suspend fun updateNotifySettings(@Body request: List<NotifySetUpdateItem>?): HttpCommonModel<Any>

    /**
     * 邮箱登录接口
     */
    @POST("user/login")
    suspend fun loginWithEmail(@Body req: LoginEmailReq): HttpCommonModel<BaseUserBean>

    /**
     * 发送邮件验证码
     */
    @POST("user/mail/captcha")
    suspend fun sendEmailCaptcha(@Body req: EmailReq): HttpCommonModel<Any>

    /**
     * 退出登录
     */
    @GET("user/logout")
    suspend fun logout():HttpCommonModel<Any>

    /**
     * 用户退出
     */
    @GET("user/exit")
    suspend fun exitUser(): HttpCommonModel<Any>

    /**
     * 获取用户信息(自己)
     */
    @GET("user/info")
    suspend fun getUserInfo(): HttpCommonModel<BaseUserBean>

    /**
     * 获取聊天的签名
     */
    @GET("user/im/token")
    suspend fun getImToken(): HttpCommonModel<String>

    /**
     * 获取服务器时间
     */
    @GET("server/time")
    suspend fun getServerTime(): HttpCommonModel<Long>

    /**
     * 更新用户资料
     */
    @PUT("user/info")
    suspend fun updateUserProfile(@Body request: ProfileUpdateBody): HttpCommonModel<Any>

    /**
     * 第三方登录
     */
    @POST("user/login")
    suspend fun loginWithThirdParty(@Body request: ThirdLoginBody): HttpCommonModel<BaseUserBean>

    /**
     * Fetches the follow list one page at a time. Both arguments are non-null Int values, so
     * Retrofit always appends them. For example, offset 40 and limit 20 produces
     * user/follow/list?offset=40&limit=20. The keys come from the shared paging constants, so they
     * change if those constants change.
     */
    @GET("user/follow/list")
    suspend fun getFollowList(@Query(USER_CARD_OFFSET) offset: Int, @Query(USER_CARD_LIMIT) limit: Int): HttpCommonModel<List<UserFollowBean>>

    /**
     * Follows one user. The {userId} placeholder is filled from the Long argument as its decimal
     * string, so 42 becomes user/follow/42. Although the parameter type is nullable, Retrofit
     * throws IllegalArgumentException for a null path value before any request is sent, so callers
     * must supply a real id.
     */
    @GET("user/follow/{userId}")
    suspend fun followUser(@Path(USER_CARD_USER_ID) userId: Long?): HttpCommonModel<Any>

    /**
     * Reverses followUser through a separate route with the same {userId} placeholder and the same
     * null rule. Both calls must receive the same id for one user, because nothing in this
     * interface links them other than that value.
     */
    @GET("user/unfollow/{userId}")
    suspend fun unfollowUser(@Path(USER_CARD_USER_ID) userId: Long?): HttpCommonModel<Any>

    /**
     * 获取用户被封禁的信息
     */
    @GET("user/banned/info")
    suspend fun getUserBannedInfo(): HttpCommonModel<UserBannedBean>


    // ---------- 用户相关接口----------

    /**
     * 获取用户充值信息v2
     */
    @GET("recharge/products/v2")
    suspend fun getRechargeProductsV2(): HttpCommonModel<PaymentPageDataBean>

    /**
     * 购买钻石接口
     */
    @POST("recharge")
    suspend fun recharge(@Body req: RechargeReq): HttpCommonModel<RechargeResultBean>

    /**
     * 蜡烛商城
     */
    @GET("candle/mall")
    suspend fun getCandleMall(): HttpCommonModel<List<CandleMallItemBean>>

    /**
     * 点蜡烛
     */
    @POST("candle/ignite/v2")
    suspend fun igniteCandle(@Body request: CandleIgnitePostBody): HttpCommonModel<CandleIgniteSuccessBean>

    /**
     * 购买蜡烛
     */
    @POST("candle/purchase")
    suspend fun purchaseCandle(@Body req: RechargeReq): HttpCommonModel<RechargeResultBean>

    /**
     * 钻石明细
     */
    @GET("user/diamonds/change/list")
    suspend fun getDiamondsChangeList(
        @Query(USER_CARD_OFFSET) offset: Int,
        @Query(USER_CARD_LIMIT) limit: Int
    ): HttpCommonModel<List<TransactionHistoryBean>>

    // ---------- 通用接口 ----------
    /**
     * 反馈信息
     */
    @POST("feedback")
    suspend fun postFeedback(@Body req: FeedbackRequestBody): HttpCommonModel<Any>

    /**
     * 上传日志
     */
    @POST("log")
    suspend fun postLog(@Body body: List<String>): HttpCommonModel<Any>

    /**
     * 上传用户客户端日志文件信息
     */
    @POST("client/log")
    suspend fun postClientLog(@Body body: ClientLogPostBody): HttpCommonModel<Any>

    /**
     * 获取工具列表
     */
    @GET("tool")
    suspend fun getToolList(@Query("position") position: Int?): HttpCommonModel<List<ToolData>>

    /**
     * Requests a random set of cards. count is a non-null Int and is always sent, so count 3
     * becomes tool/cards/random?count=3. The payload is typed as Any, so the converter has no
     * concrete target class. Callers must inspect or cast the data themselves, and changing the
     * server shape gives no compile-time signal.
     */
    @GET("tool/cards/random")
    suspend fun randomBackCards(@Query("count") count: Int): HttpCommonModel<Any>

    /**
     * 标签列表
     */
    @GET("tag/list")
    suspend fun getTagList(
        @Query("type") type: Int?,
        @Query("offset") offset: Int?,
        @Query("limit") limit: Int?,
    ): HttpCommonModel<List<TagListBean>>

    /**
     * 获取所有消息摘要
     */
    @GET("message/summary")
    suspend fun getMessageSummary(): HttpCommonModel<List<MessageSummaryItemBean>>

    /**
     * 获取消息-分页
     */
    @GET("message/list")
    suspend fun getMessageList(
        @Query("category") category: Int,
        @Query("offset") offset: Long,
        @Query("limit") limit: Int
    ): HttpCommonModel<List<MessageSystemItemBean>>

    @PUT("message/read/all")
    suspend fun markMessageAllRead(): HttpCommonModel<Any>

    /**
     * 新增快捷回复-批量
     */
    @POST("reply/batch/add")
    suspend fun addQuickRepliesBatch(@Body req: QuickBatchReplyRequestBody): HttpCommonModel<Boolean>


    /**
     * 获取商品列表
     */
    @GET("recharge/products")
    suspend fun getRechargeProducts(@Query("position") position: Int?): HttpCommonModel<List<GoodsItemBean>>

    /**
     * 谷歌支付回调
     */
    @POST("pay/callback/google")
    suspend fun payGoogleCallback(@Body req: QueryPayResultBody): HttpCommonModel<String>

    /**
     * 谷歌蜡烛支付回调
     */
    @POST("candle/callback/google")
    suspend fun candleGoogleCallback(@Body req: QueryPayResultBody): HttpCommonModel<String>

    /**
     * 谷歌订阅回调
     * subscribe/callback/google
     */
    @POST("subscribe/callback/google")
    suspend fun subscribeGoogleCallback(@Body req: QueryPayResultBody): HttpCommonModel<String>

    /**
     * 发起通话
     */
    @GET("living/call")
    suspend fun getLivingCallChannel(
        @Query("targetId") targetId: String,
        @Query("chatType") chatType: Int
    ): HttpCommonModel<One2OneChannelInfo>

    /**
     * 通话前检查
     */
    @GET("living/call/check")
    suspend fun checkLivingCall(
        @Query("targetId") targetId: String,
        @Query("chatType") chatType: Int
    ): HttpCommonModel<Any>

    /**
     * 呼叫成功
     */
    @GET("living/call/success")
    suspend fun reportLivingCallSuccess(@Query("channelId") channelId: String?): HttpCommonModel<Any>

    /**
     * 回答
     */
    @GET("living/answer")
    suspend fun getLivingAnswerChannel(@Query("channelId") channelId: String?): HttpCommonModel<One2OneChannelInfo>

    /**
     * 接听成功
     */
    @GET("living/answer/success")
    suspend fun reportAnswerSuccess(@Query("channelId") channelId: String?): HttpCommonModel<Any>

    /**
     * 结束通话
     */
    @GET("living/ending")
    suspend fun endLiving(
        @Query("channelId") channelId: String?,
        @Query("myselfHangUp") myselfHangUp: Boolean,
        @Query("timeOut") timeOut: Boolean
    ): HttpCommonModel<Any>

    /**
     * 拒绝
     */
    @GET("living/refuse")
    suspend fun refuseLiving(@Query("channelId") channelId: String?): HttpCommonModel<Any>


    /**
     * 查询是否还有5分钟补时套餐
     */
    @GET("living/check/5minutes")
    suspend fun getLivingCheck5Minutes(@Query("chatType") chatType: Int?,@Query("userId") userId: Long?): HttpCommonModel<LivingCheck5MinutesPackage>

    /**
     * 查询是否还有折扣优惠券
     */
    @GET("living/check/discount/coupon")
    suspend fun getLivingDiscountCoupon(@Query("chatType") chatType: Int?,@Query("userId") userId: Long?): HttpCommonModel<LivingCheckDiscountCoupon>

    /**
     * 可购买的时长
     */
    @GET("living/order/sustainable/time")
    suspend fun getLivingOrderSustainableTime(
        @Query("userId") userId: Long?,
        @Query("discount") discount: Int?,
        @Query("type") type: Int?,
        @Query("free") free: Boolean?,
        @Query("quota") quota: Int?
    ): HttpCommonModel<SustainableTimeDataBean>

    /**
     * 可充值的时长
     */
    @GET("living/recharge/sustainable/time")
    suspend fun getLivingRechargeSustainableTime(
        @Query("userId") userId: Long?,
        @Query("discount") discount: Int?,
        @Query("orderId") orderId: Long?,
        @Query("type") type: Int?,
        @Query("remainingDiamonds") remainingDiamonds: Double?,
    ): HttpCommonModel<SustainableTimeDataBean>

    /**
     * 绑定邮件
     */
    @PUT("user/email/bind/v2")
    suspend fun bindEmail(@Body req: BindEmailReq): HttpCommonModel<Int>

    /**
     * 获取问题列表
     */
    @GET("living/question/list")
    suspend fun getLivingQuestionList(): HttpCommonModel<List<String>>

    /**
     * 获取余额套餐
     */
    @GET("balance/products")
    suspend fun getBalanceProducts(
        @Query("chatType") chatType: Int?,
        @Query("userId") userId: Long?
    ): HttpCommonModel<BalanceGoodsBean>

    /**
     * 获取通话状态
     */
    @GET("living/{channelId}/status")
    suspend fun getLivingStatus(@Path("channelId") channelId: String): HttpCommonModel<Int>


    /**
     * 获取新的二倍卡占卜师
     */
    @GET("living/getNewSecondCouponAdvisor")
    suspend fun getNewSecondCouponAdvisor(): HttpCommonModel<HomePageCoupon>

    /**
     * 使用二倍卡接口
     */
    @GET("living/{channelId}/second/coupon")
    suspend fun getLivingSecondCoupon(@Path("channelId") channelId: Long?): HttpCommonModel<Any>

    /**
     * 删除快捷回复
     */
    @DELETE("reply/{id}")
    suspend fun deleteQuickReply(@Path("id") id: Long?): HttpCommonModel<Any>

    /**
     * 修改快捷回复
     */
    @PUT("reply")
    suspend fun updateQuickReply(@Body req: QuickReplyRequestBody): HttpCommonModel<Any>

    /**
     * 获取快捷回复列表
     */
    @GET("reply/list")
    suspend fun getQuickReplyList(): HttpCommonModel<List<QuickReplyBean>>

    /**
     * 添加快捷回复
     */
    @POST("reply")
    suspend fun addQuickReply(@Body req: QuickReplyRequestBody): HttpCommonModel<Any>


    /**
     * 订阅商品列表
     */
    @GET("subscribe/products")
    suspend fun getSubscribeProducts(): HttpCommonModel<List<SubscribeItemBean>>

    /**
     * Creates a subscription order from a SubscribeReq and returns a SubscribeResultBean.
     * Subscriptions use three endpoints in this interface: getSubscribeProducts for the catalogue,
     * this call for the order, and subscribeGoogleCallback, which takes a QueryPayResultBody
     * rather than the SubscribeReq used here. The path string is sent exactly as written, so any
     * change to it must match the server route character for character.
     */
    @POST("subscibe")
    suspend fun subscribe(@Body req: SubscribeReq): HttpCommonModel<SubscribeResultBean>

    /**
     * 获取优惠券列表
     */
    @GET("coupon/list/v2")
    suspend fun getCouponList(@Query("offset") offset: Int?, @Query("limit") limit: Int?, @Query("type") type: Int?): HttpCommonModel<CardPackagePageBean>

    // ---------- 直播相关接口 ----------
    /**
     * 呼叫-续费
     */
    @GET("living/continue/call")
    suspend fun getContinueCallChannel(@Query("channelId") channelId: String): HttpCommonModel<One2OneChannelInfo>

    /**
     * 呼叫成功-续费
     */
    @GET("living/continue/call/success")
    suspend fun reportContinueCallSuccess(@Query("channelId") channelId: String?): HttpCommonModel<Any>

    /**
     * 回答-续费
     */
    @GET("living/continue/answer")
    suspend fun getContinueAnswerChannel(@Query("channelId") channelId: String?): HttpCommonModel<One2OneChannelInfo>

    /**
     * 接听成功-续费
     */
    @GET("living/continue/answer/success")
    suspend fun reportContinueAnswerSuccess(@Query("channelId") channelId: String?): HttpCommonModel<Any>

    /**
     * 通话结束-续费
     */
    @GET("living/continue/ending")
    suspend fun endContinueLiving(@Query("channelId") channelId: String?): HttpCommonModel<Any>

    /**
     * Calling-side request about continuing an order on an existing channel. Both query values are
     * nullable, and Retrofit omits a null one from the URL entirely. For example, channelId "abc"
     * with continueOrder null sends only ?channelId=abc, while continueOrder true appends
     * &continueOrder=true.
     */
    @GET("living/continue/call/order")
    suspend fun continueChannelCall(@Query("channelId") channelId: String?, @Query("continueOrder") continueOrder: Boolean?): HttpCommonModel<Any>

    /**
     * Answering-side counterpart of continueChannelCall with the identical parameter shape and
     * null handling. It mirrors the living/continue/call and living/continue/answer pairs above,
     * so the side of the conversation decides which of the two routes a caller uses.
     */
    @GET("living/continue/answer/order")
    suspend fun continueChannelAnswer(@Query("channelId") channelId: String?, @Query("continueOrder") continueOrder: Boolean?): HttpCommonModel<Any>

    /**
     * Returns an Int for the given channel. A null channelId is dropped from the query, so the
     * request then carries no channel at all rather than an empty value. The unit of the returned
     * number is not defined here, so callers must agree on it with the server.
     */
    @GET("living/time/left")
    suspend fun getOne2OneChannelTimeLeft(@Query("channelId") channelId: String?): HttpCommonModel<Int>

    /**
     * Reports a page by its class name. className is non-null and is URL-encoded into the query by
     * Retrofit, so characters such as spaces are escaped rather than breaking the URL. The payload
     * is Any, so only the wrapper's outcome is meaningful to callers.
     */
    @GET("living/page")
    suspend fun reportLivingPage(@Query("className") className: String): HttpCommonModel<Any>

    /**
     * 是否可以连续订单，以及相关额度
     */
    @GET("living/continue/order")
    suspend fun getContinueLivingOrder(): HttpCommonModel<LivingContinueOrderBean>


    /**
     * 获取进行中的通话订单
     */
    @GET("living/inprogress/order/v2")
    suspend fun getInProgressLivingOrder(): HttpCommonModel<String>

    /**
     * 获取等待聊天的订单
     */
    @GET("living/chat/invite")
    suspend fun getLivingChatInvite(): HttpCommonModel<PendingLiveChatOrder>

    /**
     * 请求聊天历史记录
     */
    @GET("living/chat/history/list")
    suspend fun getLivingChatHistory(
        @Query("orderId") orderId: String?,
        @Query("offset") offset: Long?,
        @Query(USER_CARD_LIMIT) limit: Int?
    ): HttpCommonModel<List<OrderChatItemBean>>

    /**
     * 订单聊天记录
     */
    @GET("living/{orderId}/chat/list")
    suspend fun getLivingOrderChatList(
        @Path("orderId") orderId: Long,
        @Query(USER_CARD_OFFSET) offset: Long,
        @Query(USER_CARD_LIMIT) limit: Int
    ): HttpCommonModel<List<OrderChatItemBean>>

    /**
     * 发送订单聊天内容
     */
    @POST("living/{orderId}/chat")
    suspend fun sendLivingOrderChat(
        @Path("orderId") orderId: Long?,
        @Body request: LivingChatReportRequest
    ): HttpCommonModel<Any>

    // ---------- Feed（留言区）相关接口 ----------
    /**
     * 获取首页数据
     * v3
     */
    @GET("homepage/v3")
    suspend fun getHomePage(): HttpCommonModel<HomePageBean>

    /**
     * Loads candle home data with no parameters. The candle endpoints in this interface are this
     * page, getCandleMall for items, igniteCandle and purchaseCandle for actions, and
     * candleGoogleCallback for the store callback. Both this path and the ignite path carry a
     * version suffix, so switching versions means editing the path strings.
     */
    @GET("candle/homepage/v2")
    suspend fun getCandleHomePage(): HttpCommonModel<CandleHomePage>

    /**
     * 获取feed列表数据
     */
    @GET("oasis/posts/list")
    suspend fun getFeedList(
        @Query(USER_CARD_OFFSET) offset: Long,
        @Query(USER_CARD_LIMIT) limit: Int
    ): HttpCommonModel<List<FeedItemData>>

    /**
     * 获取具体feed详情
     */
    @GET("oasis/posts/{postId}")
    suspend fun getFeedDetail(@Path("postId") postId: Long?): HttpCommonModel<FeedDetailBean>

    /**
     * 获取feed评论列表
     */
    @GET("oasis/posts/{postId}/comment")
    suspend fun getFeedComments(
        @Path("postId") postId: Long?,
        @Query(USER_CARD_OFFSET) offset: Int,
        @Query(USER_CARD_LIMIT) limit: Int
    ): HttpCommonModel<List<DynamicCommentBean>>

    /**
     * 获取feed二级评论列表
     */
    @GET("oasis/posts/{postId}/comment/{commentId}")
    suspend fun getFeedSecondComments(
        @Path("postId") postId: Long?,
        @Path("commentId") commentId: Long?,
        @Query(USER_CARD_OFFSET) offset: Int,
        @Query(USER_CARD_LIMIT) limit: Int
    ): HttpCommonModel<List<SecondCommentBean>>

    /**
     * 收藏feed
     */
    @POST("oasis/posts/collect/{postsId}")
    suspend fun collectFeed(@Path("postsId") postsId: Long?): HttpCommonModel<Any>

    @PUT("oasis/posts/uncollect/{postsId}")
    suspend fun uncollectFeed(@Path("postsId") postsId: Long?): HttpCommonModel<Any>

    /**
     * 已发布的feed列表
     */
    @GET("oasis/posts/publish/list")
    suspend fun getFeedPublishList(
        @Query(USER_CARD_OFFSET) offset: Long,
        @Query(USER_CARD_LIMIT) limit: Int
    ): HttpCommonModel<List<FeedItemData>>

    /**
     * 收藏列表
     */
    @GET("oasis/posts/collect/list")
    suspend fun getFeedCollectList(
        @Query(USER_CARD_OFFSET) offset: Long,
        @Query(USER_CARD_LIMIT) limit: Int
    ): HttpCommonModel<List<FeedItemData>>

    /**
     * 在feed下发表评论
     */
    @POST("oasis/posts/comment")
    suspend fun postFeedComment(@Body req: FeedCommentPostBody): HttpCommonModel<SecondCommentBean>

    /**
     * 删除用户在feed的评论
     */
    @DELETE("oasis/posts/{postsId}/comment/{commentId}")
    suspend fun deleteFeedComment(@Path("postsId") postsId: Long?, @Path("commentId") commentId: Long?): HttpCommonModel<Any>

    /**
     * 删除用户发布的Feed
     */
    @DELETE("oasis/posts/{postsId}")
    suspend fun deleteFeed(@Path("postsId") postsId: Long?): HttpCommonModel<Any>

    /**
     * 用户发布Feed
     */
    @POST("oasis/posts")
    suspend fun publishFeed(@Body req: FeedPublishPostBody): HttpCommonModel<Any>

    // ---------- User相关接口 ----------
    /**
     * 获取用户卡片信息
     */
    @GET("im/user/card")
    suspend fun getImUserCard(@Query(USER_CARD_USER_ID) userId: Long?): HttpCommonModel<UserCardDataBean>

    /**
     * 批量获取用户信息
     */
    @POST("im/user/info")
    suspend fun getImUsersInfo(@Body req: AdvisorPatchGetUserPostBody): HttpCommonModel<List<AdvisorPatchGetUserDataBean>>

    /**
     * 取消拉黑用户
     */
    @POST("im/unblack/{userId}")
    suspend fun unblackUser(@Path(USER_CARD_USER_ID) userId: Long?): HttpCommonModel<Any>

    /**
     * 获取用户卡片备注
     */
    @GET("note/list")
    suspend fun getUserCardNotes(
        @Query(USER_CARD_USER_ID) userId: Long?,
        @Query(USER_CARD_OFFSET) offset: Long?,
        @Query(USER_CARD_LIMIT) limit: Int?
    ): HttpCommonModel<List<UserCardNoteBean>>

    /**
     * 添加用户卡片备注
     */
    @POST("note")
    suspend fun addUserCardNote(@Body body: UserCardAddBean): HttpCommonModel<UserCardNoteBean>

    /**
     * 拉黑用户
     */
    @POST("im/black/{userId}")
    suspend fun blackUser(@Path("userId") userId: Long?): HttpCommonModel<Any>

    /**
     * 更新卡片备注
     */
    @PUT("note")
    suspend fun updateUserCardNote(@Body body: UserCardEditOrDelBean): HttpCommonModel<Any>



    /**
     * 获取某个用户基础信息
     */
    @GET("user/base")
    suspend fun getUserBaseInfo(@Query(USER_CARD_USER_ID) userId: String): HttpCommonModel<TargetUserBaseInfo>

    /**
     * 获取推荐占卜师列表
     */
    @GET("im/advisors")
    suspend fun getImAdvisors(): HttpCommonModel<List<RecommendAdvisorBean>>

    // ---------- 聊天相关接口 ----------
    /**
     * 获取聊天消息数量
     */
    @GET("im/quantity")
    suspend fun getImQuantity(@Query(IM_CHAT_USER_ID) userId: Long?): HttpCommonModel<Long>

    /**
     * 获取聊天标记
     */
    @GET("im/tag")
    suspend fun getImTag(@Query(IM_CHAT_USER_ID) userId: Long?): HttpCommonModel<Int>

    /**
     * 判断是否被拉黑
     */
    @GET("im/black/status")
    suspend fun getImBlackStatus(@Query(IM_CHAT_USER_ID) userId: Long?): HttpCommonModel<Boolean>


    /**
     * 获取聊天历史记录
     */
    @GET("im/chat/list")
    suspend fun getImChatList(@Query(IM_CHAT_USER_ID) userId: Long, @Query(IM_CHAT_OFFSET) offset: Long, @Query(IM_CHAT_LIMIT) limit: Int): HttpCommonModel<IMChatHistoryBean>

    /**
     * 发送直播聊天反馈
     */
    @POST("im")
    suspend fun sendLivingChatReport(@Body request: LivingChatReportRequest): HttpCommonModel<Any>

    // ---------- 仪式相关接口 ----------
    /**
     * 仪式列表
     */
    @GET("ceremony/list")
    suspend fun getCeremonyList(
        @Query("tagId") tagId: Long?,
        @Query("sort") sort: Int?,
        @Query("type") type: Int?,
        @Query(USER_CARD_OFFSET) offset: Int,
        @Query(USER_CARD_LIMIT) limit: Int
    ): HttpCommonModel<List<CeremonyBean>>

    /**
     * 通过仪式id获取仪式详情
     */
    @GET("ceremony/{ceremonyId}")
    suspend fun getCeremonyDetail(@Path("ceremonyId") ceremonyId: Long?): HttpCommonModel<CeremonyPageData>

    /**
     * 创建仪式订单
     */
    @POST("ceremony/order")
    suspend fun createCeremonyOrder(@Body request: CeremonyOrderPostBody): HttpCommonModel<Long>

    /**
     * 仪式详情（订单）
     */
    @GET("ceremony/order/{orderId}/detail")
    suspend fun getCeremonyOrderDetail(@Path("orderId") orderId: Long?): HttpCommonModel<RequestDetailBean>

    /**
     * 某占卜师仪式最新价格
     */
    @GET("advisor/ceremony/{ceremonyId}/latest/price")
    suspend fun getCeremonyLatestPrice(@Path("ceremonyId") ceremonyId: Long?): HttpCommonModel<Double>

    // ---------- 占卜师相关接口 ----------

    /**
     * 获取占卜师列表
     */
    @GET("advisor/list/v2")
    suspend fun getAdvisorList(
        @Query("tagId") tagId: Long?,
        @Query("sort") sort: Int?,
        @Query(USER_CARD_OFFSET) offset: Int,
        @Query(USER_CARD_LIMIT) limit: Int,
        @Query("type") type: Int?,
        @Query("openServiceType") openServiceType: Int?
    ): HttpCommonModel<List<Advisor>>

    /**
     * 获取占卜师首页数据
     */
    @GET("advisor/{userId}")
    suspend fun getAdvisorHomePage(@Path("userId") userId: Long?): HttpCommonModel<AdvisorHomePageData>

    /**
     * 获取占卜师收藏列表
     */
    @GET("advisor/collect/list")
    suspend fun getAdvisorCollectList(@Query(USER_CARD_OFFSET) offset: Long?,@Query(USER_CARD_LIMIT) limit: Int?): HttpCommonModel<List<CollectUserBean>>

    /**
     * 占卜师收藏
     */
    @GET("advisor/collect/{userId}")
    suspend fun getAdvisorCollectStatus(@Path("userId") userId: Long?): HttpCommonModel<Any>

    /**
     * 占卜师取消收藏
     */
    @GET("advisor/uncollect/{userId}")
    suspend fun uncollectAdvisor(@Path("userId") userId: Long?): HttpCommonModel<Any>
    /**
     * 占卜师更新资料
     */
    @PUT("advisor/update")
    suspend fun updateAdvisorProfile(@Body request: AdvisorProfileUpdateBody): HttpCommonModel<Any>

    /**
     * 获取解读最新价格
     */
    @GET("advisor/reading/{userId}/{type}/latest/price")
    suspend fun getReadingLatestPrice(@Path("userId") userId: Long?, @Path("type") type: Int?): HttpCommonModel<Double>

    /**
     * 解读页面数据
     */
    @GET("reading/page")
    suspend fun getReadingPage(@Query("userId") userId: Long?): HttpCommonModel<ReadingData>

    /**
     * 创建解读订单
     */
    @POST("reading/order")
    suspend fun createReadingOrder(@Body request: ReadingOrderPostBody): HttpCommonModel<Long>

    /**
     * 解读订单详情
     */
    @GET("reading/{orderId}/detail")
    suspend fun getReadingDetail(@Path("orderId") orderId: Long?): HttpCommonModel<RequestDetailBean>

    /**
     * 新订单通知
     */
    @GET("order/red")
    suspend fun getOrderRed(): HttpCommonModel<NewOrderNoticeDataBean>

    /**
     * 占卜师服务列表
     */
    @GET("advisor/service/list")
    suspend fun getAdvisorServiceList(@Query("category") category: Int?): HttpCommonModel<List<AdvisorOrderSetting>>

    /**
     * 订单列表
     */
    @GET("order/list")
    suspend fun getOrderList(@Query(USER_CARD_OFFSET) offset: Int, @Query(USER_CARD_LIMIT) limit: Int): HttpCommonModel<List<OrderBean>>

    /**
     * 订单详情
     */
    @GET("order/detail")
    suspend fun getOrderDetail(@Query("orderId") orderId: Long): HttpCommonModel<OrderDetailBean>

    /**
     * 占卜师订单列表
     */
    @GET("order/advisor/list")
    suspend fun getAdvisorOrderList(@Query(USER_CARD_OFFSET) offset: Int, @Query(USER_CARD_LIMIT) limit: Int, @Query("status") status: Int?): HttpCommonModel<List<OrderBean>>

    /**
     * 占卜师接受订单
     */
    @PUT("order/{orderId}/accept")
    suspend fun acceptOrder(@Path("orderId") orderId: Long?): HttpCommonModel<Any>

    /**
     * 拒绝订单
     */
    @PUT("order/{orderId}/decline")
    suspend fun declineOrder(@Path("orderId") orderId: Long?): HttpCommonModel<Any>

    /**
     * 取消订单
     */
    @PUT("order/{orderId}/cancel")
    suspend fun cancelOrder(@Path("orderId") orderId: Long?): HttpCommonModel<Any>

    /**
     * 订单回复
     */
    @PUT("order/{orderId}/reply")
    suspend fun replyOrder(@Path("orderId") orderId: Long?, @Body req: OrderReplyRequest): HttpCommonModel<Any>

    /**
     * 订单红点统计
     */
    @GET("order/red/dot")
    suspend fun getOrderRedDot(): HttpCommonModel<List<OrderStatisticsDataBean>>

    /**
     * 推荐服务给用户
     */
    @POST("service/recommend")
    suspend fun recommendService(@Body body: AdvisorRecommendServiceRequest): HttpCommonModel<Any>

    /**
     * Submits a rating for an order. orderId fills the {orderId} placeholder and must not be null.
     * The OrderRateRequest is serialized by whatever converter the Retrofit instance is configured
     * with. The read counterpart, getOrderEvaluation, uses a different final path segment, so each
     * method's path string has to stay tied to its own route.
     */
    @POST("order/{orderId}/evaluate")
    suspend fun submitOrderEvaluation(@Path("orderId") orderId: Long?, @Body req: OrderRateRequest): HttpCommonModel<Any>

    /**
     * Reads the evaluation stored for an order. orderId is a non-nullable Long, so the compiler
     * already blocks the null case that throws for the nullable path ids elsewhere. A value of 7
     * becomes order/7/evaluation.
     */
    @GET("order/{orderId}/evaluation")
    suspend fun getOrderEvaluation(@Path("orderId") orderId: Long): HttpCommonModel<OrderRateDetailBean>
    // ---------- 占卜师相关接口 ----------
    /**
     * 占卜师今日数据
     */
    @GET("advisor/today/data")
    suspend fun getAdvisorTodayData(): HttpCommonModel<AdvisorTodayDataBean>


    /**
     * 占卜师仪式列表
     */
    @GET("advisor/ceremony/list")
    suspend fun getAdvisorCeremonyList(): HttpCommonModel<List<CeremonyListDataBean>>

    // ---------- 评论占卜师相关接口 ----------
    /**
     * 占卜师评论列表
     */
    @GET("evaluation/list/for/advisor")
    suspend fun getAdvisorEvaluationList(
        @Query("scoreStr") scoreStr: String?,
        @Query("status") status: Int?,
        @Query("haveContent") haveContent: Boolean?,
        @Query(USER_CARD_OFFSET) offset: Long,
        @Query(USER_CARD_LIMIT) limit: Int
    ): HttpCommonModel<List<AdvisorRatePageEvalution>>

    /**
     * 占卜师评论主页
     */
    @GET("evaluation/homepage")
    suspend fun getEvaluationHomePage(): HttpCommonModel<AdvisorRatePageData>

    /**
     * 评论开启
     */
    @PUT("evaluation/open")
    suspend fun openEvaluation(@Body request: AdvisorEvaluationPostBody): HttpCommonModel<Any>

    /**
     * 评论置顶
     */
    @PUT("evaluation/top")
    suspend fun setEvaluationTop(@Body request: AdvisorEvaluationPostBody): HttpCommonModel<Any>

    /**
     * 评论列表
     */
    @GET("evaluation/list")
    suspend fun getEvaluationList(
        @Query("userId") userId: Long?,
        @Query("haveContent") haveContent: Boolean?,
        @Query("ceremonyId") ceremonyId: Long?,
        @Query(USER_CARD_OFFSET) offset: Long,
        @Query(USER_CARD_LIMIT) limit: Int
    ): HttpCommonModel<List<AdvisorEvalution>>

    /**
     * 评论举报
     */
    @PUT("evaluation/report")
    suspend fun reportEvaluation(@Body request: AdvisorEvaluationPostBody): HttpCommonModel<Any>

    /**
     * 好评标签列表
     */
    @GET("evaluation/good/list")
    suspend fun getGoodEvaluationTags(@Query("userId") userId: Long?): HttpCommonModel<List<String>>

    /**
     * 评论红点
     */
    @GET("evaluation/red/dot")
    suspend fun getEvaluationRedDot(): HttpCommonModel<Boolean>

    // ---------- 回复评论占卜师相关接口 ----------
    /**
     * 回复评论
     */
    @PUT("evaluation/reply")
    suspend fun updateEvaluationReply(@Body request: AdvisorEvaluationPostBody): HttpCommonModel<Any>

    /**
     * 删除用户评论回复
     */
    @PUT("evaluation/reply/delete")
    suspend fun deleteEvaluationReply(@Body request: AdvisorEvaluationPostBody): HttpCommonModel<Any>

    // ---------- 占卜师设置相关接口 ----------
    /**
     * 更新占卜师服务
     */
    @PUT("advisor/service/update/v2")
    suspend fun updateAdvisorService(@Body req: AdvisorUpdateOrderSettingRequest): HttpCommonModel<Any>

    /**
     * 占卜师-更新仪式
     */
    @PUT("ceremony/update")
    suspend fun updateCeremony(@Body request: CeremonyCreatePostBody): HttpCommonModel<Any>

    /**
     * 占卜师-增加仪式
     */
    @POST("ceremony/add")
    suspend fun addCeremony(@Body request: CeremonyCreatePostBody): HttpCommonModel<Any>

    /**
     * 惩罚占卜师
     */
    @POST("advisor/punish")
    suspend fun punishAdvisor(@Body request: AdvisorPunishPostBody): HttpCommonModel<Any>

    /**
     * 上报查看VIP主页
     */
    @PUT("homepage/vip/view")
    suspend fun reportVipHomepageView(): HttpCommonModel<Any>

    /**
     * 保存低语账号信息
     */
    @POST("whisper/account")
    suspend fun saveWhisperAccount(@Body req: WhisperSaveAccountPostBody): HttpCommonModel<Any>

    // ---------- 低语相关接口 ----------
    /**
     * 低语列表
     */
    @GET("whisper/content/list")
    suspend fun getWhisperList(
        @Query(USER_CARD_OFFSET) offset: Long,
        @Query(USER_CARD_LIMIT) limit: Int
    ): HttpCommonModel<List<WhisperItemData>>

    /**
     * 低语已发布列表
     */
    @GET("whisper/content/publish/list")
    suspend fun getWhisperPublishList(
        @Query(USER_CARD_OFFSET) offset: Long,
        @Query(USER_CARD_LIMIT) limit: Int
    ): HttpCommonModel<List<WhisperItemData>>

    /**
     * 低语互动
     */
    @POST("whisper/{contentId}/interact/{type}")
    suspend fun interactWhisper(
        @Path("contentId") contentId: Long?,
        @Path("type") type: Int?
    ): HttpCommonModel<Any>

    /**
     * 取消低语互动
     */
    @GET("whisper/{contentId}/interact/cancel/{type}")
    suspend fun cancelWhisperInteract(
        @Path("contentId") contentId: Long?,
        @Path("type") type: Int?
    ): HttpCommonModel<Any>

    /**
     * 低语详情
     */
    @GET("whisper/content/{contentId}")
    suspend fun getWhisperDetail(@Path("contentId") contentId: Long?): HttpCommonModel<WhisperDetailBean>

    /**
     * 低语下评论列表
     */
    @GET("whisper/content/{contentId}/comment")
    suspend fun getWhisperComments(
        @Path("contentId") contentId: Long?,
        @Query(USER_CARD_OFFSET) offset: Int,
        @Query(USER_CARD_LIMIT) limit: Int
    ): HttpCommonModel<List<WhisperCommentBean>>

    /**
     * 低语下二级评论列表
     */
    @GET("whisper/content/{contentId}/comment/{commentId}")
    suspend fun getWhisperSecondComments(
        @Path("contentId") contentId: Long?,
        @Path("commentId") commentId: Long?,
        @Query(USER_CARD_OFFSET) offset: Int,
        @Query(USER_CARD_LIMIT) limit: Int
    ): HttpCommonModel<List<SecondWhisperCommentBean>>

    /**
     * 删除用户在低语的评论
     */
    @DELETE("whisper/{contentId}/comment/{commentId}")
    suspend fun deleteWhisperComment(
        @Path("contentId") contentId: Long?,
        @Path("commentId") commentId: Long?
    ): HttpCommonModel<Any>

    /**
     * 删除用户发布的低语
     */
    @DELETE("whisper/content/{contentId}")
    suspend fun deleteWhisperContent(@Path("contentId") contentId: Long?): HttpCommonModel<Any>

    /**
     * 发布低语
     */
    @POST("whisper/content/publish")
    suspend fun publishWhisper(@Body req: WhisperPublishPostBody): HttpCommonModel<Any>

    /**
     * 在低语下发表评论
     */
    @POST("whisper/comment")
    suspend fun postWhisperComment(@Body req: WhisperCommentPostBody): HttpCommonModel<SecondWhisperCommentBean>

    /**
     * 初始化接口
     */
    @GET("start/data")
    suspend fun getStartData(
        @Query("inviterUid") inviterUid: Long?,
        @Query("type") type: Int?
    ): HttpCommonModel<AppStartData>

    /**
     * 注销账号
     */
    @POST("user/delete")
    suspend fun deleteAccount(): HttpCommonModel<Any>
}
