/*
 * Shows one ceremony's detail page and lets the user order it: the advisor's avatar and name, an
 * image pager, the ceremony name, service period, description, tags, a price with an optional
 * discount, and a list of reviews. A caller launches it through start, which puts the ids and
 * source strings into the intent, and initData reads them back. initView sets up the review list
 * and pull-to-refresh, and initOthers asks the view model for the detail. The observers in
 * observeLoading then fill every view from the loaded data and wire the click handlers.
 * createOrder and the try-now button share the loading flag, so taps are ignored while an order
 * request is pending.
 */
package com.client.tarot.android.module.service.ceremony

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.rx.ClickObservable
import app.util2.DecimalUtil
import com.client.common.databean.CeremonyOrderPostBody
import com.client.tarot.android.module.profile.SyncProfileAndOrderActivity
import com.client.common.utils.CommonUtils
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.module.advisor.AdvisorHomePageActivity
import com.client.tarot.android.module.advisor.adapter.AdvisorEvalutionAdapter
import com.client.tarot.android.module.advisor.widget.AdvisorTagView
import com.client.tarot.android.module.payment.PaymentActivity
import com.client.tarot.android.utils.report.ReportEvents
import com.client.tarot.android.widget.ImageViewPager
import com.google.android.material.appbar.AppBarLayout
import com.joooonho.SelectableRoundedImageView
import com.jalbeza.baselibrary.base.activity.BaseVMActivity
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.loadImage
import com.jalbeza.baselibrary.utils.ext.setTextWithNewlines
import com.jalbeza.baselibrary.utils.ext.showToast
import com.jalbeza.baselibrary.widget.FlowLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import me.jessyan.autosize.utils.ScreenUtils
import app.context.AppContextHolder
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class CeremonyPageActivity :
    BaseVMActivity<CeremonyPageViewModel>(),
    AppBarLayout.OnOffsetChangedListener {
    /**
     * uid and ceremonyId come from the intent in initData, and a missing extra is read as 0 rather
     * than null, so later requests receive 0.
     */
    private var uid: Long? = null
    private var ceremonyId: Long? = null
    /**
     * True while an order request is in flight; createOrder sets it and both of its callbacks
     * clear it.
     */
    private var loading: Boolean = false
    /**
     * Source label, used to build the advisor page label and sent with the order success event.
     */
    private var from: String? = null
    /**
     * discountType, price and quota are copied from each detail result; discountType 2 switches
     * the price area to the discounted layout.
     */
    private var discountType: Int? = null
    private var price: Double? = null
    private var quota: Int? = null
    /**
     * Passed on to PaymentActivity when an order fails with code 12001.
     */
    private var upstream: String? = null

    /**
     * Created in initView; every use goes through ?., so calls made while it is null do nothing.
     */
    private var evaluationAdapter: AdvisorEvalutionAdapter? = null

    override fun getViewModelClass(): Class<CeremonyPageViewModel> = CeremonyPageViewModel::class.java

    override fun getLayoutId(): Int {
        return 2131558440
    }

    companion object {
        @JvmStatic
        fun start(context: Context?, ceremonyId: Long?, uid: Long?, upstream: String? = null, from: String? = null) {
            if (context == null) return
            val intent = Intent(context, CeremonyPageActivity::class.java)
            intent.putExtra("ceremonyId", ceremonyId)
            intent.putExtra("uid", uid)
            intent.putExtra("upstream", upstream)
            intent.putExtra("from", from)
            context?.startActivity(intent)
        }
    }

    override fun observeLoading() {
        super.observeLoading()
        // Runs on every detail result, including those after pull-to-refresh, so it stops the
        // refresh indicator and then sets every view from the new data.
        viewModel?.ceremonyPageData?.observe(this) { data ->
            findViewById<SmartRefreshLayout?>(R.id.srl_refresh)?.finishRefresh()
            price = data?.price
            discountType = data?.discountType
            quota = data?.quota
            findViewById<SelectableRoundedImageView?>(R.id.ceremony_page_user_avatar)?.loadImage(
                CommonUtils.getImageUrl(data?.avatar),
            )
            findViewById<TextView?>(R.id.ceremony_page_user_nickname)?.text = data?.nickname
            evaluationAdapter?.setAdvisorInfo(
                advisorAvatar = data?.avatar,
                advisorNickname = data?.nickname,
            )
            // With no reviews, the empty view replaces the list and the content gets a minimum
            // height of half of ScreenUtils.getScreenHeight(). When reviews exist, the minimum is reset to
            // 0.
            if (data?.evaluationList.isNullOrEmpty()) {
                findViewById<ConstraintLayout?>(R.id.ceremony_page_content_cl)?.minimumHeight = (com.blankj.utilcode.util.ScreenUtils.getScreenHeight() * 0.5f).toInt()
                findViewById<LinearLayout?>(R.id.view_ceremony_page_rv_list_empty)?.visibility = View.VISIBLE
                findViewById<RecyclerView?>(R.id.ceremony_page_rv_list)?.visibility = View.GONE
            } else {
                findViewById<ConstraintLayout?>(R.id.ceremony_page_content_cl)?.minimumHeight = 0
                findViewById<LinearLayout?>(R.id.view_ceremony_page_rv_list_empty)?.visibility = View.GONE
                findViewById<RecyclerView?>(R.id.ceremony_page_rv_list)?.visibility = View.VISIBLE
                evaluationAdapter?.setData(data?.evaluationList)
            }

            // Avatar and nickname both open the advisor page, and throttleFirst keeps only the
            // first click in each 500 ms window. The label gains a suffix: from "Home" gives
            // "Home_CeremonyPage", and a null or blank from gives "CeremonyPage".
            ClickObservable
                .clicksOf(
                    findViewById<SelectableRoundedImageView>(R.id.ceremony_page_user_avatar),
                    findViewById<TextView>(R.id.ceremony_page_user_nickname),
                ).throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe {
                    AdvisorHomePageActivity.start(
                        this,
                        data?.uid,
                        from = if (from.isNullOrBlank()) "CeremonyPage" else "${from}_CeremonyPage",
                    )
                }
            // images is a comma-separated string, so "a.jpg,b.jpg" gives two pages; a null string
            // gives an empty list.
            val images = (data?.images?.split(",")) ?: emptyList()
            findViewById<ImageViewPager?>(R.id.ceremony_page_image_view_pager)?.setImages(images, 16, 9)
            findViewById<TextView>(R.id.ceremony_page_ceremony_name_tv)?.text = data?.name
            // The period line joins a resource string, ": ", the service period, a space and a
            // second resource string.
            findViewById<TextView>(R.id.ceremony_page_ceremony_preriod_tv)?.text =
                2131886358.getAppString() + ": " + data?.servicePeriod + " " +
                        2131886378.getAppString()
            findViewById<TextView>(R.id.ceremony_page_service_description_tv)?.setTextWithNewlines(data?.description)
            findViewById<TextView>(R.id.ceremony_page_reviews_tv)?.text = 2131886184.getAppString()
            // Any discountType other than 2, null included, shows the plain price and hides both
            // the badge and the struck-through original.
            if (discountType != 2) {
                findViewById<LinearLayout?>(R.id.ll_discount_type)?.visibility = View.GONE
                findViewById<TextView>(R.id.ceremony_page_try_now_price)?.text = DecimalUtil.formatDecimal(price)
                findViewById<TextView>(R.id.ceremony_page_try_now_original_price)?.visibility = View.GONE
            } else {
                findViewById<LinearLayout?>(R.id.ll_discount_type)?.visibility = View.VISIBLE
                // With discountType 2, quota is the percent of the price that is paid and the
                // badge shows the remainder, e.g. quota 80 shows 20. A null quota shows 0, like
                // the full price below.
                findViewById<TextView?>(R.id.tv_discount_val)?.text = (100 - (quota ?: 100)).toString()
                // The paid price is price times quota over 100: price 50.0 with quota 80 gives
                // 40.0. A null quota keeps the full price, and a null price gives 0.
                findViewById<TextView>(R.id.ceremony_page_try_now_price)?.text =
                    DecimalUtil.formatDecimal(((price ?: 0.0) * (data?.quota ?: 100)) / 100.0)
                findViewById<TextView>(R.id.ceremony_page_try_now_original_price)?.let {
                    it.text = DecimalUtil.formatDecimal(price)
                    // Assigning flags replaces all paint flags with strike-through alone, which is
                    // why anti-aliasing is turned back on in the next step.
                    it.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                    it.paint.isAntiAlias = true
                    it.visibility = View.VISIBLE
                }
            }

            // Old tags are removed first so that a refresh does not add them twice. Each new tag
            // gets 8 dp right and bottom margins to space it in the flow.
            findViewById<FlowLayout>(R.id.ceremony_page_about_me_all_tags_fl)?.removeAllViews()
            data?.tagList?.forEach { tagPageTagDTO ->
                val tagView = AdvisorTagView(this)
                tagView.setTagInfo(tagPageTagDTO.name, tagPageTagDTO?.type)
                val params = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params.rightMargin = 8.dpToPxApp()
                params.bottomMargin = 8.dpToPxApp()
                tagView.layoutParams = params
                findViewById<FlowLayout>(R.id.ceremony_page_about_me_all_tags_fl)?.addView(tagView)
            }
            ClickObservable.clicksOf(findViewById<ImageView>(R.id.ceremony_page_share_btn))
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe {
                        // The share page shows the advisor and the ceremony name.
                        CeremonyPageShareActivity.launch(this@CeremonyPageActivity, data?.nickname, data?.avatar, data?.name)
                    }
            // An order starts only when no earlier order request is still pending.
            ClickObservable.clicksOf(findViewById<LinearLayout>(R.id.ceremony_page_try_now_btn))
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe {
                        if (!loading) {
                            createOrder()
                        }
                    }
        }

        // An empty or null page passes true to the adapter's setShowMore, while a non-empty page
        // is appended. In both cases the load-more indicator is finished.
        viewModel?.moreEvaluations?.observe(this) { list ->
            if (list.isNullOrEmpty()) {
                evaluationAdapter?.setShowMore(true)
            } else {
                evaluationAdapter?.appendData(list)
            }
            findViewById<SmartRefreshLayout?>(R.id.srl_refresh)?.finishLoadMore()
        }
    }

    /**
     * Requests the detail for ceremonyId. The refresh listener also calls this, so a pull reloads
     * the whole page.
     */
    override fun initOthers() {
        super.initOthers()
        viewModel?.loadCeremonyDetail(ceremonyId)
    }

    /**
     * The back button's top margin is the status bar height plus 12 dp, which places it below the
     * status bar. The cast requires the button to sit in a ConstraintLayout.
     */
    override fun initView() {
        (findViewById<ImageView?>(R.id.ceremony_page_back_btn)?.layoutParams as ConstraintLayout.LayoutParams).topMargin =
            (ScreenUtils.getStatusBarHeight() + 12.dpToPxApp())

        ClickObservable.clicksOf(findViewById<ImageView?>(R.id.ceremony_page_back_btn))
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                // The back event is reported before the page closes.
                ReportAnalytics.trackEvent(ReportEvents.ceremonyPageBack)
                finish()
            }

        // A grid with span count 1 lays the reviews out in a single column.
        findViewById<RecyclerView>(R.id.ceremony_page_rv_list)?.layoutManager = GridLayoutManager(AppContextHolder.context, 1)
        findViewById<RecyclerView>(R.id.ceremony_page_rv_list).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State,
            ) {
                // 设置间距
                if (parent.getChildAdapterPosition(view) != parent.adapter!!.itemCount - 1) {
                    outRect.bottom = 12.dpToPxApp()
                }
            }
        })

        // The adapter gets the view model's page size and a callback that loads the next page of
        // reviews for uid and ceremonyId.
        evaluationAdapter = AdvisorEvalutionAdapter(viewModel.pageSize, block = {
            viewModel.loadEvaluations(uid = uid, ceremonyId = ceremonyId)
        })
        findViewById<RecyclerView>(R.id.ceremony_page_rv_list)?.adapter = evaluationAdapter
        // The load-more gesture is turned off, so further reviews come only through the adapter's
        // callback. A refresh re-runs initOthers.
        findViewById<SmartRefreshLayout?>(R.id.srl_refresh)?.setEnableLoadMore(false)
        findViewById<SmartRefreshLayout?>(R.id.srl_refresh)?.setOnRefreshListener {
            initOthers()
        }
    }

    override fun initData() {
        super.initData()
        // getLongExtra returns 0 when the extra is absent.
        uid = intent.getLongExtra("uid", 0L)
        ceremonyId = intent.getLongExtra("ceremonyId", 0L)
        upstream = intent.getStringExtra("upstream")
        from = intent.getStringExtra("from")
    }

    private var verticalOffset = 0
    /**
     * Keeps the latest app bar offset in the field.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        this@CeremonyPageActivity.verticalOffset = verticalOffset
    }

    /**
     * The order body carries only ceremonyId. loading is set before the call so that repeated taps
     * are ignored until a callback runs.
     */
    private fun createOrder() {
        val payload = CeremonyOrderPostBody()
        payload.ceremonyId = ceremonyId
        loading = true
        viewModel.placeOrder(payload, { orderId ->
            CeremonyDetailActivity.start(this@CeremonyPageActivity, orderId)
            2131886438.getAppString().showToast()
            SyncProfileAndOrderActivity.clearCache()
            finish()
            loading = false
            ReportAnalytics.track(
                ReportEvents.ceremonyOrderSuccess, properties = JSONObject().apply {
                    put("from", from)
                }
            )
        }, {
            // The flag is cleared so that the user can retry. Code 12001 opens PaymentActivity
            // with upstream, and other codes get no handling here.
            loading = false
            if (it == 12001) {
                PaymentActivity.start(this, upstream)
            }
        })
    }
}
