/*
 * Draws a round progress indicator. The constructor reads radius, stroke width and colours from
 * the view's XML attributes. onMeasure asks for room for the circle plus its ring, and onDraw
 * paints the circle, the arc and the percentage from mProgress. setProgress goes through
 * postInvalidate, so it may be called off the UI thread.
 */
package com.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.app.teanacloud.Neutral.R;

/** A filled circle ringed by an arc for the progress (0..100), with the percentage in the middle. */
public class TasksCompletedView extends View {

	private static final int TOTAL_PROGRESS = 100;
	private float mRadius;
	private float mStrokeWidth;
	private Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mProgress;

	public TasksCompletedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TasksCompletedView, 0, 0);
		// Defaults apply when an attribute is missing: radius 80 and stroke 10 pixels, a white
		// circle and a green ring.
		mRadius = a.getDimension(R.styleable.TasksCompletedView_radius, 80);
		mStrokeWidth = a.getDimension(R.styleable.TasksCompletedView_strokeWidth, 10);
		mCirclePaint.setColor(a.getColor(R.styleable.TasksCompletedView_circleColor, Color.WHITE));
		mRingPaint.setColor(a.getColor(R.styleable.TasksCompletedView_ringColor, Color.GREEN));
		a.recycle();
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(mStrokeWidth);
		mTextPaint.setColor(Color.BLACK);
		// The text height is half the radius, so with the default radius of 80 the percentage is
		// 40 pixels tall.
		mTextPaint.setTextSize(mRadius / 2);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// This is the diameter plus one stroke on each side: with the defaults, 2 × (80 + 10) =
		// 180 pixels. resolveSize lets the parent's spec cap or fix that size.
		int size = (int) (2 * (mRadius + mStrokeWidth));
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float x = getWidth() / 2f;
		float y = getHeight() / 2f;
		canvas.drawCircle(x, y, mRadius, mCirclePaint);
		// The ring's centre line sits half a stroke outside the circle, so the stroke's inner edge
		// touches the circle: 80 + 5 = 85 with the defaults.
		float ring = mRadius + mStrokeWidth / 2;
		RectF oval = new RectF(x - ring, y - ring, x + ring, y + ring);
		// The arc starts at twelve o'clock (-90 degrees) and sweeps clockwise in proportion to the
		// progress, so progress 25 gives 360 × 25 / 100 = 90 degrees.
		canvas.drawArc(oval, -90, 360f * mProgress / TOTAL_PROGRESS, false, mRingPaint);
		// Moving the baseline down by a third of the text size puts the digits roughly at the
		// circle's vertical centre.
		canvas.drawText(mProgress + "%", x, y + mTextPaint.getTextSize() / 3, mTextPaint);
	}

	public void setProgress(int progress) {
		mProgress = progress;
		postInvalidate();
	}
}
