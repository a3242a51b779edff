/*
 * Shows a centered system tip: bindSystemTip inflates the tips layout into this view, parses the
 * message content as JSON, and puts its content text into the tip label.
 */
package com.client.tarot.android.ui.im.chat.chat_item

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView

import com.client.common.databean.ImMessageModel
import com.client.tarot.android.R
import com.google.gson.Gson
import com.netease.nimlib.sdk.msg.model.IMMessage

class ChatSystemTipsMessageView : BaseChatMessageView {

    private var message3: IMMessage? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        gravity = Gravity.CENTER_HORIZONTAL
    }


    fun bindSystemTip(nimMsg: IMMessage ,mySelfUid: Int) {
        message3 = nimMsg

        LayoutInflater.from(context).inflate(R.layout.layout_im_msg_system_tips, this)

        val imModel = Gson().fromJson(nimMsg.content, ImMessageModel::class.java)
        // The ?. skips the assignment when no tv_system_tips child is found. mySelfUid is not used
        // in this method.
        findViewById<TextView>(R.id.tv_system_tips)?.text = imModel.content
    }


}
