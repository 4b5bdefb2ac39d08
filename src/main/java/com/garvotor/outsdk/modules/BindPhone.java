/*
 * Starts phone binding for the signed-in user. It checks the current account's qid and then its
 * cookie, and only when both are present does it reflectively install a BindPhoneControl built
 * from the activity and the raw intent. If either value is empty, it shows a long centered toast,
 * fires the host callback with null and finishes the activity instead.
 */
package com.garvotor.outsdk.modules;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.garvotor.outsdk.account.CurrentUser;
import com.garvotor.outsdk.bindphone.BindPhoneControl;
import com.garvotor.outsdk.utils.ToastUtil;
import com.garvotor.sdk.protocols.ActivityControlInterface;
import com.garvotor.sdk.protocols.ActivityInitInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BindPhone implements ModuleLayer.ExecutorByUI {
    private final static String TAG = "BindPhone";

    @Override
    public void run(ActivityControlInterface activityIntf, int protocolVer, Intent intent) {
        String qid = CurrentUser.getQid();
        // TextUtils.isEmpty treats both null and "" as empty, so either one ends the flow here.
        if (TextUtils.isEmpty(qid)) {
            // The activity must also implement ActivityInitInterface; it receives a null callback
            // and is then finished.
            Activity activity = ((Activity) activityIntf);
            ToastUtil.show(activity, "qid为空", Toast.LENGTH_LONG, Gravity.CENTER);
            ((ActivityInitInterface) activityIntf).execCallback(null);
            activity.finish();
            return;
        }
        // Checked only after qid passes, so a user missing both values sees just the qid toast.
        String qt = CurrentUser.getCookie();
        if (TextUtils.isEmpty(qt)) {
            Activity activity = ((Activity) activityIntf);
            ToastUtil.show(activity, "qt为空", Toast.LENGTH_LONG, Gravity.CENTER);
            ((ActivityInitInterface) activityIntf).execCallback(null);
            activity.finish();
            return;
        }

        try {
            // Reflection errors are only printed; the activity is not finished in that case and
            // runs with no control.
            Method method = activityIntf.getClass().getDeclaredMethod("setActivityControl", ActivityControlInterface.class);
            method.invoke(activityIntf, new BindPhoneControl(activityIntf, intent));
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
