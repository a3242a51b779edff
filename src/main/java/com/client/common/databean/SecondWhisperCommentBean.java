/*
 * Reply bean for whisper comments that adds parentCommentId, a long defaulting to 0, and a
 * toAccount string to BaseWhisperCommentBean. WhisperCommentBean holds lists of these.
 */
package com.client.common.databean;

public class SecondWhisperCommentBean extends BaseWhisperCommentBean {
    private long parentCommentId;
    private String toAccount;

    public long getParentCommentId() {
        return this.parentCommentId;
    }

    public String getToAccount() {
        return this.toAccount;
    }

    public void setParentCommentId(long parentCommentId) {
        this.parentCommentId = parentCommentId;
    }

    public void setToAccount(String toAccount) {
        this.toAccount = toAccount;
    }
}
