package com.garvotor.outsdk.register.rapid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.garvotor.sdk.protocols.ProtocolConfigs;
import com.qihoo.accountcenter.aidl.IAccountService;
import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.account.TryAccountUtil;
import com.garvotor.outsdk.http.youh.HttpServerAgentImpl;
import com.garvotor.outsdk.register.utils.RegisterUtils;
import com.garvotor.outsdk.register.view.CustomCheckBox;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.PreferenceUtils;
import com.garvotor.outsdk.utils.ProgressView;
import com.garvotor.outsdk.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The register screen: title bar and the name tab, plus the contract / experience page and the
 * progress overlay on top. A registration finishes the container with result 102 and the login
 * extras. With try_account_qid in the intent the trial account is turned into this account.
 */
public class RegisterMainLayout extends FrameLayout {
    private static final String TAG = "RegisterMainLayout";

    public interface RegisterListener {
        /** result: "http_error_code" ("0" = got a reply) and "result" (the register reply). */
        void onResult(boolean success, Map<String, String> result);
    }

    public interface CheckBoxStatusChangedListener {
        void onUserExperienceChecked(boolean checked);
    }

    public interface OperationListener {
        void operate(String name, String password, String captcha, String sc, RegisterListener listener);

        void operationByFlag(String flag, Object data, CheckBoxStatusChangedListener listener);
    }

    private Activity mContainer;
    private Intent mIntent;
    private IAccountService mAccountService;
    private ProgressView mProgressView;
    private View mProtocolPage;
    /** The password as typed: login needs it, the reply only has its hash. */
    private String mPassword;

    private OperationListener mOperationListener = new OperationListener() {
        @Override
        public void operate(String name, String password, String captcha, String sc, RegisterListener listener) {
            mPassword = password;
            register(name, password, captcha, sc, listener);
        }

        @Override
        public void operationByFlag(String flag, Object data, CheckBoxStatusChangedListener listener) {
            LogUtil.d(TAG, "operationByFlag " + flag);
            if ("to_back_by_titlebar".equals(flag)) {
                mContainer.finish();
            } else if ("to_view_protocal".equals(flag)) {
                showProtocol((String) data, listener);
            } else if ("to_real_name_register".equals(flag)) {
                // account, password, type, qid
                List<String> info = (List<String>) data;
                Intent result = new Intent();
                result.putExtra("login_name", info.get(0));
                result.putExtra("login_pwd", mPassword);
                result.putExtra("login_type", info.get(2));
                result.putExtra("qihoo_user_id", info.get(3));
                // the trial account is now a formal one
                TryAccountUtil.delete(mContainer, mIntent.getStringExtra("try_account_qid"));
                mContainer.setResult(ProtocolConfigs.RESULT_CODE_REGISTER, result);
                mContainer.finish();
            }
        }
    };

    public RegisterMainLayout(Activity container, Intent intent) {
        super(container);
        mContainer = container;
        mIntent = intent;
        setBackgroundColor(Color.WHITE);
        LinearLayout form = new LinearLayout(container);
        form.setOrientation(LinearLayout.VERTICAL);
        CustomTitleBar titleBar = new CustomTitleBar(container);
        titleBar.setOperationListener(mOperationListener);
        form.addView(titleBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(container, 45)));
        RegisterName registerName = new RegisterName(container, intent.getBooleanExtra("screen_orientation", true));
        registerName.setOperationListener(mOperationListener);
        RegisterTabView tabView = new RegisterTabView(container);
        RegisterTabView.TabHolder tab = tabView.new TabHolder();
        tab.title = OutRes.getString(OutRes.string.reg_name_tab);
        tab.content = registerName;
        tabView.setTabs(new RegisterTabView.TabHolder[] {tab}, 0);
        form.addView(tabView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(form);
    }

    public void setAccountService(IAccountService service) {
        mAccountService = service;
    }

    /** True when back closed the contract page or a request is running. */
    public boolean onBackPressed() {
        if (mProtocolPage != null) {
            removeView(mProtocolPage);
            mProtocolPage = null;
            return true;
        }
        return mProgressView != null;
    }

    private void register(final String name, final String password, final String captcha, final String sc,
            final RegisterListener listener) {
        mProgressView = new ProgressView(mContainer);
        mProgressView.setBackgroundColor(Color.argb(80, 40, 40, 40));
        mProgressView.show(OutRes.getString(OutRes.string.reg_account_process));
        addView(mProgressView);
        new AsyncTask<Void, Void, Map<String, String>>() {
            @Override
            protected Map<String, String> doInBackground(Void... params) {
                String appKey = Utils.getAppKey(mContainer);
                String tryQid = mIntent.getStringExtra("try_account_qid");
                String url = tryQid != null
                        ? RegisterUtils.getTryAccountRegisterUrl(mContainer, name, password, tryQid, captcha, sc, appKey)
                        : RegisterUtils.getRegisterUrl(mContainer, name, password, captcha, sc, appKey);
                Map<String, String> result = new HashMap<String, String>();
                try {
                    JSONObject reply = new JSONObject(HttpServerAgentImpl.getInstance(mContainer).doGetHttpResp(url));
                    result.put("http_error_code", reply.optString("error_code"));
                    result.put("result", reply.optString("content"));
                } catch (Exception e) {
                    LogUtil.e(TAG, "register failed", e);
                }
                return result;
            }

            @Override
            protected void onPostExecute(Map<String, String> result) {
                removeView(mProgressView);
                mProgressView = null;
                listener.onResult("0".equals(result.get("http_error_code")), result);
            }
        }.execute();
    }

    /** The contract page, or with a listener the experience page with its join box. */
    private void showProtocol(String html, final CheckBoxStatusChangedListener listener) {
        LinearLayout page = new LinearLayout(mContainer);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(Color.WHITE);
        CustomTitleBar titleBar = new CustomTitleBar(mContainer);
        titleBar.setTitle(OutRes.getString(listener == null ? OutRes.string.page_title_contract
                : OutRes.string.page_tile_experience));
        titleBar.setOnBackPressedListener(new CustomTitleBar.OnBackPressedListener() {
            @Override
            public void onBackPressed() {
                RegisterMainLayout.this.onBackPressed();
            }
        });
        page.addView(titleBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(mContainer, 45)));
        WebView web = new WebView(mContainer);
        web.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        page.addView(web, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        if (listener != null) {
            final CustomCheckBox join = new CustomCheckBox(mContainer);
            join.setText(OutRes.getString(OutRes.string.reg_user_experience_join));
            join.setTextColor(Color.BLACK);
            join.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
            join.setChecked(PreferenceUtils.getUserExperience(mContainer), true);
            join.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceUtils.setUserExperience(mContainer, join.isChecked());
                    listener.onUserExperienceChecked(join.isChecked());
                }
            });
            int pad = Utils.dip2px(mContainer, 10);
            join.setPadding(pad, pad, pad, pad);
            page.addView(join);
        }
        mProtocolPage = page;
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
