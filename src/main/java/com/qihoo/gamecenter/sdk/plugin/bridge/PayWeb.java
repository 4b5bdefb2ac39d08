/*
 * Sets up a host activity for the web payment screen. run records the activity and intent, applies
 * the orientation flag from the intent, and requests a window with no title bar and with the
 * progress feature. It then installs a PayWebControl on the activity through reflection. That
 * control builds the WebPayView in its create step and passes lifecycle calls to it, reading and
 * writing the fields kept here.
 */
package com.qihoo.gamecenter.sdk.plugin.bridge;

import android.app.Activity;
import android.content.Intent;
import android.view.Window;

import com.qihoo.gamecenter.sdk.plugin.ActivityExecutor;
import com.qihoo.gamecenter.sdk.plugin.Logger;
import com.qihoo.gamecenter.sdk.protocols.ActivityControlInterface;
import com.garvotor.outsdk.pay.web.WebPayView;
import com.garvotor.outsdk.utils.DrawableUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PayWeb implements ActivityExecutor {

    private static final String TAG = "PayWeb";

    Activity mContainer;
    Intent mIntent;
    WebPayView mWebPayView;

    @Override
    public void run(ActivityControlInterface activityInterface, int nextVersion,
            Intent intent) {
        Logger.log(TAG, "Enter run: protocolVer=" + nextVersion);
        mContainer = (Activity) activityInterface;
        mIntent = intent;
        // If the extras lack the key, the flag defaults to true.
        boolean screenOrientation = mIntent.getExtras().getBoolean("screen_orientation", true);
        DrawableUtil.setOrientation(screenOrientation, mContainer);
        // Window features have to be requested before content is set, and
        // PayWebControl.onCreateControl sets the content later.
        mContainer.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContainer.getWindow().requestFeature(Window.FEATURE_PROGRESS);

        // The container activity exposes setActivityControl only by reflection
        try {
            // getDeclaredMethod finds only a method declared on the runtime class itself, not an
            // inherited one. Each reflective failure is printed, and run then returns with no
            // control installed.
            Method method = mContainer.getClass().getDeclaredMethod(
                    "setActivityControl", new Class[] {
                            ActivityControlInterface.class });
            method.invoke(mContainer, new PayWebControl(PayWeb.this,
                    activityInterface));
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
