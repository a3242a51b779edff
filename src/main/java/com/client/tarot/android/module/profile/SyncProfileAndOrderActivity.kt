/*
 * Collects the caller's own name, birthday and gender, the details of a second person (the poi
 * fields) and a free-text question, then starts a chat call through ChatStarter with that data.
 * Every edit is written into the shared `profile` object and saved as JSON in MMKV under a
 * per-user key. restoreCache reloads that JSON when the page opens. Suggested question tags come
 * from the view model's listLiveData, are shown two at a time, and insert their text at the
 * editor's cursor. The companion's start decides whether the page opens at all, and finishActivity
 * lets other code close the open page.
 */
package com.client.tarot.android.module.profile

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import app.config.RuntimeFlags
import app.logging.XlogHttpLogger
import app.rx.ClickObservable
import app.textlimit.MaxLengthWatcher
import app.ui.slide.SlideBar
import app.util2.TextMeasure
import com.alibaba.fastjson.JSON
import com.client.common.databean.InitPeronalProfile
import com.client.common.databean.ProfileUpdateBody
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.module.advisor.widget.NormalTagView
import com.client.tarot.android.module.payment.PaymentActivity
import com.client.tarot.android.module.quickreply.repository.QuickReplyRepository
import com.client.tarot.android.module.tarot.living.ChatStarter
import com.client.tarot.android.module.tarot.repository.LivingRepository
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.base.activity.BaseVMActivity
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.showToast
import com.jalbeza.local.mmkv.MmkvStore
import kotlinx.android.synthetic.main.activity_sync_profile_and_order.*
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlin.math.min

class SyncProfileAndOrderActivity : BaseVMActivity<ProfileEditViewModel>() {
    override fun getTransitionMode(): Int = noAnimMode
    override fun getViewModelClass(): Class<ProfileEditViewModel> = ProfileEditViewModel::class.java
    private var from: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_sync_profile_and_order
    }


    //屏蔽返回键
    override fun onBackPressed() {

    }

    override fun initData() {
        super.initData()
        // A weak reference lets the companion's finishActivity close this page without the static
        // field keeping a destroyed activity alive.
        openPage = WeakReference(this)
        targetUserId = intent.getStringExtra("targetUserId")
        // chatType falls back to 4, one of the two values that start accepts.
        chatType = intent.getIntExtra("chatType", 4)
        from = intent.getStringExtra("from")
    }

    override fun initOthers() {
        super.initOthers()
        viewModel.fetchProfile()
    }

    override fun observeLoading() {
        super.observeLoading()
        viewModel.listLiveData.observe(this) {
            // Each suggestion is stored under its list index, so tag indexes and list positions
            // stay the same. A null list stores nothing, and the two addTag calls below then
            // return early.
            it?.forEachIndexed { index, item ->
                questionTags.set(index, item)
            }
            // tagIndex moves forward by two even when the tags are absent, so the refresh
            // handler's wrap check decides what shows next.
            addTag(tagIndex++)
            addTag(tagIndex++)
        }
    }

    override fun initView() {
        val slideBar = SlideBar(
            ll_content_holder,
            view_top_transparent,
            this,
            RuntimeFlags.testMode
        )
        slideBar.setOnClickEmptyListener {
        }
        addLifecycleCallback(slideBar, true)

        setupClicks()

        // Each change to the name keeps updateBody.nickname and profile.name equal, re-checks
        // whether the connect button may be enabled, and saves the cache.
        et_name?.addTextChangedListener(
            MaxLengthWatcher(
                et_name,
                maxLength = 20,
                null,
                onTextChanged = {
                    updateBody.nickname = it.toString()
                    profile.name = updateBody.nickname
                    updateConnectButton()
                    saveProfileCache()
                },
                {})
        )
        // The poi name goes into both the working field poiName and profile.poiName. The connect
        // handler copies profile.poiName back from the working field.
        et_poi_name?.addTextChangedListener(
            MaxLengthWatcher(
                et_poi_name,
                maxLength = 20,
                null,
                onTextChanged = {
                    poiName = it.toString()
                    profile.poiName = poiName
                    saveProfileCache()
                },
                {})
        )
        ReportAnalytics.trackEvent(ReportEvents.syncPageShow)
        // The question watcher also drives the character counter view. The clear icon is shown
        // only while the text is non-empty.
        et_specific_question?.addTextChangedListener(
            MaxLengthWatcher(
                et_specific_question,
                maxLength = maxQuestionLength,
                tv_specific_question_count,
                onTextChanged = {
                    if (it.isEmpty()) {
                        iv_specific_question_close?.visibility = View.GONE
                    } else {
                        iv_specific_question_close?.visibility = View.VISIBLE
                    }
                    profile.specificQuestion = it
                    saveProfileCache()
                })
        )

        //按钮
        ClickObservable.clicksOf(btn_sync_profile_and_order_you_might_want_to_ask_refresh)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                fl_sync_profile_and_order_you_might_want_to_ask?.removeAllViews()
                // Tags are paged two at a time and wrap, before adding, once tagIndex passes the end.
                // With 5 tags, the first load shows 0 and 1, then a refresh shows 2 and 3, then a
                // refresh shows only 4 because 5 is absent, and the next refresh wraps to 0.
                if (tagIndex >= questionTags.size) {
                    tagIndex = 0
                }
                addTag(tagIndex++)
                addTag(tagIndex++)
            }
        // Clearing the question also forgets every selected tag and un-highlights the tags on
        // screen, so a later refresh does not select them again.
        ClickObservable.clicksOf(iv_specific_question_close)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                et_specific_question?.setText("")
                selectedTags.clear()
                deselectTags()
            }
        setupTouchHandler()
        // restoreCache runs after the text watchers are attached, so restored texts are set on
        // fields that are already being watched.
        restoreCache()
        ClickObservable.clicksOf(iv_sync_profile_and_order_specific_question_fold)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // Both collapse flags start true, so the first tap on a fold icon shows its
                // section. Each toggle changes the content's top margin through
                // updateContentTopMargin.
                if (specificCollapsed) {
                    cl_specific_question?.visibility = View.VISIBLE
                    cl_sync_profile_and_order_you_might_want_to_ask_title?.visibility = View.VISIBLE
                    specificCollapsed = false
                    iv_sync_profile_and_order_specific_question_fold?.setBackgroundResource(R.mipmap.basicprofile_unfold_ic_
)
                } else {
                    cl_specific_question?.visibility = View.GONE
                    cl_sync_profile_and_order_you_might_want_to_ask_title?.visibility = View.GONE
                    specificCollapsed = true
                    iv_sync_profile_and_order_specific_question_fold?.setBackgroundResource(R.mipmap.basicprofile_fold_ic_
)
                }
                updateContentTopMargin()
            }
        ClickObservable.clicksOf(iv_sync_profile_and_order_poi_info_fold)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                if (poiCollapsed) {
                    ll_poi_base_info?.visibility = View.VISIBLE
                    cl_poi_gender?.visibility = View.VISIBLE
                    poiCollapsed = false
                    iv_sync_profile_and_order_poi_info_fold?.setBackgroundResource(R.mipmap.basicprofile_unfold_ic_
)
                } else {
                    ll_poi_base_info?.visibility = View.GONE
                    cl_poi_gender?.visibility = View.GONE
                    poiCollapsed = true
                    iv_sync_profile_and_order_poi_info_fold?.setBackgroundResource(R.mipmap.basicprofile_fold_ic_
)
                }
                updateContentTopMargin()
            }
        // Sets the first margin from the starting flags. Both sections start collapsed, which
        // gives 253dp.
        updateContentTopMargin()
    }

    private var targetUserId: String? = null
    private val updateBody = ProfileUpdateBody()
    private var poiName: String? = null
    /**
     * Gender codes used throughout: 1 for male, 2 for female, 0 for other, matching the mapping in
     * setupClicks.
     */
    private var poiGender: Int? = null
    private var poiBirthday: String? = null
    private var chatType = 4

    //自动填充的问问题
    private var questionTags = LinkedHashMap<Int, String>()

    //下一个要展示的标签下标
    private var tagIndex = 0

    //选中的标签
    private val selectedTags = LinkedHashSet<Int>()

    //特殊问题字数限制
    private val maxQuestionLength = 500
    /**
     * The object that is cached and handed to ChatStarter. restoreCache replaces it whole, so
     * other code must read it through the field and not keep an old reference.
     */
    private var profile: InitPeronalProfile = InitPeronalProfile()
    /**
     * When both this flag and poiCollapsed are true, the content uses the larger top margin.
     */
    private var specificCollapsed = true
    private var poiCollapsed = true
    /**
     * Any index may be passed. Indexes with no tag are ignored, which lets callers step past the
     * end of the list. A tag is drawn selected when select is true or when its index is already in
     * selectedTags, so selection survives a refresh that rebuilds the views.
     */
    private fun addTag(idx: Int, select: Boolean? = null) {
        if (!questionTags.containsKey(idx)) {
            return
        }
        val tagModel = NormalTagView(this)
        val value = questionTags[idx]
        tagModel.setOnClickListener {
            // The editor gets focus before the tag's text is inserted at its selection.
            if (et_specific_question?.hasFocus() == false) {
                et_specific_question?.requestFocus()
            }
            tagModel.select()
            selectedTags.add(idx)
            insertText(value, maxQuestionLength)
        }
        tagModel.setTagName(value)
        if (select == true) {
            tagModel.select()
        } else if (selectedTags.contains(idx)) {
            tagModel.select()
        } else {
            tagModel.deselect()
        }
        val layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // Right and bottom margins of 8dp space the tags inside the flow container.
            rightMargin = 8.dpToPxApp()
            bottomMargin = 8.dpToPxApp()
        }
        tagModel.layoutParams = layoutParams
        fl_sync_profile_and_order_you_might_want_to_ask?.addView(tagModel)
    }

    /**
     * Splits the current text at selectionStart and measures the whole current text with
     * TextMeasure. If that width is already at or above maxQuestionLength, nothing is inserted.
     * Otherwise the insert is cut to min(remaining width, its length) characters. For example, a
     * width of 490 with a 15-character tag inserts its first 10 characters. updateCounter then
     * truncates if the result still measures over the limit. If selectionStart is -1, substring
     * throws and the catch logs it, leaving the text unchanged.
     */
    private fun insertText(textToInsert: String?, maxLength: Int) {
        if (textToInsert == null) {
            return
        }
        try {
            val currentText = et_specific_question.text.toString()
            val cursorPosition = et_specific_question.selectionStart
            val textBeforeCursor = currentText.substring(0, cursorPosition)
            val textAfterCursor = currentText.substring(cursorPosition, currentText.length)
            val textBeforeCursorWidth = TextMeasure.countWidth(currentText)
            if (textBeforeCursorWidth >= maxQuestionLength) {
                return
            }
            val remainString =
                textToInsert.substring(0, min(maxQuestionLength - textBeforeCursorWidth, textToInsert.length))
            val newText =
                textBeforeCursor + remainString + textAfterCursor
            val spannableString = SpannableString(newText)
            et_specific_question.setText(spannableString)
            updateCounter(cursorPosition, maxLength)
            // Puts the cursor just after the inserted text, never past 500.
            et_specific_question.setSelection(min(maxQuestionLength, cursorPosition + remainString.length))
        } catch (e: Exception) {
            XlogHttpLogger.logInfo("insertText", e.message)
        }

    }

    /**
     * Shows "width/max", for example "120/500". When the measured width goes over maxLength, the
     * text is cut with TextMeasure.truncate, the counter is pinned to "500/500", and the cut text
     * is written back into the editor, the profile and the cache.
     */
    private fun updateCounter(cursorPosition: Int?, maxLength: Int) {
        try {
            val text = et_specific_question.text.toString()
            val width = TextMeasure.countWidth(text)

            if (width > maxLength) {

                val truncatedString = TextMeasure.truncate(text, maxLength)
                tv_specific_question_count?.text = "$maxLength/$maxLength"
                et_specific_question.setText(truncatedString)
                profile.specificQuestion = truncatedString
                saveProfileCache()
            } else {
                tv_specific_question_count?.text = "$width/$maxLength"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Puts all three of the user's gender options back to their unselected look. It runs before
     * updateGender highlights the one that was chosen.
     */
    private fun resetGenderViews() {
        fl_gender_male?.setBackgroundResource(R.drawable.customechat_info_selected_ic_)
        tv_gender_male?.setTextColor(Color.parseColor("#999999"))
        tv_gender_male?.setCompoundDrawablesWithIntrinsicBounds(
            resources.getDrawable(R.mipmap.customechat_male_nor_ic_),
            null,
            null,
            null
        )

        fl_gender_female?.setBackgroundResource(R.drawable.customechat_info_selected_ic_)
        tv_gender_female?.setTextColor(Color.parseColor("#999999"))
        tv_gender_female?.setCompoundDrawablesWithIntrinsicBounds(
            resources.getDrawable(R.mipmap.customechat_female_nor_ic_),
            null,
            null,
            null
        )

        fl_gender_other?.setBackgroundResource(R.drawable.customechat_info_selected_ic_)
        tv_gender_other?.setTextColor(Color.parseColor("#999999"))
        tv_gender_other?.setCompoundDrawablesWithIntrinsicBounds(
            resources.getDrawable(R.mipmap.customechat_other_nor_ic_),
            null,
            null,
            null
        )
    }

    private fun resetPoiGenderViews() {
        fl_poi_gender_male?.setBackgroundResource(R.drawable.customechat_info_selected_ic_)
        tv_poi_gender_male?.setTextColor(Color.parseColor("#999999"))
        tv_poi_gender_male?.setCompoundDrawablesWithIntrinsicBounds(
            resources.getDrawable(R.mipmap.customechat_male_nor_ic_),
            null,
            null,
            null
        )

        fl_poi_gender_female?.setBackgroundResource(R.drawable.customechat_info_selected_ic_)
        tv_poi_gender_female?.setTextColor(Color.parseColor("#999999"))
        tv_poi_gender_female?.setCompoundDrawablesWithIntrinsicBounds(
            resources.getDrawable(R.mipmap.customechat_female_nor_ic_),
            null,
            null,
            null
        )

        fl_poi_gender_other?.setBackgroundResource(R.drawable.customechat_info_selected_ic_)
        tv_poi_gender_other?.setTextColor(Color.parseColor("#999999"))
        tv_poi_gender_other?.setCompoundDrawablesWithIntrinsicBounds(
            resources.getDrawable(R.mipmap.customechat_other_nor_ic_),
            null,
            null,
            null
        )
    }

    /**
     * Changes only how the tag views look. selectedTags must be cleared separately, as the
     * clear-icon handler does.
     */
    private fun deselectTags() {
        fl_sync_profile_and_order_you_might_want_to_ask?.children?.forEach {
            if (it is NormalTagView) {
                it.deselect()
            }
        }
    }

    /**
     * Only the user's own name, birthday and gender are required. The poi fields and the question
     * are optional. The result is what enables the connect button.
     */
    private fun isProfileComplete(): Boolean {
        return !profile.name.isNullOrEmpty() && !profile.birthday.isNullOrEmpty() && profile.gender != null
    }


    private fun setupClicks() {
        ClickObservable.clicksOf(fl_gender_male, fl_gender_female, fl_gender_other)
            .throttleFirst(0L, TimeUnit.MILLISECONDS)
            .subscribe { view ->
                resetGenderViews()
                // The tapped container maps to a gender code, and any view other than male or
                // female gives 0.
                updateBody.gender = when (view) {
                    fl_gender_male -> 1
                    fl_gender_female -> 2
                    else -> 0
                }
                updateGender(updateBody.gender ?: 0)
                profile.gender = updateBody.gender
                updateConnectButton()
            }

        ClickObservable.clicksOf(fl_poi_gender_male, fl_poi_gender_female, fl_poi_gender_other)
            .throttleFirst(0L, TimeUnit.MILLISECONDS)
            .subscribe { view ->
                resetPoiGenderViews()
                poiGender = when (view) {
                    fl_poi_gender_male -> 1
                    fl_poi_gender_female -> 2
                    else -> 0
                }
                updatePoiGender(poiGender ?: 0)
                profile.poiGender = poiGender
            }

        ClickObservable.clicksOf(tv_select_birthday_title)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                hideKeyboard()
                // The user's picker opens on the stored account birthday. The poi picker below
                // opens with null.
                AppUtils.showBirthdayPicker(UserInfoHelper.getBirthday(), this, { _, data ->
                    tv_select_birthday_title?.text = data
                    tv_select_birthday_title?.setTextColor(Color.parseColor("#333333"))
                    updateBody.birthday = data
                    profile.birthday = data
                    updateConnectButton()
                    saveProfileCache()
                })
            }

        ClickObservable.clicksOf(tv_poi_select_birthday_title)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                hideKeyboard()
                AppUtils.showBirthdayPicker(null, this, { _, data ->
                    tv_poi_select_birthday_title?.text = data
                    tv_poi_select_birthday_title?.setTextColor(Color.parseColor("#333333"))
                    poiBirthday = data
                    profile.poiBirthday = data
                    updateConnectButton()
                    saveProfileCache()
                })
            }

        ClickObservable.clicksOf(activity_sync_profile_connect_now_btn_tv)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // The working fields are copied into profile, and the question is read straight
                // from the editor, so the call gets the values shown on screen.
                profile.gender = updateBody.gender
                profile.name = updateBody.nickname
                profile.birthday = updateBody.birthday
                profile.poiGender = poiGender
                profile.poiName = poiName
                profile.poiBirthday = poiBirthday
                profile.specificQuestion = et_specific_question.text.toString()
                profile.autoSend = true
                // Success finishes the page 1000ms later and failure finishes it at once. The sync
                // block below runs right after the call is issued, without waiting for either
                // result.
                ChatStarter.startCall(
                    targetUserId,
                    chatType,
                    true,
                    profile,
                    success = {
                        activity_sync_profile_connect_now_btn_tv?.postDelayed({
                            finish()
                        }, 1000)
                    }, fail = {
                        finish()
                    },"inorder",from = from
                )
                var jsonObject = JSONObject()
                // Only when the sync box is ticked are quick replies added and updateBody sent to
                // the server. After that update, the local user info is refreshed.
                if (checkbox_sync_as_my_personal_profile != null && checkbox_sync_as_my_personal_profile.isChecked) {
                    addProfileQuickReplies(profile)
                    viewModel.updateProfile(updateBody) {
                        UserInfoHelper.refreshUserInfo()
                    }
                    ReportAnalytics.trackEvent(ReportEvents.syncProfileChecked)
                    jsonObject.put("sync", "yes")
                } else {
                    jsonObject.put("sync", "no")
                }
                ReportAnalytics.track(ReportEvents.syncOrderTrack, params = jsonObject)
            }

        ClickObservable.clicksOf(tv_sync_profile_and_order_not_now)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // Skipping still passes the current profile to the call, but with autoSend false
                // and the "beforeorder" tag.
                profile.autoSend = false
                ChatStarter.startCall(
                    targetUserId,
                    chatType,
                    true,
                    profile,
                    success = {
                        activity_sync_profile_connect_now_btn_tv?.postDelayed({
                            finish()
                        }, 1000)
                    }, fail = {
                        finish()
                    },"beforeorder"
                )
                ReportAnalytics.trackEvent(ReportEvents.syncOrderSkip)
            }
    }

    /**
     * Codes 0, 1 and 2 set updateBody.gender and highlight the matching option. After the branch,
     * profile.gender is taken from updateBody.gender and the cache is saved, so every call,
     * including the one from restoreCache, writes the cache.
     */
    private fun updateGender(gender: Int) {
        when (gender) {
            0 -> {
                updateBody.gender = 0
                tv_gender_other.setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.mipmap.customechat_other_shown_ic_), null, null, null
                )
                tv_gender_other?.setTextColor(Color.parseColor("#333333"))
                fl_gender_other?.setBackgroundResource(R.drawable.customechat_info_ic_)
            }

            1 -> {
                updateBody.gender = 1
                tv_gender_male.setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.mipmap.customechat_male_shown_ic_), null, null, null
                )
                tv_gender_male?.setTextColor(Color.parseColor("#333333"))
                fl_gender_male?.setBackgroundResource(R.drawable.customechat_info_ic_)
            }

            2 -> {
                updateBody.gender = 2
                tv_gender_female.setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.mipmap.customechat_female_shown_ic_), null, null, null
                )
                tv_gender_female?.setTextColor(Color.parseColor("#333333"))
                fl_gender_female?.setBackgroundResource(R.drawable.customechat_info_ic_)
            }
        }
        profile.gender = updateBody.gender
        saveProfileCache()
    }

    /**
     * The cache key is the constant plus the current uid, so each account restores only its own
     * draft. A null or empty entry leaves the new profile in place.
     */
    private fun restoreCache() {
        val profileCache = MmkvStore.instance.getString(KEY_SYNC_PROFILE_AND_ORDER_CACHE + UserInfoHelper.getUid())
        if (profileCache.isNullOrEmpty()) {
            return
        }
        profile = JSON.parseObject(profileCache, InitPeronalProfile::class.java)

        if (!profile.specificQuestion.isNullOrEmpty()) {
            et_specific_question?.setText(profile.specificQuestion)
        }

        if (!profile.name.isNullOrEmpty()) {
            et_name?.setText(profile.name)
        }

        if (!profile.birthday.isNullOrEmpty()) {
            tv_select_birthday_title?.setTextColor(Color.parseColor("#333333"))
            tv_select_birthday_title?.text = profile.birthday
        }

        profile.gender?.let { updateGender(it) }

        if (!profile.poiName.isNullOrEmpty()) {
            et_poi_name?.setText(profile.poiName)
        }
        if (!profile.poiBirthday.isNullOrEmpty()) {
            tv_poi_select_birthday_title?.setTextColor(Color.parseColor("#333333"))
            tv_poi_select_birthday_title?.text = profile.poiBirthday
            // The connect handler rebuilds profile.poiBirthday from this working field. A label
            // has no watcher to fill it, so it is filled here.
            poiBirthday = profile.poiBirthday
        }

        profile.poiGender?.let {
            updatePoiGender(it)
        }

        // updateBody is filled from the restored profile because the connect handler copies these
        // values back into profile and sends updateBody to the server.
        updateBody.gender = profile.gender
        updateBody.nickname = profile.name
        updateBody.birthday = profile.birthday

        // A restored draft that already has name, birthday and gender enables the connect button
        // straight away.
        updateConnectButton()

    }

    /**
     * Works like updateGender, but for the poi options, poiGender and profile.poiGender. It also
     * saves the cache every time.
     */
    private fun updatePoiGender(gender: Int) {
        when (gender) {
            0 -> {
                poiGender = 0
                tv_poi_gender_other.setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.mipmap.customechat_other_shown_ic_), null, null, null
                )
                tv_poi_gender_other?.setTextColor(Color.parseColor("#333333"))
                fl_poi_gender_other?.setBackgroundResource(R.drawable.customechat_info_ic_)
            }

            1 -> {
                poiGender = 1
                tv_poi_gender_male.setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.mipmap.customechat_male_shown_ic_), null, null, null
                )
                tv_poi_gender_male?.setTextColor(Color.parseColor("#333333"))
                fl_poi_gender_male?.setBackgroundResource(R.drawable.customechat_info_ic_)
            }

            2 -> {
                poiGender = 2
                tv_poi_gender_female.setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.mipmap.customechat_female_shown_ic_), null, null, null
                )
                tv_poi_gender_female?.setTextColor(Color.parseColor("#333333"))
                fl_poi_gender_female?.setBackgroundResource(R.drawable.customechat_info_ic_)
            }
        }

        profile.poiGender = poiGender
        saveProfileCache()
    }

    /**
     * Writes the whole profile as fastjson text under the per-uid key. It is called after almost
     * every edit, so reopening the page brings back the last state.
     */
    private fun saveProfileCache() {
        val jsonString = JSON.toJSONString(profile)
        MmkvStore.instance.putValue(KEY_SYNC_PROFILE_AND_ORDER_CACHE + UserInfoHelper.getUid(), jsonString)
    }

    /**
     * Builds up to three quick replies. The first is the user's info, but only when gender, name
     * and birthday are all set. The second is the poi info when any poi field is set and the info
     * is non-empty. The third is the question when it is non-empty. A false result from the
     * repository shows the 30-reply limit toast.
     */
    private fun addProfileQuickReplies(profile: InitPeronalProfile?) {
        val quickReplies = ArrayList<String>()

        if (profile?.gender != null && !profile.name.isNullOrEmpty() && !profile.birthday.isNullOrEmpty()) {
            quickReplies.add(profile.getUserInfo())
        }

        if ((profile?.poiGender != null || !profile?.poiName.isNullOrEmpty() || !profile?.poiBirthday.isNullOrEmpty())) {
            val info = profile?.getPoiInfo()

            if (!info.isNullOrEmpty()) {
                quickReplies.add(info)
            }
        }

        if (!profile?.specificQuestion.isNullOrEmpty()) {
            quickReplies.add(profile?.specificQuestion ?: "")
        }

        QuickReplyRepository.batchAddQuickReply(quickReplies, success = {
            if (it == false) {
                "Up to 30 quick replies can be set up".showToast()
            }
        })
    }

    /**
     * On down and move, the parent is asked not to take the gesture, so the multi-line question
     * editor can scroll inside the scrolling page. On up, the parent gets it back. Returning false
     * lets the editor handle the touch as usual.
     */
    private fun setupTouchHandler() {
        et_specific_question.setOnTouchListener { view, motionEvent ->
            if (motionEvent != null) {
                if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                    view?.parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
            if (motionEvent != null) {
                if (motionEvent.action == MotionEvent.ACTION_MOVE) {
                    view?.parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
            if (motionEvent != null) {
                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    view?.parent?.requestDisallowInterceptTouchEvent(false)
                }
            }
            false
        }
    }

    /**
     * The top margin is 253dp while both sections are collapsed and 112dp when either one is open.
     */
    private fun updateContentTopMargin() {
        val contentLayout = ll_content_holder
        val layoutParams = contentLayout?.layoutParams as ConstraintLayout.LayoutParams
        if (specificCollapsed && poiCollapsed) {
            layoutParams.topMargin = 253.dpToPxApp()
        } else {
            layoutParams.topMargin = 112.dpToPxApp()
        }
    }

    private fun updateConnectButton() {
        activity_sync_profile_connect_now_btn_tv?.isEnabled = isProfileComplete()
    }

    companion object {
        /** The sync page now open, if any; finishActivity closes it. */
        private var openPage: WeakReference<SyncProfileAndOrderActivity>? = null

        @JvmStatic
        fun finishActivity() {
            // The page is finished only if it still exists and is not already finishing. The
            // reference is cleared in every case.
            openPage?.get()?.takeIf { !it.isFinishing }?.finish()
            openPage = null
        }

        private const val KEY_SYNC_PROFILE_AND_ORDER_CACHE = "SYNC_PROFILE_AND_ORDER_CACHE"

        @JvmStatic
        fun clearCache() {
            // Removes only the current uid's draft, so drafts of other accounts stay.
            MmkvStore.instance.remove(KEY_SYNC_PROFILE_AND_ORDER_CACHE + UserInfoHelper.getUid())
        }

        @JvmStatic
        fun start(context: Context, targetUserId: String?, chatType: Int, upstream: String?, from: String?): Boolean {
            // start returns false without opening anything when there is no target, when chatType
            // is neither 4 nor 12, or when the account already has a birthday and a gender other
            // than -1. For example, an empty birthday with gender 1 still goes on.
            if (targetUserId == null) {
                return false
            }
            if (chatType != 4 && chatType != 12) {
                return false
            }
            if (!UserInfoHelper.getBirthday().isNullOrEmpty() && UserInfoHelper.getGender() != -1) {
                return false
            }
            // The page opens only after checkLivingCall succeeds. Error code 12001 opens
            // PaymentActivity with upstream, and any other error does nothing.
            LivingRepository.checkLivingCall(targetUserId, chatType, success = {
                val intent = Intent(context, SyncProfileAndOrderActivity::class.java).apply {
                    // These extra keys must match the ones initData reads.
                    putExtra("targetUserId", targetUserId)
                    putExtra("chatType", chatType)
                    putExtra("from", from)
                }
                context.startActivity(intent)
            }, error = {
                if (it.errCode == 12001) {
                    PaymentActivity.start(context, upstream)
                }

            })
            // true means the check was started, not that the page opened.
            return true
        }
    }
}
