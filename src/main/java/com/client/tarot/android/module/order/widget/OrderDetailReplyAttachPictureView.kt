/*
 * A vertical layout built entirely in code. A header row holds the replier's avatar and nickname,
 * and a three-column picture grid sits below it. setAttachments fills all three views on each
 * call.
 */
package com.client.tarot.android.module.order.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.client.common.utils.CommonUtils
import com.client.tarot.android.module.order.reading.PurePhotoAdapter
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.loadImage

/**
 * Pictures attached to an order's reply, under the replier's avatar and nickname. Each picture
 * opens large on tap (PurePhotoAdapter).
 */
class OrderDetailReplyAttachPictureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val header = LinearLayout(context)
    private val avatarView = ImageView(context)
    private val nicknameView = TextView(context)
    private val adapter = PurePhotoAdapter()

    init {
        orientation = VERTICAL
        header.orientation = HORIZONTAL
        // The avatar is fixed at 24dp square, and the nickname follows it 8dp away.
        header.addView(avatarView, LayoutParams(24.dpToPxApp(), 24.dpToPxApp()))
        header.addView(nicknameView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            .apply { marginStart = 8.dpToPxApp() })
        addView(header)
        val list = RecyclerView(context)
        list.layoutManager = GridLayoutManager(context, 3)
        list.adapter = adapter
        // Full width, and height set by the grid's rows.
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * Replaces the header and all pictures. The avatar path goes through CommonUtils.getImageUrl
     * before loading.
     */
    fun setAttachments(pictures: List<String>?, nickname: String?, avatar: String?) {
        avatarView.loadImage(CommonUtils.getImageUrl(avatar))
        nicknameView.text = nickname
        adapter.setData(pictures)
    }
}
