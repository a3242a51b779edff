/*
 * Keeps beauty-camera settings in a dedicated MMKV file: the chosen filter id under "FILTER" and
 * one float level per feature key. It also supplies the fixed list of eight selectable filters.
 * Each apply method resets a renderer to defaults, writing every value both to storage and to the
 * renderer's beauty settings. That keeps later reads through getLevel or getSavedFilter in step
 * with what the renderer uses.
 */
package com.client.tarot.android.module.rtc

import com.client.tarot.android.R
import com.client.tarot.android.module.rtc.beauty.BeautyFilterListAdapter
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.local.mmkv.MmkvStore
import app.hashsearch.BeautyRenderer

object BeautyFilterManager {

    /**
     * Lazy, so the "beauty.mmkv" store is only opened on the first save or read.
     */
    private val mmkv by lazy { MmkvStore.instance.getMmkvById("beauty.mmkv") }

    fun saveFilter(filterId: String) {
        MmkvStore.instance.putValue("FILTER", filterId, mmkv)
    }

    fun getLevel(key: String): Float {
        // A key that was never saved yields -1, which lies outside the 0.0 to 0.7 values the apply
        // methods write.
        return MmkvStore.instance.getFloat(key, -1f, mmkv)
    }

    fun getSavedFilter(): String {
        // Falls back to "ziran1" whether nothing is stored or the store returns null; this is the
        // first entry of getFilterList and the id applyOriginalFilter writes.
        return MmkvStore.instance.getString("FILTER", "ziran1", mmkv) ?: "ziran1"
    }

    fun getFilterList(): List<BeautyFilterListAdapter.FilterItem> {
       // The list is rebuilt on every call, and its labels are resolved through getAppString at
       // that moment.
       return listOf(
           BeautyFilterListAdapter.FilterItem("ziran1", R.string.common_ziran1.getAppString(), R.mipmap.beauty_filter_ziran1),     // 原图
           BeautyFilterListAdapter.FilterItem("bailiang1", R.string.common_bailiang1.getAppString(), R.mipmap.filter_bailiang1),       // 美白
           BeautyFilterListAdapter.FilterItem("fennen1", R.string.common_fennen1.getAppString(), R.mipmap.filter_fennen1),          // 粉嫩
           BeautyFilterListAdapter.FilterItem("gexing1", R.string.common_gexing1.getAppString(), R.mipmap.filter_gexing1),          // 个性
           BeautyFilterListAdapter.FilterItem("heibai1", R.string.common_heibai1.getAppString(), R.mipmap.filter_heibai1),          // 黑白
           BeautyFilterListAdapter.FilterItem("lengsediao1", R.string.common_lengsediao1.getAppString(), R.mipmap.filter_lengsediao1),    // 冷色调
           BeautyFilterListAdapter.FilterItem("nuansediao1", R.string.common_nuansediao1.getAppString(), R.mipmap.filter_nuansediao1),    // 暖色调
           BeautyFilterListAdapter.FilterItem("xiaoqingxin1", R.string.common_xiaoqingxin1.getAppString(), R.mipmap.filter_xiaoqingxin1)   // 小清新
       )
    }

    /**
     * 恢复皮肤美化参数
     */
    fun applySkinBeauty(render: BeautyRenderer) {
        // Skin defaults: blur 0.7, color and red 0.3, and bright eyes, teeth and nasolabial folds
        // all 0.0.
        saveLevel("blur_level", 0.7f)
        render.beauty.blurLevel = 0.7f
        saveLevel("color_level", 0.3f)
        render.beauty.colorLevel = 0.3f
        saveLevel("red_level", 0.3f)
        render.beauty.redLevel = 0.3f

        saveLevel("bright_eyes_level", 0.0f)
        render.beauty.brightEyesLevel = 0.0f
        saveLevel("beauty_teeth_level", 0.0f)
        render.beauty.beautyTeethLevel = 0.0f
        saveLevel("remove_nasolabial_folds_level", 0.0f)
        render.beauty.removeNasolabialFoldsLevel = 0.0f

    }

    /**
     * 恢复原生滤镜
     */

    fun applyOriginalFilter(render: BeautyRenderer) {
        saveFilter("ziran1")
        render.beauty.filter = "ziran1"
    }

    /**
     * 恢复美形参数
     */
    fun applyShapeBeauty(render: BeautyRenderer) {
        // Shape defaults: eye 0.4, cheek 0.0, chin and forehead 0.3, nose 0.5, mouth 0.4.
        saveLevel("enlarge_eye_level", 0.4f)
        render.beauty.enlargeEyeLevel = 0.4f
        saveLevel("cheek_thin_level", 0.0f)
        render.beauty.cheekThinLevel = 0.0f
        saveLevel("chin_level", 0.3f)
        render.beauty.chinLevel = 0.3f
        saveLevel("fore_head_level", 0.3f)
        render.beauty.foreHeadLevel = 0.3f
        saveLevel("thin_nose_level", 0.5f)
        render.beauty.thinNoseLevel = 0.5f
        saveLevel("mouth_shape_level", 0.4f)
        render.beauty.mouthShapeLevel = 0.4f
    }

    /**
     * Levels share the store with the filter id, so a level key of "FILTER" would overwrite the
     * saved filter.
     */
    fun saveLevel(key: String, level: Float) {
        MmkvStore.instance.putValue(key, level, mmkv)
    }
}
