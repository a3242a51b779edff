/*
 * Builds the three pages of a beauty settings pager and ties each control to the beauty renderer,
 * to BeautyFilterManager storage and to the shared mRtcData map. Page 0 holds six seek bars, one
 * per level. Page 1 has a single seek bar whose target level follows the item selected in a
 * horizontal list. Page 2 is a filter list handled by BeautyFilterListAdapter. Levels are floats
 * shown on a bar as level * 100, and a bar change writes the level back to the renderer and to the
 * manager. The reset methods act through state built in instantiateItem, so they only affect pages
 * that have already been created.
 */
package com.client.tarot.android.module.rtc.beauty

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import app.hashsearch.BeautyRenderer
import com.client.tarot.android.R
import com.client.tarot.android.module.rtc.BeautyFilterManager
import java.util.HashMap

/**
 * mRtcData is changed in place, so any caller holding the same map sees the level changes made
 * here, while mRender.beauty is written directly from the bar listeners.
 */
class BeautyPageAdapter(
    mContext: Context,
    private val mRender: BeautyRenderer,
    private val mRtcData: HashMap<String, Float>
) : PagerAdapter() {

    /**
     * Both list adapters stay null until page 1 or page 2 is instantiated; until then resetMeiXing
     * and resetFilter do nothing.
     */
    private var mFilterListAdapter:BeautyFilterListAdapter?=null
    private var mMeiXingAdapter:BeautyMeiXingAdapter?=null

    /**
     * Reads the six stored levels from mRtcData, using 0f when a key is absent, and sets each bar
     * to level * 100 truncated to Int, so 0.257f shows as 25. The listeners are attached only
     * after the progress is set, so the initial assignment does not call back into the renderer or
     * storage. Each call also reassigns the six sb fields from the given view.
     */
    private fun initMeiFuAction(view: View?) {
        sbMopi = view?.findViewById(R.id.sb_mopi)
        val blurLevel = mRtcData["blur_level"]?.let { it } ?: 0f
        sbMopi?.progress = (blurLevel * 100).toInt()

        sbMeibai = view?.findViewById(R.id.sb_meibai)
        val colorLevel = mRtcData["color_level"]?.let { it } ?: 0f
        sbMeibai?.progress = (colorLevel * 100).toInt()

        sbHongrun = view?.findViewById(R.id.sb_hongrun)
        val redLevel = mRtcData["red_level"]?.let { it } ?: 0f
        sbHongrun?.progress = (redLevel * 100).toInt()

        sbLiangyan = view?.findViewById(R.id.sb_liangyan)
        val brightEyesLevel = mRtcData["bright_eyes_level"]?.let { it } ?: 0f
        sbLiangyan?.progress = (brightEyesLevel * 100).toInt()

        sbMeiya = view?.findViewById(R.id.sb_meiya)
        val beautyTeethLevel = mRtcData["beauty_teeth_level"]?.let { it } ?: 0f
        sbMeiya?.progress = (beautyTeethLevel * 100).toInt()

        sbFalingwen = view?.findViewById(R.id.sb_falingwen)
        val nasolabialLevel = mRtcData["remove_nasolabial_folds_level"]?.let { it } ?: 0f
        sbFalingwen?.progress = (nasolabialLevel * 100).toInt()

        // This is the inverse of the mapping above: progress 35 becomes 0.35f. That value goes to
        // the renderer, is persisted by BeautyFilterManager and is mirrored into mRtcData so the
        // map stays in step with the bar.
        sbMopi?.setOnSeekBarChangeListener(object : SimpleSeekBarListener() {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val result = progress * 1f / 100
                mRender.beauty.blurLevel = result
                BeautyFilterManager.saveLevel("blur_level", result)
                mRtcData["blur_level"] = result
            }
        })

        sbMeibai?.setOnSeekBarChangeListener(object : SimpleSeekBarListener() {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val result = progress * 1f / 100
                mRender.beauty.colorLevel = result
                BeautyFilterManager.saveLevel("color_level", result)
                mRtcData["color_level"] = result

            }
        })

        sbHongrun?.setOnSeekBarChangeListener(object : SimpleSeekBarListener() {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val result = progress * 1f / 100
                mRender.beauty.redLevel = result
                BeautyFilterManager.saveLevel("red_level", result)
                mRtcData["red_level"] = result
            }
        })

        sbLiangyan?.setOnSeekBarChangeListener(object : SimpleSeekBarListener() {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val result = progress * 1f / 100
                mRender.beauty.brightEyesLevel = result
                BeautyFilterManager.saveLevel("bright_eyes_level", result)
                mRtcData["bright_eyes_level"] = result
            }
        })

        sbMeiya?.setOnSeekBarChangeListener(object : SimpleSeekBarListener() {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val result = progress * 1f / 100
                mRender.beauty.beautyTeethLevel = result
                BeautyFilterManager.saveLevel("beauty_teeth_level", result)
                mRtcData["beauty_teeth_level"] = result
            }
        })

        sbFalingwen?.setOnSeekBarChangeListener(object : SimpleSeekBarListener() {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val result = progress * 1f / 100
                mRender.beauty.removeNasolabialFoldsLevel = result
                BeautyFilterManager.saveLevel("remove_nasolabial_folds_level", result)
                mRtcData["remove_nasolabial_folds_level"] = result
            }
        })
    }

    /**
     * Page 1 shares one seek bar among six shape levels. Which level it edits depends on the
     * selected index in mMeiXingAdapter, with indices 0 to 5 mapped to the eye, cheek, chin, fore
     * head, nose and mouth keys.
     */
    private fun initMeiXingAction(view: View?) {
        val sbBar = view?.findViewById<SeekBar>(R.id.sb_meil)
        val rvMeiXing: RecyclerView? = view?.findViewById(R.id.rv_list)
        rvMeiXing?.layoutManager =
            LinearLayoutManager(rvMeiXing.context, RecyclerView.HORIZONTAL, false)
        rvMeiXing?.addItemDecoration(RtcMeiXingItemDecorationYo())
        mMeiXingAdapter=BeautyMeiXingAdapter().apply {
           // Syncs the shared seek bar with the saved level of the newly selected item
           setOnSelectedListener { index ->
                when (index) {
                    // These levels are read from BeautyFilterManager, not from mRtcData; of the
                    // six keys, the listener below mirrors only enlarge_eye_level into the map. An
                    // index outside 0..5 leaves the bar unchanged.
                    0 -> {
                        val enlargeEyeLevel = BeautyFilterManager.getLevel("enlarge_eye_level")
                        sbBar?.progress = (enlargeEyeLevel * 100).toInt()
                    }
                    1 -> {
                        val cheekThinLevel = BeautyFilterManager.getLevel("cheek_thin_level")
                        sbBar?.progress = (cheekThinLevel * 100).toInt()
                    }
                    2 -> {
                        val chinLevel = BeautyFilterManager.getLevel("chin_level")
                        sbBar?.progress = (chinLevel * 100).toInt()
                    }
                    3 -> {
                        val foreHeadLevel = BeautyFilterManager.getLevel("fore_head_level")
                        sbBar?.progress = (foreHeadLevel * 100).toInt()
                    }
                    4 -> {
                        val thinNoseLevel = BeautyFilterManager.getLevel("thin_nose_level")
                        sbBar?.progress = (thinNoseLevel * 100).toInt()
                    }
                    5 -> {
                        val mouthShapeLevel = BeautyFilterManager.getLevel("mouth_shape_level")
                        sbBar?.progress = (mouthShapeLevel * 100).toInt()
                    }
                }
            }
        }
        rvMeiXing?.adapter = mMeiXingAdapter

        // The bar starts at the enlarge-eye level taken from mRtcData, or 0f if absent, so 0.4f
        // shows as 40; the listener is attached afterwards, so this does not write anything back.
        val enlargeEyeLevel = mRtcData["enlarge_eye_level"]?.let { it } ?: 0f
        sbBar?.progress = (enlargeEyeLevel * 100).toInt()

        sbBar?.setOnSeekBarChangeListener(object : SimpleSeekBarListener(){
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The selected index is read on every change, so the same bar writes to whichever
                // level is selected at that moment. A null or out-of-range index makes the change
                // a no-op.
                var selectedIndex=mMeiXingAdapter?.getSelectedIndex()
                var result = progress * 1f / 100
                when(selectedIndex){
                    0 -> {
                        mRender.beauty.enlargeEyeLevel = result
                        BeautyFilterManager.saveLevel("enlarge_eye_level", result)
                        mRtcData["enlarge_eye_level"] = result
                    }
                    1 -> {
                        mRender.beauty.cheekThinLevel = result
                        BeautyFilterManager.saveLevel("cheek_thin_level", result)
                    }
                    2 -> {
                        mRender.beauty.chinLevel = result
                        BeautyFilterManager.saveLevel("chin_level", result)
                    }
                    3 -> {
                        mRender.beauty.foreHeadLevel = result
                        BeautyFilterManager.saveLevel("fore_head_level", result)
                    }
                    4 -> {
                        mRender.beauty.thinNoseLevel = result
                        BeautyFilterManager.saveLevel("thin_nose_level", result)
                    }
                    5 -> {
                        mRender.beauty.mouthShapeLevel = result
                        BeautyFilterManager.saveLevel("mouth_shape_level", result)
                    }
                }
            }
        })
    }

    /**
     * Lays out the filters from BeautyFilterManager horizontally and hands the saved filter and
     * the renderer to BeautyFilterListAdapter. The adapter is kept in mFilterListAdapter for
     * resetFilter, even when rvFilter is null and it cannot be attached.
     */
    private fun initFilterAction(view: View?) {
        val rvFilter: RecyclerView? = view?.findViewById(R.id.rv_list)
        val filterList = BeautyFilterManager.getFilterList()
        rvFilter?.layoutManager = LinearLayoutManager(rvFilter.context, RecyclerView.HORIZONTAL, false)
        rvFilter?.addItemDecoration(RtcFilterItemDecoration())

        mFilterListAdapter=BeautyFilterListAdapter(
            rvFilter,
            filterList,
            BeautyFilterManager.getSavedFilter(),
            mRender
        ).also {
            rvFilter?.adapter = it
        }
    }

    /**
     * instantiateItem returns the page view itself as its key, so a view matches its object only
     * when the two are equal.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    /**
     * The count of three matches the branches in instantiateItem: 0 is meifu, 1 is meixing and any
     * other position is the filter layout.
     */
    override fun getCount(): Int {
        return 3
    }

    /**
     * The cast holds because every branch of instantiateItem returns the inflated View as the key.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * Each call inflates a fresh layout and reruns the matching init method, so recreating page 0
     * or page 1 rebinds the sb fields or replaces mMeiXingAdapter with the new page's objects. The
     * layout is inflated without attaching and then added to the container explicitly before it is
     * returned.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view =
            when (position) {
                0 -> {
                    LayoutInflater.from(container.context)
                        .inflate(R.layout.layout_yo_rtc_meifu, container, false).also {
                            initMeiFuAction(it)
                        }
                }
                1 -> {
                    LayoutInflater.from(container.context)
                        .inflate(R.layout.layout_yo_rtc_meixing, container, false).also {
                            initMeiXingAction(it)
                        }
                }
                else -> {
                    LayoutInflater.from(container.context)
                        .inflate(R.layout.layout_yo_rtc_filter, container, false).also {
                            initFilterAction(it)
                        }
                }
            }
        container.addView(view)
        return view
    }

    //region view
    private var sbMopi: SeekBar? = null
    /**
     * Like sbMopi, these fields hold the bars of the most recently instantiated page 0 and are
     * reassigned by every initMeiFuAction call.
     */
    private var sbMeibai: SeekBar? = null
    private var sbHongrun: SeekBar? = null
    private var sbLiangyan: SeekBar? = null
    private var sbMeiya: SeekBar? = null
    private var sbFalingwen: SeekBar? = null
    //endregion
    fun resetFilter(){
        // Delegates to the filter list adapter, so this does nothing before page 2 has been
        // instantiated.
        mFilterListAdapter?.resetSelection()
    }

    /**
     * Resolves the six page-0 levels in the same order as the bars. For example, if blur_level is
     * stored as -1f and the renderer's blur is 0.6f, then 0.6f is saved and later put into
     * mRtcData.
     */
    fun resetMeiFu(){
        // -1 means no saved level: fall back to the renderer's current value and save it
        var blur_level =  BeautyFilterManager.getLevel("blur_level")
        if(blur_level==-1f){
            blur_level=mRender.beauty.blurLevel
            BeautyFilterManager.saveLevel("blur_level",blur_level)
        }

        var color_level =  BeautyFilterManager.getLevel("color_level")
        if(color_level==-1f){
            color_level=mRender.beauty.colorLevel
            BeautyFilterManager.saveLevel("color_level",color_level)
        }

        var red_level =  BeautyFilterManager.getLevel("red_level")
        if(red_level==-1f){
            red_level=mRender.beauty.redLevel
            BeautyFilterManager.saveLevel("red_level",red_level)
        }

        var bright_eyes_level =  BeautyFilterManager.getLevel("bright_eyes_level")
        if(bright_eyes_level==-1f){
            bright_eyes_level=mRender.beauty.brightEyesLevel
            BeautyFilterManager.saveLevel("bright_eyes_level",bright_eyes_level)
        }

        var beauty_teeth_level =  BeautyFilterManager.getLevel("beauty_teeth_level")
        if(beauty_teeth_level==-1f){
            beauty_teeth_level=mRender.beauty.beautyTeethLevel
            BeautyFilterManager.saveLevel("beauty_teeth_level",beauty_teeth_level)
        }

        var nasolabial_folds_level =  BeautyFilterManager.getLevel("remove_nasolabial_folds_level")
        if(nasolabial_folds_level==-1f){
            nasolabial_folds_level=mRender.beauty.removeNasolabialFoldsLevel
            BeautyFilterManager.saveLevel("remove_nasolabial_folds_level",nasolabial_folds_level)
        }

        // initMeiFuAction reads its levels from mRtcData, so the map is updated before that call.
        mRtcData.put("blur_level",blur_level)
        mRtcData.put("color_level",color_level)
        mRtcData.put("red_level",red_level)
        mRtcData.put("bright_eyes_level",bright_eyes_level)
        mRtcData.put("beauty_teeth_level",beauty_teeth_level)
        mRtcData.put("remove_nasolabial_folds_level",nasolabial_folds_level)
        initMeiFuAction(null)
    }

    fun resetMeiXing(){
        // Works only through mMeiXingAdapter, so this is a no-op until page 1 exists.
        mMeiXingAdapter?.notifySelected()
    }
}
