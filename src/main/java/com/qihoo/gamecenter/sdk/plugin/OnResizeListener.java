package com.qihoo.gamecenter.sdk.plugin;

/**
 * Told by ResizeRelativeLayout of each size change, e.g. when the soft keyboard opens.
 */
public interface OnResizeListener {
    void OnResize(int w, int h, int oldw, int oldh);
}
