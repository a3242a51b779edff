/*
 * Top-level whisper comment bean that adds a list of SecondWhisperCommentBean replies and a show
 * flag to BaseWhisperCommentBean, with plain accessors. The list is null and the flag false until
 * set.
 */
package com.client.common.databean;

import java.util.List;

public class WhisperCommentBean extends BaseWhisperCommentBean {
    private List<SecondWhisperCommentBean> secondaryCommentList;
    private boolean show;

    public List<SecondWhisperCommentBean> getSecondaryCommentList() {
        return this.secondaryCommentList;
    }

    public boolean isShow() {
        return this.show;
    }

    public void setSecondaryCommentList(List<SecondWhisperCommentBean> secondaryCommentList) {
        this.secondaryCommentList = secondaryCommentList;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
