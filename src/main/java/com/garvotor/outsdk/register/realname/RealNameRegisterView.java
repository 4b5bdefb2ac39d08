/*
 * Builds a real-name registration form entirely in code and passes the entered name and ID number
 * to a listener. The constructor lays out a scroll view whose single child, a tips layer, holds a
 * vertical column with a logo row, a description, two input rows and a submit button. Each
 * editor's TextWatcher checks the text as it changes. Invalid text schedules a handler message 500
 * ms later, and that message shows a floating tip above the matching row. A newer edit or valid
 * text cancels the pending message. The button runs goToPlay, which validates both fields before
 * calling the listener's register. At most one tip exists at a time, and it is tracked in
 * mTipsView.
 */
package com.garvotor.outsdk.register.realname;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.http.youh.HttpServerAgent;
import com.garvotor.outsdk.http.youh.HttpServerAgentImpl;
import com.garvotor.outsdk.qucintf.QucIntfUtil;
import com.garvotor.outsdk.register.utils.IDCardUtils;
import com.garvotor.outsdk.register.utils.RegisterUtils;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.Utils;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The one-argument constructor casts its Context to Activity, so the view must be created with an
 * Activity.
 */
public class RealNameRegisterView extends FrameLayout {

    public static final String TO_START_GAME = "to_start_game";

    private static final String TAG = RealNameRegisterView.class.getSimpleName();

    // handler for input check
    private static final int NAME_HANDLER_FLAG = 104;
    /**
     * Each field has its own message code, so removeMessages cancels only that field's pending tip
     * and leaves the other field's tip alone.
     */
    private static final int ID_CARD_HANDLER_FLAG = 105;
    /**
     * The name cap is used both as the editor's LengthFilter and in isNameInvalid. With the
     * minimum of 2, for example, a one-character name is rejected while a four-character one
     * passes the length checks.
     */
    private static final int NAME_CONTENT_MAX_LENGTH = 4;
    private static final int NAME_CONTENT_MIN_LENGTH = 2;
    /**
     * Caps what the ID editor accepts. Whether the content is valid is decided separately by
     * IDCardUtils.validateCard.
     */
    private static final int ID_CARD_CONTENT_MAX_LENGTH = 18;

    /**
     * The host Activity supplies the window for the soft-input mode, the system services, the dip
     * conversions and the resource loader.
     */
    private Activity mContainer;
    private LoadResource mResource;

    /**
     * The scroll view's only child. It holds mRootContainer and, stacked above it, the current tip
     * overlay, so tips and form rows share one coordinate space.
     */
    private FrameLayout mTipsLayer;
    private LinearLayout mRootContainer;

    private EditText mEditorIDCard;
    private EditText mEditorName;

    /**
     * The two input rows double as anchors for tips: showTips uses their getTop to place a tip
     * just above them.
     */
    private View mRefNameBox;
    private View mRefIDCardBox;

    /**
     * The overlay currently shown by showTips, or null when no tip is visible.
     */
    private View mTipsView;
    /**
     * Created with the no-argument Handler constructor, so it posts to the looper of the thread
     * that builds the view. The debounced tip messages run there.
     */
    private Handler mHandler = new MsgHandler(this);

    private RealNameRegisterMainLayout.RealNameRegisterOperationListener mOperationListener;

    /**
     * initialize must run before initUI, because initUI loads every drawable through mResource.
     */
    public RealNameRegisterView(Context context) {
        super(context);
        mContainer = (Activity) context;
        initialize();
        initUI();
    }

    public RealNameRegisterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Storing a listener immediately calls register with the two hint strings and true. Passing
     * null makes later button presses do nothing beyond showing tips.
     */
    public void setOperationListener(final RealNameRegisterMainLayout.RealNameRegisterOperationListener operationListener) {
        mOperationListener = operationListener;
        if (mOperationListener != null) {
            mOperationListener
                    .register(OutRes.getString(OutRes.string.real_name_reg_name_hint),
                            OutRes.getString(OutRes.string.real_name_reg_id_number_hint),
                            true);
        }
    }

    private void initialize() {
        mResource = LoadResource.getInstance(mContainer);
    }

    /**
     * Builds the whole view tree once. The final initStates call focuses the name editor, which
     * triggers its focus listener and asks for the keyboard.
     */
    private void initUI() {
        // set background
        setBackgroundDrawable(mResource.getResourceDrawable("login_bg.9.png"));

        // content
        ScrollView scrollView = new ScrollView(mContainer);
        scrollView.setFadingEdgeLength(0);
        scrollView.setVerticalScrollBarEnabled(false);
        addView(scrollView);

        // An extra FrameLayout between the scroll view and the column lets tip overlays be layered
        // on top of the form.
        mTipsLayer = new FrameLayout(mContainer);
        scrollView.addView(mTipsLayer);

        // Adds 5 dp above and below. It is used only for the empty spacer row placed before the
        // button.
        LinearLayout.LayoutParams mLLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLLParams.setMargins(0, Utils.dip2px(mContainer, 5), 0, Utils.dip2px(mContainer, 5));

        mRootContainer = new LinearLayout(mContainer);
        mRootContainer.setOrientation(LinearLayout.VERTICAL);
        mRootContainer.setPadding(
                Utils.dip2px(mContainer, 30),
                Utils.dip2px(mContainer, 0),
                Utils.dip2px(mContainer, 30),
                Utils.dip2px(mContainer, 18));
        mTipsLayer.addView(mRootContainer, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        ));
        LinearLayout row = null;

        // 1.logo
        LinearLayout.LayoutParams rowlParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, Utils.dip2px(mContainer, 47));

        rowlParams.setMargins(0,
                Utils.dip2px(mContainer, 5),
                0,
                Utils.dip2px(mContainer, 5));
        mRootContainer.addView(initLogoTip());
        mRootContainer.addView(initRealNameRegDescription());
        row = new LinearLayout(mContainer);
        // A zero width with weight 1 lets each editor take whatever width remains between its
        // label and its clear icon.
        LinearLayout.LayoutParams wrap0Y = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        wrap0Y.weight = 1f;
        LinearLayout.LayoutParams wrapXY = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Keep the name row as the anchor for name tips.
        mRefNameBox = row;
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Devices reported as mdpi get the drawable from the Mdpi folder. All others use the
        // default asset.
        if (Utils.isMDpi(mContainer)) {
            mResource.loadViewBackgroundDrawable(row, "Mdpi/input_box_.9.png");
        } else {
            mResource.loadViewBackgroundDrawable(row, "input_box_.9.png");
        }

        int rowPadding = Utils.dip2px(mContainer, 5);
        row.setPadding(rowPadding, Utils.dip2px(mContainer, 4),
                Utils.dip2px(mContainer, 8), Utils.dip2px(mContainer, 2));
        row.setGravity(Gravity.CENTER_VERTICAL);
        mRootContainer.addView(row, rowlParams);

        TextView txt = new TextView(mContainer);
        txt.setTextColor(Color.BLACK);
        txt.setText(OutRes.getString(OutRes.string.real_name_reg_name_tip));
        txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        row.addView(txt, wrapXY);
        // editor 1
        mEditorName = new EditText(mContainer);
        mEditorName.setTextColor(Color.BLACK);
        mEditorName.setSingleLine(true);
        mEditorName.setHintTextColor(Color.LTGRAY);
        mEditorName.setHint(OutRes.getString(OutRes.string.real_name_reg_name_hint));
        mEditorName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        mEditorName.setBackgroundColor(Color.TRANSPARENT);
        mEditorName.setInputType(InputType.TYPE_CLASS_TEXT);
        mEditorName
                .setPadding(Utils.dip2px(mContainer, 10), 0, 0, 0);
        // On gaining focus, the window's soft-input state is forced visible and the keyboard is
        // requested for the name editor.
        mEditorName
                .setOnFocusChangeListener(new OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            mContainer.getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                            InputMethodManager inputManager = (InputMethodManager) mContainer
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);

                            if (inputManager != null) {
                                inputManager.showSoftInput(mEditorName,
                                        InputMethodManager.SHOW_IMPLICIT);
                            }

                        }
                    }
                });
        row.addView(mEditorName, wrap0Y);
        // Starts hidden. The text watcher shows it only while the field has content.
        final ImageView nameClearImg = new ImageView(mContainer);
        mResource.loadImageView(nameClearImg, "del.png");
        nameClearImg.setVisibility(View.GONE);
        nameClearImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which hides this icon and any tip.
                mEditorName.setText("");
            }
        });

        LinearLayout.LayoutParams delParam = new LinearLayout.LayoutParams(
                Utils.dip2px(mContainer, 20), Utils.dip2px(mContainer, 20));

        row.addView(nameClearImg, delParam);
        // The length filter stops input beyond NAME_CONTENT_MAX_LENGTH characters in the editor.
        InputFilter[] filters2 = new InputFilter[]{
                new InputFilter.LengthFilter(NAME_CONTENT_MAX_LENGTH)
        };
        mEditorName.setFilters(filters2);

        // Debounces the name check. For example, typing one character is invalid because it is
        // shorter than 2, so a tip is queued for 500 ms. Typing a second valid character in time
        // removes that message in onTextChanged, and afterTextChanged also hides any tip.
        mEditorName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtil.d(TAG, "onTextChanged,current string is " + s);
                // Drop any earlier pending tip, so only the latest edit can produce one.
                mHandler.removeMessages(NAME_HANDLER_FLAG);
                // Empty text hides the clear icon and any tip at once, without queuing a message.
                if (TextUtils.isEmpty(s)) {
                    nameClearImg.setVisibility(View.GONE);
                    hideTips();
                } else {
                    nameClearImg.setVisibility(View.VISIBLE);
                    if (isNameInvalid(String.valueOf(s))) {
                        Message msg = mHandler.obtainMessage(NAME_HANDLER_FLAG);
                        mHandler.sendMessageDelayed(msg, 500);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Valid text cancels the pending tip and removes the single shared tip slot, even
                // when that tip was placed at the ID row.
                if (!isNameInvalid(String.valueOf(s))) {
                    mHandler.removeMessages(NAME_HANDLER_FLAG);
                    hideTips();
                }
            }
        });
        // The ID row is built the same way as the name row, with its own label, editor and clear
        // icon.
        row = new LinearLayout(mContainer);
        // Keep the ID row as the anchor for ID tips.
        mRefIDCardBox = row;
        row.setOrientation(LinearLayout.HORIZONTAL);
        if (Utils.isMDpi(mContainer)) {
            mResource.loadViewBackgroundDrawable(row, "Mdpi/input_box_.9.png");
        } else {
            mResource.loadViewBackgroundDrawable(row, "input_box_.9.png");
        }
        row.setPadding(rowPadding, Utils.dip2px(mContainer, 4),
                Utils.dip2px(mContainer, 8), Utils.dip2px(mContainer, 2));
        row.setGravity(Gravity.CENTER_VERTICAL);
        mRootContainer.addView(row, rowlParams);
        txt = new TextView(mContainer);
        txt.setTextColor(Color.BLACK);
        txt.setText(OutRes.getString(OutRes.string.real_name_reg_id_number_tip));
        txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        row.addView(txt, wrapXY);
        // editor 2
        mEditorIDCard = new EditText(mContainer);
        mEditorIDCard.setTextColor(Color.BLACK);
        mEditorIDCard.setSingleLine(true);
        mEditorIDCard.setHintTextColor(Color.LTGRAY);
        mEditorIDCard.setHint(OutRes.getString(OutRes.string.real_name_reg_id_number_hint));
        mEditorIDCard.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        mEditorIDCard.setBackgroundColor(Color.TRANSPARENT);
        mEditorIDCard.setInputType(InputType.TYPE_CLASS_TEXT);
        mEditorIDCard
                .setPadding(Utils.dip2px(mContainer, 10), 0, 0, 0);
        row.addView(mEditorIDCard, wrap0Y);
        final ImageView idCardClearImg = new ImageView(mContainer);
        mResource.loadImageView(idCardClearImg, "del.png");
        idCardClearImg.setBackgroundColor(Color.WHITE);
        idCardClearImg.setVisibility(View.GONE);
        idCardClearImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mEditorIDCard.setText("");
            }
        });

        row.addView(idCardClearImg, delParam);
        InputFilter[] filters3 = new InputFilter[]{
                new InputFilter.LengthFilter(ID_CARD_CONTENT_MAX_LENGTH)
        };
        mEditorIDCard.setFilters(filters3);
        // Same debounce as the name field. isIDCardInvalid treats "" as invalid, so empty text
        // is skipped here and schedules no tip.
        mEditorIDCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon's visibility follows whether the field has text, as in the name
                // field.
                if (TextUtils.isEmpty(s)) {
                    idCardClearImg.setVisibility(View.GONE);
                } else {
                    idCardClearImg.setVisibility(View.VISIBLE);
                }
                // Cancel any earlier ID message before deciding whether to queue a new one.
                mHandler.removeMessages(ID_CARD_HANDLER_FLAG);
                if (!TextUtils.isEmpty(s) && isIDCardInvalid(String.valueOf(s))) {
                    Message msg = mHandler.obtainMessage(ID_CARD_HANDLER_FLAG);
                    mHandler.sendMessageDelayed(msg, 500);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A valid ID cancels the pending message and hides whatever tip is showing.
                if (!isIDCardInvalid(String.valueOf(s))) {
                    mHandler.removeMessages(ID_CARD_HANDLER_FLAG);
                    hideTips();
                }
            }
        });
        // An empty horizontal row used only as spacing, with the 5 dp margins from mLLParams.
        row = new LinearLayout(mContainer);
        row.setOrientation(LinearLayout.HORIZONTAL);
        mRootContainer.addView(row, mLLParams);
        // begin to start game
        LinearLayout.LayoutParams regParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        Utils.dip2px(mContainer, 47));

        Button regBtn = new Button(mContainer);
        regBtn.setText(OutRes.getString(OutRes.string.real_name_reg_btn));
        regBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                goToPlay();
            }
        });
        regBtn.setTextColor(Color.WHITE);
        regBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        // Supplies separate normal and pressed drawables for the button.
        mResource.loadViewBackgroundDrawable(regBtn, "dr_btn_normal.9.png", "dr_btn_press.9.png",
                null);
        regBtn.setPadding(Utils.dip2px(mContainer, 7), Utils.dip2px(mContainer, 13),
                Utils.dip2px(mContainer, 7), Utils.dip2px(mContainer, 13));
        mRootContainer.addView(regBtn, regParams);

        initStates();
    }

    /**
     * Returns a horizontally centred row holding an 18 dp icon followed by the green title text,
     * with 14 dp above and 4 dp below.
     */
    private LinearLayout initLogoTip() {

        LinearLayout logoLayout = new LinearLayout(mContext);
        logoLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams logoLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        logoLayoutParams.topMargin = Utils.dip2px(mContainer, 14);
        logoLayoutParams.bottomMargin = Utils.dip2px(mContainer, 4);
        logoLayout.setLayoutParams(logoLayoutParams);

        ImageView titleIcon = new ImageView(mContainer);
        int size = Utils.dip2px(mContainer, 18);
        titleIcon.setLayoutParams(new FrameLayout.LayoutParams(size,
                size));
        titleIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        titleIcon.setBackgroundDrawable(mResource
                .getResourceDrawable("reg_logo.png"));
        logoLayout.addView(titleIcon);

        TextView titleTxt = new TextView(mContainer);
        titleTxt.setGravity(Gravity.CENTER);
        titleTxt.setTextColor(Color.parseColor("#327D39"));
        titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleTxt.setText(OutRes.getString(OutRes.string.real_name_reg_logo_tip));
        logoLayout.addView(titleTxt);
        return logoLayout;
    }

    /**
     * Returns the explanatory text shown under the logo, with 5 dp of bottom padding.
     */
    private View initRealNameRegDescription() {
        TextView regDescription = new TextView(mContext);
        regDescription.setPadding(0, 0, 0, Utils.dip2px(mContainer, 5));
        regDescription.setText(OutRes.getString(OutRes.string.real_name_reg_tip));
        regDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        regDescription.setTextColor(Color.BLACK);
        return regDescription;
    }

    private void asyncCheckName() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                HashMap<String, String> params1 =
                        new HashMap<String, String>();
                params1.put("account", URLEncoder.encode(mEditorName.getText().toString()));
                params1.put("type", "4");
                params1.put("method", "CommonAccount.checkAccountExist");

                String appKey = Utils.getAppKey(mContainer);
                String fullUrl = QucIntfUtil.getPassortUrl(params1, appKey);
                String response = null;
                if (fullUrl != null) {
                    HttpServerAgent httpContentDelegate = HttpServerAgentImpl
                            .getInstance(mContainer);
                    response = httpContentDelegate.doGetHttpResp(fullUrl);
                }
                return response;
            }

            @Override
            protected void onPostExecute(String result) {
                if (!TextUtils.isEmpty(result)) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(result);
                        int errno = json.optInt("errno");
                        LogUtil.i(TAG, "Async Check: " + errno);
                        if (errno == 225) {
                            showTips(OutRes.getString(OutRes.string.reg_name_invalid), mRefNameBox);
                        } else if (errno == 1037) {
                            showTips(OutRes.getString(OutRes.string.reg_name_used), mRefNameBox);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();

    }

    /**
     * go to play, using name and id-card to login.
     */
    private void goToPlay() {

        // If both fields are empty, the result depends on isRegSwitcherOn. When it is on, the user
        // is asked for a name. When it is off, register is called with the hint strings and false.
        // Otherwise the fields are checked in order: name first, then ID. Only the first failing
        // field gets focus and a tip, and register gets the real values only when both pass.
        String idCard = mEditorIDCard.getText().toString();
        String name = mEditorName.getText().toString();
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(idCard)) {
            if (mOperationListener != null) {
                if (mOperationListener.isRegSwitcherOn()) {
                    mEditorName.requestFocus();
                    showTips(OutRes.getString(OutRes.string.real_name_reg_name_input_right_name),
                            mRefNameBox);
                } else {
                    mOperationListener.register(OutRes.getString(OutRes.string.real_name_reg_name_hint),
                            OutRes.getString(OutRes.string.real_name_reg_id_number_hint), false);
                }
            }
        } else {
            // A name that is empty while the ID is filled lands here, because isNameInvalid treats
            // empty text as invalid.
            if (isNameInvalid(name)) {
                mEditorName.requestFocus();
                showTips(OutRes.getString(OutRes.string.real_name_reg_name_input_right_name), mRefNameBox);
            } else if (isIDCardInvalid(idCard)) {
                mEditorIDCard.requestFocus();
                showTips(OutRes.getString(OutRes.string.real_name_reg_id_number_input_right_number), mRefIDCardBox);
            } else {
                if (mOperationListener != null) {
                    mOperationListener.register(name, idCard, false);
                }
            }
        }
    }

    /**
     * The tip is a full-size FrameLayout overlay on mTipsLayer. Its text stays invisible until a
     * posted runnable knows the text height. The runnable then sets the top padding to the
     * anchor's top minus that height, so the tip's bottom meets the row's top. For example, a row
     * at 200 px with a 40 px tip gets 160 px of padding.
     */
    private void showTips(String tips, View refView) {
        // Any earlier tip is removed first, keeping at most one overlay in the layer.
        if (mTipsView != null) {
            hideTips();
        }
        final FrameLayout lFrameLayout = new FrameLayout(mContainer);
        mTipsLayer.addView(lFrameLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Read now, because the anchor's top is already laid out by the time a user edit triggers
        // a tip. refView is a child of mRootContainer, which sits at the layer's origin, so the
        // value is also valid in the overlay.
        final int y = refView.getTop();
        final TextView txt = new TextView(mContainer);

        txt.setText(tips);
        txt.setTextColor(Color.parseColor("#e46052"));
        mResource.loadViewBackgroundDrawable(txt, "tip_bg.9.png");
        txt.setPadding(Utils.dip2px(mContainer, 10), Utils.dip2px(mContainer, 3),
                Utils.dip2px(mContainer, 10), Utils.dip2px(mContainer, 3));
        txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);

        lFrameLayout.addView(txt, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Keeping the text hidden until it is positioned avoids a one-frame flash at the top of
        // the layer.
        txt.setVisibility(View.INVISIBLE);
        // place the tip right above the reference box once its height is known
        txt.post(new Runnable() {

            @Override
            public void run() {
                lFrameLayout.setPadding(Utils.dip2px(mContainer, 30), (y - txt.getHeight()),
                        Utils.dip2px(mContainer, 30), 0);
                txt.setVisibility(View.VISIBLE);
            }
        });
        // Recorded before the runnable runs, so a hideTips call in between still removes this
        // overlay.
        mTipsView = lFrameLayout;
    }

    /**
     * Safe to call when nothing is shown. It only detaches the current overlay and clears the
     * reference.
     */
    private void hideTips() {
        if (mTipsView != null) {
            mTipsLayer.removeView(mTipsView);
            mTipsView = null;
        }
    }

    /**
     * Clearing both editors fires their watchers, which hide the clear icons. The name editor then
     * loses focus.
     */
    public void clearStates() {
        hideTips();
        mEditorIDCard.setText("");
        mEditorName.setText("");
        mEditorName.clearFocus();
    }

    /**
     * Focusing the name editor triggers its focus listener, which raises the keyboard.
     */
    public void initStates() {
        mEditorName.requestFocus();
    }

    /**
     * Used by MsgHandler to find the anchor for delayed ID tips.
     */
    public View getRefIDCardBox() {
        return mRefIDCardBox;
    }

    /**
     * Used by MsgHandler to find the anchor for delayed name tips.
     */
    public View getRefNameBox() {
        return mRefNameBox;
    }

    /**
     * The checks short-circuit in order: emptiness, then length outside 2 to 4, and finally
     * RegisterUtils.isAllChinese, which must return true for the name to pass.
     */
    private boolean isNameInvalid(String name) {
        return TextUtils.isEmpty(name)
                || (name.length() > NAME_CONTENT_MAX_LENGTH)
                || (name.length() < NAME_CONTENT_MIN_LENGTH)
                || !RegisterUtils.isAllChinese(name);
    }

    /**
     * Empty input is rejected before IDCardUtils.validateCard is called. Otherwise the result of
     * that utility alone decides.
     */
    private boolean isIDCardInvalid(String id) {
        return TextUtils.isEmpty(id)
                || !IDCardUtils.validateCard(id);
    }

    /**
     * Static with a weak reference, so a queued 500 ms message does not keep the view alive. If
     * the view has been collected, the message is ignored.
     */
    private static class MsgHandler extends Handler {

        private WeakReference<RealNameRegisterView> mRef;

        public MsgHandler(RealNameRegisterView regist) {
            mRef = new WeakReference<RealNameRegisterView>(regist);
        }

        @Override
        public void handleMessage(Message msg) {
            RealNameRegisterView mRegistRef = mRef.get();
            if (mRegistRef == null) {
                return;
            }
            // Maps each message code to its tip text and anchor row, showing the same prompts that
            // goToPlay uses.
            if (msg.what == NAME_HANDLER_FLAG) {
                mRegistRef.showTips(OutRes.getString(OutRes.string.real_name_reg_name_input_right_name),
                        mRegistRef.getRefNameBox());
            } else if (msg.what == ID_CARD_HANDLER_FLAG) {
                mRegistRef.showTips(
                        OutRes.getString(OutRes.string.real_name_reg_id_number_input_right_number),
                        mRegistRef.getRefIDCardBox());
            }
        }
    }
}
