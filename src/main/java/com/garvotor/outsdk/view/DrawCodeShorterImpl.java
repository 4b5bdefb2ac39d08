/*
 * Implements the view-building shorthand by converting dp sizes to pixels with a per-instance
 * cache, and by handing every image and background call to the shared resource loader obtained for
 * the context.
 */
package com.garvotor.outsdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.utils.Utils;

public class DrawCodeShorterImpl implements DrawCodeShorter {

	private Context mContext;
	private LoadResource mLoadResource;
	/**
	 * Caches dp-to-pixel results keyed by the dp value, so each distinct size is converted once
	 * per instance.
	 */
	private SparseArray<Integer> mDipPixelMap = new SparseArray<Integer>();

	public DrawCodeShorterImpl(Context context) {
		mContext = context;
		mLoadResource = LoadResource.getInstance(mContext);
	}

	@Override
	public RelativeLayout.LayoutParams rp(int widthDp, int heighDp) {
		return new RelativeLayout.LayoutParams(toPix(widthDp), toPix(heighDp));
	}

	@Override
	public LinearLayout.LayoutParams lp(int widthDp, int heighDp) {
		return new LinearLayout.LayoutParams(toPix(widthDp), toPix(heighDp));
	}

	@Override
	public FrameLayout.LayoutParams fp(int widthDp, int heighDp) {
		return new FrameLayout.LayoutParams(toPix(widthDp), toPix(heighDp));
	}

	@Override
	public int toPix(int dp) {
		// FILL, WRAP and 0 are returned unchanged so the layout constants keep their meaning; for
		// example toPix(FILL) stays -1, while toPix(8) is converted once and then read from the
		// cache.
		switch (dp) {
		case FILL:
		case WRAP:
		case 0:
			break;
		default:
			Integer pixel = mDipPixelMap.get(dp);
			if (pixel == null) {
				pixel = Utils.dip2px(mContext, dp);
				mDipPixelMap.put(dp, pixel);
			}
			dp = pixel;
			break;
		}

		return dp;
	}

	@Override
	public Drawable getDrawable(String fileName) {
		return mLoadResource.getResourceDrawable_V2(fileName);
	}

	@Override
	public void setImg(ImageView img, String resName) {
		mLoadResource.loadImageView(img, resName);
	}

	@Override
	public void setBg(View view, String resName) {
		mLoadResource.loadViewBackgroundDrawable(view, resName);
	}

	@Override
	public void setBg(View view, String bgUp, String bgDown, String bgDisable) {
		mLoadResource.loadViewBackgroundDrawable(view, bgUp, bgDown, bgDisable);
	}

	@Override
	public void setBg(View view, Drawable bg) {
		mLoadResource.setBg(view, bg);
	}

	@Override
	public void setBgMdpi(View view, String resName) {
		// On medium-density screens the name gets an "Mdpi/" prefix, so "bg.png" loads
		// "Mdpi/bg.png"; other densities load the plain name.
		if (Utils.isMDpi(mContext)) {
			mLoadResource.loadViewBackgroundDrawable(view, "Mdpi/" + resName);
		} else {
			mLoadResource.loadViewBackgroundDrawable(view, resName);
		}
	}

}
