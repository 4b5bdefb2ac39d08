package com.garvotor.sdk.protocols;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * The container Activity of the host: each Activity callback has a ...Control twin, so that a
 * module installed on the container can take it over.
 */
public interface ActivityControlInterface {
    void onRestoreInstanceStateControl(Bundle savedInstanceState);
    void onPostCreateControl(Bundle savedInstanceState);
    void onCreateControl(Bundle savedInstanceState);
    void onStartControl();
    void onRestartControl();
    void onResumeControl();
    void onPostResumeControl();
    void onNewIntentControl(Intent intent);
    void onSaveInstanceStateControl(Bundle outState);
    void onPauseControl();
    void onUserLeaveHintControl();
    void onStopControl();
    void onLowMemoryControl();
    boolean onKeyLongPressControl(int keyCode, KeyEvent event);
    boolean onKeyUpControl(int keyCode, KeyEvent event);
    boolean onKeyMultipleControl(int keyCode, int repeatCount, KeyEvent event);
    boolean onTouchEventControl(MotionEvent event);
    boolean onTrackballEventControl(MotionEvent event);
    void onUserInteractionControl();
    void onWindowFocusChangedControl(boolean hasFocus);
    void onPrepareDialogControl(int id, Dialog dialog);
    void onDestroyControl();
    boolean onKeyDownControl(int keyCode, KeyEvent event);
    void onContentChangedControl();
    void onDetachedFromWindowControl();
    View onCreatePanelViewControl(int featureId);
    boolean onCreatePanelMenuControl(int featureId, Menu menu);
    boolean onCreateOptionsMenuControl(Menu menu);
    void onCreateContextMenuControl(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);
    boolean onContextItemSelectedControl(MenuItem item);
    void onContextMenuClosedControl(Menu menu);
    Dialog onCreateDialogControl(int id);
    void onConfigurationChangedControl(Configuration newConfig);
    void onBackPressedControl();
    void onAttachedToWindowControl();
    void onApplyThemeResourceControl(Resources.Theme theme, int resid, boolean first);
    void onTitleChangedControl(CharSequence title, int color);
    void onChildTitleChangedControl(Activity childActivity, CharSequence title);
    View onCreateViewControl(String name, Context context, AttributeSet attrs);
    boolean onCreateThumbnailControl(Bitmap outBitmap, Canvas canvas);
    CharSequence onCreateDescriptionControl();
    Object onRetainNonConfigurationInstanceControl();
    void onWindowAttributesChangedControl(WindowManager.LayoutParams params);
    boolean onPreparePanelControl(int featureId, View view, Menu menu);
    boolean onMenuOpenedControl(int featureId, Menu menu);
    boolean onMenuItemSelectedControl(int featureId, MenuItem item);
    void onPanelClosedControl(int featureId, Menu menu);
    boolean onPrepareOptionsMenuControl(Menu menu);
    boolean onOptionsItemSelectedControl(MenuItem item);
    void onOptionsMenuClosedControl(Menu menu);
    boolean onSearchRequestedControl();
    void onActivityResultControl(int requestCode, int resultCode, Intent data);
    void overridePendingTransitionControl(int enterAnim, int exitAnim);
    boolean dispatchKeyEventControl(KeyEvent event);
    boolean dispatchTouchEventControl(MotionEvent ev);
    int getRequestedOrientationControl();
    boolean hasWindowFocusControl();
}
