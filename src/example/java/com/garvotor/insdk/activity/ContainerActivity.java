package com.garvotor.insdk.activity;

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

import com.garvotor.insdk.Host;
import com.garvotor.sdk.protocols.ActivityControlInterface;
import com.garvotor.sdk.protocols.ActivityInitInterface;
import com.garvotor.sdk.protocols.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.protocols.ActivityCallbackManager;

/**
 * The example host's container: the plug-in runs its screens on this Activity. Dispatcher, loaded by
 * name as a host does, installs a module's control through setActivityControl; every Activity
 * callback goes to that control, and this class's own ...Control methods do the platform's default.
 */
public class ContainerActivity extends Activity implements ActivityControlInterface, ActivityInitInterface {

    private ActivityControlInterface mControl = this;

    /** Modules find this method by reflection on this class. */
    public void setActivityControl(ActivityControlInterface control) {
        mControl = control;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Host.start(this, getIntent());
        mControl.onCreateControl(savedInstanceState);
    }

    @Override
    public void onCreateControl(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** What the game would receive; a screen the plug-in started itself answers the plug-in's callback_id. */
    @Override
    public void execCallback(String data) {
        IDispatcherCallback plugin = ActivityCallbackManager.removeCallback(getIntent().getIntExtra("callback_id", 0));
        if (plugin != null) {
            plugin.onFinished(data);
        } else {
            Host.callback(data);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mControl.onRestoreInstanceStateControl(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceStateControl(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        mControl.onPostCreateControl(savedInstanceState);
    }

    @Override
    public void onPostCreateControl(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        mControl.onStartControl();
    }

    @Override
    public void onStartControl() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        mControl.onRestartControl();
    }

    @Override
    public void onRestartControl() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        mControl.onResumeControl();
    }

    @Override
    public void onResumeControl() {
        super.onResume();
    }

    @Override
    protected void onPostResume() {
        mControl.onPostResumeControl();
    }

    @Override
    public void onPostResumeControl() {
        super.onPostResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        mControl.onNewIntentControl(intent);
    }

    @Override
    public void onNewIntentControl(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        mControl.onSaveInstanceStateControl(outState);
    }

    @Override
    public void onSaveInstanceStateControl(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        mControl.onPauseControl();
    }

    @Override
    public void onPauseControl() {
        super.onPause();
    }

    @Override
    protected void onUserLeaveHint() {
        mControl.onUserLeaveHintControl();
    }

    @Override
    public void onUserLeaveHintControl() {
        super.onUserLeaveHint();
    }

    @Override
    protected void onStop() {
        mControl.onStopControl();
    }

    @Override
    public void onStopControl() {
        super.onStop();
    }

    @Override
    public void onLowMemory() {
        mControl.onLowMemoryControl();
    }

    @Override
    public void onLowMemoryControl() {
        super.onLowMemory();
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return mControl.onKeyLongPressControl(keyCode, event);
    }

    @Override
    public boolean onKeyLongPressControl(int keyCode, KeyEvent event) {
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mControl.onKeyUpControl(keyCode, event);
    }

    @Override
    public boolean onKeyUpControl(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return mControl.onKeyMultipleControl(keyCode, repeatCount, event);
    }

    @Override
    public boolean onKeyMultipleControl(int keyCode, int repeatCount, KeyEvent event) {
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mControl.onTouchEventControl(event);
    }

    @Override
    public boolean onTouchEventControl(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        return mControl.onTrackballEventControl(event);
    }

    @Override
    public boolean onTrackballEventControl(MotionEvent event) {
        return super.onTrackballEvent(event);
    }

    @Override
    public void onUserInteraction() {
        mControl.onUserInteractionControl();
    }

    @Override
    public void onUserInteractionControl() {
        super.onUserInteraction();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        mControl.onWindowFocusChangedControl(hasFocus);
    }

    @Override
    public void onWindowFocusChangedControl(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        mControl.onPrepareDialogControl(id, dialog);
    }

    @Override
    public void onPrepareDialogControl(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected void onDestroy() {
        mControl.onDestroyControl();
    }

    @Override
    public void onDestroyControl() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mControl.onKeyDownControl(keyCode, event);
    }

    @Override
    public boolean onKeyDownControl(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onContentChanged() {
        mControl.onContentChangedControl();
    }

    @Override
    public void onContentChangedControl() {
        super.onContentChanged();
    }

    @Override
    public void onDetachedFromWindow() {
        mControl.onDetachedFromWindowControl();
    }

    @Override
    public void onDetachedFromWindowControl() {
        super.onDetachedFromWindow();
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return mControl.onCreatePanelViewControl(featureId);
    }

    @Override
    public View onCreatePanelViewControl(int featureId) {
        return super.onCreatePanelView(featureId);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return mControl.onCreatePanelMenuControl(featureId, menu);
    }

    @Override
    public boolean onCreatePanelMenuControl(int featureId, Menu menu) {
        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return mControl.onCreateOptionsMenuControl(menu);
    }

    @Override
    public boolean onCreateOptionsMenuControl(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        mControl.onCreateContextMenuControl(menu, v, menuInfo);
    }

    @Override
    public void onCreateContextMenuControl(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return mControl.onContextItemSelectedControl(item);
    }

    @Override
    public boolean onContextItemSelectedControl(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        mControl.onContextMenuClosedControl(menu);
    }

    @Override
    public void onContextMenuClosedControl(Menu menu) {
        super.onContextMenuClosed(menu);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return mControl.onCreateDialogControl(id);
    }

    @Override
    public Dialog onCreateDialogControl(int id) {
        return super.onCreateDialog(id);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        mControl.onConfigurationChangedControl(newConfig);
    }

    @Override
    public void onConfigurationChangedControl(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        mControl.onBackPressedControl();
    }

    @Override
    public void onBackPressedControl() {
        super.onBackPressed();
    }

    @Override
    public void onAttachedToWindow() {
        mControl.onAttachedToWindowControl();
    }

    @Override
    public void onAttachedToWindowControl() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        mControl.onApplyThemeResourceControl(theme, resid, first);
    }

    @Override
    public void onApplyThemeResourceControl(Resources.Theme theme, int resid, boolean first) {
        super.onApplyThemeResource(theme, resid, first);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        mControl.onTitleChangedControl(title, color);
    }

    @Override
    public void onTitleChangedControl(CharSequence title, int color) {
        super.onTitleChanged(title, color);
    }

    @Override
    protected void onChildTitleChanged(Activity childActivity, CharSequence title) {
        mControl.onChildTitleChangedControl(childActivity, title);
    }

    @Override
    public void onChildTitleChangedControl(Activity childActivity, CharSequence title) {
        super.onChildTitleChanged(childActivity, title);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return mControl.onCreateViewControl(name, context, attrs);
    }

    @Override
    public View onCreateViewControl(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public boolean onCreateThumbnail(Bitmap outBitmap, Canvas canvas) {
        return mControl.onCreateThumbnailControl(outBitmap, canvas);
    }

    @Override
    public boolean onCreateThumbnailControl(Bitmap outBitmap, Canvas canvas) {
        return super.onCreateThumbnail(outBitmap, canvas);
    }

    @Override
    public CharSequence onCreateDescription() {
        return mControl.onCreateDescriptionControl();
    }

    @Override
    public CharSequence onCreateDescriptionControl() {
        return super.onCreateDescription();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return mControl.onRetainNonConfigurationInstanceControl();
    }

    @Override
    public Object onRetainNonConfigurationInstanceControl() {
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        mControl.onWindowAttributesChangedControl(params);
    }

    @Override
    public void onWindowAttributesChangedControl(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return mControl.onPreparePanelControl(featureId, view, menu);
    }

    @Override
    public boolean onPreparePanelControl(int featureId, View view, Menu menu) {
        return super.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return mControl.onMenuOpenedControl(featureId, menu);
    }

    @Override
    public boolean onMenuOpenedControl(int featureId, Menu menu) {
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return mControl.onMenuItemSelectedControl(featureId, item);
    }

    @Override
    public boolean onMenuItemSelectedControl(int featureId, MenuItem item) {
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        mControl.onPanelClosedControl(featureId, menu);
    }

    @Override
    public void onPanelClosedControl(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return mControl.onPrepareOptionsMenuControl(menu);
    }

    @Override
    public boolean onPrepareOptionsMenuControl(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return mControl.onOptionsItemSelectedControl(item);
    }

    @Override
    public boolean onOptionsItemSelectedControl(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        mControl.onOptionsMenuClosedControl(menu);
    }

    @Override
    public void onOptionsMenuClosedControl(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    @Override
    public boolean onSearchRequested() {
        return mControl.onSearchRequestedControl();
    }

    @Override
    public boolean onSearchRequestedControl() {
        return super.onSearchRequested();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mControl.onActivityResultControl(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        mControl.overridePendingTransitionControl(enterAnim, exitAnim);
    }

    @Override
    public void overridePendingTransitionControl(int enterAnim, int exitAnim) {
        super.overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return mControl.dispatchKeyEventControl(event);
    }

    @Override
    public boolean dispatchKeyEventControl(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return mControl.dispatchTouchEventControl(ev);
    }

    @Override
    public boolean dispatchTouchEventControl(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getRequestedOrientation() {
        return mControl.getRequestedOrientationControl();
    }

    @Override
    public int getRequestedOrientationControl() {
        return super.getRequestedOrientation();
    }

    @Override
    public boolean hasWindowFocus() {
        return mControl.hasWindowFocusControl();
    }

    @Override
    public boolean hasWindowFocusControl() {
        return super.hasWindowFocus();
    }
}
