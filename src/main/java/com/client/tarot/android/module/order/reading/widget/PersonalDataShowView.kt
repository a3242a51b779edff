/*
 * Shows one personal-data slot as either filled or empty. A filled slot has a tag label, the
 * name's first letter and a per-slot background; an empty slot has a placeholder frame and its own
 * background. bind switches which frame is visible and subscribes to clicks on both, so tapping
 * either one opens ReadingPlaceOrderPersonalDataActivity with the bound data, index and key. Views
 * are looked up once by id and then served from viewCache.
 */
package com.client.tarot.android.module.order.reading.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import app.rx.ClickObservable
import com.client.common.databean.PersonalDataModel
import com.client.tarot.android.R
import com.client.tarot.android.module.order.reading.ReadingPlaceOrderPersonalDataActivity
import com.jalbeza.baselibrary.utils.ext.getAppString
import java.util.concurrent.TimeUnit

class PersonalDataShowView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(
    context, attr, defStyle
) {

    private var major: Boolean? = null

    // Background drawable for each slot index
    private val backgroundMap = mutableMapOf(
        0 to 2131230990,
        1 to 2131230983,
        2 to 2131230982,
    )
    init {
        LayoutInflater.from(context).inflate(2131558917, this)
    }

    /**
     * A null index finds no entry in backgroundMap and uses the slot-0 background, as does any
     * index outside 0..2.
     */
    fun bind(data: PersonalDataModel?, index: Int?, key: String?) {
        this.major = data?.major
        findCachedView<TextView>(R.id.view_personal_data_show_tag_name)?.text =
            (if (major == true) 2131886420 else 2131886440).getAppString()

        if (data != null) {
            findCachedView<FrameLayout>(R.id.view_personal_data_show_empty)?.visibility =
                View.INVISIBLE
            findCachedView<ConstraintLayout>(R.id.view_personal_data_show_not_empty)?.visibility =
                View.VISIBLE
            // For example, "Anna" shows "A"; a null or empty name shows nothing.
            findCachedView<TextView>(R.id.view_personal_data_show_name)?.text =
                data.name?.firstOrNull()?.toString().orEmpty()
            findCachedView<ConstraintLayout>(R.id.view_personal_data_show_not_empty)?.setBackgroundResource(
                backgroundMap[index] ?: 2131230990
            )
        } else {
            // Both frames are set on every bind, so a slot that was bound earlier as filled now
            // shows only the empty frame.
            findCachedView<ConstraintLayout>(R.id.view_personal_data_show_not_empty)?.visibility =
                View.INVISIBLE
            findCachedView<FrameLayout>(R.id.view_personal_data_show_empty)?.visibility =
                View.VISIBLE
            findCachedView<FrameLayout>(R.id.view_personal_data_show_empty)?.setBackgroundResource(
                2131230999
            )
        }

        // throttleFirst lets only the first click in each 500 ms window through, so a fast double
        // tap starts the activity once; data is null for an empty slot.
        ClickObservable.clicksOf(
            findCachedView<ConstraintLayout>(R.id.view_personal_data_show_not_empty),
            findCachedView<FrameLayout>(R.id.view_personal_data_show_empty)
        )
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                ReadingPlaceOrderPersonalDataActivity.start(context, data, index, key)
            }
    }

    private val viewCache by lazy { mutableMapOf<Int, View>() }

    // Looks a view up by id once and keeps it for later calls
    private inline fun <reified T : View> findCachedView(@IdRes resId: Int): T? {
        // A cached view is cast to the requested type, so asking for an id as an unrelated type
        // fails the cast.
        return (viewCache[resId] ?: findViewById<T>(resId)
            ?.also { viewCache[resId] = it }) as T?
    }
}
