/*
 * Shows a slide-up sheet of filter tags and posts the chosen advisor type, service type and sort
 * order as a TagSortSelectEvent on EventBus. start passes a ceremony flag that initData stores in
 * isCeremony. initView seeds the selections from the ceremony or reading fragment and hides every
 * section but sort for ceremony, and initOthers builds one tag per label entry. A tag click
 * deselects its own FlowLayout's tags, marks itself and writes its key into a companion field, and
 * save posts those fields with the flag.
 */
package com.client.tarot.android.module.service

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.rx.ClickObservable
import app.ui.slide.SlideBar
import org.greenrobot.eventbus.EventBus
import com.client.tarot.android.R
import com.client.tarot.android.databean.event.TagSortSelectEvent
import com.client.tarot.android.module.advisor.widget.AdvisorTagView
import com.client.tarot.android.module.service.ceremony.ServiceCeremonyFragment
import com.client.tarot.android.module.service.reading.ServiceReadingFragment
import com.jalbeza.baselibrary.base.activity.BaseVMActivity
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.widget.FlowLayout
import java.util.concurrent.TimeUnit

class ServiceFilterActivity : BaseVMActivity<ServiceViewModel>() {

    companion object {

        /**
         * Selections sit in the companion object, so they outlive a single activity instance; null
         * means the "All" tag.
         */
        private var selectedAdvisorType: Int? = null
        private var selectedServiceType: Int? = null
        private var selectedSortBy: Int? = 0

        /**
         * mutableMapOf keeps insertion order, so tags appear in the order listed, with the null
         * "All" key first.
         */
        private val advisorTypeLabels = mutableMapOf(
            null to "All",
            1 to "Psychic(charges every 1min)",
            2 to "Loveline(charges every 15min)"
        )

        private val serviceTypeLabels = mutableMapOf(
            null to "All",
            4 to "Live Text Chat",
            9 to "Reading",
            5 to "Live Audio Chat",
            6 to "Live Video Chat",
            7 to "Premium Service"
        )

        private val sortByLabels = mutableMapOf(
            0 to 2131886186.getAppString(),
            1 to 2131886188.getAppString(),
            2 to 2131886189.getAppString(),
            3 to 2131886187.getAppString()
        )

        @JvmStatic
        fun start(context: Context?, ceremony: Boolean) {
            // A null context launches nothing.
            context ?: return
            Intent(context, ServiceFilterActivity::class.java).apply {
                putExtra("ceremony", ceremony)
                context.startActivity(this)
            }
        }

        @JvmStatic
        fun isAdvisorTypeEnabled(advisorType: Int): Boolean {
            return true
        }
    }

    override fun getViewModelClass() = ServiceViewModel::class.java

    override fun getLayoutId(): Int = 2131558488

    private var isCeremony: Boolean? = null

    /**
     * Keeps a single selected tag per FlowLayout, e.g. tapping "Reading" deselects the other
     * service tags, selects it and sets selectedServiceType to 9.
     */
    private fun onTagClicked(layout: FlowLayout?, tag: AdvisorTagView, block: (Int?) -> Unit, key: Int?, view: View) {
        clearTagSelection(layout)
        tag.select()
        block(key)
    }

    /**
     * A tag starts selected when its key equals the current selection; a null flowLayout means the
     * tag is built but never shown.
     */
    private fun addFilterTag(flowLayout: FlowLayout?, key: Int?, name: String?, select: Boolean, block: (Int?) -> Unit) {
        val tag = AdvisorTagView(this)
        if (select) tag.select()
        tag.setOnClickListener(View.OnClickListener {
            onTagClicked(flowLayout, tag, block, key, it)
        })
        tag.setTagInfo(name, null)
        val param = ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT)
        param.rightMargin = 8.dpToPxApp()
        param.bottomMargin = 8.dpToPxApp()
        tag.layoutParams = param
        flowLayout?.addView(tag)
    }

    private fun clearTagSelection(flowLayout: FlowLayout?) {
        // A null layout gives a count of 0, so the loop does nothing.
        val childCount = flowLayout?.childCount ?: 0
        for (i in 0 until childCount) {
            val childView = flowLayout?.getChildAt(i)
            // Only AdvisorTagView children carry selection state; other children are left alone.
            if (childView !is AdvisorTagView) continue
            childView.deselect()
        }
    }

    override fun getTransitionMode(): Int = animMode

    override fun initOthers() {
        super.initOthers()

        // Compared with false rather than negated, so a null isCeremony adds neither the advisor
        // nor the service tags, only the sort tags.
        if (isCeremony == false) {
            // Advisor type
            advisorTypeLabels?.entries?.forEach {
                // The lambda's it is the tapped tag's key, which shadows the outer map entry.
                addFilterTag(findViewById<FlowLayout>(R.id.tv_advisor_type_flowlayout), it.key, it.value, it.key == selectedAdvisorType) {
                    selectedAdvisorType = it
                }
            }


            // Service type
            serviceTypeLabels?.entries?.forEach {
                addFilterTag(findViewById<FlowLayout>(R.id.tv_service_type_flowlayout), it.key, it.value, it.key == selectedServiceType) {
                    selectedServiceType = it
                }
            }
        }

        // Sort by
        sortByLabels?.entries?.forEach {
            addFilterTag(findViewById<FlowLayout>(R.id.tv_sort_by_flowlayout), it.key, it.value, it.key == selectedSortBy) {
                selectedSortBy = it
            }
        }
    }

    override fun initView() {
        val contentHolderView: LinearLayout? = findViewById(R.id.ll_content_holder)
        val topTransparentView: View? = findViewById(R.id.view_top_transparent)

        // The SlideBar wraps the content holder and the transparent top view; it is registered as
        // a lifecycle callback, and both close and save dismiss through hideBar.
        val slideBar = SlideBar(contentHolderView, topTransparentView, this, true)
        addLifecycleCallback(slideBar, true)

        // Only the first close tap in each 500 ms window is handled.
        ClickObservable.clicksOf(findViewById<ImageView>(R.id.iv_close))
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                slideBar.hideBar()
            }

        intent.getLongExtra("id", -1L)

        // Taps within 2000 ms of a handled save are dropped, so one tap posts at most one event
        // per window.
        ClickObservable.clicksOf(findViewById<TextView>(R.id.activity_service_filter_save_btn_tv))
            .throttleFirst(2000, TimeUnit.MILLISECONDS)
            .subscribe {
                // Sends whatever the companion fields hold at tap time, including values not
                // changed on this screen.
                EventBus.getDefault().post(TagSortSelectEvent(selectedAdvisorType, selectedServiceType, selectedSortBy, isCeremony))
                slideBar.hideBar()
            }

        // Here a null isCeremony falls to the else branch and takes the reading fragment's values.
        if (isCeremony == true) {
            selectedSortBy = ServiceCeremonyFragment.getSortBy()

            // When ceremony, show only the sort-by.
            findViewById<TextView>(R.id.tv_advisor_type_title)?.visibility = View.GONE
            findViewById<FlowLayout>(R.id.tv_advisor_type_flowlayout)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_service_type_title)?.visibility = View.GONE
            findViewById<FlowLayout>(R.id.tv_service_type_flowlayout)?.visibility = View.GONE
            // With only the sort section left, the sheet gets a fixed 360 dp height.
            findViewById<LinearLayout>(R.id.ll_content_holder)?.layoutParams?.height = 360.dpToPxApp()
        } else {
            // When service reading
            selectedAdvisorType = ServiceReadingFragment.getAdvisorType()
            // Each value is read from the fragment when this screen opens, so tags open already
            // matching its current filter.
            selectedServiceType = ServiceReadingFragment.getServiceType()
            selectedSortBy = ServiceReadingFragment.getSortBy()
        }
    }

    override fun initData() {
        super.initData()
        // The flag defaults to false when the extra is missing.
        isCeremony = intent.getBooleanExtra("ceremony", false)
    }
}
