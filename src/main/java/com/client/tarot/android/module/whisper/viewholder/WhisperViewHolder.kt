/*
 * Binds one whisper record row. The mood id picks the title text, its color and the background,
 * and the picture JSON decides whether a thumbnail takes space. Content length and whether a
 * picture is present then pick the text style. Delete and open-detail taps are wired through
 * throttled click streams created on every bind. The hasNoPicture field carries the picture result
 * into the text-style step, so that order must be kept.
 */
package com.client.tarot.android.module.whisper.viewholder

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.rx.ClickObservable
import app.util2.TextMeasure
import com.alibaba.fastjson.JSON
import com.client.common.databean.DynamicImageBean
import com.client.common.databean.WhisperItemData
import com.client.common.utils.CommonUtils
import com.client.tarot.android.R
import com.client.tarot.android.databean.event.FeedDeleteSuccessEvent
import com.client.tarot.android.module.whisper.MoodTypes
import com.client.tarot.android.module.whisper.WhisperDetailActivity
import com.client.tarot.android.module.whisper.repository.WhisperRepository
import com.client.tarot.android.module.whisper.widget.WhisperInteractionView
import com.client.tarot.android.utils.AppUtils
import com.joooonho.SelectableRoundedImageView
import com.jalbeza.baselibrary.utils.ext.dpToPxApp
import com.jalbeza.baselibrary.utils.ext.getAppString
import com.jalbeza.baselibrary.utils.ext.loadImage
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

/**
 * 项目：WhisperViewHolder
 * 功能：记录页内容holder
 */
class WhisperViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {

  private val rootView = view
  private var backgroundImage: SelectableRoundedImageView? = view?.findViewById(R.id.iv_background)
  private var titleText: TextView? = view?.findViewById(R.id.tv_title)
  private var pictureView: SelectableRoundedImageView? = view?.findViewById(R.id.iv_pic)
  private var contentText: TextView? = view?.findViewById(R.id.tv_content)
  private var deleteButton: ImageView? = view?.findViewById(R.id.iv_delete)
  private var interactionView: WhisperInteractionView? = view?.findViewById(R.id.interactionView)
  private var hasNoPicture: Boolean = false

  fun bind(data: WhisperItemData?, showDeleteBtn: Boolean?) {
    // 根据心情类型动态加载UI
    val moodType = data?.moodType ?: 1
    val moodInfo = MoodTypes.findById(moodType)
    // The title is the category string plus the lowercased mood name: mood 5 gives the neutral
    // prefix, 1 to 4 the positive one, and any other id, such as 6, the negative one.
    titleText?.text = (when (moodType) {
          5 -> R.string.whisper_form_title_neutral
          1, 2, 3, 4 -> R.string.whisper_form_title_positive
          else -> R.string.whisper_form_title_negative
        }).getAppString() + moodInfo?.name?.lowercase(Locale.getDefault())
    titleText?.setTextColor(moodInfo?.textColor ?: Color.parseColor("#FFA48A5F"))
    backgroundImage?.setBackgroundResource(moodInfo?.resId ?: R.drawable.bg_record_positive)
    // 根据数据是否有图片进行判断UI展示
    val params = pictureView?.layoutParams as ConstraintLayout.LayoutParams
    if (data?.picture.isNullOrEmpty()) {
      hasNoPicture = true
      // Without a picture, the thumbnail shrinks to 1dp wide with no start margin and is made
      // fully transparent.
      pictureView?.alpha = 0f
      params.width = 1.dpToPxApp()
      params.marginStart = 0.dpToPxApp()
    } else {
      // picture holds a JSON array of DynamicImageBean and only the first entry is shown; an empty
      // array shrinks the slot but still counts as having a picture.
      val images = JSON.parseArray(data?.picture, DynamicImageBean::class.java)
      val firstOrNull = images.firstOrNull()
      if (firstOrNull != null) {
        params.width = 68.dpToPxApp()
        params.marginStart = 16.dpToPxApp()
        pictureView?.loadImage(CommonUtils.getImageUrl(firstOrNull?.url))
      } else {
        params.width = 1.dpToPxApp()
        params.marginStart = 0.dpToPxApp()
      }
      hasNoPicture = false
      pictureView?.alpha = 1f
    }
    // Comparing with true treats a null flag as hidden.
    if (true == showDeleteBtn) {
      deleteButton?.visibility = View.VISIBLE
        // 现仅处理删除事件
        ClickObservable.clicks(deleteButton)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
              // Deletion runs only once the user confirms it; on success the holder's
              // position is posted in a FeedDeleteSuccessEvent.
              AppUtils.showConfirmDialog(block = {
                WhisperRepository.feedDelete(data?.id, success = {
                  EventBus.getDefault().post(FeedDeleteSuccessEvent(position))
                })
              })
            }
    } else {
      deleteButton?.visibility = View.GONE
    }
    contentText?.text = data?.content
    // 根据长度微调内容样式
    val text = data?.content ?: ""
    // Text measured at 30 or less with no picture gets 18dip centered text; wider text or any
    // picture drops it to 14dip, centered vertically.
    if (TextMeasure.countWidth(text) > 30 || !hasNoPicture) {
      contentText?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
      contentText?.gravity = Gravity.CENTER_VERTICAL
    } else {
      contentText?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
      contentText?.gravity = Gravity.CENTER
    }
    interactionView?.bindInteractionData(data?.id, data)
    // 初始化点击事件
    ClickObservable.clicks(contentText, pictureView, titleText, backgroundImage)
        .throttleFirst(500, TimeUnit.MILLISECONDS)
        .subscribe {
          // Taps on the content, picture, title or background all open the detail screen for this
          // record's id.
          WhisperDetailActivity.start(itemView.context, data?.id)
        }
  }
}
