/*
 * getInstance lazily creates the process-wide spinner. show reuses an existing Dialog by updating
 * the message and restarting the spinner, and builds a new one through createAndShow when there is
 * none or reuse throws. hide keeps the Dialog for the next show unless its dismiss throws. dismiss
 * always drops it, so the next show builds one on the context it is given.
 */
package com.obmetra.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmetra.activity.R;
import com.obmetra.utils.Application;

/**
 * A single spinner shared across the process. One Dialog is reused across show calls until
 * dismiss or a failure clears it.
 */
public class LoadingDialog {
	private Dialog dialog;
	private View contentView;
	private AnimationDrawable spinnerAnimation;
	private ImageView spinnerView;
	private TextView messageView;

	private String lastMessage;
	public static LoadingDialog instance;

	private LoadingDialog() {
	}

	public static LoadingDialog getInstance() {
		if (instance == null) {
			synchronized (LoadingDialog.class) {
				if (instance == null) {
					instance = new LoadingDialog();
				}
			}
		}
		return instance;
	}

	public void show(Context context, String message) {
		lastMessage = "";
		// A reused Dialog stays bound to the context it was built with; the context argument is
		// used only on rebuild.
		if (dialog != null) {
			try { 
				if (TextUtils.isEmpty(message)) {
					messageView.setText("");
					messageView.setVisibility(View.GONE);
				} else {
					messageView.setText(message);
					messageView.setVisibility(View.VISIBLE);
				}
				spinnerAnimation.start();
				this.dialog.show();
				return;
			} catch (Exception e) {
				// failed try again
				dialog = null;
				messageView = null;
				spinnerView = null;
			}
		}
		createAndShow(context, message);
	}

	public void hide() {
		if (dialog != null) {
			spinnerAnimation.stop();
			try {
				dialog.dismiss();
			} catch (Exception e) {
				// References are dropped only on failure; otherwise the Dialog is kept for reuse.
				dialog = null;
				messageView = null;
				spinnerView = null;
			}

		}
	}

	public void createAndShow(Context context, String message) {
		dialog = new Dialog(context, R.style.Custom_Progress);
		// Inflated through the application instance rather than the passed context.
		contentView = LayoutInflater.from(Application.getInstance()).inflate(
				R.layout.progress_leo, null);

		messageView = (TextView) contentView.findViewById(R.id.txt_message);
		spinnerView = (ImageView) contentView
				.findViewById(R.id.spinnerImageView);
		// The spinner image's background must be an AnimationDrawable, or this cast throws.
		spinnerAnimation = (AnimationDrawable) spinnerView.getBackground();

		this.dialog.setContentView(contentView);
		// Back cancels it, but outside taps do not; cancelling leaves dialog set, so the next show
		// reuses it.
		this.dialog.setCancelable(true);
		this.dialog.setCanceledOnTouchOutside(false);
		// Changed on the attributes object directly; the setAttributes below applies it together
		// with the dim.
		this.dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		WindowManager.LayoutParams lp = this.dialog.getWindow().getAttributes();
		// Dims the screen behind the spinner by 20 percent.
		lp.dimAmount = 0.2f;
		this.dialog.getWindow().setAttributes(lp);

		if (TextUtils.isEmpty(message)) {
			messageView.setText("");
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setText(message);
			messageView.setVisibility(View.VISIBLE);
		}
		spinnerAnimation.start();
		this.dialog.show();
	}

	public void dismiss() {
		if (dialog != null) {
			spinnerAnimation.stop();
			try {
				dialog.dismiss();
			} catch (Exception e) {

			} finally {
				// Runs even when dismiss throws, so the next show always rebuilds.
				dialog = null;
				messageView = null;
				spinnerView = null;
			}
		}
	}
}
