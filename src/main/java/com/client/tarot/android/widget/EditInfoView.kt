/*
 * Until configure runs, title is null, so every Notice is ignored and a tap opens the editor with
 * empty values. The view listens on the default EventBus only while it is attached to a window. A
 * Notice whose title equals this view's title replaces the text. It also clears the draft entry,
 * stores the new text and then calls onCommitted. Both stored keys get the current user id
 * appended, so each user keeps separate entries.
 */
package com.client.tarot.android.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import app.model.Notice
import com.client.common.utils.UserInfoHelper
import com.client.tarot.android.module.profile.InfoEditDetailActivity
import com.jalbeza.local.mmkv.MmkvStore
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A titled text field that is edited on its own page: a tap opens InfoEditDetailActivity (or the
 * caller's onOpenDetail), and the text that page posts back as a Notice with this view's title is
 * shown here, kept under committedKey and handed to onCommitted.
 */
class EditInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val titleView = TextView(context)
    private val contentView = TextView(context)
    private val countView = TextView(context)

    /**
     * The title is also the key that incoming Notices are matched on, so two attached views with
     * equal titles both take the same result.
     */
    private var title: String? = null
    private var text: String? = null
    private var hint: String? = null
    private var minLength = 0
    /**
     * This view only puts maxLength into the count label and hands it to the editor; it never
     * trims the text to it.
     */
    private var maxLength = 0
    private var draftKey: String? = null
    private var committedKey: String? = null
    private var onCommitted: ((String?) -> Unit)? = null

    init {
        orientation = VERTICAL
        titleView.setTextColor(Color.parseColor("#333333"))
        contentView.setTextColor(Color.parseColor("#333333"))
        contentView.setHintTextColor(Color.parseColor("#999999"))
        countView.setTextColor(Color.parseColor("#999999"))
        // Views are added in this order, so the column reads title, then text, then count.
        addView(titleView)
        addView(contentView)
        addView(countView)
        contentView.setOnClickListener { openDetail() }
    }

    private var onOpenDetail: ((String?, String?, Int, Int, String?) -> Unit)? = null

    fun configure(
        title: String?,
        initialText: String?,
        hint: String?,
        minLength: Int,
        maxLength: Int,
        draftKey: String?,
        committedKey: String?,
        onCommitted: (String?) -> Unit,
        onOpenDetail: ((title: String?, text: String?, min: Int, max: Int, hint: String?) -> Unit)? = null
    ) {
        this.title = title
        this.hint = hint
        this.minLength = minLength
        this.maxLength = maxLength
        this.draftKey = draftKey
        this.committedKey = committedKey
        this.onCommitted = onCommitted
        // If onOpenDetail is null, a tap falls back to starting InfoEditDetailActivity.
        this.onOpenDetail = onOpenDetail
        titleView.text = title
        contentView.hint = hint
        // This also sets text, so the first tap hands the initial text to the editor.
        showText(initialText)
    }

    private fun showText(value: String?) {
        text = value
        contentView.text = value
        // For example, "hello" with maxLength 20 shows "5/20", and null shows "0/20".
        countView.text = "${value?.length ?: 0}/$maxLength"
    }

    private fun openDetail() {
        val open = onOpenDetail
        if (open != null) {
            open(title, text, minLength, maxLength, hint)
        } else {
            InfoEditDetailActivity.start(context, title, text, minLength, maxLength, hint, draftKey, committedKey)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(notice: Notice) {
        if (title == null || notice.title != title) return
        showText(notice.content)
        // The edit page reads the draft before the committed text, so a saved edit drops the draft.
        draftKey?.let { MmkvStore.instance.remove(it + UserInfoHelper.getUid()) }
        // A null content is stored as an empty string, but onCommitted still gets the null.
        committedKey?.let { MmkvStore.instance.putValue(it + UserInfoHelper.getUid(), notice.content ?: "") }
        onCommitted?.invoke(notice.content)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The check is needed because the default EventBus throws when an already registered
        // subscriber registers again. Without it, a second attach would fail.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        // Unregistering on detach stops the bus from holding and updating a view that is off
        // screen.
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }
}
