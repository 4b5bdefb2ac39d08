/*
 * Holds the constants and helpers of the feedback screens: status and reply codes, request
 * direction flags, button action strings, handler message and request codes, and endpoint
 * addresses. Draft text for a question lives in a private SharedPreferences file keyed by the
 * question id, through the save, get and clear helpers. Two methods build the query URLs for the
 * question list and for a question's replies.
 */
package com.garvotor.outsdk.cservice;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvotor.outsdk.account.CurrentUser;
import com.garvotor.outsdk.utils.Utils;

public final class CServiceConfig {

	public static final int STATUS_SENDED = 1;
	public static final int STATUS_NEW = 2;
	public static final int STATUS_REPLYED = 3;
	public static final String SEND_QUESTION_INFO = "https://openapi.360.cn/feedback/add.json";
	public static final String CUSTOM_SERVICE_FAQ_URL = "https://openapi.360.cn/feedback/faq.json";
	public static final String CUSTOM_SERVICE_FEEDBACK_URL = "https://openapi.360.cn/feedback/add?";
	public static final String GET_QUESTION_URL = "https://openapi.360.cn/feedback/my_list.json?";
	public static final String GET_REPLY_URL = "https://openapi.360.cn/feedback/detail.json?";

	/**
	 * Name of the preferences file shared by the three draft helpers below.
	 */
	private static final String FEEDBACK_EDITOR_CACHE = "pref_feedback_editor_cache";

	/**
	 * Keeps one draft per question id; saving again for the same id replaces the earlier text, and
	 * commit() writes synchronously.
	 */
	public static void saveEditorCache(Context context, int questionId,
			String content) {
		SharedPreferences sp = context.getSharedPreferences(
				FEEDBACK_EDITOR_CACHE, Context.MODE_PRIVATE);
		sp.edit().putString(String.valueOf(questionId), content).commit();
	}

	/**
	 * Returns an empty string when no draft was saved for this id.
	 */
	public static String getEditroCache(Context context, int questionId) {
		SharedPreferences sp = context.getSharedPreferences(
				FEEDBACK_EDITOR_CACHE, Context.MODE_PRIVATE);
		return sp.getString(String.valueOf(questionId), "");
	}

	public static void clearEditorCache(Context context, int questionId) {
		SharedPreferences sp = context.getSharedPreferences(
				FEEDBACK_EDITOR_CACHE, Context.MODE_PRIVATE);
		// Removes only an existing key, so clearing an id with no draft writes nothing.
		if (sp.contains(String.valueOf(questionId))) {
			sp.edit().remove(String.valueOf(questionId)).commit();
		}
	}

	/**
	 * 获取问题列表url
	 * 
	 * @param dir
	 *            0获取qid以后最新消息 ,1获取qid之前消息
	 * @param id
	 *            问题的id
	 * @return
	 */
	public static String getQuestionURL(Context context, int id, int dir) {
		// App key and user id are read from Utils and CurrentUser on each call, and t is the
		// current time in milliseconds, so repeated calls give different URLs. E.g. id 5, dir 1
		// ends in &id=5&dir=1&t= followed by the time.
		return GET_QUESTION_URL + "app_key=" + Utils.getAppKey(context)
				+ "&user_id=" + CurrentUser.getQid() + "&id=" + id + "&dir="
				+ dir + "&t=" + System.currentTimeMillis();
	}

	/**
	 * 获取对话详情url
	 * 
	 * @param questionid
	 *            问题的id
	 * @param pid
	 *            回复id
	 * @param dir
	 *            0获取pid以后最新消息, 1获取pid之前消息
	 * @return
	 */
	public static String getReplyURL(Context context, int questionid, int pid,
			int dir) {
		// Unlike the question list URL, this query carries no app key, user id or timestamp.
		return GET_REPLY_URL + "pid=" + pid + "&id=" + questionid + "&dir="
				+ dir;
	}

	// 下次加载方向
	public static final int REQUEST_DIR_NEWEST = 0;
	// 更之前的
	public static final int REQUEST_DIR_EARLIER = 1;
	// 是否还有更之前的
	public static final int LIST_ANY_MORE = 1;
	public static final int LIST_NO_MORE = 0;
	// 消息发送方是客服
	public static final int REPLY_TYPE_SERVER = 2;
	// 消息发送方是客户
	public static final int REPLY_TYPE_CUSTOMER = 1;

	// 按键操作
	// 按钮不可点击
	public static final String LOADBTN_TO_STOP = "load_btn_to_stop";
	// 按钮可点击
	public static final String LOADBTN_TO_LOAD = "load_btn_to_load";
	// 添加附件
	public static final String ATTACH_TO_ADD = "to_add_attachment";
	// 删除附件
	public static final String ATTACH_TO_DEL = "to_del_attachment";

	/**
	 * 消息列表界面
	 */
	public static final int MSG_GO_QUESTION_DETAIL = 0x1001;
	/**
	 * 消息详情界面，titlebar返回按钮
	 */
	public static final int MSG_GO_TITLEBAR_BACK = 0x1002;
	/**
	 * 消息详情界面，查看附件的方法
	 */
	public static final int MSG_GO_VIEW_ATTACHMENT = 0x1003;
	/**
	 * 消息详情界面，选择附件图片
	 */
	public static final int REQUEST_CODE_FOR_SELECT_IMG = 0x2001;
	/**
	 * 反馈界面，点击意见反馈按钮
	 */
	public static final int REQUEST_CODE_FEEDBACK_FOR_SELECT_IMG = 0x2002;
	// 最多回复次数
	public static final int TOO_MANY_REPLIES_ERROR = 4009801;
	// 请求操作结果
	public static final int REQUEST_SUCCESS = 0;
	/**
	 * Pairs with REQUEST_SUCCESS, which the image upload callback compares with the response's
	 * error_code.
	 */
	public static final int REQUEST_FAILURE = 1;
}
