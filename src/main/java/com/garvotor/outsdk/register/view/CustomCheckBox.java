/*
 * A TextView that acts as a checkbox: its checked flag picks a box-on or box-off image, drawn at
 * its left, and each click flips the flag. The image comes from the Mdpi folder when Utils.isMDpi
 * reports true. Calling setChecked with first set to true installs the internal toggle listener.
 * Calling setOnClickListener instead installs a wrapper that toggles first and then calls the
 * caller's listener.
 */
package com.garvotor.outsdk.register.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.utils.Utils;

public class CustomCheckBox extends TextView {

	private static final String CHECKED_DRAWABLE = "box_on.png";

	private static final String MDPI_CHECKED_DRAWABLE = "Mdpi/box_on.png";

	private static final String MDPI_UNCHECKED_DRAWABLE = "Mdpi/box_off.png";

	private static final String UNCHECKED_DRAWABLE = "box_off.png";

	private Context mContext;

	private boolean mIsChecked = false;

	private LoadResource mResLoader;

	/**
	 * Toggles through setChecked with first set to false, so the image is reloaded without
	 * installing this listener again.
	 */
	private OnClickListener mClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			setChecked(!mIsChecked, false);
		}
	};

	public CustomCheckBox(Context context) {
		this(context, null);
		mContext = context;
	}

	public CustomCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		mResLoader = LoadResource.getInstance(context);
		setClickable(true);
		setGravity(Gravity.CENTER_VERTICAL);
		mContext = context;
	}

	/**
	 * Passing first as true replaces any listener set through setOnClickListener, so call it
	 * before that method if both are used.
	 */
	public void setChecked(boolean checked, boolean first) {
		this.mIsChecked = checked;
		if (Utils.isMDpi(mContext)) {
			if (this.mIsChecked){
				mResLoader.loadCompoundTextView(this, MDPI_CHECKED_DRAWABLE, null, null, null);
			}else{
				mResLoader.loadCompoundTextView(this, MDPI_UNCHECKED_DRAWABLE, null, null, null);
			}
		}else{
			if (this.mIsChecked) {
				mResLoader.loadCompoundTextView(this, CHECKED_DRAWABLE, null, null, null);
			}else{
				mResLoader.loadCompoundTextView(this, UNCHECKED_DRAWABLE, null, null, null);
			}
		}
		if (first)
			super.setOnClickListener(this.mClickListener);
	}

	public boolean isChecked() {
		return this.mIsChecked;
	}

	/**
	 * The toggle runs before the caller's listener, so isChecked already returns the new state
	 * inside it.
	 */
	public void setOnClickListener(final OnClickListener listener) {
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomCheckBox.this.mClickListener.onClick(v);
				if (listener != null)
					listener.onClick(v);
			}
		});
	}
}
