/*
 * Shows an image in a dialog, either loaded from a url starting with "http" or taken from a
 * bundled mipmap named by the url, and closes on a tap on the image or its holder. show reads an
 * SPUtils flag keyed by keyPrefix plus the url. Unless force is set, it skips urls already marked.
 * Otherwise it hands creation of the dialog to AppUtils.listener.postDelayedTo with a delay of
 * 300. initView sets that flag each time the view is built, so later unforced show calls for the
 * same url do nothing.
 */
package com.client.tarot.android.module.tarot.dialog

import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import app.rx.ClickObservable
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.client.common.utils.CommonUtils
import com.client.tarot.android.R
import com.client.tarot.android.utils.AppUtils
import com.jalbeza.baselibrary.base.dialog.BaseDialog
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.loadImageSized
import ui.debounce.WeakHandler
import java.util.concurrent.TimeUnit

class CustomImageDialog() : BaseDialog() {
    // The url is kept in the arguments, so a dialog that the system re-creates shows it again.
    constructor(url: String) : this() {
        arguments = Bundle().apply { putString("url", url) }
    }

    private val url: String get() = arguments?.getString("url") ?: ""

    override fun getLayoutId(): Int {
        return R.layout.dialog_custom_image
    }

    override fun initView(view: View) {
        // This is a plain prefix check, so both http and https urls take the loading branch.
        if (url.startsWith("http")) {
            view.findViewById<ImageView>(R.id.iv_custom_image)?.let {
                // The image is loaded sized to ScreenUtils.getScreenWidth() less 56dp.
                it.loadImageSized(url, ScreenUtils.getScreenWidth() - 56.dpToPxApp())
            }
        } else {
            // Otherwise the url is the name of a bundled mipmap resource
            val res = CommonUtils.getStaticIntField(url, R.mipmap::class.java)
            // The mipmap is set as the view's background, not as its image source.
            view.findViewById<ImageView>(R.id.iv_custom_image)?.setBackgroundResource(res)
        }
        // The url is marked as shown before any tap, so a dialog closed at once still counts as
        // seen, and forced shows set the flag too.
        SPUtils.getInstance().put(keyPrefix + url, true)
        ClickObservable.clicksOf(
            view.findViewById<ImageView>(R.id.iv_custom_image),
            view.findViewById<FrameLayout>(R.id.fl_content_holder)
        )
            .throttleFirst(
                500,
                TimeUnit.MILLISECONDS
            ).subscribe {
                dismiss()
            }
    }

    companion object {
        /**
         * The prefix is joined to the url with no separator; for example, the url "a.png" gives
         * the key "SHOW_BEFOREa.png".
         */
        val keyPrefix = "SHOW_BEFORE"

        fun show(
            manager: FragmentManager?,
            url: String,
            force: Boolean = false
        ) {
            // Each image is shown only once unless forced
            if (force || !SPUtils.getInstance().getBoolean(keyPrefix + url, false)) {
                AppUtils.listener.postDelayedTo(object : WeakHandler.MessageListener {
                    override fun onMessage(msg: Message?) {
                        CustomImageDialog(url).showSafely(manager)
                    }
                }, 300)
            }
        }
    }
}
