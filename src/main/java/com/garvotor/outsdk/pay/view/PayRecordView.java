/*
 * Builds a payment-history panel in code: a row of three filter tabs (all, success, fail) above a
 * body that holds a paged list, an empty-state message and a centered loading label. Tapping an
 * unselected tab while no request is running restyles the tabs, records a state flag, stores the
 * filter and reloads from row 0. getHistoryRecord puts the filter into the shared Intent and
 * starts a HistoryRecordTask, and TaskTerminationImpl turns the JSON reply into mPayRecords, picks
 * list or empty view and sets the end-of-data flag. mIsLoading is set by showLoading and cleared
 * only through hideProgressView, which blocks overlapping requests. When the list comes to rest on
 * its last row, the next page is requested.
 */
package com.garvotor.outsdk.pay.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.pay.PayViewID;
import com.garvotor.outsdk.pay.GarvoTorRecord;
import com.garvotor.outsdk.pay.adapter.PayRecordAdapter;
import com.garvotor.outsdk.pay.task.HistoryRecordTask;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.state.StateParamHelper;
import com.garvotor.outsdk.task.BaseTaskTermination;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.ToastUtil;
import com.garvotor.outsdk.utils.Utils;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayRecordView extends LinearLayout implements AbsListView.OnScrollListener {
    private static final String TAG = "PayRecordView";
    private Context mContext;
    private boolean mIsLandscape;
    private ArrayList<GarvoTorRecord> mPayRecords;
    
    private TextView mAllDropDownItem;
    private TextView mSuccessDropDownItem;
    private TextView mFailDropDownItem;
    private ListView mRecordList;
    private PayRecordAdapter mPayRecordAdapter;
    /**
     * Read from Utils.getLastBigItemTime at the start of every request and handed to the adapter
     * together with each new data set.
     */
    private long mLastBigItemTime = 0;
    /**
     * True from showLoading until hideLoading runs; while it is true, tab clicks and calls to
     * getHistoryRecord do nothing.
     */
    private boolean mIsLoading = false;
    private TextView mNoneRecord;
    /**
     * Set when a reply shows there is nothing more to fetch, and reset only by a fresh load from
     * row 0; while it is true, the scroll listener asks for no more pages.
     */
    private boolean mPayRecordFinished = false;
    private LoadResource mLoadResource;
    private StateParamHelper mStateParamHelper;
    /**
     * Starts as "succ" to match the success tab, which is styled as selected at build time; a
     * click on the tab whose tag equals this value is ignored, so the two must agree.
     */
    private String mDropDownFlag = "succ";
    private TextView mLoading;
    private TextView mCenterLoading;
    
    /**
     * The same Intent is passed to the adapter and to every HistoryRecordTask; getHistoryRecord
     * writes the "Type" extra into it before each request.
     */
    private Intent mIntent;
    
    /**
     * Leaves every field unset and adds no child views; only the three-argument constructor builds
     * the panel.
     */
    public PayRecordView(Context context){
        super(context);
    }

    public PayRecordView(Context context, Intent intent, Handler handler) {
        super(context);
        mContext = context;
        mIntent  = intent;
        mLoadResource = LoadResource.getInstance(context);
        mStateParamHelper = StateParamHelper.getInstance(intent, context);
        // Landscape is assumed when the "screen_orientation" extra is absent; it only changes the
        // tab widths.
        mIsLandscape = intent.getBooleanExtra("screen_orientation", true);
        mPayRecords = new ArrayList<GarvoTorRecord>();
        
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        // The tab row is added before the body, so it sits on top in this vertical layout.
        initHeadTab();
        initBodyView();
    }
    
    private void initHeadTab() {
        LayoutParams mprLp = new LayoutParams(LayoutParams.FILL_PARENT,
                Utils.dip2px(mContext, 36));
        mprLp.bottomMargin = Utils.dip2px(mContext, 10);
        mprLp.gravity = Gravity.CENTER_HORIZONTAL;
        LinearLayout recordTabView = new LinearLayout(mContext);
        recordTabView.setId(PayViewID.MY_PAY_RECORD_ID.ordinal());
        recordTabView.setLayoutParams(mprLp);
        recordTabView.setGravity(Gravity.CENTER);
        recordTabView.setOrientation(HORIZONTAL);
        // The tab row is given a fixed 36dp height and a 10dp gap below it.
        mLoadResource.loadViewBackgroundDrawable(recordTabView, "tab_bg_v.9.png");
        addView(recordTabView);
        
        LayoutParams ddiLp = null;
        // Tabs are 68dp wide in landscape and 76dp in portrait, both 24dp tall; the single
        // LayoutParams object is shared by all three tabs.
        if (mIsLandscape) {
            ddiLp = new LayoutParams(Utils.dip2px(
                    mContext, 68), Utils.dip2px(mContext, 24));
        }else{
            ddiLp = new LayoutParams(Utils.dip2px(
                    mContext, 76), Utils.dip2px(mContext, 24));
        }
        ddiLp.leftMargin = Utils.dip2px(mContext, 10);
        ddiLp.rightMargin = Utils.dip2px(mContext, 10);
        
        mAllDropDownItem = new TextView(mContext);
        mAllDropDownItem.setLayoutParams(ddiLp);
        mAllDropDownItem.setTextColor(0xFF4A463B);
        mAllDropDownItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        mAllDropDownItem.setText(OutRes.getString(OutRes.string.pay_all_record));
        mAllDropDownItem.setGravity(Gravity.CENTER);
        mAllDropDownItem.setBackgroundColor(Color.TRANSPARENT);
        mAllDropDownItem.setOnClickListener(dropDownItemClick);
        // The tags "all", "succ" and "fail" are the values compared with mDropDownFlag and written
        // into the request's "Type" extra.
        mAllDropDownItem.setTag("all");
        recordTabView.addView(mAllDropDownItem);
        
        mSuccessDropDownItem = new TextView(mContext);
        mSuccessDropDownItem.setLayoutParams(ddiLp);
        mSuccessDropDownItem.setTextColor(Color.WHITE);
        mSuccessDropDownItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        mSuccessDropDownItem.setText(OutRes.getString(OutRes.string.pay_success_record));
        mSuccessDropDownItem.setGravity(Gravity.CENTER);
        // Gets the same drawable and white text that setSelectedDropDown applies, so the success
        // tab starts out selected.
        mSuccessDropDownItem.setBackgroundDrawable(mLoadResource
                .getResourceDrawable("pay_record_tab_selected.9.png"));
        mSuccessDropDownItem.setOnClickListener(dropDownItemClick);
        mSuccessDropDownItem.setTag("succ");
        recordTabView.addView(mSuccessDropDownItem);
        
        mFailDropDownItem = new TextView(mContext);
        mFailDropDownItem.setLayoutParams(ddiLp);
        mFailDropDownItem.setTextColor(0xFF4A463B);
        mFailDropDownItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        mFailDropDownItem.setText(OutRes.getString(OutRes.string.pay_fail_record));
        mFailDropDownItem.setGravity(Gravity.CENTER);
        mFailDropDownItem.setBackgroundColor(Color.TRANSPARENT);
        mFailDropDownItem.setOnClickListener(dropDownItemClick);
        mFailDropDownItem.setTag("fail");
        recordTabView.addView(mFailDropDownItem);
    }
    
    private void initBodyView(){
        LinearLayout recordBodyView = new LinearLayout(mContext);
        recordBodyView.setLayoutParams(
                new LayoutParams(LayoutParams.FILL_PARENT, 0, 1f));
        recordBodyView.setOrientation(HORIZONTAL);
        recordBodyView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(recordBodyView);
        // The list, the empty message and the centered loading label are siblings; the other
        // methods switch their visibility so that normally only one of them is seen. The centered
        // label is never hidden at build time, so it shows until the first hideLoading.
        recordBodyView.addView(createRecordList());
        recordBodyView.addView(createNoRecord());
        recordBodyView.addView(createEmptyLoading());
    }
    
    private View createRecordList(){
        LayoutParams rlsLp = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        rlsLp.leftMargin = Utils.dip2px(mContext, 10);
        rlsLp.rightMargin = Utils.dip2px(mContext, 10);
        rlsLp.bottomMargin = Utils.dip2px(mContext, 10);
        
        mRecordList = new ListView(mContext);
        mRecordList.setLayoutParams(rlsLp);
        mRecordList.setScrollingCacheEnabled(false);
        mRecordList.setFadingEdgeLength(2);
        mRecordList.setCacheColorHint(Color.TRANSPARENT);
        mRecordList.setBackgroundColor(Color.TRANSPARENT);
        mRecordList.setDividerHeight(0);
        // Hidden until a reply brings at least one record.
        mRecordList.setVisibility(View.GONE);
        mLoadResource.loadViewBackgroundDrawable(mRecordList, "qihoo_listitem_bg_v.9.png");
        // This view handles scroll state itself, for paging.
        mRecordList.setOnScrollListener(this);
        mRecordList.setOnItemClickListener(itemClickListener);
        
        LinearLayout loadingView = new LinearLayout(mContext);
        mLoading = new TextView(mContext);
        mLoading.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                Utils.dip2px(mContext, 35)));
        mLoading.setGravity(Gravity.CENTER);
        mLoading.setText(OutRes.getString(OutRes.string.loading_tip));
        mLoading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mLoading.setTextColor(0xFF4B4B47);
        loadingView.addView(mLoading);
        // The footer is added before setAdapter. It makes the list's getCount one more than the
        // adapter's, so the footer is the last position the scroll check looks for.
        mRecordList.addFooterView(loadingView);
        
        mPayRecordAdapter = new PayRecordAdapter(mContext, mIntent);
        mRecordList.setAdapter(mPayRecordAdapter);
        
        return mRecordList;
    }
    
    private View createNoRecord(){
        LayoutParams noRecordLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        noRecordLp.gravity = Gravity.CENTER;
        
        mNoneRecord = new TextView(mContext);
        mNoneRecord.setLayoutParams(noRecordLp);
        mNoneRecord.setCompoundDrawablePadding(Utils.dip2px(mContext, 15));
        // A separate icon path is used on medium-density screens.
        if (Utils.isMDpi(mContext)) {
            mLoadResource.loadCompoundTextView(mNoneRecord, null, "Mdpi/qihoo_inficon.png", null, null);
        }else{
            mLoadResource.loadCompoundTextView(mNoneRecord, null, "qihoo_inficon.png", null, null);
        }
        mNoneRecord.setText(OutRes.getString(OutRes.string.no_recharge_record));
        mNoneRecord.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        mNoneRecord.setTextColor(0xFFCBAD55);
        mNoneRecord.setGravity(Gravity.CENTER);
        mNoneRecord.setVisibility(View.GONE);
        return mNoneRecord;
    }
    
    private View createEmptyLoading(){
        LayoutParams emptyLoading = new LayoutParams(LayoutParams.FILL_PARENT, 
                Utils.dip2px(mContext, 35));
        emptyLoading.gravity = Gravity.CENTER;
        mCenterLoading = new TextView(mContext);
        mCenterLoading.setLayoutParams(emptyLoading);
        mCenterLoading.setGravity(Gravity.CENTER);
        mCenterLoading.setText(OutRes.getString(OutRes.string.loading_tip));
        mCenterLoading.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mCenterLoading.setTextColor(0xFF4B4B47);
        return mCenterLoading;
    }
    
    /**
     * Acts only when the tapped tab differs from the current filter and no request is in flight.
     * Otherwise, a double tap or a tap during loading would restart the list.
     */
    private OnClickListener dropDownItemClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            String dropDownFlag = String.valueOf(v.getTag());
            // The guard compares the tag string, not the view, so tapping the selected tab does
            // nothing.
            if (!mDropDownFlag.equals(dropDownFlag) && !mIsLoading) {
                if (v == mAllDropDownItem) {
                    setSelectedDropDown(mAllDropDownItem, true);
                    setSelectedDropDown(mSuccessDropDownItem, false);
                    setSelectedDropDown(mFailDropDownItem, false);
                    // 全部记录
                    mStateParamHelper.stateByFlag("78-");
                } else if (v == mSuccessDropDownItem) {
                    setSelectedDropDown(mAllDropDownItem, false);
                    setSelectedDropDown(mSuccessDropDownItem, true);
                    setSelectedDropDown(mFailDropDownItem, false);
                    // 查看成功记录.
                    mStateParamHelper.stateByFlag("79-");
                } else if (v == mFailDropDownItem) {
                    setSelectedDropDown(mAllDropDownItem, false);
                    setSelectedDropDown(mSuccessDropDownItem, false);
                    setSelectedDropDown(mFailDropDownItem, true);
                    // 查看失败记录
                    mStateParamHelper.stateByFlag("80-");
                }
                // The filter must be stored before loadData, because getHistoryRecord copies
                // mDropDownFlag into the request Intent.
                mDropDownFlag = dropDownFlag;
                loadData();
            }
        }
    };

    /**
     * Keeps at most one row expanded. Tapping a row with nothing previously clicked expands it.
     * Tapping the same row again collapses it and sets the expanded position back to -1. Tapping
     * another row collapses the old one and expands the new one. An expanded row may then be
     * scrolled into view.
     */
    private class ItemClickListenerImpl implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            LogUtil.d(TAG, " view=" + view + " position=" + position + " id=" + id);
            // The tapped position is recorded first; the collapse branch below overwrites it with
            // -1.
            mPayRecordAdapter.setExpendedPos(position);
            View lastClickedView = mPayRecordAdapter.getLastClickedView();
            LogUtil.d(TAG, " lastClickedView=" + lastClickedView);
            if (lastClickedView != null) {
                if (view == lastClickedView) {
                    if (mPayRecordAdapter.isExpended(lastClickedView)) {
                        mPayRecordAdapter.hideExpendview(lastClickedView);
                        mPayRecordAdapter.setExpendedPos(-1);
                        return;
                    } else {
                        mPayRecordAdapter.showExpendview(lastClickedView, position);
                        checkNeedScroll(view, position);
                        return;
                    }

                } else {
                    mPayRecordAdapter.hideExpendview(lastClickedView);
                }

            }
            // Reached when no row was clicked before or a different row was; both paths end by
            // expanding the tapped row.
            mPayRecordAdapter.showExpendview(view, position);
            checkNeedScroll(view, position);
        }

    }
    
    /**
     * If the row's bottom plus one more row height passes the list's bottom, the list scrolls by
     * that excess, which leaves room for the expanded part. Example: row bottom 700, height 120,
     * list bottom 760 gives 820 > 760, so it scrolls 60px over 500ms. On API levels below 8, it
     * jumps to the row with setSelection instead.
     */
    public void checkNeedScroll(View v, int position) {
        if (v.getBottom() + v.getHeight() > mRecordList.getBottom()) {
            if (Build.VERSION.SDK_INT >= 8) {
                int offset = v.getBottom() + v.getHeight() - mRecordList.getBottom();
                int duration = 500;
                LoadSmoothScrollBy(offset, duration);
            } else {
                mRecordList.setSelection(position);
            }
        }
    }
    
    private void setSelectedDropDown(TextView v, boolean isSelected) {
        if (isSelected) {
            v.setBackgroundDrawable(mLoadResource
                    .getResourceDrawable("pay_record_tab_selected.9.png"));
            v.setTextColor(Color.WHITE);
        } else {
            v.setBackgroundColor(Color.TRANSPARENT);
            v.setTextColor(0xFF4A463B);
        }
    }
    
    /**
     * currentRow 0 starts a fresh load: records are cleared, the empty list goes to the adapter,
     * the end flag is reset and the centered label is shown. Any other value appends a page and
     * shows the footer label. The call is dropped entirely while a request is running.
     */
    public void getHistoryRecord(int currentRow) {
        if(mIsLoading){
            return;
        }
        if (currentRow == 0){
            showLoading(true);
            mPayRecords.clear();
            mPayRecordAdapter.setData(mPayRecords);
            mPayRecordFinished = false;
        } else {
            showLoading(false);
        }

        // The last stored time is captured before the request, so this page's reply is compared
        // against the value from before any update that the reply may save.
        mLastBigItemTime = Utils.getLastBigItemTime(mContext);

        mIntent.putExtra("Type", mDropDownFlag);
        HistoryRecordTask task = new HistoryRecordTask(mContext, currentRow, mIntent);
        // The task reports back to TaskTerminationImpl, which fills the list and releases the
        // loading flag.
        task.execute(new TaskTerminationImpl(), new String[0]);
    }
    
    /**
     * Handles a HistoryRecordTask reply by appending records on success. On any failure it keeps
     * rows already shown and shows the empty message only when nothing is held.
     */
    private class TaskTerminationImpl extends BaseTaskTermination {


        @Override
        public void callBack(String result, Context context) {
            super.callBack(result, context);
            LogUtil.d(TAG, " Enter callback: result ="
                    + result);
            // The JSON is fetched from the base class after super.callBack(result, context) has
            // run with the raw result.
            JSONObject resultJson = getNetworkContentJson();
            if (null == resultJson) {
                if(mPayRecords.isEmpty()){
                    mNoneRecord.setVisibility(View.VISIBLE);
                    mRecordList.setVisibility(View.GONE);
                }
            } else {
                // A missing error_code reads as 0 and is treated as success.
                int errorCode = resultJson.optInt("error_code");
                LogUtil.d(TAG, "The pay records request, errorCode="
                        + errorCode);
                // A non-zero code leaves mPayRecordFinished unchanged, so a later scroll to the
                // bottom can retry the same page.
                if (0 != errorCode) {
                    if(mPayRecords.isEmpty()){
                        mNoneRecord.setVisibility(View.VISIBLE);
                        mRecordList.setVisibility(View.GONE);
                    }
                    ToastUtil.show(mContext, OutRes
                            .getString(OutRes.string.loading_error_tips),
                            Toast.LENGTH_SHORT, Gravity.BOTTOM);
                } else {
                    // A missing total reads as 0. That takes the else branch, which shows the
                    // empty message, hides the list and ends paging, whatever rows are already
                    // held.
                    int total = resultJson.optInt("total");
                    LogUtil.d(TAG, "The pay records total =" + total);

                    if (total > 0) {
                        JSONArray jsonArray = resultJson
                                .optJSONArray("records");
                        // A missing or non-array "records" gives length 0. That adds nothing and,
                        // when rows are held, ends paging through the check below.
                        int length = (null == jsonArray) ? 0 : jsonArray.length();
                        for (int index = 0; index < length; index++) {
                            // A record missing any of these keys, or with a number that does not
                            // parse, is skipped; the rest of the page is still added. Times are ms.
                            try {
                                JSONObject json = jsonArray.getJSONObject(index);
                                if (json != null) {
                                    GarvoTorRecord pr = new GarvoTorRecord();
                                    pr.setId(json.getString("id"));
                                    // Status, both times and the amount are read as strings and
                                    // passed through Utils.retriveDigit before parsing. The other
                                    // fields are stored as given.
                                    pr.setStatus(Integer.parseInt(Utils
                                            .retriveDigit(json.getString("status"))));
                                    pr.setCreatedTime(Long.parseLong(Utils
                                            .retriveDigit(json.getString("created_time"))));
                                    pr.setSuccessTime(Long.parseLong(Utils
                                            .retriveDigit(json.getString("success_time"))));
                                    pr.setAmount(Integer.parseInt(Utils
                                            .retriveDigit(json.getString("amount"))));
                                    pr.setPayType(json.getString("pay_type"));
                                    pr.setPayTypeName(json.getString("pay_type_name"));
                                    pr.setProductName(json.getString("product_name"));
                                    pr.setStatusText(json.getString("status_text"));
                                    mPayRecords.add(pr);
                                }
                            } catch (JSONException | NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        
                        // Reached when total was positive but no row was held or could be parsed,
                        // for example every record lacked a key.
                        if(mPayRecords.isEmpty()){
                            mNoneRecord.setVisibility(View.VISIBLE);
                            mRecordList.setVisibility(View.GONE);
                        }else{
                            // The end flag is set once the rows held reach the server's total, or
                            // a page comes back empty (skipped rows never reach the total), which
                            // stops further paging from the scroll listener.
                            if(mPayRecords.size() >= total || length == 0){
                                mPayRecordFinished = true;
                            }
                            // The big-item time is set before the data, so the adapter has it when
                            // the new list is bound.
                            mPayRecordAdapter.setBigItemTime(mLastBigItemTime);
                            mPayRecordAdapter.setData(mPayRecords);
                            mNoneRecord.setVisibility(View.GONE);
                            mRecordList.setVisibility(View.VISIBLE);
                            // Uses the created time of the first held row. If it exceeds
                            // Utils.mCurrentBigItemTime, it becomes the new value and is saved.
                            // Example: first row 1500 with current 1200 saves 1500; a first row of
                            // 1000 saves nothing.
                            long time = mPayRecords.get(0).getCreatedTime();
                            if (time > Utils.mCurrentBigItemTime) {
                                Utils.mCurrentBigItemTime = time;
                                Utils.saveCurrentBigItemTime(mContext);
                            }
                            LogUtil.d(TAG," time="+time+" curbigtime="+Utils.mCurrentBigItemTime+" lastbigtime="+mLastBigItemTime);
                        }  
                    } else {
                        mNoneRecord.setVisibility(View.VISIBLE);
                        mRecordList.setVisibility(View.GONE);
                        mPayRecordFinished = true;
                    }
                }
            }
        }

        @Override
        public void hideProgressView() {
            hideLoading();
        }
    }
    
    /**
     * Clears the busy flag and hides both loading labels; it does not touch the list or empty
     * message, which the callback has already set.
     */
    private void hideLoading(){
        mIsLoading = false;
        mLoading.setVisibility(View.GONE);
        mCenterLoading.setVisibility(View.GONE);
    }

    /**
     * true is used for a fresh load: only the centered label shows, and the list and empty message
     * are hidden. false is used for paging: the footer label shows, and the list is moved to its
     * last position so the footer is on screen.
     */
    private void showLoading(boolean isEmpty){
        mIsLoading = true;
        if(isEmpty){
            mCenterLoading.setVisibility(View.VISIBLE);
            mRecordList.setVisibility(View.GONE);
            mNoneRecord.setVisibility(View.GONE);
        }else{
            mLoading.setVisibility(View.VISIBLE);
            mRecordList.setSelection(mRecordList.getCount());
        }
    }
    
    /**
     * The constructor fetches nothing, so a caller must invoke this to get the first page. Tab
     * changes call it too.
     */
    public void loadData() {
        getHistoryRecord(0);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // Load the next page once the list comes to rest at its last row.
                if (!mPayRecordFinished && (view.getLastVisiblePosition() == view.getCount() - 1)) {
                    getHistoryRecord(mPayRecordAdapter.getCount());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }
    
    /**
     * Field initializers run before the constructor body, so this listener and dropDownItemClick
     * are set by the time the build methods attach them.
     */
    private ItemClickListenerImpl itemClickListener = new ItemClickListenerImpl();
    
    /**
     * Looks up smoothScrollBy(int, int) by reflection on the list's runtime class and calls it
     * with the pixel offset and duration. If the lookup or call throws, the trace is printed and
     * the list does not move. Only checkNeedScroll calls it, and only on API 8 or higher.
     */
    public void LoadSmoothScrollBy(int py, int duration) {

        try {
            Class<? extends ListView> c = mRecordList.getClass();
            // 先使用listview的滑动方法
            Method m = null;
            m = c.getMethod("smoothScrollBy",
                    new Class[] { int.class, int.class });
            m.invoke(mRecordList, new Object[] { py, duration });
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
