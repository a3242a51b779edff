package com.client.common.databean;

import java.io.Serializable;

/**
 * What a whisper comment and a reply share: the comment id, its author (uid and account), the
 * post's author (postsUid), the text and when it was written.
 */
public class BaseWhisperCommentBean implements Serializable {
    private long id;
    private String account;
    private Long uid;
    private Long postsUid;
    private String content;
    private long createTime;

    public long getId() {
        return this.id;
    }

    public String getAccount() {
        return this.account;
    }

    public Long getUid() {
        return this.uid;
    }

    public Long getPostsUid() {
        return this.postsUid;
    }

    public String getContent() {
        return this.content;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setPostsUid(Long postsUid) {
        this.postsUid = postsUid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
