package com.garvotor.outsdk.pay.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garvotor.outsdk.pay.GarvoTorRecord;
import com.garvotor.outsdk.pay.view.PayRecordListItemView;

import java.util.ArrayList;

/**
 * Rows of the pay history; the row at the expanded position shows its order id and note.
 */
public class PayRecordAdapter extends BaseAdapter {
    private final Context mContext;
    private final Intent mIntent;
    private ArrayList<GarvoTorRecord> mRecords = new ArrayList<GarvoTorRecord>();
    private long mBigItemTime;
    private int mExpendedPos = -1;
    private View mLastClickedView;

    public PayRecordAdapter(Context context, Intent intent) {
        mContext = context;
        mIntent = intent;
    }

    public void setData(ArrayList<GarvoTorRecord> records) {
        mRecords = records;
        notifyDataSetChanged();
    }

    public void setBigItemTime(long time) {
        mBigItemTime = time;
    }

    /** -1: no row expanded. */
    public void setExpendedPos(int pos) {
        mExpendedPos = pos;
    }

    public View getLastClickedView() {
        return mLastClickedView;
    }

    public boolean isExpended(View v) {
        return ((PayRecordListItemView) v).isExpended();
    }

    public void hideExpendview(View v) {
        ((PayRecordListItemView) v).hideExpendview();
    }

    public void showExpendview(View v, int position) {
        if (position >= mRecords.size()) {
            return; // the loading footer below the records
        }
        GarvoTorRecord record = mRecords.get(position);
        record.setClickState(true);
        ((PayRecordListItemView) v).showExpendview(record);
        mLastClickedView = v;
    }

    @Override
    public int getCount() {
        return mRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return mRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayRecordListItemView item = convertView instanceof PayRecordListItemView
                ? (PayRecordListItemView) convertView : new PayRecordListItemView(mContext, mIntent);
        GarvoTorRecord record = mRecords.get(position);
        item.updateUi(record, mBigItemTime);
        if (position == mExpendedPos) {
            item.showExpendview(record);
        } else {
            item.hideExpendview();
        }
        return item;
    }
}
