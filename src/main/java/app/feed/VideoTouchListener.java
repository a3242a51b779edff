/*
 * Opens the feed detail screen when a touch on the video view ends, passing the feed id and the
 * video's current playback position. The listener keeps the context, id and view given to the
 * constructor, and it consumes every touch event it receives.
 */
package app.feed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.client.tarot.android.module.feed.FeedDetailActivity;
import com.jalbeza.baselibrary.widget.video.VideoCustomView;

/**
 * 视频触摸监听器类，实现了View.OnTouchListener接口
 * 用于处理视频区域的触摸事件，当用户点击视频时跳转到详情页
 */
public class VideoTouchListener implements View.OnTouchListener {

    /**
     * The context is used to start the detail screen; the video view is read only at the moment of
     * ACTION_UP.
     */
    private Context context;
    private Long feedId;
    private VideoCustomView videoView;

    /**
     * VideoTouchListener的构造函数
     * 初始化上下文、信息流ID和自定义视频视图
     *
     * @param context   Android上下文对象，用于启动Activity
     * @param feedId    信息流ID，用于标识要跳转的详情页
     * @param videoView 自定义视频视图，用于获取播放位置信息
     */
    public VideoTouchListener(Context context, Long feedId, VideoCustomView videoView) {
        this.context = context;
        this.feedId = feedId;
        this.videoView = videoView;
    }

    /**
     * 处理触摸事件的回调方法
     * 当用户在视频区域触摸时，判断是否为点击事件，如果是则跳转到详情页
     *
     * @param view  触摸的视图
     * @param event 触摸事件对象
     * @return true表示事件已被消费
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // 判断是否为触摸抬起事件（点击事件）
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // 启动详情页Activity，传入信息流ID和当前播放位置
            FeedDetailActivity.start(context, feedId, videoView.getCurrentPositionWhenPlaying());
        }
        // Returning true for every event, ACTION_DOWN included, keeps the gesture coming to this
        // listener so that ACTION_UP arrives. It also keeps the view's own touch and click
        // handling from running.
        return true;
    }
}
