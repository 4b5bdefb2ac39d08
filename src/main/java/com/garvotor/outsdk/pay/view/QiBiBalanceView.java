/*
 * Shows a balance row with a label, the amount, a spinning loader and a refresh button, and
 * fetches the balance from a remote service. refreshBalance shows the loader, calls onBefore and
 * runs an AsyncTask that performs a signed GET off the main thread. Its onPostExecute parses the
 * JSON, updates the text and mAmount, hides the loader and calls onComplete. show() starts one
 * automatic query; hide() cancels the running task, and a cancelled load clears mLoaded so the
 * next show() queries again.
 */
package com.garvotor.outsdk.pay.view;

import android.annotation.SuppressLint;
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
 * Needed because the view has no public (Context) constructor for layout inflation to use.
 */
@SuppressLint("ViewConstructor")
public class QiBiBalanceView extends LinearLayout {

    /**
     * Called on the main thread. onBefore runs right after the loader appears. onComplete runs
     * after each finished, non-cancelled query with the current mAmount, which is still the
     * previous value if parsing failed.
     */
    public interface OnQueryListener {
        void onBefore();

        void onComplete(long amount, boolean isAuto);
    }

    private Activity mContainer;
    private Intent mIntent;
    private OnQueryListener mOnQuery;

    private LoadResource loadResource;
    private HttpServerAgent mHttpClient;

    private String mAppKey;
    private String mUserId;
    private String mPriKey;
    /**
     * Balance from the last successful query multiplied by 100; it stays 0 until a query succeeds
     * and keeps its old value after a failure.
     */
    private long mAmount = 0;
    /**
     * Set true by show() and false by a cancelled task; false makes the next show() start an
     * automatic query.
     */
    private boolean mLoaded = false;

    private TextView mBalance;
    private Button mRefreshBtn;
    private ImageView mLoading;

    /**
     * Only the most recently started task is held, so hide() can cancel only that one.
     */
    private AsyncTask<String, Object, String> mLoadTask;

    private QiBiBalanceView(Context context) {
        super(context);
    }

    /**
     * Reads the app key and private key through Utils and the user id from the intent, then builds
     * the layout; no query starts until show() or refreshBalance().
     */
    public QiBiBalanceView(Activity container, Intent intent, boolean isFixed) {
        this(container);
        mContainer = container;
        mIntent = intent;

        mAppKey = Utils.getAppKey(container);
        mUserId = mIntent.getStringExtra("qihoo_user_id");
        mPriKey = Utils.getPrivateKey(mContainer);

        loadResource = LoadResource.getInstance(mContainer);
        mHttpClient = HttpServerAgentImpl.getInstance(mContainer);

        initLandscapeLayout(isFixed);
    }

    public boolean isLoadedBalance() {
        return mLoaded;
    }

    @SuppressWarnings("deprecation")
    private void initLandscapeLayout(boolean isFixed) {

        LayoutParams mainLp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        mainLp.setMargins(0, Utils.dip2px(mContainer, 5), Utils.dip2px(mContainer, 8), 0);
        setLayoutParams(mainLp);
        setOrientation(VERTICAL);

        RelativeLayout qiMoneyBlock = new RelativeLayout(mContainer);
        qiMoneyBlock.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, Utils.dip2px(
                                  mContainer, 26)));
        qiMoneyBlock.setGravity(Gravity.CENTER_VERTICAL);
        addView(qiMoneyBlock);

        RelativeLayout.LayoutParams qiBLabelLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                            LayoutParams.WRAP_CONTENT);
        qiBLabelLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        qiBLabelLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        TextView qiBLabel = new TextView(mContainer);
        qiBLabel.setLayoutParams(qiBLabelLp);
        qiBLabel.setId(PayViewID.QIB_LABEL_ID.ordinal());
        qiBLabel.setText(OutRes.getString(OutRes.string.qib_balance_label));
        qiBLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.3f);
        qiBLabel.setTextColor(0xFF4A4431);
        qiMoneyBlock.addView(qiBLabel);

        RelativeLayout.LayoutParams balanceLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                            LayoutParams.WRAP_CONTENT);
        balanceLp.setMargins(Utils.dip2px(mContainer, 5), 0, Utils.dip2px(mContainer, 15), 0);
        // The layout chain relies on ids: label at the left, balance right of the label, button
        // right of the balance, and loader aligned to the balance's left edge so it sits where the
        // amount is.
        balanceLp.addRule(RelativeLayout.RIGHT_OF, PayViewID.QIB_LABEL_ID.ordinal());
        balanceLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mBalance = new TextView(mContainer);
        mBalance.setLayoutParams(balanceLp);
        mBalance.setId(PayViewID.QIB_BALANCE_ID.ordinal());
        // Hidden until a query finishes; INVISIBLE rather than GONE keeps its space, so views
        // anchored to it keep their positions.
        mBalance.setVisibility(View.INVISIBLE);
        mBalance.setText("0" + OutRes.getString(OutRes.string.coin));
        mBalance.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.3f);
        mBalance.setTextColor(0xFFEF420D);
        qiMoneyBlock.addView(mBalance);

        RelativeLayout.LayoutParams loadingLp = new RelativeLayout.LayoutParams(Utils.dip2px(mContainer, 20), Utils.dip2px(mContainer, 20));
        loadingLp.rightMargin = Utils.dip2px(mContainer, 8);
        loadingLp.addRule(RelativeLayout.ALIGN_LEFT, PayViewID.QIB_BALANCE_ID.ordinal());
        loadingLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mLoading = new ImageView(mContainer);
        mLoading.setLayoutParams(loadingLp);
        mLoading.setVisibility(View.GONE);
        qiMoneyBlock.addView(mLoading);

        RelativeLayout.LayoutParams refreshBtnLp = new RelativeLayout.LayoutParams(Utils.dip2px(mContainer, 53),
                                            Utils.dip2px(mContainer, 26));
        refreshBtnLp.addRule(RelativeLayout.RIGHT_OF, PayViewID.QIB_BALANCE_ID.ordinal());
        refreshBtnLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mRefreshBtn = new Button(mContainer);
        mRefreshBtn.setLayoutParams(refreshBtnLp);
        mRefreshBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        mRefreshBtn.setTextColor(0xFF7D6C3E);
        mRefreshBtn.setText(OutRes.getString(OutRes.string.refresh));
        // Stays hidden until the first query completes, after which onPostExecute makes it
        // visible.
        mRefreshBtn.setVisibility(View.GONE);
        mRefreshBtn.setGravity(Gravity.CENTER);
        mRefreshBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A manual refresh passes isAuto false, so a success toast is shown.
                refreshBalance(false);
            }
        });
        // Three-state background; the disabled image shows while a query is loading.
        loadResource.loadViewBackgroundDrawable(mRefreshBtn, "qib_refresh_land_btn_normal.9.png",
                                  "qib_refresh_land_btn_pressed.9.png", "qib_refresh_land_btn_disabled.9.png");
        qiMoneyBlock.addView(mRefreshBtn);

        // This flag controls only whether the dotted divider is added.
        if (!isFixed) {
            LayoutParams bLineLp = new LayoutParams(LayoutParams.FILL_PARENT, Utils.dip2px(mContainer, 1));
            bLineLp.setMargins(0, Utils.dip2px(mContainer, 5), 0, Utils.dip2px(mContainer, 4));
            View bLine = new View(mContainer);
            bLine.setLayoutParams(bLineLp);
            loadResource.loadRepeatBackgroundDrawable(bLine, "qib_balance_dot.png");
            addView(bLine);
        }
    }

    private void showLoading() {
        loadResource.loadViewBackgroundDrawable(mLoading, "qihoo_loadingmotion.png");
        // Rotates about its own centre from 0 to 360 degrees in 1000 ms, linear and repeated
        // forever, so one steady turn per second.
        RotateAnimation animation = new RotateAnimation(0, 360,
                                  Animation.RELATIVE_TO_SELF, 0.5f,
                                  Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        mLoading.setAnimation(animation);

        // The amount is hidden while the loader sits in its place, and disabling the button blocks
        // a second query from it while one runs.
        mBalance.setVisibility(View.INVISIBLE);

        mRefreshBtn.setEnabled(false);
        mRefreshBtn.setTextColor(0xFFBBAA7D);

        mLoading.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        mLoading.setVisibility(View.GONE);
        mBalance.setVisibility(View.VISIBLE);

        mRefreshBtn.setEnabled(true);
        mRefreshBtn.setTextColor(0xFF7D6C3E);

        // Stops the endless rotation started in showLoading.
        mLoading.clearAnimation();
    }

    private String createQueryUrl() {
        final String API = "https://openapi.360.cn/internal/pay_user_balance.json";
        // TreeMap keeps the parameters sorted by key (app_key, sign_attr, user_id), so the signing
        // helper always receives them in the same order.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put("app_key", mAppKey);
        treeMap.put("user_id", mUserId);
        treeMap.put("sign_attr", "1");
        return API + "?" + Utils.getSignedParams(treeMap, mPriKey);
    }

    public void refreshBalance(final boolean isAuto) {
        showLoading();

        if (mOnQuery != null)
            mOnQuery.onBefore();

        mLoadTask = new AsyncTask<String, Object, String>() {

            @Override
            protected String doInBackground(String... params) {
                // A task cancelled before it starts returns null without sending the request;
                // AsyncTask then calls onCancelled instead of onPostExecute.
                return isCancelled() ? null : mHttpClient.doGetHttpResp(params[0]);
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                // Clearing the flag makes the next show() query again, since the cancelled load
                // never displayed a result.
                mLoaded = false;
            }

            @Override
            protected void onPostExecute(String result) {
                int netErrCode = 0, contentErrCode = -1;
                boolean isQuerySuccess = false;
                JSONObject resultJson;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        resultJson = new JSONObject(result);
                        netErrCode = resultJson.getInt("error_code");
                        // Success needs an outer error_code of 0 or 5, then content.error_code 0.
                        // Any other code, an empty response or a JSONException falls through to
                        // the failure toast.
                        if (netErrCode == 0 || netErrCode == 5) {
                            resultJson = resultJson.getJSONObject("content");
                            contentErrCode = resultJson.getInt("error_code");
                            if (contentErrCode == 0) {
                                String sAmount = resultJson.optString("balance");
                                // Scaled by 100 for getAmount, while the display uses the raw
                                // string. For example, "25" gives mAmount 2500 and the text "25"
                                // plus the coin suffix; a zero amount shows "0".
                                mAmount = Utils.toLong(sAmount) * 100;
                                mBalance.setText((mAmount == 0 ? "0" : sAmount) + OutRes.getString(OutRes.string.coin));
                                // Automatic queries skip the success toast, but failures are
                                // reported either way.
                                if (!isAuto)
                                    ToastUtil.show(mContainer, OutRes.getString(OutRes.string.qib_query_success), Toast.LENGTH_SHORT, Gravity.BOTTOM);
                                isQuerySuccess = true;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (!isQuerySuccess)
                    ToastUtil.show(mContainer, OutRes.getString(OutRes.string.qib_query_fail), Toast.LENGTH_SHORT, Gravity.BOTTOM);
                hideLoading();
                mRefreshBtn.setVisibility(View.VISIBLE);

                // Called with mAmount even after a failure, so listeners then see the previous
                // value.
                if (mOnQuery != null)
                    mOnQuery.onComplete(mAmount, isAuto);
            }
        };
        mLoadTask.execute(new String[] { createQueryUrl() });
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // The flag is set right after the task is started, before it finishes, so a second show()
        // during loading does not query again.
        if (!mLoaded)
            refreshBalance(true);
        mLoaded = true;
    }

    public void hide() {
        // cancel(true) may interrupt the request; the loader is then hidden and the amount shown
        // right away with its last text.
        if (mLoadTask != null)
            mLoadTask.cancel(true);
        setVisibility(View.GONE);
        hideLoading();
    }

    public void setOnQueryListener(OnQueryListener onQuery) {
        mOnQuery = onQuery;
    }

    /**
     * Returns the scaled value, which is 0 before any successful query.
     */
    public long getAmount() {
        return mAmount;
    }
}
