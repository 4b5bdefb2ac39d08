/*
 * Builds a full-screen white layout holding one centered ImageView and plays a frame animation on
 * it, while subclasses supply the frame count, file prefix, playback sequence and how the hosting
 * activity is closed. The constructor builds the view and then loads every frame up front.
 * startAnimation marks the view running, shows it and hands off to the subclass. destroy stops
 * playback, recycles the frame bitmaps, drops the image view and calls the subclass's finish step.
 */
package com.garvotor.outsdk.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.utils.LogUtil;

import java.util.ArrayList;

public abstract class GameAnimationView extends RelativeLayout {

    private final static String TAG = "GameAnimationView";
    protected ImageView mAnimationImage;
    /**
     * Frames are kept in file order, so index 0 holds prefix1.png and subclasses index into this
     * list; it can be shorter than getAnimationImageCount() when a file fails to load.
     */
    protected ArrayList<Drawable> mAnimationImageRes = new ArrayList<Drawable>();
    protected LoadResource mLoadResource;

    /**
     * Set by startAnimation and destroy, and subclasses clear it as well before tearing down.
     */
    private boolean isAnimationRunning = false;

    public GameAnimationView(Context context) {
        super(context);
        this.mLoadResource = LoadResource.getInstance(context);
        // Both steps run inside this super constructor, so the subclass count and prefix overrides
        // are called before subclass instance fields are set and must not depend on them.
        initUI();
        loadAnimationImageRes();
    }

    public abstract void startGameAnimation();
    public abstract AnimationDrawable loadAnimationListDrawable();
    public abstract int getAnimationImageCount();
    public abstract void finishAnimationActivity();
    public abstract String getAnimationImageResPrefix();

    private void initUI() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        this.setGravity(Gravity.CENTER);
        this.setLayoutParams(params);
        this.setBackgroundColor(Color.WHITE);
        initAnimationImage();
    }

    private void initAnimationImage() {
        mAnimationImage = new ImageView(mContext);
        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageViewParams.gravity = Gravity.CENTER;
        mAnimationImage.setLayoutParams(imageViewParams);
        this.addView(mAnimationImage);
    }

    /**
     * Frame names are prefix + i + ".png" for i from 1 to the count; for example, prefix
     * "game_start_anim_frame_" with count 12 gives _1.png to _12.png at indices 0 to 11. A null
     * result is skipped, so a missing file moves each later frame down one index.
     */
    public void loadAnimationImageRes() {
        mAnimationImageRes.clear();
        int count = this.getAnimationImageCount();
        try {
            for (int i = 1; i <= count; i++) {
                Drawable resDrawable = mLoadResource.getResourceDrawable_V2
                        (getAnimationImageResPrefix() + i + ".png");
                if (resDrawable != null) {
                    mAnimationImageRes.add(resDrawable);
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            // Running out of memory leaves the list empty rather than partly filled, so subclasses
            // find too few frames and skip their frame loop.
            mAnimationImageRes.clear();
        }
    }

    /**
     * This is a no-argument entry point, distinct from View.startAnimation(Animation), and it
     * makes the view visible before the subclass sequence begins.
     */
    public void startAnimation() {
        setAnimationRunning(true);
        setVisibility(View.VISIBLE);
        startGameAnimation();
    }

    public void stopAnimation() {
        Drawable drawable = null;
        if (mAnimationImage != null) {
            drawable = mAnimationImage.getBackground();
        }
        LogUtil.d(TAG, "frame animatin is " + drawable);
        if (null != drawable) {
            // A BitmapDrawable background means the still first frame is showing under a view
            // animation; fill-after holds that animation's end state instead of stopping it.
            if (drawable instanceof BitmapDrawable) {
                Animation anim = mAnimationImage.getAnimation();
                if (anim != null) {
                    anim.setFillEnabled(true);
                    anim.setFillAfter(true);
                }
            } else if (drawable instanceof AnimationDrawable) {
                AnimationDrawable animation = (AnimationDrawable) drawable;
                if (animation != null && animation.isRunning()) {
                    animation.stop();
                }
            }
        }
    }

    /**
     * Frames are stopped before their bitmaps are recycled, then the image view is released and
     * the subclass ends the activity. The view cannot be started again after this, and a second
     * call (the end of the animation, then onStop) does nothing, so the game is answered once.
     */
    public void destroy() {
        if (mAnimationImage == null) {
            return;
        }
        this.stopAnimation();
        this.recyleAnimationImageRes();
        if (mAnimationImage != null) {
            mAnimationImage.clearAnimation();
            mAnimationImage.setBackgroundDrawable(null);
            mAnimationImage = null;
        }
        setAnimationRunning(false);
        finishAnimationActivity();
    }

    /**
     * Every entry is cast to BitmapDrawable, so each stored drawable must be one. Bitmaps that are
     * already recycled are skipped, so a repeat call does no harm, and the list keeps its entries.
     */
    protected void recyleAnimationImageRes() {
        if (mAnimationImageRes != null) {
            if (!mAnimationImageRes.isEmpty()) {
                for (Drawable res : mAnimationImageRes) {
                    BitmapDrawable drawable = (BitmapDrawable) res;
                    Bitmap bitmap = drawable.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }
    }

    public boolean isAnimationRunning() {
        return isAnimationRunning;
    }

    public void setAnimationRunning(boolean isAnimationRunning) {
        this.isAnimationRunning = isAnimationRunning;
    }
}
