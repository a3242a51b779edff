/*
 * Shows a dropdown list of MenuItem rows in a PopupWindow anchored to a view. showPopup builds one
 * TextView per item and lets the caller style it through decorate. A throttled click goes to
 * onSelect before the popup closes. The popupWindow field also works as an "already open" flag: it
 * is set when the popup is shown and cleared by dismissPopup or the dismiss listener, so a new
 * popup can open only after the previous one is gone.
 */
package com.client.tarot.android.widget

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.client.tarot.android.R
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import app.rx.ClickObservable
import java.util.concurrent.TimeUnit

class SelectPopupWindow {
    private var popupWindow: PopupWindow? = null
    private var contentLayout: LinearLayout? = null
    private var decorator: ((TextView, Boolean?) -> Unit)? = null

    class MenuItem(val id: Long?, val name: String?, var isSelect: Boolean? = null)

    private fun dismissPopup() {
        popupWindow?.takeIf { it.isShowing }?.run {
            dismiss()
            popupWindow = null
        }
    }

    fun showPopup(
        context: Activity?,
        view: View?,
        items: Array<MenuItem?>?,
        posX: Int,
        posY: Int,
        width: Int,
        decorate: (TextView, Boolean?) -> Unit,
        onSelect: (MenuItem?) -> Unit,
        onDismiss: (() -> Unit)? = null
    ) {
        if (context == null || context.isFinishing) return
        // Nothing opens for a null or empty list, or while an earlier popup is still held.
        if (items.isNullOrEmpty() || popupWindow != null) return

        decorator = decorate
        val padding = 6.dpToPxApp()

        val contentView =
            LayoutInflater.from(context).inflate(R.layout.popup_dropdown_list, null, true)
        contentLayout = contentView.findViewById<View>(R.id.content) as LinearLayout

        items.forEach { item ->
            val itemView = TextView(context)
            itemView.text = item?.name
            contentLayout?.addView(itemView)
            decorate(itemView, item?.isSelect)
            val click = ClickObservable
                .clicksOf(itemView)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
            click.subscribe {
                onSelect(item)
                dismissPopup()
            }
        }
        // The width grows by 6dp on each side, -2 is WRAP_CONTENT for the height, and true makes
        // the popup focusable.
        popupWindow = PopupWindow(contentView, width + padding * 2, -2, true)
        popupWindow?.setBackgroundDrawable(BitmapDrawable(context.resources, null as Bitmap?))
        popupWindow?.isTouchable = true
        popupWindow?.isOutsideTouchable = true
        popupWindow?.update()
        //重新设置窗口属性（未做修改）
        val lp = context.window.attributes
        context.window.attributes = lp
        popupWindow?.setOnDismissListener { onPopupDismissed(onDismiss) }
        // The horizontal offset includes the same 6dp padding and is aligned with Gravity.END.
        popupWindow?.showAsDropDown(view, posX + padding, posY, Gravity.END)
    }

    private fun onPopupDismissed(onDismiss: (() -> Unit)?) {
        popupWindow = null
        onDismiss?.invoke()
    }

    companion object {
        fun create() = SelectPopupWindow()
    }
}
