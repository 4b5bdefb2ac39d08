/*
 * Shows a one-row balance strip (label, spinner, balance text and refresh button) and fills it by
 * fetching the user's balance over HTTP on an AsyncTask. Both show() and the refresh button go
 * through refreshBalance. refreshBalance switches the spinner on with showLoading, sends a signed
 * query built by createQueryUrl, parses the JSON reply in onPostExecute and then calls
 * hideLoading. hide() cancels the latest fetch, and the cancel path clears mLoaded so the next
 * show() fetches again. mAmount holds the last parsed balance, and it is reported to an optional
 * OnQueryListener before and after each fetch.
 */
package com.garvotor.outsdk.pay.verticalview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.OutRes.string;
import com.garvotor.outsdk.http.youh.HttpServerAgent;
import com.garvotor.outsdk.http.youh.HttpServerAgentImpl;
import com.garvotor.outsdk.pay.PayViewID;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.utils.ToastUtil;
import com.garvotor.outsdk.utils.Utils;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值中心Qi币余额查询结果
 */
public class QiBiBalanceView extends LinearLayout {
    /**
     * Callbacks around each fetch: onBefore runs on the UI thread right after the spinner appears;
     * onComplete runs after every fetch that was not cancelled, on success or failure, with
     * mAmount as it then stands.
     */
    public interface OnQueryListener {
        void onBefore();

        /**
         * 刷新余额回调
         * 
         * @param amount
         * @param auto
         *            true为自动刷新或完成 false为手动刷新或完成
         */
        void onComplete(long amount, boolean auto);
    }

    private Activity mContainer;
    private Intent mIntent;
    private String mAppKey;
    private String mUserId;
    private String mPriKey;

    /**
     * Last parsed balance, stored as the parsed value times 100; a failed fetch leaves it
     * unchanged, so onComplete then reports the previous value, or 0 before any success.
     */
    private long mAmount = 0;
    /**
     * Set by show() after it starts its fetch and cleared when a fetch is cancelled, so a show()
     * that follows a hide() during loading fetches again.
     */
    private boolean mLoaded = false;

    private LoadResource loadResource;

    private TextView mBalance;
    private ImageView mLoading;
    private Button mRefreshBtn;

    /**
     * Only the most recent fetch; hide() cancels this one, and a task started by an earlier
     * refresh keeps running.
     */
    private AsyncTask<String, Object, String> mLoadTask;
    private HttpServerAgent mHttpClient;

    private OnQueryListener mOnQuery;

    private QiBiBalanceView(Context context) {
        super(context);
    }

    public QiBiBalanceView(Activity container, Intent intent, boolean isFixed) {
        this(container);
        mContainer = container;
        mIntent = intent;
        // App key, the user id from the intent extra and the private key feed createQueryUrl; the
        // user id is null if the extra is absent.
        mAppKey = Utils.getAppKey(container);
        mUserId = mIntent.getStringExtra("qihoo_user_id");
        mPriKey = Utils.getPrivateKey(container);
        loadResource = LoadResource.getInstance(mContainer);
        // 启用HTTP访问
        mHttpClient = HttpServerAgentImpl.getInstance(mContainer);
        // 初始化视图
        initPortableLayout(isFixed);
    }

    /**
     * 判断是否首次加载余额
     * 
     * @return
     */
    public boolean isLoadedBalance() {
        return mLoaded;
    }

    /**
     * Builds a 28dp-high row: the label at the left, the spinner and the balance text both placed
     * right of the label so they overlap and show one at a time, and the refresh button at the
     * right. The balance and button start GONE; when isFixed is false, a 1dp dotted divider is
     * added under the row.
     */
    private void initPortableLayout(boolean isFixed) {
        LinearLayout.LayoutParams mainLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mainLp.setMargins(0, Utils.dip2px(mContainer, 5), 0, 0);
        setLayoutParams(mainLp);
        setOrientation(LinearLayout.VERTICAL);

        RelativeLayout qiMoneyBlock = new RelativeLayout(mContainer);
        qiMoneyBlock.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(mContainer, 28)));
        addView(qiMoneyBlock);

        // 账户余额标签
        RelativeLayout.LayoutParams qiBLabelLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        qiBLabelLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        qiBLabelLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        TextView qiBLabel = new TextView(mContainer);
        qiBLabel.setLayoutParams(qiBLabelLp);
        // The label needs an id because the spinner and balance layout rules position them
        // RIGHT_OF it.
        qiBLabel.setId(PayViewID.QIB_LABEL_ID.ordinal());
        qiBLabel.setText(OutRes.getString(string.qib_balance_label));
        qiBLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7f);
        qiBLabel.setTextColor(0xFF4B4B4B);
        qiMoneyBlock.addView(qiBLabel);

        // 加载动画
        RelativeLayout.LayoutParams loadingLp = new RelativeLayout.LayoutParams(Utils.dip2px(mContainer, 25), Utils.dip2px(mContainer, 25));
        loadingLp.rightMargin = Utils.dip2px(mContainer, 8);
        loadingLp.addRule(RelativeLayout.RIGHT_OF, PayViewID.QIB_LABEL_ID.ordinal());
        loadingLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mLoading = new ImageView(mContainer);
        mLoading.setLayoutParams(loadingLp);
        mLoading.setVisibility(View.GONE);
        qiMoneyBlock.addView(mLoading);

        // Qi币余额
        RelativeLayout.LayoutParams balanceLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        balanceLp.setMargins(Utils.dip2px(mContainer, 5), 0, Utils.dip2px(mContainer, 5), 0);
        balanceLp.addRule(RelativeLayout.RIGHT_OF, PayViewID.QIB_LABEL_ID.ordinal());
        balanceLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mBalance = new TextView(mContainer);
        mBalance.setLayoutParams(balanceLp);
        mBalance.setVisibility(View.GONE);
        mBalance.setText("0" + OutRes.getString(string.coin));
        mBalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7f);
        mBalance.setTextColor(0xFFEE720E);
        qiMoneyBlock.addView(mBalance);

        // 刷新余额
        RelativeLayout.LayoutParams refreshBtnLp = new RelativeLayout.LayoutParams(Utils.dip2px(mContainer, 48), Utils.dip2px(mContainer, 28));
        refreshBtnLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        refreshBtnLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mRefreshBtn = new Button(mContainer);
        mRefreshBtn.setLayoutParams(refreshBtnLp);
        mRefreshBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        mRefreshBtn.setTextColor(0xFF786E50);
        mRefreshBtn.setText(OutRes.getString(string.refresh));
        mRefreshBtn.setVisibility(View.GONE);
        mRefreshBtn.setGravity(Gravity.CENTER);
        mRefreshBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                refreshBalance(false);
            }
        });
        loadResource.loadViewBackgroundDrawable(mRefreshBtn, "qib_refresh_btn_normal.9.png", "qib_refresh_btn_pressed.9.png", "qib_refresh_btn_disabled.9.png");
        qiMoneyBlock.addView(mRefreshBtn);

        if (!isFixed) {
            LinearLayout.LayoutParams bLineLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(mContainer, 1));
            bLineLp.topMargin = Utils.dip2px(mContainer, 10);
            View bLine = new View(mContainer);
            bLine.setLayoutParams(bLineLp);
            loadResource.loadRepeatBackgroundDrawable(bLine, "qib_balance_dot.png");
            addView(bLine);
        }

    }

    /**
     * Spins the image around its centre endlessly, one turn per second. It also disables and greys
     * the refresh button, so no second manual fetch can start from it while loading.
     */
    private void showLoading() {
        loadResource.loadViewBackgroundDrawable(mLoading, "qihoo_loadingmotion.png");
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatCount(-1); // 设置重复次数 -1表示一直重复
        animation.setDuration(1000); // 设置动画持续时间
        animation.setInterpolator(new LinearInterpolator());
        mLoading.setAnimation(animation);

        mBalance.setVisibility(View.INVISIBLE);
        mRefreshBtn.setEnabled(false);
        mRefreshBtn.setTextColor(0xFF999999);
        mLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses showLoading; hide() also calls it, which makes the balance text VISIBLE even when
     * no fetch has succeeded.
     */
    private void hideLoading() {
        mLoading.setVisibility(View.GONE);
        mBalance.setVisibility(View.VISIBLE);
        mRefreshBtn.setEnabled(true);
        mRefreshBtn.setTextColor(0xFF786E50);
        mLoading.clearAnimation();
    }

    private String createQueryUrl() {
        // TreeMap keeps the parameters sorted by key, so they reach Utils.getSignedParams in a
        // fixed order (app_key, sign_attr, user_id) for signing with the private key.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("app_key", mAppKey);
        treeMap.put("user_id", mUserId);
        treeMap.put("sign_attr", "1");
        return "https://openapi.360.cn/internal/pay_user_balance.json?" + Utils.getSignedParams(treeMap, mPriKey);
    }

    /**
     * 刷新余额
     */
    public void refreshBalance(final boolean isAuto) {
        // Runs on the UI thread: the spinner first, then onBefore, then the GET on a background
        // thread; the result returns through onPostExecute or, after a cancel, through
        // onCancelled.
        showLoading();
        if (mOnQuery != null) {
            mOnQuery.onBefore();
        }
        mLoadTask = new AsyncTask<String, Object, String>() {

            @Override
            protected String doInBackground(String... params) {
                // A cancel before the background step starts skips the request and yields null.
                return isCancelled() ? null : mHttpClient.doGetHttpResp(params[0]);
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                // Clearing mLoaded makes the next show() start a fresh automatic fetch.
                mLoaded = false;
            }

            @Override
            protected void onPostExecute(String result) {
                boolean isQuerySuccess = false;
                // Any of these leaves isQuerySuccess false and ends in the failure toast: an empty
                // or null reply, a JSON error, a missing key, an outer error_code other than 0 or
                // 5, or an inner content error_code other than 0.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        int netErrCode = resultJson.getInt("error_code");
                        if (netErrCode == 0 || netErrCode == 5) {
                            resultJson = resultJson.getJSONObject("content");
                            int contentErrCode = resultJson.getInt("error_code");
                            if (contentErrCode == 0) {
                                String sAmount = resultJson.optString("balance");
                                // The stored amount is 100 times the parsed value, while the label
                                // keeps the reply's text: if Utils.toLong gives 12 for a balance
                                // of "12", mAmount is 1200 and the label reads "12" plus the coin
                                // suffix; a zero amount shows "0".
                                mAmount = Utils.toLong(sAmount) * 100;
                                mBalance.setText(sAmount = String.valueOf(mAmount == 0 ? 0 : sAmount) + OutRes.getString(string.coin));
                                // Success is toasted only for manual refreshes, while failure is
                                // toasted for both kinds.
                                if (!isAuto) {
                                    ToastUtil.show(mContainer, OutRes.getString(string.qib_query_success), Toast.LENGTH_SHORT, Gravity.BOTTOM);
                                }
                                isQuerySuccess = true;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (!isQuerySuccess) {
                    ToastUtil.show(mContainer, OutRes.getString(string.qib_query_fail), Toast.LENGTH_SHORT, Gravity.BOTTOM);
                }
                hideLoading();
                // The first completed fetch reveals the refresh button, which stays visible after
                // that.
                mRefreshBtn.setVisibility(View.VISIBLE);
                if (mOnQuery != null) {
                    mOnQuery.onComplete(mAmount, isAuto);
                }
            }

        };
        mLoadTask.execute(createQueryUrl());
    }

    /**
     * Only the first show() fetches, as an automatic refresh. mLoaded is set after refreshBalance
     * has started, so later calls just make the view visible.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        if (!mLoaded) {
            refreshBalance(true);
        }
        mLoaded = true;
    }

    /**
     * cancel(true) may interrupt the request; onPostExecute is then skipped and onCancelled runs
     * instead, resetting mLoaded.
     */
    public void hide() {
        if (mLoadTask != null) {
            mLoadTask.cancel(true);
        }
        setVisibility(View.GONE);
        hideLoading();
    }

    public void setOnQueryListener(OnQueryListener onQuery) {
        mOnQuery = onQuery;
    }

    /**
     * 获取余额
     * 
     * @return
     */
    public long getAmount() {
        return mAmount;
    }
}
