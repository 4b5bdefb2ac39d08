/*
 * Supplies a list of suggested name strings to an AdapterView, building each row in code instead
 * of from layout XML. getCount and getItem treat a null list as empty and an out-of-range position
 * as absent. getView reuses recycled rows through a ViewHolder kept in the row's tag, so
 * createConvertView runs only when no recycled row is offered.
 */
package com.garvotor.outsdk.bbs.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.utils.Utils;

import java.util.List;

public class SuggestNameAdapter extends BaseAdapter
{
    /**
     * Fixed id given to the row's TextView in createConvertView so that getView can find it with
     * findViewById; both places must use the same value.
     */
    private static final int TEXT_VIEW_ID = 10000;
    
    private Context mContext;
    private List<String> mSuggestNameList;
    
    public SuggestNameAdapter(Context context, List<String> suggestNameList)
    {
        mContext = context;
        mSuggestNameList = suggestNameList;
    }
    
    @Override
    public int getCount()
    {
        // A null list counts as zero rows instead of throwing.
        return mSuggestNameList != null ? mSuggestNameList.size() : 0;
    }
    
    @Override
    public String getItem(int position)
    {
        int size = getCount();
        // Example: with 3 names, positions 0 to 2 return a name, while position 3 or -1 returns
        // null.
        if (size > 0 && position >= 0 && position < size)
        {
            return mSuggestNameList.get(position);
        }
        return null;
    }
    
    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, and out-of-range positions give -1.
        if (position >= 0 && position < getCount())
        {
            return position;
        }
        return -1;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        // New rows get a holder attached by setTag, and recycled rows already carry one, so the
        // lookup by id happens once per row.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = createConvertView();
            holder.textView = (TextView) convertView.findViewById(TEXT_VIEW_ID);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        
        holder.textView.setText(getItem(position));
        
        return convertView;
    }
    
    /**
     * Builds one row: a centred horizontal LinearLayout holding a single-line TextView 43 dp tall
     * with 15 dp side padding, ellipsized in the middle so both ends of a long name stay visible.
     */
    public View createConvertView()
    {
        LinearLayout mainLayout = new LinearLayout(mContext);
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout.setGravity(Gravity.CENTER);
        
        TextView txtView = new TextView(mContext);
        txtView.setId(TEXT_VIEW_ID);
        txtView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Utils.dip2px(mContext, 43)));
        txtView.setSingleLine(true);
        txtView.setTextColor(0xFF333333);
        txtView.setPadding(Utils.dip2px(mContext, 15), 0, Utils.dip2px(mContext, 15), 0);
        txtView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        txtView.setGravity(Gravity.CENTER_VERTICAL);
        
        mainLayout.addView(txtView);
        
        return mainLayout;
    }
    
    private static class ViewHolder
    {
        TextView textView;
    }
}
