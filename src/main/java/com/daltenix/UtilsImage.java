/*
 * Pixel format conversions for camera frames: NV21 to RGBA in fixed point, RGBA to gray, and RGBA
 * to Bitmap or JPEG. Callers supply output arrays sized for the frame.
 */
package com.daltenix;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * The picture conversions the SDK needs: camera NV21 to RGBA, RGBA to gray, Bitmap and JPEG.
 */
class UtilsImage
{
	private static UtilsImage self;
	private Context mContext;

	static synchronized UtilsImage Instance()
	{
		if (self == null)
			self = new UtilsImage();
		return self;
	}

	void setContext(Context context) { mContext = context; }

	/** NV21 (Y plane, then interleaved V and U at half resolution) to RGBA, into rgba. */
	void nv21ToRGBA(byte[] nv21, int width, int height, byte[] rgba)
	{
		int frameSize = width * height;
		for (int j = 0; j < height; j++) {
			// Two luma rows share one chroma row: with width 4 and height 2, both rows start
			// reading at offset 8.
			int uvp = frameSize + (j >> 1) * width;
			int v = 0, u = 0;
			for (int i = 0; i < width; i++) {
				int y = (0xff & nv21[j * width + i]) - 16;
				if (y < 0) y = 0;
				// One V and U pair covers two pixels; the pair is read on each even column, V
				// first.
				if ((i & 1) == 0) {
					v = (0xff & nv21[uvp++]) - 128;
					u = (0xff & nv21[uvp++]) - 128;
				}
				// Fixed point scaled by 1024: raw Y 235 with no chroma gives 219*1192>>10 = 254.
				int y1192 = 1192 * y;
				int r = clamp((y1192 + 1634 * v) >> 10);
				int g = clamp((y1192 - 833 * v - 400 * u) >> 10);
				int b = clamp((y1192 + 2066 * u) >> 10);
				int p = (j * width + i) * 4;
				rgba[p] = (byte) r;
				rgba[p + 1] = (byte) g;
				rgba[p + 2] = (byte) b;
				rgba[p + 3] = (byte) 0xff;
			}
		}
	}

	private static int clamp(int c) { return c < 0 ? 0 : (c > 255 ? 255 : c); }

	/** RGBA to 8-bit gray (luma), into gray. */
	void rgbaToGray(byte[] rgba, byte[] gray)
	{
		for (int i = 0; i < gray.length; i++) {
			int p = i * 4;
			// The weights sum to 256, so the shift keeps white at 255.
			gray[i] = (byte) ((77 * (rgba[p] & 0xff) + 150 * (rgba[p + 1] & 0xff) + 29 * (rgba[p + 2] & 0xff)) >> 8);
		}
	}

	Bitmap rgbaToBitmap(byte[] rgba, int width, int height)
	{
		int[] colors = new int[width * height];
		for (int i = 0; i < colors.length; i++) {
			int p = i * 4;
			colors[i] = (rgba[p + 3] & 0xff) << 24 | (rgba[p] & 0xff) << 16 | (rgba[p + 1] & 0xff) << 8 | (rgba[p + 2] & 0xff);
		}
		return Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
	}

	byte[] rgbaToJPEG(byte[] rgba, int width, int height, int quality)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		rgbaToBitmap(rgba, width, height).compress(Bitmap.CompressFormat.JPEG, quality, out);
		return out.toByteArray();
	}
}
