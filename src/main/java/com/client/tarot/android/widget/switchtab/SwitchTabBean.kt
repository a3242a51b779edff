/*
 * Holds one tab: its id, name string, normal and selected drawables, and fragment class, plus
 * private optional URLs and a margin. The private properties still count in the generated equals
 * and hashCode.
 */
package com.client.tarot.android.widget.switchtab

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.jalbeza.baselibrary.base.fragment.BaseFragment

data class SwitchTabBean(
        val id: Int,
        @StringRes val name: Int,
        @DrawableRes val resIdNormal: Int,
        @DrawableRes val resIdSelect: Int,
        val fragmentClass: Class<out BaseFragment>,
        private var urlNormal: String?,
        private var urlSelect: String?,
        private var margin: Int?
)
