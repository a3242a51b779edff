package com.client.tarot.android.utils

import android.content.Context
import android.graphics.Color
import app.logging.XlogHttpLogger
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.api.widget.Widget
import album.AlbumBuilder

object AlbumPicker {

    /**
     * Shared styling for every picker below; built per call because it needs the context.
     */
    private fun createWidget(context: Context): Widget {
        return Widget.OooOO0o(context).OooOOOO(Color.WHITE).OooOOo(Color.WHITE)
            .OooOOO(Color.WHITE).OooOOO0(
                Color.WHITE, Color.parseColor("#FFD14E8A")
            ).OooOO0o(
                Widget.ButtonStyle.OooO0Oo(context).OooO0o0(
                    Color.WHITE, Color.WHITE
                ).OooO0Oo()
            ).OooOO0O()
    }

    /**
     * A null context returns without opening the picker, and block is never invoked.
     */
    fun pickMultipleImages(context: Context?, selectCount: Int = 1, block: ((result: ArrayList<AlbumFile>) -> Unit)? = null) {
        if (context == null) {
            return
        }

        // selectCount caps how many images may be picked; camera(true) also offers capturing a new
        // one.
        AlbumBuilder.image(context).multipleChoice() // 图片。
            .widget(createWidget(context)).columnCount(3)
            .selectCount(selectCount).camera(true).onResult { result ->
                block?.invoke(result)
            }.onCancel { result ->
                XlogHttpLogger.logInfo("mutipleChoiceImage", result)
            }.start()
    }

    /**
     * Unlike the other pickers, context is non-null here, so there is no early return.
     */
    fun pickMultipleMedia(context: Context, selectCount: Int = 1, block: ((result: ArrayList<AlbumFile>) -> Unit)? = null) {
        AlbumBuilder.album(context).multipleChoice()
            .widget(createWidget(context)).columnCount(3)
            .selectCount(selectCount).camera(true)
            .choiceMode(1).onResult { result ->
                block?.invoke(result)
            }.onCancel { result -> // 失败的回调。
                XlogHttpLogger.logInfo("mutipleChoiceMedia", result)
            }.start()
    }

    fun pickMultipleVideos(context: Context?, selectCount: Int = 1, block: ((result: ArrayList<AlbumFile>) -> Unit)? = null) {
        if (context == null) {
            return
        }
        
        AlbumBuilder.video(context).multipleChoice()
            .widget(createWidget(context)).columnCount(3)
            .selectCount(selectCount).camera(true)
            .onResult { result ->
                block?.invoke(result)
            }.onCancel { result -> // 失败的回调。
                XlogHttpLogger.logInfo("mutipleChoiceVideo", result)
            }.start()
    }

    /**
     * The result is still delivered as a list even though only one image can be chosen.
     */
    fun pickSingleImage(context: Context?, crop: Boolean = false, block: ((result: ArrayList<AlbumFile>) -> Unit)? = null) {
        if (context == null) {
            return
        }

        AlbumBuilder.image(context).singleChoice() // 图片
            .widget(createWidget(context)).columnCount(3)
            .crop(crop).camera(true).onResult { result ->
                block?.invoke(result)
            }.onCancel { result -> // 失败的回调。
                XlogHttpLogger.logInfo("singleChoiceImage", result)
            }.start()
    }

}
