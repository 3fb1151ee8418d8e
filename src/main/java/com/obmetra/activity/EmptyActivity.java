/*
 * Shows a bare screen whose title comes from the "title" intent extra, with a back button that
 * closes it.
 */
package com.obmetra.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class EmptyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        initView();
    }

    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        // A missing extra is joined with "" and shows as "null".
        tv_title.setText("" + getIntent().getStringExtra("title"));
        findViewById(R.id.realNameImageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
