/*
 * Plays the game-start sequence on the shared frame list. The first frame drops in with a
 * one-second bounce while fading in and turning upright, then a fourteen-step loop over twelve
 * images plays. After the loop the view is destroyed, which runs the hosting activity's callback
 * and finishes it. Stages advance through an animation end listener and a delayed Handler post.
 * The hosting context must be an Activity that also implements ActivityInitInterface.
 */
package com.garvotor.outsdk.animation;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.garvotor.sdk.protocols.ActivityInitInterface;

public class GameStartAnimationView extends GameAnimationView {

    /**
     * All twelve frames must load, or loadAnimationListDrawable returns null and only the drop-in
     * plays before teardown.
     */
    private static final int ANIMATION_IMAGE_COUNT = 12;
    private static final String ANIMATION_IMAGE_RES_PREFIX = "game_start_anim_frame_";

    public GameStartAnimationView(Context context) {
        super(context);
    }

    @Override
    public void startGameAnimation() {
        if (!mAnimationImageRes.isEmpty()) {
            // Frame 1 stays as a still background while the drop-in moves the image view.
            mAnimationImage.setBackgroundDrawable(mAnimationImageRes.get(0));
        }
        startFirstAnimation();
    }

    private void startFirstAnimation() {
        Animation anim = getFirstSectionAnimation();
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startSecondAnimation();
            }
        });
        mAnimationImage.setAnimation(anim);
    }

    /**
     * All three parts last 1000 ms and share the set's bounce interpolator. Together the image
     * fades from transparent, turns from 90 degrees to upright about its centre and rises from one
     * of its own heights below its place, all settling at the same moment.
     */
    private Animation getFirstSectionAnimation() {
        AnimationSet anim = new AnimationSet(true);

        Animation alpha = new AlphaAnimation(0f, 1.0f);
        alpha.setDuration(1000);
        anim.addAnimation(alpha);

        Animation rotate = new RotateAnimation(90f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        anim.addAnimation(rotate);

        Animation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        translate.setDuration(1000);
        anim.addAnimation(translate);

        Interpolator interpolator =
                AnimationUtils.loadInterpolator(mContext, android.R.anim.bounce_interpolator);
        anim.setInterpolator(interpolator);
        return anim;
    }

    private void startSecondAnimation() {
        final AnimationDrawable anim = loadAnimationListDrawable();
        // A null image view means destroy has already run, so neither the loop nor the teardown is
        // scheduled.
        if (mAnimationImage != null) {
            mAnimationImage.setBackgroundDrawable(null);
            if (anim != null && !anim.isRunning()) {
                mAnimationImage.setBackgroundDrawable(anim);
                anim.start();
            }
        } else {
            return;
        }

        // 4×100 + 400 + 7×150 + 400 + 100 = 2350 ms, so teardown is posted 3150 ms after the loop
        // starts. With no frames the sum is 0 and teardown is posted after 800 ms.
        int duration = 0;
        if (anim != null) {
            for (int i = 0; i < anim.getNumberOfFrames(); i++) {
                duration = duration + anim.getDuration(i);
            }
        }

        // wait for a while to end second animation
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This is skipped when the activity is already finishing; unlike the game-over
                // sequence there is no fade-out, and destroy follows straight after the loop
                // stops.
                if (!((Activity) mContext).isFinishing()) {
                    if (anim != null && anim.isRunning()) {
                        anim.stop();
                    }
                    GameStartAnimationView.this.setAnimationRunning(false);
                    GameStartAnimationView.this.destroy();
                }
            }
        }, duration + 800);
    }

    @SuppressWarnings("deprecation")
    @Override
    public AnimationDrawable loadAnimationListDrawable() {
        // The sequence uses list indices 0,1,2,1,0, then 3 to 9, then 10 and 11, which come from
        // files frame_1 to frame_12; 400 ms holds on indices 0 and 10 pause the motion.
        if (mAnimationImageRes.size() < ANIMATION_IMAGE_COUNT)
            return null;

        AnimationDrawable anim = new AnimationDrawable();
        Drawable res = mAnimationImageRes.get(0);
        anim.addFrame(res, 100);

        res = mAnimationImageRes.get(1);
        anim.addFrame(res, 100);

        res = mAnimationImageRes.get(2);
        anim.addFrame(res, 100);

        res = mAnimationImageRes.get(1);
        anim.addFrame(res, 100);

        res = mAnimationImageRes.get(0);
        anim.addFrame(res, 400);

        // Indices 3 to 9 are seven frames at 150 ms each, 1050 ms in all.
        for (int i = 3; i <= 9; i++) {
            res = mAnimationImageRes.get(i);
            anim.addFrame(res, 150);
        }

        res = mAnimationImageRes.get(10);
        anim.addFrame(res, 400);

        res = mAnimationImageRes.get(11);
        anim.addFrame(res, 100);
        return anim;
    }

    @Override
    public int getAnimationImageCount() {
        return ANIMATION_IMAGE_COUNT;
    }

    @Override
    public String getAnimationImageResPrefix() {
        return ANIMATION_IMAGE_RES_PREFIX;
    }

    @Override
    public void finishAnimationActivity() {
        // The callback runs first with null and then the activity finishes; a context that is not
        // both an ActivityInitInterface and an Activity fails these casts.
        ActivityInitInterface mContext = (ActivityInitInterface) super.mContext;
        mContext.execCallback(null);
        ((Activity) mContext).finish();
    }
}
