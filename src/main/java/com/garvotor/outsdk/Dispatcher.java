/*
 * Routes requests from the host SDK to module objects chosen by function code. startOutSDK serves
 * screen flows that run inside a host Activity, and execute serves background work that reports
 * through a callback. Before a screen flow starts, static state shared by all Dispatcher instances
 * holds the last function code, its Activity (weakly) and its orientation. A second launch of a
 * flow already on screen is finished at once, and the state is updated only when the launch goes
 * ahead. Unknown codes are logged and ignored, and so is a code with no executor.
 */
package com.garvotor.outsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.garvotor.outsdk.modules.BBS;
import com.garvotor.outsdk.modules.BindPhone;
import com.garvotor.outsdk.modules.Confirm;
import com.garvotor.outsdk.modules.CustomerService;
import com.garvotor.outsdk.modules.FeedBack;
import com.garvotor.outsdk.modules.Login;
import com.garvotor.outsdk.modules.ModuleLayer;
import com.garvotor.outsdk.modules.Pay;
import com.garvotor.outsdk.modules.PayVertical;
import com.garvotor.outsdk.modules.PayWeb;
import com.garvotor.outsdk.modules.PostTopic;
import com.garvotor.outsdk.modules.PromptDlg;
import com.garvotor.outsdk.modules.QuickPlay;
import com.garvotor.outsdk.modules.Quit;
import com.garvotor.outsdk.modules.RealNameRegister;
import com.garvotor.outsdk.modules.Register;
import com.garvotor.outsdk.modules.Settings;
import com.garvotor.outsdk.modules.TryAccountRegister;
import com.garvotor.outsdk.task.AntiAddictionQueryTask;
import com.garvotor.outsdk.task.GetOutSDKInfoTask;
import com.garvotor.outsdk.task.SelfCheckTask;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.sdk.protocols.ActivityControlInterface;
import com.garvotor.sdk.protocols.IDispatcherCallback;
import com.garvotor.sdk.protocols.OutDispatcherInterface;
import com.garvotor.sdk.protocols.ProtocolConfigs;

import java.lang.ref.WeakReference;

public class Dispatcher implements OutDispatcherInterface {
    private static final String TAG = "Dispatcher";

    /**
     * Held weakly so the dispatcher does not keep a finished Activity alive; once it is collected,
     * get() returns null and the check below treats that as no running flow.
     */
    private static WeakReference<Activity> sCurrentActivity = new WeakReference<Activity>(null); 
    private static int sCurrentFuncCode = 0;
    /**
     * Starts as landscape before any launch, which only matters when sCurrentFuncCode also
     * matches, and with the initial 0 that requires a function code of 0.
     */
    private static int sCurrentOrientation = Configuration.ORIENTATION_LANDSCAPE;
    
    /**
     * @see OutDispatcherInterface.startOutSDK()
     */
    @Override
    public void startOutSDK(ActivityControlInterface container, int protocolVer, int functionCode,
            Intent intent) {
        LogUtil.d(TAG, "startOutSDK() called, functionCode is " + functionCode);
        // The container is cast to Activity here and below, so startOutSDK needs an
        // Activity-backed control or it throws ClassCastException.
        LogUtil.toast((Activity)container, OutRes.getString(OutRes.string.debug_mode_pro));
        // the same function already showing in the same orientation: drop the new activity
        synchronized (sCurrentActivity) {
        	// Example: login is running in landscape and login is requested again in landscape;
        	// the code, live activity and orientation all match, so the new activity finishes.
        	// Requested in portrait instead, it goes ahead and portrait is recorded.
        	Activity curActivity = sCurrentActivity.get();
        	int orientation = ((Activity)container).getResources().getConfiguration().orientation;
        	if (sCurrentFuncCode == functionCode &&
        	    curActivity != null && !curActivity.isFinishing() &&
        	    sCurrentOrientation == orientation) {
        		((Activity)container).finish();
        		return;
        	}
        	// Recording happens before an executor is chosen, so even codes that end up with no
        	// executor become the current function.
        	sCurrentFuncCode = functionCode;
        	sCurrentActivity = new WeakReference<Activity>((Activity)container);
        	sCurrentOrientation = orientation;
		}
        ModuleLayer.ExecutorByUI executor = null;
        // The orientation extra defaults to true (landscape) when absent, but the extras bundle
        // itself must exist because it is read without a null check.
        boolean isLandscape = intent.getExtras().getBoolean("screen_orientation", true);
        switch (functionCode) {
            // Login, account switching and quick-play login all use the same Login module, so it
            // has to tell the three apart from the intent itself.
            case ProtocolConfigs.FUNC_CODE_LOGIN:
            case ProtocolConfigs.FUNC_CODE_SWITCH_ACCOUNT:
            case ProtocolConfigs.FUNC_CODE_QUICK_PLAY_LOGIN:
                executor = new Login();
                break;
            case ProtocolConfigs.FUNC_CODE_PAY:
            	// Only payment picks its module by orientation: Pay when landscape, PayVertical
            	// otherwise.
            	if (isLandscape)
            		executor = new Pay();
            	else
            		executor = new PayVertical();
                break;
            case ProtocolConfigs.FUNC_CODE_QIB_PAY:
                executor = new PayWeb();
                break;
            // SDK update deliberately leaves the executor null, so nothing runs after the
            // duplicate bookkeeping.
            case ProtocolConfigs.FUNC_CODE_SDK_UPDATE:
                break;
            case ProtocolConfigs.FUNC_CODE_REGISTER:
                executor = new Register();
                break;
            case ProtocolConfigs.FUNC_CODE_FEEDBACK:
                executor = new FeedBack();
                break;
            case ProtocolConfigs.FUNC_CODE_BBS:
                executor = new BBS();
                break;
            case ProtocolConfigs.FUNC_CODE_QUIT:
                executor = new Quit();
                break;
            case ProtocolConfigs.FUNC_CODE_REAL_NAME_REGISTER:
                executor = new RealNameRegister();
                break;
            case ProtocolConfigs.FUNC_CODE_QUICK_PLAY:
            	// Quick play and try play share QuickPlay and differ only in the integer passed to
            	// its constructor.
            	executor = new QuickPlay(0);
            	break;
            case ProtocolConfigs.FUNC_CODE_TRY_PLAY:
        	    executor = new QuickPlay(1);
        	    break;
            case ProtocolConfigs.FUNC_CODE_TRY_ACCOUNT_REGISTER:
            	executor = new TryAccountRegister();
            	break;
            case ProtocolConfigs.FUNC_CODE_BIND_PHONE_NUM:
            case ProtocolConfigs.FUNC_CODE_MODIFY_BIND_PHONE_NUM:
            	executor = new BindPhone();
            	break;
            case ProtocolConfigs.FUNC_CODE_BBS_POSTS:
            	executor = new PostTopic();
            	break;
            case ProtocolConfigs.FUNC_CODE_CUSTOMER_SERVICE:
                executor = new CustomerService();
                break;
            case ProtocolConfigs.FUNC_CODE_CONFIRM_DIALOG:
                executor = new Confirm();
                break;
            case 37:
                executor = new PromptDlg();
                break;
            default:
                LogUtil.w(TAG, "Unrecognized function code: " + functionCode);
                break;
        }
        // The executor gets the original container, so the module drives the Activity the host
        // opened.
        if (executor != null) {
        	executor.run(container, protocolVer, intent);
        }
    }

    /**
     * Unlike startOutSDK, this path takes a plain Context and keeps no shared state, so repeated
     * calls are never filtered out.
     */
    @Override
    public void execute(Context context, int protocolVer, int functionCode, Intent intent,
            IDispatcherCallback callback) {
        LogUtil.d(TAG, "execute() called, functionCode is " + functionCode);
        LogUtil.toast(context, OutRes.getString(OutRes.string.debug_mode_pro));
        ModuleLayer.ExecutorNoUI executor = null;
        switch (functionCode) {
            case ProtocolConfigs.FUNC_CODE_SETTINGS:
                executor = new Settings();
                break;
            case ProtocolConfigs.FUNC_CODE_SELF_CHECK:
                executor = new SelfCheckTask();
                break;
            case ProtocolConfigs.FUNC_CODE_ANTI_ADDICTION_QUERY:
                // This task is the only one built with the context; it also receives it again in
                // run().
                executor = new AntiAddictionQueryTask(context);
                break;
            case ProtocolConfigs.FUNC_CODE_OUT_SDK_INFO:
                executor = new GetOutSDKInfoTask();
                break;
            default:
                LogUtil.w(TAG, "Unrecognized execute function code: " + functionCode);
                break;
        }
        // For an unrecognized code the callback is never called, so the caller gets no result at
        // all.
        if (executor != null) {
            executor.run(context, protocolVer, intent, callback);
        }
    }
}
