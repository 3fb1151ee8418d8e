/*
 * Shows a payment outcome from the launching Intent: an icon chosen by the issuccess flag and the
 * respMsg text. The link and the Back key share one routing rule based on the type extra, then
 * finish this screen so it is not left in the back stack.
 */
package com.obmetra.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obmetra.R;

public class PaySuccess extends BaseActivity {
	private TextView title;
	private TextView tvStat;
	private ImageView ivStat;
	private TextView look;
	private String mType;
	private Boolean issuccess;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success);
		mImageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_load_big)
				.showImageForEmptyUri(R.drawable.img_load_big)
				.showImageOnFail(R.drawable.img_load_big).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		issuccess = getIntent().getBooleanExtra("issuccess", false);
		title = (TextView) findViewById(R.id.allTitle);
		ivStat = (ImageView) findViewById(R.id.iv_order_stat1);
		tvStat = (TextView) findViewById(R.id.tv_order_stat1);
		look = (TextView) findViewById(R.id.look_order);
		// Appending "" turns a missing extra into the text "null" instead of a null reference.
		String resp = getIntent().getStringExtra("respMsg") + "";
		if (issuccess) {
			ivStat.setImageResource(R.drawable.pay_success);
		} else {
			ivStat.setImageResource(R.drawable.pay_fail);
		}
		tvStat.setText(resp);
		// The same step keeps mType non-null, so equals cannot throw; an absent type becomes
		// "null" and takes the MainActivity branch.
		mType = getIntent().getStringExtra("type") + "";
		look.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent;
				// Type "1" opens the order bill screen; any other value returns to MainActivity on
				// tab index 1.
				if (mType.equals("1")) {
					intent = new Intent(_activity, OrderBillActivity.class);
				} else {
					intent = new Intent(_activity, MainActivity.class);
					// CLEAR_TOP with SINGLE_TOP removes activities above an existing MainActivity
					// and hands it this Intent rather than creating another.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("tabIndex", 1);
				}
				startActivity(intent);
				finish();

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back so the default handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent;
			if (mType.equals("1")) {
				intent = new Intent(_activity, OrderBillActivity.class);
			} else {
				intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("tabIndex", 1);
			}
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
