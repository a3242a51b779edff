/*
 * Runs a feedback form: it reads launch extras, sets up an issue-type picker and a sub-question
 * picker according to the launch source, lets the user attach up to three uploaded photos and
 * linked orders, and posts everything as one FeedbackRequestBody. initData must run before
 * initView, because initView branches on source. initView must run before initListener, because
 * the type menu is bound to a snapshot of typeItems. The sub-question menu is bound the same way
 * to a snapshot of childItems. selectedOrders and the order adapter are kept in step by position,
 * and updateConfirmButton is re-run after every change that affects the four required inputs.
 * Chosen orders arrive from ChooseOrderListActivity as an EventBus event, so registration in
 * initView is paired with unregistration in onDestroy.
 */
package com.client.tarot.android.module.feedback

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.client.common.databean.FeedbackRequestBody
import com.client.common.databean.OrderBean
import com.client.common.databean.OrderDetailBean
import com.client.common.http.CommonApiService
import com.client.common.http.HttpClientHolder
import com.client.common.utils.MediaUploader
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.databean.event.ChooseOrderSelectEvent
import com.client.tarot.android.module.feedback.choose.ChooseOrderListActivity
import com.client.tarot.android.module.order.reading.PhotoAdapter
import com.client.tarot.android.module.order.reading.PhotoCallback
import com.client.tarot.android.module.order.repository.OrderRepository
import com.client.tarot.android.utils.AlbumPicker
import com.client.tarot.android.utils.report.ReportEvents
import com.client.tarot.android.widget.SelectPopupWindow
import com.client.tarot.android.widget.SelectPopupWindow.MenuItem
import com.google.gson.Gson
import com.jalbeza.baselibrary.base.activity.BaseActivity
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.joinWithSymbol
import com.jalbeza.baselibrary.utils.ext.launchSafely
import com.jalbeza.baselibrary.utils.ext.matchesRegex
import com.jalbeza.baselibrary.utils.ext.showAppToast
import com.jalbeza.baselibrary.utils.ext.showToast
import com.jalbeza.baselibrary.utils.permission.PermissionCallback
import com.jalbeza.baselibrary.utils.permission.PermissionHelper
import com.jalbeza.baselibrary.widget.actionBar.ActionBarView
import com.yanzhenjie.album.AlbumFile
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlinx.android.synthetic.main.feedback_activity.*
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import app.rx.clicks
import app.util2.TextMeasure
import unnamed.FeedbackTypeInfo
import unnamed.FeedbackType
import java.util.concurrent.TimeUnit

class FeedbackActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(
            context: Context?,
            title: String? = null,
            source: Int? = null,
            advisorUid: String? = null,
            orderId: Long? = null
        ): Unit {
            // Every argument is put as an extra even when null; initData then falls back to its
            // defaults for missing or null values.
            val intent: Intent =
                Intent(context, FeedbackActivity::class.java)
                    .apply {
                        putExtra("title", title)
                        putExtra("source", source)
                        putExtra("advisorUid", advisorUid)
                        putExtra("orderId", orderId)
                    }
            // A null context means no screen is started at all.
            context?.startActivity(intent)
        }
    }

    private var title: String? = null
    private var source: Int? = null
    /**
     * When present this is parsed with toLong() at submit time, so it must hold a numeric id.
     */
    private var advisorUid: String? = null
    /**
     * Zero and null both mean no order was passed in, and loadOrderInfo skips the fetch in either
     * case.
     */
    private var orderId: Long? = null
    private var selectPopup: SelectPopupWindow? = null

    /**
     * This is the sub-question text sent with the feedback; the confirm button stays disabled
     * while it is null.
     */
    private var issueTitle: String? = null
    private var selectedIssueType: FeedbackType? = null
    private val feedbackTypes: List<FeedbackType> = listOf(
        FeedbackType.ORDER_OR_ADVISOR_ISSUE,
        FeedbackType.APP_ERROR,
        FeedbackType.PAYMENT,
        FeedbackType.ACCOUNT_ERROR,
        FeedbackType.SUGGESTION,
        FeedbackType.OTHER
    )
    /**
     * This caps both the photo grid adapter and how many images the album picker may return in one
     * pick.
     */
    private val maxPhotos: Int = 3
    /**
     * These are built from FeedbackType values, so each item's id can be turned back into a type
     * with FeedbackType.fromValue.
     */
    private val typeItems: MutableList<SelectPopupWindow.MenuItem> = ArrayList()
    private val childItems: MutableList<MenuItem> = ArrayList()
    /**
     * Kept index-aligned with orderListAdapter, so removing an order drops the same position from
     * both.
     */
    private val selectedOrders: MutableList<OrderBean?> = ArrayList()
    private val photoAdapter: PhotoAdapter by lazy {
        PhotoAdapter(maxPhotos, false).apply {
            setCallback(object : com.client.tarot.android.module.order.reading.PhotoCallback {
                override fun onPhotoClick(position: Int) {
                    // If the last photo is removed, the add placeholder comes back in place of the
                    // empty grid.
                    this@apply.removeItem(position)
                    if (getDataCount() <= 0) {
                        ll_add_photo_holder.visibility = View.VISIBLE
                        rv_photo_list.visibility = View.GONE
                    }
                }

                override fun onAddClick() {
                    requestPhotoPermission()
                }
            })
        }
    }
    private val orderListAdapter: FeedbackOrderListAdapter by lazy {
        FeedbackOrderListAdapter().apply {
            setItemClickListener(object : OnItemClickListener {
                override fun onItemClick(position: Int) {
                    removeItem(position)
                    // The list entry is removed at the same index the adapter just removed, which
                    // keeps the two aligned. The add button is then shown again unless three or
                    // more orders remain.
                    selectedOrders.removeAt(position)
                    when (selectedOrders.size >= 3) {
                        true -> {
                            setAddOrderVisible(false)
                        }

                        else -> {
                            setAddOrderVisible(true)
                        }
                    }
                    ReportAnalytics.track(ReportEvents.removeOrder)
                    updateConfirmButton()
                }

            })
        }
    }
    /**
     * When false, the type menu is not bound at all, so the preselected type cannot be changed.
     */
    private var showChildMenu: Boolean? = true
    override fun getLayoutId(): Int = R.layout.feedback_activity

    /**
     * A touch-down outside the focused text field's visible rectangle clears its focus and hides
     * the keyboard. The event is always passed on to super, so taps still reach their targets.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val currentFocus: View? = this.currentFocus
            if (currentFocus is TextView) {
                val src: Rect = Rect()
                currentFocus.getGlobalVisibleRect(src)
                if (!src.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    currentFocus.clearFocus()
                    val imm: InputMethodManager? =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    imm?.hideSoftInputFromWindow(currentFocus.windowToken, 0)
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    override fun initOthers(): Unit {
        super.initOthers()
        // This fetches the order passed in at launch, if any, after the rest of setup is done.
        loadOrderInfo()
    }

    override fun initView(): Unit {
        when (source) {
            // This source fixes the type to ACCOUNT_ERROR with no menus. The sub-question field
            // shows the type's first child, and issueTitle is set to the type title so the confirm
            // button can enable. first() throws on an empty list, so this type must have at least
            // one child.
            OrderType.type4 -> {
                val type: FeedbackType = FeedbackType.ACCOUNT_ERROR
                showChildMenu = false
                typeItems.add(
                    MenuItem(
                        type.value.toLong(),
                        type.title,
                        showChildMenu == true
                    )
                )
                selectedIssueType = type
                type.children?.forEachIndexed(action = { index, item ->
                    childItems.add(MenuItem(index.toLong(), item.title, false))
                })
                val defaultChildOption: FeedbackTypeInfo? =
                    type.children?.first()
                tv_select_your_issue_type.text = type.title
                tv_select_your_issue_type.setTextColor(Color.parseColor("#FF333333"))
                issueTitle = type.title
                setTellUsText(defaultChildOption?.title ?: "", "#FF333333")
            }

            // These sources offer the full type list but preselect ORDER_OR_ADVISOR_ISSUE and show
            // the order section. issueTitle stays null, so the user must still pick a sub-question
            // before confirming.
            OrderType.type3, OrderType.type5 -> {
                loadFeedbackTypes()
                val type: FeedbackType = FeedbackType.ORDER_OR_ADVISOR_ISSUE
                tv_select_your_issue_type.text = type.title
                tv_select_your_issue_type.setTextColor(Color.parseColor("#FF333333"))
                selectedIssueType = type
                type.children?.forEachIndexed(action = { index, item ->
                    childItems.add(MenuItem(index.toLong(), item.title, false))
                })
                setOrderHolderVisible(true)
                setOrderListVisible(selectedOrders.size > 0)
                setAddOrderVisible(selectedOrders.size < 3)
            }

            else -> {
                // Other sources preselect nothing, so both the type and a sub-question must be
                // chosen.
                loadFeedbackTypes()
            }
        }

        et_email?.setText(UserInfoHelper.getEmail())
        // The grid has three columns to match maxPhotos, and its own vertical scrolling is turned
        // off.
        rv_photo_list.layoutManager =
            object : GridLayoutManager(this@FeedbackActivity, 3) {
                override fun canScrollVertically(): Boolean = false
            }
        rv_photo_list.adapter = photoAdapter
        rv_order_list.layoutManager = GridLayoutManager(this@FeedbackActivity, 1)
        rv_order_list.adapter = orderListAdapter
        selectPopup = SelectPopupWindow.create()
        // Taps are throttled to one per 500 ms, so a double tap does not open two permission or
        // picker flows.
        ll_add_photo_holder.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                requestPhotoPermission()
            }
        trackReportSource()
        EventBus.getDefault().register(this@FeedbackActivity as Any?)
    }

    override fun initData(): Unit {
        super.initData()
        title = intent.getStringExtra("title")
        // A missing or null source becomes type1, which is also the "minepage" label in
        // trackReportSource.
        source = intent.getIntExtra("source", OrderType.type1)
        advisorUid = intent.getStringExtra("advisorUid")
        orderId = intent.getLongExtra("orderId", 0)
    }

    override fun initListener(): Unit {
        feedback_content_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // When the measured width exceeds 500, the text is cut back, the cursor is moved
                // to its end, and a toast is shown. setText fires the watchers again, this time
                // with the shortened text.
                val text: String = feedback_content_et.text.toString()
                when (TextMeasure.countWidth(text) > 500) {
                    true -> {
                        val truncated: String? =
                            TextMeasure.truncate(text, 500)
                        feedback_content_et.setText(truncated)
                        feedback_content_et.setSelection(
                            truncated?.length ?: 0
                        )
                        R.string.max_count_prompt.showAppToast()
                    }

                    else -> {}
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        feedback_content_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Content and email changes both re-check whether the confirm button may be
                // enabled.
                updateConfirmButton()
            }
        })
        et_email.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateConfirmButton()
            }
        })
        // The confirm button is kept out of focus, so tapping it does not take focus from a text
        // field.
        feedback_confirm.isFocusable = false
        feedback_confirm.isFocusableInTouchMode = false
        feedback_confirm.clicks().throttleFirst(2000, TimeUnit.MILLISECONDS).subscribe {
                val email: String = et_email?.text?.toString() ?: ""
                when ("[\\w-·\\.]+@[\\w-]+(\\.[\\w-]+)+".matchesRegex(email)) {
                    true -> {
                        validateAndSubmit()
                    }

                    else -> {
                        "Please input a valid email address".showToast()
                    }
                }
            }
        ll_add_order_holder.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                ReportAnalytics.track(ReportEvents.addOrder)
                // With orders already chosen, they are passed as JSON so the chooser can start
                // from the current selection.
                when (selectedOrders.size <= 0) {
                    true -> {
                        ChooseOrderListActivity.start(this@FeedbackActivity as Context?)
                    }

                    else -> {
                        ChooseOrderListActivity.start(
                            this@FeedbackActivity as Context?,
                            Gson().toJson(selectedOrders)
                        )
                    }
                }
            }
        // This binds the type field using the items loaded in initView. With showChildMenu false
        // (source type4), bindMenuClick binds nothing.
        bindMenuClick(
            view = tv_select_your_issue_type,
            items = typeItems.toTypedArray(),
            showList = showChildMenu,
            block = { item ->
                selectedIssueType = FeedbackType.fromValue(item?.id!!.toInt())
                when (selectedIssueType != FeedbackType.ORDER_OR_ADVISOR_ISSUE
                    && selectedIssueType != FeedbackType.APP_ERROR) {
                    true -> {
                        setOrderHolderVisible(false)
                        setOrderListVisible(false)
                        setAddOrderVisible(false)
                    }

                    else -> {
                        setOrderHolderVisible(true)
                        setOrderListVisible(selectedOrders.size > 0)
                        setAddOrderVisible(selectedOrders.size < 3)
                    }
                }
                childItems.clear()
                selectedIssueType?.children?.forEachIndexed(action = { index, child ->
                    childItems.add(MenuItem(index.toLong(), child.title, false))
                })
                when (childItems.size <= 1) {
                    true -> {
                        // Index 0 is read whenever the size is at most one, so every selectable
                        // type is expected to have at least one child.
                        issueTitle = childItems[0].name.toString()
                        setTellUsText(childItems[0].name.toString(), "#FF333333")
                        bindEmptyClick(tv_tell_us_your_question)
                    }

                    else -> {
                        setTellUsText("Tell us your questions", "#FF999999")
                        issueTitle = null
                        when (source) {
                            OrderType.type4 -> {
                            }

                            else -> {
                                bindMenuClick(
                                    view = tv_tell_us_your_question,
                                    items = childItems.toTypedArray(),
                                    showList = true,
                                    block = { child ->
                                        setIssueTitleFromItem(child)
                                    })
                            }
                        }
                    }
                }
                updateConfirmButton()
            })

        // This initial sub-question menu uses childItems as filled in initView, which is empty
        // unless the source preselected a type.
        when (source) {
            OrderType.type4 -> {
            }

            else -> {
                bindMenuClick(
                    view = tv_tell_us_your_question,
                    items = childItems.toTypedArray(),
                    showList = true,
                    block = { item ->
                        setIssueTitleFromItem(item)
                    })
            }
        }
    }

    private fun setIssueTitleFromItem(item: SelectPopupWindow.MenuItem?) {
        issueTitle = item?.name
        updateConfirmButton()
    }

    override fun onActionBarInit(actionBarView: ActionBarView?): Unit {
        actionBarView?.run {
            setMode(1)
            // The title extra wins; without it the generic report title is shown.
            setTitle(this@FeedbackActivity.title ?: R.string.add_report.getAppString())
            setMainColorByColor(Color.parseColor("#FFFFFF"))
            setTitleColorByColor(resources.getColor(R.color.color_1A1A1A))
            setLeftIcon(R.mipmap.ic_feed_back_response_view_close)
        }
    }

    private fun loadFeedbackTypes(): Unit {
        // Every type is added with its value as the id, in the fixed order of feedbackTypes.
        feedbackTypes.forEach(action = { type ->
            typeItems.add(MenuItem(type.value.toLong(), type.title, true))
        })
    }

    private fun loadOrderInfo() {
        when ((orderId ?: 0L) == 0L) {
            true -> {
                return
            }

            else -> {
                // The fetched detail is wrapped in an OrderBean that keeps the requested orderId,
                // then added to the selection and the adapter, and the order list is shown.
                OrderRepository.getOrderDetail(orderId ?: 0L, success = { orderDetail: OrderDetailBean? ->
                    val order: OrderBean = OrderBean(
                        orderId = orderId,
                        avatar = orderDetail?.avatar,
                        coins = orderDetail?.coins,
                        diamonds = orderDetail?.diamonds,
                        createTime = orderDetail?.createTime,
                        endTime = orderDetail?.endTime,
                        nickname = orderDetail?.nickname,
                        status = orderDetail?.status,
                        type = orderDetail?.type,
                        uid = orderDetail?.uid,
                        ceremonyName = orderDetail?.ceremonyName,
                        send = orderDetail?.send,
                        speed = orderDetail?.speed,
                        userStatus = orderDetail?.userStatus
                    )
                    selectedOrders.add(order)
                    orderListAdapter.appendData(selectedOrders, true)
                    updateConfirmButton()
                    setOrderListVisible(true)
                })
            }
        }
    }

    private fun validateAndSubmit(): Unit {
        // Characters up to and including the space character are trimmed before measuring,
        // matching how updateConfirmButton and submitFeedback trim the content.
        val content: String = feedback_content_et.text.toString().trim({ it <= ' ' })
        val width: Int = TextMeasure.countWidth(content)
        when (width > 500) {
            true -> {
                R.string.max_count_prompt.showAppToast()
            }

            else -> {
                // Without photos, the request is posted directly. With photos, a loading indicator
                // is shown first, and submitFeedback's onFinally hides it.
                when (photoAdapter.isEmpty()) {
                    true -> {
                        submitFeedback()
                    }

                    else -> {
                        launchSafely(block = {
                            showLoading(true)
                            submitFeedback()
                        }, onError = {
                        }, scope = this.lifecycleScope)
                    }
                }
            }
        }
    }

    private fun requestPhotoPermission(): Unit {
        // Legacy storage permissions and the newer media-images permission are all requested
        // together.
        val permissions: Array<String> =
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES
            )
        PermissionHelper.instance.requestPermissions(this@FeedbackActivity, permissions, object : PermissionCallback() {
            override fun execute() {
                // The picker is limited to the remaining slots; for example, with one photo
                // already added, 3 - 1 = 2 more may be picked.
                val arg: Int = maxPhotos.minus(photoAdapter.getDataCount())
                // Once images are picked, the grid replaces the placeholder before uploading
                // starts.
                AlbumPicker.pickMultipleImages(getActivity(), arg, block = { files: ArrayList<AlbumFile>? ->
                    ll_add_photo_holder.visibility = View.GONE
                    rv_photo_list.visibility = View.VISIBLE
                    uploadPhotos(files)
                })
            }
        })
    }

    private fun uploadPhotos(files: ArrayList<AlbumFile>?): Unit {
        // Photos are uploaded one after another inside a single coroutine. Each uploaded path is
        // appended as soon as its upload returns, so earlier uploads remain if a later one fails.
        launchSafely(block = {
            var path: String
            var uploadPath: String
            files?.forEach { album ->
                path = album.path
                uploadPath = MediaUploader.uploadImage(path)
                photoAdapter.appendData(listOf(uploadPath), true)
            }
        }, onError = {
            "Photo upload failed, please try again".showToast()
            if (photoAdapter.getDataCount() <= 0) {
                ll_add_photo_holder.visibility = View.VISIBLE
                rv_photo_list.visibility = View.GONE
            }
        })
    }

    private fun submitFeedback(): Unit {
        val content: String =
            feedback_content_et.text.toString().trim({ it <= ' ' })
        // This local value shadows the orderId field and holds the linked order ids joined by "-",
        // but only for the two order-related types.
        var orderId: String = ""
        if ((selectedIssueType == FeedbackType.ORDER_OR_ADVISOR_ISSUE || selectedIssueType == FeedbackType.APP_ERROR)
            && selectedOrders.isNotEmpty()
        ) {
            orderId = selectedOrders.map { it?.orderId }.joinToString("-")
        }
        // The parts are joined with "|". For content "late", issueTitle "Refund" and orders 12 and
        // 34, this gives "late|Refund|12-34". With no linked orders, the empty string is kept,
        // giving "late|Refund|". A null issueTitle is dropped.
        val advice: String = listOfNotNull(content, issueTitle, orderId).joinToString("|")

        val eventId: String = ReportEvents.feedbackSubmit
        ReportAnalytics.trackEvent(
            eventId, listOf(
                "issuetype" to selectedIssueType?.title,
                "count" to selectedOrders.size
            )
        )

        val mail: String =
            et_email.text.toString().trim()
        // Uploaded image paths are joined with commas.
        val img: String? =
            photoAdapter.getItems().joinWithSymbol(",")
        val os: Int? = source
        val typ: Int? = selectedIssueType?.value
        // This throws for a non-numeric uid, before the request coroutine starts.
        val cuid: Long? = this@FeedbackActivity.advisorUid?.toLong()
        val requestBody: FeedbackRequestBody =
            FeedbackRequestBody(advice, mail, img, os, typ, cuid)
        // On success, the screen closes; on failure it stays open with a toast. Either way the
        // loading indicator is hidden.
        launchSafely(block = {
            val api: CommonApiService =
                HttpClientHolder.getServiceConfigOrDefault()
            api.postFeedback(requestBody)
            R.string.feedback_success_prompt.showAppToast()
            finish()
        }, onError = {
            R.string.feedback_error_prompt.showAppToast()
        }, onFinally = {
            showLoading(false)
        })
    }

    override fun onDestroy(): Unit {
        super.onDestroy()
        EventBus.getDefault().unregister(this@FeedbackActivity as Any?)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChooseOrderSelectEvent): Unit {
        // The event replaces the whole selection. When it carries no list, the selection is
        // emptied but the add and list visibility are left as they were.
        selectedOrders.clear()
        event.selectOrders?.let {
            selectedOrders.addAll(it)
            setAddOrderVisible(selectedOrders.size < 3)
            setOrderListVisible(selectedOrders.size > 0)
        }
        updateConfirmButton()
        // The adapter is reset from the updated list so positions match selectedOrders again.
        orderListAdapter.setData(selectedOrders)
    }

    // Binds a throttled click that does nothing.
    private fun bindEmptyClick(view: TextView): Unit {
        view.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            }
    }

    private fun bindMenuClick(
        view: TextView,
        items: Array<SelectPopupWindow.MenuItem?>,
        showList: Boolean?,
        block: (SelectPopupWindow.MenuItem?) -> Unit
    ): Unit {
        // Only a true showList binds anything. Otherwise the view keeps whatever click handling it
        // already had.
        when (showList == true) {
            true -> {
                // While the popup is open, the field shows the selected background. The popup is
                // placed 2 dp below the field and matches its measured width. Picking an item
                // writes its name into the field and passes it to block. Both picking and
                // dismissing restore the normal background.
                view.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                        setIssueButtonSelected(view, true)
                        selectPopup?.run {
                            showPopup(
                                getActivity(),
                                view,
                                items,
                                0,
                                2.dpToPxApp(),
                                view.measuredWidth,
                                decorate = { itemView, menuItem ->
                                    itemView.setTextColor(Color.parseColor("#FF333333"))
                                    itemView.setPadding(
                                        10.dpToPxApp(),
                                        7.dpToPxApp(),
                                        10.dpToPxApp(),
                                        7.dpToPxApp()
                                    )
                                    itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                                    itemView.setBackgroundColor(
                                        when (menuItem == true) {
                                            true -> Color.parseColor("#FFF6F6F6")
                                            else -> Color.parseColor("#FFFFFFFF")
                                        }
                                    )
                                },
                                onSelect = { item ->
                                    view.text = item?.name
                                    view.setTextColor(Color.parseColor("#FF333333"))
                                    setIssueButtonSelected(view, false)
                                    block(item)
                                },
                                onDismiss = {
                                    setIssueButtonSelected(view, false)
                                })
                            Unit
                        }
                    }
            }
            else -> {
            }
        }
    }

    private fun setOrderHolderVisible(visible: Boolean): Unit {
        cl_receive_order_holder.visibility = when (visible) {
            true -> View.VISIBLE
            else -> View.GONE
        }
    }

    private fun setOrderListVisible(visible: Boolean): Unit {
        rv_order_list.visibility = when (visible) {
            true -> View.VISIBLE
            else -> View.GONE
        }
    }

    private fun setAddOrderVisible(visible: Boolean): Unit {
        ll_add_order_holder.visibility = when (visible) {
            true -> View.VISIBLE
            else -> View.GONE
        }
    }

    /**
     * All four must hold: trimmed content, trimmed email, a selected issue type with a title, and
     * a non-null issueTitle. For example, after a type with several sub-questions is picked, the
     * button stays disabled until one of them is chosen.
     */
    private fun updateConfirmButton(): Unit {
        val content: String =
            feedback_content_et.text.toString().trim({ it <= ' ' })
        val email: String = et_email.text.toString().trim()
        val enabled: Boolean =
            !TextUtils.isEmpty(content)
                && !TextUtils.isEmpty(email)
                && (selectedIssueType?.title != null)
                && (this@FeedbackActivity.issueTitle != null)
        feedback_confirm.isEnabled = enabled
    }

    private fun setTellUsText(text: String, color: String): Unit {
        tv_tell_us_your_question.text = text
        tv_tell_us_your_question.setTextColor(Color.parseColor(color))
    }

    /**
     * The launch source is reported as a "from" label; unlisted sources are reported as
     * "minepage", the same as type1.
     */
    private fun trackReportSource() {
        val params: JSONObject =
            JSONObject().apply {
                put(
                    "from", when (source) {
                        OrderType.type1 -> {
                            "minepage"
                        }

                        OrderType.type2 -> {
                            "imreport"
                        }

                        OrderType.type4 -> {
                            "banned"
                        }

                        OrderType.type5 -> {
                            "badreport"
                        }

                        OrderType.type3 -> {
                            "orderreport"
                        }

                        OrderType.type6 -> {
                            "rateinvitewindow"
                        }

                        else -> {
                            "minepage"
                        }
                    }
                )
            }
        ReportAnalytics.trackWithParams(ReportEvents.reportOpen, params = params)
    }

    private fun setIssueButtonSelected(view: TextView?, selected: Boolean): Unit {
        when (selected) {
            true -> {
                view?.setBackgroundResource(R.drawable.bg_type_select)
            }

            else -> {
                view?.setBackgroundResource(R.drawable.bg_order_time_delete)
            }
        }
    }

    /**
     * This returns the live selection list itself, so callers see later additions and removals.
     */
    fun getOrdersList(): List<OrderBean?> = selectedOrders
}
