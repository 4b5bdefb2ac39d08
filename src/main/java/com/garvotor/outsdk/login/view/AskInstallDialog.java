/*
 * Builds, entirely in code, a 320dp-wide vertical panel that asks whether to install or update the
 * account center. The panel holds a title, a message, a toggleable "do not ask again" line and
 * OK/Cancel buttons. The constructor calls createUi, which adds the four parts in order and then
 * sets the toggle icon from stored preferences. Callers choose the first-install or update text;
 * for updates they then pass the version code, because setUpdateVersionCode is the public call
 * that re-reads the preference. One shared click listener handles the toggle and both buttons, and
 * each of these actions reports its own code string through StateParamHelper.
 */
package com.garvotor.outsdk.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.account.AccountInstaller;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.state.StateParamHelper;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.PreferenceUtils;
import com.garvotor.outsdk.utils.Utils;

public class AskInstallDialog extends LinearLayout {

    /**
     * Opaque dark gray (ARGB) shared by the title, message and toggle text.
     */
    private static final int TEXT_COLOR = 0xff474747;

    private static final String TAG = "AskInstallDialog";

    private Activity mContainer;

    private TextView mTitleText;

    private TextView mMessageText;

    private TextView mNotAskInstallAgain;

    private Button mBtnOk;

    private Button mBtnCancel;

    /**
     * True while the prompt may still be shown. The toggle draws box_off for true and box_on for
     * false, and each tap flips it and writes it back to preferences.
     */
    private boolean mIsAllowAskInstallAccountCenter;

    private LoadResource mLoadResource;

    private AccountInstaller mAccountInstaller;

    private Intent mIntent;

    private StateParamHelper mStateParamHelper;

    /**
     * Cancel callback, fired at most once because the click handler clears it right after calling
     * it.
     */
    private OnUpateCancel mOnUpateCancel;

    /**
     * Set to true by OK or Cancel so callers can tell the user answered. After the constructor, no
     * shown code sets it back to false.
     */
    private boolean mIsAskedThisTime;

    /**
     * Read only when mIsUpdateInstall is true, as the extra key for the versioned preference
     * calls.
     */
    private int mUpdateVersionCode;

    /**
     * Selects which PreferenceUtils overloads read and write the toggle, and is passed to the
     * installer as the upgrade flag.
     */
    private boolean mIsUpdateInstall;

    public void setOnUpateCancel(OnUpateCancel listener) {
        mOnUpateCancel = listener;
    }

    public boolean isAskedThisTime() {
        return mIsAskedThisTime;
    }

    /**
     * Switches to first-install mode and its message, keeping the shared title. The toggle icon is
     * not re-read here, so it keeps the state from createUi or the last setUpdateVersionCode.
     */
    public void setTextOfFirstInstall() {
        mIsUpdateInstall = false;
        setText(OutRes.getString(OutRes.string.ask_install_title),
                OutRes.getString(OutRes.string.ask_install_message));
        mStateParamHelper.stateAccountCenterInstall("136-");
    }

    /**
     * Switches to update mode. The toggle reflects the versioned preference only once
     * setUpdateVersionCode is called after this.
     */
    public void setTextOfUpdateInstall() {
        mIsUpdateInstall = true;
        setText(OutRes.getString(OutRes.string.ask_install_title),
                OutRes.getString(OutRes.string.ask_update_message));
        mStateParamHelper.stateAccountCenterInstall("136-");
    }

    /**
     * Stores the version and immediately recomputes the toggle. If mIsUpdateInstall is still
     * false, for example when this runs before setTextOfUpdateInstall, the unversioned preference
     * is read instead.
     */
    public void setUpdateVersionCode(int updateVerionCode) {
        mUpdateVersionCode = updateVerionCode;
        LogUtil.d("AskInstallDialog", "updateVerionCode=" + updateVerionCode);
        setAskInstallViewState();
    }

    private void setText(String title, String message) {
        mTitleText.setText(title);
        mMessageText.setText(message);
    }

    /**
     * Field initializers, mOnClick included, run before this body, so the listener already exists
     * when createUi attaches it. The dialog starts in first-install mode, so the first toggle
     * state comes from the unversioned preference.
     */
    public AskInstallDialog(Activity context, String inSDKVer, Intent intent, LoginUi loginUi) {
        super(context);
        mContainer = context;
        mIntent = intent;
        mAccountInstaller = new AccountInstaller(mContainer);
        mStateParamHelper = StateParamHelper.getInstance(mIntent, mContainer);
        mLoadResource = LoadResource.getInstance(mContainer);
        mIsAskedThisTime = false;
        mIsUpdateInstall = false;
        createUi();
    }

    private void createUi() {
        LinearLayout.LayoutParams lpNlwAskInstall = new LinearLayout.LayoutParams(
                Utils.dip2px(mContainer, 320), LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(lpNlwAskInstall);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setOrientation(LinearLayout.VERTICAL);
        // 设置背景
        this.setBackgroundDrawable(mLoadResource.getResourceDrawable("dialog_bg.9.png"));

        // 标题
        initTitleView();

        // 内容
        initMessageView();

        // 不再询问
        initNotAskInstallAgainView();

        // 确定和取消
        initBtnOkCancelLayout();

        // Must run after initNotAskInstallAgainView, because it sets that view's compound
        // drawable.
        setAskInstallViewState();
    }

    private void initTitleView() {
        // The title bar is a fixed 40dp high, and its text is indented 20dp.
        int titleLayoutHeight = Utils.dip2px(mContainer, 40);
        int titleLayoutLeftMargin = Utils.dip2px(mContainer, 20);

        LinearLayout.LayoutParams lpTitleLayout = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, titleLayoutHeight);
        LinearLayout titleLayout = new LinearLayout(mContainer);
        titleLayout.setLayoutParams(lpTitleLayout);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        mLoadResource.loadViewBackgroundDrawable(titleLayout, "title_bg.9.png");

        LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lpTitle.leftMargin = titleLayoutLeftMargin;
        mTitleText = new TextView(mContainer);
        mTitleText.setLayoutParams(lpTitle);
        mTitleText.setGravity(Gravity.CENTER_VERTICAL);
        mTitleText.setText(OutRes.getString(OutRes.string.ask_install_title));
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        mTitleText.setTextColor(TEXT_COLOR);
        titleLayout.addView(mTitleText);
        this.addView(titleLayout);
    }

    private void initMessageView() {
        int messagelayoutLeftMargin = Utils.dip2px(mContainer, 20);
        int messagelayoutRightMargin = Utils.dip2px(mContainer, 15);

        LinearLayout.LayoutParams lpMessage = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The 20dp value is reused for the top, bottom and left margins; only the right margin
        // differs, at 15dp.
        lpMessage.topMargin = messagelayoutLeftMargin;
        lpMessage.bottomMargin = messagelayoutLeftMargin;
        lpMessage.leftMargin = messagelayoutLeftMargin;
        lpMessage.rightMargin = messagelayoutRightMargin;
        mMessageText = new TextView(mContainer);
        mMessageText.setLayoutParams(lpMessage);
        mMessageText.setText(OutRes.getString(OutRes.string.ask_install_message));
        mMessageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        mMessageText.setTextColor(TEXT_COLOR);
        this.addView(mMessageText);
    }

    private void initNotAskInstallAgainView() {
        int notAskInstallAgainLeftMargin = Utils.dip2px(mContainer, 20);
        int notAskInstallAgainBottomMargin = Utils.dip2px(mContainer, 13);
        int notAskInstallAgainDrawablePadding = Utils.dip2px(mContainer, 7);

        LinearLayout.LayoutParams lpNotAskInstallAgain = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpNotAskInstallAgain.leftMargin = notAskInstallAgainLeftMargin;
        lpNotAskInstallAgain.rightMargin = notAskInstallAgainLeftMargin;
        lpNotAskInstallAgain.bottomMargin = notAskInstallAgainBottomMargin;
        mNotAskInstallAgain = new TextView(mContainer);
        mNotAskInstallAgain.setLayoutParams(lpNotAskInstallAgain);
        mNotAskInstallAgain.setCompoundDrawablePadding(notAskInstallAgainDrawablePadding);
        // This listener makes the whole line, icon and text together, act as the checkbox.
        mNotAskInstallAgain.setOnClickListener(mOnClick);
        mNotAskInstallAgain.setText(OutRes.getString(OutRes.string.not_ask_intall_again));
        mNotAskInstallAgain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        mNotAskInstallAgain.setTextColor(TEXT_COLOR);
        this.addView(mNotAskInstallAgain);
    }

    private void initBtnOkCancelLayout() {
        int okCancelLayoutLeftMargin = Utils.dip2px(mContainer, 13);
        int okCancelLayoutBottomMargin = Utils.dip2px(mContainer, 10);
        // A LinearLayout is horizontal by default, so the two buttons sit side by side.
        LinearLayout okCancelLayout = new LinearLayout(mContainer);
        LinearLayout.LayoutParams lpNewLogin = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lpNewLogin.weight = 1;
        lpNewLogin.leftMargin = okCancelLayoutLeftMargin;
        lpNewLogin.rightMargin = okCancelLayoutLeftMargin;
        lpNewLogin.bottomMargin = okCancelLayoutBottomMargin;
        okCancelLayout.setLayoutParams(lpNewLogin);

        int btnOkCancelHeight = Utils.dip2px(mContainer, 47);

        initBtnOk(btnOkCancelHeight);
        okCancelLayout.addView(mBtnOk);

        initBtnCancel(btnOkCancelHeight);
        okCancelLayout.addView(mBtnCancel);

        this.addView(okCancelLayout);
    }

    private void initBtnOk(int btnHeight) {
        int btnrightMargin = Utils.dip2px(mContainer, 6);
        LinearLayout.LayoutParams lpBtnMSg = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, btnHeight);
        // Both buttons use MATCH_PARENT width with weight 1, so they split the row evenly. This
        // 6dp right margin plus Cancel's 6dp left margin leaves a 12dp gap between them.
        lpBtnMSg.weight = 1;
        lpBtnMSg.rightMargin = btnrightMargin;
        mBtnOk = new Button(mContainer);
        mBtnOk.setLayoutParams(lpBtnMSg);
        mBtnOk.setText(OutRes.getString(OutRes.string.confirm));
        mBtnOk.setOnClickListener(mOnClick);
        mBtnOk.setTextColor(Color.WHITE);
        // MDPI screens take the images under Mdpi/. The second and third images passed are the
        // same press image.
        if (Utils.isMDpi(mContainer)) {
            mLoadResource.loadViewBackgroundDrawable(mBtnOk, "Mdpi/zc_btn_normal.9.png",
                    "Mdpi/zc_btn_press.9.png", "Mdpi/zc_btn_press.9.png");
        } else {
            mLoadResource.loadViewBackgroundDrawable(mBtnOk, "zc_btn_normal.9.png",
                    "zc_btn_press.9.png", "zc_btn_press.9.png");
        }

    }

    private void initBtnCancel(int btnHeight) {
        int btnleftMargin = Utils.dip2px(mContainer, 6);
        LinearLayout.LayoutParams lpBtnMSg = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, btnHeight);
        lpBtnMSg.weight = 1;
        lpBtnMSg.leftMargin = btnleftMargin;
        mBtnCancel = new Button(mContainer);
        mBtnCancel.setLayoutParams(lpBtnMSg);
        mBtnCancel.setText(OutRes.getString(OutRes.string.cancel));
        mBtnCancel.setOnClickListener(mOnClick);
        mBtnCancel.setTextColor(Color.BLACK);
        // The same MDPI switch as the OK button, using the known_btn images instead.
        if (Utils.isMDpi(mContainer)) {
            mLoadResource.loadViewBackgroundDrawable(mBtnCancel, "Mdpi/known_btn_normal.9.png",
                    "Mdpi/known_btn_press.9.png", "Mdpi/known_btn_press.9.png");
        } else {
            mLoadResource.loadViewBackgroundDrawable(mBtnCancel, "known_btn_normal.9.png",
                    "known_btn_press.9.png", "known_btn_press.9.png");
        }
    }

    /**
     * Reloads the flag from preferences and draws the matching icon: box_off while asking is
     * allowed, box_on once the user chose not to be asked.
     */
    private void setAskInstallViewState() {
        mIsAllowAskInstallAccountCenter = isAllowAskInstall();
        if (mIsAllowAskInstallAccountCenter) {
            if (Utils.isMDpi(mContainer)) {
                mLoadResource.loadCompoundTextView(mNotAskInstallAgain, "Mdpi/box_off.png", null,
                        null, null);
            } else {
                mLoadResource.loadCompoundTextView(mNotAskInstallAgain, "box_off.png", null, null,
                        null);
            }
        } else {
            if (Utils.isMDpi(mContainer)) {
                mLoadResource.loadCompoundTextView(mNotAskInstallAgain, "Mdpi/box_on.png", null,
                        null, null);
            } else {
                mLoadResource.loadCompoundTextView(mNotAskInstallAgain, "box_on.png", null, null,
                        null);
            }
        }
    }

    /**
     * Update mode passes mUpdateVersionCode to the preference lookup, while first-install mode
     * uses the overload without a version.
     */
    private boolean isAllowAskInstall() {
        if (mIsUpdateInstall) {
            // 更新安装
            return PreferenceUtils.isAskInstallAccountCenter(mContainer, mUpdateVersionCode);
        } else {
            // 首次安装
            return PreferenceUtils.isAskInstallAccountCenter(mContainer);
        }
    }

    /**
     * Writes through the same overload pair that isAllowAskInstall reads, so a toggle is stored
     * under the mode showing at that moment.
     */
    private void setIfAskInstallAccountCenter() {
        if (mIsUpdateInstall) {
            PreferenceUtils.setIfAskInstallAccountCenter(mContainer,
                    mIsAllowAskInstallAccountCenter, mUpdateVersionCode);
        } else {
            PreferenceUtils.setIfAskInstallAccountCenter(mContainer,
                    mIsAllowAskInstallAccountCenter);
        }
    }

    private OnClickListener mOnClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mNotAskInstallAgain == v) {
                // The order is flip, persist, then redraw, so the stored value and the icon both
                // show the new state. Example: with true, a tap stores false and shows box_on; a
                // second tap stores true and shows box_off.
                mIsAllowAskInstallAccountCenter = !mIsAllowAskInstallAccountCenter;
                setIfAskInstallAccountCenter();
                if (Utils.isMDpi(mContainer)) {
                    if (mIsAllowAskInstallAccountCenter) {
                        mLoadResource.loadCompoundTextView(mNotAskInstallAgain,
                                "Mdpi/box_off.png", null, null, null);
                    } else {
                        mLoadResource.loadCompoundTextView(mNotAskInstallAgain, "Mdpi/box_on.png",
                                null, null, null);
                    }
                } else {
                    if (mIsAllowAskInstallAccountCenter) {
                        mLoadResource.loadCompoundTextView(mNotAskInstallAgain, "box_off.png",
                                null, null, null);
                    } else {
                        mLoadResource.loadCompoundTextView(mNotAskInstallAgain, "box_on.png", null,
                                null, null);
                    }
                }
                mStateParamHelper.stateAccountCenterInstall("139-");
            } else if (mBtnOk == v) {
                // OK runs the installer in the mode chosen earlier; in update mode it passes true.
                mIsAskedThisTime = true;
                // 安装账号中心, 参数表示是否升级安装
                mAccountInstaller.ensureInstallFromAssets(mIsUpdateInstall);
                mStateParamHelper.stateAccountCenterInstall("137-");
                LogUtil.d(TAG, "btnOk");

            } else if (mBtnCancel == v) {
                mIsAskedThisTime = true;
                // Calling and then clearing the listener means repeated Cancel taps notify it only
                // once.
                if (null != mOnUpateCancel) {
                    mOnUpateCancel.onCancel();
                    mOnUpateCancel = null;
                }
                mStateParamHelper.stateAccountCenterInstall("138-");
                LogUtil.d(TAG, "btnCancel");
            }

        }
    };

    public interface OnUpateCancel {
        void onCancel();
    }
}
