/*
 * Bitmap helpers, here one that turns any image into a round avatar.
 */
package com.zentavan.soft.stock.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Bitmap helpers.
 */
public class ImageTools {

	/**
	 * Crops the centre square of bitmap and returns it masked to a circle (transparent corners).
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		// Takes the shorter side: a 200x100 image gives size 100.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The circle is drawn first as the mask; SRC_IN then keeps the bitmap only where the
		// circle is opaque.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Centres the crop: for 200x100, left = (200-100)/2 = 50 and top = 0, so the source rect
		// is 50,0 to 150,100.
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}
}
