/*
 * Lets the user order water. On start it fetches one goods item (request code 30) and shows its
 * name, spec text and image. The user sets a bucket count with the plus and minus buttons or by
 * typing. Submitting checks the goods id and the count, then asks for confirmation in a dialog
 * tagged 10086, and only dialogOK for that tag calls submit, which posts the order with request
 * code 34. onExchange routes both replies by code, and the goods id stored from the list reply
 * must be present before any order can be sent.
 */
package com.obmetra.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obmetra.R;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 订水
 */
public class BookWaterActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The image, name and spec views are filled from the goods reply; tv_acount holds the editable
     * bucket count that the buttons and submit both read.
     */
    private ImageView iv_icon;
    private TextView tv_waterName,tv_specil;
    private EditText tv_acount;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    /**
     * Goods id from the last successful list reply; it stays null until then, which the submit
     * click checks for.
     */
    private String mGoodsId;

    @Override
    public void dialogOK(int requestCode) {
        super.dialogOK(requestCode);
        // Only the confirmation shown by the submit click uses this tag, so other dialogs routed
        // here do nothing in this class.
        if (requestCode == 10086) {
            // The count is read again at confirm time, so edits made while the dialog was open are
            // what get ordered.
            submit(tv_acount.getText().toString().trim());
        }
    }

    @Override
    protected void httpError() {
        super.httpError();
        // Hides the loading overlay shown by initData or submit so it does not stay up after a
        // failed request.
        LoadingDialog.getInstance().hide();
    }

    private void submit(String num) {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        // Four name/value rows: three order fields plus the checksum.
        String[][] commanParam = new String[3 + 1][2];
        commanParam[0][0] = "operId";
        commanParam[0][1] = UserSession.getInstance().getOperId();
        commanParam[1][0] = "water";
        commanParam[1][1] = num;
        commanParam[2][0] = "goodsId";
        commanParam[2][1] = mGoodsId;
        commanParam[3][0] = "chkValue";
        // The checksum is the uppercase md5 of operId, count and goods id joined in that order,
        // followed by the merchant key; e.g. operId "7", count "3" and goods id "12" hash "7312"
        // plus the key, so reordering the fields changes the value.
        commanParam[3][1] = md5(commanParam[0][1] + commanParam[1][1] + commanParam[2][1] + AppConfig.merchantKey).toUpperCase();
        // Request code 34 is what onExchange uses to send the reply to dealwithSubmit.
        sendAsyncHttpRequestPayUrl("operInfo/createOrder", AppConfig.baseUrl, getHttpParams(commanParam),
             "post", null, 34, 20000);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_water);
        // Views must exist before initData, because the reply handler writes into them.
        initView();
        initData();
    }

    private void initData() {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        // The goods list request carries no parameters; code 30 routes its reply to dealwithdata.
        String[][] commanParam = null;
        sendAsyncHttpRequestPayUrl("waterGoods/list", AppConfig.baseUrl, getHttpParams(commanParam),
             "post", null, 30, 20000);

    }

    private void initView() {
        mImageLoader = ImageLoader.getInstance();
        // One placeholder serves for loading, an empty URL and failure; images are cached in
        // memory and on disk and decoded as RGB_565, two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_load_big)
                .showImageForEmptyUri(R.drawable.img_load_big)
                .showImageOnFail(R.drawable.img_load_big).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
                .build();
        findViewById(R.id.imageViewBack).setOnClickListener(this);
        findViewById(R.id.tv_bookRecord).setOnClickListener(this);
        findViewById(R.id.iv_remove).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_waterName = (TextView) findViewById(R.id.tv_waterName);
        tv_specil = (TextView) findViewById(R.id.tv_specil);
        tv_acount = (EditText) findViewById(R.id.tv_acount);
        // Puts the cursor after any preset count so typing appends to it.
        tv_acount.setSelection(tv_acount.getText().toString().length());
        tv_acount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        String trim;
        switch (v.getId()){
            case R.id.imageViewBack:
                finish();
                break;
            case R.id.tv_bookRecord:
                startActivity(new Intent(this, BookWaterRecordAct.class));
                break;
            case R.id.iv_remove:
                trim = tv_acount.getText().toString().trim();
                if (!TextUtils.isEmpty(trim)){
                    // Decrement clamps at zero: "1" becomes 0, and "0" would give -1, so it is
                    // reset to "0"; empty text leaves the field unchanged.
                    int num = Integer.valueOf(trim) -1;
                    if (num >= 0){
                        tv_acount.setText(num+"");
                    } else {
                        tv_acount.setText("0");
                    }
                }
                break;
            case R.id.iv_add:
                trim = tv_acount.getText().toString().trim();
                if (!TextUtils.isEmpty(trim)){
                    // Increment has no upper bound; empty text is left as is rather than becoming
                    // 1.
                    int num = Integer.valueOf(trim) +1;
                    tv_acount.setText(num+"");
                }
                break;
            case R.id.tv_submit:
                // Blocks ordering before the goods list has loaded or when it returned no id; the
                // literal "null" is rejected too, since optString can turn a JSON null into that
                // text.
                if (TextUtils.isEmpty(mGoodsId) || mGoodsId.equals("null")){
                    showToast(this, "暂无可下单商品", 1);
                    return;
                }
                trim = tv_acount.getText().toString().trim();
                // Only a count of at least 1 reaches the confirmation dialog; a typed 0 or a
                // negative value gets the minimum-quantity toast instead.
                if (TextUtils.isEmpty(trim)){
                    showToast(BookWaterActivity.this, "请添加需要购买的数量", 1);
                }else if (Integer.valueOf(trim) > 0){
                    showDialogOKCancel(this, "是否确认提交该订单", "提示", 10086, "确认", "取消", false);
                }else {
                    showToast(BookWaterActivity.this, "下单数量不得少于1桶", 1);
                }
                break;
        }
    }


    @Override
    public void onExchange(HashMap<String, String> resultParams, int reqCode) {
        // The overlay is hidden for every reply before it is routed by request code.
        LoadingDialog.getInstance().hide();
        if (reqCode == 30){
            dealwithdata(resultParams);
        }else if (reqCode == 34){
            dealwithSubmit(resultParams);
        }
    }

    private void dealwithSubmit(HashMap<String, String> resultParams) {
        // Success requires code "200"; the server message is toasted and the screen closes. Any
        // other code shows the message in a dialog tagged 100, which dialogOK here ignores, so the
        // user stays on the page and can retry.
        if (resultParams.containsKey("code") && "200".equals(resultParams.get("code"))
              ){
             try {
                 showToast(this, "" + resultParams.get("message"), 1);
                 finish();
             } catch (Exception e) {
                 e.printStackTrace();
             }     }else{
            //边框提示
            showDialogOK(context, "" + resultParams.get("message"), "提示", 100, "确认");

        }
    }

    private void dealwithdata(HashMap<String, String> resultParams) {
        if (resultParams.containsKey("code") && "200".equals(resultParams.get("code"))
              ){
             try {
                // data holds one JSON object; the optString defaults mean missing fields give
                // empty text and an empty goods id, which later blocks submission.
                JSONObject json = new JSONObject(resultParams.get("data"));

                mGoodsId = json.optString("id", "");
                tv_waterName.setText(json.optString("name", ""));
                tv_specil.setText(json.optString("special", ""));
                tv_specil.setText(json.optString("special", ""));
                 String url = json.optString("img", "");
                 // Skips the image load for an empty URL and leaves the layout's own image in
                 // place.
                 if (!TextUtils.isEmpty(url)){
                     mImageLoader.displayImage(url,iv_icon,options);
                 }
             } catch (Exception e) {
                 // A parse failure leaves mGoodsId unchanged and shows a load-failed toast.
                 e.printStackTrace();
                 showToast(this, "数据加载失败", 1);
             }     }else{
            //边框提示
            showDialogOK(context, "" + resultParams.get("message"), "提示", 100, "确认");

        }
    }

}
