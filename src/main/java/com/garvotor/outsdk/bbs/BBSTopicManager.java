/*
 * Posts a new forum topic, optionally with one uploaded image. The public doPostTopic stores the
 * request in fields. When an attachment URL is given, it runs PostImageTask, whose callback reads
 * "aid" from the nested JSON. Otherwise it goes straight to the private doPostTopic with null.
 * That method appends an attach tag for a non-empty id and runs PostTopicTask with forum id,
 * title, content and id. Its callback reports onSuccess with the nested "data" value or onError.
 */
package com.garvotor.outsdk.bbs;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garvotor.outsdk.bbs.task.PostImageTask;
import com.garvotor.outsdk.bbs.task.PostTopicTask;
import com.garvotor.outsdk.task.BaseTaskTermination;
import com.garvotor.outsdk.utils.JsonUtil;
import com.garvotor.outsdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BBSTopicManager {
    
    private static final String TAG = "BBSTopicManager";
    
    private Context mContext;
    private Intent mIntent;
    private String mForumId;
    private String mTitle;
    private String mContent;
    private String mAttachedURL;
    private OnPostTopicListener mPostTopicListener;
    
    public BBSTopicManager(Context context, Intent intent) {
        mContext = context;
        mIntent = intent;
    }
    
    /**
     * Keeps the arguments in fields because the upload finishes asynchronously, so a second call
     * before the first finishes overwrites them. An empty attachedURL skips the upload.
     */
    public void doPostTopic(String forumId, String title, String content, String attachedURL) {
        mForumId = forumId;
        mTitle = title;
        mContent = content;
        mAttachedURL = attachedURL;
        
        if (!TextUtils.isEmpty(mAttachedURL)) {
            PostImageTask pImageTask = new PostImageTask(mContext, mIntent);
            pImageTask.execute(new OnPostImageCallBack(), mAttachedURL);
        } else {
            doPostTopic(null);
        }
    }
    
    public void setOnPostTopicListener(OnPostTopicListener listener) {
        mPostTopicListener = listener;
    }
    
    public interface OnPostTopicListener {
        
        public void onSuccess(String state);
        
        public void onError();
        
    }
    
    /**
     * Appends the attachment tag only for a non-empty id: content "Hi" with id "12" becomes
     * "Hi\r\n\r\n[attach]12[/attach]". Empty content reports onError without posting.
     */
    private void doPostTopic(String attachedId) {
        if (!TextUtils.isEmpty(attachedId)) {
            mContent += "\r\n\r\n[attach]" + attachedId + "[/attach]";
        }
        
        if (TextUtils.isEmpty(mContent)) {
            if (mPostTopicListener != null) {
                mPostTopicListener.onError();
            }
        } else {
            PostTopicTask postTopicTask = new PostTopicTask(mContext, mIntent);
            postTopicTask.execute(new OnPostTopicCallBack(), mForumId, mTitle, mContent, attachedId);
        }
    }
    
    /**
     * If the response or its nested content is not a JSON object, or a JSONException occurs,
     * attachedId stays null and the topic is still posted without an attachment. A missing aid
     * gives "", which also adds no tag.
     */
    private class OnPostImageCallBack extends BaseTaskTermination {
        
        @Override
        public void callBack(String result, Context context) {
            LogUtil.d(TAG, "PostImageTask ----------------> result = " + result);
            String imageURL = null;
            String attachedId = null;
            
            do {
                JSONObject retJson = JsonUtil.toJSONObject(result);
                if (retJson == null) {
                    break;
                }
                
                try {
                    int errorCode = retJson.getInt("error_code");
                    // A nonzero code shows a toast and returns, so no topic is posted and the
                    // listener is not called.
                    if (errorCode != 0) {
                        showToast(retJson, mContext);
                        return;
                    }
                    
                    String content = retJson.optString("content");
                    retJson = JsonUtil.toJSONObject(content);
                    if (retJson == null) {
                        break;
                    }
                    
                    imageURL = retJson.optString("imgurl");
                    attachedId = retJson.optString("aid");
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
            } while (false);
            
            LogUtil.d(TAG, "PostImageTask: imageURL = " + imageURL + ", attachedId = " + attachedId);
            BBSTopicManager.this.doPostTopic(attachedId);
        }
    }
    
    /**
     * The "content" field holds JSON text that is parsed a second time. Its "data" value goes to
     * onSuccess, or "" when absent.
     */
    private class OnPostTopicCallBack extends BaseTaskTermination {

        @Override
        public void callBack(String result, Context context) {
            LogUtil.d(TAG, "PostTopicTask ----------------> result = " + result);
            
            do {
                JSONObject retJson = JsonUtil.toJSONObject(result);
                if (retJson == null) {
                    if (mPostTopicListener != null) {
                        mPostTopicListener.onError();
                    }
                    
                    break;
                }
                
                try {
                    int errorCode = retJson.getInt("error_code");
                    // A nonzero code only shows a toast, and neither listener method is called.
                    if (errorCode != 0) {
                        showToast(retJson, mContext);
                        break;
                    }
                    
                    String content = retJson.optString("content");
                    retJson = JsonUtil.toJSONObject(content);
                    
                    if (retJson == null) {
                        if (mPostTopicListener != null) {
                            mPostTopicListener.onError();
                        }
                    } else {
                        if (mPostTopicListener != null) {
                            mPostTopicListener.onSuccess(retJson.optString("data"));
                        }
                    }
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                    
                    if (mPostTopicListener != null) {
                        mPostTopicListener.onError();
                    }
                }
            } while (false);
        }
    }
    
}
