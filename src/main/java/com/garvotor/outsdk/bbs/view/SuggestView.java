/*
 * Shows a drop-down list of suggested names under a given TextView and copies the tapped name into
 * it. The view is a full-size transparent layer that stays gone until show() is called. show()
 * refills the list and moves the box just below the TextView. The layer hides itself when an item
 * is picked, when the area around the box is tapped, or when hide() is called. The public
 * constructor takes the Activity and the target TextView and builds every child view once.
 */
package com.garvotor.outsdk.bbs.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.bbs.adapter.SuggestNameAdapter;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SuggestView extends LinearLayout{
	private LoadResource mResource = null;
	private Activity mContainer = null;
	private LinearLayout mSuggestBox;
	private Intent mIntent;
	private List<String> mSuggestData;
	private SuggestNameAdapter mSuggestAdapter;
	private TextView mTextView;
	
	/**
	 * Reached only through the public constructor, which then fills the fields and builds the
	 * children.
	 */
	private SuggestView(Context context){
		super(context);
	}
	
	public SuggestView(Activity context,Intent intent, TextView view){
		this(context);
		mContainer = context;
		mIntent = intent;
		mTextView = view;
		mResource = LoadResource.getInstance(context);
		initSuggestView();
	}
	private void initSuggestView() {
		// The layer fills its parent so that any tap outside the box lands on it, and the listener
		// below then hides the suggestions; the layer starts GONE and fully transparent.
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		setBackgroundColor(0x00000000);
		setVisibility(View.GONE);
		setPadding(Utils.dip2px(mContainer, 20.0F), 0, Utils.dip2px(mContainer, 20.0F), 0);
		setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SuggestView.this.setVisibility(View.GONE);
			}});
		
		// The box only wraps its content. Its vertical place is set later in show() through
		// topMargin, and this layer's gravity centres it horizontally.
		mSuggestBox = new LinearLayout(mContainer);
		mSuggestBox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		mSuggestBox.setOrientation(LinearLayout.VERTICAL);
		mSuggestBox.setBackgroundDrawable(mResource.getResourceDrawable("suggest_name_list_bg.9.png"));
		addView(mSuggestBox);
		
		TextView tips = new TextView(mContainer);
		tips.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(mContainer, 25.0F)));
		tips.setText(OutRes.getString(OutRes.string.suggest_name_tips));
		tips.setPadding(Utils.dip2px(mContext, 15.0F), 0, 0, 0);
		tips.setBackgroundColor(0xFFFFFFE8);
		tips.setTextColor(0xFFE46052);
		tips.setGravity(Gravity.CENTER_VERTICAL);
		mSuggestBox.addView(tips);
		
		View line = new View(mContainer);
		line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		line.setBackgroundColor(0xffB7B7B7);
		mSuggestBox.addView(line);
		
		// This list is handed to the adapter once. show() refills the same list in place and then
		// notifies the adapter, instead of passing in a new list.
		mSuggestData = new ArrayList<String>();
		mSuggestAdapter = new SuggestNameAdapter(mContainer, mSuggestData);
		ListView listView = new ListView(mContainer);
		listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		listView.setAdapter(mSuggestAdapter);
		ColorDrawable cd = new ColorDrawable(0xffB7B7B7);
		listView.setDivider(cd);
		listView.setDividerHeight(1);
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Writing the picked name into the TextView and then hiding the whole layer ends
				// one round of suggestions.
				String selectname = mSuggestAdapter.getItem(position);
				mTextView.setText(selectname);
				setVisibility(View.GONE);
			}});
		mSuggestBox.addView(listView);
	}
	/**
	 * Replaces the shown names with values; a null list makes ArrayList.addAll throw. The box top
	 * is the second coordinate from Utils.getPositionInWindow for the TextView plus Utils.dip2px
	 * of 15, so a coordinate of 300 and a converted 30 give a top margin of 330.
	 */
	public void show(List<String> values){
		mSuggestData.clear();
		mSuggestData.addAll(values);
		mSuggestAdapter.notifyDataSetChanged();
		int top = Utils.getPositionInWindow(mTextView)[1] + Utils.dip2px(mContainer, 15.0F);
		// The cast holds because initSuggestView() gave the box LinearLayout.LayoutParams, and
		// inside this subclass LayoutParams resolves to that inherited nested type.
		LayoutParams lp = (LayoutParams)mSuggestBox.getLayoutParams();
		lp.topMargin = top;
		mSuggestBox.setLayoutParams(lp);
		setVisibility(View.VISIBLE);
	}
	public void hide(){
		setVisibility(View.GONE);
	}
}
