/*
 * Lays out a tab header strip above a content area. setTabs creates one header per TabHolder and
 * shows the default tab, and clicking a header switches to that tab. A switch swaps the content
 * view, recolors and re-skins the old and new headers, then calls clearStates on the old content
 * and initStates on the new one. setTabs must run before switchTab or getCurretnHolder, because
 * both index the arrays it creates.
 */
package com.garvotor.outsdk.register.rapid;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.register.view.ITabContent;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.utils.Utils;

public class RegisterTabView extends LinearLayout {
    public class TabHolder {
        public ITabContent content;
        public String      title;
        /**
         * switchTab applies index 0 as the unselected header background and index 1 as the
         * selected one.
         */
        public String[]    drawables = {"", ""};
    }

    private LinearLayout       mTabHeaderContainer;
    private FrameLayout        mTabContentContainer;
    private TabHolder[]        mTabs;
    private TextView[]         mTabHeaders;
    private Activity           mContianer;
    private LinearLayout.LayoutParams mContentLParams;
    /**
     * Starts at 0 and changes only inside switchTab.
     */
    private int                mCurrentTab;
    private LoadResource       mResource;

    public RegisterTabView(Context context) {
        super(context);
        mContianer = (Activity) context;
        mContentLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mResource = LoadResource.getInstance(mContianer);
        initialize();
    }

    private void initialize() {
        setOrientation(VERTICAL);
        mTabHeaderContainer = new LinearLayout(mContianer);
        // The header strip is 40dp tall. The content frame below has zero height with weight 1, so
        // it fills the rest.
        addView(mTabHeaderContainer, new LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(mContianer, 40)));
        mTabContentContainer = new FrameLayout(mContianer);
        LayoutParams lLParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        lLParams.weight = 1;
        addView(mTabContentContainer, lLParams);
    }

    public void setTabs(TabHolder[] tabs, int defaultTab) {
        // A null or empty array is ignored, and any earlier tabs are kept.
        if (tabs == null || tabs.length <= 0) {
            return;
        }
        int N = tabs.length;
        mTabs = new TabHolder[N];
        mTabHeaders = new TextView[N];
        // Only the references are copied into a new array, so the TabHolder objects stay shared
        // with the caller.
        System.arraycopy(tabs, 0, mTabs, 0, N);
        // An out-of-range default falls back to the first tab; for example, 3 tabs with defaultTab
        // 5 shows tab 0.
        if (defaultTab < 0 || defaultTab >= N) {
            defaultTab = 0;
        }
        LinearLayout.LayoutParams lLParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        // One LayoutParams is shared by all headers, each with weight 1/N. With 3 tabs every
        // header gets about 0.333, so all are equally wide.
        lLParams.weight = 1.0F / N;
        lLParams.gravity = Gravity.CENTER_VERTICAL;
        int i = 0;
        for (TabHolder tab : mTabs) {
            TextView tabHeader = new TextView(mContianer);
            tabHeader.setText(tab.title);
            tabHeader.setGravity(Gravity.CENTER);
            tabHeader.setTextColor(Color.parseColor("#979797"));
            tabHeader.setBackgroundColor(Color.WHITE);
            tabHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7F);
            // The tag holds the tab index, which the click listener reads back.
            tabHeader.setTag(i);
            tabHeader.setOnClickListener(mHeaderOnClickListenr);
            mResource.loadViewBackgroundDrawable(tabHeader, tab.drawables[0], tab.drawables[1], null);
            mTabHeaderContainer.addView(tabHeader, lLParams);
            mTabHeaders[i] = tabHeader;
            i++;
        }
        // Passing true forces the switch even though the target may equal mCurrentTab, which
        // starts at 0, so the first content view is always added.
        switchTab(defaultTab, true);
    }

    public TabHolder getCurretnHolder() {
        return mTabs[mCurrentTab];
    }

    public void switchTab(int tab, boolean def) {
        // A click on the tab already showing does nothing unless def is true.
        if (mCurrentTab != tab || def) {
            mTabContentContainer.removeAllViews();
            // The old header is reset before the new one is highlighted. When both are the same
            // tab, as on the first setTabs call with tab 0, the header ends up green and its
            // content gets clearStates followed by initStates.
            mTabHeaders[mCurrentTab].setTextColor(Color.parseColor("#979797"));
            mTabHeaders[tab].setTextColor(Color.parseColor("#32a124"));
            mResource.loadViewBackgroundDrawable(mTabHeaders[mCurrentTab], mTabs[mCurrentTab].drawables[0]);
            mResource.loadViewBackgroundDrawable(mTabHeaders[tab], mTabs[tab].drawables[1]);
            mTabContentContainer.addView(mTabs[tab].content.getView(), mContentLParams);
            mTabs[mCurrentTab].content.clearStates();
            mTabs[tab].content.initStates();
            // Updated last so the lines above still address the previous tab.
            mCurrentTab = tab;

        }
    }

    private OnClickListener mHeaderOnClickListenr = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int tab = (Integer) v.getTag();
            switchTab(tab, false);
        }
    };
}
