package com.garvotor.outsdk.res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.garvotor.outsdk.utils.LogUtil;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 
 * 点九图解码。Assets are not compiled by aapt, so a ".9.png" there is usually the raw file with
 * its 1-px black border; a compiled one (with an npTc chunk) is used as it is.
 */
public class NinePatchTool {

	private static final String TAG = "NinePatchTool";

	/** Border pixel that marks a stretch or padding range: opaque black. */
	private static final int MARK = 0xFF000000;

	/** Res_png_9patch::NO_COLOR, meaning the patch is drawn from the bitmap. */
	private static final int NO_COLOR = 0x00000001;

	/** sizeof(Res_png_9patch): 4 bytes of counts, 2 offsets, 4 paddings, 1 offset. */
	private static final int HEADER_SIZE = 32;

	/**
	 * Decodes the stream. The caller closes it.
	 * 
	 * @return a NinePatchDrawable, or a plain BitmapDrawable when the image has no border marks
	 * @throws Exception when the stream is not an image
	 */
	public static Drawable decodeDrawableFromAsset(Context context, InputStream in)
			throws Exception {
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		if (bitmap == null) {
			throw new Exception("not an image");
		}
		Resources res = context.getResources();
		byte[] chunk = bitmap.getNinePatchChunk();
		if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
			return new NinePatchDrawable(res, bitmap, chunk, new Rect(), null);
		}
		return decodeRawNinePatch(res, bitmap);
	}

	/**
	 * Reads the border: top and left mark the stretch ranges, bottom and right the content area.
	 * The border is cropped off and the chunk is built the way aapt would serialize it.
	 */
	private static Drawable decodeRawNinePatch(Resources res, Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] top = new int[w];
		int[] bottom = new int[w];
		int[] left = new int[h];
		int[] right = new int[h];
		if (w > 2 && h > 2) {
			bitmap.getPixels(top, 0, w, 0, 0, w, 1);
			bitmap.getPixels(bottom, 0, w, 0, h - 1, w, 1);
			bitmap.getPixels(left, 0, 1, 0, 0, 1, h);
			bitmap.getPixels(right, 0, 1, w - 1, 0, 1, h);
		}
		int[] xDivs = findMarks(top);
		int[] yDivs = findMarks(left);
		if (xDivs.length == 0 && yDivs.length == 0) {
			LogUtil.d(TAG, "no nine-patch marks, drawn as a plain bitmap");
			return new BitmapDrawable(res, bitmap);
		}
		// Without bottom/right marks the padding follows the stretch range, as in aapt.
		int[] xPad = findMarks(bottom);
		int[] yPad = findMarks(right);
		if (xPad.length == 0) {
			xPad = xDivs;
		}
		if (yPad.length == 0) {
			yPad = yDivs;
		}
		Rect padding = new Rect();
		if (xPad.length > 0) {
			padding.left = xPad[0];
			padding.right = w - 2 - xPad[xPad.length - 1];
		}
		if (yPad.length > 0) {
			padding.top = yPad[0];
			padding.bottom = h - 2 - yPad[yPad.length - 1];
		}

		int numColors = (xDivs.length + 1) * (yDivs.length + 1);
		ByteBuffer chunk = ByteBuffer.allocate(
				HEADER_SIZE + 4 * (xDivs.length + yDivs.length + numColors)).order(
				ByteOrder.nativeOrder());
		chunk.put((byte) 0); // wasDeserialized
		chunk.put((byte) xDivs.length);
		chunk.put((byte) yDivs.length);
		chunk.put((byte) numColors);
		// The offsets are recomputed by the native side when it deserializes the chunk.
		chunk.putInt(HEADER_SIZE);
		chunk.putInt(HEADER_SIZE + 4 * xDivs.length);
		chunk.putInt(padding.left);
		chunk.putInt(padding.right);
		chunk.putInt(padding.top);
		chunk.putInt(padding.bottom);
		chunk.putInt(HEADER_SIZE + 4 * (xDivs.length + yDivs.length));
		for (int div : xDivs) {
			chunk.putInt(div);
		}
		for (int div : yDivs) {
			chunk.putInt(div);
		}
		for (int i = 0; i < numColors; i++) {
			chunk.putInt(NO_COLOR);
		}

		Bitmap content = Bitmap.createBitmap(bitmap, 1, 1, w - 2, h - 2);
		if (content != bitmap) {
			bitmap.recycle();
		}
		return new NinePatchDrawable(res, content, chunk.array(), padding, null);
	}

	/**
	 * Start/end pairs of the black runs in one border line, without its two corner pixels, in the
	 * coordinates of the cropped image. The end is exclusive.
	 */
	private static int[] findMarks(int[] line) {
		int[] runs = new int[line.length];
		int n = 0;
		boolean inRun = false;
		for (int i = 1; i < line.length - 1; i++) {
			boolean mark = line[i] == MARK;
			if (mark != inRun) {
				runs[n++] = i - 1;
				inRun = mark;
			}
		}
		if (inRun) {
			runs[n++] = line.length - 2;
		}
		int[] marks = new int[n];
		System.arraycopy(runs, 0, marks, 0, n);
		return marks;
	}
}
