/*
 * Opens the Album library picker in four modes: multiple images, mixed media, multiple videos, or
 * a single image. Every mode shares one white widget style, a three-column grid and a camera
 * entry. A chosen result list goes to the optional block, and a cancel is logged under a
 * mode-specific tag, so block runs only when something is chosen.
 */
package com.client.tarot.android.utils

import android.content.Context
import android.graphics.Color
import app.logging.XlogHttpLogger
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.api.widget.Widget
import com.yanzhenjie.album.Album

object AlbumPicker {

    /**
     * Builds a fresh light widget on each call, with white status, tool and navigation bars, white
     * buttons, and a check selector that is white when unchecked and uses the given colour when
     * checked.
     */
    private fun createWidget(context: Context): Widget {
        return Widget.newLightBuilder(context).statusBarColor(Color.WHITE).toolBarColor(Color.WHITE)
            .navigationBarColor(Color.WHITE).mediaItemCheckSelector(
                Color.WHITE, Color.parseColor("#FFD14E8A")
            ).buttonStyle(
                Widget.ButtonStyle.newLightBuilder(context).setButtonSelector(
                    Color.WHITE, Color.WHITE
                ).build()
            ).build()
    }

    /**
     * A null context returns at once, so block is never called; selectCount caps the picks and
     * defaults to one.
     */
    fun pickMultipleImages(context: Context?, selectCount: Int = 1, block: ((result: ArrayList<AlbumFile>) -> Unit)? = null) {
        if (context == null) {
            return
        }

        Album.image(context).multipleChoice() // 图片。
            .widget(createWidget(context)).columnCount(3)
            .selectCount(selectCount).camera(true).onResult { result ->
                block?.invoke(result)
            }.onCancel { result ->
                XlogHttpLogger.logInfo("mutipleChoiceImage", result)
            }.start()
    }

    /**
     * Album.album lists images and videos together; unlike the other pickers it takes a non-null
     * context and has no null guard.
     */
    fun pickMultipleMedia(context: Context, selectCount: Int = 1, block: ((result: ArrayList<AlbumFile>) -> Unit)? = null) {
        Album.album(context).multipleChoice()
            .widget(createWidget(context)).columnCount(3)
            .selectCount(selectCount).camera(true)
            .choiceMode(1).onResult { result ->
                block?.invoke(result)
            }.onCancel { result -> // 失败的回调。
                XlogHttpLogger.logInfo("mutipleChoiceMedia", result)
            }.start()
    }

    /**
     * Same flow as the image picker but lists videos only; a null context returns without a
     * callback.
     */
    fun pickMultipleVideos(context: Context?, selectCount: Int = 1, block: ((result: ArrayList<AlbumFile>) -> Unit)? = null) {
        if (context == null) {
            return
        }
        
        Album.video(context).multipleChoice()
            .widget(createWidget(context)).columnCount(3)
            .selectCount(selectCount).camera(true)
            .onResult { result ->
                block?.invoke(result)
            }.onCancel { result -> // 失败的回调。
                XlogHttpLogger.logInfo("mutipleChoiceVideo", result)
            }.start()
    }

    /**
     * Even in single-choice mode the result arrives as a list; crop is passed straight to the
     * picker.
     */
    fun pickSingleImage(context: Context?, crop: Boolean = false, block: ((result: ArrayList<AlbumFile>) -> Unit)? = null) {
        if (context == null) {
            return
        }

        Album.image(context).singleChoice() // 图片
            .widget(createWidget(context)).columnCount(3)
            .crop(crop).camera(true).onResult { result ->
                block?.invoke(result)
            }.onCancel { result -> // 失败的回调。
                XlogHttpLogger.logInfo("singleChoiceImage", result)
            }.start()
    }

}
