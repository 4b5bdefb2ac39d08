package com.garvotor.outsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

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

import java.lang.ref.WeakReference;

/**
 * Routes function codes to modules. startOutSDK serves codes that show UI and needs an Activity;
 * execute serves codes that run without UI.
 */
public class Dispatcher implements OutDispatcherInterface {
    private static final String TAG = "Dispatcher";

    /**
     * Held weakly so that tracking the last launched activity does not keep it from being
     * collected. This state is static, so it is shared by every Dispatcher.
     */
    private static WeakReference<Activity> sCurrentActivity = new WeakReference<Activity>(null); 
    private static int sCurrentFuncCode = 0;
    /**
     * 2 matches Configuration.ORIENTATION_LANDSCAPE.
     */
    private static int sCurrentOrientation = 2;
    
    /**
     * @see OutDispatcherInterface.startOutSDK()
     */
    @Override
    public void startOutSDK(ActivityControlInterface container, int protocolVer, int functionCode,
            Intent intent) {
        LogUtil.d(TAG, "startOutSDK() called, functionCode is " + functionCode);
        // container must be an Activity; every cast to Activity in this method fails otherwise.
        LogUtil.toast((Activity)container, OutRes.getString(OutRes.string.debug_mode_pro));
        // the same function already showing in the same orientation: drop the new activity
        synchronized (sCurrentActivity) {
        	Activity curActivity = sCurrentActivity.get();
        	int orientation = ((Activity)container).getResources().getConfiguration().orientation;
        	if (sCurrentFuncCode == functionCode &&
        	    curActivity != null && !curActivity.isFinishing() &&
        	    sCurrentOrientation == orientation) {
        		((Activity)container).finish();
        		return;
        	}
        	// Only a launch that passes the check is recorded. A new function code or a rotated
        	// screen replaces the previous record.
        	sCurrentFuncCode = functionCode;
        	sCurrentActivity = new WeakReference<Activity>((Activity)container);
        	sCurrentOrientation = orientation;
		}
        ModuleLayer.ExecutorByUI executor = null;
        // getExtras() must not be null. A missing "screen_orientation" extra counts as landscape.
        boolean isLandscape = intent.getExtras().getBoolean("screen_orientation", true);
        switch (functionCode) {
            case 1:
            case 14:
            case 16:
                executor = new Login();
                break;
            case 2:
            	if (isLandscape)
            		executor = new Pay();
            	else
            		executor = new PayVertical();
                break;
            case 3:
                executor = new PayWeb();
                break;
            // Code 5 and unknown codes run nothing, yet they are still recorded above and the
            // container is not finished.
            case 5:
                break;
            case 6:
                executor = new Register();
                break;
            case 7:
                executor = new FeedBack();
                break;
            case 8:
                executor = new BBS();
                break;
            case 9:
                executor = new Quit();
                break;
            case 10:
                executor = new RealNameRegister();
                break;
            case 15:
            	executor = new QuickPlay(0);
            	break;
            case 17:
        	    executor = new QuickPlay(1);
        	    break;
            case 18:
            	executor = new TryAccountRegister();
            	break;
            case 21:
            case 22:
            	executor = new BindPhone();
            	break;
            case 23:
            	executor = new PostTopic();
            	break;
            case 24:
                executor = new CustomerService();
                break;
            case 25:
                executor = new Confirm();
                break;
            case 37:
                executor = new PromptDlg();
                break;
            default:
                LogUtil.w(TAG, "Unrecognized function code: " + functionCode);
                break;
        }
        if (executor != null) {
        	executor.run(container, protocolVer, intent);
        }
    }

    /**
     * Has no duplicate-launch check and uses no shared state.
     */
    @Override
    public void execute(Context context, int protocolVer, int functionCode, Intent intent,
            IDispatcherCallback callback) {
        LogUtil.d(TAG, "execute() called, functionCode is " + functionCode);
        LogUtil.toast(context, OutRes.getString(OutRes.string.debug_mode_pro));
        ModuleLayer.ExecutorNoUI executor = null;
        switch (functionCode) {
            case 20:
                executor = new Settings();
                break;
            case 12:
                executor = new SelfCheckTask();
                break;
            case 11:
                executor = new AntiAddictionQueryTask(context);
                break;
            case 13:
                executor = new GetOutSDKInfoTask();
                break;
            default:
                LogUtil.w(TAG, "Unrecognized execute function code: " + functionCode);
                break;
        }
        // For an unknown code no executor runs, so the callback is never invoked.
        if (executor != null) {
            executor.run(context, protocolVer, intent, callback);
        }
    }
}
