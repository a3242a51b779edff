/*
 * Declares one no-argument method for implementers to provide.
 */
package com.yanzhenjie.album.mvp;

public interface OooO0O0_2 {
    void OooOoOO();
}
