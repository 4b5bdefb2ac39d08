/*
 * Draws a text view as a check box whose state is shown by an image: setChecked records the flag
 * and asks the shared ImageLoader for an on or off picture, taken from the Mdpi folder on
 * medium-density screens. Listeners set from outside are wrapped in CheckBoxClickWrapper, while
 * setChecked with override installs the view's own CheckBoxClickListener unwrapped. Call
 * setInSdkVer before setChecked, because the version is only read when an image is requested.
 */
package com.qihoo.gamecenter.sdk.plugin.register.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.CheckBoxClickListener;
import com.qihoo.gamecenter.sdk.plugin.CheckBoxClickWrapper;
import com.qihoo.gamecenter.sdk.plugin.ImageLoader;
import com.qihoo.gamecenter.sdk.plugin.ApiUtil;

public class CustomCheckBox extends TextView {

    private ImageLoader imageLoader;
    private boolean checked = false;
    /**
     * Passed with every image request; stays empty until setInSdkVer runs.
     */
    private String inSdkVer = "";

    private OnClickListener clickListener = new CheckBoxClickListener(this);

    private Context context;
    public CustomCheckBox(Context context) {
        this(context,null);
        this.context = context;
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.imageLoader = ImageLoader.getInstance(context);
        this.setClickable(true);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.context = context;
    }
    
    public final boolean isChecked() {
        return this.checked;
    }

    /**
     * State picks on or off and density picks the folder, so a checked box on a non-Mdpi screen
     * loads box_on.png.
     */
    public void setChecked(boolean checked, boolean override) {
        this.checked = checked;
        if (ApiUtil.isMdpiScreen(context)) {
            if (this.checked) {
                this.imageLoader.setImage(this, "Mdpi/box_on.png", null,inSdkVer);
            } else {
                this.imageLoader.setImage(this, "Mdpi/box_off.png", null,inSdkVer);
            }
        } else {
            if (this.checked) {
                this.imageLoader.setImage(this, "box_on.png", null,inSdkVer);
            } else {
                this.imageLoader.setImage(this, "box_off.png", null,inSdkVer);
            }
        }
        if (override) {
            // Calls super so the internal listener is not wrapped by the override below.
            super.setOnClickListener(clickListener);
        }
    }
    
    public void setInSdkVer(String inSdkVer){
        this.inSdkVer = inSdkVer;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(new CheckBoxClickWrapper(this, listener));
    }
    
    public static boolean getCheckedState(CustomCheckBox box) {
       return box.checked;
    }
    
    public static OnClickListener getClickListener(CustomCheckBox box) {
        return box.clickListener;
    }
}
