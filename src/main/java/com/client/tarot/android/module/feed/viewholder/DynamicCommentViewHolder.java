/*
 * Adapts a feed comment row for RecyclerView by handing each DynamicCommentBean and its two
 * callbacks to the DynamicCommentView that serves as the holder's item view. The holder keeps no
 * state of its own.
 */
package com.client.tarot.android.module.feed.viewholder;

import app.feed.FeedActionCallback;
import app.feed.SocialCallback;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.client.common.databean.DynamicCommentBean;
import com.client.tarot.android.module.feed.custom_view.DynamicCommentView;

/**
 描述：动态评论详情
 */
public class DynamicCommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public DynamicCommentViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * The cast needs itemView to be a DynamicCommentView, so whoever creates this holder must pass
     * one; otherwise binding throws ClassCastException.
     */
    public void bind(DynamicCommentBean data, SocialCallback socialCallback, final FeedActionCallback callback) {
        ((DynamicCommentView)itemView).bind(data, socialCallback, callback);
    }
}
