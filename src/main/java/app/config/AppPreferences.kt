/*
 * Each property reads and writes its MMKV key through a delegate on every access; the second
 * delegate argument is what a read returns while the key has never been saved.
 */
package app.config

import com.jalbeza.local.mmkv.MmkvBooleanDelegate
import com.jalbeza.local.mmkv.MmkvIntDelegate
import com.jalbeza.local.mmkv.MmkvStringDelegate

/** App-wide settings kept in the default MMKV store. */
object AppPreferences {
    /** utm_source of the install referrer. */
    var installReferrer: String? by MmkvStringDelegate("INSTALL_REFERRER")
    var w2aCampaign: String? by MmkvStringDelegate("W2A_CAMPAIGN")
    var w2aQuestion: String? by MmkvStringDelegate("W2A_QUESTION")
    var payChannel: String? by MmkvStringDelegate("PAY_CHANNEL")
    /**
     * These three read as "" rather than null when unset, unlike the String settings above.
     */
    var localCountryCode: String? by MmkvStringDelegate("LOCAL_COUNTRY_CODE", "")
    var localCity: String? by MmkvStringDelegate("LOCAL_CITY", "")
    var defaultCountryCode: String? by MmkvStringDelegate("DEFAULT_COUNTRY_CODE", "")
    /** Call playback volume 0..100; -1 while none is saved. */
    var playVolume: Int by MmkvIntDelegate("PLAY_VOLUME", -1)
    /**
     * The floating view's position, 0,0 until one is saved.
     */
    var floatViewX: Int by MmkvIntDelegate("FLOAT_VIEW_X", 0)
    var floatViewY: Int by MmkvIntDelegate("FLOAT_VIEW_Y", 0)
    var needLoadingDevice: Boolean by MmkvBooleanDelegate("NEED_LOADING_DEVICE", false)
    var needShowVipGuide: Boolean by MmkvBooleanDelegate("NEED_SHOW_VIP_GUIDE", false)
    var lastCheckFloatPermissionDay: String? by MmkvStringDelegate("LAST_CHECK_FLOAT_PERMISSION_DAY")
}
