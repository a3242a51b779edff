/*
 * Plays one video, whose address arrives as the "url" intent extra, in a full-page player and
 * tears the player down when the screen goes away. start launches the screen, and initView then
 * configures the player and starts playback from that address. Pause and resume are forwarded to
 * the player. A fullscreen tap builds an orientation helper on first use, and turning to landscape
 * hides the action bar. All view lookups go through findViewCached, which keeps the first hit for
 * each id.
 */
package com.client.tarot.android.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.graphics.Color
import android.view.View
import com.client.tarot.android.R
import com.client.tarot.android.module.order.detail.OrderDetailViewModel
import com.gyf.immersionbar.ImmersionBar
import com.jalbeza.baselibrary.base.activity.BaseVMActivity
import com.jalbeza.baselibrary.widget.actionBar.ActionBarView
import com.jalbeza.baselibrary.widget.audio.AudioPlayView
import com.jalbeza.baselibrary.widget.video.VideoCustomView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.OrientationUtils

class VideoPreviewActivity : BaseVMActivity<OrderDetailViewModel>() {
    // ==================== 生命周期方法开始 ====================
    /** 初始化状态栏 */
    override fun initStatusBar() {
        // 透明状态栏
        val immersionBar = ImmersionBar.with(this, false)
        // Passing false requests light status bar text.
        immersionBar.statusBarDarkFont(false, 0.2f)
        immersionBar.init()
    }

    /** 初始化界面 */
    override fun initView() {
        // 获取数据
        val url = this.intent.getStringExtra("url")
        // 视频配置
        setupVideoControls()
        // 播放视频
        playVideo(url)
    }

    /** 初始化Bar控件 */
    override fun onActionBarInit(actionBarView: ActionBarView?) {
        // When no action bar is supplied nothing is configured, so the back button that calls
        // finish exists only when the bar does.
        actionBarView?.apply {
            this.setMode(1)
            this.setLeftIcon(R.mipmap.icon_back_fff)
            this.setMainColorByColor(Color.BLACK)
            this.setOnBarClickListener(object : ActionBarView.DefaultBarClickListener() {
                override fun onLeftClick() {
                    finish()
                }
            })
        }
    }

    /** 监听屏幕方向改变 */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Only the two explicit orientations change the bar; any other orientation value leaves
        // its visibility as it was.
        if (resources.configuration.orientation == ORIENTATION_LANDSCAPE) { // 横屏
            actionBar?.visibility = View.GONE
        } else if (resources.configuration.orientation == ORIENTATION_PORTRAIT) {   // 竖屏
            actionBar?.visibility = View.VISIBLE
        }
    }

    /** 停止音频播放 */
    override fun onPause() {
        super.onPause()
        // Audio is stopped outright rather than paused; if the layout has no view with that id,
        // the lookup returns null and the call is skipped.
        findViewCached<AudioPlayView>(R.id.view_audio_play)?.stop()
        findViewCached<VideoCustomView>(R.id.view_video_play)?.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        findViewCached<VideoCustomView>(R.id.view_video_play)?.onVideoResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // orientationUtils exists only after a first fullscreen tap, so the safe call skips it
        // otherwise; releaseAllVideos then releases through the shared player manager.
        orientationUtils?.releaseListener()
        GSYVideoManager.releaseAllVideos()
    }
    // ==================== 生命周期方法结束 ====================

    override fun getLayoutId(): Int = R.layout.activity_video_preview

    override fun getViewModelClass(): Class<OrderDetailViewModel> = OrderDetailViewModel::class.java

    private fun setupVideoControls() {
        // Unlike the other lookups, this one throws if the player view is missing from the layout.
        // The player is left disabled here and enabled in playVideo, so initView must call this
        // first.
        findViewCached<VideoCustomView>(R.id.view_video_play)!!.let { viewVideoPlay ->
            viewVideoPlay.titleTextView.visibility = View.GONE
            viewVideoPlay.backButton.visibility = View.GONE
            viewVideoPlay.setIsTouchWiget(false)
            viewVideoPlay.setFullscreenButtonVisible(true)
            viewVideoPlay.setHideKey(true)
            viewVideoPlay.setLooping(false)
            viewVideoPlay.setBottomContainerEnabled(true)
            viewVideoPlay.isEnabled = false
        }
    }

    /**
     * Pauses the player, re-enables it, loads the url and starts playback, and only then attaches
     * the fullscreen handler to the button.
     */
    private fun playVideo(url: String?) {
        findViewCached<VideoCustomView>(R.id.view_video_play)?.onVideoPause()
        findViewCached<VideoCustomView>(R.id.view_video_play)?.isEnabled = true
        findViewCached<VideoCustomView>(R.id.view_video_play)?.setUp(url, true, "")
        findViewCached<VideoCustomView>(R.id.view_video_play)?.startPlayLogic()
        findViewCached<VideoCustomView>(R.id.view_video_play)?.fullscreenButton?.setOnClickListener { onFullscreenClick(it) }
    }

    /**
     * Created on the first fullscreen tap and reused for every later tap.
     */
    private var orientationUtils: OrientationUtils? = null

    private fun onFullscreenClick(view: View) {
        if (orientationUtils == null) orientationUtils = OrientationUtils(getActivity(), findViewCached<VideoCustomView>(R.id.view_video_play))
        orientationUtils?.resolveByClick()
    }

    /** 控件缓存 */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /** 按id查找控件，找到后缓存 */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T? {
        // Only successful lookups are stored, so an id absent from the layout is searched again on
        // every call. The cast is unchecked, so asking for the wrong type fails only where the
        // result is used as that type.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T?
    }

    companion object {
        @JvmStatic
        fun start(context: Context?, url: String?) {
            // Returns without launching if either argument is null; the url becomes the "url"
            // extra that initView reads.
            if (url == null) return
            if (context == null) return
            val intent = Intent(context, VideoPreviewActivity::class.java)
            intent.putExtra("url", url)
            context?.startActivity(intent)
        }
    }

}
