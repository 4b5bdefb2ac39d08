/*
 * Wraps another ActivityControlInterface and forwards each activity callback to it, passing the
 * same arguments and returning its result unchanged. The one exception is onCreateDialogControl,
 * which answers by itself. Because the class is public and not final, a subclass can override a
 * single callback to act before or after the wrapped control and call super to keep the
 * forwarding. The wrapped control is fixed at construction and shared by every method, so all
 * lifecycle, input, menu and window events reach the same target in the order the caller delivers
 * them.
 */
package com.garvotor.outsdk;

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

import com.garvotor.sdk.protocols.ActivityControlInterface;

public class BaseActivityControl implements ActivityControlInterface {

    /**
     * The wrapped control that receives every forwarded call; it is set once in the constructor
     * and never reassigned.
     */
    private ActivityControlInterface mOrigContol;

    /**
     * The container must be non-null, because every forwarding method dereferences it without a
     * check.
     */
    public BaseActivityControl(ActivityControlInterface container) {
        mOrigContol = container;
    }

    /**
     * Lifecycle callbacks such as this one pass the saved-state bundle straight through, so the
     * wrapped control sees exactly what the caller received, including null.
     */
    @Override
    public void onRestoreInstanceStateControl(Bundle savedInstanceState) {
        mOrigContol.onRestoreInstanceStateControl(savedInstanceState);
    }

    @Override
    public void onPostCreateControl(Bundle savedInstanceState) {
        mOrigContol.onPostCreateControl(savedInstanceState);
    }

    @Override
    public void onCreateControl(Bundle savedInstanceState) {
        mOrigContol.onCreateControl(savedInstanceState);
    }

    @Override
    public void onStartControl() {
        mOrigContol.onStartControl();
    }

    @Override
    public void onRestartControl() {
        mOrigContol.onRestartControl();
    }

    @Override
    public void onResumeControl() {
        mOrigContol.onResumeControl();
    }

    @Override
    public void onPostResumeControl() {
        mOrigContol.onPostResumeControl();
    }

    @Override
    public void onNewIntentControl(Intent intent) {
        mOrigContol.onNewIntentControl(intent);
    }

    @Override
    public void onSaveInstanceStateControl(Bundle outState) {
        mOrigContol.onSaveInstanceStateControl(outState);
    }

    @Override
    public void onPauseControl() {
        mOrigContol.onPauseControl();
    }

    @Override
    public void onUserLeaveHintControl() {
        mOrigContol.onUserLeaveHintControl();
    }

    @Override
    public void onStopControl() {
        mOrigContol.onStopControl();
    }

    @Override
    public void onLowMemoryControl() {
        mOrigContol.onLowMemoryControl();
    }

    /**
     * Key handlers return the wrapped control's boolean unchanged, so whether a key event counts
     * as consumed is decided entirely by the wrapped control.
     */
    @Override
    public boolean onKeyLongPressControl(int keyCode, KeyEvent event) {
        return mOrigContol.onKeyLongPressControl(keyCode, event);
    }

    @Override
    public boolean onKeyUpControl(int keyCode, KeyEvent event) {
        return mOrigContol.onKeyUpControl(keyCode, event);
    }

    @Override
    public boolean onKeyMultipleControl(int keyCode, int repeatCount, KeyEvent event) {
        return mOrigContol.onKeyMultipleControl(keyCode, repeatCount, event);
    }

    /**
     * The consumed flag for touch events also comes from the wrapped control; an override here
     * that returns without calling super stops the wrapped control from seeing the event.
     */
    @Override
    public boolean onTouchEventControl(MotionEvent event) {
        return mOrigContol.onTouchEventControl(event);
    }

    @Override
    public boolean onTrackballEventControl(MotionEvent event) {
        return mOrigContol.onTrackballEventControl(event);
    }

    @Override
    public void onUserInteractionControl() {
        mOrigContol.onUserInteractionControl();
    }

    @Override
    public void onWindowFocusChangedControl(boolean hasFocus) {
        mOrigContol.onWindowFocusChangedControl(hasFocus);
    }

    @Override
    public void onPrepareDialogControl(int id, Dialog dialog) {
        mOrigContol.onPrepareDialogControl(id, dialog);
    }

    @Override
    public void onDestroyControl() {
        mOrigContol.onDestroyControl();
    }

    @Override
    public boolean onKeyDownControl(int keyCode, KeyEvent event) {
        return mOrigContol.onKeyDownControl(keyCode, event);
    }

    @Override
    public void onContentChangedControl() {
        mOrigContol.onContentChangedControl();
    }

    @Override
    public void onDetachedFromWindowControl() {
        mOrigContol.onDetachedFromWindowControl();
    }

    /**
     * Returns whatever view the wrapped control builds for the panel, null included.
     */
    @Override
    public View onCreatePanelViewControl(int featureId) {
        return mOrigContol.onCreatePanelViewControl(featureId);
    }

    @Override
    public boolean onCreatePanelMenuControl(int featureId, Menu menu) {
        return mOrigContol.onCreatePanelMenuControl(featureId, menu);
    }

    @Override
    public boolean onCreateOptionsMenuControl(Menu menu) {
        return mOrigContol.onCreateOptionsMenuControl(menu);
    }

    /**
     * Context menu creation has no return value; only the menu the wrapped control fills in is
     * used.
     */
    @Override
	public void onCreateContextMenuControl(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		mOrigContol.onCreateContextMenuControl(menu, v, menuInfo);
		
	}

	@Override
	public boolean onContextItemSelectedControl(MenuItem item) {
        return mOrigContol.onContextItemSelectedControl(item);
	}

	@Override
	public void onContextMenuClosedControl(Menu menu) {
		mOrigContol.onContextMenuClosedControl(menu);
		
	}

    /**
     * Does not consult the wrapped control: every dialog id yields null, so the wrapped control's
     * own onCreateDialogControl is never reached through this wrapper.
     */
    @Override
    public Dialog onCreateDialogControl(int id) {
        return null;
    }

    @Override
    public void onConfigurationChangedControl(Configuration newConfig) {
        mOrigContol.onConfigurationChangedControl(newConfig);
    }

    @Override
    public void onBackPressedControl() {
        mOrigContol.onBackPressedControl();
    }

    @Override
    public void onAttachedToWindowControl() {
        mOrigContol.onAttachedToWindowControl();
    }

    @Override
    public void onApplyThemeResourceControl(Resources.Theme theme, int resid, boolean first) {
        mOrigContol.onApplyThemeResourceControl(theme, resid, first);

    }

    @Override
    public void onTitleChangedControl(CharSequence title, int color) {
        mOrigContol.onTitleChangedControl(title, color);
    }

    @Override
    public void onChildTitleChangedControl(Activity childActivity, CharSequence title) {
        mOrigContol.onChildTitleChangedControl(childActivity, title);
    }

    /**
     * The view inflation hook passes the tag name, context and attributes through, so any custom
     * view creation lives in the wrapped control.
     */
    @Override
    public View onCreateViewControl(String name, Context context, AttributeSet attrs) {
        return mOrigContol.onCreateViewControl(name, context, attrs);
    }

    @Override
    public boolean onCreateThumbnailControl(Bitmap outBitmap, Canvas canvas) {
        return mOrigContol.onCreateThumbnailControl(outBitmap, canvas);
    }

    @Override
    public CharSequence onCreateDescriptionControl() {
        return mOrigContol.onCreateDescriptionControl();
    }

    /**
     * The object kept across a configuration change is the one the wrapped control returns,
     * unchanged.
     */
    @Override
    public Object onRetainNonConfigurationInstanceControl() {
        return mOrigContol.onRetainNonConfigurationInstanceControl();
    }

    @Override
    public void onWindowAttributesChangedControl(WindowManager.LayoutParams params) {
        mOrigContol.onWindowAttributesChangedControl(params);
    }

    @Override
    public boolean onPreparePanelControl(int featureId, View view, Menu menu) {
        return mOrigContol.onPreparePanelControl(featureId, view, menu);
    }

    @Override
    public boolean onMenuOpenedControl(int featureId, Menu menu) {
        return mOrigContol.onMenuOpenedControl(featureId, menu);
    }

    @Override
    public boolean onMenuItemSelectedControl(int featureId, MenuItem item) {
        return mOrigContol.onMenuItemSelectedControl(featureId, item);
    }

    @Override
    public void onPanelClosedControl(int featureId, Menu menu) {
        mOrigContol.onPanelClosedControl(featureId, menu);
    }

    @Override
    public boolean onPrepareOptionsMenuControl(Menu menu) {
        return mOrigContol.onPrepareOptionsMenuControl(menu);
    }

    @Override
    public boolean onOptionsItemSelectedControl(MenuItem item) {
        return mOrigContol.onOptionsItemSelectedControl(item);
    }

    @Override
    public void onOptionsMenuClosedControl(Menu menu) {
        mOrigContol.onOptionsMenuClosedControl(menu);
    }

    @Override
    public boolean onSearchRequestedControl() {
        return mOrigContol.onSearchRequestedControl();
    }

    @Override
    public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
        mOrigContol.onActivityResultControl(requestCode, resultCode, data);
    }

    @Override
    public void overridePendingTransitionControl(int enterAnim, int exitAnim) {
        mOrigContol.overridePendingTransitionControl(enterAnim, exitAnim);
    }

    /**
     * Dispatch methods sit ahead of the per-event handlers, so their forwarded result decides
     * whether the event goes on to onKeyDown or onTouchEvent style handling.
     */
    @Override
    public boolean dispatchKeyEventControl(KeyEvent event) {
        return mOrigContol.dispatchKeyEventControl(event);
    }

    @Override
    public boolean dispatchTouchEventControl(MotionEvent ev) {
        return mOrigContol.dispatchTouchEventControl(ev);
    }

    /**
     * Returns the orientation value reported by the wrapped control and does no conversion of its
     * own.
     */
    @Override
    public int getRequestedOrientationControl() {
        return mOrigContol.getRequestedOrientationControl();
    }

	/**
	 * Window focus is read from the wrapped control rather than tracked here, so it reflects that
	 * control's own state.
	 */
	@Override
	public boolean hasWindowFocusControl() {
		return mOrigContol.hasWindowFocusControl();
	}

}
