/*
 * Binds a WhisperCommentBean to a list row by forwarding the comment, the social callback and the
 * action callback to the WhisperCommentView used as the holder's item view, so the row's drawing
 * and click handling live in that view.
 */
package com.client.tarot.android.module.whisper.viewholder;

import app.feed.FeedActionCallback;
import app.feed.SocialCallback;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.client.common.databean.WhisperCommentBean;
import com.client.tarot.android.module.whisper.widget.WhisperCommentView;

/**
 * 小窃窃语评论View
 */
public class WhisperCommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public WhisperCommentViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    public void bind(WhisperCommentBean comment, SocialCallback socialCallback,
                     FeedActionCallback whisperActionCallback) {
        // Binding works only if the holder was built around a WhisperCommentView; any other item
        // view makes this cast throw ClassCastException.
        WhisperCommentView view = (WhisperCommentView) itemView;
        view.bind(comment, socialCallback, whisperActionCallback);
    }
}
