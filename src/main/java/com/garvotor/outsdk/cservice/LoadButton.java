/*
 * Stacks a clickable label and a small spinner in one frame to act as a load trigger. Without
 * auto-load, tapping the label hides it and shows the spinner, and tapping the spinner switches
 * back, each tap reporting "load_btn_to_load" or "load_btn_to_stop" to the listener. With
 * auto-load only the spinner exists, visible from the start and not clickable. gone and show hide
 * or bring back the spinner, and reset restores the label in the manual mode.
 */
package com.garvotor.outsdk.cservice;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvotor.outsdk.utils.Utils;

public class LoadButton extends FrameLayout {
	private Context mContext;
	private TextView mButton;
	private ProgressBar mProgressBar;
	
	private OnBtnClickListener mListener;

	private boolean mAutoLoad = false;

	public LoadButton(Context context) {
		this(context, false);
	}

	public LoadButton(Context context, boolean autoLoad) {
		super(context);
		this.mContext = context;
		this.mAutoLoad = autoLoad;

		// Only the frame itself is disabled; the child views keep their own click listeners.
		this.setEnabled(false);

		buildChildren();
	}

	private void buildChildren() {
		if (!mAutoLoad) {
			FrameLayout.LayoutParams fLParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, Utils.dip2px(mContext, 30));
			fLParams.gravity = Gravity.CENTER;
			
			mButton = new TextView(mContext);
			mButton.setGravity(Gravity.CENTER);
			mButton.setTextColor(Color.BLACK);
			mButton.setLayoutParams(fLParams);
			mButton.setBackgroundColor(Color.LTGRAY);
			mButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Raising the spinner first keeps it above the label in the frame's drawing
					// order.
					bringChildToFront(mProgressBar);
					v.setVisibility(View.INVISIBLE);
					
					mProgressBar.setVisibility(View.VISIBLE);
					
					// The listener receives the label view here and the spinner view in the stop
					// handler, so the tag string is what tells the two taps apart.
					if(mListener != null)
						mListener.onClick(v, "load_btn_to_load");
				}
			});
			
			addView(mButton);
		}
		FrameLayout.LayoutParams fLParams = new FrameLayout.LayoutParams(Utils.dip2px(mContext, 20), Utils.dip2px(mContext, 20));
		fLParams.gravity = Gravity.CENTER;
		
		mProgressBar = new ProgressBar(mContext);
		mProgressBar.setLayoutParams(fLParams);
		
		
		if (!mAutoLoad) {
			mProgressBar.setVisibility(View.INVISIBLE);
			mProgressBar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					bringChildToFront(mButton);
					v.setVisibility(View.INVISIBLE);
					
					mButton.setVisibility(View.VISIBLE);
					
					if(mListener != null)
						mListener.onClick(v, "load_btn_to_stop");
				}
			});
		}
		
		addView(mProgressBar);
		
	}

	public void setBtnLabel(String label) {
		if (mButton != null)
			mButton.setText(label);
	}

	/**
	 * In auto-load mode mButton is null and there is no label to restore, so nothing happens.
	 */
	public void reset() {
		if (!mAutoLoad) {
			bringChildToFront(mButton);
			mProgressBar.setVisibility(View.INVISIBLE);
			mButton.setVisibility(View.VISIBLE);
		}
	}

	public void gone() {
		if (mButton != null)
			mButton.setVisibility(View.GONE);
		
		mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * Returns true only when the spinner was GONE and is now shown; the label is left as it was.
	 */
	public boolean show() {
		if (mProgressBar.getVisibility() == View.GONE) {
			mProgressBar.setVisibility(View.VISIBLE);
			return true;
		}
		return false;
	}

	public interface OnBtnClickListener {
		public void onClick(View view, String tag);
	}

	public void setOnBtnClickListener(OnBtnClickListener listener) {
		mListener = listener;
	}
}
