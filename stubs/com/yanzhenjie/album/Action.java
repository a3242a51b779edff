// Stand-in for Album's result callback (album 2.1.3 is built on the pre-AndroidX support library).
package com.yanzhenjie.album;

public interface Action<T> {
    void onAction(T result);
}
