/*
 * Shows an advisor's rating page: the overall score and review total, a row of score-filter chips
 * with unread counts, a horizontal row of pinned review cards, a paged review list and a bottom
 * panel for replying to one review. The view model's loadRatePage fills all of it through
 * ratePageDataLiveData. Each filter change (score chip, sort menu item, content checkbox) calls
 * refreshEvaluations with the current selectedScores, score and onlyWithContent, and the result
 * arrives on refreshLiveData. Load-more pages arrive on loadMoreLiveData and are appended. Pinned
 * state lives both in the pinned LinearLayout and in each review's top flag, so every pin or unpin
 * path updates both. Reply drafts are stored in MmkvStore under a key that includes evalutionId,
 * so that id must be set before the panel opens.
 */
package com.client.tarot.android.module.advisor

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.context.AppContextHolder
import com.blankj.utilcode.util.KeyboardUtils
import com.client.common.databean.AdvisorRatePageEvalution
import com.client.common.databean.AdvisorRatePageScoreUnread
import com.client.common.databean.AdvisorRatePageEvalutionPrivateStatusPending
import com.client.common.databean.AdvisorRatePageEvalutionPrivateStatusPublic
import com.client.common.databean.AdvisorRatePageEvalutionPrivateStatusPrivate
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.module.advisor.viewholder.AdvisorRatePageEvaluationViewHolder
import com.client.tarot.android.module.advisor.widget.AdvisorRatePageScoreView
import com.client.tarot.android.module.advisor.widget.AdvisorRatePageTopEvaluationView
import com.client.tarot.android.module.tarot.dialog.AdvisorRateStatusExplanationDialog
import com.client.tarot.android.utils.AppUtils
import com.client.tarot.android.utils.PopupManager
import com.client.tarot.android.utils.report.ReportEvents
import com.client.tarot.android.widget.SelectPopupWindow
import com.jalbeza.baselibrary.base.activity.BaseVMActivity
import com.jalbeza.baselibrary.base.adapter.BaseAdapter
import com.jalbeza.baselibrary.dialog.CommonDialog
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.widget.actionBar.ActionBarView
import com.jalbeza.local.mmkv.MmkvStore
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import app.util2.DecimalUtil
import app.rx.ClickObservable
import app.textlimit.MaxLengthWatcher
import java.util.concurrent.TimeUnit

/*
  顾问评论页面activity
 */
class AdvisorRatePageActivity : BaseVMActivity<AdvisorRatePageViewModel>() {
    companion object {
        @JvmStatic
        fun start(context: Context?) {
            // With a null context the safe call skips the launch. The intent carries no extras.
            context?.startActivity(Intent(context, AdvisorRatePageActivity::class.java))
        }
    }

    /**
     * Created once in showSortDialog and reused for every tap on the sort button.
     */
    private var sortPopup: SelectPopupWindow? = null

    /**
     * Not assigned anywhere in this class, so initOthers passes its initial null to loadRatePage.
     */
    private var advisorId: Long? = null
    /**
     * Holds the id of the last picked sort menu item, converted to Int. Picking "Default" sets it
     * back to null because that item's id is null.
     */
    private var score: Int? = null
    /**
     * Only ever true or null: unchecking the box stores null, never false.
     */
    private var onlyWithContent: Boolean? = null
    /**
     * Scores chosen with the 1 to 5 chips; empty means the "All" chip is in effect. mutableSetOf
     * keeps insertion order, so tapping 5 and then 3 yields the filter string "5,3".
     */
    private val selectedScores = mutableSetOf<Int>()

    /**
     * The first item has a null id, which resets the sort. The other three carry the
     * private-status constants widened to Long, and each id becomes score when its item is picked.
     */
    private val sortOptions = arrayListOf<SelectPopupWindow.MenuItem?>(
        SelectPopupWindow.MenuItem(null, "Default"),
        SelectPopupWindow.MenuItem(AdvisorRatePageEvalutionPrivateStatusPending.toLong(), "Pending"),
        SelectPopupWindow.MenuItem(AdvisorRatePageEvalutionPrivateStatusPublic.toLong(), "Public"),
        SelectPopupWindow.MenuItem(
            AdvisorRatePageEvalutionPrivateStatusPrivate.toLong(),
            "Private"
        ),
    )

    /**
     * Chips keyed by their score. The "All" chip has a null score, so it is stored under 0, which
     * is the key getAllScoreView reads.
     */
    private val scoreViews = mutableMapOf<Int, AdvisorRatePageScoreView>()

    // 当前顾问的问评论id
    private var evalutionId: Long? = null

    override fun getViewModelClass() = AdvisorRatePageViewModel::class.java
    override fun getLayoutId() = R.layout.activity_advisor_rate_page
    /**
     * Starts the first full page load; its result is rendered by the ratePageDataLiveData observer
     * in observeLoading.
     */
    override fun initOthers() {
        viewModel.loadRatePage(advisorId)
    }

    /**
     * Built on first access, which happens in initView when the RecyclerView gets its adapter.
     */
    private val adapter: RatePageAdapter by lazy { RatePageAdapter(this) }


    override fun initView() {
        // A single-column grid, so each review takes a full row.
        findViewById<RecyclerView>(R.id.advisor_rate_page_rv_list)?.layoutManager =
            GridLayoutManager(AppContextHolder.context, 1)
        findViewById<RecyclerView>(R.id.advisor_rate_page_rv_list)
            .addItemDecoration(object : RecyclerView.ItemDecoration() {})
        findViewById<RecyclerView>(R.id.advisor_rate_page_rv_list)?.adapter = adapter
        // Pull-to-refresh is off, so the only gesture is load-more. loadTopEvaluations asks
        // loadMoreEvaluations for the next page with the current filters, and the loadMoreLiveData
        // observer ends the loading state.
        findViewById<SmartRefreshLayout>(R.id.srl_refresh)?.setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.srl_refresh)?.setOnLoadMoreListener {
            loadTopEvaluations()
        }

        // throttleFirst lets the first click through and drops any further clicks within 500 ms.
        // The tips frame is only hidden, not removed.
        ClickObservable.clicksOf(findViewById<ImageView>(R.id.iv_advisor_rate_page_set_public_or_private_set_close))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                findViewById<FrameLayout>(R.id.fl_advisor_rate_page_set_public_or_private_set_tips)?.visibility =
                    View.GONE
                ReportAnalytics.fetchServerTime(ReportEvents.rateTipsCloseClick)
            }

        // initScoreFilter builds the chips now. showSortDialog only wires the sort button, so its
        // lambda runs later, each time a menu item is picked.
        initScoreFilter()
        showSortDialog {
            // For example, picking "Public" stores the public-status constant in score. The list
            // is then reloaded from its first page.
            score = it?.id?.toInt()
            loadEvaluations()
        }
        // A keyboard height of zero or less means the keyboard has closed. The panel is then
        // hidden but evalutionId is kept; only a tap on the cover clears it.
        KeyboardUtils.registerSoftInputChangedListener(this@AdvisorRatePageActivity) { value ->
            if (value <= 0) {
                hideInputPanel()
            }
        }
        findViewById<CheckBox>(R.id.checkbox_advisor_rate_page_only_show_reviews_with_content)?.setOnCheckedChangeListener { _, isChecked ->
            onlyWithContent = if (isChecked) true else null
            loadEvaluations()
            ReportAnalytics.trackEvent(
                ReportEvents.rateReviewSetClick,
                listOf(
                    "page" to "reviewset",
                    "accounttype" to (if (UserInfoHelper.isAdvisor()) "advisor" else "user")
                )
            )
        }

        // Text is capped at 300 characters. Both callbacks save the draft under
        // "ADVISOR_RATE_REPLY_CACHE" plus evalutionId; a null id turns into the text "null" in the
        // key. onMaxInput saves its argument, and onTextChanged saves the field's current text.
        findViewById<EditText>(R.id.advisor_rate_page_input_text)?.addTextChangedListener(
            MaxLengthWatcher(
                findViewById(R.id.advisor_rate_page_input_text),
                300, null, onMaxInput = {
                    MmkvStore.instance.putValue(
                        "ADVISOR_RATE_REPLY_CACHE" + evalutionId,
                        it.toString()
                    )
                },
                onTextChanged = {
                    MmkvStore.instance.putValue(
                        "ADVISOR_RATE_REPLY_CACHE" + evalutionId,
                        findViewById<EditText>(R.id.advisor_rate_page_input_text)?.text.toString()
                    )
                }
            )
        )

        ReportAnalytics.fetchServerTime(ReportEvents.ratePageShow)
    }

    // init 评论得分筛选列表
    private fun initScoreFilter() {
        // Processing null first makes the "All" chip the leftmost, followed by 5 down to 1.
        listOf(null, 5, 4, 3, 2, 1).forEach { score ->
            val view = AdvisorRatePageScoreView(this@AdvisorRatePageActivity)
            scoreViews[score ?: 0] = view
            view.bindScore(score) {
                // 选择全部时清空其他得分筛选，否则切换当前得分
                if (score == null) {
                    selectedScores.clear()
                    resetScoreViews()
                } else {
                    // add returns false when the score is already selected, so the tap toggles it.
                    // With {5} selected, tapping 5 gives {} and tapping 4 gives {4, 5}.
                    if (!selectedScores.add(score)) {
                        selectedScores.remove(score)
                    }
                    // Any score-chip tap takes the selected style off the "All" chip.
                    getAllScoreView()?.setUnselectedStyle()
                }
                // Every chip tap reloads from the first page with the new filter.
                loadEvaluations()
            }
            findViewById<LinearLayout>(R.id.ll_advisor_rate_page_score_filter_list)?.addView(view)

        }
    }

    private fun getAllScoreView(): AdvisorRatePageScoreView? {
        return scoreViews[0]
    }

    // 选择排序对话框
    private fun showSortDialog(block: (menu: SelectPopupWindow.MenuItem?) -> Unit) {

        // The click subscription below reuses this one popup on every tap.
        sortPopup = SelectPopupWindow.create()

        ClickObservable.clicksOf(findViewById<TextView>(R.id.btn_advisor_rate_page_sort_by))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                // The first callback ignores its arguments. The second passes the picked MenuItem
                // to block, which stores its id in score and reloads the list.
                sortPopup?.let {
                    it.showPopup(
                        getActivity(),
                        findViewById(R.id.btn_advisor_rate_page_sort_by),
                        sortOptions.toTypedArray(),
                        0,
                        2.dpToPxApp(),
                        136.dpToPxApp(),
                        { _, _ -> },
                        { item -> block(item) }
                    )
                }
            }
    }

    /**
     * Registers three observers: a full page render, a filter refresh that replaces the list, and
     * a load-more that appends to it.
     */
    override fun observeLoading() {
        super.observeLoading()
        // 评价列表数据集更新
        viewModel.ratePageDataLiveData?.observe(this) { pageData ->
            findViewById<TextView>(R.id.advisor_rate_page_reviews_val)?.text =
                pageData?.total.toString()
            // The total above goes through toString on a nullable value, so a missing total shows
            // the text "null".
            findViewById<TextView>(R.id.advisor_rate_page_score_val)?.text =
                DecimalUtil.formatDecimal(pageData?.score)
            // Each unread entry updates the chip whose score matches its own.
            updateUnreadList(pageData?.unreadList)
            // Cards are appended to whatever the pinned row already holds. The row and its header
            // are shown only when the list has entries.
            if (pageData?.topEvaluationList.isNullOrEmpty().not()) {
                pageData?.topEvaluationList?.forEach { evalution ->
                    findViewById<LinearLayout>(R.id.ll_advisor_rate_page_top_evalution_list)?.addView(
                        createTopEvaluationView(evalution)
                    )
                }
                findViewById<TextView>(R.id.tv_advisor_rate_page_pinned_review_title)?.visibility =
                    View.VISIBLE
                findViewById<TextView>(R.id.tv_advisor_rate_page_pinned_review_selected)?.visibility =
                    View.VISIBLE
                findViewById<HorizontalScrollView>(R.id.hsv_advisor_rate_page_top_evalution_list)?.visibility =
                    View.VISIBLE
                // The counter counts the cards in the row, so three cards read "3/10".
                val childCount =
                    findViewById<LinearLayout>(R.id.ll_advisor_rate_page_top_evalution_list)?.childCount
                        ?: 0
                findViewById<TextView>(R.id.tv_advisor_rate_page_pinned_review_selected)?.text =
                    "$childCount/10"
            } else {
                findViewById<TextView>(R.id.tv_advisor_rate_page_pinned_review_title)?.visibility =
                    View.GONE
                findViewById<TextView>(R.id.tv_advisor_rate_page_pinned_review_selected)?.visibility =
                    View.GONE
                findViewById<HorizontalScrollView>(R.id.hsv_advisor_rate_page_top_evalution_list)?.visibility =
                    View.GONE
            }
            // For an empty or null list, the empty view replaces the RecyclerView and the adapter
            // keeps its previous items.
            if (pageData?.evaluationList.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.view_advisor_rate_page_rv_list_empty)?.visibility =
                    View.VISIBLE
                findViewById<RecyclerView>(R.id.advisor_rate_page_rv_list)?.visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.view_advisor_rate_page_rv_list_empty)?.visibility =
                    View.GONE
                findViewById<RecyclerView>(R.id.advisor_rate_page_rv_list)?.visibility =
                    View.VISIBLE
                adapter.setData(pageData?.evaluationList)
            }
        }
        // 刷新列表
        viewModel.refreshLiveData.observe(this) {
            // Same visibility rule as the page observer, but it applies to the result of a filter
            // refresh.
            if (it.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.view_advisor_rate_page_rv_list_empty)?.visibility =
                    View.VISIBLE
                findViewById<RecyclerView>(R.id.advisor_rate_page_rv_list)?.visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.view_advisor_rate_page_rv_list_empty)?.visibility =
                    View.GONE
                findViewById<RecyclerView>(R.id.advisor_rate_page_rv_list)?.visibility =
                    View.VISIBLE
                adapter.setData(it)
            }

        }
        // 加载更多
        viewModel.loadMoreLiveData.observe(this) {
            // An empty or null page appends nothing. finishLoadMore still runs, so the loading
            // indicator always stops.
            if (!it.isNullOrEmpty()) {
                adapter.appendData(it)
            }
            findViewById<SmartRefreshLayout>(R.id.srl_refresh).finishLoadMore()
        }
    }


    // 更新未读评价数量
    private fun updateUnreadList(unreadList: List<AdvisorRatePageScoreUnread>?) {
        // A null list leaves every chip's count as it was.
        unreadList?.forEach { unread ->
            updateScoreUnread(unread.score, unread.unreadNum)
        }
    }

    // 重置所有筛选项
    private fun resetScoreViews() {
        // Only chips 5 to 1 are reset. The "All" chip, stored under key 0, keeps its style.
        listOf(5, 4, 3, 2, 1).forEach {
            scoreViews[it]?.setUnselectedStyle()
        }
    }

    override fun onActionBarInit(actionBarView: ActionBarView?) {
        actionBarView?.run {
            setMode(4)
            setTitle("Rating & Review")
            setMainColorByColor(Color.parseColor("#FFFFFF"))
            setLeftIcon(R.mipmap.back_arrow_black)
            setTitleColor(R.color.black_4f4)
            setRightIcon(R.mipmap.question_icon)
            setRightIconSize(24)
            setBotLineVisibility(View.VISIBLE)

            // The left icon closes the page. The right question icon opens the status explanation
            // dialog and reports the tap.
            setOnBarClickListener(object : ActionBarView.DefaultBarClickListener() {
                override fun onLeftClick() {
                    finish()
                }

                override fun onRightIconClick() {
                    AdvisorRateStatusExplanationDialog().showSafely(supportFragmentManager)
                    ReportAnalytics.fetchServerTime(ReportEvents.rateStatusExplanationClick)
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears PopupManager's queue when the page is destroyed.
        PopupManager.clearQueue()
    }

    // 显示输入框
    private fun showInputPanel() {
        // Shows the panel and the cover behind it, then loads the saved draft for the current
        // evalutionId. Callers must set evalutionId first, or the draft lookup and the submit both
        // use the wrong id.
        findViewById<ConstraintLayout>(R.id.advisor_rate_page_input_content_view)?.visibility =
            View.VISIBLE
        findViewById<View>(R.id.advisor_rate_page_input_content_cover_view)?.visibility =
            View.VISIBLE

        val historyReplyText = MmkvStore.instance.getString(
            "ADVISOR_RATE_REPLY_CACHE" + evalutionId
        )
        // When a draft exists, the cursor is moved to its end. Any exception from setSelection is
        // printed and ignored.
        if (historyReplyText.isNullOrEmpty().not()) {
            findViewById<EditText>(R.id.advisor_rate_page_input_text)?.setText(historyReplyText)
            try {
                findViewById<EditText>(R.id.advisor_rate_page_input_text)?.setSelection(
                    findViewById<EditText>(R.id.advisor_rate_page_input_text).text.length
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            // Without a draft the field is cleared, so text typed for another review does not
            // carry over.
            findViewById<EditText>(R.id.advisor_rate_page_input_text)?.setText("")
        }

        ClickObservable.clicksOf(findViewById<ConstraintLayout>(R.id.advisor_rate_page_input_content_view))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe { }
        // A cover tap closes the panel and keyboard and clears evalutionId. Later draft keys then
        // end in "null" until a reply button sets an id again.
        ClickObservable.clicksOf(findViewById<View>(R.id.advisor_rate_page_input_content_cover_view))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                hideInputPanel()
                AppUtils.hideKeyboard(findViewById(R.id.advisor_rate_page_input_text))
                evalutionId = null
            }

        // 确认发送提示
        fun showSureSubmit() {
            // The dialog cannot be dismissed by back or outside taps. evalutionId and the field
            // text are read when the right button is pressed, not when the dialog opens.
            CommonDialog.newInstance(
                content = "Sure to submit?",
                contentTips = "You are not able to edit your response after submitting.",
                leftBtnTxt = R.string.not_sure.getAppString(),
                rightBtnTxt = R.string.sure_submit.getAppString(),
                leftBtnClick = null,
                rightBtnClick = {
                    viewModel.replyEvalution(
                        this@AdvisorRatePageActivity,
                        evalutionId,
                        findViewById<EditText>(R.id.advisor_rate_page_input_text)?.text.toString()
                    )
                },
                bottomTips = "*Please note that only approved response will be shown on your advisor profile page.",
            ).apply { isCancelable = false }.showSafely(supportFragmentManager)
        }

        // A send tap only opens the confirmation dialog; the reply is sent from the dialog's right
        // button.
        ClickObservable.clicksOf(
            findViewById<ImageView>(R.id.advisor_rate_page_input_text_send_btn)
        ).throttleFirst(
            500L,
            TimeUnit.MILLISECONDS
        ).subscribe { showSureSubmit() }
        // Focuses the field and raises the keyboard so typing can start at once.
        findViewById<EditText>(R.id.advisor_rate_page_input_text)?.requestFocus()
        AppUtils.showKeyboard(findViewById<EditText>(R.id.advisor_rate_page_input_text))
    }

    // 隐藏输入框
    private fun hideInputPanel() {
        // Only changes visibility; the field text and evalutionId stay as they are.
        findViewById<ConstraintLayout>(R.id.advisor_rate_page_input_content_view)?.visibility =
            View.GONE
        findViewById<View>(R.id.advisor_rate_page_input_content_cover_view)?.visibility = View.GONE
    }

    // 获取各评分已选提交列表
    private fun getScoreList(): String? {
        // Null when no score chip is selected. Otherwise the scores are joined in set order, so
        // {5, 3} becomes "5,3".
        return if (selectedScores.isEmpty()) null else selectedScores.toList().joinToString(",")
    }

    // 更新置顶评论view
    private fun removeTopEvaluation(evalutionId: Long?) {
        // Removes the pinned card whose evalution id matches. The header is hidden once the row is
        // empty, and the counter shows the new count.
        findViewById<LinearLayout>(R.id.ll_advisor_rate_page_top_evalution_list)?.children?.forEach {
            if (it is AdvisorRatePageTopEvaluationView) {
                if (it.getEvalutionId() == evalutionId) {
                    findViewById<LinearLayout>(R.id.ll_advisor_rate_page_top_evalution_list).removeView(
                        it
                    )
                    if (findViewById<LinearLayout>(R.id.ll_advisor_rate_page_top_evalution_list)?.childCount == 0) {
                        findViewById<TextView>(R.id.tv_advisor_rate_page_pinned_review_title)?.visibility =
                            View.GONE
                        findViewById<TextView>(R.id.tv_advisor_rate_page_pinned_review_selected)?.visibility =
                            View.GONE
                        findViewById<HorizontalScrollView>(R.id.hsv_advisor_rate_page_top_evalution_list)?.visibility =
                            View.GONE
                    }
                    // For example, removing one of three cards sets the counter to "2/10".
                    val childCount =
                        findViewById<LinearLayout>(R.id.ll_advisor_rate_page_top_evalution_list)?.childCount
                            ?: 0


                    findViewById<TextView>(R.id.tv_advisor_rate_page_pinned_review_selected)?.text =
                        "${childCount}/10"
                }
            }
        }
    }

    /**
     * Inserts at index 0, so the newest pin appears first in the row.
     */
    private fun addTopEvaluation(evalution: AdvisorRatePageEvalution?) {
        findViewById<LinearLayout>(R.id.ll_advisor_rate_page_top_evalution_list)?.addView(
            createTopEvaluationView(evalution),
            0
        )
        val childCount = findViewById<LinearLayout>(R.id.ll_advisor_rate_page_top_evalution_list)?.childCount
            ?: 0
        // childCount is never negative after the ?: 0 fallback, so the header and row are shown
        // after every insert.
        if (childCount >= 0) {
            findViewById<TextView>(R.id.tv_advisor_rate_page_pinned_review_title)?.visibility =
                View.VISIBLE
            findViewById<TextView>(R.id.tv_advisor_rate_page_pinned_review_selected)?.visibility =
                View.VISIBLE
            findViewById<HorizontalScrollView>(R.id.hsv_advisor_rate_page_top_evalution_list)?.visibility =
                View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_advisor_rate_page_pinned_review_selected)?.text =
            "${childCount}/10"
    }

    /**
     * Requests the next page with the same three filters that loadEvaluations sends.
     */
    private fun loadTopEvaluations() {
        viewModel.loadMoreEvaluations(
            scoreList = getScoreList(),
            score = score,
            onlyWithContent = onlyWithContent
        )
    }

    // 重新加载全部回答列表
    private fun loadEvaluations() {
        // Replaces the list from its first page; the result is rendered by the refreshLiveData
        // observer.
        viewModel.refreshEvaluations(
            scoreList = getScoreList(),
            score = score,
            onlyWithContent = onlyWithContent
        )
    }

    // 更新某一项分数未读
    private fun updateScoreUnread(score: Int?, unreadNum: Long?) {
        // Returns early if the filter row is missing. A null unreadNum is shown as 0 on the
        // matching chip.
        val scoreViewList =
            findViewById<LinearLayout>(R.id.ll_advisor_rate_page_score_filter_list) ?: return
        val childCount = scoreViewList.childCount
        for (i in 0 until childCount) {
            val scoreView = scoreViewList.getChildAt(i)
            if (scoreView is AdvisorRatePageScoreView) {
                if (score == scoreView.score) {
                    scoreView.setScoreUnreadCount(unreadNum ?: 0L)
                }
            }
        }
    }

    /**
     * Returns a closure tied to one card and one review. It removes that card, updates the header
     * and counter, clears the review's top flag and asks the adapter to unpin the row with the
     * same id, so the list matches the pinned row.
     */
    private fun onRemoveTopEvaluation(
        view: AdvisorRatePageTopEvaluationView,
        evalution: AdvisorRatePageEvalution?
    ): () -> Unit = {
        findViewById<LinearLayout>(R.id.ll_advisor_rate_page_top_evalution_list).removeView(view)
        if (findViewById<LinearLayout>(R.id.ll_advisor_rate_page_top_evalution_list)?.childCount == 0) {
            findViewById<TextView>(R.id.tv_advisor_rate_page_pinned_review_title)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_advisor_rate_page_pinned_review_selected)?.visibility = View.GONE
            findViewById<HorizontalScrollView>(R.id.hsv_advisor_rate_page_top_evalution_list)?.visibility = View.GONE
        }
        val childCount = findViewById<LinearLayout>(R.id.ll_advisor_rate_page_top_evalution_list)?.childCount ?: 0
        findViewById<TextView>(R.id.tv_advisor_rate_page_pinned_review_selected)?.text = "${childCount}/10"
        evalution?.top = false
        adapter.unpinEvaluation(evalution?.id)
    }

    /**
     * Builds a card with its remove closure, sized to wrap its content with a 10 dp right margin
     * between cards.
     */
    private fun createTopEvaluationView(evalution: AdvisorRatePageEvalution?): AdvisorRatePageTopEvaluationView {
        val advisorRatepageTopEvaluationView = AdvisorRatePageTopEvaluationView(this)
        advisorRatepageTopEvaluationView.bindEvaluation(
            evalution,
            onRemoveTopEvaluation(advisorRatepageTopEvaluationView, evalution)
        )
        advisorRatepageTopEvaluationView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            rightMargin = 10.dpToPxApp()
        }
        return advisorRatepageTopEvaluationView
    }


    /** Called by the view model once a reply to evaluation id has been accepted. */
    fun onReplySubmitted(id: Long?, reply: String?) {
        // Hides the panel, then updates only the matching row. indexOfFirst returns -1 when no row
        // matches, and takeIf skips that case. evalutionId and the saved draft are left as they
        // are.
        hideInputPanel()
        adapter.getItems().indexOfFirst { it.id == id }.takeIf { it >= 0 }?.let {
            adapter.getItems()[it].reply = reply
            adapter.refreshItem(it)
        }
    }

    /**
     * The review list. Pinning from a row adds or removes its card in the pinned row, and replying
     * opens the input panel for that review.
     */
    inner class RatePageAdapter(private val activity: AdvisorRatePageActivity) :
        BaseAdapter<AdvisorRatePageEvalution, AdvisorRatePageEvaluationViewHolder>() {

        /**
         * Inflates each row with its parent for layout params but does not attach it; the
         * RecyclerView attaches it.
         */
        override fun createItemViewHolder(parent: ViewGroup, viewType: Int) =
            AdvisorRatePageEvaluationViewHolder(
                layoutInflater.inflate(R.layout.item_advisor_rate_page_evaluation, parent, false)
            )

        override fun bindItem(holder: AdvisorRatePageEvaluationViewHolder, position: Int, itemData: AdvisorRatePageEvalution) {
            // The first callback adds or removes a pinned card according to the new top flag. The
            // second reports how many cards the pinned row holds. The last sets evalutionId before
            // showInputPanel, so the draft and the submit both use this review.
            holder.bind(itemData, { model ->
                if (model.top == true) addTopEvaluation(model) else removeTopEvaluation(model.id)
            }, {
                activity.findViewById<LinearLayout>(R.id.ll_advisor_rate_page_top_evalution_list)?.childCount ?: 0
            }, { model ->
                evalutionId = model.id
                showInputPanel()
            })
        }

        /** Clears the top flag of the review with this id and redraws its row. */
        fun unpinEvaluation(id: Long?) {
            // A review that is not in the list is ignored, because takeIf drops the -1 index.
            // Otherwise only that row is redrawn.
            getItems().indexOfFirst { it.id == id }.takeIf { it >= 0 }?.let {
                getItems()[it].top = false
                refreshItem(it)
            }
        }
    }
}
