/*
 * Shows the explanation text for a payment type and refreshes it from the network. showExplain
 * first reads the stored text through getExplainBySharedPreferences and hands it to the caller's
 * payExplain callback. It then runs GetPayExplainTask, whose callback saves any non-empty "guide"
 * field for a later call. When nothing is stored for a type, the built-in texts from
 * getLocalExplain fill the gap and are written to preferences on a background thread. Every read
 * and write uses the key from getPreferenceKey.
 */
package com.garvotor.outsdk.pay.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garvotor.outsdk.pay.GarvoTorType;
import com.garvotor.outsdk.pay.interfaces.PayTplOperationChanges;
import com.garvotor.outsdk.pay.task.GetPayExplainTask;
import com.garvotor.outsdk.task.BaseTaskTermination;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.outsdk.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayExplainUtils {

    private static final String TAG = "PayExplainDbUtils";

    /**
     * Reads, writes and the built-in map all use this key, so the fixed prefix must stay the same
     * everywhere; the pay type code is appended as plain string concatenation.
     */
    private static String getPreferenceKey(String bankCode) {
        return "com.garvotor.sdk.pay.explain." + bankCode;
    }

    /**
     * 先显示本地缓存的说明，再从网络获取最新说明并保存
     */
    public static void showExplain(final Context context,
                                   final Intent intent,
                                   final GarvoTorType payType,
                                   PayTplOperationChanges operationChanges) {
        // This value may be null or empty when neither preferences nor the built-in map has text
        // for this pay type.
        String explain = getExplainBySharedPreferences(context, payType);
        LogUtil.d(TAG, "getPayExplain explain=" + explain);
        // The cached text is shown at once, before any network work starts.
        operationChanges.payExplain(true, payType.getPayTypeName(), explain);

        // The network result is only saved here and is never passed to operationChanges, so fresh
        // text first appears the next time showExplain runs.
        new GetPayExplainTask(context, intent, payType.getPayType()).execute(new BaseTaskTermination() {
            @Override
            public void callBack(String netResult, Context context) {
                // The raw result is stored on the termination object before its content JSON is
                // read on the next line.
                setNetworkResult(netResult);
                JSONObject guideJson = getNetworkContentJson();
                if (guideJson != null) {
                    // optString returns an empty string when "guide" is missing, and the emptiness
                    // check then skips saving, so a blank answer never overwrites a good cached
                    // value.
                    String guide = guideJson.optString("guide");
                    if (!TextUtils.isEmpty(guide)) {
                        // A new type is built because only the explanation changes; the code and
                        // name are copied so the save uses the same preference key.
                        GarvoTorType tmpPaytype = new GarvoTorType(payType.getPayType(), payType.getPayTypeName(), guide + "");
                        PayExplainUtils.saveExplainBySharedPreferences(context, tmpPaytype);
                    }
                }
            }
        }, new String[0]);
    }

    /**
     * 以KEY-VALUE 形式保存指定支付类型的 说明
     */
    public static void saveExplainBySharedPreferences(Context context,GarvoTorType payType){
        String key = getPreferenceKey(payType.getPayType());
        String explain = payType.getExplain();
        // Nothing is written when the text is empty, so a stored value is never cleared through
        // this method.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(explain)){
            // Carriage returns are removed before storing, so "a\r\nb" is saved as "a\nb".
            explain = explain.replaceAll("\\r+","");
            PreferenceUtils.putString(context,key,explain);
        }
    }

    public static String getExplainBySharedPreferences(Context context,GarvoTorType payType) {
        String key = getPreferenceKey(payType.getPayType());
        String explain = PreferenceUtils.getString(context,key);
        // This fallback runs on every call that finds nothing stored, which includes types with no
        // built-in entry.
        if (TextUtils.isEmpty(explain)) {
            Map<String, GarvoTorType> typeMap = getLocalExplain();
            // The lookup uses the same prefixed key that getLocalExplain used to build the map.
            GarvoTorType localType = typeMap.get(key);
            if (localType != null) {
                explain = localType.getExplain();
            }
            // The seeding runs on its own thread and the method does not wait for it, so the
            // return value comes from the in-memory map rather than from preferences.
            saveExplainBySharedPreferences(context, typeMap);
        }
        return explain;
    }


    /**
     * This overload takes a map, which sets it apart from the public single-type save.
     */
    private static void saveExplainBySharedPreferences(final Context context, final Map<String, GarvoTorType> typeMap){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each entry goes through the public save, so the empty-text check and the
                    // carriage-return stripping also apply to the built-in texts.
                    for (GarvoTorType payType : typeMap.values()) {
                        PayExplainUtils.saveExplainBySharedPreferences(context, payType);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * A new map is built on each call. Entries are keyed by preference key, so two types with the
     * same code would leave only the later one.
     */
    private static Map<String,GarvoTorType> getLocalExplain(){
        Map<String,GarvoTorType> typeMap = new HashMap<String, GarvoTorType>();
        GarvoTorType payType = null;

        payType = new GarvoTorType("zfb","支付宝","如检测您本地未安装支付宝，则自动为您安装");
        typeMap.put(getPreferenceKey(payType.getPayType()), payType);


        payType = new GarvoTorType("360bi","360币",
                "•1元人民币兑换1个币；\n" +
                        "•若360币余额不足，请到https://pay.360.cn/ 为您的账户进行充值");
        typeMap.put(getPreferenceKey(payType.getPayType()), payType);

        payType =  new GarvoTorType("SZX_CARD","移动充值卡",
                "•充值卡账户和密码如有不符可能会导致交易失败，可能造成充值卡失效，并可能无法找回！\n" +
                        "•支持全国卡 \n" +
                        "•支持如下地方卡：\n" +
                        "广州地方卡（卡号17位，卡密18位）\n" +
                        "江苏地方卡（卡号16位，卡密17位）\n" +
                        "浙江地方卡（卡号10位，卡密8位）\n" +
                        "辽宁地方卡（卡号16位，卡密21位） \n" +
                        "福建地方卡（卡号16位，卡密17位）\n" +
                        "除此之外，其他地方卡均不支持 \n" +
                        "•不支持其他运营商发行的增值业务卡，例如彩铃卡等");
        typeMap.put(getPreferenceKey(payType.getPayType()), payType);


        payType = new GarvoTorType("LT_CARD","联通一卡付",
                "•充值卡账户和密码如有不符可能会导致交易失败，可能造成充值卡失效，并可能无法找回！\n" +
                        "•支持全国卡（卡号15位，卡密19位）\n" +
                        "•不支持其他运营商发行的增值业务卡，例如彩铃卡等");
        typeMap.put(getPreferenceKey(payType.getPayType()), payType);

        payType = new GarvoTorType("DX_CARD","电信充值卡",
                "•充值卡账户和密码如有不符可能会导致交易失败，可能造成充值卡失效，并可能无法找回！\n" +
                        "•仅支持全国通用的中国电信充值付费卡（卡号19位，卡密18位）\n" +
                        "•不支持地方卡 •不支持其他运营商发行的增值业务卡，例如彩铃卡等");
        typeMap.put(getPreferenceKey(payType.getPayType()), payType);

        payType = new GarvoTorType("JCARD","骏网卡",
                "•充值卡账户和密码如有不符可能会导致交易失败，可能造成充值卡失效，并可能无法找回！");
        typeMap.put(getPreferenceKey(payType.getPayType()), payType);

        payType = new GarvoTorType("QIHUCARD","360币卡",
                "•充值卡账户和密码如有不符可能会导致交易失败，可能造成充值卡失效，并可能无法找回！\n" +
                        "•请确保您的360币卡面值足以支付订单总额，否则将付款失败。\n" +
                        "•使用360币卡付款后产生的余额会直接存入您的360币账户。");
        typeMap.put(getPreferenceKey(payType.getPayType()), payType);

        payType = new GarvoTorType("MOBILE_CARD","手机充值卡",
                "1.移动充值卡说明\n" +
                        "•充值卡账户和密码如有不符可能会导致交易失败，可能造成充值卡失效，并可能无法找回！ \n" +
                        "•支持全国卡 \n" +
                        "•支持如下地方卡：\n" +
                        "广州地方卡（卡号17位，卡密18位）\n" +
                        "江苏地方卡（卡号16位，卡密17位）\n" +
                        "浙江地方卡（卡号10位，卡密8位）\n" +
                        "辽宁地方卡（卡号16位，卡密21位）\n" +
                        "福建地方卡（卡号16位，卡密17位）\n" +
                        "除此之外，其他地方卡均不支持\n" +
                        "•不支持其他运营商发行的增值业务卡，例如彩铃卡等\n\n" +
                        "2.联通充值卡说明 \n" +
                        "•充值卡账户和密码如有不符可能会导致交易失败，可能造成充值卡失效，并可能无法找回！\n" +
                        "•支持全国卡（卡号15位，卡密19位）\n" +
                        "•不支持其他运营商发行的增值业务卡，例如彩铃卡等\n\n" +
                        "3.电信充值卡说明 \n" +
                        "•充值卡账户和密码如有不符可能会导致交易失败，可能造成充值卡失效，并可能无法找回！\n" +
                        "•仅支持全国通用的中国电信充值付费卡（卡号19位，卡密18位）\n" +
                        "•不支持地方卡\n" +
                        "•不支持其他运营商发行的增值业务卡，例如彩铃卡等\n");
        typeMap.put(getPreferenceKey(payType.getPayType()), payType);


        payType =  new GarvoTorType("MOBILE_PAYPALM","快捷支付",
                "•第一次使用快捷支付需要输入您的：银行卡号、身份证号、姓名、手机号码，仅需设置一次，下次可直接支付。\n" +
                "•当订单金额大于1000元时，建议您使用其它支付方式。\n" +
                "•暂不支持信用卡快捷支付。");
        typeMap.put(getPreferenceKey(payType.getPayType()), payType);

        return typeMap;
    }



}
