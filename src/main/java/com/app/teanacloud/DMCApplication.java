/*
 * Process-wide application object that keeps a static handle to itself and a shared icon typeface,
 * and tracks open activities so they can be sent to the background or finished together. It also
 * puts a draggable overlay window holding an animated circular progress ring on screen. onCreate
 * prepares the activity list, font and singleton first, then builds the overlay. The ring
 * animation loops because the listener on each finished run builds and starts a new run. The
 * overlay is added hidden; callers reach it through getFloatLayout, and quit finishes every
 * tracked activity and then ends the process.
 */
package com.app.teanacloud;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.teanacloud.Neutral.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.sefford.circularprogressdrawable.CircularProgressDrawable;
import com.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DMCApplication extends Application {

	private static final String TAG = "DMCApplication";
	/**
	 * Set in onCreate, so getInstance returns null until the Application has been created.
	 */
	private static DMCApplication mDmcApplication = null;
	/**
	 * Static, so the typeface loaded once in onCreate is shared by every caller of getFontType.
	 */
	private static Typeface mFont = null;

	/** 所有Activity */
	private List<Activity> activities;
	/**
	 * Root of the overlay window; it is added to the WindowManager with wmParams and moved by
	 * updating those same params.
	 */
	private LinearLayout mFloatLayout;
	/**
	 * Shared between creation and the touch handler, which rewrites x and y on every touch event
	 * to move the overlay.
	 */
	private WindowManager.LayoutParams wmParams;
	private WindowManager mWindowManager;
	private ImageView mFloatView;
	/**
	 * The running ring animation; it is replaced with a new set each time the previous one ends.
	 */
	private Animator mCurrentAnimation;
	/**
	 * The one drawable shown by mFloatView. Every animator targets its properties by name
	 * ("progress", "circleScale", "ringColor"), so those names must match setters on the drawable.
	 */
	private CircularProgressDrawable mCircelDrawable;

	@Override
	public void onCreate() {
		super.onCreate();
		// On a normal start the field is still null, so this creates the empty list that
		// addActivity fills.
		if (activities != null) {
			activities = null;
		} else {
			activities = new ArrayList<Activity>();
		}
		// Loaded once from the bundled asset of that name and kept in the static mFont.
		mFont = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		mDmcApplication = this;

		createFloatView();
	}

	/**
	 * Builds the overlay in a fixed order: window params, then the inflated layout added to the
	 * window, the ring drawable on the image view, the started animation, a measure pass for the
	 * touch handler, the listeners, and finally hiding the layout.
	 */
	private void createFloatView() {
		wmParams = new WindowManager.LayoutParams();
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Log.i(TAG, "mWindowManager--->" + mWindowManager);
		// TYPE_PHONE places the view in a system-level window above activities, and
		// FLAG_NOT_FOCUSABLE lets key input keep going to the window underneath.
		wmParams.type = LayoutParams.TYPE_PHONE; // 设置window type
		wmParams.format = PixelFormat.RGBA_8888; // 设置图片格式，效果为背景透明
		wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE; // 设置Window flag
		wmParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角

		// The start position comes from the display height: with a height of 1280 the overlay
		// starts at x 20 and y 1280 / 2 + 45 = 685, just below the middle.
		int win_height = mWindowManager.getDefaultDisplay().getHeight();
		LogUtil.d("TeanaCloud", "win_height = " + win_height);

		wmParams.x = 20; // 以屏幕左上角为原点，设置x、y初始值
		wmParams.y = win_height / 2 + 45;
		LogUtil.d("TeanaCloud", "wmParams.y = " + wmParams.y);
		// FILL_PARENT width makes the overlay window span the screen width, while its height
		// follows the inflated content.
		wmParams.width = LayoutParams.FILL_PARENT;
		wmParams.height = LayoutParams.WRAP_CONTENT;

		mFloatLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.float_layout, null);
		// 添加mFloatLayout
		mWindowManager.addView(mFloatLayout, wmParams);

		mFloatView = (ImageView) mFloatLayout.findViewById(R.id.float_id);
		mCircelDrawable = new CircularProgressDrawable.Builder()
				.setRingWidth(
						getResources().getDimensionPixelSize(
								R.dimen.drawable_ring_size))
				.setOutlineColor(
						getResources().getColor(android.R.color.darker_gray))
				.setRingColor(getResources().getColor(R.color.green_color))
				.setCenterColor(getResources().getColor(R.color.blue_color_25))
				.create();

		mFloatView.setImageDrawable(mCircelDrawable);
		// Style 3 is the only style started here, and RepeateAnimatorListener keeps it repeating.
		mCurrentAnimation = prepareStyle3Animation();
		mCurrentAnimation.addListener(new RepeateAnimatorListener());
		mCurrentAnimation.start();

		// Measures the layout and its children with no size limits, so that mFloatView's measured
		// width and height hold values when the touch handler reads them.
		mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED));

		// 设置监听浮动窗口的触摸移动
		mFloatView.setOnTouchListener(new View.OnTouchListener() {
			// Centres the overlay on the finger. For a raw touch at (300, 600) on an 80 by 80
			// view, x becomes 300 - 40 = 260 and y becomes 600 - 40 - 25 = 535, and
			// updateViewLayout moves the window there on each event.
			public boolean onTouch(View v, MotionEvent event) {

				// 获取相对屏幕的坐标，即以屏幕左上角为原点
				wmParams.x = (int) event.getRawX() - mFloatView.getMeasuredWidth() / 2;
				// 减25为状态栏的高度
				wmParams.y = (int) event.getRawY() - mFloatView.getMeasuredHeight() / 2 - 25;
				// 刷新
				mWindowManager.updateViewLayout(mFloatLayout, wmParams);
				return false; // 此处必须返回false，否则OnClickListener获取不到监听
			}
		});
		mFloatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// The overlay is attached but hidden; it appears only when a caller makes mFloatLayout
		// visible, for example through getFloatLayout.
		mFloatLayout.setVisibility(View.INVISIBLE);
	}

	private Animator preparePulseAnimation() {
		AnimatorSet animation = new AnimatorSet();
		// First bounce effect
		Animator firstBounce = ObjectAnimator.ofFloat(mCircelDrawable,
				"circleScale", new float[] { mCircelDrawable.getCircleScale(),
						0.88f });
		firstBounce.setDuration(300);
		firstBounce.setInterpolator(new CycleInterpolator(1));

		// Second bounce effect
		Animator secondBounce = ObjectAnimator.ofFloat(mCircelDrawable,
				"circleScale", new float[] { 0.75f, 0.83f });
		secondBounce.setDuration(300);
		secondBounce.setInterpolator(new CycleInterpolator(1));

		// Third bounce effect
		Animator thirdBounce = ObjectAnimator.ofFloat(mCircelDrawable,
				"circleScale", new float[] { 0.75f, 0.8f });
		thirdBounce.setDuration(300);
		thirdBounce.setInterpolator(new CycleInterpolator(1));

		// Play the effects sequentially
		animation.playSequentially(firstBounce, secondBounce, thirdBounce);
		return animation;
	}

	private Animator prepareStyle1Animation() {
		AnimatorSet animation = new AnimatorSet();
		final Animator indeterminateAnimation = ObjectAnimator.ofFloat(
				mCircelDrawable, "progress", new float[] { 0, 3600 });
		indeterminateAnimation.setDuration(3600);

		Animator innerCircleAnimation = ObjectAnimator.ofFloat(mCircelDrawable,
				"circleScale", new float[] { 0, 0.75f });
		innerCircleAnimation.setDuration(3600);
		innerCircleAnimation.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				mCircelDrawable.setIndeterminate(true);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				indeterminateAnimation.end();
				mCircelDrawable.setIndeterminate(false);
				mCircelDrawable.setProgress(0f);
			}
		});

		animation.playTogether(innerCircleAnimation, indeterminateAnimation);
		return animation;
	}

	private Animator prepareStyle2Animation() {
		AnimatorSet animation = new AnimatorSet();
		ObjectAnimator progressAnimation = ObjectAnimator.ofFloat(
				mCircelDrawable, "progress", new float[] { 0f, 1f });
		progressAnimation.setDuration(1200 * 3);
		progressAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

		ObjectAnimator colorAnimator = ObjectAnimator.ofInt(mCircelDrawable,
				"ringColor", new int[] { getResources()
						.getColor(R.color.red_color),
						getResources().getColor(R.color.green_color) });
		colorAnimator.setEvaluator(new ArgbEvaluator());
		colorAnimator.setDuration(1200 * 3);

		animation.playTogether(progressAnimation, colorAnimator);
		return animation;
	}

	/**
	 * One cycle lasts 4400 ms. The ring's progress and inner circle shrink from 0.75 to 0 over
	 * 1200 ms with an anticipate curve, and a pause follows until 3200 ms. Then the delayed pair
	 * grows both back from 0 to 0.75 over 1200 ms with an overshoot curve, so the set ends at 3200
	 * + 1200 = 4400 ms.
	 */
	private Animator prepareStyle3Animation() {
		AnimatorSet animation = new AnimatorSet();
		ObjectAnimator progressAnimation = ObjectAnimator.ofFloat(
				mCircelDrawable, "progress", new float[] { 0.75f, 0f });
		progressAnimation.setDuration(1200);
		progressAnimation.setInterpolator(new AnticipateInterpolator());

		Animator innerCircleAnimation = ObjectAnimator.ofFloat(mCircelDrawable,
				"circleScale", new float[] { 0.75f, 0f });
		innerCircleAnimation.setDuration(1200);
		innerCircleAnimation.setInterpolator(new AnticipateInterpolator());

		ObjectAnimator invertedProgress = ObjectAnimator.ofFloat(
				mCircelDrawable, "progress", new float[] { 0f, 0.75f });
		invertedProgress.setDuration(1200);
		invertedProgress.setStartDelay(3200);
		invertedProgress.setInterpolator(new OvershootInterpolator());

		Animator invertedCircle = ObjectAnimator.ofFloat(mCircelDrawable,
				"circleScale", new float[] { 0f, 0.75f });
		invertedCircle.setDuration(1200);
		invertedCircle.setStartDelay(3200);
		invertedCircle.setInterpolator(new OvershootInterpolator());

		// playTogether starts all four at once; the start delays, not sequencing, place the grow
		// pair after the shrink pair.
		animation.playTogether(progressAnimation, innerCircleAnimation,
				invertedProgress, invertedCircle);
		return animation;
	}

	private class RepeateAnimatorListener implements
			Animator.AnimatorListener {

		public void onAnimationCancel(Animator animator) {

		}

		/**
		 * Each end builds a fresh Style 3 set, stores it in mCurrentAnimation and starts it with a
		 * new listener of this class. That set's end leads back here, so cycles follow one another
		 * about every 4400 ms.
		 */
		public void onAnimationEnd(Animator animator) {
			mCurrentAnimation = prepareStyle3Animation();
			mCurrentAnimation.removeAllListeners();
			mCurrentAnimation.addListener(new RepeateAnimatorListener());
			mCurrentAnimation.start();
		}

		public void onAnimationRepeat(Animator animator) {

		}

		public void onAnimationStart(Animator animator) {

		}
	}

	/**
	 * Returns the overlay root so other classes can show, hide or inspect it; it is null before
	 * onCreate has run.
	 */
	public LinearLayout getFloatLayout() {
		return mFloatLayout;
	}

	public Typeface getFontType() {
		return mFont;
	}

	@Override
	public void onLowMemory() {
		// 当系统内存很低时主动进行结束
		quit();
		super.onLowMemory();
	}

	/**
	 * 添加Activity到容器中
	 */
	public void addActivity(Activity activity) {
		// An activity already in the list is removed and then appended, so each activity appears
		// once and a re-added one moves to the end; a null activity is never stored.
		if (activities != null && activities.contains(activity)) {
			activities.remove(activity);
		}
		if (activity != null) {
			activities.add(activity);
		}
	}

	/**
	 * 删除退出的Activity
	 */
	public void removeActivity(Activity activity) {
		// Removing an activity that is not tracked, or calling this after quit has cleared the
		// list, does nothing.
		if (activities != null && activities.contains(activity)) {
			activities.remove(activity);
		}
	}

	/**
	 * 作用：将所有activity移到后台
	 */
	public void miniAllActivity() {
		// Does nothing once quit has set the list to null.
		if (activities != null) {
			for (Activity activity : activities) {
				// With true, moveTaskToBack moves the activity's task to the back even when that
				// activity is not the task's root.
				activity.moveTaskToBack(true);
			}
		}
	}

	/**
	 * Returns the instance stored in onCreate, so a caller that runs before the Application is
	 * created gets null.
	 */
	public static DMCApplication getInstance() {
		return mDmcApplication;
	}

	/**
	 * 遍历所有Activity并finish
	 */
	public void quit() {
		// Finishes each tracked activity in insertion order, then drops the list so later calls to
		// removeActivity and miniAllActivity skip their work.
		if (activities != null) {
			for (Activity activity : activities) {
				activity.finish();
			}
			activities = null;
		}
		// Ends the process with status 0 whether or not any activities were tracked.
		System.exit(0);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
