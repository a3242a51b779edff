/*
 * Shows the user's card packages in a one-column list, with an action bar, a premium button and
 * analytics events. The optional "type" extra set by start is read in initData. initOthers passes
 * it to the view model's coupon load, and initView uses it to decide whether load-more is enabled,
 * so type has to be read before those two run. observeLoading watches two LiveData streams: the
 * first result replaces the list or shows the empty state, and later results are appended.
 */
package com.client.tarot.android.module.cardpackage

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.client.common.databean.CardPackageBean
import com.client.common.utils.report.ReportAnalytics
import com.client.tarot.android.R
import com.client.tarot.android.module.payment.SubscriptionActivity
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.base.activity.BaseVMActivity
import com.jalbeza.baselibrary.base.adapter.BaseAdapter
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.widget.actionBar.ActionBarView
import kotlinx.android.synthetic.main.activity_card_package.*
import app.rx.ClickObservable
import java.util.concurrent.TimeUnit

@Suppress("DEPRECATION")
class CardPackageActivity : BaseVMActivity<CardPackageViewModel>() {

    override fun getLayoutId(): Int = R.layout.activity_card_package

    override fun getViewModelClass(): Class<CardPackageViewModel> = CardPackageViewModel::class.java

    /**
     * Stays null when the launching intent carried no "type" extra.
     */
    private var type: Int? = null
    val adapter: BaseAdapter<CardPackageBean, CardPackageListItemHolder> by lazy {
        object : BaseAdapter<CardPackageBean, CardPackageListItemHolder>() {
            override fun createItemViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): CardPackageListItemHolder {
                return CardPackageListItemHolder(
                    layoutInflater.inflate(R.layout.item_card_package, parent, false)
                )
            }

            override fun bindItem(
                holder: CardPackageListItemHolder,
                position: Int,
                itemData: CardPackageBean
            ) {
                holder.bind(itemData)
            }
        }
    }

    companion object Launcher {
        @JvmStatic
        fun start(context: Context?,type: Int? = null) {
            // A null context cannot start an activity, so the call does nothing.
            if (context == null) return
            val srt = Intent(context, CardPackageActivity::class.java)
            // The extra is written only for a non-null type, so initData can tell "no type" (type
            // stays null) apart from any explicit value, including 0.
            if (type!=null){
                srt.putExtra("type", type)
            }

            context?.startActivity(srt)
        }
    }

    override fun initOthers() {
        super.initOthers()
        viewModel.loadPackagesWithCoupon(type)
    }

    override fun initView() {
        rv_list?.layoutManager = GridLayoutManager(this, 1)
        rv_list.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.top = 0.dpToPxApp()
                outRect.left = 14.dpToPxApp()
                outRect.right = 14.dpToPxApp()
                // When the first row is a subscribed package, it gets a 5 dp bottom gap instead of
                // the usual 10 dp; the check reads the adapter's first item, not the data behind
                // this child.
                if (parent.getChildAdapterPosition(view) == 0 && (adapter.getItems().firstOrNull()?.subscribe == true)) {
                    outRect.bottom = 5.dpToPxApp()
                } else {
                    outRect.bottom = 10.dpToPxApp()
                }
            }
        })
        rv_list?.adapter = adapter
        // Pull-down refresh is off, so further requests can come only from load-more at the
        // bottom.
        srl_refresh?.setEnableRefresh(false)
        // Pull-to-refresh is only enabled for this package type
        if (type == CardPackageConstants.noneType) {
            // Reaching the bottom calls loadPackages with the same type; for any other type,
            // load-more is switched off below and the list keeps its first batch.
            srl_refresh?.setOnLoadMoreListener {
                viewModel.loadPackages(type)
            }
        } else {
            srl_refresh?.setEnableLoadMore(false)
        }

        ReportAnalytics.track(ReportEvents.cardPackagePageShow)
        // throttleFirst keeps only the first tap in each 500 ms window, so a double tap opens the
        // subscription screen once.
        ClickObservable.clicksOf(iv_charge_preminum)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                SubscriptionActivity.start(this@CardPackageActivity, "couponpage")
                ReportAnalytics.track(ReportEvents.cardPackagePremiumClick)
            }
    }

    override fun initData() {
        super.initData()
        if (intent.hasExtra("type")) {
            // The default 0 is never used, because hasExtra was checked first.
            type = intent.getIntExtra("type", 0)
        }
    }

    override fun onActionBarInit(actionBarView: ActionBarView?) {
        actionBarView?.run {
            setMode(1)
            setTitle("My Card Package")
            setMainColorByColor(Color.parseColor("#FFFFFF"))
            setTitleColorByColor(
                resources.getColor(R.color.black_383737)
            )
            setLeftIcon(R.drawable.ic_back)
            setOnBarClickListener(object : ActionBarView.DefaultBarClickListener() {
                override fun onLeftClick() {
                    ReportAnalytics.track(ReportEvents.cardPackageBackClick)
                    finish()
                }
            })
        }
    }

    override fun observeLoading() {
        super.observeLoading()
        // A null or empty result shows the empty state and leaves the adapter's items as they
        // were; otherwise it replaces them.
        viewModel.subscribedListLiveData.observe(this, {
            if (it.isNullOrEmpty()) {
                psl_state?.showEmpty()
            } else {
                adapter.setData(it)
            }
            srl_refresh?.finishRefresh()
        })

        // Each later batch is appended instead of replacing the list, and then the load-more
        // indicator is stopped.
        viewModel.listLiveData.observe(this, {
            adapter.appendData(it)
            srl_refresh?.finishLoadMore()
        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
