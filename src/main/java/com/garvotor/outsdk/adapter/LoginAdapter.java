/*
 * Supplies the rows of a user-name drop-down list, holding names in display order plus the
 * currently selected name. Each row is a DropDownItemView given the name, the selection and a
 * delete listener. Callers fill it with setData, change the selection with setSelected and remove
 * rows with delete, and each refreshes the list after changing its data.
 */
package com.garvotor.outsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garvotor.outsdk.login.view.DropDownItemView;
import com.garvotor.outsdk.utils.LogUtil;

import java.util.ArrayList;

public class LoginAdapter extends BaseAdapter{
    private ArrayList<String> mUserNameList;
    private Context mContext;
    private String mSelectedUserName;
    
    private DropDownItemView.DeleteUserListener mDeleteUserListener;
    
    private static final String TAG="LoginAdapter";
    
    static class ViewHolder {
        DropDownItemView itemView;
    }
    
    public LoginAdapter(Context context, DropDownItemView.DeleteUserListener impl) {
        mContext = context;
        mUserNameList = new ArrayList<String>();
        mDeleteUserListener = impl;
    }
    
    @Override
    public int getCount() {
        return mUserNameList.size();
    }

    @Override
    public String getItem(int position) {
        return mUserNameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = new DropDownItemView(mContext);
            holder.itemView = (DropDownItemView)convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        
        holder.itemView.updateUi(mUserNameList.get(position), mSelectedUserName, mDeleteUserListener);
        return convertView;
    }

    /**
     * If the deleted name was selected and others remain, the selection falls to the first name;
     * if the list empties, the old name stays selected. The view refreshes even when nothing was
     * removed.
     */
    public void delete(String username) {
        if (mUserNameList.remove(username)) {
          if (mSelectedUserName != null
              && mSelectedUserName.equals(username)
              && mUserNameList.size() > 0) {
            mSelectedUserName = mUserNameList.get(0);
          }
        }
        
        notifyDataSetChanged();
    }
    
    public void setData(String[] userNameList, String currentSelected){
        // A null or empty array leaves the current names and selection unchanged and triggers no
        // refresh.
        if (null == userNameList || userNameList.length == 0) {
            return;
        }
        
        mUserNameList.clear();
        mSelectedUserName = currentSelected;
        
        for (String userName : userNameList) {
            LogUtil.d(TAG, "userName = " + userName);
            mUserNameList.add(userName);
        }
        notifyDataSetChanged();
    }
    
    public void setSelected(String currentSelected) {
        mSelectedUserName = currentSelected;
        notifyDataSetChanged();
    }
}
