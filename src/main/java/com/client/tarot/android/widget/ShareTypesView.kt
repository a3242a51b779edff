/*
 * A share-target picker. It inflates a fixed layout, and then setShareTypes writes the hint text
 * and appends one TextView per requested ShareType to an inner row. Each TextView shows its icon
 * above its label, and taps go to the caller's callback.
 */
package com.client.tarot.android.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.rx.ClickObservable
import com.blankj.utilcode.util.SizeUtils
import com.client.tarot.android.R
import com.jalbeza.baselibrary.utils.ext.getAppString
import java.util.concurrent.TimeUnit

class ShareTypesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Each entry pairs a numeric state, an icon drawable and label text. The labels are resolved
     * once, when the enum class is initialised.
     */
    enum class ShareType(var state: Int, var icon: Int, var type: String) {
        INSTAGRAME_SHARE(0, R.mipmap.share_ins, R.string.instagrame.getAppString()),
        FACEBOOK_SHARE(1, R.mipmap.share_fb, R.string.facebook.getAppString()),
        TWITTER_SHARE(2, R.mipmap.share_twitter, R.string.twitter.getAppString()),
        MORE_SHARE(3, R.mipmap.share_more, R.string.more.getAppString())
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_share_types, this)
    }

    /**
     * Appends without clearing, so a second call keeps the earlier buttons. List order sets button
     * order, and an empty list adds nothing. A null block means taps do nothing.
     */
    fun setShareTypes(desc: String, types: List<ShareType>, block: ((type: ShareType) -> Unit)?) {
        findViewById<TextView>(R.id.view_share_types_tips)?.text = desc
        types.forEach { shareType ->
            val type = TextView(context)
            type.run {
                text = shareType.type
                setTextColor(Color.parseColor("#666666"))
                textSize = 12F
                gravity = Gravity.CENTER
                typeface = Typeface.createFromAsset(context.assets, "font/alibaba_sans_regular.ttf")
                setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(shareType.icon), null, null)
                // throttleFirst passes the first tap and drops further taps within 500 ms, so a
                // quick double tap fires the callback once.
                ClickObservable.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    block?.invoke(shareType)
                }
                layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                    .apply {
                        marginStart = SizeUtils.dp2px(20F)
                        marginEnd = SizeUtils.dp2px(20F)
                    }
            }
            findViewById<LinearLayout>(R.id.view_share_types_ll)?.addView(type)
        }
    }
}
