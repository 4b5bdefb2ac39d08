/*
 * Runs a customer-service screen and routes picked images back into it. run keeps the intent and
 * activity in fields, sets orientation and a white background, then reflectively installs a
 * CSeriviceControl. On create the control calls initUI, which builds a CServiceMainLayout and sets
 * it full-screen as the activity's content; back presses go to that layout first. When an activity
 * result arrives, the control resolves the returned image URI to a file path and hands it to the
 * layout method chosen by the request code.
 */
package com.garvotor.outsdk.modules;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.FrameLayout;

import com.garvotor.outsdk.BaseActivityControl;
import com.garvotor.outsdk.cservice.CServiceConfig;
import com.garvotor.outsdk.cservice.CServiceMainLayout;
import com.garvotor.outsdk.utils.DrawableUtil;
import com.garvotor.sdk.protocols.ActivityControlInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CustomerService implements ModuleLayer.ExecutorByUI {

    private Intent mIntent;
    private Activity mContainerAct;
    private CServiceMainLayout mCServiceMainLayout;

    @Override
    public void run(ActivityControlInterface activityIntf, int protocolVer,
            Intent intent) {
        mIntent = intent;
        mContainerAct = (Activity) activityIntf;
        // A missing "screen_orientation" extra counts as true; the intent must carry an extras
        // bundle.
        boolean isl = mIntent.getExtras().getBoolean("screen_orientation", true);
        DrawableUtil.setOrientation(isl, mContainerAct);
        mContainerAct.getWindow().getDecorView()
                .setBackgroundColor(Color.WHITE);
        try {
            // Only a method declared on the activity's own class is found; reflection failures are
            // printed and leave no control installed.
            Method method = mContainerAct.getClass().getDeclaredMethod(
                    "setActivityControl", ActivityControlInterface.class);
            method.invoke(mContainerAct, new CSeriviceControl(activityIntf));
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

    private class CSeriviceControl extends BaseActivityControl {
        public CSeriviceControl(ActivityControlInterface activityIntf) {
            super(activityIntf);
        }

        @Override
        public void onCreateControl(Bundle savedInstanceState) {
            super.onCreateControl(savedInstanceState);
            initUI();
        }

        @Override
        public void onBackPressedControl() {
            // The layout gets the first chance at back; default handling runs only when
            // handleBackPressed returns false.
            if (!mCServiceMainLayout.handleBackPressed()) {
                super.onBackPressedControl();
            }
        }

        @Override
        public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
            super.onActivityResultControl(requestCode, resultCode, data);

            // Results that are not RESULT_OK, or that carry no data, are ignored without touching
            // the layout.
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                // Asks the content resolver for the MediaStore DATA column of the chosen URI to
                // get a file-system path; a null cursor ends handling.
                Cursor cursor = mContainerAct.getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                if (cursor == null) {
                    return;
                }
                String picturePath;
                // Returns inside the try still pass through finally, so the cursor is closed
                // whether the row is missing, the column index is -1 or the path was read.
                try {
                    if (!cursor.moveToFirst()) {
                        return;
                    }
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (columnIndex < 0) {
                        return;
                    }
                    picturePath = cursor.getString(columnIndex);
                } finally {
                    cursor.close();
                }
                // 8193: complaint attachment, 8194: feedback attachment
                if (requestCode == CServiceConfig.REQUEST_CODE_FOR_SELECT_IMG) {
                    // A request code matching neither constant still reads the path but passes it
                    // nowhere.
                    mCServiceMainLayout.onSeletedAttachment(picturePath);
                } else if (requestCode == CServiceConfig.REQUEST_CODE_FEEDBACK_FOR_SELECT_IMG) {
                    mCServiceMainLayout.onFeedbackAttachmentSelected(picturePath);
                }
            }
        }
    }

    private void initUI() {
        // initUI runs from onCreateControl, so mCServiceMainLayout stays null until then, and the
        // back and result hooks rely on that order.
        mCServiceMainLayout = new CServiceMainLayout(mContainerAct, mIntent);
        setContentView();
    }

    private void setContentView() {
        mContainerAct.setContentView(mCServiceMainLayout,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
    }

}
