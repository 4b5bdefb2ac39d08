/*
 * Forwards the new and old width and height from each layout size change to at most one listener,
 * which can be replaced at any time.
 */
package com.garvotor.outsdk.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.qihoo.gamecenter.sdk.plugin.OnResizeListener;

/**
 * RelativeLayout that tells its optional OnResizeListener of every size change.
 */
public class ResizeRelativeLayout extends RelativeLayout {

	public ResizeRelativeLayout(Context context) {
		super(context);
	}

	public ResizeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Null until a listener is set; each setter call replaces the previous one.
	 */
	private OnResizeListener resizeListener;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The base class handles the size change before the listener is told of it.
		super.onSizeChanged(w, h, oldw, oldh);
		if (resizeListener != null) {
			resizeListener.OnResize(w, h, oldw, oldh);
		}
	}

	/**
	 * Passing null clears the listener.
	 */
	public void setOnResizeListener(OnResizeListener listener) {
		this.resizeListener = listener;
	}

}
