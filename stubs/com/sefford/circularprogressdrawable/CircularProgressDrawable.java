/*
 * Stand-in for com.sefford's circular-progress-drawable, which no registry here serves: an outline
 * ring, a progress arc (0..1) that turns while indeterminate, and a centre circle scaled by
 * circleScale (0..1). The setters keep the names that property animators call by reflection.
 */
package com.sefford.circularprogressdrawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Each draw strokes the outline circle and then the coloured arc at one radius, half the ring
 * width inside the smaller side of the bounds, then fills the centre circle over them; the
 * progress, scale, indeterminate and ring-colour setters call invalidateSelf so the next draw
 * shows their value.
 */
public class CircularProgressDrawable extends Drawable {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mRingWidth;
	private final int mOutlineColor;
	private final int mCenterColor;
	private int mRingColor;
	private float mProgress;
	private float mCircleScale = 0.75f;
	private boolean mIndeterminate;

	private CircularProgressDrawable(int ringWidth, int outlineColor, int ringColor, int centerColor) {
		mRingWidth = ringWidth;
		mOutlineColor = outlineColor;
		mRingColor = ringColor;
		mCenterColor = centerColor;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		float radius = Math.min(b.width(), b.height()) / 2f - mRingWidth / 2f;
		float cx = b.exactCenterX();
		float cy = b.exactCenterY();
		RectF arc = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mRingWidth);
		mPaint.setColor(mOutlineColor);
		canvas.drawCircle(cx, cy, radius, mPaint);
		mPaint.setColor(mRingColor);
		if (mIndeterminate) {
			// While indeterminate the progress value turns a fixed quarter arc.
			canvas.drawArc(arc, mProgress % 360, 90, false, mPaint);
		} else {
			canvas.drawArc(arc, -90, 360 * mProgress, false, mPaint);
		}
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mCenterColor);
		canvas.drawCircle(cx, cy, (radius - mRingWidth / 2f) * mCircleScale, mPaint);
	}

	public float getCircleScale() {
		return mCircleScale;
	}

	public void setCircleScale(float circleScale) {
		mCircleScale = circleScale;
		invalidateSelf();
	}

	public void setProgress(float progress) {
		mProgress = progress;
		invalidateSelf();
	}

	public void setIndeterminate(boolean indeterminate) {
		mIndeterminate = indeterminate;
		invalidateSelf();
	}

	public void setRingColor(int ringColor) {
		mRingColor = ringColor;
		invalidateSelf();
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	public static class Builder {
		private int mRingWidth;
		private int mOutlineColor;
		private int mRingColor;
		private int mCenterColor;

		public Builder setRingWidth(int ringWidth) {
			mRingWidth = ringWidth;
			return this;
		}

		public Builder setOutlineColor(int outlineColor) {
			mOutlineColor = outlineColor;
			return this;
		}

		public Builder setRingColor(int ringColor) {
			mRingColor = ringColor;
			return this;
		}

		public Builder setCenterColor(int centerColor) {
			mCenterColor = centerColor;
			return this;
		}

		public CircularProgressDrawable create() {
			return new CircularProgressDrawable(mRingWidth, mOutlineColor, mRingColor, mCenterColor);
		}
	}
}
