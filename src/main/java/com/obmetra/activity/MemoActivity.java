/*
 * Shows the memo passed in the "memo" extra in an editable field. Leaving the screen by the back
 * arrow, the tv_return view or the hardware back key returns the trimmed text under "memo" with
 * result code 10086 before finishing.
 */
package com.obmetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

public class MemoActivity extends BaseActivity {

    private TextView et_evalueContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memo);
        initView();
    }

    private void initView() {
        et_evalueContent =  findViewById(R.id.et_evalueContent);
        et_evalueContent.setText(getIntent().getStringExtra("memo"));
        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                // The empty-string prefix keeps the extra a String; the text is trimmed before
                // being returned.
                intent.putExtra("memo",""+et_evalueContent.getText().toString().trim());
                // The caller reads the memo only by matching result code 10086 in its result
                // callback.
                setResult(10086,intent);
                finish();
            }
        });
        findViewById(R.id.tv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("memo",""+et_evalueContent.getText().toString().trim());
                setResult(10086,intent);
                finish();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted so the edited memo is returned like the other two exits; returning
        // true skips the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent=new Intent();
            intent.putExtra("memo",""+et_evalueContent.getText().toString().trim());
            setResult(10086,intent);
            finish(); // back button

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
