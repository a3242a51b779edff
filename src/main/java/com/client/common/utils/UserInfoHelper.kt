/*
 * Keeps the signed-in user's profile as a single BaseUserBean in its own MMKV store and exposes
 * each field through a getter with a fallback value. Every getter deserializes the stored bean
 * again, so reads see the latest save. Writes go through saveUser, which stores the bean and then
 * pushes nickname, avatar, gender and country code to the NIM user service. Setters read the bean,
 * change one field and save it back. refreshUserInfo and fetchUserBean pull a fresh bean from
 * UserRepository while logged in, save it and post an EventBus event, and login and logout hooks
 * are held in nullable fields set through setCallbacks.
 */
package com.client.common.utils

import org.greenrobot.eventbus.EventBus
import app.model.Filler
import app.model.ResponseFlag
import app.util2.DecimalUtil
import app.util2.Logger
import com.client.common.databean.BaseUserBean
import com.client.common.databean.BaseUserTagBean
import com.client.common.repository.UserRepository
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum
import com.jalbeza.local.mmkv.MmkvStore
import com.tencent.mmkv.MMKV
import kotlin.math.ceil
import kotlin.math.max

object UserInfoHelper {

    /**
     * The store named user.mmkv is opened on first use and reused after that; getUserMmkv is the
     * only place that reads it.
     */
    private val mmkvLazy = lazy { MmkvStore.instance.getMmkvById("user.mmkv") }

    /**
     * Returns null when nothing is saved under KEY_USER_BEAN; the getters below turn that null
     * into their defaults, such as an empty string, 0, false or -1.
     */
    @JvmStatic fun getStoredUser(): BaseUserBean? {
        return MmkvStore.instance.getObject(
            "KEY_USER_BEAN",
            BaseUserBean::class.java,
            getUserMmkv()
        )
    }

    @JvmStatic
    fun getAccount(): String? = getStoredUser()?.account

    @JvmStatic
    fun getAvatar(): String = getStoredUser()?.avatar ?: ""

    @JvmStatic
    fun getBasicInfo(): String? = getStoredUser()?.basicInfo

    @JvmStatic
    fun getBirthday(): String? = getStoredUser()?.birthday

    @JvmStatic
    fun getBriefIntroduction(): String = getStoredUser()?.briefIntroduction ?: ""

    @JvmStatic
    fun getCity(): String? = getStoredUser()?.city

    @JvmStatic
    fun getCoins(): Double = getStoredUser()?.coins ?: 0.0

    @JvmStatic
    fun getCouponTotal(): Int = getStoredUser()?.couponTotal ?: 0

    @JvmStatic
    fun getCountryCode(): String? = getStoredUser()?.countryCode

    @JvmStatic
    fun getCover(): String = getStoredUser()?.cover ?: ""

    /**
     * Long.MAX_VALUE when no user is stored, which makes getDaysUntilExpiry return a very large
     * count instead of 0.
     */
    @JvmStatic
    fun getDataUpdateTime(): Long = getStoredUser()?.dataUpdateTime ?: Long.MAX_VALUE

    @JvmStatic
    fun getDescription(): String = getStoredUser()?.description ?: ""

    @JvmStatic
    fun getDiamonds(): Double = getStoredUser()?.diamonds ?: 0.0

    @JvmStatic
    fun getEmail(): String? = getStoredUser()?.email

    @JvmStatic
    fun getExtraInfo(): String = getStoredUser()?.extraInfo ?: ""

    @JvmStatic
    fun getFeeRatio(): Int {
        // Defaults to 50 with no stored user; formatDiamondsIncome treats it as a percentage.
        val r = getStoredUser()?.feeRatio ?: 50
        return r
    }

    @JvmStatic
    fun getFreeSwitchQuantity(): Int? = getStoredUser()?.freeSwitchQuantity

    @JvmStatic
    fun getFreeSwitchStatus(): Int? = getStoredUser()?.freeSwitchStatus

    /**
     * -1 is returned when no user or no gender is stored, and getGenderName maps it to an empty
     * string.
     */
    @JvmStatic
    fun getGender(): Int = getStoredUser()?.gender ?: -1

    /**
     * Any code other than 0, 1 or 2, including null, yields an empty string.
     */
    @JvmStatic
    fun getGenderName(gender: Int?): String = when (gender) {
        1 -> "Male"
        2 -> "Female"
        0 -> "Other"
        else -> ""
    }

    @JvmStatic
    fun getImWords(): String = getStoredUser()?.imWords ?: ""

    @JvmStatic
    fun getLevel(): Int? = getStoredUser()?.level

    @JvmStatic
    fun getLiveGreetings(): String = getStoredUser()?.liveGreetings ?: ""

    @JvmStatic
    fun getMainSwitchStatus(): Int? = getStoredUser()?.mainSwitchStatus

    @JvmStatic
    fun getMessage(): String = getStoredUser()?.message ?: ""

    @JvmStatic
    fun getNickname(): String = getStoredUser()?.nickname ?: ""

    @JvmStatic
    fun getOnlineTime(): String? = getStoredUser()?.onlineTime

    @JvmStatic
    fun getPayList(): List<String>? = getStoredUser()?.payList

    @JvmStatic
    fun getPhone(): String? = getStoredUser()?.phone

    @JvmStatic fun getRegisterTime(): Long? = getStoredUser()?.registerTime

    @JvmStatic
    fun getSubscribeCouponTotal(): Int {
        return getStoredUser()?.subscribeCouponTotal ?: 0
    }

    @JvmStatic
    fun getTagList(): List<BaseUserTagBean>? = getStoredUser()?.tagList

    @JvmStatic
    fun getToken(): String = getStoredUser()?.token ?: ""

    @JvmStatic
    fun getUid(): String = getStoredUser()?.uid ?: ""

    @JvmStatic
    fun getWhatsapp(): String? = getStoredUser()?.whatsapp

    @JvmStatic
    fun getZodiacId(): Int? = getStoredUser()?.zodiacId

    @JvmStatic
    fun hasAndroidRechargeDiscount(): Boolean = getStoredUser()?.androidRechargeDiscount ?: false

    @JvmStatic
    fun hasDiscountActivity(): Boolean = getStoredUser()?.haveDiscountActivity ?: false

    @JvmStatic
    fun isAdvisor(): Boolean = getStoredUser()?.advisor ?: false

    /**
     * Advisors get null whatever abtest value their bean holds.
     */
    fun getAbtest(): String? = if (isAdvisor()) null else getStoredUser()?.abtest

    fun getSubscribeEndTime(): Long? = getStoredUser()?.subscribeEndTime

    fun getVipLevel(): Int? = getStoredUser()?.vipLevel

    fun getUnsubscribe(): Boolean? = getStoredUser()?.unsubscribe

    @JvmStatic fun isNotAdvisor(): Boolean = !isAdvisor()

    @JvmStatic
    fun isBindingEmailBenefitObtained(): Boolean {
        return getStoredUser()?.obtainedBenefitsFromBindingEmail ?: false
    }

    @JvmStatic
    fun isDataExpired(): Boolean {
        // With no stored user the data counts as expired; otherwise it expires once the current
        // time passes dataUpdateTime, so an update time one second in the past gives true.
        val dataUpdateTime = getStoredUser()?.dataUpdateTime ?: return true
        return System.currentTimeMillis() > getDataUpdateTime()
    }

    /**
     * Checks tag ids first, then falls back to a text search of basicInfo for the id's decimal
     * form; that search matches substrings, so id 1 also matches text holding 12.
     */
    @JvmStatic
    fun containsTag(tagId: Long?): Boolean {
        getTagList().let { list ->
            if (!list.isNullOrEmpty()) {
                for (tag in list) {
                    if (tag?.id == tagId) return true
                }
            }
        }
        return getBasicInfo()?.contains(tagId.toString()) == true
    }

    @JvmStatic
    fun isLoggedIn(): Boolean {
        // Both uid and token must be non-empty; with no stored bean both getters return empty
        // strings, so the result is false.
        val uid = getUid()
        val token = getToken()
        return !uid.isNullOrEmpty() && !token.isNullOrEmpty()
    }

    @JvmStatic
    fun formatDiamondsIncome(diamonds: Int): String {
        // Scales diamonds by (70 - feeRatio) percent, then by 8 percent: with the default feeRatio
        // of 50 the factor is 0.2 * 0.08 = 0.016, so 1000 diamonds give 16.0 before DecimalUtil
        // formats it.
        return DecimalUtil.formatDecimal(
            diamonds * ((70 - getFeeRatio()) / 100.0 * 8.0 / 100.0)
        )
    }

    @JvmStatic
    fun getDaysUntilExpiry(): Int {
        // Counts whole days until dataUpdateTime, rounding up and clamping past times to 0: 36
        // hours ahead gives ceil(1.5) = 2. Converting a Double to Int clamps, so the
        // Long.MAX_VALUE default yields Int.MAX_VALUE.
        val deltaMilliseconds = max(getDataUpdateTime() - System.currentTimeMillis(), 0)
        val deltaSeconds = deltaMilliseconds * 1.0 / 1000
        return ceil(deltaSeconds / 60 / 60 / 24).toInt()
    }

    @JvmStatic
    fun invokeLoginCallback() {
        // Does nothing until setCallbacks has registered a non-null hook; the logout hook below
        // behaves the same way.
        loginCallback?.invoke()
    }

    @JvmStatic
    fun invokeLogoutCallback() {
        logoutCallback?.invoke()
    }

    private var loginCallback: (() -> Unit)? = null
    private var logoutCallback: (() -> Unit)? = null

    /**
     * Replaces both hooks at once, so passing null for one clears it.
     */
    fun setCallbacks(loginCallback: (() -> Unit)?, logoutCallback: (() -> Unit)?) {
        this.loginCallback = loginCallback
        this.logoutCallback = logoutCallback
    }

    fun getUserMmkv(): MMKV = mmkvLazy.value

    // ---------------------------------------------------------------- save ----------------------------------------------------------------
    private fun saveUserBean(user: BaseUserBean?) {
        // A null bean leaves the stored bean untouched.
        if (user == null) return
        MmkvStore.instance.putValue("KEY_USER_BEAN", user, getUserMmkv())
    }

    fun saveUser(user: BaseUserBean?) {
        // Saving comes first because updateIMUserInfo reads the bean back from the store.
        saveUserBean(user)
        updateIMUserInfo()
    }

    @JvmStatic
    fun setAccount(account: String?) {
        // If no bean is stored, the expression is null, saveUser stores nothing and the new value
        // is not kept; each setter below follows this read, change and save pattern.
        saveUser(getStoredUser()?.also { it.account = account })
    }

    @JvmStatic
    fun setFreeSwitchQuantity(quantity: Int?) {
        saveUser(getStoredUser()?.also { it.freeSwitchQuantity = quantity })
    }

    @JvmStatic
    fun setEmail(email: String) {
        saveUser(getStoredUser()?.also { it.email = email })
    }

    @JvmStatic
    fun setFreeSwitchStatus(status: Int?) {
        saveUser(getStoredUser()?.also { it.freeSwitchStatus = status })
    }

    @JvmStatic
    fun setMainSwitchStatus(status: Int?) {
        saveUser(getStoredUser()?.also { it.mainSwitchStatus = status })
    }

    /** 更新用户信息 */
    @JvmStatic
    fun refreshUserInfo() {
        if (!isLoggedIn()) return
        // Posts a Filler event after saving, while fetchUserBean posts ResponseFlag and runs its
        // callback; a null response is dropped without saving or posting.
        UserRepository.fetchBaseUserInfo(
            {
                if (it == null) return@fetchBaseUserInfo
                saveUser(it)
                EventBus.getDefault().post(Filler())
            },
            {
                Logger.debug("updateUserDiamonds failed==>${it.message}")
            }
        )
    }

    @JvmStatic
    fun updateIMUserInfo() {
        val userBean = getStoredUser()
        if (userBean == null) {
            // With no stored bean, isLoggedIn is false because uid and token are empty, so this
            // fetch returns at once.
            fetchUserBean()
            return
        }
        val fields: MutableMap<UserInfoFieldEnum, Any?> = HashMap()
        fields[UserInfoFieldEnum.Name] = userBean.nickname ?: ""
        fields[UserInfoFieldEnum.AVATAR] = userBean.avatar ?: ""
        // getGender reads the store again and gives -1 only if the bean holds no gender.
        fields[UserInfoFieldEnum.GENDER] = getGender()
        // The EXTEND field carries the country code from LocationUtils, not the bean's
        // countryCode.
        fields[UserInfoFieldEnum.EXTEND] = LocationUtils.getCountryCode()
        NIMClient.getService(UserService::class.java)
            .updateUserInfo(fields)
            .setCallback(object : RequestCallbackWrapper<Void?>() {
                // Only logs the result code and any exception message; a failed update is not
                // retried here.
                override fun onResult(code: Int, result: Void?, exception: Throwable?) {
                    Logger.info("IMHelper IM用户信息更新==>${code}==>${exception?.message}")
                }
            })
    }

    /** 刷新用户信息 */
    @JvmStatic
    fun fetchUserBean(success: (() -> Unit)? = null) {
        // Returns without a request when logged out, so success is not invoked then; on a
        // response, success runs only after the bean is saved and ResponseFlag is posted.
        if (!isLoggedIn()) return
        UserRepository.fetchBaseUserInfo(
            {
                if (it == null) return@fetchBaseUserInfo
                saveUser(it)
                EventBus.getDefault().post(ResponseFlag())
                success?.invoke()
            },
            {
                Logger.debug("updateUserAccount failed==>${it.message}")
            }
        )
    }

    /**
     * Whether a connected live call is hung up when its RTC connection is interrupted: a stored
     * switch, on unless it was saved as false.
     */
    fun shouldHangUpOnInterrupt(): Boolean = MmkvStore.instance.getBoolean("KEY_HANG_UP_ON_INTERRUPT", true)
}
