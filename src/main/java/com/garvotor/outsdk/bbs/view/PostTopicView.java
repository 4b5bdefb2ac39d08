/*
 * Builds a topic-posting form in code: an optional nickname field, a title, a content box with an
 * image thumbnail, and a post button, with overlays for image options, name suggestions and
 * loading stacked on top in this FrameLayout. The constructor builds the views and then fills
 * them, restoring a static draft if one is left over. Pressing post validates the input, saves the
 * draft, and then either sets the nickname first or goes straight to posting. Posting logs in if
 * needed, or queries a forum id and hands the draft to the topic manager, then finishes the host
 * activity. The host must forward picked-image results to onSeletedAttachment and back presses to
 * onBackPressed.
 */
package com.garvotor.outsdk.bbs.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.account.CurrentUser;
import com.garvotor.outsdk.bbs.BBSHelper;
import com.garvotor.outsdk.bbs.BBSLoginManager;
import com.garvotor.outsdk.bbs.BBSTopicManager;
import com.garvotor.outsdk.bbs.NameSetManager;
import com.garvotor.outsdk.bbs.PostsAlert;
import com.garvotor.outsdk.bbs.task.QueryForumTask;
import com.garvotor.outsdk.res.LoadResource;
import com.garvotor.outsdk.task.BaseTaskTermination;
import com.garvotor.outsdk.utils.JsonUtil;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.ProgressView;
import com.garvotor.outsdk.utils.ToastUtil;
import com.garvotor.outsdk.utils.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class PostTopicView extends FrameLayout {
    /**
     * Host activity. It is the context for every child view, starts the image picker, and is
     * finished once posting begins.
     */
    private Activity mContainer;
    /**
     * Launch intent. It is read for "snap_path" and "post_type" and passed on to the header,
     * managers, alerts and the forum query.
     */
    private Intent mIntent;

    private static final String TAG = "PostTopicView";

    private LinearLayout mPostsLayout;
    private EditText mtTopicTitle;
    private EditText mTopicContent;
    private ImageView mTopicImage;
    private Button mPostBtn;
    private ProgressView mLoading;
    private LinearLayout mImageOptLayout;

    private LoadResource mResource;
    private BBSTopicManager mBBSTopicManager;
    private BBSLoginManager mBBSLoginManager;
    private NameSetManager mNameSetManager;

    /**
     * Path of the attached image, where null or empty means no image. loadTopicImage sets it to
     * null when the file can't be shown and the delete action clears it. The post checks relax the
     * content rules while it is set.
     */
    private String mSnapPath;
    private EditText mUserName;
    private SuggestView mSuggestView;

    /**
     * Static, so the minimum gap between posts applies across view instances. It is set on each
     * doPostTopic; starting at 0 makes the first elapsed time the full epoch time.
     */
    private static long sPostTime = 0;
    /**
     * Static draft. It is written when post is pressed, read by the forum query callback for what
     * is sent, cleared on a successful post or a "post_new" launch, and restored into the fields
     * by initData.
     */
    private static TopicHolder sTopicHolder;

    /**
     * Only used by the public constructor's this(...) chaining.
     */
    private PostTopicView(Context context) {
        super(context);
    }

    /**
     * The order matters. The main view is added first, so the suggest, image option and loading
     * overlays added later draw on top of it. initSuggest needs mUserName, which initMainView
     * creates. initData runs last because it fills fields and hides mImageOptLayout.
     */
    public PostTopicView(Activity container, Intent intent) {
        this(container);
        mContainer = container;
        mIntent = intent;
        mSnapPath = mIntent.getStringExtra("snap_path");
        mResource = LoadResource.getInstance(mContainer);
        initMainView();
        initSuggest();
        initImageOpt();
        initLoading();
        initData();
    }

    private void initData() {
        // A "post_new" launch discards any draft and toasts whether a snapshot path came with the
        // intent. Any other type keeps the draft from an earlier attempt.
        String postType = mIntent.getStringExtra("post_type");

        if ("post_new".equals(postType)) {
            sTopicHolder = null;
            if (!TextUtils.isEmpty(mSnapPath)) {
                ToastUtil.show2Bottom(mContext, OutRes.getString(OutRes.string.settings_save_picture_success) + mSnapPath);
            }
            else ToastUtil.show2Bottom(mContext, OutRes.getString(OutRes.string.settings_save_picture_fail));
        }

        // A surviving draft overrides the intent's snapshot path and refills title and content.
        // Whichever path remains is validated by loadTopicImage.
        if (sTopicHolder != null) {
            mSnapPath = sTopicHolder.getSnapPath();
            mtTopicTitle.setText(sTopicHolder.getTitle());
            mTopicContent.setText(sTopicHolder.getContent());
        }

        loadTopicImage();
    }

    private void initMainView() {
        // Vertical column holding the header, the scrollable body and the post button.
        mPostsLayout = new LinearLayout(mContainer);
        mPostsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mPostsLayout.setOrientation(LinearLayout.VERTICAL);
        this.addView(mPostsLayout);

        initHeader();
        initBody();
    }

    private void initHeader() {
        HeaderView headerView = new HeaderView(mContainer, mIntent);
        headerView.setTitleText(OutRes.getString(OutRes.string.topic_header_title));
        mPostsLayout.addView(headerView);
    }

    private void initBody() {
        ScrollView bodyView = new ScrollView(mContainer);
        // Zero height with weight 1 makes the scroll body take the space left over, so the post
        // button stays pinned below it instead of scrolling.
        bodyView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mPostsLayout.addView(bodyView);

        LinearLayout bodyLayout = new LinearLayout(mContainer);
        bodyLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        bodyLayout.setPadding(Utils.dip2px(mContainer,25), 0,Utils.dip2px(mContainer,25), 0);
        bodyView.addView(bodyLayout);

        // This one LayoutParams object is shared by the nickname and title fields, so both get a
        // 44dp height and a 13dp top margin.
        LinearLayout.LayoutParams inputLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(mContainer,44));
        inputLP.topMargin = Utils.dip2px(mContainer,13);
        int iptPading = Utils.dip2px(mContainer,8);


        // The nickname field starts hidden. Its shown state later decides whether the post flow
        // checks and sets a name before posting.
        mUserName = new EditText(mContainer);
        mUserName.setVisibility(GONE);
        mUserName.setLayoutParams(inputLP);
        mUserName.setHintTextColor(Color.LTGRAY);
        mUserName.setHint(OutRes.getString(OutRes.string.topic_user_name_hint));
        mUserName.setSingleLine();
        mUserName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mUserName.setGravity(Gravity.CENTER_VERTICAL);
        mUserName.setPadding(iptPading,0,iptPading,0);
        mUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        mUserName.setTextColor(0xff333333);
        setBgMdpi(mUserName,"post_input_bg.9.png");
        bodyLayout.addView(mUserName);

        // Ask for a nickname when the account has none or only the default one
        String userName = CurrentUser.getUserName();
        if (TextUtils.isEmpty(userName) || userName.toUpperCase().startsWith("360U")) mUserName.setVisibility(VISIBLE);

        mtTopicTitle = new EditText(mContainer);
        mtTopicTitle.setLayoutParams(inputLP);
        mtTopicTitle.setSingleLine();
        mtTopicTitle.setGravity(Gravity.CENTER_VERTICAL);
        mtTopicTitle.setHintTextColor(Color.LTGRAY);
        mtTopicTitle.setPadding(iptPading,0,iptPading,0);
        mtTopicTitle.setHint(OutRes.getString(OutRes.string.topic_title_hint));
        mtTopicTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.3f);
        mtTopicTitle.setTextColor(0xff333333);
        setBgMdpi(mtTopicTitle,"post_input_bg.9.png");
        bodyLayout.addView(mtTopicTitle);

        // The content box wraps the text field and the thumbnail so they share one input
        // background, with a 100dp minimum height.
        LinearLayout.LayoutParams inputLP1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        inputLP1.topMargin = Utils.dip2px(mContainer,13);
        LinearLayout contetLayout = new LinearLayout(mContainer);
        contetLayout.setLayoutParams(inputLP1);
        contetLayout.setOrientation(LinearLayout.VERTICAL);
        contetLayout.setMinimumHeight(Utils.dip2px(mContainer,100));
        setBgMdpi(contetLayout,"post_input_bg.9.png");
        bodyLayout.addView(contetLayout);

        mTopicContent = new EditText(mContainer);
        mTopicContent.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTopicContent.setBackgroundColor(Color.TRANSPARENT);
        mTopicContent.setHintTextColor(Color.LTGRAY);
        mTopicContent.setHint(OutRes.getString(OutRes.string.topic_content_hint));
        mTopicContent.setLineSpacing(3.4f, 1);
        mTopicContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.3f);
        mTopicContent.setPadding(iptPading, iptPading, iptPading, iptPading);
        mTopicContent.setTextColor(0xff333333);
        contetLayout.addView(mTopicContent);

        LinearLayout.LayoutParams imageLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageLP.leftMargin = iptPading;
        imageLP.bottomMargin= iptPading*2;

        mTopicImage = new ImageView(mContainer);
        mTopicImage.setLayoutParams(imageLP);
        mTopicImage.setBackgroundDrawable(mResource.getResourceDrawable("post_img_bg.9.png"));
        mTopicImage.setScaleType(ScaleType.FIT_CENTER);
        // The tag "no" or "yes" records whether a real image is attached. With no image a tap
        // opens the picker; otherwise it opens the change/delete/cancel overlay.
        mTopicImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // String.valueOf turns a null tag into "null", which takes the overlay branch.
                // initData sets the tag before the user can tap.
                String iTag = String.valueOf(v.getTag());
                if ("no".equals(iTag)) selectPicture();
                else {
                    Utils.hideKeyBoard(mContainer);
                    mImageOptLayout.setVisibility(VISIBLE);
                }
            }
        });
        contetLayout.addView(mTopicImage);

        LinearLayout.LayoutParams postBtnLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(mContainer,47));
        postBtnLp.setMargins(Utils.dip2px(mContainer,25), Utils.dip2px(mContainer,13), Utils.dip2px(mContainer,25), Utils.dip2px(mContainer,10));
        mPostBtn = new Button(mContainer);
        mPostBtn.setLayoutParams(postBtnLp);
        mPostBtn.setTextColor(Color.WHITE);
        mPostBtn.setText(OutRes.getString(OutRes.string.topic_post_btn));
        mPostBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7f);
        mPostBtn.setOnClickListener(mOnPostClik);

        // Normal, pressed and disabled backgrounds; the disabled one shows while a post is in
        // progress.
        mResource.loadViewBackgroundDrawable(mPostBtn, "dr_btn_normal.9.png",
                                            "dr_btn_press.9.png","qihoo_button_orange_disabled.9.png");

        // Added to mPostsLayout, not the scroll body, so the button is outside the scrolling area.
        mPostsLayout.addView(mPostBtn);
    }

    /**
     * Checks in order that the path is an existing file, that it is within UPLOAD_FILE_LIMIT_SIZE,
     * that its name passes isValidImg, and then decodes it scaled to a TOPIC_IMAGE_SIZE dp box.
     * Each failure shows its own toast and falls back to the placeholder.
     */
    private void loadTopicImage() {
        String iTag = "yes";
        Bitmap iBitmap = null;

        if (!TextUtils.isEmpty(mSnapPath)) {
            File snapFile = new File(mSnapPath);
            if (!snapFile.isFile() || !snapFile.exists()) {
                ToastUtil.show2Bottom(mContainer, OutRes.getString(OutRes.string.topic_img_not_exist_tips));
            }
            else if (snapFile.length() > BBSHelper.UPLOAD_FILE_LIMIT_SIZE) {
                ToastUtil.show2Bottom(mContainer, OutRes.getString(OutRes.string.topic_img_over_limit_tips));
            }
            else if (!BBSHelper.isValidImg(snapFile.getName())) {
                ToastUtil.show2Bottom(mContainer, OutRes.getString(OutRes.string.topic_img_type_error_tips));
            }
            else {
                try {
                    iBitmap = Utils.getZoomBitmap(snapFile, Utils.dip2px(mContainer, BBSHelper.TOPIC_IMAGE_SIZE), Utils.dip2px(mContainer, BBSHelper.TOPIC_IMAGE_SIZE));
                }
                catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    ToastUtil.show2Bottom(mContainer, OutRes.getString(OutRes.string.topic_img_open_failed_tips));
                }
            }
        }

        // This also covers no path at all and a decode that returns null. Clearing mSnapPath keeps
        // the post checks and the upload from using an image that isn't shown.
        if (iBitmap == null) {
            iTag = "no";
            mSnapPath = null;
            iBitmap = Utils.getZoomBitmap(mResource.loadBitmap("post_no_img_normal.png"), Utils.dip2px(mContainer, BBSHelper.TOPIC_IMAGE_SIZE), Utils.dip2px(mContainer, BBSHelper.TOPIC_IMAGE_SIZE));
        }

        mTopicImage.setTag(iTag);
        mTopicImage.setImageBitmap(iBitmap);
        // Closes the option overlay after a new picture has been picked or loaded from it.
        if (mImageOptLayout != null) mImageOptLayout.setVisibility(GONE);
    }

    private void initLoading() {
        // Added last, so it covers the whole form; its visibility is driven through the
        // ProgressView show/hide calls.
        mLoading = new ProgressView(mContainer);
        mLoading.setBackgroundColor(Color.argb(80, 40, 40, 40));
        mLoading.setViewTips(OutRes.getString(OutRes.string.loading_tip));
        this.addView(mLoading);
    }

    private void initSuggest() {
        // The suggestion overlay is given the nickname field and is shown with suggested names
        // when the chosen name is taken.
        mSuggestView = new SuggestView(mContainer, mIntent, mUserName);
        this.addView(mSuggestView);
    }

    private void initImageOpt() {
        // Full-size dimmed overlay with the option box aligned to the bottom. Tapping the dimmed
        // area dismisses it.
        mImageOptLayout = new LinearLayout(mContainer);
        mImageOptLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mImageOptLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        mImageOptLayout.setBackgroundColor(Color.argb(80, 40, 40, 40));
        mImageOptLayout.setVisibility(GONE);
        mImageOptLayout.setPadding(Utils.dip2px(mContainer,22), 0, Utils.dip2px(mContainer,22), 0);
        mImageOptLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mImageOptLayout.setVisibility(GONE);
            }
        });
        this.addView(mImageOptLayout);

        LinearLayout imgOptBox = new LinearLayout(mContainer);
        imgOptBox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        imgOptBox.setBackgroundDrawable(mResource.getResourceDrawable("post_image_opt_bg.9.png"));
        imgOptBox.setOrientation(LinearLayout.VERTICAL);
        mImageOptLayout.addView(imgOptBox);

        View changeBtn = createButtonView("post_image_opt_add.png",
                                            OutRes.getString(OutRes.string.topic_change_img_btn));
        changeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicture();
            }
        });

        // createButtonView always sets LinearLayout.LayoutParams, so this cast holds. Only the
        // first button gets the larger top margin.
        LinearLayout.LayoutParams chgBtnLp = (LinearLayout.LayoutParams) changeBtn.getLayoutParams();
        chgBtnLp.topMargin = Utils.dip2px(mContainer,16);
        imgOptBox.addView(changeBtn, chgBtnLp);

        View delBtn = createButtonView("post_image_opt_del.png",
                                            OutRes.getString(OutRes.string.topic_del_img_btn));
        delBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete acts only when a real image is attached. It swaps in the placeholder,
                // marks the tag "no" and clears the path so the post goes without an image.
                String iTag = String.valueOf(mTopicImage.getTag());
                if ("yes".equals(iTag)) {
                    mSnapPath = null;
                    mTopicImage.setImageBitmap(Utils.getZoomBitmap(mResource.loadBitmap("post_no_img_normal.png"),
                            Utils.dip2px(mContainer, BBSHelper.TOPIC_IMAGE_SIZE), Utils.dip2px(mContainer, BBSHelper.TOPIC_IMAGE_SIZE)));
                    mTopicImage.setTag("no");
                    mImageOptLayout.setVisibility(GONE);
                }
            }
        });
        imgOptBox.addView(delBtn);

        View cancelBtn = createButtonView(null,
                OutRes.getString(OutRes.string.cancel));
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mImageOptLayout.setVisibility(GONE);
            }
        });

        // Gives the last button a bottom margin so the box has matching padding at top and bottom.
        LinearLayout.LayoutParams cancelBtnLp = (LinearLayout.LayoutParams) cancelBtn.getLayoutParams();
        cancelBtnLp.bottomMargin = Utils.dip2px(mContainer,16);
        imgOptBox.addView(cancelBtn, cancelBtnLp);
    }

    /**
     * Builds a clickable row with an optional icon (skipped when icon is null or empty) and a
     * centred label. The row carries LinearLayout.LayoutParams so callers can adjust its margins
     * before adding it.
     */
    private View createButtonView(String icon,String text){
        LinearLayout.LayoutParams btnLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(mContainer,49));
        btnLP.leftMargin = Utils.dip2px(mContainer,16);
        btnLP.topMargin = Utils.dip2px(mContainer,13);
        btnLP.rightMargin = Utils.dip2px(mContainer,16);
        LinearLayout btnView = new LinearLayout(mContainer);
        btnView.setOrientation(LinearLayout.HORIZONTAL);
        btnView.setLayoutParams(btnLP);
        btnView.setGravity(Gravity.CENTER);

        mResource.loadViewBackgroundDrawable(btnView, "quit_game_btn_normal.9.png",
                                            "quit_game_btn_press.9.png","quit_game_btn_normal.9.png");

        if (!TextUtils.isEmpty(icon)) {
            LinearLayout.LayoutParams iconLP = new LinearLayout.LayoutParams(Utils.dip2px(mContainer,21), Utils.dip2px(mContainer,20));
            iconLP.rightMargin = Utils.dip2px(mContainer,5);
            ImageView iconView = new ImageView(mContainer);
            iconView.setLayoutParams(iconLP);
            iconView.setScaleType(ScaleType.FIT_XY);
            iconView.setBackgroundDrawable(mResource.getResourceDrawable(icon));
            btnView.addView(iconView);
        }

        TextView textView = new TextView(mContainer);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xff848484);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        textView.setText(text);
        btnView.addView(textView);

        return btnView;
    }

    /**
     * Created once, on first use. On success it drops the draft so it isn't restored on the next
     * open, and shows the success alert with the returned post URL.
     */
    private BBSTopicManager getBBSTopicManager() {
        if (mBBSTopicManager == null) {
            mBBSTopicManager = new BBSTopicManager(mContainer, mIntent);
            mBBSTopicManager.setOnPostTopicListener(new BBSTopicManager.OnPostTopicListener() {
                @Override
                public void onSuccess(String postUrl) {
                    sTopicHolder = null;
                    PostsAlert alert = new PostsAlert(mContainer, mIntent);
                    alert.showSuccessAlert(OutRes.getString(OutRes.string.topic_post_success_tips), postUrl);
                }

                @Override
                public void onError() {
                    showFailedAlert();
                }
            });
        }
        return mBBSTopicManager;
    }

    /**
     * Created once, on first use. A successful login calls doPostTopic again, which by then takes
     * the forum-query branch if isBBSLogin reports the login.
     */
    private BBSLoginManager getBBSLoginManager() {
        if (mBBSLoginManager == null) {
            mBBSLoginManager = new BBSLoginManager(mContainer, mIntent);
            mBBSLoginManager.setOnLoginListener(new BBSLoginManager.OnLoginListener() {
                @Override
                public void onSuccess() {
                    doPostTopic();
                }

                @Override
                public void onError() {
                    showFailedAlert();
                }

                @Override
                public void onComplete() {
                }
            });
        }
        return mBBSLoginManager;
    }

    /**
     * Created once, on first use. onBefore shows the loading overlay and a successful name set
     * goes on to doPostTopic. A taken name shows the suggestions, or a toast when the list is null
     * or empty. onComplete hides the loading overlay and restores the post button so the user can
     * retry.
     */
    private NameSetManager getNameSetManager() {
        if (mNameSetManager == null) {
            mNameSetManager = new NameSetManager(mContainer, mIntent);
            mNameSetManager.setOnNameSetListener(new NameSetManager.OnNameSetListener() {
                @Override
                public void onSuccess() {
                    doPostTopic();
                }

                @Override
                public void onNameExist(List<String> suggestNames) {
                    if (suggestNames == null || suggestNames.isEmpty()) {
                        ToastUtil.show2Bottom(mContext, OutRes.getString(OutRes.string.suggest_name_none_tips));
                    }
                    else {
                        mSuggestView.show(suggestNames);
                    }
                }

                @Override
                public void onError() {
                    ToastUtil.show2Bottom(mContext, OutRes.getString(OutRes.string.name_set_error));
                }

                @Override
                public void onComplete() {
                    mLoading.hide();
                    onNameSetError();
                }

                @Override
                public void onBefore() {
                    mLoading.setViewTips(OutRes.getString(OutRes.string.name_setting_tips)).show();
                }
            });
        }
        return mNameSetManager;
    }

    /**
     * Trimmed, so input made only of spaces counts as empty in the post checks.
     */
    private String getTopicTitle() {
        return mtTopicTitle.getText().toString().trim();
    }

    private String getTopicContent() {
        return mTopicContent.getText().toString().trim();
    }

    private String getUserName() {
        return mUserName.getText().toString().trim();
    }

    /**
     * The pick result goes to the host activity under RESULT_SELECT_IMG_CODE, which must pass it
     * to onSeletedAttachment.
     */
    private void selectPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        mContainer.startActivityForResult(intent, BBSHelper.RESULT_SELECT_IMG_CODE);
    }

    /**
     * Puts the post button back in its idle, enabled state after the name step ends.
     */
    private void onNameSetError() {
        mPostBtn.setEnabled(true);
        mPostBtn.setText(OutRes.getString(OutRes.string.topic_post_btn));
    }

    /**
     * Records the time for the posting throttle. Without a login the login manager runs first and
     * its success re-enters here. With a login the forum id is queried, and its callback posts the
     * draft. The activity is finished in both branches right after the async work starts; results
     * appear through PostsAlert.
     */
    private void doPostTopic() {
        sPostTime = System.currentTimeMillis();
        if (!BBSHelper.isBBSLogin()) {
            getBBSLoginManager().doLogin();
        }
        else {
            // The callback holds the view only weakly; the task gets an empty parameter array.
            new QueryForumTask(mContainer, mIntent).execute(new OnQueryForumCallBack(this), new String[0]);
        }
        mContainer.finish();
    }

    private void showFailedAlert() {
        PostsAlert alert = new PostsAlert(mContainer, mIntent);
        alert.showFailedAlert(OutRes.getString(OutRes.string.topic_post_fail_tips));
    }

    /**
     * Back closes the suggestion overlay first, then the image options, and returns false when it
     * closed one. It returns true when nothing was open, meaning the host should handle back
     * itself.
     */
    public boolean onBackPressed() {
        if (mSuggestView.isShown()) mSuggestView.hide();
        else if (mImageOptLayout.isShown()) {
            mImageOptLayout.setVisibility(GONE);
        }
        else return true;
        return false;
    }

    /**
     * Resolves the picked content URI to a file path through the MediaStore DATA column of the
     * first row, then validates and shows it via loadTopicImage. A missing column returns
     * silently, and the finally block closes the cursor even on that early return.
     */
    public void onSeletedAttachment(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = mContainer.getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (columnIndex < 0) return;
                    mSnapPath = cursor.getString(columnIndex);

                    loadTopicImage();
                }
                else ToastUtil.show2Bottom(mContainer, OutRes.getString(OutRes.string.topic_img_not_exist_tips));
            } finally {
                if (cursor != null) cursor.close();
            }
        }
    }

    /**
     * The checks run in order, and the first failure toasts and stops: the nickname (only while
     * visible), an empty title, title length, empty or short content (only with no image), content
     * length, and then the time since the last post. For example, empty content with an image
     * attached has length 0, so it passes both the skipped minimum check and the maximum check.
     */
    private OnClickListener mOnPostClik = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Utils.hideKeyBoard(mContainer);

            // checkUseName alone decides here; nothing further is shown by this method when it
            // fails.
            if (mUserName.isShown() && !BBSHelper.checkUseName(mContainer, getUserName())) return;

            String topicTitle = getTopicTitle();
            if (TextUtils.isEmpty(topicTitle)) {
                ToastUtil.show2Bottom(mContainer, OutRes.getString(OutRes.string.topic_title_empty_tips));
                mtTopicTitle.requestFocus();
            }
            else if (Utils.getCharLength(topicTitle) > BBSHelper.TOPIC_TITLE_MAX_LENGTH) {
                ToastUtil.show2Bottom(mContainer, String.format(OutRes.getString(OutRes.string.topic_title_too_long_tips), BBSHelper.TOPIC_TITLE_MAX_LENGTH));
                mtTopicTitle.requestFocus();
            }
            else {
                String topicContent = getTopicContent();
                // Content may be empty or short only when an image is attached
                if (TextUtils.isEmpty(mSnapPath) && TextUtils.isEmpty(topicContent)) {
                    ToastUtil.show2Bottom(mContainer, OutRes.getString(OutRes.string.topic_content_empty_tips));
                    mTopicContent.requestFocus();
                }
                else if (TextUtils.isEmpty(mSnapPath) && Utils.getCharLength(topicContent) < BBSHelper.TOPIC_CONTENT_MIN_LENGTH) {
                    ToastUtil.show2Bottom(mContainer, String.format(OutRes.getString(OutRes.string.topic_content_too_short_tips), BBSHelper.TOPIC_CONTENT_MIN_LENGTH));
                    mTopicContent.requestFocus();
                }
                else if (Utils.getCharLength(topicContent) > BBSHelper.TOPIC_CONTENT_MAX_LENGTH) {
                    ToastUtil.show2Bottom(mContainer, String.format(OutRes.getString(OutRes.string.topic_content_too_long_tips), BBSHelper.TOPIC_CONTENT_MAX_LENGTH));
                    mTopicContent.requestFocus();
                }
                else if (System.currentTimeMillis() - sPostTime < BBSHelper.TOPIC_POST_MIN_TIME) {
                    ToastUtil.show2Bottom(mContainer, OutRes.getString(OutRes.string.topic_post_fast_tips));
                }
                else {
                    // Disabling the button blocks double submits. The draft is saved before the
                    // async steps because the forum callback reads title, content and path from
                    // sTopicHolder.
                    mPostBtn.setEnabled(false);
                    mPostBtn.setText(OutRes.getString(OutRes.string.topic_posting_tips));
                    sTopicHolder = new TopicHolder(topicTitle, topicContent, mSnapPath);

                    // The name is set first, and its success listener then calls doPostTopic.
                    if (mUserName.isShown()) {
                        String userName = getUserName();
                        getNameSetManager().doNameSet(userName);
                    }
                    else doPostTopic();
                }
            }
        }
    };

    /**
     * On medium-density screens the asset is loaded from the "Mdpi/" subfolder; otherwise the
     * plain file name is used.
     */
    public void setBgMdpi(View view, String fileName) {
        if (Utils.isMDpi(mContext)) {
            mResource.loadViewBackgroundDrawable(view,"Mdpi/"+fileName);
        } else {
            mResource.loadViewBackgroundDrawable(view,fileName);
        }
    }

    /**
     * Static, with a weak reference, so the running query does not keep the view alive. If the
     * view has been collected, the result is dropped.
     */
    private static class OnQueryForumCallBack extends BaseTaskTermination {
        private WeakReference<PostTopicView> mPostTopicViewRef;

        public OnQueryForumCallBack(PostTopicView ref) {
            mPostTopicViewRef = new WeakReference<PostTopicView>(ref);
        }

        private void onQueryFailed() {
            PostTopicView postTopicView = mPostTopicViewRef.get();
            if (postTopicView != null) postTopicView.showFailedAlert();
        }

        private void onQuerySuccess(String forumId) {
            PostTopicView postTopicView = mPostTopicViewRef.get();
            if (postTopicView != null) {
                // Sends what the static draft holds; the click handler set it before doPostTopic
                // started the query.
                postTopicView.getBBSTopicManager().doPostTopic(
                                        forumId,
                                        sTopicHolder.getTitle(),
                                        sTopicHolder.getContent(),
                                        sTopicHolder.getSnapPath());
            }
        }

        @Override
        public void callBack(String result, Context context) {
            LogUtil.d(TAG, "QueryForumTask ----------------> result = " + result);

            JSONObject retJson = JsonUtil.toJSONObject(result);
            if (retJson == null) onQueryFailed();
            else {
                int errorCode = -1;
                try {
                    errorCode = retJson.getInt("error_code");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (errorCode != 0) showToast(retJson, context);
                else {
                    String content = retJson.optString("content");
                    retJson = JsonUtil.toJSONObject(content);
                    if (retJson == null) onQueryFailed();
                    else {
                        String forumId = retJson.optString("forum_id");
                        if(TextUtils.isEmpty(forumId)) onQueryFailed();
                        else onQuerySuccess(forumId);
                    }
                }
            }
        }
    }

    /**
     * Fixed snapshot of the title, content and image path taken when post was pressed; it is kept
     * in sTopicHolder for the forum callback and for restoring the form.
     */
    private static class TopicHolder {
        private String title;
        private String content;
        private String snapPath;

        public TopicHolder(String title, String content, String snapPath) {
            this.title = title;
            this.content = content;
            this.snapPath = snapPath;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getSnapPath() {
            return snapPath;
        }
    }
}
