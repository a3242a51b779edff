/*
 * Loads PNG emoticons from assets as sized drawables kept in a lazily created LRU cache, and
 * translates between numbered codes and resource names. The two arrays pair by position, so
 * mapEmoticonName and mapEmoticonCode look up an index in one and return the entry at that index
 * in the other. getEmoticonDrawable builds a key from folder, name and size, returns a cached
 * drawable on a hit, and otherwise decodes the file, sets its bounds and caches it.
 * getDefaultEmoticonDrawable is the 24 dp case for the "emoticon" folder.
 */
package support

import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.LruCache
import app.util2.Logger
import com.jalbeza.baselibrary.utils.ext.dpToPxFloatApp
import kotlin.jvm.JvmStatic
import app.context.AppContextHolder
import java.io.IOException

/**
 * 从 assets 加载表情资源，带 LRU 缓存。
 */
object EmoticonLoader {
    private var drawableCache: LruCache<String, Drawable>? = null

    /**
     * Must stay index-aligned with emoticonResourceIds; both hold 68 entries.
     */
    private val emoticonResourceNames = arrayOf(
        "banzhuan", "bishi", "daku", "deng", "jianxiao", "jingxia", "kaixin", "koubi", "ku", "liuhan",
        "meiyan", "nu", "qian", "qidao", "qitao", "wuyu", "xiao", "xihuan", "yun", "zaijian",
        "001_xiaoku", "002_01_wulian", "002_02_yinxian", "002_03_huankuai", "002_04_kanna", "002_gaoxing",
        "003_ciya", "004_xiaolian", "005_daku", "006_keai", "007_dai", "008_buxie", "009_qinzui",
        "010_feiwen", "011_guilian", "012_tushetou", "013_hengheng", "014_han", "015_jinzhang",
        "016_jiong", "017_kongju", "018_kun", "019_meiyan", "020_nanguo", "021_nanshou", "022_se",
        "023_shengqi", "024_shiluo", "025_ganga", "026_youxian", "027_liangxia", "028_kouzhao",
        "029_yun", "030_zhuakuang", "031_emo", "032_fennu", "033_01_niupi", "033_bishi",
        "034_guzhang", "035_lihai", "036_ok", "037_qiangzhuang", "038_quantou", "039_pijiu",
        "040_aixin", "041_youling", "042_zhadan", "043_xiaogou"
    )

    private val emoticonResourceIds = arrayOf(
        "001", "002", "003", "004", "005", "006", "007", "008", "009", "010",
        "011", "012", "013", "014", "015", "016", "017", "018", "019", "020",
        "021", "022", "023", "024", "025", "026", "027", "028", "029", "030",
        "031", "032", "033", "034", "035", "036", "037", "038", "039", "040",
        "041", "042", "043", "044", "045", "046", "047", "048", "049", "050",
        "051", "052", "053", "054", "055", "056", "057", "058", "059", "060",
        "061", "062", "063", "064", "065", "066", "067", "068"
    )

    @JvmStatic
    fun mapEmoticonName(name: String): String {
        // Example: "001" is at index 0 and maps to "banzhuan", "021" at index 20 maps to
        // "001_xiaoku"; an unknown value is returned unchanged.
        val index = emoticonResourceIds.indexOf(name)
        return if (index >= 0) emoticonResourceNames[index] else name
    }

    @JvmStatic
    fun mapEmoticonCode(name: String): String {
        val index = emoticonResourceNames.indexOf(name)
        return if (index >= 0) emoticonResourceIds[index] else name
    }

    fun getCacheSize(): Int {
        val activityService = AppContextHolder.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // LruCache here does not override sizeOf, so it counts entries and this value is the entry
        // limit, not a byte size.
        return activityService.memoryClass * 1024 * 1024 / 8
    }

    /**
     * @param iconName       assets 下文件名（不含扩展名）
     * @param folderName     assets 下文件夹名称
     * @param drawableRight  目标宽度 dp，-1 表示使用默认缩放
     * @param drawableBottom 目标高度 dp
     */
    fun getEmoticonDrawable(iconName: String, folderName: String, drawableRight: Float, drawableBottom: Float): Drawable? {
        if (drawableCache == null) {
            drawableCache = LruCache(getCacheSize())
        }
        // The cache key combines folder, icon name and requested size, so a hit returns a
        // drawable loaded from the same folder with the same bounds.
        val cacheKey = "$folderName/$iconName/$drawableRight/$drawableBottom"
        if (drawableCache!![cacheKey] != null) {
            // A hit returns the same Drawable instance to every caller with that key.
            return drawableCache!![cacheKey]
        }
        val assetManager = AppContextHolder.context.resources.assets
        var bitmap: Bitmap? = null
        try {
            val inputStream = assetManager.open("$folderName/$iconName.png")
            // decodeStream yields null for unreadable data, and an IOException leaves bitmap null
            // too; both end in the null return below.
            bitmap = BitmapFactory.decodeStream(inputStream)
            inputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        if (bitmap == null) {
            return null
        }
        val drawable = BitmapDrawable(bitmap)
        Logger.warn("--getTextDrawable---" + drawable.bitmap.height + "-----" + drawable.bitmap.width)
        if (drawableRight == -1f) {
            // Default sizing treats a third of the pixel size as dp: a 72 px wide bitmap becomes
            // 24 dp, then converted to pixels.
            drawable.setBounds(0, 0, (drawable.bitmap.width / 3).dpToPxApp(),
                (drawable.bitmap.height / 3).dpToPxApp())
        } else {
            // Width and height are dp values converted to pixels and truncated to Int.
            drawable.setBounds(0, 0, drawableRight.dpToPxFloatApp().toInt(), drawableBottom.dpToPxFloatApp().toInt())
        }
        drawableCache!!.put(cacheKey, drawable)
        return drawable
    }

    fun getDefaultEmoticonDrawable(iconName: String): Drawable? =
        getEmoticonDrawable(iconName, "emoticon", 24f, 24f)
}
