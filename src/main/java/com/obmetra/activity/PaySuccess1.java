/*
 * Shows a payment result with an icon chosen by the issuccess extra and the respMsg text, plus a
 * date row controlled by tgType. Both the link and the Back key open GroupOrderActivity, pass
 * tgType through, and finish this screen.
 */
package com.obmetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmetra.R;

public class PaySuccess1 extends BaseActivity {
	private TextView title;
	private TextView tvStat;
	private ImageView ivStat;
	private TextView look;
	private Boolean issuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success1);
		issuccess = getIntent().getBooleanExtra("issuccess", false);
		title = (TextView) findViewById(R.id.allTitle);
		ivStat = (ImageView) findViewById(R.id.iv_order_stat1);
		tvStat = (TextView) findViewById(R.id.tv_order_stat1);
		look = (TextView) findViewById(R.id.look_order);
		TextView tvDate = (TextView) this.findViewById(R.id.tv_date);
		// A tgType of "2" hides the date row entirely; any other value shows the date extra, or
		// the text "null" if that extra is absent.
		if(getIntent().getStringExtra("tgType").equals("2")){
			tvDate.setVisibility(View.GONE);
		}else{
			tvDate.setText(getIntent().getStringExtra("date") + "");
		}
		String resp = getIntent().getStringExtra("respMsg") + "";
		if (issuccess) {
			ivStat.setImageResource(R.drawable.pay_success);
		} else {
			ivStat.setImageResource(R.drawable.pay_fail);
		}
		tvStat.setText(resp);
		look.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
				Intent intent = new Intent(_activity, GroupOrderActivity.class);
				// Forwards tgType exactly as received, including null if it was absent.
				intent.putExtra("tgType", getIntent().getStringExtra("tgType"));
				startActivity(intent);
				finish();

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent;
			
				 // Back does the same as the link, and returning true stops the default Back
				 // handling.
				 intent = new Intent(_activity, GroupOrderActivity.class);
				intent.putExtra("tgType", getIntent().getStringExtra("tgType"));
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
