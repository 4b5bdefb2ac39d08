/*
 * Builds, entirely in code, a full-screen error page shown when a web page cannot load. The page
 * is a scrollable column holding an image, an error message, a divider, a reload prompt with
 * button, and two tappable tiles for Wi-Fi and mobile data. The tile images follow the flags
 * bWifiOpen and bGprsOpen. refreshSwitch sets those flags from ConnectionTools, and the click
 * handlers flip them after asking ConnectionTools to change the setting. Reload taps go to the
 * callback given to setOnRefreshWebview. NetstateChangeController calls refreshSwitch on
 * connectivity broadcasts while the page is visible.
 */
package com.garvotor.outsdk.web.view;

import static com.garvotor.outsdk.OutRes.getString;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotor.outsdk.OutRes.string;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.utils.ConnectionTools;
import com.garvotor.outsdk.utils.ToastUtil;
import com.garvotor.outsdk.utils.Utils;

public class NotOpenView extends LinearLayout{

	private TextView  refresh   		= null;
	private TextView  wifiSwitch   		= null;	
	private TextView  gprsSwitch   		= null;
	
	/**
	 * Wi-Fi state as last shown on the tile; the Wi-Fi handler requests the opposite of this value
	 * and then flips it without waiting for the system.
	 */
	boolean bWifiOpen=false;
	/**
	 * Mobile-data state as last shown; unlike Wi-Fi, it is flipped only when the change request
	 * reports success.
	 */
	boolean bGprsOpen=false;
	
	private Context mContext=null;
	private OnRefreshWebview mOnRefresh				= null;										/** 点击"重新加载"时回调，用于刷新页面 */
	
	/**
	 * Field initialisers run before the constructor body, so these listeners already exist when
	 * the buttons are wired below.
	 */
	private RefreshOnClick onRefreshClick    = new RefreshOnClick();
	private OnClickWifi    onWifiClick       = new OnClickWifi();
	private OnClickGprs    onGprsClick       = new OnClickGprs();
	private LoadResource loadResource; 

	public NotOpenView(Context ctx) {
		super(ctx);
		mContext=ctx;
		// Images are loaded by file name through LoadResource rather than from Android resource
		// ids.
		loadResource = LoadResource.getInstance(mContext);	
		/* 根布局 */
		{																			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			setLayoutParams(lp);
			setOrientation(LinearLayout.VERTICAL);
		}
		
		/*ScrollView*/
		ScrollView scrollView = new ScrollView(mContext);
		{
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			scrollView.setLayoutParams(lp);
			scrollView.setBackgroundColor(Color.WHITE);
			scrollView.setClickable(true);
			// fillViewport stretches the inner column to the screen height when its content is
			// shorter, so the page background fills the screen.
			scrollView.setFillViewport(true);
		}
		addView(scrollView);

		/*正文内容布局*/
		LinearLayout scrollViewLayout = new LinearLayout(mContext);
		{
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			scrollViewLayout.setLayoutParams(lp);
			scrollViewLayout.setOrientation(LinearLayout.VERTICAL);
		}
		scrollView.addView(scrollViewLayout);
		
		/* 中间图片行 */
		{
			/* 参数 */
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				Utils.dip2px(mContext, 158),Utils.dip2px(mContext, 85));
			// In a vertical LinearLayout, CENTER gravity on a child centres it horizontally; the
			// image is fixed at 158 by 85 dp.
			lp.gravity = android.view.Gravity.CENTER;
			lp.topMargin = Utils.dip2px(mContext, 20);
			lp.bottomMargin = Utils.dip2px(mContext, 30);

			/* 中间图片 */
			ImageView imgll = new ImageView(mContext);
			{
				imgll.setLayoutParams(lp);
				loadResource.loadImageView(imgll, "can_not_open_page_anzai.png");
			}
			scrollViewLayout.addView(imgll);
		}
		
		/* "加载出错"提示 */
		{																											
			TextView maintip = new TextView(mContext);
			{
				/* 参数 */
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				maintip.setLayoutParams(lp);
				maintip.setGravity(android.view.Gravity.CENTER);
				/* 字体， 字号， 颜色 */
				maintip.setText(getString(string.web_page_error));
				maintip.setTextColor(0xff5d5d5d);
				maintip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
			}
			scrollViewLayout.addView(maintip);
		}
		
		/* 分割线 */
		{
			LinearLayout.LayoutParams dividerlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			dividerlp.bottomMargin = Utils.dip2px(mContext, 25);
			dividerlp.topMargin = Utils.dip2px(mContext, 25);
			dividerlp.rightMargin = Utils.dip2px(mContext, 0);
			dividerlp.leftMargin = Utils.dip2px(mContext, 0);

			ImageView dividerll = new ImageView(mContext);
			{
				dividerll.setLayoutParams(dividerlp);
				// With zero side margins and FIT_XY, the line image is stretched across the full
				// width.
				dividerll.setScaleType(ScaleType.FIT_XY);
				loadResource.loadImageView(dividerll, "can_not_open_page_line.png");
			}
			scrollViewLayout.addView(dividerll);
		}

		/* 重联提示区 ---------------------------------------------------------------------*/
		LinearLayout scrBar_ll2 = new LinearLayout(mContext);
		{
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			scrBar_ll2.setLayoutParams(lp);
			// The row uses the default horizontal orientation, so the prompt and the reload button
			// sit side by side and are centred as a pair.
			scrBar_ll2.setGravity(android.view.Gravity.CENTER);
		}
		scrollViewLayout.addView(scrBar_ll2);

		/* "重启并刷新"提示文案区 */
		{
			TextView rfreshtip = new TextView(mContext);
			{
				LinearLayout.LayoutParams rfreshtiplay = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				rfreshtip.setLayoutParams(rfreshtiplay);
				rfreshtip.setText(getString(string.restart_then_refresh));
				rfreshtip.setTextColor(0xffb1b1b1);
				rfreshtip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			}
			scrBar_ll2.addView(rfreshtip);
		}

		/* "重新加载"按钮 */
		{
			refresh = new TextView(mContext);			
			{
				refresh.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
				refresh.setGravity(android.view.Gravity.CENTER_VERTICAL);
				refresh.setText(getString(string.refresh));
				refresh.setTextColor(0xff8cda22);
				refresh.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				refresh.setOnClickListener(onRefreshClick);
				loadResource.loadCompoundTextView(refresh, "can_not_open_page_refresh.png", null, null, null);
			}
			scrBar_ll2.addView(refresh);
		}
		
		/* WIFI / GPRS 打开关闭区 */
		LinearLayout scrBar_ll3 = new LinearLayout(mContext);
		{
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			lp.topMargin = Utils.dip2px(mContext, 20);
			scrBar_ll3.setLayoutParams(lp);
			// The Wi-Fi and mobile-data columns sit side by side and are centred as a group.
			scrBar_ll3.setGravity(android.view.Gravity.CENTER);
		}
		scrollViewLayout.addView(scrBar_ll3);

		{
			
			/* "wifi" + 打开按钮 */
			LinearLayout scrBar_ll3_1 = new LinearLayout(mContext);
			{
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				scrBar_ll3_1.setLayoutParams(lp);
				scrBar_ll3_1.setOrientation(LinearLayout.VERTICAL);
			}
			scrBar_ll3.addView(scrBar_ll3_1);

			{
				/* 参数 */
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					Utils.dip2px(mContext, 86),Utils.dip2px(mContext, 76));
				// A 5 dp margin on every side of an 86 dp wide tile makes each column 96 dp wide.
				int iMargin = Utils.dip2px(mContext,5);
				lp.setMargins(iMargin, iMargin, iMargin, iMargin);

				/* 打开按钮 */
				wifiSwitch = new TextView(mContext);
				{
					wifiSwitch.setLayoutParams(lp);
					wifiSwitch.setGravity(android.view.Gravity.CENTER);
					wifiSwitch.setOnClickListener(onWifiClick);
					// This initial image is replaced by refreshSwitch at the end of the
					// constructor.
					loadResource.loadViewBackgroundDrawable(wifiSwitch, "can_not_open_page_wifi_open.png");
				}
				scrBar_ll3_1.addView(wifiSwitch);
			}
			
			{
				TextView wifitip = new TextView(mContext);
				{
					wifitip.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
					wifitip.setGravity(android.view.Gravity.CENTER);
					wifitip.setPadding(Utils.dip2px(mContext, 22), 0, 0, 0);
					wifitip.setText("WIFI");
					wifitip.setTextColor(0xff5d5d5d);
					wifitip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				}
				scrBar_ll3_1.addView(wifitip);
			}
			
			/* "gprs" + 打开按钮 */
			LinearLayout scrBar_ll3_2 = new LinearLayout(mContext);
			{
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				scrBar_ll3_2.setLayoutParams(lp);
				scrBar_ll3_2.setOrientation(LinearLayout.VERTICAL);
			}
			scrBar_ll3.addView(scrBar_ll3_2);
			
			{
				/* 参数 */
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						Utils.dip2px(mContext, 86),Utils.dip2px(mContext, 76));
				int iMargin = Utils.dip2px(mContext, 5);
				lp.setMargins(iMargin, iMargin, iMargin, iMargin);

				/* 打开按钮 */
				gprsSwitch = new TextView(mContext);
				{
					// This reuses the Wi-Fi tile's LayoutParams object, so both tiles share one
					// size and margin instance; editing one changes both.
					gprsSwitch.setLayoutParams(wifiSwitch.getLayoutParams());
					gprsSwitch.setOnClickListener(onGprsClick);
					loadResource.loadViewBackgroundDrawable(gprsSwitch, "can_not_open_page_3g_close.png");
				}
				scrBar_ll3_2.addView(gprsSwitch);
			}
			
			{
				TextView gprsSwitchtip = new TextView(mContext);
				{
					gprsSwitchtip.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
					gprsSwitchtip.setGravity(android.view.Gravity.CENTER);
					gprsSwitchtip.setPadding(Utils.dip2px(mContext, 22), 0, 0, 0);
					gprsSwitchtip.setText("2G/3G");
					gprsSwitchtip.setTextColor(0xff5d5d5d);
					gprsSwitchtip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				}
				scrBar_ll3_2.addView(gprsSwitchtip);
			}
		}

		//初始化switch图样
		refreshSwitch();
	}
	
	/**
	 * Reads the real Wi-Fi and mobile-data states and resets both flags and images to match. Any
	 * flip made by the click handlers that the system did not carry out is discarded here.
	 */
	public void refreshSwitch(){
		if(ConnectionTools.isWifiEnabled(mContext)){
			loadResource.loadViewBackgroundDrawable(wifiSwitch, "can_not_open_page_wifi_open.png");
			bWifiOpen=true;
		}
		else{
			loadResource.loadViewBackgroundDrawable(wifiSwitch, "can_not_open_page_wifi_close.png");
			bWifiOpen=false;
		}
		
		if(ConnectionTools.isGPRSEnabled(mContext)){
			loadResource.loadViewBackgroundDrawable(gprsSwitch, "can_not_open_page_3g_open.png");
			bGprsOpen=true;
		}
		else{
			loadResource.loadViewBackgroundDrawable(gprsSwitch, "can_not_open_page_3g_close.png");
			bGprsOpen=false;
		}
	}
	
	/**
	 * Flips the Wi-Fi flag and image without checking the system, so the tile reacts straight
	 * after a change request, before any broadcast arrives.
	 */
	private void SwitchWifiState(){
		bWifiOpen = !bWifiOpen;
		if(bWifiOpen)
			loadResource.loadViewBackgroundDrawable(wifiSwitch, "can_not_open_page_wifi_open.png");
		else
			loadResource.loadViewBackgroundDrawable(wifiSwitch, "can_not_open_page_wifi_close.png");
	}
	
	/**
	 * Mobile-data counterpart of SwitchWifiState, called only after a successful request.
	 */
	private void SwitchGprsState(){
		bGprsOpen = !bGprsOpen;
		if(bGprsOpen)
			loadResource.loadViewBackgroundDrawable(gprsSwitch, "can_not_open_page_3g_open.png");
		else
			loadResource.loadViewBackgroundDrawable(gprsSwitch, "can_not_open_page_3g_close.png");
	}
	
	
	public interface OnRefreshWebview{
		public void refresh();
	}

	public void setOnRefreshWebview(OnRefreshWebview callback){
		mOnRefresh = callback;
	}
	/**
	 * Forwards reload taps to the callback; a tap does nothing until setOnRefreshWebview has
	 * supplied one.
	 */
	final private class RefreshOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (mOnRefresh != null){
				mOnRefresh.refresh();
			}

		}

	}
	
	final private class OnClickWifi implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Asks for the opposite of the state shown. The tile image is flipped whatever the
			// outcome, and the next refreshSwitch restores the real state.
			ConnectionTools.setWifiEnabled(mContext, !bWifiOpen);
			// The message is chosen before the flag flips. For example, when bWifiOpen is true the
			// toast says the Wi-Fi is being turned off.
			String strMsg = bWifiOpen ? getString(string.turn_off) : getString(string.turn_on);
			ToastUtil.show(mContext, String.format(getString(string.wait_for_wifi_opt), strMsg), Toast.LENGTH_SHORT, Gravity.BOTTOM
						);
			SwitchWifiState();
		}
		
	}
	
	final private class OnClickGprs implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// In airplane mode no request is made; a toast explains why and the tile keeps its
			// state.
			if (ConnectionTools.isAirMode(mContext)) {
				ToastUtil.show(mContext, getString(string.flight_mode_forbid_data),
					Toast.LENGTH_SHORT, Gravity.BOTTOM);
				
			}
			else{
				boolean bSet = ConnectionTools.setGPRSEnabled(mContext, !bGprsOpen);
				String strMsg = bGprsOpen ? getString(string.turn_off) : getString(string.turn_on);
				ToastUtil.show(mContext, String.format(getString(string.wait_for_data_connect), strMsg), Toast.LENGTH_SHORT, Gravity.BOTTOM);
				// On a failed request the toast still appears, but the tile keeps its old image
				// and flag.
				if(bSet)
					SwitchGprsState();
			}
		}
	}
}
