/*
 * Reply comment bean that extends BaseCommentBean with parentCommentId, a long defaulting to 0,
 * and toNickname. DynamicCommentBean holds lists of these.
 */
package com.client.common.databean;

public class SecondCommentBean extends BaseCommentBean {
    private long parentCommentId;
    private String toNickname;

    public long getParentCommentId() {
        return this.parentCommentId;
    }

    public String getToNickname() {
        return this.toNickname;
    }

    public void setParentCommentId(long parentCommentId) {
        this.parentCommentId = parentCommentId;
    }

    public void setToNickname(String toNickname) {
        this.toNickname = toNickname;
    }
}
