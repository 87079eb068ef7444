/*
 * A Glide transformation that makes a square output bitmap whose side is the smaller requested
 * edge. It scales the source to cover that square, centred, and draws it through a circle mask,
 * then strokes the border on top. The border paint is static and built from the first Context a
 * CircleTransform receives. Later instances reuse it.
 */
package com.solrodor.news.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.jaltevio.corkbeo.R;

import androidx.core.content.ContextCompat;

import java.security.MessageDigest;

/**
 * Crops an image to a circle and draws a divider-coloured border around it.
 */
public class CircleTransform extends BitmapTransformation {
	/**
	 * These constant bytes form the whole disk cache key, so every instance shares the same cached
	 * results.
	 */
	private static final byte[] ID_BYTES = "com.solrodor.news.utils.CircleTransform.1".getBytes(Key.CHARSET);
	private static final Paint backgroundPaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private static final Paint imagePaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private static Paint borderPaint;

	static {
		// SRC_IN keeps image pixels only where the destination already has pixels, i.e. inside the
		// circle drawn first with backgroundPaint.
		imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	}

	/**
	 * Only the first context's divider colour and border dimension are used; later contexts do not
	 * change the shared paint.
	 */
	public CircleTransform(Context context) {
		if (borderPaint == null) {
			borderPaint = createBorderPaint(context);
		}
	}

	private static void clearCanvas(Canvas canvas) {
		canvas.setBitmap(null);
	}

	private static Paint createBorderPaint(Context context) {
		Paint paint = new Paint();
		paint.setColor(ContextCompat.getColor(context, R.color.colorDivider));
		paint.setStrokeWidth(context.getResources().getDimension(R.dimen.article_detail_author_image_border));
		paint.setStyle(Paint.Style.STROKE);
		return paint;
	}

	/**
	 * Other configs are redrawn into a pooled ARGB_8888 bitmap of the same size; an ARGB_8888
	 * input is returned itself.
	 */
	private static Bitmap toArgb8888Bitmap(BitmapPool pool, Bitmap in) {
		if (Bitmap.Config.ARGB_8888.equals(in.getConfig())) {
			return in;
		}
		Bitmap of = pool.get(in.getWidth(), in.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(of);
		canvas.drawBitmap(in, 0f, 0f, null);
		return of;
	}

	@Override
	public void updateDiskCacheKey(MessageDigest messageDigest) {
		messageDigest.update(ID_BYTES);
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		// For example, with an output of 100x80 and a source of 200x100, the edge is 80 and the
		// radius 40. The scale is max(0.4, 0.8) = 0.8, so the image is 160x80 at left -40, and 40
		// pixels are cropped from each side.
		int destMinEdge = Math.min(outWidth, outHeight);
		float radius = destMinEdge / 2f;
		float sourceWidth = toTransform.getWidth();
		float sourceHeight = toTransform.getHeight();
		float maxScale = Math.max(destMinEdge / sourceWidth, destMinEdge / sourceHeight);
		float scaledWidth = sourceWidth * maxScale;
		float scaledHeight = sourceHeight * maxScale;
		float left = (destMinEdge - scaledWidth) / 2;
		float top = (destMinEdge - scaledHeight) / 2;
		RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
		Bitmap image = toArgb8888Bitmap(pool, toTransform);
		Bitmap output = pool.get(destMinEdge, destMinEdge, Bitmap.Config.ARGB_8888);

		// The output keeps an alpha channel, so the corners outside the circle can be transparent.
		output.setHasAlpha(true);


		Canvas canvas = new Canvas(output);
		// The order is fixed: the circle is drawn as the mask, then the image through SRC_IN, then
		// the border stroke over the edge.
		canvas.drawCircle(radius, radius, radius, backgroundPaint);
		canvas.drawBitmap(image, null, targetRect, imagePaint);
		canvas.drawCircle(radius, radius, radius, borderPaint);


		// This detaches the canvas from the output bitmap before that bitmap is handed back to
		// Glide.
		clearCanvas(canvas);
		// Only the temporary ARGB_8888 copy goes back to the pool; the input bitmap is not put
		// there.
		if (!image.equals(toTransform)) {
			pool.put(image);
		}
		return output;
	}
}
