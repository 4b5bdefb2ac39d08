/*
 * Loads images for views by file name, first from a versioned res folder under internal storage
 * and then from res in the app assets. Names containing .9 are decoded as nine-patch images and
 * others as plain bitmaps. The loaders turn these into compound drawables, backgrounds, image
 * sources, or state lists keyed on pressed, focused, enabled and checked. One shared instance is
 * created lazily and keeps the context it was first given. Most loaders catch and print exceptions
 * instead of throwing, so a failed image usually ends up as a null drawable.
 */
package com.garvotor.outsdk.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotor.outsdk.SDKVersion;
import com.garvotor.outsdk.utils.LogUtil;
import com.garvotor.sdk.protocols.CommonConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 
 * 资源封装。
 */
public class LoadResource {

	private static final String TAG = "LoadResource";

	/**
	 * Holds the context from the first getInstance call; contexts passed in later calls are
	 * ignored.
	 */
	private Context mContext;

	private static LoadResource sInstance;

	private static Lock sLock = new ReentrantLock();

	private LoadResource(Context context) {
		this.mContext = context;
	}

	/**
	 * The unlocked null test skips the lock once the instance exists. The second test inside the
	 * lock stops two racing threads from each creating an instance.
	 */
	public static LoadResource getInstance(Context context) {
		if (sInstance == null) {
			try {
				sLock.lock();
				if (sInstance == null) {
					sInstance = new LoadResource(context);
				}
			} finally {
				sLock.unlock();
			}
		}
		return sInstance;
	}

	/**
	 * 获取资源流
	 * 
	 * @param resName
	 * @return
	 */
	private InputStream getResourceInputStream(String resName) {
		// Returns null for a null or empty name, or when neither location can be opened. For
		// box_on.png it tries the storage base followed by SDKVersion.VERSION_CODE, then
		// res/box_on.png, and falls back to the asset res/box_on.png. The caller must close the
		// returned stream.
		InputStream in = null;
		if (TextUtils.isEmpty(resName)) {
			return in;
		}
		try {
            File data = new File(CommonConstants.getProInternalStorageBase(this.mContext) + SDKVersion.VERSION_CODE + File.separator  + "res" + File.separator + resName);
            if(data.exists()){
            	in = new FileInputStream(data);
            } else {
            	in = this.mContext.getAssets().open("res" + File.separator + resName);
            }	
		} catch (IOException e) {
			e.printStackTrace();
		}
		return in;
	}

	/**
	 * TextView加载资源样式
	 * 
	 * @param view
	 * @param fileNameLeft
	 * @param fileNameTop
	 * @param fileNameRight
	 * @param fileNameBottom
	 */
	public void loadCompoundTextView(TextView view, String fileNameLeft,
			String fileNameTop, String fileNameRight, String fileNameBottom) {
		// Null or empty names give null drawables, so a side given no name shows no image;
		// CustomCheckBox passes only the left one.
		try {
			Drawable leftDraw = getTextCompoundDrawable(fileNameLeft);
			Drawable topDraw = getTextCompoundDrawable(fileNameTop);
			Drawable rightDraw = getTextCompoundDrawable(fileNameRight);
			Drawable bottomDraw = getTextCompoundDrawable(fileNameBottom);

			view.setCompoundDrawables(leftDraw, topDraw, rightDraw, bottomDraw);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取文字环绕 图片时调用
	 * 
	 * @param fileName
	 * @return
	 */
	private Drawable getTextCompoundDrawable(String fileName) {
		// setCompoundDrawables draws nothing unless bounds are set. The image is therefore first
		// read with inJustDecodeBounds to get its pixel size, then fully decoded through
		// getResourceDrawable on a second stream. A 40 by 40 image gets bounds 0,0,40,40 with no
		// density scaling. A zero width or height leaves the result null.
		Drawable bitmapDraw = null;
		InputStream is = null;
		if (!TextUtils.isEmpty(fileName)) {
			try {
				is = getResourceInputStream(fileName);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(is, null, options);

				int imgWidth = options.outWidth;
				int imgHight = options.outHeight;
				if (imgWidth != 0 && imgHight != 0) {
					bitmapDraw = getResourceDrawable(fileName);
					// bitmapDraw 设置image bounds
					bitmapDraw.setBounds(0, 0, imgWidth, imgHight);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				inputStreamClose(is);
			}
		}
		return bitmapDraw;
	}

	/**
	 * 关闭输入流
	 * 
	 * @param is
	 */
	private void inputStreamClose(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * ImageView加载资源样式
	 * 
	 * @param view
	 * @param name
	 */
	public void loadImageView(ImageView view, String name) {
		// A failed load sets a null drawable, which clears the image.
		try {
			Drawable bitmapDrawable = getResourceDrawable(name);
			view.setImageDrawable(bitmapDrawable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * loadViewBackgroundDrawable
	 * 
	 * @param view
	 * @param name
	 */
	public void loadViewBackgroundDrawable(View view, String name) {
		// A failed load passes null to setBg, which clears the background.
		try {
			Drawable bitmapDrawable = getResourceDrawable(name);
			setBg(view, bitmapDrawable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Load bitmap
	 * 
	 * @param name
	 * @return
	 */
	public Bitmap loadBitmap(String name) {
		// Unlike getResourceInputStream, this first tries name as a full file path, and its asset
		// fallback is res/ plus name; the versioned storage folder is not searched. Returns null
		// when decoding fails or the asset cannot be opened.
		Bitmap bitmap = null;
		File data = new File(name);
		if (data.exists()) {
			bitmap = BitmapFactory.decodeFile(name);
		} else {
			InputStream in = null;
			try {
				in = this.mContext.getAssets().open("res" + File.separator  + name);
				bitmap = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					in = null;
				}
			}
		}
		return bitmap;

	}

	/**
	 * 获取资源Drawable对象
	 * 
	 * @param name
	 * @return
	 */
	public Drawable getResourceDrawable(String name) {
		// Any name containing .9, such as qihoo_pay_dialog_bg.9.png, goes to NinePatchTool, while
		// box_on.png is decoded as a plain bitmap. Returns null for a missing file or on any
		// exception, and closes the stream in every case.
		Drawable bitDraw = null;
		InputStream in = null;
		try {
			in = getResourceInputStream(name);
			if (in != null) {
				if (name.contains(".9")) {
					bitDraw = NinePatchTool.decodeDrawableFromAsset(
							this.mContext, in);
				} else {
					bitDraw = BitmapDrawable.createFromStream(in, null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			inputStreamClose(in);
		}
		return bitDraw;
	}

	/**
	 * 获取资源Drawable对象,失败时使用getResourceDrawable
	 * 
	 * @param name
	 * @return
	 */
	public Drawable getResourceDrawable_V2(String name) {
		// Plain bitmaps are marked as high density (240 dpi). Because inTargetDensity is 0, the
		// decode scales them to the screen density taken from the app resources, so a 48 px image
		// becomes 64 px on a 320 dpi screen. Nine-patch handling matches getResourceDrawable.
		Drawable bitDraw = null;
		InputStream in = null;
		try {
			in = getResourceInputStream(name);
			LogUtil.d(TAG, "getResourceDrawable_V2, in = " + in);
			if (in != null) {
				if (name.contains(".9")) {
					bitDraw = NinePatchTool.decodeDrawableFromAsset(
							this.mContext, in);
				} else {
					BitmapFactory.Options op = new BitmapFactory.Options();
					op.inDensity = DisplayMetrics.DENSITY_HIGH;
					op.inTargetDensity = 0;
					bitDraw = BitmapDrawable.createFromResourceStream(
							this.mContext.getResources(), null, in, null, op);
					LogUtil.d(TAG, "getResourceDrawable_V2, drawable = "
							+ bitDraw);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			inputStreamClose(in);
		}

		// A null result, from a missing file or a failed decode, is retried with
		// getResourceDrawable, which opens the stream again.
		if (bitDraw == null) {
			bitDraw = getResourceDrawable(name);
		}
		return bitDraw;
	}

	/**
	 * loadViewBackgroundDrawable
	 * 
	 * @param view
	 * @param normal
	 * @param pressed
	 * @param disable
	 */
	public void loadViewBackgroundDrawable(View view, String normal,
			String pressed, String disable) {

		try {

			Drawable normalBit = getResourceDrawable(normal);
			Drawable selectedBit = getResourceDrawable(pressed);
			Drawable disableBit = getResourceDrawable(disable);
			// StateListDrawable uses the first entry whose states all match, so the order decides
			// the image. Pressed and enabled, or enabled and focused, shows pressed. Any other
			// enabled state shows normal, and disabled but focused shows pressed. Everything else
			// falls to the wildcard and shows disable, which is null when no name is given, as
			// CustomDialog does.
			StateListDrawable stateListDrawable = new StateListDrawable();
			stateListDrawable.addState(new int[] {
					android.R.attr.state_pressed, android.R.attr.state_enabled },
					selectedBit);
			stateListDrawable
					.addState(new int[] { android.R.attr.state_enabled,
							android.R.attr.state_focused }, selectedBit);
			stateListDrawable.addState(
					new int[] { android.R.attr.state_enabled }, normalBit);
			stateListDrawable.addState(
					new int[] { android.R.attr.state_focused }, selectedBit);
			stateListDrawable.addState(StateSet.WILD_CARD, disableBit);
			setBg(view, stateListDrawable);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * loadViewBackgroundDrawable
	 * 
	 * @param view
	 * @param normalBit
	 * @param pressed
	 * @param disable
	 */
	public void loadViewBackgroundDrawable(View view, Drawable normalBit,
			Drawable pressed, Drawable disable) {

		try {

			// Uses the same state order as the name-based overload, with drawables the caller
			// already holds.
			StateListDrawable stateListDrawable = new StateListDrawable();
			stateListDrawable.addState(new int[] {
					android.R.attr.state_pressed, android.R.attr.state_enabled },
					pressed);
			stateListDrawable
					.addState(new int[] { android.R.attr.state_enabled,
							android.R.attr.state_focused }, pressed);
			stateListDrawable.addState(
					new int[] { android.R.attr.state_enabled }, normalBit);
			stateListDrawable.addState(
					new int[] { android.R.attr.state_focused }, pressed);
			stateListDrawable.addState(StateSet.WILD_CARD, disable);
			setBg(view, stateListDrawable);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * CheckBox加载资源样式
	 * 
	 * @param checkBox
	 * @param normal
	 * @param selected
	 * @param another
	 */
	public void loadCheckBoxButtonDrawable(CheckBox checkBox, String normal,
			String selected, String another) {
		try {
			Drawable normalBit = getResourceDrawable(normal);
			Drawable selectedBit = getResourceDrawable(selected);
			Drawable anotherBit = getResourceDrawable(another);
			// Checked and enabled, or enabled and focused, shows selected. Enabled and unchecked
			// shows normal, and disabled but focused shows selected. Every other state falls to
			// another.
			StateListDrawable stateListDrawable = new StateListDrawable();
			stateListDrawable.addState(new int[] {
					android.R.attr.state_checked, android.R.attr.state_enabled },
					selectedBit);
			stateListDrawable
					.addState(new int[] { android.R.attr.state_enabled,
							android.R.attr.state_focused }, selectedBit);
			stateListDrawable.addState(
					new int[] { android.R.attr.state_enabled }, normalBit);
			stateListDrawable.addState(
					new int[] { android.R.attr.state_focused }, selectedBit);
			stateListDrawable.addState(StateSet.WILD_CARD, anotherBit);
			checkBox.setButtonDrawable(stateListDrawable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * loadRepeatBackgroundDrawable
	 * 
	 * @param view
	 * @param name
	 */
	public void loadRepeatBackgroundDrawable(View view, String name) {
		// Tiles the image in both directions to fill the view; exceptions are not caught here.
		InputStream in = getResourceInputStream(name);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(in);
		bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		bitmapDrawable.setDither(true);
		setBg(view, bitmapDrawable);
		// The bitmap was decoded in the BitmapDrawable constructor, so the stream can be closed
		// after setBg.
		inputStreamClose(in);
	}

	public void setBg(View view, Drawable drawable) {
		// setBackground exists from API 16 on; older versions use setBackgroundDrawable, which
		// does the same job.
		if (Build.VERSION.SDK_INT >= 16) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}

}
