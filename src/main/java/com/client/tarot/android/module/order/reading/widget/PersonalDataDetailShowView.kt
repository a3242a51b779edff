/*
 * Shows one saved personal-data slot as a compact card: a tag label, the first letter of the name
 * and a per-slot background, with taps reported through the callback passed to bind. bind fills or
 * hides the card and replaces the click listener, while showSelection and hideSelection toggle the
 * selection highlight and arrow on their own. Views are fetched through findCachedView, which
 * keeps each one in viewCache after the first lookup.
 */
package com.client.tarot.android.module.order.reading.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.client.common.databean.PersonalDataModel
import com.client.tarot.android.R
import com.jalbeza.baselibrary.utils.ext.getAppString

class PersonalDataDetailShowView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(
    context, attr, defStyle
) {

    /**
     * Only true picks the first tag label; false and null share the second.
     */
    private var major: Boolean? = null

    // Background drawable for each slot index
    private val backgroundMap = mutableMapOf(
        0 to 2131230990,
        1 to 2131230983,
        2 to 2131230982,
    )

    init {
        LayoutInflater.from(context).inflate(2131558916, this)
    }

    fun bind(data: PersonalDataModel?, index: Int, selected: (PersonalDataModel?) -> Unit) {
        this.major = data?.major
        findCachedView<TextView>(R.id.view_personal_data_show_tag_name)?.text =
            (if (major == true) 2131886420 else 2131886440).getAppString()

        if (data != null) {
            findCachedView<ConstraintLayout>(R.id.view_personal_data_show_not_empty)?.visibility =
                View.VISIBLE
            // For example, "Anna" shows "A"; a null or empty name leaves the text blank.
            findCachedView<TextView>(R.id.view_personal_data_show_name)?.text =
                data.name?.firstOrNull()?.toString().orEmpty()
            // Indexes outside 0..2, such as 3, have no entry and fall back to the slot-0
            // background.
            findCachedView<ConstraintLayout>(R.id.view_personal_data_show_not_empty)?.setBackgroundResource(
                backgroundMap[index] ?: 2131230990
            )
        } else {
            findCachedView<ConstraintLayout>(R.id.view_personal_data_show_not_empty)?.visibility =
                View.INVISIBLE
        }
        // Setting a listener replaces the previous one, so taps pass the data from the latest
        // bind, which is null for an empty slot.
        setOnClickListener {
            selected(data)
        }
    }

    fun hideSelection() {
        findCachedView<View>(R.id.view_personal_data_show_select)?.visibility = View.INVISIBLE
        findCachedView<ImageView>(R.id.view_personal_data_show_select_arrow)?.visibility =
            View.INVISIBLE
    }

    fun showSelection() {
        findCachedView<View>(R.id.view_personal_data_show_select)?.visibility = View.VISIBLE
        findCachedView<ImageView>(R.id.view_personal_data_show_select_arrow)?.visibility =
            View.VISIBLE
    }


    /**
     * This is initialised after init in declaration order, so findCachedView must not be called
     * from init.
     */
    private val viewCache by lazy { mutableMapOf<Int, View>() }

    // Looks a view up by id once and keeps it for later calls
    private inline fun <reified T : View> findCachedView(@IdRes resId: Int): T? {
        return (viewCache[resId] ?: findViewById<T>(resId)
            ?.also { viewCache[resId] = it }) as T?
    }
}
