/*
 * Builds a full-size overlay, hidden at first, that centers a background panel holding a spinning
 * icon beside a tip text. show starts the rotation and makes the overlay visible, and hide makes
 * it gone and stops the rotation. setViewTips can be chained before show.
 */
package com.garvotor.outsdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.res.LoadResource;

/**
 * 加载进度组合控件，组合了一个文字内容控件和动画控件
 */
public class ProgressView extends LinearLayout{
	private TextView mTipsView;
	private ImageView mProgress;
	private LoadResource mResLoader = null;
	
	// 构造函数
	public ProgressView(Context context) {
        super(context);
        mResLoader = LoadResource.getInstance(context);
        // The overlay fills its parent and is clickable, so while it is visible it takes touches
        // meant for the views beneath it.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);
        setClickable(true);
        initUI(context);
	}
	
	// 初始化用户交互控件
	private void initUI(Context context){
		LinearLayout proLayout = new LinearLayout(context);
		proLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		proLayout.setGravity(Gravity.CENTER);
        // The minimum size keeps the panel at least 300 by 90 dp, however short the tip text is.
        proLayout.setMinimumWidth(Utils.dip2px(context, 300));
        proLayout.setMinimumHeight(Utils.dip2px(context, 90));
        mResLoader.loadViewBackgroundDrawable(proLayout, "qihoo_pup_bg.9.png");
        addView(proLayout);
        
        LayoutParams prlp = new LayoutParams(Utils.dip2px(context, 25), Utils.dip2px(context, 25));
        prlp.rightMargin = Utils.dip2px(context, 8);
        mProgress = new ImageView(context);
        mProgress.setLayoutParams(prlp);
        proLayout.addView(mProgress);
        
        mTipsView = new TextView(context);
        mTipsView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTipsView.setTextColor(Color.BLACK);
        mTipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        proLayout.addView(mTipsView);
	}
	
	// 初始化动画控件
	private void animatedRotate(ImageView wating){
		// 旋转图片
		mResLoader.loadViewBackgroundDrawable(wating, "qihoo_loadingmotion.png");

		// Turns the icon through a full circle about its own center once per second, at a steady
		// rate and without end, until hide clears it.
		RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setDuration(1000);
		animation.setInterpolator(new LinearInterpolator());
		wating.setAnimation(animation);
	}
	
	/***************
	 * 公开接口函数*
	 ***************/
	// 设置当前发起进行等待请求的内容文字
	public ProgressView setViewTips(String tip){
		mTipsView.setText(tip);
		// Returns this so a call such as setViewTips(text).show() can be chained.
		return this;
	}
	
	// 显示当前控件
	public void show(){
		// Attaches a new rotation on every show, replacing any animation left from an earlier one.
		animatedRotate(mProgress);
		setVisibility(View.VISIBLE);
	}
	
	// 显示当前控件
	public void show(String text){
		setViewTips(text);
		show();
	}
	
	// 隐藏当前控件并关闭动画控件
	public void hide(){
		setVisibility(View.GONE);
		// Clearing the animation keeps the spinner from running while the overlay is gone.
		mProgress.clearAnimation();
	}
}
