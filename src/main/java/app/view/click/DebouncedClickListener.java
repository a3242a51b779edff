package app.view.click;

import android.view.View;

// Forwards a click only when more than 500 ms have passed since the previous click.
public class DebouncedClickListener implements View.OnClickListener{
    private final View.OnClickListener listener;
    private long lastClickTime;

    public DebouncedClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first click is always forwarded.
        if (currentTime - lastClickTime > 500L) {
            this.listener.onClick(v);
        }
        // Updated on every click, forwarded or not.
        lastClickTime = currentTime;
    }
}
