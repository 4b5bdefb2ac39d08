/*
 * Renders one message of a conversation as a chat bubble: the time centred above, then a content
 * bubble aligned right for the user's own messages (type 1) and left otherwise, with an optional
 * 60dp attachment thumbnail under the text. bindData restyles the bubble only when the message
 * type differs from the last one bound. It reuses a single AttachmentImg, which it resets, re-adds
 * and loads from the file path in QuestionInfo.uri. The thumbnail decodes on a background
 * AsyncTask and stays invisible until the bitmap arrives.
 */
package com.garvotor.outsdk.cservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.utils.Utils;

public class RepliedListItemView extends LinearLayout {
	private static final int PADDING_SIZE = 50;

	private Context mContext;

	private LoadResource mLoadResource;

	private TextView mPubTime;
	private TextView mContent;
	private FrameLayout mRowLayout;
	private LinearLayout mContainer;
	private AttachmentImg mAttachment;
	private QuestionInfo mQuestionInfo;

	/**
	 * Type of the last bound message; -1 makes the first bind always apply a bubble style.
	 */
	private int type = -1;

	public RepliedListItemView(Context context) {
		super(context);
		mContext = context;
		setOrientation(VERTICAL);
		initUI();
	}

	private void initUI() {
		mLoadResource = LoadResource.getInstance(mContext);
		mPubTime = new TextView(mContext);
		mPubTime.setSingleLine();
		mPubTime.setGravity(Gravity.CENTER);
		mPubTime.setTextColor(Color.LTGRAY);
		addView(mPubTime, generateDefaultLayoutParams());

		mRowLayout = new FrameLayout(mContext);
		addView(mRowLayout, generateDefaultLayoutParams());

		mContainer = new LinearLayout(mContext);
		mRowLayout.addView(mContainer, new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		mContent = new TextView(mContext);
		mContent.setLineSpacing(20, 1f);
		mContent.setTextColor(Color.BLACK);

		mContainer.setOrientation(LinearLayout.VERTICAL);
		mContainer.addView(mContent, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public RepliedListItemView bindData(QuestionInfo info) {
		mQuestionInfo = info;
		mPubTime.setText(info.time);
		mContent.setText(info.description);
		FrameLayout.LayoutParams fLParams = (FrameLayout.LayoutParams) mContainer
				.getLayoutParams();

		// Skipping the restyle when the type is unchanged avoids reloading the bubble background
		// on every rebind of a recycled row.
		if (type != info.type) {
			if (info.type == 1) {
				// The wide 70dp margin sits on the side away from the bubble, leaving a gap
				// opposite the speaker.
				mRowLayout.setPadding(Utils.dip2px(mContext, 70), 0,
						Utils.dip2px(mContext, 20), 0);
				mLoadResource.loadViewBackgroundDrawable(mContainer,
						"bg_pao_my.9.png");
				fLParams.gravity = Gravity.RIGHT;
				mContainer.setPadding(Utils.dip2px(mContext, 10),
						Utils.dip2px(mContext, 10), Utils.dip2px(mContext, 13),
						Utils.dip2px(mContext, 1));
			} else {
				mRowLayout.setPadding(Utils.dip2px(mContext, 20), 0,
						Utils.dip2px(mContext, 70), 0);
				mLoadResource.loadViewBackgroundDrawable(mContainer,
						"bg_pao_you.9.png");
				fLParams.gravity = Gravity.LEFT;
				mContainer.setPadding(Utils.dip2px(mContext, 17),
						Utils.dip2px(mContext, 10), Utils.dip2px(mContext, 10),
						Utils.dip2px(mContext, 1));
			}
			type = info.type;
		}
		if (info.hasAttachment) {
			if (mAttachment == null) {
				mAttachment = new AttachmentImg(mContext);
				mLoadResource.loadViewBackgroundDrawable(mAttachment,
						"qihoo_listitem_bg_v.9.png");
				mAttachment.setPadding(3, 2, 3, 4);
				mAttachment.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			} else {
				// A reused thumbnail is reset and detached first, so an older load cannot finish
				// into the new row and re-adding it does not meet a view that already has a
				// parent.
				mAttachment.reset();
				ViewParent vp = mAttachment.getParent();
				if (vp != null && vp instanceof ViewGroup) {
					((ViewGroup) vp).removeView(mAttachment);
				}
			}
			mContainer.addView(mAttachment, new LinearLayout.LayoutParams(
					Utils.dip2px(mContext, 60), Utils.dip2px(mContext, 60)));
			loadImg();
		} else if (mAttachment != null) {
			mContainer.removeView(mAttachment);
			mAttachment.reset();
		}
		return this;
	}

	/**
	 * Needs bindData to have run first, since it reads mQuestionInfo; it starts nothing when the
	 * image is already loaded.
	 */
	public void loadImg() {
		if (mAttachment != null && mQuestionInfo.hasAttachment
				&& !mAttachment.mLoaded) {
			mAttachment.asyncLoadImage(mQuestionInfo.uri);
		}
	}

	private class AttachmentImg extends ImageView {
		private AsyncTask<String, Void, Bitmap> mAsyncTask;
		/**
		 * Set once a decode finishes; loadImg checks it so that a loaded thumbnail is not decoded
		 * again.
		 */
		private boolean mLoaded = false;
		/**
		 * The bitmap currently shown, recycled when the next load replaces it.
		 */
		private Bitmap mBitmap;

		public AttachmentImg(Context context) {
			super(context);
		}

		public void asyncLoadImage(String picPath) {
			// Cancelling the previous task keeps its onPostExecute from running, so only the
			// latest path is shown.
			if (mAsyncTask != null) {
				mAsyncTask.cancel(true);
				mAsyncTask = null;
			}

			mAsyncTask = new AsyncTask<String, Void, Bitmap>() {

				@Override
				protected Bitmap doInBackground(String... params) {
					BitmapFactory.Options bo = new BitmapFactory.Options();
					// The first pass reads only the image size.
					bo.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(params[0], bo);
					int refHeight = Utils.dip2px(mContext, 80);
					// Example: with refHeight 160 px and a 1200x800 file, width is 1200*160/800 =
					// 240 and inSampleSize is 800/160 = 5, so the second pass decodes a reduced
					// image. Files shorter than refHeight get a sample size of 0, which the
					// decoder treats as no reduction.
					int width = bo.outWidth * refHeight / bo.outHeight;
					bo.inSampleSize = bo.outHeight / refHeight;
					bo.outWidth = width;
					bo.outHeight = refHeight;
					bo.inJustDecodeBounds = false;
					bo.inPurgeable = true;
					bo.inInputShareable = true;
					return BitmapFactory.decodeFile(params[0], bo);
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					Bitmap newBitmap = result;
					// The new bitmap is shown before the old one is recycled, so the view never
					// draws a recycled bitmap.
					setImageBitmap(newBitmap);
					setVisibility(VISIBLE);
					mLoaded = true;
					if (mBitmap != null && !mBitmap.isRecycled()) {
						mBitmap.recycle();
						mBitmap = null;
					}
					mBitmap = newBitmap;
				}
			};
			mAsyncTask.execute(picPath);
		}

		public void reset() {
			if (mAsyncTask != null) {
				mAsyncTask.cancel(true);
				mAsyncTask = null;
			}
			// Hidden until the next load completes, so a reused row does not show the previous
			// message's picture.
			setVisibility(INVISIBLE);
			mLoaded = false;
			if (mBitmap != null) {
				mBitmap = null;
			}
		}
	}

}
