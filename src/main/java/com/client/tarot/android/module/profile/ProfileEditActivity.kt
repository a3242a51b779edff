/*
 * Shows the signed-in user's profile for editing (avatar, nickname, gender, birthday) along with
 * an email-binding entry and a user ID that can be copied. initView fills profileBody from
 * UserInfoHelper, sets up the views and wires throttled click streams, and each edit writes into
 * profileBody. Nothing is sent until the action bar's right text is tapped, which passes
 * profileBody to the view model. EventBus delivers avatar, file-path and diamond-balance events,
 * so registering in initView and unregistering in onDestroy bracket those handlers. onResume
 * re-reads the email so a value changed while the screen was hidden shows on return.
 */
package com.client.tarot.android.module.profile

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import util.JsonExtUtil
import app.model.Avatar
import app.model.DiamondBalance
import app.model.FilePath
import app.rx.ClickObservable
import app.textlimit.MaxLengthWatcher
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.client.common.databean.ProfileUpdateBody
import com.client.common.utils.CommonUtils
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.command.CommandDispatcher
import com.client.tarot.android.module.profile.email.EmailBindActivity
import com.client.tarot.android.module.tarot.dialog.BindEmailFreeVouchersDialog
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.utils.report.ReportEvents
import com.joooonho.SelectableRoundedImageView
import com.jalbeza.baselibrary.base.activity.BaseVMActivity
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.loadImage
import com.jalbeza.baselibrary.utils.ext.showAppToast
import com.jalbeza.baselibrary.utils.ext.showToast
import com.jalbeza.baselibrary.widget.actionBar.ActionBarView
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class ProfileEditActivity : BaseVMActivity<ProfileEditViewModel>() {
    private val pageMode = 1

    override fun getViewModelClass(): Class<ProfileEditViewModel> =
        ProfileEditViewModel::class.java
    override fun getLayoutId(): Int =
        2131558474
    /**
     * Collects the edits sent on save. It is seeded from UserInfoHelper in initView, so fields the
     * user never touches go out with their stored values.
     */
    private val profileBody = ProfileUpdateBody()

    override fun initView() {
        // Registers before any click can open the avatar page, so Avatar and FilePath events
        // posted afterwards reach this instance.
        EventBus.getDefault().register(this)
        profileBody.avatar = UserInfoHelper.getAvatar()
        profileBody.birthday = UserInfoHelper.getBirthday()
        profileBody.gender = UserInfoHelper.getGender()
        profileBody.nickname = UserInfoHelper.getNickname()
        // The label switches to dark text only when a non-empty birthday is stored; otherwise the
        // layout's own text and color stay.
        if (UserInfoHelper.getBirthday()?.isNotEmpty() == true) {
            findViewById<TextView>(R.id.tv_select_birthday_title)?.text =
                UserInfoHelper.getBirthday()
            findViewById<TextView>(R.id.tv_select_birthday_title)?.setTextColor(Color.parseColor("#333333"))
        }
        // With an email stored, the change button shows and the bind frame hides. Without one, the
        // bind frame shows, and whether the crystal bonus entry or the plain bind entry appears
        // depends on isBindingEmailBenefitObtained.
        if (UserInfoHelper.getEmail()?.isNotEmpty() == true) {
            findViewById<TextView>(R.id.tv_btn_change)?.text =
                2131886366.getAppString()
            findViewById<TextView>(R.id.tv_email_bind).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.fl_bind_email).visibility = View.GONE
            findViewById<TextView>(R.id.tv_btn_change).visibility = View.VISIBLE
        } else {
            findViewById<FrameLayout>(R.id.fl_bind_email).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_btn_change).visibility = View.GONE
            if (UserInfoHelper.isBindingEmailBenefitObtained().not()) {
                findViewById<TextView>(R.id.img_profile_bind_send_crystals).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_email_bind).visibility = View.GONE
                findViewById<TextView>(R.id.tv_email).text = "Bind to get crystals"
            } else {
                findViewById<TextView>(R.id.tv_email).visibility = View.VISIBLE
                findViewById<TextView>(R.id.img_profile_bind_send_crystals).visibility = View.GONE
                findViewById<TextView>(R.id.tv_email_bind).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_email).text = "Bind to get info"
            }
        }
        // All four views open the same EmailBindActivity. throttleFirst keeps only the first tap
        // in each 500 ms window, so a quick double tap starts one activity.
        ClickObservable.clicksOf(
            findViewById<TextView>(R.id.tv_email),
            findViewById<TextView>(R.id.img_profile_bind_send_crystals),
            findViewById<TextView>(R.id.tv_email_bind),
            findViewById<TextView>(R.id.tv_btn_change)
        ).throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                val jsonObject = JSONObject()
                // The branches are checked in order, so an unclaimed benefit wins over a stored
                // email. For example, a user with email "a@b" who has not claimed the benefit
                // reports "bonus", not "change".
                when {
                    UserInfoHelper.isBindingEmailBenefitObtained().not() -> {
                        jsonObject.put("buttonname", "bonus")
                    }

                    UserInfoHelper.getEmail()?.isNotEmpty() == true -> {
                        jsonObject.put("buttonname", "change")
                    }

                    else -> {
                        jsonObject.put("buttonname", "bind")
                    }
                }

                ReportAnalytics.reportEventWithExtra(ReportEvents.emailBindClick, null, jsonObject)
                EmailBindActivity.start(this@ProfileEditActivity)
            }
        // selectGender only highlights and never clears the other options, so it is used here on
        // the first layout and after resetGenderViews in the tap handler.
        selectGender(UserInfoHelper.getGender())
        ClickObservable.clicksOf(
            findViewById<ConstraintLayout>(R.id.cl_avatar_edit)
        ).throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // The chosen avatar is not read back here; this class gets new avatars only
                // through the Avatar and FilePath event handlers.
                JsonExtUtil.openPage("recommendAvatarPage", false)
            }
        // action gender
        ClickObservable.clicksOf(
            findViewById<TextView>(R.id.tv_gender_male),
            findViewById<TextView>(R.id.tv_gender_female),
            findViewById<TextView>(R.id.tv_gender_other)
        ).throttleFirst(0, TimeUnit.MILLISECONDS)
            .subscribe {
                // Clearing all three first leaves exactly one option highlighted after
                // selectGender below.
                resetGenderViews()
                // Maps the tapped view to a code: male 1, female 2, other 0, and any other view 0.
                // Tapping female stores 2, then selectGender(2) highlights female.
                profileBody.gender = when (it) {
                    findViewById<TextView>(R.id.tv_gender_male) -> 1
                    findViewById<TextView>(R.id.tv_gender_female) -> 2
                    findViewById<TextView>(R.id.tv_gender_other) -> 0
                    else -> 0
                }
                // The elvis fallback turns a null gender into 0, which highlights "other".
                selectGender(profileBody.gender ?: 0)
                onProfileUpdated()
            }
        // set user view
        findViewById<SelectableRoundedImageView>(R.id.iv_avatar)?.loadImage(
            CommonUtils.getImageUrl(UserInfoHelper.getAvatar())
        )
        // The text is set before the watcher is attached, so filling in the stored nickname does
        // not run the change callback.
        findViewById<EditText>(R.id.et_name)?.setText(UserInfoHelper.getNickname())
        // Passes the field, a limit of 20 and the counter view to MaxLengthWatcher. The first
        // callback copies the current text into profileBody.nickname on every change.
        findViewById<EditText>(R.id.et_name)?.addTextChangedListener(
            MaxLengthWatcher(
                findViewById(R.id.et_name),
                20,
                findViewById(R.id.tv_name_count),
                {
                    profileBody.nickname = it.toString()
                    onProfileUpdated()
                },
                {}
            )
        )
        // select birthday
        ClickObservable.clicksOf(
            findViewById<TextView>(R.id.tv_select_birthday_title),
            findViewById<ImageView>(R.id.iv_select_birthday_pulldown)
        ).throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                // The dialog starts from the birthday held in UserInfoHelper. The picked value
                // goes only to profileBody and the label.
                AppUtils.showBirthdayPicker(
                    UserInfoHelper.getBirthday(),
                    this@ProfileEditActivity,
                    { _, birthday ->
                        profileBody.birthday = birthday
                        // Uses the same dark color initView applies to a stored birthday, so a
                        // picked date looks the same as a saved one.
                        findViewById<TextView>(R.id.tv_select_birthday_title)?.text = birthday
                        findViewById<TextView>(R.id.tv_select_birthday_title)?.setTextColor(Color.parseColor("#333333"))
                        onProfileUpdated()
                    }
                )
            }
        ReportAnalytics.reportEvent(ReportEvents.profileEditShow)

        // 增加user_id拷贝
        findViewById<TextView>(R.id.tv_profile_edit_user_id)?.let {
            // The ID is read again inside the click handler, so the copied value is whatever
            // UserInfoHelper holds at tap time.
            it.text = "ID:${UserInfoHelper.getUid()}"
            ClickObservable.clicksOf(it)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe { view ->
                    val uid = UserInfoHelper.getUid()
                    // Any exception while reaching the clipboard shows the "not supported" toast.
                    // A null manager shows no toast at all.
                    try {
                        val clipboardManager =
                            view.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                        if (clipboardManager != null) {
                            clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", uid))
                            com.jalbeza.baselibrary.R.string.common_copy_succeed.showAppToast()
                        }
                    } catch (e: Exception) {
                        com.jalbeza.baselibrary.R.string.common_dont_support_your_device.showAppToast()
                    }
                    // Reported whether or not the copy succeeded.
                    ReportAnalytics.reportEvent(ReportEvents.userIdCopyClick)
                }
        }
    }

    /**
     * Puts all three options into the unselected look: gray text and an unselected top drawable
     * for each.
     */
    private fun resetGenderViews() {
        findViewById<TextView>(R.id.tv_gender_male)?.setTextColor(Color.parseColor("#999999"))
        findViewById<TextView>(R.id.tv_gender_male)?.setCompoundDrawablesWithIntrinsicBounds(
            null,
            resources.getDrawable(2131689531),
            null,
            null
        )
        findViewById<TextView>(R.id.tv_gender_female)?.setTextColor(Color.parseColor("#999999"))
        findViewById<TextView>(R.id.tv_gender_female)?.setCompoundDrawablesWithIntrinsicBounds(
            null,
            resources.getDrawable(2131689525),
            null,
            null
        )
        findViewById<TextView>(R.id.tv_gender_other)?.setTextColor(Color.parseColor("#999999"))
        findViewById<TextView>(R.id.tv_gender_other)?.setCompoundDrawablesWithIntrinsicBounds(
            null,
            resources.getDrawable(2131689534),
            null,
            null
        )
    }

    /**
     * Writes profileBody.gender as well as the views, so the body matches whatever is highlighted.
     * A value outside 0..2 changes nothing; for example, a stored 5 highlights no option and the
     * body keeps 5 from initView.
     */
    private fun selectGender(gender: Int) {
        if (gender == 0) {
            profileBody.gender = 0
            findViewById<TextView>(R.id.tv_gender_other)?.setCompoundDrawablesWithIntrinsicBounds(
                null,
                resources.getDrawable(2131689533),
                null,
                null
            )
            findViewById<TextView>(R.id.tv_gender_other)
                ?.setTextColor(Color.parseColor("#333333"))
        } else if (gender == 1) {
            profileBody.gender = 1
            findViewById<TextView>(R.id.tv_gender_male)?.setCompoundDrawablesWithIntrinsicBounds(
                null,
                resources.getDrawable(2131689530),
                null,
                null
            )
            findViewById<TextView>(R.id.tv_gender_male)?.setTextColor(Color.parseColor("#333333"))
        } else if (gender == 2) {
            profileBody.gender = 2
            findViewById<TextView>(R.id.tv_gender_female)?.setCompoundDrawablesWithIntrinsicBounds(
                null,
                resources.getDrawable(2131689524),
                null,
                null
            )
            findViewById<TextView>(R.id.tv_gender_female)
                ?.setTextColor(Color.parseColor("#333333"))
        }
    }

    override fun onActionBarInit(actionBarView: ActionBarView?) {
        // The right text acts as the save button, and the left click leaves the screen.
        actionBarView?.apply {
            setMode(2)
            setRtxtColorByColor(Color.parseColor("#FFFFFF"))
            setRtxtBackgroundRes(2131231363)
            setRTxt(2131886443.getAppString())
            setRTxtLayoutSize(76.dpToPxApp(), 30.dpToPxApp())
            setOnBarClickListener(object : ActionBarView.DefaultBarClickListener() {
                override fun onLeftClick() {
                    // Closing here drops every edit held in profileBody, because nothing is sent
                    // on the way out.
                    finish()
                }

                override fun onRightTextClick() {
                    ReportAnalytics.reportEvent(ReportEvents.profileSaveClick)
                    // Sends the whole body, including untouched fields seeded in initView. The
                    // lambda shows a toast, refreshes cached user info and closes the screen; when
                    // it runs is up to the view model.
                    viewModel.updateProfile(profileBody) {
                        2131886444.getAppString().showToast()
                        UserInfoHelper.refreshUserInfo()
                        finish()
                    }
                }
            })
            setTitle(2131887000.getAppString())
        }
    }

    private fun onProfileUpdated() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView so the bus stops delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread because it updates the avatar view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Avatar) {
        ReportAnalytics.reportEventWithExtra(ReportEvents.avatarSelected, event.avatar)
        findViewById<SelectableRoundedImageView>(R.id.iv_avatar)
            ?.loadImage(CommonUtils.getImageUrl(event.avatar))
        onProfileUpdated()
        // Keeps the chosen avatar in the body so the next save sends it.
        profileBody.avatar = event.avatar
    }

    override fun onResume() {
        super.onResume()
        when {
            // An empty email leaves the text that initView chose and only grays it; a stored email
            // replaces that text with the address in dark color.
            UserInfoHelper.getEmail().isNullOrEmpty() -> {
                findViewById<TextView>(R.id.tv_email).setTextColor(Color.parseColor("#999999"))
            }

            else -> {
                findViewById<TextView>(R.id.tv_email).setTextColor(Color.parseColor("#333333"))
                findViewById<TextView>(R.id.tv_email)?.text = UserInfoHelper.getEmail()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FilePath) {
        ReportAnalytics.reportEvent(ReportEvents.avatarUpload)
        // Uploads the file at the event's path. The value passed back is both stored as the avatar
        // and loaded directly into the image view.
        viewModel.uploadAvatar(event.path) {
            profileBody.avatar = it
            findViewById<SelectableRoundedImageView>(R.id.iv_avatar)?.loadImage(it)
            onProfileUpdated()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DiamondBalance) {
        // Shows a dialog built from the event's diamond count; its callback dispatches the advisor
        // list route from this activity.
        BindEmailFreeVouchersDialog(event.diamonds, {
            CommandDispatcher.dispatch(
                this,
                "tarot://advisor_list"
            )
        }).showSafely(supportFragmentManager)
        ReportAnalytics.reportEvent(ReportEvents.bindEmailVouchersDialogShow)
    }

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            // A null context returns without starting anything.
            if (context == null) return
            val intent = Intent(context, ProfileEditActivity::class.java)
            context?.startActivity(intent)
        }
    }
}
