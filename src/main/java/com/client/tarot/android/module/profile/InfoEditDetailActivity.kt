/*
 * Provides a full-screen editor for one text field, opened through start with a title, initial
 * text, length limits, a hint and optional draft keys passed as intent extras. initView picks the
 * starting text and records it as the baseline that the exit check compares against. The action
 * bar's right button enforces the minimum length, then posts a Notice with the title and text over
 * EventBus before finishing. Leaving through the left button or back shows a save-draft dialog
 * only when a draft key was given and the text has changed.
 */
package com.client.tarot.android.module.profile

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.model.Notice
import app.textlimit.MaxLengthWatcher
import org.greenrobot.eventbus.EventBus
import com.client.common.utils.UserInfoHelper
import com.client.common.utils.report.trackEvent
import com.client.tarot.android.R
import com.client.tarot.android.utils.report.ReportEvents
import com.jalbeza.baselibrary.base.activity.BaseActivity
import com.jalbeza.baselibrary.dialog.CommonDialog
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.widget.actionBar.ActionBarView
import com.jalbeza.local.mmkv.MmkvStore
import kotlin.jvm.JvmStatic

//编辑 info 基本信息页面
class InfoEditDetailActivity : BaseActivity() {
    /**
     * Read from the intent in onActionBarInit and sent back as the Notice's first value.
     */
    private var title: String? = null
    /**
     * The live text, refreshed by the MaxLengthWatcher callback on each edit. It is what gets
     * posted, saved as a draft and compared with originalContent.
     */
    private var content: String? = null

    private var originalContent: String? = null //记录原始填写内容，防止用户未作更改直接退出返回弹框
    private var saveDraftKey: String? = null //本地保存 key
    override fun initView() {
        saveDraftKey = intent?.getStringExtra("saveDraftKey")
        val localKey = intent?.getStringExtra("localKey")
        val hint = intent?.getStringExtra("hint")
        // The maximum length falls back to 2000 when the extra is absent. MaxLengthWatcher uses it
        // together with the count TextView.
        val length = intent.getIntExtra("length", 2000)
        findViewById<EditText>(R.id.ed_info_edit_detail_content)?.apply {
            addTextChangedListener(
                MaxLengthWatcher(this@InfoEditDetailActivity.findViewById<EditText>(R.id.ed_info_edit_detail_content), length, this@InfoEditDetailActivity.findViewById<TextView>(R.id.ed_info_edit_detail_content_count), {
                    this@InfoEditDetailActivity.content = it.toString()
                })
            )
        }
        // The starting text is chosen in this order: the draft stored under saveDraftKey plus uid,
        // then the value under localKey plus uid, then the content extra.
        this.content = MmkvStore.instance.getString(saveDraftKey + UserInfoHelper.getUid(),null)
                ?: MmkvStore.instance.getString(localKey + UserInfoHelper.getUid(),null)
                        ?: intent?.getStringExtra("content")
        findViewById<EditText>(R.id.ed_info_edit_detail_content)?.setText(content?.trim())
        findViewById<EditText>(R.id.ed_info_edit_detail_content)?.hint = hint
        // The baseline is taken after the text is shown, so handleExit finds no change until the
        // user edits.
        this.originalContent = this.content
    }

    override fun onActionBarInit(actionBar: ActionBarView?) {
        title = intent?.getStringExtra("title")
        actionBar?.apply {
            setMode(2)
            setRtxtColorByColor(Color.parseColor("#FFFFFF"))
            setRTxt(R.string.txt_zhwth_media_upload_hint.getAppString())
            setRTxtLayoutSize(62.dpToPxApp(), 28.dpToPxApp())
            setBotLineVisibility(View.VISIBLE)
            setRtxtBackgroundRes(R.drawable.bg_action_bar_18c6d4_rad20)
            setOnBarClickListener(object : ActionBarView.DefaultBarClickListener() {
                override fun onLeftClick() {
                    handleExit()
                }

                override fun onRightTextClick() {
                    // A null text counts as length 0. With minLength 10, for example, an empty
                    // field or 9 characters shows the warning and posts nothing.
                    val length = intent.getIntExtra("minLength", 2000)
                    if ((this@InfoEditDetailActivity.content?.length ?: 0) < length) {
                        CommonDialog.newInstance(
                            title = "Save Failed",
                            content = "The minimum charcter: $length",
                            leftBtnTxt = R.string.txt_clear_dialog_title.getAppString(),
                            rightBtnTxt = "",
                            // The button only closes the warning.
                            leftBtnClick = null,
                            rightBtnClick = null
                        ).showSafely(supportFragmentManager)
                        return
                    }
                    // The draft store is not touched on save. The text only travels through the
                    // Notice to subscribers on the default EventBus.
                    EventBus.getDefault().post(Notice(this@InfoEditDetailActivity.title, this@InfoEditDetailActivity.content))
                    finish()
                }
            })
            setTitle(this@InfoEditDetailActivity.title)
        }
    }

    fun handleExit() {
        // The equality check is on strings. Opening with "abc", typing "abcd" and deleting back to
        // "abc" therefore exits without a dialog.
        if (saveDraftKey.isNullOrEmpty() || originalContent == content) {
            finish()
            return
        }

        // 显示“保存草稿”弹窗
        CommonDialog.newInstance(
            title = "Save Draft?",                              // 保存草稿？
            content = R.string.txt_zhwth_leave_hint.getAppString(),
            leftBtnTxt = "Discard",                                 // 放弃
            rightBtnTxt = "Save",                                      // 保存
            leftBtnClick = {
                trackEvent(ReportEvents.draftExit)
                finish()
            },
            rightBtnClick = {
                // 保存草稿
                MmkvStore.instance.putValue(saveDraftKey + UserInfoHelper.getUid(),content ?: "")
                trackEvent(ReportEvents.draftSave)
                finish()
            },
            showClose = true,
            closeBtnClick = {
                it?.dismiss()
            }
        ).showSafely(supportFragmentManager)
        // The show event is tracked as soon as the dialog is requested. Discard finishes without
        // storing anything. Save stores the text, or an empty string for null, under saveDraftKey
        // plus uid, which initView reads first on the next open. Close only dismisses the dialog.
        trackEvent(ReportEvents.draftDialogShow)

    }

    /**
     * Back press goes through the same draft check as the left action-bar button.
     */
    override fun onBackPressed() {
        handleExit()
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_info_edit_detail
    }

    companion object {
        /**
         * minLength and maxLength are stored as the "minLength" and "length" extras. Leaving
         * draftKey null turns off the draft dialog, and a null context starts nothing.
         */
        @JvmStatic
        fun start(
            context: Context?,
            title: String?,
            initialText: String?,
            minLength: Int,
            maxLength: Int,
            hint: String?,
            draftKey: String? = null,
            localKey: String? = null,
        ) {
            val intent = Intent(context, InfoEditDetailActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("content", initialText)
            intent.putExtra("minLength", minLength)
            intent.putExtra("length", maxLength)
            intent.putExtra("hint", hint)
            intent.putExtra("saveDraftKey",draftKey) //如果传空，默认需要自己保存
            intent.putExtra("localKey",localKey)
            context?.startActivity(intent)
        }
    }
}
