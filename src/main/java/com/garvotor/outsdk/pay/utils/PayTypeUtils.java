/*
 * Caches the list of payment methods as JSON in preferences, turns that JSON back into
 * GarvoTorType objects, and supplies a built-in list when nothing is cached. getGarvoTorTypeList
 * returns the cached or built-in list at once, then starts GetPayTypeTask; its callback parses the
 * server reply with optPayTypeList and stores it through savePayType, so a refreshed list only
 * shows up on a later call. The stored copy uses the same envelope and keys as the server reply,
 * so optPayTypeList reads both, and it shares a last-modified value kept through PreferenceUtils.
 */
package com.garvotor.outsdk.pay.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garvotor.outsdk.pay.GarvoTorType;
import com.garvotor.outsdk.pay.task.GetPayTypeTask;
import com.garvotor.outsdk.task.BaseTaskTermination;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类是对交易类型的操作
 */

public class PayTypeUtils {

	private static final String TAG = "PayTypeUtils";
	
	/**
	 * 缓存支付方式
	 */
	public static void savePayType(Context ctx , List<GarvoTorType> payType){
		String jsonStr = toJsonString(payType);
		LogUtil.d(TAG, " --> savePayType(Context ctx, List<GarvoTorType> payType) --- >" + jsonStr);
		// toJsonString returns null for a null or empty list, so an empty parse result leaves the
		// earlier cache in place.
		if (!TextUtils.isEmpty(jsonStr)) {
			PreferenceUtils.putString(ctx,"com.garvotor.sdk.pay.types", jsonStr);
		}
	}
	
	/**
	 * Returns without waiting for the network: the caller gets the cache, or the built-in list
	 * when the cache is empty, and the list fetched here replaces the cache for the next call.
	 */
	public static List<GarvoTorType> getGarvoTorTypeList(final Context ctx,final Intent intent) {
		List<GarvoTorType> list = new ArrayList<GarvoTorType>();
		String jsonStr = PreferenceUtils.getString(ctx,"com.garvotor.sdk.pay.types");
		LogUtil.d(TAG, " --> getGarvoTorTypeList(Context ctx), jsonStr ==>" + jsonStr);

		if (TextUtils.isEmpty(jsonStr)) {
			list = PayTypeUtils.getLocalTypeList();
		} else {
			// A cached string that fails to parse or holds no records yields an empty list here,
			// not the built-in one.
			list = PayTypeUtils.optPayTypeList(ctx, jsonStr);
		}
		// 请求最新的支付方式并缓存
		new GetPayTypeTask(ctx, intent).execute(new BaseTaskTermination() {
			
			@Override
			public void callBack(String result, Context context) {

				LogUtil.d(TAG, " --> GetPayTypeTask.callBack(Context ctx), result -- >" + result);
				setNetworkResult(result);
				// When the server's last_modified equals the stored one, optPayTypeList returns an
				// empty list and savePayType then writes nothing, so the existing cache stays.
				List<GarvoTorType> list = PayTypeUtils.optPayTypeList(context,getNetworkContent());
				PayTypeUtils.savePayType(context, list);
				
			}
		});
		return list;
	}
	
	/**
	 * Writes the same keys optPayTypeList reads; options is left out when null or empty, and any
	 * JSONException drops the type by returning null.
	 */
	private static JSONObject toJsonObj( GarvoTorType type) {
		if (type == null) {
			return null;
		}
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("name", type.getPayTypeName());
			jsonObj.put("money_type", type.getMoneyType());
			jsonObj.put("rate", type.getRate());
			jsonObj.put("bank_code", type.getPayType());
			jsonObj.put("tpl", type.getTpl());
			jsonObj.put("min_money", type.getMinMoney());
			jsonObj.put("max_money", type.getMaxMoney());
			jsonObj.put("tip", type.getTip());
			jsonObj.put("action_text", type.getActionText());
			String[] options = type.getOptions();
			if (options != null && options.length > 0) {
				JSONArray optJsonArray = new JSONArray();
				for (int i = 0; i < options.length; i++) {
					optJsonArray.put(options[i]);
				}
				jsonObj.put("options", optJsonArray);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		 return jsonObj;
	}
	
	
	/**
	 * Wraps the records in the same envelope as a server reply, so optPayTypeList can read the
	 * cache and a reply alike; returns null for null or empty input.
	 */
	private static String toJsonString(List<GarvoTorType> payTypeList) {
		if (payTypeList == null || payTypeList.isEmpty()) {
			return null;
		}
		List<GarvoTorType> localList = PayTypeUtils.getLocalTypeList();
		JSONArray recordsJsonArray = new JSONArray();
		for (GarvoTorType type : payTypeList) {
			// Types that localList.contains does not match are dropped, so the cache keeps only
			// methods the built-in list knows; if none match, records is an empty array and the
			// saved string is still not empty.
			if (!localList.contains(type)) {
				continue;
			}
			JSONObject json = toJsonObj(type);
			if (json != null) {
				recordsJsonArray.put(json);
			}
		}
		// will add json key value "last_modified" and "error_code"
		JSONObject jsonObj = new JSONObject();
		try {
			// A stored last_modified of 0 makes optPayTypeList skip the unchanged check and leave
			// the saved timestamp alone when it reads the cache; getInt reads the string "0" as
			// error code 0.
			jsonObj.put("last_modified", "0");
			jsonObj.put("error_code", "0");
			jsonObj.put("records", recordsJsonArray);

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jsonObj.toString();
	}
	
	/**
	 * Returns an empty list, never null, for an empty string, a non-zero or missing error_code, an
	 * unchanged last_modified or no records.
	 */
	public static  ArrayList<GarvoTorType> optPayTypeList(Context context, String result) {
		LogUtil.d(TAG, " --> optPayTypeList(Context ctx), result -- >" + result);
		ArrayList<GarvoTorType> garvoTorTypeList = new ArrayList<GarvoTorType>();
		if (TextUtils.isEmpty(result)) {
			return garvoTorTypeList;
		}

		try {
			JSONObject json = new JSONObject(result);
			int error_code = json.getInt("error_code");
			if (error_code != 0) {
				return garvoTorTypeList;
			}
			
			// optLong gives 0 when the key is missing, which turns off both the unchanged check
			// and the timestamp save below.
			long last_modified = json.optLong("last_modified");

			// 如果服务端没有变化，则 应该使用preferences中的数据，不应该更新
			if (last_modified != 0
					&& last_modified == PreferenceUtils
							.getPayTypeLastModified(context)) {
				// Example: with 1700 stored, a reply carrying 1700 returns empty here, while a
				// reply carrying 1800 is parsed and then 1800 is stored.
				return garvoTorTypeList;
			}
			// 更新方式列表
			JSONArray  records= json.optJSONArray("records");
			if (records == null || records.length() <= 0) {
				return garvoTorTypeList;
			}
			int len = records.length();
			for (int i = 0; i < len; i++) {
				// Any missing required key throws JSONException, caught below, so the list holds
				// only the records parsed before the bad one and the timestamp is not saved.
				JSONObject object = records.getJSONObject(i);
				GarvoTorType qType = new GarvoTorType();
				qType.setPayType(object.getString("bank_code"));
				qType.setPayTypeName(object.getString("name"));
				qType.setMoneyType(object.getInt("money_type"));
				qType.setMinMoney(object.getInt("min_money"));
				qType.setMaxMoney(object.getInt("max_money"));
				qType.setTip(object.getString("tip"));
				qType.setActionText(object.getString("action_text"));
				qType.setTpl(object.getString("tpl"));
				// rate is read as text and parsed, so both "1" and a numeric 1.0 work, since
				// getString returns a number's text; text that is not a number throws
				// NumberFormatException out of this method, as only JSONException is caught.
				float rate = Float.valueOf(object.getString("rate"));
				qType.setRate(rate);

				String options = object.getJSONArray("options").toString();
				LogUtil.d(TAG, "type name： " + object.getString("name")+ ", options = " + options);

				if (options != null && !"null".equals(options)
						&& options.length() != 0) {
					// Example: three options give an array of three, all filled by the loop; the
					// blank first slot only survives when the array is empty.
					JSONArray optArray = object.getJSONArray("options");
					// An empty list keeps one blank option: the amount views read the first one.
					String[] tmpOptions = new String[Math.max(optArray.length(), 1)];
					tmpOptions[0] = "";
					for (int j = 0; j < optArray.length(); j++) {
						tmpOptions[j] = optArray.getString(j);
					}
					qType.setOptions(tmpOptions);
				}
				garvoTorTypeList.add(qType);

			}

			// 保存支付方式 最后更新时间
			if (last_modified != 0) {
				// Saved only after every record parsed, so after a failed parse the old timestamp
				// stays and the next reply is parsed again.
				PreferenceUtils.setPayTypeLastModified(context, last_modified);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return garvoTorTypeList;
		
	}

	/**
	 * Builds six fixed methods anew on each call; the list serves both as the fallback when
	 * nothing is cached and as the filter toJsonString applies before saving.
	 */
	private static List<GarvoTorType> getLocalTypeList() {
		LogUtil.d(TAG, " --> getLocalTypeList()");

		List<GarvoTorType> list = new ArrayList<GarvoTorType>();

		String[] zfb_options =  { "500", "1000", "2000", "5000", "10000", "20000", "50000", "100000" };
		GarvoTorType zfbPayType = new GarvoTorType("zfb", "支付宝",
				0, 100, 10000000,
				"确认无误后去支付宝付款", "去支付宝付款", 1f, "360bi",
				zfb_options);
		list.add(zfbPayType);

		String[] mobilecard_options = new String[]{"1000","2000","3000","5000","10000","30000", "50000"};
		GarvoTorType mobileCardPayType = new GarvoTorType("MOBILE_CARD", "充值卡",
				0,100, 50000,
				"支持移动充值卡、联通充值卡、电信充值卡",
				"立即付款", 1f, "CARD", mobilecard_options);
		list.add(mobileCardPayType);

	    String[] jcard_options = { "500", "1000","2000", "5000",
				"10000", "20000", "50000", "100000" };
		GarvoTorType jcardPayType = new GarvoTorType("JCARD", "骏网卡",
				0, 100, 300000000,
				"", "立即付款", 1f, "JCARD", jcard_options);
		list.add(jcardPayType);

	    String[] bi_options = { "500", "1000","2000", "5000",
				"10000", "20000", "50000", "100000" };
		GarvoTorType q360bi = new GarvoTorType("360bi", "360币",
				1, 100, 100000000, 
				"确认无误后去360支付中心付款", "用360币支付", 1f, "360bi", bi_options);
		list.add(q360bi);
		
	    String[] quickypay_options = { "500", "1000","3000", "5000",
				"10000", "20000", "50000", "100000" };
		GarvoTorType qucklyPay = new GarvoTorType("MOBILE_PAYPALM", "快捷支付",
				0, 100, 100000,
				"请您确认支付信息后，使用快捷支付方式付费", "使用快捷支付", 1f, "360bi", quickypay_options);
		list.add(qucklyPay);
		
	    String[] qihocard_options = { "500", "1000","3000", "5000",
				"10000", "20000", "50000"};
		GarvoTorType qiHooCard = new GarvoTorType("QIHUCARD", "360币卡",
				0, 100, 50000,
				"", "立即付款", 1f, "CARD", qihocard_options);
		list.add(qiHooCard);
		
		return list;
	}


}
