/*
 * Shows a three-page beauty panel (skin, shape, filter) in a ViewPager and keeps the tab labels
 * and the visible page in step whichever one the user touches. initView marks the first tab as
 * selected, attaches the page listener, binds the tab and reset clicks, then seeds the stored
 * levels and builds the adapter. currentTab is shared by the page callback, the tab clicks and the
 * reset button, which uses it to choose which group of effects to restore on both the renderer and
 * the adapter. A stored level that reads as -1f counts as unset: it is filled with a default and
 * saved before the adapter is built.
 */
package com.client.tarot.android.module.rtc.beauty

import app.hashsearch.BeautyRenderer
import android.view.View
import androidx.viewpager.widget.ViewPager

import com.client.tarot.android.R
import com.client.tarot.android.module.rtc.BeautyFilterManager
import com.jalbeza.baselibrary.base.dialog.BaseDialog
import kotlinx.android.synthetic.main.acc_layout_beauty_dialog.*

class RtcBeautyDialog(private val mRender: BeautyRenderer) : BaseDialog() {

    override fun getLayoutId(): Int {
        return R.layout.acc_layout_beauty_dialog
    }

    /**
     * 当前页面：0 美肤，1 美型，2 滤镜
     */
    private var currentTab = 0
    private var adapter: BeautyPageAdapter? = null

    override fun getClickViews(): Array<View?>? {
        return arrayOf(ll_root)
    }

    override val clickableViews: Array<View?>? get() {
        return arrayOf(ll_holder)
    }

    // A dim amount of 0 asks for no darkening of the screen behind the dialog.
    override fun getDimAmount(): Float {
        return 0F
    }

    override fun initView(view: View) {
        tv_mei_fu_tab?.isSelected = true
        tv_mei_xing_tab?.isSelected = false
        tv_filter_tab?.isSelected = false

        // With three pages, a limit of 2 keeps every page alive from any position, so sliders are
        // not rebuilt when switching tabs.
        vp_page?.setOffscreenPageLimit(2)
        vp_page?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Runs for swipes and also after updatePagerPage changes the item, so the selected
            // flags stay correct however the page changed.
            override fun onPageSelected(position: Int) {
                currentTab = position
                tv_mei_fu_tab?.isSelected = position == 0
                tv_mei_xing_tab?.isSelected = position == 1
                tv_filter_tab?.isSelected = position == 2
            }
        })
        bindTabListeners()
        initBeautyLevels()
    }

    private fun bindTabListeners() {
        tv_mei_fu_tab?.setOnClickListener { v ->
            if (currentTab != 0) {
                tv_mei_fu_tab?.isSelected = true
                currentTab = 0
                updatePagerPage()
                tv_mei_xing_tab?.isSelected = false
                tv_filter_tab?.isSelected = false
            }
        }
        tv_mei_xing_tab?.setOnClickListener { v ->
            if (currentTab != 1) {
                tv_mei_xing_tab?.isSelected = true
                currentTab = 1
                updatePagerPage()
                tv_mei_fu_tab?.isSelected = false
                tv_filter_tab?.isSelected = false
            }
        }
        tv_filter_tab?.setOnClickListener { v ->
            if (currentTab != 2) {
                tv_filter_tab?.isSelected = true
                currentTab = 2
                updatePagerPage()
                tv_mei_fu_tab?.isSelected = false
                tv_mei_xing_tab?.isSelected = false
            }
        }
        // Only the active page is reset. Each branch restores that group on the renderer and then
        // resets the matching controls in the adapter. A currentTab outside 0..2 resets nothing.
        tv_reset?.setOnClickListener { v ->
            if (currentTab == 0) {
                BeautyFilterManager.applySkinBeauty(mRender)
                adapter?.resetMeiFu()
            } else if (currentTab == 1) {
                BeautyFilterManager.applyShapeBeauty(mRender)
                adapter?.resetMeiXing()
            } else if (currentTab == 2) {
                BeautyFilterManager.applyOriginalFilter(mRender)
                adapter?.resetFilter()
            }
        }
    }

    private fun initBeautyLevels() {
        // On first open getLevel returns -1f, so blurLevel becomes 0.7, is saved, and 0.7 goes
        // into the map. Later opens reuse the saved value.
        var blurLevel = BeautyFilterManager.getLevel("blur_level")
        if (blurLevel == -1f) {
            blurLevel = 0.7f
            BeautyFilterManager.saveLevel("blur_level", blurLevel)
        }
        var colorLevel = BeautyFilterManager.getLevel("color_level")
        if (colorLevel == -1f) {
            colorLevel = 0.3f
            BeautyFilterManager.saveLevel("color_level", colorLevel)
        }
        var redLevel = BeautyFilterManager.getLevel("red_level")
        if (redLevel == -1f) {
            // Apart from blur and color, which use fixed values here, defaults come from the
            // renderer's defaultLevels.
            redLevel = mRender.defaultLevels().redLevel()
            BeautyFilterManager.saveLevel("red_level", redLevel)
        }
        var brightEyesLevel = BeautyFilterManager.getLevel("bright_eyes_level")
        if (brightEyesLevel == -1f) {
            brightEyesLevel = mRender.defaultLevels().brightEyesLevel()
            BeautyFilterManager.saveLevel("bright_eyes_level", brightEyesLevel)
        }
        var beautyTeethLevel = BeautyFilterManager.getLevel("beauty_teeth_level")
        if (beautyTeethLevel == -1f) {
            beautyTeethLevel = mRender.defaultLevels().teethLevel()
            BeautyFilterManager.saveLevel("beauty_teeth_level", beautyTeethLevel)
        }
        var removeNasolabialFoldsLevel = BeautyFilterManager.getLevel("remove_nasolabial_folds_level")
        if (removeNasolabialFoldsLevel == -1f) {
            removeNasolabialFoldsLevel = mRender.defaultLevels().nasolabialFoldsLevel()
            BeautyFilterManager.saveLevel("remove_nasolabial_folds_level", removeNasolabialFoldsLevel)
        }
        var enlargeEyeLevel = BeautyFilterManager.getLevel("enlarge_eye_level")
        if (enlargeEyeLevel == -1f) {
            enlargeEyeLevel = mRender.defaultLevels().enlargeEyeLevel()
            BeautyFilterManager.saveLevel("enlarge_eye_level", enlargeEyeLevel)
        }
        // These five shape levels are only saved when unset. They are not put into the map passed
        // to the adapter.
        if (BeautyFilterManager.getLevel("cheek_thin_level") == -1f) {
            BeautyFilterManager.saveLevel("cheek_thin_level", mRender.defaultLevels().cheekThinLevel())
        }
        if (BeautyFilterManager.getLevel("chin_level") == -1f) {
            BeautyFilterManager.saveLevel("chin_level", mRender.defaultLevels().chinLevel())
        }
        if (BeautyFilterManager.getLevel("fore_head_level") == -1f) {
            BeautyFilterManager.saveLevel("fore_head_level", mRender.defaultLevels().foreHeadLevel())
        }
        if (BeautyFilterManager.getLevel("thin_nose_level") == -1f) {
            BeautyFilterManager.saveLevel("thin_nose_level", mRender.defaultLevels().thinNoseLevel())
        }
        if (BeautyFilterManager.getLevel("mouth_shape_level") == -1f) {
            BeautyFilterManager.saveLevel("mouth_shape_level", mRender.defaultLevels().mouthShapeLevel())
        }

        // The keys are the same strings used for storage and hold only the seven skin levels
        // resolved above.
        val map =
            hashMapOf(
                "blur_level" to blurLevel,
                "color_level" to colorLevel,
                "red_level" to redLevel,
                "bright_eyes_level" to brightEyesLevel,
                "beauty_teeth_level" to beautyTeethLevel,
                "remove_nasolabial_folds_level" to removeNasolabialFoldsLevel,
                "enlarge_eye_level" to enlargeEyeLevel
            )
        // The adapter is created after the page listener is attached. Setting it on the pager
        // fills the pages with these starting levels.
        adapter = BeautyPageAdapter(requireContext(), mRender, map)
        vp_page?.setAdapter(adapter)
    }

    private fun updatePagerPage() {
        // When the index differs from the current page, this switches the page and triggers
        // onPageSelected.
        vp_page?.setCurrentItem(currentTab)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
