/*
 * Displays an order receipt: eight text views are filled once in onCreate straight from Intent
 * string extras, and no other state is kept. The link and the Back key both return to MainActivity
 * on tab index 1 and finish this screen, so the receipt is not left in the back stack.
 */
package com.obmetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obmetra.R;

public class PaySuccessCantee extends BaseActivity {
	private TextView look;

	private TextView tv_orderName;
	private TextView tv_mealCode;
	private TextView tv_recieveDate;
	private TextView tv_payTime;
	private TextView tv_cantingFood;
	private TextView tv_payprivice;
	private TextView tv_orderNum;
	private TextView tv_payways;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success_cantee);
		look = (TextView) findViewById(R.id.look_order);
		tv_orderName=(TextView) findViewById(R.id.tv_orderName);
		tv_mealCode=(TextView) findViewById(R.id.tv_mealCode);
		tv_recieveDate=(TextView) findViewById(R.id.tv_recieveDate);
		tv_payTime=(TextView) findViewById(R.id.tv_payTime);
		tv_cantingFood=(TextView) findViewById(R.id.tv_cantingFood);
		tv_payprivice=(TextView) findViewById(R.id.tv_payprivice);
		tv_orderNum=(TextView) findViewById(R.id.tv_orderNum);
		tv_payways=(TextView) findViewById(R.id.tv_payways);
		
		// Each extra is appended to "", so an absent one appears as the text "null" rather than
		// leaving the view blank or throwing.
		tv_orderName.setText(getIntent().getStringExtra("userName") + "");
		// The meal code view is filled from the priority extra, and the order name view above from
		// userName.
		tv_mealCode.setText(getIntent().getStringExtra("priority") + "");
		tv_recieveDate.setText(getIntent().getStringExtra("receiveDate") + "");
		tv_payTime.setText(getIntent().getStringExtra("orderTime") + "");
		tv_cantingFood.setText(getIntent().getStringExtra("goodsName") + "");
		tv_payprivice.setText(getIntent().getStringExtra("goodsPrice") + "");
		tv_payways.setText(getIntent().getStringExtra("payType") + "");
		tv_orderNum.setText(getIntent().getStringExtra("orderNo") + "");
		
		look.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(_activity, MainActivity.class);
				// CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity, removing activities
				// above it, and delivers tabIndex to it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("tabIndex", 1);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back repeats the link's navigation; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent;
			intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("tabIndex", 1);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
