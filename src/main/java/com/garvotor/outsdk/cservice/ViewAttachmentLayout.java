/*
 * Shows an attachment full-screen over a half-transparent grey background, with the image centred
 * and a spinner on top while it loads. setImage decodes the file on a background AsyncTask, scaled
 * to the display size. It then sets the bitmap, fades it in and removes the spinner.
 */
package com.garvotor.outsdk.cservice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.garvotor.outsdk.utils.Utils;

public class ViewAttachmentLayout extends FrameLayout{
	
	private ImageView mImageView;
	private Activity mContainerAct;
	private ProgressBar mProgressBar;
	
	
	public ViewAttachmentLayout(Context context) {
		super(context);
		// The context must be an Activity, since it is cast here.
		mContainerAct = (Activity) context;
		initUI();
	}

	private void initUI() {
		setBackgroundColor(Color.argb(125, 125, 125, 125));
		mImageView = new ImageView(mContainerAct);
		LayoutParams fLParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fLParams.gravity = Gravity.CENTER;
		addView(mImageView, fLParams);
		mProgressBar = new ProgressBar(mContainerAct);
		fLParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fLParams.gravity = Gravity.CENTER;
		addView(mProgressBar, fLParams);
	}

	public void setImage(String uri){
		new AsyncTask<String, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(String... params) {
				// Decodes sampled down towards the screen size. A null result leaves the image
				// empty.
				DisplayMetrics dm = getResources().getDisplayMetrics();
				return Utils.getCompressedBitmap(params[0], dm.widthPixels, dm.heightPixels);
			}
			
			@Override
			protected void onPostExecute(Bitmap result) {
				mImageView.setImageBitmap(result);
				mImageView.startAnimation(new AlphaAnimation(0, 1));
				// The spinner is added only in initUI, so later calls to setImage show none.
				removeView(mProgressBar);
			}
		}.execute(uri);
	}
}
