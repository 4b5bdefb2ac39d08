/*
 * Builds a full-screen, dimmed overlay holding a centred panel with a note label, a percentage
 * label and a horizontal progress bar, all made in code and hidden until show is called. Callers
 * set a maximum, then push progress values, which update both the bar and the percentage text. The
 * shorthand methods at the end forward to a helper so the layout code can call rp, lp and toPix
 * directly.
 */
package com.garvotor.outsdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ProgressBarView extends RelativeLayout implements
		DrawCodeShorter {
	// /////////////////////////////////////////////////////////////////////
	// 颜色定义
	// /////////////////////////////////////////////////////////////////////
	private static final int COLOR_PROGRESS_BG = 0x59282828;

	private TextView mNoteText;
	private TextView mPercentText;
	private ProgressBar mProgressBar;
	private DrawCodeShorterImpl mDrawer;

	// /////////////////////////////////////////////////////////////////////
	// 构造函数
	// /////////////////////////////////////////////////////////////////////

	public ProgressBarView(Context context) {
		super(context);

		// Must be created before initUi, since every rp, lp, toPix and setBg call there forwards
		// to it.
		mDrawer = new DrawCodeShorterImpl(context);

		initUi(context);
	}

	// /////////////////////////////////////////////////////////////////////
	// 透明背景
	// /////////////////////////////////////////////////////////////////////

	private void initUi(Context context) {
		setLayoutParams(rp(FILL, FILL));
		setGravity(Gravity.CENTER);
		// Being clickable, the overlay consumes touches, so views under it are not reached while
		// it is shown.
		setClickable(true);
		// Alpha 0x59 of 0xFF, roughly 35 percent opaque, dims whatever lies beneath the overlay.
		setBackgroundColor(COLOR_PROGRESS_BG);
		setVisibility(View.GONE);

		// /////////////////////////////////////////////////////////////////////
		// 主要区域
		// /////////////////////////////////////////////////////////////////////
		LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.setLayoutParams(rp(WRAP, WRAP));
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setGravity(Gravity.CENTER);
		mainLayout.setMinimumWidth(toPix(300));
		mainLayout.setMinimumHeight(toPix(90));
		// The panel's background is a nine-patch file loaded by name through the helper.
		setBg(mainLayout, "qihoo_pup_bg.9.png");
			
		// /////////////////////////////////////////////////////////////////////
		// 文字显示
		// /////////////////////////////////////////////////////////////////////
		LinearLayout textLayout = new LinearLayout(context);
		LinearLayout.LayoutParams p = lp(FILL, WRAP);
		p.setMargins(toPix(18), toPix(25), toPix(18), 0);
		textLayout.setLayoutParams(p);
		textLayout.setOrientation(LinearLayout.HORIZONTAL);

		mNoteText = new TextView(context);
		mNoteText.setLayoutParams(lp(WRAP, WRAP));
		mNoteText.setTextColor(Color.BLACK);
		mNoteText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.3f);
		mNoteText.setSingleLine();
		mNoteText.setGravity(Gravity.LEFT);
		textLayout.addView(mNoteText);

		mPercentText = new TextView(context);
		p = lp(WRAP, WRAP);
		// Weight 1 lets the percentage label take the row's remaining width, and right gravity
		// pins its text to the edge opposite the note.
		p.weight = 1.0f;
		mPercentText.setLayoutParams(p);
		mPercentText.setTextColor(Color.BLACK);
		mPercentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.3f);
		mPercentText.setSingleLine();
		mPercentText.setGravity(Gravity.RIGHT);
		textLayout.addView(mPercentText);
		mainLayout.addView(textLayout);
		
		// /////////////////////////////////////////////////////////////////////
		// 进度条
		// /////////////////////////////////////////////////////////////////////
		mProgressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		// Height 8 is in dp and converted by lp; the width fills the panel between the 18 dp side
		// margins.
		p = lp(FILL, 8);
		p.setMargins(toPix(18), toPix(10), toPix(18), toPix(25));
		mProgressBar.setLayoutParams(p);
		
        int top = toPix(5);
		// Eight radii, an x and y pair for each corner, all 5 dp, give the track and the fill
		// rounded ends.
		float[] outerR = new float[] { top, top, top, top, top, top, top, top };
		RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable bgDrawable = new ShapeDrawable(rr);
        // SRC_ATOP tints only the shape's own area with the colour, leaving the space outside the
        // rounded corners transparent.
        bgDrawable.setColorFilter(0xffd5edd7, PorterDuff.Mode.SRC_ATOP);
        setBg(mProgressBar, bgDrawable);
      
        ShapeDrawable pgDrawable = new ShapeDrawable(
                new RoundRectShape(outerR,  null, null));
        pgDrawable.setColorFilter(0xff2ca436, PorterDuff.Mode.SRC_ATOP);
        // Clipping from the left shows only the part of the green fill matching the bar's level,
        // which ProgressBar sets from progress over max.
        ClipDrawable c = new ClipDrawable(pgDrawable, Gravity.LEFT | Gravity.CLIP_HORIZONTAL, ClipDrawable.HORIZONTAL);
        mProgressBar.setProgressDrawable(c);
        mProgressBar.setSecondaryProgress(0);
		mainLayout.addView(mProgressBar);

		addView(mainLayout);
	}

	// /////////////////////////////////////////////////////////////////////
	// 功能接口
	// /////////////////////////////////////////////////////////////////////
	public void setMax(int max) {
		// Changing the max does not refresh the percentage text until the next setProgress call.
		mProgressBar.setMax(max);
	}

	public void setProgress(int progress) {
		// Values are applied only when a positive max is set and progress lies within 0 to max;
		// anything else leaves bar and text unchanged.
		int max = mProgressBar.getMax();
		if (max > 0 && progress >= 0 && progress <= max) {
			mProgressBar.setProgress(progress);
			// Integer division truncates: progress 37 of max 200 gives 3700 / 200 = 18, shown as
			// "18%".
			mPercentText.setText(String.valueOf(progress * 100 / max)
					+ "%");
		}
	}

	public void setNoteText(String text) {
		mNoteText.setText(text);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void show(String text) {
		setNoteText(text);
		show();
	}

	public void hide() {
		// GONE also removes the overlay from layout, not only from sight.
		setVisibility(View.GONE);
	}

	// /////////////////////////////////////////////////////////////////////
	// Drawer
	// /////////////////////////////////////////////////////////////////////

	@Override
	public RelativeLayout.LayoutParams rp(int widthDp, int heighDp) {
		// Each shorthand method below only forwards to the helper created in the constructor.
		return mDrawer.rp(widthDp, heighDp);
	}

	@Override
	public LinearLayout.LayoutParams lp(int widthDp, int heighDp) {
		return mDrawer.lp(widthDp, heighDp);
	}

	@Override
	public FrameLayout.LayoutParams fp(int widthDp, int heighDp) {
		return mDrawer.fp(widthDp, heighDp);
	}

	@Override
	public int toPix(int dp) {
		return mDrawer.toPix(dp);
	}

	@Override
	public void setImg(ImageView img, String resName) {
		mDrawer.setImg(img, resName);
	}

	@Override
	public void setBg(View view, String resName) {
		mDrawer.setBg(view, resName);
	}

	@Override
	public void setBg(View view, String bgUp, String bgDown, String bgDisable) {
		mDrawer.setBg(view, bgUp, bgDown, bgDisable);
	}

	@Override
	public void setBg(View view, Drawable bg) {
		mDrawer.setBg(view, bg);
	}

	@Override
	public void setBgMdpi(View view, String resName) {
		mDrawer.setBgMdpi(view, resName);
	}

	@Override
	public Drawable getDrawable(String fileName) {
		return mDrawer.getDrawable(fileName);
	}
}
