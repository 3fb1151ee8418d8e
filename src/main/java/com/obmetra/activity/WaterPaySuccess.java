/*
 * Shows the result of a payment. The "issuccess" extra picks a success or refunded icon,
 * defaulting to false and so to the refunded icon, and the "respMsg" extra supplies the status
 * text. Both the view-order button and the back key return to MainActivity with CLEAR_TOP and
 * SINGLE_TOP flags and then finish this screen.
 */
package com.obmetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class WaterPaySuccess extends BaseActivity {
    private TextView title, tvStat, look;
    private ImageView ivStat;
    private Boolean issuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waterpay_success);

        issuccess = getIntent().getBooleanExtra("issuccess", false);
        title = (TextView) findViewById(R.id.allTitle);

        ivStat = (ImageView) findViewById(R.id.iv_order_stat1);
        tvStat = (TextView) findViewById(R.id.tv_order_stat1);
        look = (TextView) findViewById(R.id.look_order);

        // Appending "" makes a missing extra display as the text "null".
        String respMsg = getIntent().getStringExtra("respMsg") + "";

        if (issuccess) {
            ivStat.setImageResource(R.drawable.order_pay_success);
        } else {
            ivStat.setImageResource(R.drawable.order_refunded);
        }
        tvStat.setText(respMsg);
        look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_activity, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP removes the activities above an existing MainActivity
                // in the task and hands this intent to that instance instead of creating a new
                // one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true after the same navigation as the button, so it never
        // simply pops back to the payment screens. Other keys fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this,MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
