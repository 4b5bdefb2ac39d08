/*
 * Holds the shared forum settings and helpers: endpoint templates, upload and topic limits, intent
 * extra keys, the process-wide forum cookie array, and checks for image files and user names.
 * Login code stores cookies with setBBSCookies. isBBSLogin then treats the forum as logged in only
 * while that array holds the auth marker. The launch methods copy a caller's intent, add a
 * function code and extras, and start the container activity. startWebBBS instead hands the forum
 * page to an outside app. getSavedFile, getAttachHtml and checkUseName are standalone helpers that
 * use no shared state.
 */
package com.garvotor.outsdk.bbs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.garvotor.outsdk.OutRes;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.ToastUtil;
import com.garvotor.outsdk.utils.Utils;
import com.garvotor.sdk.protocols.ProtocolConfigs;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;

public class BBSHelper {

    private static final String TAG = "BBSHelper";
    
    /**
     * Form target for LoginBBSTask, which posts the unwrapped login fields here.
     */
    public static final String BBS_LOGIN_URL = "http://bbs.forum.example/member.php?" +
            "mod=logging&action=login&loginsubmit=yes&tj=zhushou";
    
    public static final String QUERY_LOGIN_URL = "https://login.sdk.example/?" +
            "o=sso&m=info&show_name_flag=1&from=bbsdz";
    
    public static final String POST_IMAGE_URL = "http://bbs.forum.example/misc.php?" +
            "mod=swfupload&action=swfupload&operation=upload&from=mobile&tj=zhushou";
    
    /**
     * String.format replaces %1$s with the forum id, which becomes the value of the fid query
     * parameter.
     */
    public static final String POST_TOPIC_URL = 
            "http://bbs.forum.example/forum.php?mod=post&action=newthread&formhash=json&fid=%1$s" +
             "&topicsubmit=yes&infloat=yes&handlekey=fastnewpost&tj=zhushou";
    
    public static final String BBS_FORUM_URL = "http://openapi.sdk.example/mobile/forum.json?app_key=%1$s";
    
    /**
     * startWebBBS fills %1$s with the app key and opens the result in an external viewer.
     */
    public static final String BBS_URL = "http://openapi.sdk.example/internal/mobile_go?type=forum&app_key=%1$s";
    
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes.
     */
    public static final int UPLOAD_FILE_LIMIT_SIZE = 5 * 1024 * 1024;
    
    /**
     * Each extension is fenced by pipes, so a lookup of "|" + suffix + "|" matches whole entries
     * only: "|jpg|" is found but "|pg|" is not. The list is lowercase and indexOf is
     * case-sensitive, so "|JPG|" is not found.
     */
    private static final String UPLOAD_IMAGE_TYPE = "|jpg|jpeg|gif|png|";
    private static final String DIRECTORY_DOWNLOADS = "Download";
    
    public static final long TOPIC_POST_MIN_TIME = 15000;
    public static final int TOPIC_TITLE_MAX_LENGTH = 80;
    public static final int TOPIC_CONTENT_MIN_LENGTH = 10;
    public static final int TOPIC_CONTENT_MAX_LENGTH = 20000;
    public static final int TOPIC_IMAGE_SIZE = 60;
    
    public static final int RESULT_SELECT_IMG_CODE = 1000;
    public static final int NAME_CONTENT_MIN_LENGTH = 2;
    public static final int NAME_CONTENT_MAX_LENGTH = 14;

    public static final String EXTRA_POST_TYPE = "post_type";
    public static final String EXTRA_PAGE_URL = "page_url";
    public static final String EXTRA_SNAP_PATH = "snap_path";
    
    public static class AttachStatus {
        
        public static final String YES = "yes";
        public static final String NO = "no";
        
    }
    
    public static class PostType {
        
        public static final String POST_NEW = "post_new";
        public static final String POST_RETRY = "post_retry";
        
    }
    
    /**
     * Process-wide cookies from the last successful forum login, null until setBBSCookies is first
     * called. isBBSLogin reads them to decide login state.
     */
    private static String[] sBBSCookies;
    
    /**
     * The whole string must be one or more digits, ASCII letters, characters in the given Unicode
     * range, underscores or dots. An empty string fails because of the + quantifier.
     */
    private static final String USER_NAME_REGEX = "^[0-9a-zA-Z\\u4e00-\\u9fa5_.]+$";
 
    public static String[] getBBSCookies() {
        return sBBSCookies;
    }
    
    public static void setBBSCookies(String[] BBSCookies) {
        sBBSCookies = BBSCookies;
    }
    
    /**
     * A null or empty array gives false. Arrays.toString joins all entries into one string, so the
     * marker counts wherever it appears in any entry.
     */
    public static boolean isBBSLogin() {
        boolean ret = false;
        
        if (sBBSCookies != null && sBBSCookies.length > 0) {
            ret = Arrays.toString(sBBSCookies).contains("dRp1_2132_auth=");
        }
        
        return ret;
    }
    
    /**
     * Returns false when Utils finds no suffix. Otherwise it returns true only when the suffix,
     * wrapped in pipes, is a whole entry of UPLOAD_IMAGE_TYPE.
     */
    public static boolean isValidImg(String filename) {
        boolean ret = false;
        
        String type = Utils.getFileSuffix(filename);
        if (!TextUtils.isEmpty(type)) {
            type = "|" + type + "|";
            LogUtil.d(TAG, "isValidImg() ----> filename = " + type);
            ret = UPLOAD_IMAGE_TYPE.indexOf(type) > -1;
        }
        
        return ret;
    }
    
    /**
     * Maps a listed extension to a MIME type: "jpg" gives "image/jpeg" and "png" gives
     * "image/png". An empty or unlisted type returns null.
     */
    public static String getImageContenType(String type) {
        String ret = null;
        
        if (!TextUtils.isEmpty(type) && UPLOAD_IMAGE_TYPE.indexOf("|" + type + "|") != -1) {
            String prex = "image/";
            if ("jpg".equals(type)) {
                ret = prex + "jpeg";
            } else {
                ret = prex + type;
            }
            
            LogUtil.d(TAG, "getImageContenType() ----> contentType = " + ret);
        }
        
        return ret;
    }
    
    /**
     * checkUseName calls this only after its empty and length checks have passed.
     */
    public static boolean isUserName(String str) {
        return Pattern.matches(USER_NAME_REGEX, str);
    }
    
    /**
     * Clones the caller's intent so the caller's instance keeps its extras. It adds the posts
     * function code, snapshot path and post type, then starts the container activity by class
     * name. The screen_orientation extra is only logged, and it defaults to true when absent.
     */
    public static void startPosts(Context context, Intent intent,
            String postType, String snapPath) {
        Bundle bundle = new Bundle();
        bundle.putInt("function_code", ProtocolConfigs.FUNC_CODE_BBS_POSTS);
        bundle.putString(EXTRA_SNAP_PATH, snapPath);
        bundle.putString(EXTRA_POST_TYPE, postType);
        
        Intent is = (Intent) intent.clone();
        LogUtil.d(TAG, "startPosts IS_LANDSCAPE=" + is.getBooleanExtra("screen_orientation", true));
        is.putExtras(bundle);
        is.setClassName(context, "com.garvotor.insdk.activity.ContainerActivity");
        context.startActivity(is);
    }
    
    /**
     * Same launch as startPosts but with the forum function code. The page_url extra is added only
     * when pageUrl is not null.
     */
    public static void startWapBBS(Context context, Intent intent, String pageUrl) {
        Bundle bundle = new Bundle();
        bundle.putInt("function_code", ProtocolConfigs.FUNC_CODE_BBS);
        if (pageUrl != null) {
            bundle.putString(EXTRA_PAGE_URL, pageUrl);
        }
        
        Intent is = (Intent) intent.clone();
        LogUtil.d(TAG, "startWapBBS IS_LANDSCAPE=" + is.getBooleanExtra("screen_orientation", true));
        is.putExtras(bundle);
        is.setClassName(context, "com.garvotor.insdk.activity.ContainerActivity");
        context.startActivity(is);
    }
    
    /**
     * Shows a chooser only if some activity can handle the VIEW intent. Otherwise it shows a toast
     * and starts nothing.
     */
    public static void startWebBBS(Context context) {
        String url = String.format(BBSHelper.BBS_URL, Utils.getAppKey(context));
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        if (Utils.hasIntentActivities(context, intent)) {
            intent = Intent.createChooser(intent, OutRes.getString(OutRes.string.app_choice_tips));
            context.startActivity(intent);
        } else {
            ToastUtil.show2Bottom(context, OutRes.getString(OutRes.string.no_app_choice_tips));
        }
    }
    
    /**
     * Prefers external storage, falls back to the app files dir when the external check fails for
     * freeSize, and returns null when both checks fail. For fileName "a.png" the result is
     * <dir>/Download/a.png. The folder is not created here.
     */
    public static String getSavedFile(Context context, long freeSize, String fileName) {
        File dir = null;
        if (Utils.isExternalStorageAvailable(freeSize)) {
            dir = Environment.getExternalStorageDirectory();
        } else if (Utils.isInternalStorageAvailable(context, freeSize)) {
            dir = context.getFilesDir();
        }
        return dir == null ? null : (dir.getAbsoluteFile() + File.separator + DIRECTORY_DOWNLOADS + File.separator + fileName);
    }
    
    /**
     * Builds a page that shows a single image at 100% width and height with zero margins, and
     * inserts url into the src attribute as given.
     */
    public static String getAttachHtml(String url) {
        StringBuilder sHtml = new StringBuilder();
        
        sHtml.append("<!DOCTYPE html PUBLIC \"-//WAPFORUM//DTD XHTML Mobile 1.0//EN\" \"http://www.wapforum.org/DTD/xhtml-mobile10.dtd\">");
        sHtml.append("<html xmlns=\"http://www.w3.org/1999/xhtml\"><head>");
        sHtml.append("<meta http-equiv=\"Content-Type\" content=\"application/xhtml+xml; charset=utf-8\" />");
        sHtml.append("<meta http-equiv=\"Cache-control\" content=\"no-cache\" />");
        sHtml.append("<meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; minimum-scale=1.0; maximum-scale=2.0; user-scalable=yes\"/>");
        sHtml.append("<meta name=\"MobileOptimized\" content=\"240\" />");
        sHtml.append("<meta name=\"Iphone-content\" content=\"320\" />");
        sHtml.append("<meta name=\"format-detection\" content=\"telephone=no\" />");
        sHtml.append("<style type=\"text/css\"> html,body,center,img{margin:0;padding:0;border:0}</style>");
        sHtml.append("</head><body>");
        sHtml.append("<center><img width=\"100%\" height=\"100%\" src=\"").append(url).append("\"/>").append("</center>");
        sHtml.append("</body></html>");
        
        return sHtml.toString();
    }
    
    /**
     * Runs checks in a fixed order and toasts only the first failure: empty, shorter than 2,
     * digits only, "360U" prefix in any case, longer than 14, then characters outside
     * USER_NAME_REGEX. For example, "12345678901234567890" fails as digits only, not as too long,
     * because the digit check comes first. Returns true only if every check passes.
     */
    public static boolean checkUseName(Activity mContainer, String userName) {
        boolean ret = true;
        
        if (TextUtils.isEmpty(userName)) {
            ret = false;
            ToastUtil.show2Bottom(mContainer,
                    OutRes.getString(OutRes.string.pay_login_name_can_not_be_empty));
            
        } else if (userName.length() < BBSHelper.NAME_CONTENT_MIN_LENGTH) {
            ret = false;
            ToastUtil.show2Bottom(mContainer, String.format(
                    OutRes.getString(OutRes.string.reg_name_too_short), BBSHelper.NAME_CONTENT_MIN_LENGTH));
        } else if (TextUtils.isDigitsOnly(userName)) {
            ToastUtil.show2Bottom(mContainer,
                    OutRes.getString(OutRes.string.reg_name_only_digit));
            ret = false;
            
        } else if (userName.toUpperCase(Locale.getDefault()).startsWith("360U")) {
            ToastUtil.show2Bottom(mContainer,
                    OutRes.getString(OutRes.string.reg_name_start_360U));
            ret = false;
            
        } else if (userName.length() > BBSHelper.NAME_CONTENT_MAX_LENGTH) {
            ret = false;
            ToastUtil.show2Bottom(mContainer,
                    String.format(OutRes.getString(OutRes.string.reg_name_too_long),
                            BBSHelper.NAME_CONTENT_MAX_LENGTH));
            
        } else if (!BBSHelper.isUserName(userName)) {
            ToastUtil.show2Bottom(mContainer,
                    OutRes.getString(OutRes.string.reg_name_with_special));
            ret = false;
        }
        
        return ret;
    }

}
