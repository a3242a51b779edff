/*
 * Builds a page of order-setting rows inside one LinearLayout and keeps them in step with the view
 * model. When the view is created, initView subscribes to EventBus and asks the view model for the
 * settings of this category. Each list that arrives clears the container and refills it in order:
 * first an instruction row (categories 1 and 2 only), then one row per setting, then either a
 * speed row and an extra-info row (category 1) or a free-setting row (category 2). TaggedContent
 * events change the instruction row's text only when their category matches this one. The
 * subscription opened in initView is closed in onDestroyView.
 */
package com.client.tarot.android.module.profile.order_setting

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.model.TaggedContent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.R
import com.client.tarot.android.module.profile.order_setting.widget.AdvisorLivingOrderFreeSettingView
import com.client.tarot.android.module.profile.order_setting.widget.AdvisorOrderInstructionSettingView
import com.client.tarot.android.module.profile.order_setting.widget.AdvisorOrderSettingView
import com.client.tarot.android.module.profile.order_setting.widget.AdvisorReadingOrderExtraInstructionSettingView
import com.client.tarot.android.module.profile.order_setting.widget.AdvisorReadingOrderSpeedSettingView
import com.client.tarot.android.module.tarot.dialog.CustomImageDialog
import com.jalbeza.baselibrary.base.fragment.BaseVMFragment
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import org.greenrobot.eventbus.ThreadMode

/**
 * 设置订单设置的Fragment
 */
class AdvisorOrderSettingFragment : BaseVMFragment<AdvisorReadingLiveSettingViewModel>() {

    companion object {
        /**
         * Category is kept in the arguments bundle, so a fragment that the system re-creates keeps
         * it: 1 builds the reading layout, 2 the live chat layout, and any other value builds only
         * the per-setting rows.
         */
        fun newInstance(category: Int): AdvisorOrderSettingFragment {
            val fragment = AdvisorOrderSettingFragment()
            fragment.arguments = Bundle().apply { putInt("category", category) }
            return fragment
        }
    }

    /**
     * This is read from the arguments on every access. Missing arguments give 0, which matches
     * neither branch, so only the per-setting rows are built.
     */
    val category: Int get() = arguments?.getInt("category") ?: 0
    /**
     * Each emission replaces these references with the newest rows. instructionView stays null for
     * categories other than 1 and 2, so onEvent then changes nothing.
     */
    private var instructionView: AdvisorOrderInstructionSettingView? = null
    private var speedView: AdvisorReadingOrderSpeedSettingView? = null
    private var extraInstructionView: AdvisorReadingOrderExtraInstructionSettingView? = null
    private var livingFreeView: AdvisorLivingOrderFreeSettingView? = null

    override val viewModelClass: Class<AdvisorReadingLiveSettingViewModel> =
        AdvisorReadingLiveSettingViewModel::class.java

    override val layoutId: Int
        get() = R.layout.fragment_advisor_reading_live_setting


    /**
     * The load runs each time the view is created, so a re-created view asks for a fresh list, and
     * the observer in observeLoading rebuilds the rows from it.
     */
    override fun initView(view: View) {
        EventBus.getDefault().register(this)
        viewModel.loadSettings(category)
    }

    override fun observeLoading() {
        super.observeLoading()


        viewModel.settingsLiveData.observe(this) {
            // Each emission rebuilds the rows: a re-created page gets the kept settings, then the
            // reloaded ones.
            view?.findViewById<LinearLayout>(R.id.fragment_advisor_reading_live_setting_ll)?.removeAllViews()

            // For the reading page the instruction text comes from UserInfoHelper.getMessage().
            // The trailing lambda opens a guide image dialog named by the string key.
            if (category == 1) {
                instructionView = AdvisorOrderInstructionSettingView(requireContext())
                val layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Every row gets the same margins, 16dp on each side and 12dp on top, so the rows
                // stack with even spacing.
                layoutParams.rightMargin = 16.dpToPxApp()
                layoutParams.leftMargin = 16.dpToPxApp()
                layoutParams.topMargin = 12.dpToPxApp()
                instructionView?.layoutParams = layoutParams
                instructionView?.bindInstruction(
                    UserInfoHelper.getMessage(),
                    category,
                    "Reading Instruction",
                    "Edit the instruction to help your clients to complete the order...",
                ) {
                    CustomImageDialog.show(
                        activity?.supportFragmentManager,
                        "img_reading_instruction_guide",
                        true
                    )
                }
                view?.findViewById<LinearLayout>(R.id.fragment_advisor_reading_live_setting_ll)
                    ?.addView(instructionView)
            } else if (category == 2) {
                instructionView = AdvisorOrderInstructionSettingView(requireContext())
                val layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutParams.rightMargin = 16.dpToPxApp()
                layoutParams.leftMargin = 16.dpToPxApp()
                layoutParams.topMargin = 12.dpToPxApp()
                instructionView?.layoutParams = layoutParams
                instructionView?.bindInstruction(
                    UserInfoHelper.getLiveGreetings(),
                    category,
                    "Automatic Live Chat Greetings",
                    "Edit the Greetings to welcome and guide your clients...",
                ) {
                    CustomImageDialog.show(
                        activity?.supportFragmentManager,
                        "img_automatic_live_chat_greetings_guide",
                        true
                    )
                }
                view?.findViewById<LinearLayout>(R.id.fragment_advisor_reading_live_setting_ll)
                    ?.addView(instructionView)
            }
            // The outer `it` is the emitted list; inside forEach, `it` is one setting. A null list
            // adds no setting rows, but the instruction row above has already been added.
            it?.forEach {
                val settingView = AdvisorOrderSettingView(requireContext())
                val layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutParams.rightMargin = 16.dpToPxApp()
                layoutParams.leftMargin = 16.dpToPxApp()
                layoutParams.topMargin = 12.dpToPxApp()
                settingView.layoutParams = layoutParams
                settingView.bindData(it, activity)
                view?.findViewById<LinearLayout>(R.id.fragment_advisor_reading_live_setting_ll)
                    ?.addView(settingView)
            }

            // The speed row is bound to it.first(), which throws on an empty list, so the
            // emptiness check must stay in this condition. Example: category 1 with 3 settings
            // gives 6 rows: instruction, 3 settings, speed and extra.
            if (category == 1 && !it.isNullOrEmpty()) {
                speedView = AdvisorReadingOrderSpeedSettingView(requireContext())
                val layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutParams.rightMargin = 16.dpToPxApp()
                layoutParams.leftMargin = 16.dpToPxApp()
                layoutParams.topMargin = 12.dpToPxApp()
                speedView?.layoutParams = layoutParams
                speedView?.bindOrderSetting(it.first(), activity)
                view?.findViewById<LinearLayout>(R.id.fragment_advisor_reading_live_setting_ll)
                    ?.addView(speedView)

                // Extra
                extraInstructionView = AdvisorReadingOrderExtraInstructionSettingView(requireContext())
                // The extra row takes its content from UserInfoHelper.getExtraInfo(), not from the
                // emitted list.
                val extraLayoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                extraLayoutParams.rightMargin = 16.dpToPxApp()
                extraLayoutParams.leftMargin = 16.dpToPxApp()
                extraLayoutParams.topMargin = 12.dpToPxApp()
                extraInstructionView?.layoutParams = extraLayoutParams
                extraInstructionView?.loadExtraInfo(UserInfoHelper.getExtraInfo())
                view?.findViewById<LinearLayout>(R.id.fragment_advisor_reading_live_setting_ll)
                    ?.addView(extraInstructionView)
            } else if (category == 2 && UserInfoHelper.getFreeSwitchStatus() != null) {
                // This row depends only on the stored switch status, not on the list, so category
                // 2 with an empty list still shows the instruction row and this row.
                livingFreeView = AdvisorLivingOrderFreeSettingView(requireContext())
                val freeLayoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                freeLayoutParams.rightMargin = 16.dpToPxApp()
                freeLayoutParams.leftMargin = 16.dpToPxApp()
                freeLayoutParams.topMargin = 12.dpToPxApp()
                livingFreeView?.layoutParams = freeLayoutParams
                livingFreeView?.setup(requireActivity())
                view?.findViewById<LinearLayout>(R.id.fragment_advisor_reading_live_setting_ll)
                    ?.addView(livingFreeView)
            }
        }
    }

    /**
     * Unregistering here pairs with the register call in initView, so each created view registers
     * once.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivery on the main thread lets this method change views directly. An event that arrives
     * before the first emission has no instruction row to update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TaggedContent) {
        // Matching on category lets a reading page and a live chat page subscribe at the same
        // time, each taking only its own text.
        if (event.category == category)
            instructionView?.setIntroduction(event.content)
    }
}
