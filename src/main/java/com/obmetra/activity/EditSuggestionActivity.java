/*
 * Sends user feedback text as an order evaluation with a fixed level of 3 and an empty order id.
 * The submit button is greyed out while the trimmed text is empty, and an input filter rejects any
 * insert that holds emoji-range characters. The reply comes back through onExchange with id 23,
 * and dealWithData either closes the screen with a toast or shows the server message.
 */
package com.obmetra.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditSuggestionActivity extends BaseActivity {
    private EditText et_evalueContent;
    private TextView tv_submit;
    private Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_suggestion);
        mContext = this;
        initView();
    }

    private void dealWithData(HashMap<String, String> jsonObject) {
        if (jsonObject.containsKey("code") && "200".equals(jsonObject.get("code"))) {
            // A missing message is joined with "" and becomes the text "null".
            String tip = jsonObject.get("message") + "";
            showToast(this, "" + tip, 1);
            finish();
        } else {
            String tip = jsonObject.get("message") + "";
            showDialogOK(context, "" + tip, "提示", 100, "确认");
        }
    }

    private void initView() {
        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_evalueContent = (EditText) findViewById(R.id.et_evalueContent);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_evalueContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks the trimmed text, so input made of spaces only keeps the button grey and
                // not clickable.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    tv_submit.setBackgroundResource(R.drawable.solid_gray_corner45);
                    tv_submit.setClickable(false);
                } else {
                    tv_submit.setBackgroundResource(R.drawable.solid_basecolor_corner45);
                    tv_submit.setClickable(true);
                }
            }
        });
        //输入表情前
        et_evalueContent.setFilters(new InputFilter[]{inputFilter});

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnClickListener makes the view clickable again, so until the first edit the
                // button can still be pressed; this recheck blocks an empty submit.
                if (TextUtils.isEmpty(et_evalueContent.getText().toString().trim())) {
                    showToast(EditSuggestionActivity.this, "请输入评价内容", 1);
                } else {
                    submit();
                }
            }
        });
    }

    InputFilter inputFilter = new InputFilter() {
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher matcher = emoji.matcher(source);

            if (matcher.find()) {
                Toast.makeText(EditSuggestionActivity.this, "不支持输入表情", Toast.LENGTH_SHORT).show();
                // Returning "" throws away the whole inserted chunk, so one emoji pasted in a
                // longer text drops all of it; returning null keeps the input unchanged.
                return "";
            } else {
                return null;
            }
        }
    };


    private static boolean isEmojiCharacter(char codePoint) {
        // Since && binds tighter than ||, this is true for control characters other than NUL, tab,
        // LF and CR, and for any value above 0xD7FF; 'A' (0x41) fails every clause and gives
        // false.
        return (codePoint != 0x0) &&
                (codePoint != 0x9) &&
                (codePoint != 0xA) &&
                (codePoint != 0xD) &&
                ((codePoint < 0x20) || (codePoint > 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    /**
     * 提交评价
     */
    private void submit() {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        String[][] postparams1 = {
                {"userId", UserSession.getInstance().getUserId()},
                {"orderId", ""},
                {"evaluateLevel", "3"},
                {"evaluateContent", "" + (TextUtils.isEmpty(et_evalueContent.getText().toString().trim()) ? "" : et_evalueContent.getText().toString().trim())},
                {"Imgs", ""},
                {"chkValue", null}
        };
        // The digest covers only userId, orderId and evaluateLevel with SIGN_KEY; the feedback
        // text and Imgs are sent but are not in chkValue.
        postparams1[5][1] = md5(postparams1[0][1] + postparams1[1][1] + postparams1[2][1] + AppConfig.SIGN_KEY).toUpperCase();
        RequestParams postparams = getHttpParams(postparams1);
        //调用异步请求网络方法
        sendAsyncHttpRequestPayUrl("orderEvaluate/save",
                AppConfig.PAY_URL, postparams, "post", null, 23, 20000);
    }

    @Override
    public void onExchange(HashMap<String, String> jsonObject, int id) {
        LoadingDialog.getInstance().hide();
        // Only request 23 is handled; replies with any other id only hide the loading dialog.
        switch (id) {
            case 23:
                dealWithData(jsonObject);
                break;
        }
    }


    @Override
    protected void httpError() {
        super.httpError();
        LoadingDialog.getInstance().hide();
    }
}
