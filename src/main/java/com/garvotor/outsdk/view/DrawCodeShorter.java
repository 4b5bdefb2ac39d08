/*
 * Declares shorthand for building views in code: layout-param factories taking dp sizes,
 * dp-to-pixel conversion, and helpers applying named image files as drawables or backgrounds.
 */
package com.garvotor.outsdk.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public interface DrawCodeShorter {

	/**
	 * Same values as Android's WRAP_CONTENT and MATCH_PARENT, so they pass straight into the size
	 * factories.
	 */
	public static final int WRAP = -2;
	public static final int FILL = -1;

	public RelativeLayout.LayoutParams rp(int widthDp, int heighDp);

	public LinearLayout.LayoutParams lp(int widthDp, int heighDp);

	public FrameLayout.LayoutParams fp(int widthDp, int heighDp);

	public int toPix(int dp);

	public Drawable getDrawable(String fileName);

	public void setImg(ImageView img, String resName);

	public void setBg(View view, String resName);

	public void setBg(View view, String bgUp, String bgDown, String bgDisable);

	public void setBg(View view, Drawable bg);

	public void setBgMdpi(View view, String resName);
}
