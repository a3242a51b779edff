/*
 * Screen for writing a quick reply, either editing an existing one or creating a new one, shown
 * inside a sliding bar with a close button. The "id" extra picks the path: a non-negative id
 * updates that reply and prefills its "content", while a missing id falls back to -1 and adds a
 * new reply. After a successful save it posts a QuickReplyRefreshEvent so that listeners can
 * reload, then finishes. Input is capped at 200 characters with a live counter, and saving is
 * enabled only while the text is non-empty.
 */
package com.client.tarot.android.module.quickreply

import android.content.Context
import android.content.Intent
import org.greenrobot.eventbus.EventBus
import com.blankj.utilcode.util.ScreenUtils
import com.client.tarot.android.R
import com.client.tarot.android.module.quickreply.repository.QuickReplyRepository
import com.jalbeza.baselibrary.base.activity.BaseVMActivity
import com.client.tarot.android.databean.event.QuickReplyRefreshEvent
import kotlinx.android.synthetic.main.activity_quick_reply_edit.*
import app.rx.ClickObservable
import app.ui.slide.SlideBar
import app.textlimit.MaxLengthWatcher
import java.util.concurrent.TimeUnit

class QuickReplyEditActivity : BaseVMActivity<QuickReplyListSettingViewModel>() {

    private val viewModelClass: Class<QuickReplyListSettingViewModel> = QuickReplyListSettingViewModel::class.java

    override fun getTransitionMode(): Int = noAnimMode

    override fun initView() {
        val bar = SlideBar(
            ll_content_holder,
            view_top_transparent,
            this,
            false,
        )
        addLifecycleCallback(bar, true)


        // Close taps are throttled to one per 500 ms and hide the bar instead of calling finish()
        // here.
        ClickObservable.clicksOf(iv_close).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            bar.hideBar()
        }

        // A negative id means a new reply is being created
        val id = intent.getLongExtra("id", -1L)

        // Saves are throttled to one per 2 seconds so quick repeat taps send only one request. For
        // example, an id of 5 calls updateQuickReply(5, ...), while no id gives -1 and calls
        // addQuickReply.
        ClickObservable.clicksOf(activity_quick_reply_edit_save_btn_tv).throttleFirst(2000, TimeUnit.MILLISECONDS).subscribe {
            val content = et_reply?.text?.toString()
            if (id >= 0) {
                QuickReplyRepository.updateQuickReply(id, content, success = {
                    EventBus.getDefault().post(QuickReplyRefreshEvent())
                    finish()
                })
            } else {
                QuickReplyRepository.addQuickReply(content, success = {
                    EventBus.getDefault().post(QuickReplyRefreshEvent())
                    finish()
                })
            }
        }


        // The callback enables the save button only when the current text is non-empty, so an
        // empty reply cannot be submitted.
        et_reply?.addTextChangedListener(MaxLengthWatcher(et_reply, 200, tv_reply_count, {
            activity_quick_reply_edit_save_btn_tv?.isEnabled = it.isNotEmpty()
        }))
        // The watcher is attached before this setText, so prefilled content also updates the
        // counter and enables the save button.
        if (id >= 0) et_reply?.setText(intent.getStringExtra("content"))

        // Caps the input at half the screen height.
        et_reply?.maxHeight = ScreenUtils.getScreenHeight() / 2


    }

    override fun getViewModelClass() = viewModelClass

    override fun getLayoutId(): Int = R.layout.activity_quick_reply_edit

    companion object {
        @JvmStatic
        fun start(context: Context?, id: Long? = null, content: String? = null) {
            if (context == null) return
            Intent(context, QuickReplyEditActivity::class.java).apply {
                id?.let {
                    putExtra("id", it)
                    putExtra("content", content)
                }
            }.run {
                context?.startActivity(this)
            }
        }
    }
}
