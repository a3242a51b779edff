/*
 * Top-level comment bean that adds a list of SecondCommentBean replies and a show flag to
 * BaseCommentBean. The list is null and the flag false until their setters run.
 */
package com.client.common.databean;

import java.util.List;

public class DynamicCommentBean extends BaseCommentBean {
    private List<SecondCommentBean> secondaryCommentList;
    private boolean show;

    public List<SecondCommentBean> getSecondaryCommentList() {
        return this.secondaryCommentList;
    }

    public boolean isShow() {
        return this.show;
    }

    public void setSecondaryCommentList(List<SecondCommentBean> secondaryCommentList) {
        this.secondaryCommentList = secondaryCommentList;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
