/*
 * Declares the callbacks for a follow change on a user and for a posted comment.
 */
package app.feed;

/**
 * 社交行为回调接口
 */
public interface SocialCallback {

    void onFollowChanged(Long userId);

    void onCommentPosted(Long feedId, String commentText, Long replyId);
}
