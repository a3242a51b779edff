/*
 * Shows a card for one user: it loads the user's data through TarotRepository, fills in the
 * profile and stats, and keeps a paged list of notes that can be added, edited and deleted.
 * showCard stores userId and page, and must run before load-more, save or collect, because those
 * calls send userId. noteCount is the paging offset shared by bindData and the load, add and
 * delete callbacks. currentNote decides whether save adds a note or updates one, and collected
 * decides which request the collect icon sends. Most actions also send an analytics event built by
 * getProperties.
 */
package com.client.tarot.android.module.tarot.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.rx.ClickObservable
import app.textlimit.MaxLengthWatcher
import app.util2.DecimalUtil
import com.client.common.databean.UserCardDataBean
import com.client.common.databean.UserCardNoteBean
import com.client.common.utils.CommonUtils
import com.client.common.utils.KeyboardUtils
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.repository.TarotRepository
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.utils.report.ReportEvents
import com.client.tarot.android.widget.viewholder.UserInformationCardItemViewHolder
import app.util2.Logger
import network.ApiException
import com.joooonho.SelectableRoundedImageView
import com.jalbeza.baselibrary.base.adapter.BaseAdapter
import com.jalbeza.baselibrary.utils.ext.loadImage
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Implements NoteActionListener, so the note rows report edit and delete taps back through
 * onNoteEdit and onNoteDelete.
 */
class UserInformationCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs),
    UserInformationCardItemViewHolder.NoteActionListener {

    /**
     * Inflated with attachToRoot true, so the layout's views become children of this FrameLayout
     * and every findViewById below finds them. Property initializers run in declaration order
     * before the init block, so this inflation is done before initView runs.
     */
    private val root = LayoutInflater.from(context).inflate(2131558934, this, true)
    /**
     * Created lazily on first use; the adapter is given this view as its listener.
     */
    val adapter: BaseAdapter<UserCardNoteBean, UserInformationCardItemViewHolder> by lazy { NoteListAdapter(this) }
    private var expanded = false
    /**
     * Each load-more asks for up to this many notes, starting at noteCount.
     */
    private val pageSize = 20
    private var noteCount: Long = 0 // 已加载的备注数量，用作分页偏移
    private var userId: Long? = null
    /**
     * Only used as the page value in analytics payloads.
     */
    private var page: String? = null
    private var level: Int? = null
    private var collected: Boolean? = null
    private var currentNote: UserCardNoteBean? = null // 当前编辑用户备注
    /**
     * Set in bindData from userStatus; when true the edit and save buttons are hidden.
     */
    private var userStatusActive = false
    /**
     * Key given to AppUtils.hasCheckedToday and markCheckedToday, which decide whether the tips
     * frame is shown on collapse.
     */
    private val tipsDataKey = "LAST_SHOW_TIPS_DATA"

    init {
        initView()
    }

    /**
     * Shows the detail block and sets the arrow's background for the expanded state;
     * hideDetailInfo below reverses both.
     */
    private fun showDetailInfo() {
        findViewById<ConstraintLayout>(R.id.cl_user_information_card_detail_info)?.visibility = VISIBLE
        findViewById<ImageView>(R.id.iv_user_information_card_arraw)?.setBackgroundResource(2131689905)
    }

    private fun hideDetailInfo() {
        findViewById<ConstraintLayout>(R.id.cl_user_information_card_detail_info)?.visibility = GONE
        findViewById<ImageView>(R.id.iv_user_information_card_arraw)?.setBackgroundResource(2131689904)

    }

    /**
     * Fills the card from one response; a null bean falls through to each default, so gender shows
     * "Unknown" and the counts are empty. Gender codes map as 1 Male, 2 Female, 0 Other, anything
     * else Unknown.
     */
    private fun bindData(data: UserCardDataBean?) {
        // A null bean or a null status counts as 0, which means inactive.
        userStatusActive = (data?.userStatus ?: 0) != 0
        findViewById<TextView>(R.id.cl_user_information_card_detail_gender_val)?.text = when (data?.gender) {
            1 -> "Male"
            2 -> "Female"
            0 -> "Other"
            else -> "Unknown"
        }
        findViewById<TextView>(R.id.tv_user_information_card_detail_dob_val)?.text =
            if (data?.birthday.isNullOrEmpty()) "Unknown" else data?.birthday
        findViewById<TextView>(R.id.tv_user_information_card_order_count)?.text = data?.quantity?.toString()
        // The coin value goes through DecimalUtil.formatDecimal and gets a "$" in front.
        findViewById<TextView>(R.id.tv_user_information_card_earned_val)?.text = "$" + DecimalUtil.formatDecimal(data?.coins)
        findViewById<TextView>(R.id.tv_user_information_card_app_info)?.text = data?.appName
        findViewById<SelectableRoundedImageView>(R.id.iv_user_information_card_app_icon)?.let {
            it.loadImage(CommonUtils.getImageUrl(data?.appIcon))
        }
        findViewById<ImageView>(R.id.iv_user_information_card_collect)
            ?.setBackgroundResource(if (data?.collect == true) 2131689906 else 2131689907)
        // 显示备注或者备注输入框
        if (!data?.noteList.isNullOrEmpty()) {
            adapter.setData(data?.noteList)
            findViewById<LinearLayout>(R.id.ll_notes)?.visibility = GONE
            findViewById<TextView>(R.id.tv_notes_count)?.visibility = VISIBLE
            findViewById<SmartRefreshLayout>(R.id.refresh_user_information_card)?.visibility = VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_notes)?.visibility = VISIBLE
            // Resource 0 clears the background; the edit button later sets a background again.
            findViewById<LinearLayout>(R.id.ll_notes)?.setBackgroundResource(0)
            findViewById<EditText>(R.id.et_notes)?.isEnabled = false
            findViewById<TextView>(R.id.tv_notes_count)?.visibility = INVISIBLE
            findViewById<TextView>(R.id.tv_user_information_card_edit_button)?.visibility = VISIBLE
            findViewById<TextView>(R.id.tv_user_information_card_save_button)?.visibility = GONE
            findViewById<SmartRefreshLayout>(R.id.refresh_user_information_card)?.visibility = GONE
        }
        // Adds to the offset rather than replacing it, e.g. 0 plus 5 bound notes makes the next
        // load-more start at 5.
        noteCount = (noteCount + (data?.noteList?.size ?: 0))
        level = data?.level
        collected = data?.collect
        // Runs after the note branch, so it overrides the edit button that the empty branch made
        // visible.
        if (userStatusActive) {
            findViewById<TextView>(R.id.tv_user_information_card_edit_button)?.visibility = GONE
            findViewById<TextView>(R.id.tv_user_information_card_save_button)?.visibility = GONE
        }
        // 打点
        ReportAnalytics.trackEventWithExtra(ReportEvents.reportCardShown, properties = getProperties())
    }

    /**
     * Builds the analytics payload. count is the adapter's current row count, so it changes after
     * adds and deletes. JSONObject.put with a null value removes the key, so a null level or page
     * is left out.
     */
    private fun getProperties(): JSONObject {
        return JSONObject().apply {
            put("level", level)
            put("count", adapter.getDataCount())
            put("page", page)
        }
    }

    /**
     * Stores the note and writes its row position onto the bean, so the update callback can
     * refresh that row later. Because currentNote is now non-null, the next save takes the update
     * path.
     */
    override fun onNoteEdit(position: Int, data: UserCardNoteBean?) {
        currentNote = data
        data?.position = position
        findViewById<SmartRefreshLayout>(R.id.refresh_user_information_card)?.visibility = GONE
        findViewById<LinearLayout>(R.id.ll_notes)?.visibility = VISIBLE
        findViewById<EditText>(R.id.et_notes)?.setText(data?.note)
        findViewById<TextView>(R.id.tv_user_information_card_save_button)?.visibility = VISIBLE
        // 打点
        ReportAnalytics.trackEventWithExtra(
            ReportEvents.reportNoteEdit, properties = getProperties()
        )
    }

    /**
     * The delete callback is built now and keeps this position. The event is tracked as soon as
     * the dialog opens, before the user confirms.
     */
    override fun onNoteDelete(position: Int, data: UserCardNoteBean?) {
        AppUtils.showCommonDialog(
            null, "Sure to delete? Cannot be undone.", false,
            deleteNoteAction(data, this, position)
        )
        // 打点
        ReportAnalytics.trackEventWithExtra(
            ReportEvents.reportNoteDelete, properties = getProperties()
        )
    }

    fun showCard(userId: Long?, expanded: Boolean, page: String?) {
        // The card stays hidden until the fetch succeeds. On error, fetchFailureHandler only logs,
        // so the card stays GONE.
        visibility = GONE
        this.expanded = expanded
        this.userId = userId
        this.page = page
        if (expanded) {
            showDetailInfo()
        } else {
            hideDetailInfo()
            // Only in the collapsed state is the tips frame shown, and only when the key has not
            // been marked today; it is marked right away.
            if (!AppUtils.hasCheckedToday(tipsDataKey)) {
                findViewById<FrameLayout>(R.id.fl_user_information_card_tips)?.visibility = VISIBLE
                AppUtils.markCheckedToday(tipsDataKey)
            }
            // 收缩点击埋点
            ReportAnalytics.track(ReportEvents.reportCardCollapse)
        }
        // The level drawables are set before bindData, from the same level value.
        TarotRepository.fetchUserCard(userId, success = {
            visibility = VISIBLE
            findViewById<ImageView>(R.id.iv_user_information_card_level)?.setBackgroundResource(AppUtils.getLevelTextRes(it?.level))
            findViewById<LinearLayout>(R.id.fl_payment_items_container)?.setBackgroundResource(AppUtils.getLevelIconRes(it?.level))
            bindData(it)
        }, error = fetchFailureHandler)
    }

    /**
     * Called from init. It wires the note limit, the list, load-more and every click handler.
     */
    fun initView() {
        findViewById<EditText>(R.id.et_notes)?.let {
            // The watcher is given the input, the limit 300 and the count label.
            it.addTextChangedListener(
                MaxLengthWatcher(
                    it,
                    300,
                    findViewById<TextView>(R.id.tv_notes_count)
                )
            )
        }
        findViewById<RecyclerView>(R.id.rv_user_information_card_list)?.run {
            // A span count of 1 lays the notes out in a single column.
            layoutManager = GridLayoutManager(context, 1)
            addItemDecoration(NoteItemDecoration())
            adapter = this@UserInformationCardView.adapter
        }
        findViewById<SmartRefreshLayout>(R.id.refresh_user_information_card)?.run {
            // Pull-to-refresh is off; only load-more fetches data.
            setEnableRefresh(false)
            setOnLoadMoreListener {
                // The offset is noteCount, e.g. after 20 notes are loaded the request starts at 20
                // and asks for 20 more.
                TarotRepository.fetchUserCardNotes(
                    userId, noteCount, pageSize,
                    success = refreshNotesCallback(this@UserInformationCardView), error = refreshFailureHandler
                )
                // Called as soon as the request is issued, not from the success callback.
                findViewById<SmartRefreshLayout>(R.id.refresh_user_information_card)?.finishLoadMore()
            }
        }
        // throttleFirst lets only the first click in each 500 ms window through, so a double tap
        // runs the handler once.
        ClickObservable.clicks(findViewById<LinearLayout>(R.id.fl_payment_items_container)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            paymentClickHandler(it)
        }
        // Enters add mode. It enables and shows the input and clears currentNote, so save will add
        // a new note.
        ClickObservable.clicks(findViewById<TextView>(R.id.tv_user_information_card_edit_button)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            findViewById<SmartRefreshLayout>(R.id.refresh_user_information_card)?.visibility = GONE
            findViewById<LinearLayout>(R.id.ll_notes)?.visibility = VISIBLE
            findViewById<EditText>(R.id.et_notes)?.isEnabled = true
            findViewById<LinearLayout>(R.id.ll_notes)?.setBackgroundResource(2131230921)
            findViewById<TextView>(R.id.tv_notes_count)?.visibility = VISIBLE
            findViewById<TextView>(R.id.tv_user_information_card_edit_button)?.visibility = GONE
            findViewById<TextView>(R.id.tv_user_information_card_save_button)?.visibility = VISIBLE
            currentNote = null
            // 编辑笔记按钮打点
            ReportAnalytics.trackEventWithExtra(
                ReportEvents.reportEditNoteClick, properties = getProperties()
            )
        }
        // In add mode, empty text sends nothing. In edit mode, empty text drops the edit and
        // clears the input. Every path then goes back to the list view.
        ClickObservable.clicks(findViewById<TextView>(R.id.tv_user_information_card_save_button)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            if (currentNote == null) {
                if (!findViewById<EditText>(R.id.et_notes)?.text?.toString()
                        .isNullOrEmpty()
                ) {
                    TarotRepository.addUserCardNote(
                        userId, findViewById<EditText>(R.id.et_notes).text.toString(),
                        success = addNoteCallback(this)
                    )
                }
            } else {
                currentNote?.let { note ->
                    if (!findViewById<EditText>(R.id.et_notes)?.text?.toString().isNullOrEmpty()) {
                        // The delete flag is false here; deleteNoteAction sends the same call with
                        // true.
                        TarotRepository.updateUserCardNote(
                            note.id, userId,
                            findViewById<EditText>(R.id.et_notes).text.toString(),
                            false,
                            success = updateNoteCallback(this)
                        )
                    } else {
                        currentNote = null
                        findViewById<EditText>(R.id.et_notes)?.setText("")
                    }
                }
            }
            // The view is reset right away and does not wait for the server; the add and update
            // callbacks change the list later.
            KeyboardUtils.hideKeyboard(context, findViewById<EditText>(R.id.et_notes))
            findViewById<SmartRefreshLayout>(R.id.refresh_user_information_card)?.visibility = VISIBLE
            findViewById<LinearLayout>(R.id.ll_notes)?.visibility = GONE
            findViewById<TextView>(R.id.tv_user_information_card_edit_button)?.visibility = VISIBLE
            findViewById<TextView>(R.id.tv_user_information_card_save_button)?.visibility = GONE
            // 保存笔记按钮打点
            ReportAnalytics.trackEventWithExtra(
                ReportEvents.reportSaveNote, properties = getProperties()
            )
        }
        // The branch reads the old value of expanded, which is flipped afterwards. The collapse
        // side repeats showCard's once-a-day tips check.
        ClickObservable.clicks(findViewById<ImageView>(R.id.iv_user_information_card_arraw)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            if (expanded) {
                hideDetailInfo()
                if (!AppUtils.hasCheckedToday(tipsDataKey)) {
                    findViewById<FrameLayout>(R.id.fl_user_information_card_tips)?.visibility = VISIBLE
                    AppUtils.markCheckedToday(tipsDataKey)
                }
                // 收缩点击埋点
                ReportAnalytics.track(ReportEvents.reportCardCollapse)
            } else {
                showDetailInfo()
            }
            expanded = !expanded
            // 点击详情箭头打点
            ReportAnalytics.trackEventWithExtra(ReportEvents.reportArrowClick, properties = getProperties())
        }
        // The flag and the icon change only in the success callbacks, so a failed request leaves
        // both as they were.
        ClickObservable.clicks(findViewById<ImageView>(R.id.iv_user_information_card_collect)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            if (collected == true) {
                TarotRepository.fetchUserStatus(userId, success = uncollectCallback(this))
            } else {
                TarotRepository.fetchUserCards(userId, success = collectCallback(this))
            }
            val properties = JSONObject().apply {
                // Sends the current user's uid next to the card's userId.
                put("advisorUid", UserInfoHelper.getUid().toLong())
                put("uid", userId)
            }
            ReportAnalytics.trackEventWithExtra(ReportEvents.reportCollectClick, properties = properties)
        }
        // Only hides the tips frame; it does not touch the daily mark.
        ClickObservable.clicks(findViewById<View>(R.id.view_user_information_card_close_button)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            findViewById<FrameLayout>(R.id.fl_user_information_card_tips)?.visibility = GONE
            ReportAnalytics.track(ReportEvents.reportCloseClick)
        }
    }

    /**
     * Assigning onFocusChangeListener replaces any listener set earlier. This uses the non-null
     * findViewById, unlike the safe calls elsewhere.
     */
    fun setNotesFocusChangeListener(listener: View.OnFocusChangeListener) {
        findViewById<EditText>(R.id.et_notes).onFocusChangeListener = listener
    }
    /**
     * On a failed card fetch it only logs, so nothing on the card changes.
     */
    private val fetchFailureHandler: (ApiException) -> Unit = {
        Logger.debug("fetchUserCard failed==>${it.message}")
    }

    /**
     * On a failed load-more it only logs; the offset and list stay as they were.
     */
    private val refreshFailureHandler: (ApiException) -> Unit = {
        Logger.debug("fetchUserCardNotes failed==>${it.message}")
    }

    /** Appends the next page of notes; the offset moves past them. */
    private fun refreshNotesCallback(view: UserInformationCardView): (List<UserCardNoteBean>?) -> Unit = { notes ->
        view.adapter.appendData(notes)
        view.noteCount += notes?.size ?: 0
    }

    /** A tap on the level badge shows the tips that explain it. */
    private fun paymentClickHandler(click: Any?) {
        findViewById<FrameLayout>(R.id.fl_user_information_card_tips)?.visibility = VISIBLE
    }

    /** Puts the new note at the top of the list and empties the input. */
    private fun addNoteCallback(view: UserInformationCardView): (UserCardNoteBean) -> Unit = { note ->
        view.adapter.insertData(0, listOf(note))
        view.noteCount++
        view.findViewById<EditText>(R.id.et_notes)?.setText("")
    }

    /** The note being edited takes the text that was saved; the edit state ends. */
    private fun updateNoteCallback(view: UserInformationCardView): () -> Unit {
        // Both values are read when the callback is built at save time, not when the server
        // answers. This keeps the note and text that were actually sent.
        val note = view.currentNote
        val text = view.findViewById<EditText>(R.id.et_notes)?.text?.toString()
        return {
            // Changes the bean in place, then redraws only the row stored on it by onNoteEdit.
            note?.note = text
            note?.position?.let { view.adapter.refreshItem(it) }
            view.currentNote = null
            view.findViewById<EditText>(R.id.et_notes)?.setText("")
        }
    }

    /**
     * Sets the flag and the icon to the not-collected resource used in bindData.
     */
    private fun uncollectCallback(view: UserInformationCardView): () -> Unit = {
        view.collected = false
        view.findViewById<ImageView>(R.id.iv_user_information_card_collect)?.setBackgroundResource(2131689907)
    }

    /**
     * Sets the flag and the icon to the collected resource used in bindData.
     */
    private fun collectCallback(view: UserInformationCardView): () -> Unit = {
        view.collected = true
        view.findViewById<ImageView>(R.id.iv_user_information_card_collect)?.setBackgroundResource(2131689906)
    }

    /** Marks the note deleted on the server, then drops its row; the paging offset shrinks by one. */
    private fun deleteNoteAction(data: UserCardNoteBean?, view: UserInformationCardView, position: Int): () -> Unit = {
        TarotRepository.updateUserCardNote(data?.id, view.userId, data?.note, true, success = {
            view.adapter.removeItem(position)
            view.noteCount--
        })
    }
}
