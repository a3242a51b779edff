/*
 * Drives the screen where a user orders a reading from one advisor. It fills the form from a saved
 * draft, loads price and rule data through the view model, and keeps the form's personal data in a
 * list that picker callbacks and bus events both edit. Submitting first re-checks the price, then
 * validates the form and posts the order. A draft key built from the advisor id and the current
 * user id ties together restoring the draft, saving it on exit and removing it after a successful
 * order. The isEdited flag decides whether leaving the screen asks to save a draft.
 */
package com.client.tarot.android.module.order.reading

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.rx.ClickObservable
import app.textlimit.MaxLengthWatcher
import app.util2.DecimalUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.alibaba.fastjson.JSON
import com.client.common.databean.AdvisorExtraInfo
import com.client.common.databean.DeletePersonalDataModel
import com.client.common.databean.PersonalDataModel
import com.client.common.databean.ProfileUpdateBody
import com.client.common.databean.ReadingOrderPostBody
import com.client.common.utils.CommonUtils
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.CustomApp
import com.client.tarot.android.R
import com.client.tarot.android.databean.event.RefreshFreeTextReadingList
import com.client.tarot.android.module.order.detail.OrderDetailActivity
import com.client.tarot.android.module.order.reading.widget.PersonalDataShowView
import com.client.tarot.android.module.payment.PaymentActivity
import com.client.tarot.android.module.profile.repository.ProfileRepository
import com.client.tarot.android.ui.dialog.PriceChangeConfirmDialog
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.utils.AlbumPicker
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.base.activity.BaseVMActivity
import com.jalbeza.baselibrary.dialog.CommonDialog
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.getScaledDrawable
import com.jalbeza.baselibrary.utils.ext.joinWithSymbol
import com.jalbeza.baselibrary.utils.ext.launchSafely
import com.jalbeza.baselibrary.utils.ext.showToast
import com.jalbeza.baselibrary.utils.permission.PermissionCallback
import com.jalbeza.baselibrary.utils.permission.PermissionHelper
import com.jalbeza.baselibrary.widget.actionBar.ActionBarView
import com.jalbeza.local.mmkv.MmkvStore
import com.google.gson.Gson
import com.yanzhenjie.album.AlbumFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Reads its arguments in initData and the saved draft in initView. It then redraws prices and
 * required-field marks each time the view model's reading data arrives. Every form edit sets
 * isEdited, and isSubmitting stops a second order while one request is in flight.
 */
class ReadingPlaceOrderActivity : BaseVMActivity<ReadingPlaceOrderViewModel>() {
    /**
     * Taken from the "userId" extra. It becomes 0 when the extra is missing, because getLongExtra
     * falls back to 0L.
     */
    private var targetUid: Long? = null
    override fun getLayoutId(): Int
        = 2131558481

    private var readingType: Int ?= null
    private var question :String ?= null
    /**
     * Holds the undiscounted price from the loaded data. updateSubmitClick compares the freshly
     * fetched price against this value, not against the discounted priceText.
     */
    private var price :Double ?= null

    private var situation :String ?= null
    private var extraInfoJson : String ?= null

    /**
     * Set just before the order request is sent and cleared in both the success and failure
     * callbacks. Both updateSubmitClick and submitOrder return early while it is true.
     */
    private var isSubmitting = false
    private var speedUp :Boolean ?= null
    private var upstream: String?= null
    /**
     * The discounted price as formatted text. It is shown on the submit button and parsed back to
     * a number for the speed-up price.
     */
    private var priceText:String ?= null

    private var from:String ?= null

    companion object {
        @JvmStatic
        fun start(
            context: Context?,
            userId: Long?,
            readingType: Int?,
            orderTypeName: String?,
            upstream: String? = null,
            from: String? = null
        ) {
            // Nothing is launched when readingType or orderTypeName is null. An absent userId is
            // still sent as a null extra.
            if (readingType == null || orderTypeName == null) return
            val intent = Intent(context, ReadingPlaceOrderActivity::class.java)
            intent.putExtra("userId", userId)
            intent.putExtra("readingType", readingType)
            intent.putExtra("orderTypeName", orderTypeName)
            intent.putExtra("upstream", upstream)
            intent.putExtra("from", from)
            context?.startActivity(intent)
        }
    }

    override fun getViewModelClass(): Class<ReadingPlaceOrderViewModel> = ReadingPlaceOrderViewModel::class.java

    override fun initData() {
        // A missing readingType falls back to 1.
        targetUid = intent?.getLongExtra("userId", 0L)
        readingType = intent?.getIntExtra("readingType", 1)
        upstream = intent.getStringExtra("upstream")
        from = intent.getStringExtra("from")
    }

    override fun initOthers() {
        // The answer arrives through the live data observed in observeLoading. That is where
        // price, discount, speed-up and extra rules are filled in.
        viewModel.loadReadingData(targetUid)
    }
    /**
     * Set by every form edit, photo change and personal-data event. confirmExit uses it to decide
     * between finishing at once and offering to save a draft.
     */
    private var isEdited = false
    override fun initView() {
        // Paired with the unregister in onDestroy. The two onEvent handlers only receive events
        // while the activity is registered.
        EventBus.getDefault().register(this)
        findViewById<TextView>(R.id.tv_submit_coin)?.setCompoundDrawablesWithIntrinsicBounds(2131689682.getScaledDrawable(12.dpToPxApp(), 12.dpToPxApp()), null, null, null)
        findViewById<TextView>(R.id.tv_speed_up_coin)?.setCompoundDrawablesWithIntrinsicBounds(2131689682.getScaledDrawable(12.dpToPxApp(), 12.dpToPxApp()), null, null, null)

        initPhotosAdapter()
        // Runs before any text watcher is attached. The setText calls it makes therefore neither
        // mark the form as edited nor pass through the watchers, which is why it assigns question
        // and situation itself.
        fillCachedForm()

        ClickObservable.clicks(findViewById<TextView>(R.id.tv_add_photos)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            requestStoragePermission()
        }

        // The watcher caps the question at 200 characters and updates the counter view. It also
        // mirrors each change into the question field.
        findViewById<EditText>(R.id.et_specific_question)?.addTextChangedListener(MaxLengthWatcher(
            findViewById<EditText>(R.id.et_specific_question),
            200,
            findViewById<TextView>(R.id.tv_specific_question_count),
            onTextChanged = { text ->
                question = text
                isEdited = true
            }
        ))
        findViewById<EditText>(R.id.et_general_situation)?.addTextChangedListener(MaxLengthWatcher(
            findViewById<EditText>(R.id.et_general_situation),
            3000,
            findViewById<TextView>(R.id.tv_general_situation_count),
            onTextChanged = { text ->
                situation = text
                isEdited = true
            }
        ))

        ClickObservable.clicks(findViewById<TextView>(R.id.tv_select_birthday_title)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            hideKeyboard()
            AppUtils.showBirthdayPicker(null, this, { _, birthday ->
                getMajorPersonalData()?.birthday = birthday
                findViewById<TextView>(R.id.tv_select_birthday_title)?.text = birthday
                findViewById<TextView>(R.id.tv_select_birthday_title)?.setTextColor(Color.parseColor("#333333"))
                isEdited = true
            })
        }

        ClickObservable.clicks(findViewById<TextView>(R.id.tv_time_of_birth)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            hideKeyboard()
            AppUtils.showTimePicker(null, this, { timeOfBirth ->
                getMajorPersonalData()?.timeOfBirth = timeOfBirth
                findViewById<TextView>(R.id.tv_time_of_birth)?.text = timeOfBirth
                findViewById<TextView>(R.id.tv_time_of_birth)?.setTextColor(Color.parseColor("#333333"))
                isEdited = true
            })
        }

        // A single throttled stream covers all three gender frames. The clicked view picks the
        // code: 1 for male, 2 for female, 0 for the other frame.
        ClickObservable.clicks(
            findViewById<FrameLayout>(R.id.fl_gender_male),
            findViewById<FrameLayout>(R.id.fl_gender_female),
            findViewById<FrameLayout>(R.id.fl_gender_other)
        ).throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe { view ->
                isEdited = true
                // Every frame is first reset to its unselected look, so only the new choice ends
                // up highlighted.
                resetGenderButtons()
                val majorData = getMajorPersonalData()
                majorData?.gender = when (view) {
                    findViewById<FrameLayout>(R.id.fl_gender_male) -> 1
                    findViewById<FrameLayout>(R.id.fl_gender_female) -> 2
                    else -> 0
                }
                selectGender(majorData?.gender ?: 0)
            }

        // Int.MAX_VALUE with a null counter means the name has no length limit and no counter. The
        // stored name is trimmed while the field keeps the raw text.
        findViewById<EditText>(R.id.et_name)?.addTextChangedListener(MaxLengthWatcher(
            findViewById<EditText>(R.id.et_name),
            Int.MAX_VALUE,
            null,
            onTextChanged = { text ->
                getMajorPersonalData()?.let {
                    it.name = text.trim()
                }
                isEdited = true
            }
        ))

        findViewById<EditText>(R.id.et_birth_place_title)?.addTextChangedListener(MaxLengthWatcher(
            findViewById<EditText>(R.id.et_birth_place_title),
            Int.MAX_VALUE,
            null,
            onTextChanged = { text ->
                getMajorPersonalData()?.let {
                    it.birthPlace = text.trim()
                }
                isEdited = true
            }
        ))

        // The 2000 ms throttle drops repeated taps within two seconds. The false argument means an
        // order without speed-up.
        ClickObservable.clicks(findViewById<LinearLayout>(R.id.ll_submit_btn)).throttleFirst(2000, TimeUnit.MILLISECONDS).subscribe {
            updateSubmitClick(false)
        }

        ReportAnalytics.track(ReportEvents.pageShow)
    }

    override fun observeLoading() {
        super.observeLoading()
        // Runs on each emission of the reading data and rebuilds the price, speed-up and
        // required-field views from it.
        viewModel?.getReadingLiveData()?.observe(this) { data ->
            val actionBarView = actionBar
            actionBarView?.setUserInfo(
                CommonUtils.getAvatarUrl(CommonUtils.getImageUrl(data?.avatar, 100)),
                data?.nickname
            )

            showInstruction(
                data?.message ?: 2131887034.getAppString(),
                3
            )

            price = data?.price
            // A missing discount counts as 100, meaning no discount. For example, price 10.0 with
            // discount 80 gives 10.0 * 80 / 100.0 = 8.0.
            priceText = DecimalUtil.formatDecimal((data?.price ?: 0.0) * (data?.discount ?: 100) / 100.0)

            extraInfoJson = data?.extra
            // The speed-up option is offered only when the data's speed value is exactly 1.
            speedUp = data?.speed == 1

            updateRequiredTitles(extraInfoJson)
            if (speedUp == true) {
                findViewById<LinearLayout>(R.id.ll_speed_up)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_submit_coin)?.setTextColor(Color.parseColor("#D14E8A"))
                findViewById<TextView>(R.id.tv_submit_title)?.setTextColor(Color.parseColor("#D14E8A"))
                // The speed-up price is one and a half times the discounted price. For example,
                // 8.0 becomes 12.0, and with the undiscounted 10.0 the struck-through original is
                // 15.0.
                findViewById<TextView>(R.id.tv_speed_up_coin).text = DecimalUtil.formatDecimal((priceText?.toDouble() ?: 0.0) * 1.5)
                if ((data?.discount ?: 100) != 100) {
                    findViewById<TextView>(R.id.tv_speed_up_origin).apply {
                        text = DecimalUtil.formatDecimal((price ?: 0.0) * 1.5)
                        visibility = View.VISIBLE
                        // Assigning flags replaces the whole paint flag set with just
                        // strike-through. Anti-aliasing is therefore switched back on in the next
                        // line.
                        paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
                        paint?.isAntiAlias = true
                    }
                }

                findViewById<LinearLayout>(R.id.ll_submit_btn)?.setBackgroundResource(2131231447)
                // This click path passes true, so the order is placed with speed-up.
                ClickObservable.clicks(findViewById<LinearLayout>(R.id.ll_speed_up)).throttleFirst(2000, TimeUnit.MILLISECONDS).subscribe {
                    updateSubmitClick(true)
                }
            }else {
                findViewById<LinearLayout>(R.id.ll_speed_up)?.visibility = View.GONE
            }
            // The struck-through original price appears only when a real discount applies, meaning
            // any discount other than 100.
            if ((data?.discount ?: 100) != 100) {
                findViewById<TextView>(R.id.tv_submit_coin_origin).apply {
                    text = DecimalUtil.formatDecimal(price)
                    visibility = View.VISIBLE
                    paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
                    paint?.isAntiAlias = true
                }
            }
            findViewById<TextView>(R.id.tv_submit_coin).text = priceText
            // Redrawn here because the cards take extraInfoJson, which is only known once the data
            // has loaded.
            refreshPersonalDataViews()
        }
    }

    /**
     * The back arrow runs the same draft check as the system back button. The balance button opens
     * the payment screen with the upstream value this screen was started with.
     */
    override fun onActionBarInit(actionBarView: ActionBarView?) {
        actionBarView?.setMode(7)
        actionBarView?.setMainColor(2131100426)
        actionBarView?.setDiamonds(UserInfoHelper.getDiamonds())
        actionBarView?.setOnBarClickListener(object : ActionBarView.DefaultBarClickListener() {
            override fun onLeftClick() {
                ReportAnalytics.track(ReportEvents.backClick)
                confirmExit()
            }

            override fun onBalanceClick() {
                ReportAnalytics.track(ReportEvents.paymentClick)
                PaymentActivity.start(getActivity(), upstream)
            }
        })
    }

    override fun onBackPressed() {
        confirmExit()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(model: PersonalDataModel) {
        isEdited = true
        if (model.major == true) {
            personalDataList.removeAt(0)
            personalDataList.add(0, model)
        } else {
            if ((model.index ?: 0) < personalDataList.size) {
                personalDataList[model.index ?: 0] = model
            } else {
                personalDataList.add(personalDataList.size, model)
            }
        }
        refreshPersonalDataViews()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(model: DeletePersonalDataModel) {
        isEdited = true
        personalDataList.removeAt(model.index ?: 0)
        refreshPersonalDataViews()
    }

    /**
     * The first element is expected to be the user's own (major) entry. The remaining entries
     * stand for other people and are shown as cards by refreshPersonalDataViews.
     */
    private var personalDataList = mutableListOf<PersonalDataModel>()
    private fun fillCachedForm() {
        // The draft key joins the prefix, targetUid and the current user id with no separator. For
        // example, advisor 42 and user 7 give "READING_PLACE_ORDER_CACHE427". saveDraftCache and
        // the submit success callback build the same key.
        val cachedStr = MmkvStore.instance.getString("READING_PLACE_ORDER_CACHE${targetUid}${UserInfoHelper.getUid()}")
        var cachedData: ReadingOrderPostBody? = null
        if (cachedStr.isNullOrEmpty().not()) {
            cachedData = JSON.parseObject(cachedStr, ReadingOrderPostBody::class.java)
            personalDataList = JSON.parseArray(cachedData.othersInfo, PersonalDataModel::class.java)
        }
        // When there is no draft, or the draft holds no people, a self entry is built from the
        // logged-in user's nickname, birthday and gender.
        if (personalDataList.isEmpty()) {
            val selfData = PersonalDataModel()
            selfData.init(0, true, UserInfoHelper.getNickname(), UserInfoHelper.getBirthday(), UserInfoHelper.getGender())
            personalDataList.add(selfData)
        }

        val majorData = getMajorPersonalData()
        // Shows the stored name when there is one, or else the account nickname in dark text. When
        // neither exists, the empty field stays in the grey hint colour.
        if (majorData?.name.isNullOrEmpty().not()) {
            findViewById<EditText>(R.id.et_name)?.setText(majorData?.name)
            findViewById<EditText>(R.id.et_name)?.setTextColor(Color.parseColor("#333333"))
        }else {
            if (UserInfoHelper.getNickname().isNullOrEmpty().not()) {
                findViewById<EditText>(R.id.et_name)?.setText(UserInfoHelper.getNickname())
                findViewById<EditText>(R.id.et_name)?.setTextColor(Color.parseColor("#333333"))
            }else {
                findViewById<EditText>(R.id.et_name)?.setTextColor(Color.parseColor("#999999"))
            }
        }

        if (majorData?.birthday.isNullOrEmpty().not()) {
            findViewById<TextView>(R.id.tv_select_birthday_title)?.text = majorData?.birthday
            findViewById<TextView>(R.id.tv_select_birthday_title)?.setTextColor(Color.parseColor("#333333"))
        }else {
            if (UserInfoHelper.getBirthday().isNullOrEmpty().not()) {
                findViewById<TextView>(R.id.tv_select_birthday_title)?.text = UserInfoHelper.getBirthday()
                findViewById<TextView>(R.id.tv_select_birthday_title)?.setTextColor(Color.parseColor("#333333"))
            }else {
                findViewById<TextView>(R.id.tv_select_birthday_title)?.setTextColor(Color.parseColor("#999999"))
            }
        }

        // A stored gender wins. Otherwise the account gender is used unless it is -1. selectGender
        // only highlights the codes 0, 1 and 2.
        if (majorData?.gender != null) {
            selectGender(majorData?.gender)
        }else if (UserInfoHelper.getGender() != -1) {
            selectGender(UserInfoHelper.getGender())
        }

        if (majorData?.timeOfBirth.isNullOrEmpty().not()) {
            findViewById<TextView>(R.id.tv_time_of_birth).text = majorData?.timeOfBirth
            findViewById<TextView>(R.id.tv_time_of_birth)?.setTextColor(Color.parseColor("#333333"))
        }

        if (majorData?.birthPlace.isNullOrEmpty().not()) {
            findViewById<EditText>(R.id.et_birth_place_title).setText(majorData?.birthPlace)
        }

        if (cachedData?.question.isNullOrEmpty().not()) {
            question = cachedData?.question
            findViewById<EditText>(R.id.et_specific_question).setText(question)
        }

        if (cachedData?.situation.isNullOrEmpty().not()) {
            situation = cachedData?.situation
            findViewById<EditText>(R.id.et_general_situation).setText(situation)
        }

        // Restored photos replace the "add photos" button with the photo grid, matching what
        // addPhotos does for newly picked photos.
        if (cachedData?.attachPictures.isNullOrEmpty().not()) {
            photoAdapter.appendData(cachedData?.attachPictures?.split(","), true)
            findViewById<TextView>(R.id.tv_add_photos)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_photo_list)?.visibility = View.VISIBLE
        }

        refreshPersonalDataViews()
    }

    private fun getMajorPersonalData(): PersonalDataModel? {
        // Returns the first entry flagged major, or null when none is.
        return personalDataList.find { it.major == true }
    }

    private fun confirmExit() {
        // Without edits the screen closes at once. With edits a dialog offers to leave or to save
        // a draft first, and both choices finish the activity.
        if (isEdited) {
            CommonDialog.newInstance(
                "Save Draft?",
                "You can save draft and then easily submit it.",
                "Maybe Later",
                "Save as Draft",
                leftBtnClick = {
                    finish()
                    ReportAnalytics.track(ReportEvents.draftDialogLeave)
                },
                rightBtnClick = {
                    saveDraftCache()
                    finish()
                    ReportAnalytics.track(ReportEvents.draftDialogSave)
                },
            )
                .also {
                    // The dialog is shown only when the app's current activity is a
                    // FragmentActivity. Otherwise nothing is shown and the screen stays open.
                    if (CustomApp.instance.currentActivity is FragmentActivity) {
                        it.showSafely(supportFragmentManager)
                    }
                }
            ReportAnalytics.track(ReportEvents.draftDialogShow)
        }else {
            finish()
        }
    }

    private val minSelectedCount = 1

    private val targetCount = 3
    /**
     * Holds at most targetCount photos. The callback marks the form edited on any change and, when
     * the last photo is removed, brings back the "add photos" button in place of the grid.
     */
    private val photoAdapter by lazy {
        PhotoAdapter(targetCount, false).apply {
            setCallback {
                isEdited = true
                if (getDataCount() == 0) {
                    findViewById<TextView>(R.id.tv_add_photos)?.visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.rv_photo_list)?.visibility = View.GONE
                }
            }
        }
    }

    private fun initPhotosAdapter() {
        findViewById<RecyclerView>(R.id.rv_photo_list)?.apply {
            // A three-column grid that does not scroll on its own, so it scrolls with the page
            // around it.
            layoutManager = object : GridLayoutManager(this@ReadingPlaceOrderActivity, 3) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect, view: View,
                    parent: RecyclerView, state: RecyclerView.State
                ) {
                    val position = parent.getChildAdapterPosition(view)

                    outRect.bottom = 10.dpToPxApp()

                    // The last column of each row gets no right spacing
                    if (position % 3 == 2) {
                        outRect.right = 0
                    } else {
                        outRect.right = 10.dpToPxApp()
                    }
                }
            })
            adapter = photoAdapter
        }
    }

    private fun addPhotos(targetList: ArrayList<AlbumFile>) {
        // Paths are gathered on the IO dispatcher and added to the adapter back on the calling
        // scope. Files with a null or empty path are dropped. Failures go to the empty error
        // block, so nothing is shown to the user.
        launchSafely({
            val photoList = withContext(Dispatchers.IO) {
                targetList.mapNotNull { file -> file.path?.takeUnless { it.isEmpty() } }
            }
            getPhotoAdapter().appendData(photoList, true)
            findViewById<TextView>(R.id.tv_add_photos)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_photo_list)?.visibility = View.VISIBLE
            isEdited = true
        },{

        })
    }

    /**
     * Stores the same fields that submitOrder sends, apart from the speed-up choice. The people
     * list is saved as a JSON string, which fillCachedForm parses back into the list. Photos are
     * saved as comma-joined paths, which fillCachedForm splits on commas.
     */
    private fun saveDraftCache() {
        val cachedData = ReadingOrderPostBody()
        cachedData.attachPictures = getPhotoAdapter().getItems().joinWithSymbol(",")
        cachedData.question = findViewById<EditText>(R.id.et_specific_question)?.text?.toString()
        cachedData.situation = findViewById<EditText>(R.id.et_general_situation)?.text?.toString()
        cachedData.targetUid = targetUid
        cachedData.readingType = readingType
        cachedData.othersInfo = JSON.toJSONString(personalDataList)
        MmkvStore.instance.putValue("READING_PLACE_ORDER_CACHE${targetUid}${UserInfoHelper.getUid()}", JSON.toJSONString(cachedData))
    }

    @JvmName("photoAdapterForOrder")
    private fun getPhotoAdapter(): PhotoAdapter {
        return photoAdapter
    }

    private fun refreshPersonalDataViews() {
        // Rebuilds all cards from scratch on each call. The counter advances for every entry,
        // including the skipped major one, so each card gets the entry's own list position.
        findViewById<LinearLayout>(R.id.tv_personal_data_ll)?.removeAllViews()
        var InitialFlag = 0
        personalDataList.forEach {
            if (it.major != true) {
                val personalDataView = PersonalDataShowView(this)
                personalDataView.bind(it, InitialFlag, extraInfoJson)
                val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params.rightMargin = 16.dpToPxApp()
                personalDataView.layoutParams = params
                findViewById<LinearLayout>(R.id.tv_personal_data_ll).addView(personalDataView)
            }
            InitialFlag ++
        }
        // A blank card for adding a person is appended while fewer than three cards are shown. For
        // example, the list [self, A] gives card A with position 1 and then a blank card with
        // position 2.
        if ((findViewById<LinearLayout>(R.id.tv_personal_data_ll)?.childCount ?: 0) < 3) {
            val personalDataView = PersonalDataShowView(this)
            personalDataView.bind(null, InitialFlag, extraInfoJson)
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.rightMargin = 16.dpToPxApp()
            personalDataView.layoutParams = params
            findViewById<LinearLayout>(R.id.tv_personal_data_ll).addView(personalDataView)
        }
    }

    private fun validateRequiredFields(): Boolean {
        // Gson returns null for a null JSON string. In that case the birth place and time-of-birth
        // checks are skipped.
        val extraInfo: AdvisorExtraInfo? = Gson().fromJson(extraInfoJson, AdvisorExtraInfo::class.java)
        // Only the major entry is checked. The first missing field shows its toast and stops the
        // check with false.
        personalDataList.forEach { personalData ->
            if (personalData.major == true) {
                if (personalData.name.isNullOrEmpty()) {
                    "Please add name as required.".showToast()
                    return false
                }
                if (personalData.birthday.isNullOrEmpty()) {
                    "Please add DOB as required.".showToast()
                    return false
                }
                if (personalData.gender == null) {
                    "Please add gender as required.".showToast()
                    return false
                }
                if (extraInfo?.place == true && personalData.birthPlace.isNullOrEmpty()) {
                    "Please add birth place as required.".showToast()
                    return false
                }
                if (extraInfo?.time == true && personalData.timeOfBirth.isNullOrEmpty()) {
                    "Please add time of birth as required.".showToast()
                    return false
                }
                if (personalData.gender == null || personalData.gender == -1) {
                    "Please add gender as required.".showToast()
                    return false
                }
            }
        }
        return true
    }

    private fun updateRequiredTitles(extraInfoJson: String?) {
        val extraInfo: AdvisorExtraInfo? = Gson().fromJson(extraInfoJson, AdvisorExtraInfo::class.java)
        findViewById<TextView>(R.id.tv_attachment_required_title)?.visibility = if (extraInfo?.picture == true) View.VISIBLE else View.INVISIBLE
        findViewById<TextView>(R.id.tv_time_of_birth_required_title)?.visibility = if (extraInfo?.time == true) View.VISIBLE else View.INVISIBLE
        findViewById<TextView>(R.id.tv_birth_place_required_title)?.visibility = if (extraInfo?.place == true) View.VISIBLE else View.INVISIBLE
    }

    private fun updateSubmitClick(speedUp: Boolean?) {
        // The current price is fetched again before ordering. If it differs from the loaded
        // undiscounted price, the user has to confirm the new price in a dialog before submitOrder
        // runs. The priceCheck event is tracked as soon as the request starts, whatever its
        // result.
        if (isSubmitting) return
        viewModel.fetchPrice(targetUid, readingType, success = { price ->
            if (price != this.price) {
                PriceChangeConfirmDialog(price, block = {
                    submitOrder(speedUp)
                }).showSafely(supportFragmentManager, null)
            }else {
                submitOrder(speedUp)
            }
        })
        ReportAnalytics.track(ReportEvents.priceCheck)
    }

    /**
     * Builds the request body first and then validates in a fixed order: personal data, question,
     * situation, and attachments only when the advisor's rules require a picture. The first
     * failure shows a toast and returns before isSubmitting is set.
     */
    private fun submitOrder(speedUp: Boolean?) {
        if (isSubmitting) return
        val cachedData = ReadingOrderPostBody()
        cachedData.attachPictures = getPhotoAdapter().getItems().joinWithSymbol(",")
        cachedData.question = findViewById<EditText>(R.id.et_specific_question)?.text?.toString()
        cachedData.situation = findViewById<EditText>(R.id.et_general_situation)?.text?.toString()
        cachedData.targetUid = targetUid
        cachedData.readingType = readingType
        cachedData.othersInfo = JSON.toJSONString(personalDataList)
        cachedData.speed = speedUp

        if (!validateRequiredFields()) return

        if (cachedData.question.isNullOrEmpty()) {
            "Please add specific question as required.".showToast()
            return
        }

        if (cachedData.situation.isNullOrEmpty()) {
            "Please add general situation as required.".showToast()
            return
        }

        val extraInfo: AdvisorExtraInfo? = Gson().fromJson(extraInfoJson, AdvisorExtraInfo::class.java)
        if (extraInfo?.picture == true && cachedData.attachPictures.isNullOrEmpty()) {
            "Please add attachment as required.".showToast()
            return
        }
        // Set only after every check passes, so a failed check does not block the next attempt.
        isSubmitting = true
        viewModel.submitOrder(cachedData, {
                // On success it opens the new order's detail screen, refreshes the user info and
                // tells any list listening on the bus to reload. It also copies the user's own
                // data into the profile and deletes the draft, so the next visit starts empty.
                orderId ->
                OrderDetailActivity.start(this, orderId)
                2131886438.getAppString().showToast()
                UserInfoHelper.refreshUserInfo()
                EventBus.getDefault().post(RefreshFreeTextReadingList())
                finish()
            isSubmitting = false
            updateMajorProfile()

            val report = JSONObject()
            report.put("from", from)
            ReportAnalytics.trackEventWithExtra(ReportEvents.submitSuccess, extra = report)

            MmkvStore.instance.remove("READING_PLACE_ORDER_CACHE${targetUid}${UserInfoHelper.getUid()}")
        }
        ) { errorCode ->
            isSubmitting = false
            // Error code 12001 opens the payment screen. Every other error only clears the
            // submitting flag.
            if (errorCode == 12001) {
                PaymentActivity.start(this, upstream)
            }
        }
    }

    private fun updateMajorProfile() {
        // Sends the name, birthday and gender of the first major entry to the profile repository,
        // then stops.
        personalDataList.forEach {
            if (it.major == true) {
                val body = ProfileUpdateBody().apply {
                    this.nickname = it.name
                    this.birthday = it.birthday
                    this.gender = it.gender
                }
                ProfileRepository.updateUserProfile(body)
                return
            }
        }
    }

    private fun showInstruction(originContent: String, maxLines: Int) {
        findViewById<TextView>(R.id.tv_instruction_content)?.apply {
            this.maxLines = maxLines
            text = originContent
            // Posted so that bindInstructionMore runs after the text view has been laid out.
            // Before layout the view's line count is 0.
            post {
                bindInstructionMore(this@ReadingPlaceOrderActivity, maxLines)
            }
        }
    }

    private fun bindInstructionMore(
        activity: ReadingPlaceOrderActivity,
        targetLineCount: Int
    ) {
        val lineCount: Int = activity.findViewById<TextView>(R.id.tv_instruction_content)?.lineCount ?: 0

        activity.findViewById<TextView>(R.id.tv_instruction_content)?.layout?.getEllipsisCount(lineCount - 1)

        // When the text has more lines than targetLineCount, the button toggles between expanded
        // and collapsed. Otherwise it starts with the 2131886417 label and a click collapses the
        // text.
        if (lineCount <= targetLineCount) {
            activity.findViewById<TextView>(R.id.tv_instruction_more)?.text = 2131886417.getAppString()
            activity.findViewById<TextView>(R.id.tv_instruction_more)?.setOnClickListener {
                collapseInstruction(activity,targetLineCount)
            }
        } else {
            activity.findViewById<TextView>(R.id.tv_instruction_more)?.text = 2131886425.getAppString()
            activity.findViewById<TextView>(R.id.tv_instruction_more)?.setOnClickListener {
                toggleInstructionExpanded(activity,targetLineCount)
            }
        }
    }

    /**
     * Uses maxLines to tell whether the text is collapsed. A collapsed text expands to any length
     * and the button label swaps to the other string; otherwise it collapses back to
     * targetLineCount.
     */
    private fun toggleInstructionExpanded(activity: ReadingPlaceOrderActivity,targetLineCount: Int) {
        val textView = activity.findViewById<TextView>(R.id.tv_instruction_content)
        if (textView != null && textView.maxLines == targetLineCount) {
            textView.maxLines = Integer.MAX_VALUE
            activity.findViewById<TextView>(R.id.tv_instruction_more)?.text = 2131886417.getAppString()
        } else {
            textView?.maxLines = targetLineCount
            activity.findViewById<TextView>(R.id.tv_instruction_more)?.text = 2131886425.getAppString()
        }
    }

    private fun collapseInstruction(activity: ReadingPlaceOrderActivity,targetLineCount: Int) {
        activity.findViewById<TextView>(R.id.tv_instruction_content)?.maxLines = targetLineCount
        activity.findViewById<TextView>(R.id.tv_instruction_more)?.text = 2131886425.getAppString()
    }

    /**
     * Puts all three gender options back in their unselected style. selectGender then highlights
     * one of them.
     */
    private fun resetGenderButtons() {
        val defaultColor = Color.parseColor("#999999")
        findViewById<TextView>(R.id.tv_gender_male)?.setTextColor(defaultColor)
        findViewById<TextView>(R.id.tv_gender_male)?.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(2131689872), null, null, null)
        findViewById<FrameLayout>(R.id.fl_gender_male).setBackgroundResource(2131230922)

        findViewById<TextView>(R.id.tv_gender_female)?.setTextColor(defaultColor)
        findViewById<TextView>(R.id.tv_gender_female)?.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(2131689870), null, null, null)
        findViewById<FrameLayout>(R.id.fl_gender_female).setBackgroundResource(2131230922)

        findViewById<TextView>(R.id.tv_gender_other)?.setTextColor(defaultColor)
        findViewById<TextView>(R.id.tv_gender_other)?.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(2131689874), null, null, null)
        findViewById<FrameLayout>(R.id.fl_gender_other).setBackgroundResource(2131230922)
    }

    private fun selectGender(userGender: Int?) {
        when (userGender) {
            0 -> {
                findViewById<FrameLayout>(R.id.fl_gender_other).setBackgroundResource(2131231405)
                findViewById<TextView>(R.id.tv_gender_other).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(2131689875), null, null, null)
                findViewById<TextView>(R.id.tv_gender_other)?.setTextColor(Color.parseColor("#333333"))
            }

            1 -> {
                findViewById<FrameLayout>(R.id.fl_gender_male).setBackgroundResource(2131231405)
                findViewById<TextView>(R.id.tv_gender_male).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(2131689873), null, null, null)
                findViewById<TextView>(R.id.tv_gender_male)?.setTextColor(Color.parseColor("#333333"))
            }
            2 -> {
                findViewById<FrameLayout>(R.id.fl_gender_female).setBackgroundResource(2131231405)
                findViewById<TextView>(R.id.tv_gender_female).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(2131689871), null, null, null)
                findViewById<TextView>(R.id.tv_gender_female)?.setTextColor(Color.parseColor("#333333"))
            }
        }
    }

    private fun requestStoragePermission() {
        // READ_MEDIA_IMAGES covers newer Android versions, and the two storage permissions cover
        // older ones.
        val permissions = arrayOf(
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.READ_MEDIA_IMAGES"
        )
        PermissionHelper.instance.requestPermissions(this, permissions,
            object : PermissionCallback() {
                override fun execute() {
                    // Only the free slots can be picked. For example, with 3 allowed and 1 already
                    // added, the picker allows 2 more.
                    val totalCount = targetCount - getPhotoAdapter().getDataCount()
                    AlbumPicker.pickMultipleMedia(
                        context = getActivity(),
                        selectCount = totalCount,
                        block = { targetList -> addPhotos(targetList) })
                }
            }
        )
    }

}
