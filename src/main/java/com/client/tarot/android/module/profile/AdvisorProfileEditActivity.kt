/*
 * Lets an advisor edit their public profile. Data starts in an AdvisorProfileUpdateBody filled
 * from UserInfoHelper and per-user MMKV text caches, and each input writes its changes straight
 * back into that body. After most changes the save button's background is repainted from
 * isProfileComplete. Most clicks that change data first pass through isEditAllowed, which shows a
 * dialog and stops the edit unless UserInfoHelper reports the data as expired. Tags come from the
 * view model's tag list and are laid into two FlowLayouts, and their selection state lives in the
 * views, on each TagBean and in selectedTagIds. Saving runs validateAndSubmit, which toasts the
 * first missing field, then updateProfile; on success it clears the cached texts and closes the
 * screen.
 */
package com.client.tarot.android.module.profile

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import app.config.PayUrls
import app.model.FilePath
import app.textlimit.MaxLengthWatcher
import app.rx.ClickObservable
import com.client.common.databean.AdvisorProfileUpdateBody
import com.client.common.databean.TagBean
import com.client.common.utils.CommonUtils
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.databean.event.AdvisorModifyDataLimit
import com.client.tarot.android.module.advisor.AdvisorHomePagePreviewActivity
import com.client.tarot.android.module.advisor.widget.AdvisorTagView
import com.client.tarot.android.module.profile.dialog.ProfileAvatarGuidanceDialog
import com.client.tarot.android.module.profile.dialog.ProfileFailToEditDialog
import com.client.tarot.android.module.profile.dialog.ProfileGuidanceDialog
import com.client.tarot.android.module.profile.dialog.ProfileIntroGuideDialog
import com.client.tarot.android.module.profile.dialog.ProfileIntroductionGuideDialog
import com.client.tarot.android.module.profile.dialog.ProfileOnlineTimeGuideDialog
import com.client.tarot.android.module.profile.email.EmailBindActivity
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.utils.AlbumPicker
import com.client.tarot.android.utils.LoginNavigator
import com.client.tarot.android.utils.report.ReportEvents
import com.client.tarot.android.widget.EditInfoView
import com.google.gson.Gson
import com.joooonho.SelectableRoundedImageView
import com.jalbeza.baselibrary.base.activity.BaseVMActivity
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.joinWithSymbol
import com.jalbeza.baselibrary.utils.ext.launchSafely
import com.jalbeza.baselibrary.utils.ext.loadImage
import com.jalbeza.baselibrary.utils.ext.setColorForTargets
import com.jalbeza.baselibrary.utils.ext.showToast
import com.jalbeza.baselibrary.utils.permission.PermissionCallback
import com.jalbeza.baselibrary.utils.permission.PermissionHelper
import com.jalbeza.baselibrary.widget.FlowLayout
import com.jalbeza.baselibrary.widget.actionBar.ActionBarView
import com.jalbeza.local.mmkv.MmkvStore
import com.yanzhenjie.album.AlbumFile
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit

/**
 * Screen state is held in profileBody, onlineTimeMap and selectedTagIds, and the views are looked
 * up by id each time rather than kept in fields.
 */
class AdvisorProfileEditActivity : BaseVMActivity<AdvisorProfileEditViewModel>() {

    /**
     * Half-hour steps from 0:00 to 12:00 inclusive, 25 entries in all. filterTimeOptions trims
     * this list with isTimeRangeValid before showOptionPicker shows it.
     */
    internal val timeOptions = listOf(
        "0:00",
        "0:30",
        "1:00",
        "1:30",
        "2:00",
        "2:30",
        "3:00",
        "3:30",
        "4:00",
        "4:30",
        "5:00",
        "5:30",
        "6:00",
        "6:30",
        "7:00",
        "7:30",
        "8:00",
        "8:30",
        "9:00",
        "9:30",
        "10:00",
        "10:30",
        "11:00",
        "11:30",
        "12:00"
    )
    /**
     * Holds the times under the keys "AM_START", "AM_END", "PM_START" and "PM_END".
     * restoreOnlineTime replaces the whole map, so anything stored here before it runs is lost.
     */
    internal var onlineTimeMap: MutableMap<String, String> = mutableMapOf()
    private val tagCountMap = mutableMapOf<Int, Int>()
    /**
     * Insertion-ordered and free of duplicates, so selecting the same tag twice adds it once.
     * isProfileComplete joins it into profileBody.tagIds. A tag with a null id is stored as an
     * empty string.
     */
    private val selectedTagIds = linkedSetOf<String>()
    private val defaultTagType = 1
    private val toolsTagType = 2

    override fun getViewModelClass(): Class<AdvisorProfileEditViewModel> =
        AdvisorProfileEditViewModel::class.java

    override fun getLayoutId(): Int = R.layout.activity_advisor_profile_edit

    /**
     * The single object the screen edits. The preview gets it as Gson JSON, and submitProfile
     * sends it unchanged to updateProfile.
     */
    internal val profileBody = AdvisorProfileUpdateBody()

    /**
     * Sets up the action bar: back finishes the screen, the right icon reopens the profile
     * guidance, and a title click previews the current edits.
     */
    override fun onActionBarInit(actionBar: ActionBarView?) {

        actionBar?.run {
            setMode(3)
            setRightIcon(R.mipmap.icon_reserve)
            setRightIconSize(24)
            setTitleWithRightIcon(2131689849)
            setBotLineVisibility(View.VISIBLE)
            setRTxtLayoutSize(76.dpToPxApp(), 30.dpToPxApp())
            setOnBarClickListener(object : ActionBarView.DefaultBarClickListener() {
                override fun onLeftClick() {
                    finish()
                }

                override fun onRightIconClick() {
                    val dialog = ProfileGuidanceDialog()
                    dialog.showSafely(getActivity().supportFragmentManager)
                }

                // The preview is built from the unsaved profileBody, so it shows edits that have
                // not been submitted yet.
                override fun onTitleClick() {
                    AdvisorHomePagePreviewActivity.start(getActivity(), Gson().toJson(profileBody))
                    ReportAnalytics.report(ReportEvents.advisorProfilePreview)
                }
            })
            setTitle(R.string.advisor_profile_edit_title.getAppString())
        }
    }

    /**
     * Pairs with the register call in initView. Without it the bus would keep the destroyed
     * activity and go on delivering FilePath and AdvisorModifyDataLimit events to it.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            // A null context starts nothing.
            if (context == null) return
            val intent = Intent(context, AdvisorProfileEditActivity::class.java)
            context?.startActivity(intent)
        }
    }

    /**
     * Copies stored user data into profileBody. For the three long texts, a committed MMKV value
     * stored under the key plus uid takes precedence. Only a missing key (null from getString)
     * falls back to the UserInfoHelper value, so text committed but not yet saved survives
     * reopening the screen.
     */
    override fun initData() {
        profileBody.avatar = UserInfoHelper.getAvatar()
        profileBody.cover = UserInfoHelper.getCover()
        profileBody.birthday = UserInfoHelper.getBirthday()
        profileBody.gender = UserInfoHelper.getGender()
        profileBody.nickname = UserInfoHelper.getNickname()
        profileBody.phone = UserInfoHelper.getPhone()
        profileBody.whatsapp = UserInfoHelper.getWhatsapp()
        profileBody.onlineTime = UserInfoHelper.getOnlineTime()
        profileBody.briefIntroduction =
            MmkvStore.instance.getString("ADVISOR_PROFILE_EDIT_INTRO_CACHE" + UserInfoHelper.getUid(), null)
                ?: UserInfoHelper.getBriefIntroduction()
        profileBody.description =
            MmkvStore.instance.getString("ADVISOR_PROFILE_EDIT_DETAILED_INTRODUCTION_CACHE" + UserInfoHelper.getUid(), null)
                ?: UserInfoHelper.getDescription()
        profileBody.imWords =
            MmkvStore.instance.getString("ADVISOR_PROFILE_EDIT_WORDS_TO_USERS_CACHE" + UserInfoHelper.getUid(), null)
                ?: UserInfoHelper.getImWords()
    }

    override fun initOthers() {
        super.initOthers()
        // The tags are not returned here; they arrive through the getTagList observer in
        // observeLoading.
        viewModel?.loadTags(null)
    }

    /**
     * Wires every input to profileBody, restores stored values into the views and shows the
     * first-visit guidance. It registers on the EventBus, which onDestroy undoes.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        // With no birthday the layout's own placeholder text and color stay in place.
        if (!profileBody.birthday.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_select_birthday_title)?.apply {
                text = profileBody.birthday
                setTextColor(Color.parseColor("#333333"))
            }
        }

        // When an email is already bound, the button label switches to the update text. onResume
        // fills in the address itself.
        if (UserInfoHelper.getEmail().isNullOrEmpty().not()) {
            findViewById<TextView>(R.id.btn_email_bind)?.text =
                R.string.profile_update_email.getAppString()
        }
        // Highlights the stored gender. null or any value other than 0, 1 or 2 matches no branch,
        // so no option is shown as selected.
        selectGender(profileBody.gender)
        // Throttled to one click per 500 ms. The first tap for a uid shows the avatar guidance,
        // whose callback requests the permission; later taps go straight to the permission
        // request.
        ClickObservable.clicksOf(findViewById<ConstraintLayout>(R.id.cl_avatar_edit))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                if (!isEditAllowed()) return@subscribe
                if (MmkvStore.instance.getBoolean(
                        "ADVISOR_PROFILE_AVATAR_GUIDANCE_SHOW_BEFORE" + UserInfoHelper.getUid(),
                        false
                    )
                ) {
                    requestAvatarPermission()
                } else {
                    val dialog =
                        ProfileAvatarGuidanceDialog.newInstance {
                            requestAvatarPermission()
                        }
                    dialog.showSafely(getActivity().supportFragmentManager)
                    // The seen flag is written as soon as the dialog is shown, not when it is
                    // confirmed, so dismissing it still counts as having seen it.
                    MmkvStore.instance.putValue(
                        "ADVISOR_PROFILE_AVATAR_GUIDANCE_SHOW_BEFORE" + UserInfoHelper.getUid(),
                        true
                    )
                }
            }


        ClickObservable.clicksOf(findViewById<ImageView>(R.id.iv_background_set))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                if (!isEditAllowed()) return@subscribe
                requestCoverPermission()
            }

        // This handler does not call isEditAllowed, so the terms page opens even while editing is
        // blocked.
        ClickObservable.clicksOf(findViewById<TextView>(R.id.iv_agreement_content))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                LoginNavigator.openWebPage(
                    this,
                    PayUrls.toAbsoluteUrl("docs/advisor-protocol")
                )

            }

        // One stream carries the three gender views, and each emission is the clicked view. It is
        // compared against fresh lookups: male gives 1, female gives 2, and anything else,
        // including the "other" view, gives 0. All three are reset before the chosen one is
        // highlighted.
        ClickObservable.clicksOf(
            findViewById<TextView>(R.id.tv_gender_male),
            findViewById<TextView>(R.id.tv_gender_female),
            findViewById<TextView>(R.id.tv_gender_other)
        )
            .throttleFirst(0L, TimeUnit.MILLISECONDS)
            .subscribe {
                if (!isEditAllowed()) return@subscribe
                resetGenderViews()
                profileBody.gender = when (it) {
                    findViewById<TextView>(R.id.tv_gender_male) -> {
                        1
                    }
                    findViewById<TextView>(R.id.tv_gender_female) -> {
                        2
                    }
                    else -> {
                        0
                    }
                }
                // gender was assigned just above, so the fallback to 0 is never used here.
                selectGender(profileBody.gender ?: 0)
                updateSaveButton()
            }

        findViewById<SelectableRoundedImageView>(R.id.iv_avatar)?.run {
            loadImage(
                CommonUtils.getImageUrl(
                    profileBody.avatar
                )
            )
        }

        findViewById<ImageView>(R.id.iv_background)?.run {
            loadImage(CommonUtils.getImageUrl(profileBody.cover))
        }


        // The watcher caps the name at 20 characters, updates the counter view and writes each
        // change into nickname. It is attached before setText, so it receives the initial text as
        // well.
        findViewById<EditText>(R.id.et_name)?.run {
            addTextChangedListener(
                MaxLengthWatcher(
                    this,
                    20,
                    this@AdvisorProfileEditActivity.findViewById<TextView>(R.id.tv_name_count),
                    onTextChanged = { text ->
                        profileBody.nickname = text
                        updateSaveButton()
                    })
            )
        }
        findViewById<EditText>(R.id.et_name)?.setText(profileBody.nickname)
        // The result is ignored. Focusing the field only shows the blocked-edit dialog when
        // editing is not allowed; it does not stop typing.
        findViewById<EditText>(R.id.et_name)?.setOnFocusChangeListener { _, b ->
            if (b) {
                isEditAllowed()
            }
        }

        // Int.MAX_VALUE with no counter view means the phone number has no effective length cap.
        // Neither phone nor WhatsApp is part of isProfileComplete or validateAndSubmit.
        findViewById<EditText>(R.id.et_phone)?.run {
            addTextChangedListener(
                MaxLengthWatcher(
                    this,
                    Int.MAX_VALUE,
                    null,
                    onTextChanged = { text -> profileBody.phone = text })
            )
        }

        // The text is set only when there is a value, so an empty number leaves the hint visible.
        if (!profileBody.phone.isNullOrEmpty()) {
            findViewById<EditText>(R.id.et_phone)?.setText(profileBody.phone)
        }

        findViewById<EditText>(R.id.et_whatsapp)?.run {
            addTextChangedListener(
                MaxLengthWatcher(
                    this,
                    Int.MAX_VALUE,
                    null,
                    onTextChanged = { text -> profileBody.whatsapp = text })
            )
        }

        if (!profileBody.whatsapp.isNullOrEmpty()) {
            findViewById<EditText>(R.id.et_whatsapp)?.setText(profileBody.whatsapp)
        }

        // The short intro allows 0–50 characters. The draft key has no uid suffix, while
        // clearDraftCaches removes the committed value under the key plus uid. onOpenDetail
        // ignores its min argument and passes 0.
        findViewById<EditInfoView>(R.id.view_edit_info_intro)?.configure(
            title = R.string.advisor_profile_edit_intro.getAppString(),
            initialText = profileBody.briefIntroduction,
            hint = R.string.advisor_profile_edit_intro_hint.getAppString(),
            minLength = 0,
            maxLength = 50,
            draftKey = "ADVISOR_PROFILE_EDIT_INTRO_DRAFT_CACHE",
            committedKey = "ADVISOR_PROFILE_EDIT_INTRO_CACHE",
            onCommitted = {
                profileBody.briefIntroduction = it
                updateSaveButton()
            },
            onOpenDetail = { title, text, _, max, hint ->
                if (!isEditAllowed()) return@configure
                if (MmkvStore.instance.getBoolean(
                        "ADVISOR_PROFILE_INTRO_GUIDANCE_SHOW_BEFORE" + UserInfoHelper.getUid(),
                        false
                    )
                ) {
                    // Once the intro guidance has been seen for this uid, the full-screen editor
                    // opens directly with the same draft key.
                    InfoEditDetailActivity.start(
                        context = this,
                        title = title,
                        initialText = text,
                        minLength = 0,
                        maxLength = max,
                        hint = hint,
                        draftKey = "ADVISOR_PROFILE_EDIT_INTRO_DRAFT_CACHE"
                    )
                } else {
                    // The first time, the editor opens only from the dialog's callback, and the
                    // seen flag is set right after the dialog is shown.
                    val dialog =
                        ProfileIntroGuideDialog.newInstance {
                            InfoEditDetailActivity.start(
                                context = this,
                                title = title,
                                initialText = text,
                                minLength = 0,
                                maxLength = max,
                                hint = hint,
                                draftKey = "ADVISOR_PROFILE_EDIT_INTRO_DRAFT_CACHE"
                            )
                        }
                    dialog.showSafely(getActivity().supportFragmentManager)
                    MmkvStore.instance.putValue(
                        "ADVISOR_PROFILE_INTRO_GUIDANCE_SHOW_BEFORE" + UserInfoHelper.getUid(),
                        true
                    )
                }
            }
        )

        // The info icon shows the same guide with an empty callback, so it opens no editor and
        // does not set the seen flag.
        ClickObservable.clicksOf(findViewById<ImageView>(R.id.tv_intro_title_introduction))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                val dialog =
                    ProfileIntroGuideDialog.newInstance {
                    }
                dialog.showSafely(getActivity().supportFragmentManager)
            }

        ClickObservable.clicksOf(
            findViewById<TextView>(R.id.tv_select_birthday_title),
            findViewById<ImageView>(R.id.iv_select_birthday_pulldown)
        ).throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                // The picker starts from UserInfoHelper's stored birthday, not
                // profileBody.birthday, so reopening it after a choice starts again from the saved
                // date. The result updates profileBody, the label and its color.
                if (!isEditAllowed()) return@subscribe
                AppUtils.showBirthdayPicker(
                    birthday = UserInfoHelper.getBirthday(),
                    activity = this@AdvisorProfileEditActivity,
                    block = { _, birthday ->
                        profileBody.birthday = birthday
                        findViewById<TextView>(R.id.tv_select_birthday_title)?.apply {
                            text = birthday
                            setTextColor(Color.parseColor("#333333"))
                        }
                        updateSaveButton()
                    }
                )
            }

        // Neither view writes to profileBody. Binding happens in EmailBindActivity, and onResume
        // then reloads the address into tv_email.
        ClickObservable.clicksOf(
            findViewById<TextView>(R.id.tv_email),
            findViewById<TextView>(R.id.btn_email_bind)
        )
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                if (!isEditAllowed()) return@subscribe
                EmailBindActivity.start(this)
            }

        // Like the intro info icon, this shows the guide with an empty callback and leaves the
        // seen flag alone.
        ClickObservable.clicksOf(findViewById<ImageView>(R.id.tv_detailed_introduction_title_introduction))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                val dialog =
                    ProfileIntroductionGuideDialog.newInstance {
                    }
                dialog.showSafely(getActivity().supportFragmentManager)
            }

        ClickObservable.clicksOf(findViewById<ImageView>(R.id.tv_online_time_title_introduction))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                val dialog = ProfileOnlineTimeGuideDialog()
                dialog.showSafely(getActivity().supportFragmentManager)
            }

        // The detailed introduction needs 1000–3000 characters, and unlike the short intro it
        // passes the min through to the detail editor.
        findViewById<EditInfoView>(R.id.view_edit_info_introduction)?.configure(
            title = R.string.advisor_profile_edit_detailed_introduction.getAppString(),
            initialText = profileBody.description,
            hint = R.string.advisor_profile_edit_detailed_introduction_hint.getAppString(),
            minLength = 1000,
            maxLength = 3000,
            draftKey = "ADVISOR_PROFILE_EDIT_DETAILED_INTRODUCTION_DRAFT_CACHE",
            committedKey = "ADVISOR_PROFILE_EDIT_DETAILED_INTRODUCTION_CACHE",
            onCommitted = {
                profileBody.description = it
                updateSaveButton()
            },
            onOpenDetail = { title, text, min, max, hint ->
                if (!isEditAllowed()) return@configure
                if (MmkvStore.instance.getBoolean(
                        "ADVISOR_PROFILE_INTRODUCTION_GUIDANCE_SHOW_BEFORE" + UserInfoHelper.getUid(),
                        false
                    )
                ) {
                    InfoEditDetailActivity.start(
                        context = this,
                        title = title,
                        initialText = text,
                        minLength = min,
                        maxLength = max,
                        hint = hint,
                        draftKey = "ADVISOR_PROFILE_EDIT_DETAILED_INTRODUCTION_DRAFT_CACHE"
                    )
                } else {
                    val dialog =
                        ProfileIntroductionGuideDialog.newInstance {
                            InfoEditDetailActivity.start(
                                context = this,
                                title = title,
                                initialText = text,
                                minLength = min,
                                maxLength = max,
                                hint = hint,
                                draftKey = "ADVISOR_PROFILE_EDIT_DETAILED_INTRODUCTION_DRAFT_CACHE"
                            )
                        }
                    dialog.showSafely(getActivity().supportFragmentManager)
                    MmkvStore.instance.putValue(
                        "ADVISOR_PROFILE_INTRODUCTION_GUIDANCE_SHOW_BEFORE" + UserInfoHelper.getUid(),
                        true
                    )
                }
            }
        )

        // "Words to users" allows 0–300 characters and has no onOpenDetail handler. It is not
        // required by isProfileComplete or validateAndSubmit.
        findViewById<EditInfoView>(R.id.view_edit_words_to_users)?.configure(
            title = R.string.advisor_profile_edit_words_to_users.getAppString(),
            initialText = profileBody.imWords,
            hint = R.string.advisor_profile_edit_words_to_users_hint.getAppString(),
            minLength = 0,
            maxLength = 300,
            draftKey = "ADVISOR_PROFILE_EDIT_WORDS_TO_USERS_DRAFT_CACHE",
            committedKey = "ADVISOR_PROFILE_EDIT_WORDS_TO_USERS_CACHE",
            onCommitted = {
                profileBody.imWords = it
                updateSaveButton()
            }
        )

        // Ticking or unticking the terms box only repaints the save button; validateAndSubmit
        // reads its state again on save.
        findViewById<CheckBox>(R.id.checkbox_agreement)?.setOnCheckedChangeListener { _, _ ->
            updateSaveButton()
        }

        // The terms text is appended after a space, and indexOf finds its first occurrence. If the
        // description string also contained the terms text, the underline would land on that
        // earlier copy.
        val agreementText =
            R.string.advisor_profile_edit_agreement_desc.getAppString() + " " + R.string.advisor_profile_edit_agreement_terms.getAppString()
        val termsString = R.string.advisor_profile_edit_agreement_terms.getAppString()
        val termsIndex = agreementText.indexOf(termsString)
        val spannable = SpannableStringBuilder(agreementText).apply {
            setSpan(
                UnderlineSpan(),
                termsIndex,
                termsIndex + termsString.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        findViewById<TextView>(R.id.iv_agreement_content)?.text = spannable

        // restoreOnlineTime runs before bindTimeClicks, so onlineTimeMap is filled before any time
        // field can be clicked.
        markRequiredTitles()
        restoreOnlineTime()
        bindTimeClicks()
        bindSaveButton()

        // The profile guidance opens automatically once per uid. After that it opens only from the
        // action bar's right icon.
        if (MmkvStore.instance.getBoolean(
                "ADVISOR_PROFILE_PROFILE_GUIDANCE_SHOW_BEFORE" + UserInfoHelper.getUid(),
                false
            ).not()
        ) {
            val dialog = ProfileGuidanceDialog()
            dialog.showSafely(getActivity().supportFragmentManager)
            MmkvStore.instance.putValue(
                "ADVISOR_PROFILE_PROFILE_GUIDANCE_SHOW_BEFORE" + UserInfoHelper.getUid(),
                true
            )
        }
    }

    /**
     * Each emission of the tag list appends views to the layouts without removing earlier
     * children. Type 1 goes to the content layout, type 2 to the tools layout, and other types are
     * skipped.
     */
    override fun observeLoading() {
        super.observeLoading()
        viewModel.getTagList().observe(this) { tagLists ->
            tagLists?.forEach { tagListBean ->
                when (tagListBean.type) {
                    1 -> {
                        tagListBean.list?.forEach { tagBean ->
                            addTagView(
                                findViewById<FlowLayout>(R.id.tv_content_tags_flowlayout),
                                tagBean,
                                tagListBean.type
                            )
                        }
                    }

                    2 -> {
                        tagListBean.list?.forEach { tagBean ->
                            addTagView(
                                findViewById<FlowLayout>(R.id.tv_tools_tags_flowlayout),
                                tagBean,
                                tagListBean.type
                            )
                        }
                    }
                }
            }
            // Runs after all tags are added, because tags preselected from UserInfoHelper can be
            // what makes the profile complete.
            updateSaveButton()
        }
    }

    /**
     * A FilePath posted on the bus is uploaded and, on success, becomes the avatar, exactly as in
     * uploadAvatarFiles.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(filePath: FilePath) {
        viewModel.uploadFile(filePath.path) {
            profileBody.avatar = it
            findViewById<SelectableRoundedImageView>(R.id.iv_avatar)?.run {
                loadImage(it)
            }
            updateSaveButton()
        }
    }

    /**
     * Runs on every resume, so an email bound in EmailBindActivity shows up on return. The text is
     * grey when empty and dark otherwise.
     */
    override fun onResume() {
        super.onResume()
        findViewById<TextView>(R.id.tv_email)?.text = UserInfoHelper.getEmail()
        if (UserInfoHelper.getEmail().isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_email)?.setTextColor(Color.parseColor("#999999"))
        } else {
            findViewById<TextView>(R.id.tv_email)?.setTextColor(Color.parseColor("#333333"))
        }
    }

    /**
     * Shows the blocked-edit dialog for a limit event from the bus, with that event's day count
     * instead of UserInfoHelper's.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(limit: AdvisorModifyDataLimit) {
        val dialog = ProfileFailToEditDialog.newInstance(limit.days)
        dialog.showSafely(getActivity().supportFragmentManager)
    }

    /**
     * Both the older storage permissions and READ_MEDIA_IMAGES are requested so one call covers
     * old and new Android versions. The picker opens only from the callback's execute, and
     * AlbumResultHandler receives its result.
     */
    internal fun requestAvatarPermission() {
        PermissionHelper.instance.requestPermissions(
            this,
            arrayOf(
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.READ_MEDIA_IMAGES"
            ),
            object : PermissionCallback() {
                override fun execute() {
                    AlbumPicker.pickSingleImage(getActivity(), true, AlbumResultHandler(this@AdvisorProfileEditActivity))
                }
            })
    }

    /**
     * The cover picker allows several images, but uploadCover uses only the first.
     */
    private fun requestCoverPermission() {
        PermissionHelper.instance.requestPermissions(
            this,
            arrayOf(
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.READ_MEDIA_IMAGES"
            ),
            object : PermissionCallback() {
                override fun execute() {
                    AlbumPicker.pickMultipleImages(getActivity(), block = { uploadCover(it) })
                }
            })
    }

    /** Uploads the first picked image (AlbumResultHandler's picks) and uses it as the avatar, as a cropped pick does. */
    internal fun uploadAvatarFiles(files: ArrayList<AlbumFile>?) {
        viewModel.uploadFile(files?.firstOrNull()?.path) {
            profileBody.avatar = it
            findViewById<SelectableRoundedImageView>(R.id.iv_avatar)?.run {
                loadImage(it)
            }
            updateSaveButton()
        }
    }

    // Uploads the first picked image and uses it as the profile cover.
    private fun uploadCover(files: ArrayList<AlbumFile>?) {
        // Unlike the avatar upload, this one runs inside launchSafely with an empty second lambda.
        launchSafely({
            viewModel.uploadFile(files?.firstOrNull()?.path) {
                profileBody.cover = it
                findViewById<ImageView>(R.id.iv_background)?.run {
                    loadImage(it)
                }
                updateSaveButton()
            }
        }, { })
    }

    /**
     * Only sets the chosen view's icon and color and writes the value back into
     * profileBody.gender. Clearing the other two is up to resetGenderViews, which the click
     * handler calls first.
     */
    private fun selectGender(gender: Int?) {
        when (gender) {
            0 -> {
                profileBody.gender = 0
                findViewById<TextView>(R.id.tv_gender_other).setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    resources.getDrawable(R.mipmap.ic_gender_other_selected),
                    null,
                    null
                )
                findViewById<TextView>(R.id.tv_gender_other)?.setTextColor(Color.parseColor("#FF333333"))
            }

            1 -> {
                profileBody.gender = 1
                findViewById<TextView>(R.id.tv_gender_male).setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    resources.getDrawable(R.mipmap.ic_gender_male_selected),
                    null,
                    null
                )
                findViewById<TextView>(R.id.tv_gender_male)?.setTextColor(Color.parseColor("#FF333333"))
            }

            2 -> {
                profileBody.gender = 2
                findViewById<TextView>(R.id.tv_gender_female).setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    resources.getDrawable(R.mipmap.ic_gendder_female_selected),
                    null,
                    null
                )
                findViewById<TextView>(R.id.tv_gender_female)?.setTextColor(Color.parseColor("#FF333333"))
            }
        }
    }

    /**
     * Builds one tag chip and adds it to the given layout. On click it flips the TagBean's
     * selected flag, keeping the view and selectedTagIds in step. Example: with 3 chips already
     * selected in the content layout, a fourth shows a toast and stays unselected, while the tools
     * layout keeps its own count of 3.
     */
    private fun addTagView(
        tagFlowLayout: FlowLayout?,
        tagBean: TagBean?,
        type: Int?
    ) {
        val tagView = AdvisorTagView(this)
        tagView.setOnClickListener {
            if (!isEditAllowed()) return@setOnClickListener
            // A null tagBean or a null selected flag gives false, so the click takes the deselect
            // branch and sets selected to false. The next click then selects it.
            val newSelectedState = tagBean?.selected?.not() ?: false
            if (newSelectedState) {
                if (countSelectedTags(tagFlowLayout) < 3) {
                    tagView.select()
                    tagBean?.selected = true
                    selectedTagIds.add(tagBean?.id?.toString() ?: "")
                } else {
                    "you can only choose 3 of each".showToast()
                }
            } else {
                tagView.deselect()
                tagBean?.selected = false
                selectedTagIds.remove(tagBean?.id?.toString() ?: "")
            }
            updateSaveButton()
        }

        // Tags the user already has are selected before the chip is added to the layout, so
        // countSelectedTags sees them from the start.
        if (UserInfoHelper.containsTag(tagBean?.id)){
            tagView.select()
            tagBean?.selected = true
            selectedTagIds.add(tagBean?.id?.toString() ?: "")
        }
        tagView.setTagInfo(tagBean?.name, type)

        val layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            rightMargin = 8.dpToPxApp()
            bottomMargin = 8.dpToPxApp()
        }
        tagView.layoutParams = layoutParams
        tagFlowLayout?.addView(tagView)
    }

    /**
     * Counts selected chips in the one layout, not entries in selectedTagIds, which is why the
     * limit of 3 applies per group.
     */
    private fun countSelectedTags(tagFlowLayout: FlowLayout?): Int {
        var selectedCount = 0
        tagFlowLayout?.children?.forEach { child ->
            if (child is AdvisorTagView && child.isTagSelected()) {
                selectedCount++
            }
        }
        return selectedCount
    }

    // Shows the "cannot edit" dialog when the profile may not be modified right now.
    private fun isEditAllowed(): Boolean {
        if (!UserInfoHelper.isDataExpired()) {
            val dialog =
                ProfileFailToEditDialog.newInstance(UserInfoHelper.getDaysUntilExpiry())
            dialog.showSafely(getActivity().supportFragmentManager)
            return false
        }
        return true
    }

    /**
     * Each of the four time fields gets an OnlineTimeGuidanceAction with the opposite end of the
     * same half-day as its partner key and view. The flag is true for the two end fields and false
     * for the two start fields, and the clicked view is passed into the action.
     */
    private fun bindTimeClicks() {
        val amStart = findViewById<TextView>(R.id.tv_online_time_am_start_time)
        val amEnd = findViewById<TextView>(R.id.tv_online_time_am_end_time)
        val pmStart = findViewById<TextView>(R.id.tv_online_time_pm_start_time)
        val pmEnd = findViewById<TextView>(R.id.tv_online_time_pm_end_time)
        listOf(
            amStart to OnlineTimeGuidanceAction(false, this, "AM_END", amEnd, "AM_START", amStart),
            amEnd to OnlineTimeGuidanceAction(true, this, "AM_START", amStart, "AM_END", amEnd),
            pmStart to OnlineTimeGuidanceAction(false, this, "PM_END", pmEnd, "PM_START", pmStart),
            pmEnd to OnlineTimeGuidanceAction(true, this, "PM_START", pmStart, "PM_END", pmEnd)
        ).forEach { (field, action) ->
            ClickObservable.clicksOf(field)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe {
                    if (!isEditAllowed()) return@subscribe
                    action(it)
                }
        }
    }

    /**
     * Rebuilds onlineTimeMap from profileBody.onlineTime. A field is filled only when its value is
     * non-empty and is not the literal "null" string, so either case keeps the layout's
     * placeholder.
     */
    private fun restoreOnlineTime() {
        onlineTimeMap = AppUtils.parseOnlineTime(profileBody.onlineTime).toMutableMap()
        if (!onlineTimeMap["AM_START"].isNullOrEmpty() && onlineTimeMap["AM_START"] != "null") {
            findViewById<TextView>(R.id.tv_online_time_am_start_time)?.text =
                onlineTimeMap["AM_START"]
        }
        if (!onlineTimeMap["AM_END"].isNullOrEmpty() && onlineTimeMap["AM_END"] != "null") {
            findViewById<TextView>(R.id.tv_online_time_am_end_time)?.text =
                onlineTimeMap["AM_END"]
        }
        if (!onlineTimeMap["PM_START"].isNullOrEmpty() && onlineTimeMap["PM_START"] != "null") {
            findViewById<TextView>(R.id.tv_online_time_pm_start_time)?.text =
                onlineTimeMap["PM_START"]
        }
        if (!onlineTimeMap["PM_END"].isNullOrEmpty() && onlineTimeMap["PM_END"] != "null") {
            findViewById<TextView>(R.id.tv_online_time_pm_end_time)?.text =
                onlineTimeMap["PM_END"]
        }
    }

    /**
     * Clicks work whatever background setSaveButtonEnabled chose. validateAndSubmit decides
     * whether anything is sent.
     */
    private fun bindSaveButton() {
        ClickObservable.clicksOf(findViewById<TextView>(R.id.tv_save))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                validateAndSubmit {
                    submitProfile()
                }
            }
    }

    private fun bindTimePicker(
        triggerView: TextView?,
        relatedEndView: TextView?,
        startKey: String,
        endKey: String,
        selectEnd: Boolean
    ) {
        ClickObservable.clicksOf(triggerView)
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                if (!isEditAllowed()) return@subscribe
                val current = if (selectEnd) {
                    findViewById<TextView>(
                        when (startKey) {
                            "AM_START" -> R.id.tv_online_time_am_end_time
                            "PM_START" -> R.id.tv_online_time_pm_end_time
                            "AM_END" -> R.id.tv_online_time_am_start_time
                            else -> R.id.tv_online_time_pm_start_time
                        }
                    )?.text?.toString()
                } else {
                    triggerView?.text?.toString()
                }
                val minTime = if (!selectEnd) {
                    when (endKey) {
                        "AM_END" -> findViewById<TextView>(R.id.tv_online_time_am_end_time)?.text?.toString()
                        "AM_START" -> findViewById<TextView>(R.id.tv_online_time_am_start_time)?.text?.toString()
                        "PM_END" -> findViewById<TextView>(R.id.tv_online_time_pm_end_time)?.text?.toString()
                        else -> findViewById<TextView>(R.id.tv_online_time_pm_start_time)?.text?.toString()
                    }
                } else null
                val options = filterTimeOptions(timeOptions, minTime)
                showOptionPicker(options) { selected ->
                    onlineTimeMap[startKey] = selected
                    triggerView?.text = selected
                    if (!selectEnd && onlineTimeMap[endKey] == selected) {
                        when (startKey) {
                            "AM_START" -> findViewById<TextView>(R.id.tv_online_time_am_end_time)?.text =
                                ""

                            "PM_START" -> findViewById<TextView>(R.id.tv_online_time_pm_end_time)?.text =
                                ""
                        }
                        onlineTimeMap.remove(endKey)
                    }
                    relatedEndView?.run {
                        val reset = onlineTimeMap[endKey]?.let { isTimeRangeValid(selected, it) }
                            ?.not() ?: false
                        if (reset) {
                            text =
                                if (!isEnabled) {
                                    getString(R.string.pick_time)
                                } else {
                                    ""
                                }
                            onlineTimeMap.remove(endKey)
                        }
                    }
                }
            }
    }

    // True when end is later than start; a missing start accepts any end.
    internal fun isTimeRangeValid(start: String?, end: String?): Boolean {
        if (start == null) return true
        try {
            val startParts = start.split(":")
            val endParts = end.orEmpty().split(":")
            if (startParts.size < 2 || endParts.size < 2) return false
            val startHour = startParts[0].toInt()
            val startMinute = startParts[1].toInt()
            val endHour = endParts[0].toInt()
            val endMinute = endParts[1].toInt()
            if (endHour > startHour) return true
            return endHour == startHour && endMinute > startMinute
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * A null start time keeps all options. With "11:30", only "12:00" is kept, and with "12:00"
     * the list is empty.
     */
    internal fun filterTimeOptions(options: List<String>, startTime: String?): List<String> =
        options.filter { isTimeRangeValid(startTime, it) }

    /**
     * options1 is the index of the chosen row in the same list that setPicker received, so the
     * callback gets the exact string shown. The decor view is this activity's content root, so the
     * picker overlays this screen.
     */
    internal fun showOptionPicker(options: List<String>, onSelected: (String) -> Unit) {
        val pickerView: OptionsPickerView<String> =
            OptionsPickerBuilder(
                this
            ) { options1, _, _, _ ->
                onSelected(options[options1])
            }.setDecorView(
                getActivity().findViewById<ViewGroup>(android.R.id.content)
            ).setCancelText(
                R.string.common_cancel.getAppString()
            ).setSubmitText(
                R.string.common_confirm.getAppString()
            ).setTitleBgColor(
                Color.parseColor("#FFFFFF")
            ).setCancelColor(
                Color.parseColor("#CCCCCC")
            ).setSubmitColor(
                Color.parseColor("#111111")
            ).setBgColor(
                Color.parseColor("#FFFFFF")
            ).setTextColorCenter(
                Color.parseColor("#333333")
            ).setTextColorOut(
                Color.parseColor("#999999")
            ).setOutSideColor(
                Color.parseColor("#1A000000")
            ).build()
        pickerView.setPicker(options)
        pickerView.show()
    }

    /**
     * The checks run in the order shown. The first one that fails shows its toast and returns
     * before onValid, so only one missing field is reported per tap.
     */
    private fun validateAndSubmit(onValid: () -> Unit) {
        when {
            profileBody.cover.isNullOrEmpty() -> {
                ("Please add" + " Background image!").showToast()
                return
            }

            profileBody.nickname.isNullOrEmpty() -> {
                ("Please add" + " Name.").showToast()
                return
            }

            profileBody.birthday.isNullOrEmpty() -> {
                ("Please add" + " DOB.").showToast()
                return
            }

            // A gender of -1 counts as missing here just like null, while isProfileComplete checks
            // only for null.
            profileBody.gender == null || profileBody.gender == -1 -> {
                ("Please add" + " Gender.").showToast()
                return
            }

            // Email is read from the TextView, not from profileBody. onResume refills that view
            // from UserInfoHelper.getEmail(), so an address bound in EmailBindActivity counts once this
            // screen resumes.
            findViewById<TextView>(R.id.tv_email).text.toString().isEmpty() -> {
                ("Please add" + " Email.").showToast()
                return
            }

            profileBody.briefIntroduction.isNullOrEmpty() -> {
                ("Please add" + " Intro.").showToast()
                return
            }

            // The hashtag check looks at chip view state in both layouts, so each group needs at
            // least one selected chip.
            !hasSelectedTagInEachGroup(
                listOf(
                    findViewById<FlowLayout>(
                        R.id.tv_content_tags_flowlayout
                    ),
                    findViewById<FlowLayout>(R.id.tv_tools_tags_flowlayout)
                )
            ) -> {
                ("Please add" + " Hashtag.").showToast()
                return
            }

            profileBody.description.isNullOrEmpty() -> {
                ("Please add" + " Detailed introduction.").showToast()
                return
            }

            // Comparing against true also treats a checkbox that cannot be found as not agreed.
            findViewById<CheckBox>(R.id.checkbox_agreement)?.isChecked != true -> {
                "Please agree Terms!".showToast()
                return
            }
        }
        onValid()
    }

    /**
     * Only the success callback refreshes the user info, clears the cached texts and finishes.
     * Otherwise the screen stays open with profileBody intact.
     */
    internal fun submitProfile() {
        viewModel.updateProfile(profileBody) {
            R.string.mine_profile_saved.getAppString().showToast()
            UserInfoHelper.refreshUserInfo()
            // Clearing after a successful save means the next visit loads server values in
            // initData instead of the old committed texts.
            clearDraftCaches()
            finish()
        }
    }

    /**
     * Called after almost every change, and it also refreshes profileBody.tagIds through
     * isProfileComplete.
     */
    internal fun updateSaveButton() {
        setSaveButtonEnabled(isProfileComplete())
    }

    /**
     * Only the background changes; the view stays clickable in both states.
     */
    private fun setSaveButtonEnabled(enable: Boolean) {
        if (enable) {
            findViewById<TextView>(R.id.tv_save)?.setBackgroundResource(2131230914)
        } else {
            findViewById<TextView>(R.id.tv_save)?.setBackgroundResource(2131230997)
        }
    }

    /**
     * Writes tagIds as a side effect before checking, which keeps tagIds current for submitProfile
     * as long as a tag toggle has run updateSaveButton. Unlike validateAndSubmit, it requires the
     * avatar and ignores email and imWords.
     */
    private fun isProfileComplete(): Boolean {
        profileBody.tagIds = selectedTagIds.toList().joinWithSymbol(",")
        return findViewById<CheckBox>(R.id.checkbox_agreement)?.isChecked == true &&
                profileBody.run {
                    avatar.isNullOrEmpty().not() &&
                            nickname.isNullOrEmpty().not() &&
                            birthday.isNullOrEmpty().not() &&
                            briefIntroduction.isNullOrEmpty().not() &&
                            cover.isNullOrEmpty().not() &&
                            description.isNullOrEmpty().not() &&
                            gender != null
                } &&
                hasSelectedTagInEachGroup(
                    listOf(
                        findViewById<FlowLayout>(R.id.tv_content_tags_flowlayout),
                        findViewById<FlowLayout>(R.id.tv_tools_tags_flowlayout)
                    )
                )
    }

    // True when every given tag group has at least one selected tag.
    private fun hasSelectedTagInEachGroup(tagLayouts: List<FlowLayout?>?): Boolean {
        var groupsWithSelection = 0
        tagLayouts?.forEach { layout ->
            var hasSelection = false
            layout?.children?.forEach { child ->
                if (child is AdvisorTagView && child.isTagSelected()) {
                    hasSelection = true
                }
            }
            if (hasSelection) {
                groupsWithSelection++
            }
        }
        return tagLayouts != null && groupsWithSelection == tagLayouts.size
    }

    /**
     * Puts all three gender options back to their grey, unselected icons so only the one
     * selectGender then marks looks chosen.
     */
    private fun resetGenderViews() {
        val normalTextColor = Color.parseColor("#999999")
        findViewById<TextView>(R.id.tv_gender_male)?.run {
            setTextColor(normalTextColor)
            setCompoundDrawablesWithIntrinsicBounds(
                null,
                resources.getDrawable(R.mipmap.ic_gender_male_unselected),
                null,
                null
            )
        }
        findViewById<TextView>(R.id.tv_gender_female)?.run {
            setTextColor(normalTextColor)
            setCompoundDrawablesWithIntrinsicBounds(
                null,
                resources.getDrawable(R.mipmap.ic_gender_female_unselected),
                null,
                null
            )
        }
        findViewById<TextView>(R.id.tv_gender_other)?.run {
            setTextColor(normalTextColor)
            setCompoundDrawablesWithIntrinsicBounds(
                null,
                resources.getDrawable(R.mipmap.ic_gender_other_unselected),
                null,
                null
            )
        }
    }

    /**
     * The committed texts are keyed per uid, while the three draft keys are global, matching the
     * keys used when the EditInfoViews are configured.
     */
    private fun clearDraftCaches() {
        MmkvStore.instance.remove("ADVISOR_PROFILE_EDIT_INTRO_CACHE" + UserInfoHelper.getUid())
        MmkvStore.instance.remove("ADVISOR_PROFILE_EDIT_DETAILED_INTRODUCTION_CACHE" + UserInfoHelper.getUid())
        MmkvStore.instance.remove("ADVISOR_PROFILE_EDIT_WORDS_TO_USERS_CACHE" + UserInfoHelper.getUid())
        MmkvStore.instance.remove("ADVISOR_PROFILE_EDIT_INTRO_DRAFT_CACHE")
        MmkvStore.instance.remove("ADVISOR_PROFILE_EDIT_DETAILED_INTRODUCTION_DRAFT_CACHE")
        MmkvStore.instance.remove("ADVISOR_PROFILE_EDIT_WORDS_TO_USERS_DRAFT_CACHE")
    }

    /**
     * Appends a colored asterisk to the titles of the fields this screen treats as required.
     */
    private fun markRequiredTitles() {
        markRequiredFields(
            listOf(
                findViewById<TextView>(R.id.tv_name_title),
                findViewById<TextView>(R.id.tv_birthday_title),
                findViewById<TextView>(R.id.tv_gender_title),
                findViewById<TextView>(R.id.tv_email_title),
                findViewById<TextView>(R.id.tv_intro_title),
                findViewById<TextView>(R.id.tv_hashtag_title),
                findViewById<TextView>(R.id.tv_detailed_introduction_title)
            )
        )
    }

    /**
     * Reads the current text each time, so a second call on the same views would add a second
     * asterisk. setColorForTargets colors the "*" with color_ff8fbc.
     */
    private fun markRequiredFields(textViews: List<TextView?>?) {
        textViews?.forEach { textView ->
            val text = textView?.text.toString()
            val spannable = SpannableStringBuilder("${text}*")
            val highlightColor = Color.parseColor("#FFD14E8A")
            spannable.setColorForTargets(listOf("*"), R.color.color_ff8fbc)
            textView?.text = spannable
        }
    }
}
