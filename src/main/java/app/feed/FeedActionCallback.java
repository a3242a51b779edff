/*
 * Declares the callbacks for a posted reply and for a toggled like on a feed item.
 */
package app.feed;

/**
 * Feed 行为回调接口
 */
public interface FeedActionCallback {

    void onReplyPosted(Long feedId, Long refId, String content, Long pid);

    void onLikeToggled(Long feedId, Long refId);
}
