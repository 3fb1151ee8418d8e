/*
 * Dialog base that animates its content in on start and out on dismiss. init loads a placeholder
 * layout, keeps the window's content container, and loads the modal_in and modal_out animation
 * sets. With animation on, dismiss only starts the hide animation; its end callback hides the view
 * and posts the real Dialog.dismiss. Subclasses can call setAnimated(false) to skip both.
 */
package com.obmetra.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;

import com.obmetra.activity.R;
import com.obmetra.utils.DensityUtils;

public class BaseAlertDialog extends Dialog {

	private View contentView;
	private AnimationSet showAnimation;
	private AnimationSet hideAnimation;
	private Animation fadeAnimation;

	private boolean animated = true;

	public BaseAlertDialog(Context context) {
		super(context, R.style.alert_dialog);
		init();
	}

	private void init() {
        setContentView(R.layout.alert_dialog);
        // Later setContentView calls by subclasses fill this container, so the animations apply to
        // their layouts.
        this.contentView = this.getWindow().getDecorView().findViewById(android.R.id.content);
        this.showAnimation = (AnimationSet) AnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        this.hideAnimation = (AnimationSet) AnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        this.hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Hiding first keeps the faded-out content from reappearing before the window
                // closes.
                BaseAlertDialog.this.contentView.setVisibility(View.GONE);
                // Posting defers closing until after the current animation callback returns.
                BaseAlertDialog.this.contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Calling Dialog.dismiss directly avoids the override, which would start
                        // the hide animation again.
                        BaseAlertDialog.super.dismiss();
                    }
                });
            }
        });

        this.fadeAnimation = new Animation() {
            @Override
            protected void applyTransformation(float percent, Transformation transformation) {
                WindowManager.LayoutParams params = BaseAlertDialog.this.getWindow().getAttributes();
                // Window alpha falls from 1 to 0 over 120 ms; for example, at percent 0.5 alpha is
                // 0.5.
                params.alpha = 1.0f - percent;
                BaseAlertDialog.this.getWindow().setAttributes(params);
            }
        };
        this.fadeAnimation.setDuration(120);
        // Default size is 500x800dp converted to pixels; subclasses may replace it.
        this.setWindowSize(DensityUtils.dp2px(500), DensityUtils.dp2px(800));
    }

	public void setWindowSize(int width, int height) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = width;
		params.height = height;
		getWindow().setAttributes(params);
	}

	public void setAnimated(boolean value) {
		this.animated = value;
	}

	public void dismiss() {
		if (this.animated) {
			this.contentView.startAnimation(this.hideAnimation);
		} else {
			super.dismiss();
		}
	}

	/**
	 * The show animation replays each time the dialog starts.
	 */
	protected void onStart() {
		if (this.animated) {
			this.contentView.startAnimation(this.showAnimation);
		}
	}

}
