/*
 * A loading dialog. Its constructor applies the progress style and layout and starts the image's
 * loading animation, so the image is already turning when the dialog first shows.
 */
package com.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;

import com.app.teanacloud.Neutral.R;

/** A small dialog with a turning image over progressbar_dialog_txt. */
public class ProgersssDialog extends Dialog {

	public ProgersssDialog(Context context) {
		super(context, R.style.progress_dialog);
		setContentView(R.layout.progress_dialog);
		findViewById(R.id.progress_dialog_img).startAnimation(
				AnimationUtils.loadAnimation(context, R.anim.loading_dialog_progressbar));
	}
}
