/*
 * Loads one evaluation by the id passed in the launching intent and fills a read-only detail
 * screen with it. onCreate binds the views and image options first, then initEvalueDetail posts
 * the request behind a loading dialog. The reply arrives in onExchange under request code 24, and
 * dealWithEvalue parses its JSON into the goods name, price, star rating, text, an optional
 * merchant reply and up to three photos. The photo URLs are kept in imageList, which onClick later
 * reads by index to open the tapped photo in ShowPictureActivity.
 */
package com.obmetra.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obmetra.config.AppConfig;
import com.obmetra.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

public class EvaluationDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_name1;
    private TextView good_name;
    private RatingBar rb_star;
    private TextView tv_price;
    private TextView tv_ratingDes;
    private TextView tv_evalueTime;
    private LinearLayout ll_images;
    private TextView tv_content;
    private TextView tv_replyTime;
    private TextView tv_reply;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    /**
     * Photo URLs in server order; indexes 0, 1 and 2 back iv_image1, iv_image2 and iv_image3, both
     * when the images are loaded and when one is tapped.
     */
    private ArrayList<String> imageList = new ArrayList<>();
    private ImageView iv_image1;
    private ImageView iv_image2;
    private ImageView iv_image3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_detail);
        // Views and image options must exist before the request is sent, because the reply handler
        // writes straight into them.
        initView();
        initEvalueDetail();
    }

    private void initEvalueDetail() {
        // The dialog stays up until onExchange or httpError hides it.
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        String[][] httpParams = new String[2][2];
        httpParams[0][0] = "evaluateId";
        // The evaluation id comes from the intent extra "evaluateid".
        httpParams[0][1] = getIntent().getStringExtra("evaluateid");

        httpParams[1][0] = "chkValue";
        // The check value is the md5 helper applied to the id followed by the merchant key, then
        // uppercased; it covers only this one parameter.
        httpParams[1][1] = md5(httpParams[0][1] + AppConfig.merchantKey).toUpperCase();
        // Request code 24 is what onExchange switches on to hand the reply to dealWithEvalue.
        sendAsyncHttpRequestPayUrl("orderEvaluate/detail", AppConfig.baseUrl, getHttpParams(httpParams), "post", null, 24, 20 * 1000);
    }

    private void initView() {
        mImageLoader = ImageLoader.getInstance();
        // One options object is shared by all three images: the add-photo drawable shows while
        // loading, for an empty URI and on failure; RGB_565 keeps no alpha channel, and EXACTLY
        // scales the bitmap to the view's size.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.evaluate_addphoto) //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.evaluate_addphoto)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.evaluate_addphoto)  //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        findViewById(R.id.imageViewBack).setOnClickListener(this);
        ll_images = (LinearLayout) findViewById(R.id.ll_images);
        tv_ratingDes = (TextView) findViewById(R.id.tv_ratingDes);
        tv_evalueTime = (TextView) findViewById(R.id.tv_evalueTime);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_replyTime = (TextView) findViewById(R.id.tv_replyTime);
        tv_reply = (TextView) findViewById(R.id.tv_reply);

        tv_name1= (TextView) findViewById(R.id.tv_name1);
        good_name = (TextView) findViewById(R.id.good_name);

        tv_price = (TextView) findViewById(R.id.tv_price);

        iv_image1 = (ImageView) findViewById(R.id.iv_image1);
        iv_image2 = (ImageView) findViewById(R.id.iv_image2);
        iv_image3 = (ImageView) findViewById(R.id.iv_image3);
        // All three image views share this activity as listener, and onClick tells them apart by
        // view id.
        iv_image1.setOnClickListener(this);
        iv_image2.setOnClickListener(this);
        iv_image3.setOnClickListener(this);


        rb_star = (RatingBar) findViewById(R.id.rb_star);

        // Prefixing "" turns a missing extra into the text "null", so a missing mealType falls to
        // the else branch and shows ll_catering instead of throwing.
        if ((""+getIntent().getStringExtra("mealType")).equals("1")){
            findViewById(R.id.ll_canting).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_catering).setVisibility(View.GONE);


        }else {
            findViewById(R.id.ll_canting).setVisibility(View.GONE);
            findViewById(R.id.ll_catering).setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onExchange(HashMap<String, String> map, int requestCode) {
        // The loading dialog is hidden for every reply before routing by request code; codes other
        // than 24 are ignored.
        LoadingDialog.getInstance().hide();
        switch (requestCode) {
            case 24:
                dealWithEvalue(map);
                break;
        }
    }

    private void dealWithEvalue(HashMap<String, String> map) {
        // Only a "code" of "200" counts as success; otherwise the server's message is shown, and a
        // missing message is shown as the text "null".
        if (map.containsKey("code") && "200".equals(map.get("code"))) {
            String dataString = map.get("data");
            // An empty data field leaves every view as laid out.
            if (!TextUtils.isEmpty(dataString)) {
                try {
                    JSONObject jo = new JSONObject(dataString);
                    tv_name1.setText(jo.optString("goodsName",""));
                    good_name.setText(jo.optString("goodsName",""));
                    tv_price.setText("￥"+jo.optString("goodsPrice",""));
                    // A missing evaluateLevel gives 0, which sets no stars and matches none of the
                    // labels below, so tv_ratingDes keeps its layout text.
                    int rank = jo.optInt("evaluateLevel",0);
                    rb_star.setRating(rank);
                    tv_evalueTime.setText(""+jo.optString("evaluateTime"));
                    // Levels 5 down to 1 map to labels from the most to the least satisfied; for
                    // example, 4 shows the label for satisfied.
                    if (rank==5){
                        tv_ratingDes.setText("非常满意");
                    }else if (rank==4){
                        tv_ratingDes.setText("满意");
                    }else if (rank==3){
                        tv_ratingDes.setText("一般");
                    }else if (rank==2){
                        tv_ratingDes.setText("比较差");
                    }else if (rank==1){
                        tv_ratingDes.setText("非常差");
                    }

                    // The content is only set when it is non-empty, so otherwise the layout text
                    // stays.
                    if (!TextUtils.isEmpty(""+jo.optString("evaluateContent"))){
                        tv_content.setText(""+jo.optString("evaluateContent"));
                    }

                    String reply = jo.optString("reply","");
                    // Android's optString returns the text "null" for a JSON null, so that string
                    // is checked along with the empty one; with no reply, ll_reply keeps its
                    // layout visibility.
                    if (!TextUtils.isEmpty(reply)&&!reply.equals("null")){
                        tv_reply.setText(jo.optString("reply",""));
                        tv_replyTime.setText(jo.optString("replyTime",""));
                        findViewById(R.id.ll_reply).setVisibility(View.VISIBLE);
                        tv_reply.setVisibility(View.VISIBLE);
                    }

                    String imgHeaders = jo.optString("imgs");
                    if (!TextUtils.isEmpty(imgHeaders)&&!imgHeaders.equals("null")){
                        // imgs is a comma-separated URL list; for example, "a.jpg,b.jpg" gives two
                        // entries and fills iv_image1 and iv_image2.
                        String[] split = imgHeaders.split(",");
                        imageList.addAll(Arrays.asList(split));
                    }
                    // With no URLs, the whole image row is hidden.
                    if (imageList.size()==0){
                        ll_images.setVisibility(View.GONE);
                    }else {
                        ll_images.setVisibility(View.VISIBLE);
                        if (imageList.size()==1){
                            iv_image1.setVisibility(View.VISIBLE);
                            mImageLoader.displayImage(imageList.get(0), iv_image1, options);
                        }else if (imageList.size()==2){
                            iv_image1.setVisibility(View.VISIBLE);
                            mImageLoader.displayImage(imageList.get(0), iv_image1, options);
                            iv_image2.setVisibility(View.VISIBLE);
                            mImageLoader.displayImage(imageList.get(1), iv_image2, options);
                        }else if (imageList.size()==3){
                            iv_image1.setVisibility(View.VISIBLE);
                            mImageLoader.displayImage(imageList.get(0), iv_image1, options);
                            iv_image2.setVisibility(View.VISIBLE);
                            mImageLoader.displayImage(imageList.get(1), iv_image2, options);
                            iv_image3.setVisibility(View.VISIBLE);
                            mImageLoader.displayImage(imageList.get(2), iv_image3, options);
                        }else {
                            return;
                        }
                    }

                } catch (Exception e) {
                    // Any parse or view error is only logged; fields set before it keep their new
                    // values.
                    e.printStackTrace();
                }
            }
        } else {
            showDialogOK(context, "" + map.get("message"), "提示", 100, "确认");
        }
    }

    @Override
    protected void httpError() {
        super.httpError();
        // Hides the loading dialog so it does not stay up after a failed request.
        LoadingDialog.getInstance().hide();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.imageViewBack:
                finish();
                break;
            // The tapped view's index into imageList matches the slot it was filled from in
            // dealWithEvalue.
            case R.id.iv_image1:
                intent = new Intent(this,ShowPictureActivity.class);
                intent.putExtra("picUrl",imageList.get(0));
                startActivity(intent);
                break;
            case R.id.iv_image2:
                intent = new Intent(this,ShowPictureActivity.class);
                intent.putExtra("picUrl",imageList.get(1));
                startActivity(intent);
                break;
            case R.id.iv_image3:
                intent = new Intent(this,ShowPictureActivity.class);
                intent.putExtra("picUrl",imageList.get(2));
                startActivity(intent);
                break;
        }
    }
}
