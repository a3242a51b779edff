/*
 * Shows a centered loading image in a FrameLayout. startLoading spins the layout through a shared
 * SpinAnimator, and any animation on the layout is cleared before each visibility change.
 */
package com.jalbeza.baselibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalbeza.baselibrary.R;

import app.util2.SpinAnimator;

public class LoadingView extends FrameLayout {
    public LoadingView(@NonNull Context context) {
        this(context,null);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // The one-argument constructor passes null attrs into here, so the image is added on both
        // paths.
        super(context, attrs);
        addLoadingImage(context);
    }

    private void addLoadingImage(Context context) {
        ImageView iv = new ImageView(context);
        iv.setImageResource(R.mipmap.ic_video_loading);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(iv, lp);
    }

    public void stopAnimation(){
        // Clears only the view Animation attached to this layout, not to the child image.
        this.clearAnimation();
    }

    public void startLoading() {
        // The whole layout is the spin target, not the child image.
        SpinAnimator.getInstance().spin(this);
    }

    @Override
    public void setVisibility(int visibility) {
        // Runs on every change, including to VISIBLE, so startLoading must be called again after
        // showing the view.
        stopAnimation();
        super.setVisibility(visibility);
    }
}
