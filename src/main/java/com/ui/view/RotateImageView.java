/*
 * Image view that can spin. startDisplay(true) loads rotate_view_anim and attaches it as the
 * view's animation, and startDisplay(false) removes it by setting null.
 */
package com.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.app.teanacloud.Neutral.R;

public class RotateImageView extends ImageView {

	/**
	 * Kept so startDisplay can load the animation resource.
	 */
	private Context context;
	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public void startDisplay(boolean flag) {
		if (flag) {
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate_view_anim);
			setAnimation(animation);
		} else {
			setAnimation(null);
		}
	}

}
