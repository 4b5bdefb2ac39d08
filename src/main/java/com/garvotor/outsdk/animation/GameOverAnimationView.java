/*
 * Plays the game-over sequence on the shared frame list. The first frame fades in over 200 ms, a
 * seven-step loop over four images plays, and then the whole view fades out over 500 ms before
 * destroy runs the activity's callback and finishes it. Each stage starts the next from an
 * animation end listener or a delayed Handler post, so the stages run in order. The hosting
 * context must be an Activity that also implements ActivityInitInterface.
 */
package com.garvotor.outsdk.animation;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.sdk.protocols.ActivityInitInterface;

public class GameOverAnimationView extends GameAnimationView {

    private static final String TAG = "GameOverAnimationView";
    /**
     * loadAnimationListDrawable needs all four frames; with fewer it returns null and the loop
     * stage is skipped.
     */
    private static final int ANIMATION_IMAGE_COUNT = 4;
    private static final String ANIMATION_IMAGE_RES_PREFIX = "game_over_anim_frame_";

    public GameOverAnimationView(Context context) {
        super(context);
    }

    @Override
    public void startGameAnimation() {
        if (!mAnimationImageRes.isEmpty()) {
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
        // setAnimation attaches the set without starting it through View.startAnimation, so it
        // plays once the image view is next drawn, and its end listener opens the loop stage.
        mAnimationImage.setAnimation(anim);
    }

    private Animation getFirstSectionAnimation() {
        AnimationSet anim = new AnimationSet(true);
        Animation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(200);
        anim.addAnimation(alpha);
        return anim;
    }

    public void startSecondAnimation() {
        final AnimationDrawable anim = loadAnimationListDrawable();
        // The still frame is removed first, so when the loop is null the image is left with no
        // background during the wait.
        mAnimationImage.setBackgroundDrawable(null);
        if (anim != null && !anim.isRunning()) {
            mAnimationImage.setBackgroundDrawable(anim);
            anim.start();
        }

        // The frame times sum to 100+100+200+100+200+300+100 = 1100 ms, so the fade-out is posted
        // 1600 ms after the loop starts; with no loop the sum is 0 and it is posted after 500 ms.
        int duration = 0;
        if (anim != null) {
            for (int i = 0; i < anim.getNumberOfFrames(); i++) {
                duration += anim.getDuration(i);
            }
        }

        // wait for a while to end second animation
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the activity is already finishing, the fade-out, and with it destroy and the
                // callback, are not run from here.
                if (!((Activity) mContext).isFinishing()) {
                    if (anim != null && anim.isRunning()) {
                        anim.stop();
                    }
                    if (anim != null && anim.isRunning()) {
                        anim.stop();
                    }
                    startThirdAnimation();
                }
            }
        }, duration + 500);
    }

    public void startThirdAnimation() {
        AlphaAnimation ha = new AlphaAnimation(1, 0);
        ha.setDuration(500);
        ha.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtil.d(TAG, "second animation end");
                // Hiding the view before destroy keeps the layout from snapping back to full
                // opacity when the fade ends.
                GameOverAnimationView.this.setVisibility(View.GONE);
                GameOverAnimationView.this.setAnimationRunning(false);
                GameOverAnimationView.this.destroy();
            }
        });
        // This calls View.startAnimation(Animation) on the whole layout, not the base no-argument
        // start, so the white background fades out together with the image.
        this.startAnimation(ha);
    }

    @SuppressWarnings("deprecation")
    @Override
    public AnimationDrawable loadAnimationListDrawable() {
        // The loop visits list indices 0,1,2,1,0,3,0, bouncing through the first three images
        // before showing the fourth.
        if (mAnimationImageRes.size() < ANIMATION_IMAGE_COUNT)
            return null;

        AnimationDrawable anim = new AnimationDrawable();
        Drawable res = mAnimationImageRes.get(0);
        anim.addFrame(res, 100);

        res = mAnimationImageRes.get(1);
        anim.addFrame(res, 100);

        res = mAnimationImageRes.get(2);
        anim.addFrame(res, 200);

        res = mAnimationImageRes.get(1);
        anim.addFrame(res, 100);

        res = mAnimationImageRes.get(0);
        anim.addFrame(res, 200);

        res = mAnimationImageRes.get(3);
        anim.addFrame(res, 300);

        res = mAnimationImageRes.get(0);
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
        // The local name shadows the inherited context; the callback runs with null before the
        // activity is finished.
        ActivityInitInterface mContext = (ActivityInitInterface) super.mContext;
        mContext.execCallback(null);
        ((Activity) mContext).finish();
    }
}
