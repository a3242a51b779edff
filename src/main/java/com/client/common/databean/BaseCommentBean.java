/*
 * Mutable Serializable bean for the comment data shared by DynamicCommentBean and
 * SecondCommentBean: ids, the author's avatar, avatar frame and nickname, the content and the
 * creation time. Each field has a plain getter and setter with no validation.
 */
package com.client.common.databean;

import java.io.Serializable;

public class BaseCommentBean implements Serializable {
    /**
     * Changing this constant makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -698287661080138729L;
    private String avatar;
    private String avatarFrame;
    private long commentId;
    private String content;
    private long createTime;
    private String nickname;
    /**
     * postsUid and uid are boxed Long values and stay null until set, unlike commentId and
     * createTime, which default to 0.
     */
    private Long postsUid;
    private Long uid;

    public String getAvatar() {
        return this.avatar;
    }

    public String getAvatarFrame() {
        return this.avatarFrame;
    }

    public long getCommentId() {
        return this.commentId;
    }

    public String getContent() {
        return this.content;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public String getNickname() {
        return this.nickname;
    }

    public Long getPostsUid() {
        return this.postsUid;
    }

    public Long getUid() {
        return this.uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatarFrame(String avatarFrame) {
        this.avatarFrame = avatarFrame;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPostsUid(Long postsUid) {
        this.postsUid = postsUid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    /**
     * Static accessor for the class constant, so the value is the same for every instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
