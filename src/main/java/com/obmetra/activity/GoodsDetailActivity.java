/*
 * Shows one product's detail page and lets the user change that product's quantity in a cart held
 * in OptionalMealActivity's static lists. onCreate binds the views, then initData posts a signed
 * detail request; the reply comes back through onExchange with type 18, and dealWithData fills in
 * the text, the stock state and up to three detail images. The add and remove buttons change the
 * shared cart and then call setBottomData, which recomputes the bottom bar's count and total and
 * refreshes the bottom sheet list. Submitting checks the cart against monthly limits and opens
 * SubmitHallMealActivity, either directly or after a confirm dialog.
 */
package com.obmetra.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.obmetra.adapter.GoodsDetailAdapter;
import com.obmetra.bean.GoodInfoListEntity;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.utils.AppManager;
import com.obmetra.utils.ImageUtils;
import com.obmetra.utils.ToastUtils;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.MyRecycleView;
import com.obmetra.view.decoration.DividerDecoration;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as the click listener for the add, remove and submit views, and onClick dispatches on the
 * view id.
 */
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView product_detail_img;
    private TextView tv_acount;
    /**
     * The product passed in as the "goodBean" extra; its goodsNumId is the key used for every cart
     * lookup on this page.
     */
    private GoodInfoListEntity mGoodBean;
    private ImageLoader mImageLoader;
    /**
     * Built at the end of initView and shared by every image load in dealWithData, so initView has
     * to run before any response arrives.
     */
    private DisplayImageOptions options;
    private ImageView iv_image1;
    private ImageView iv_image2;
    private ImageView iv_image3;
    private TextView tv_desc;
    private TextView tv_price;
    private TextView tv_foodnum;
    private TextView tv_foodname;
    private ImageView iv_remove;
    private LinearLayout ll_control;
    private Boolean ishasCard = false;
    private BottomSheetLayout bottomSheetLayout;
    private TextView tv_totalcount;
    private TextView tv_totle_money;
    private LinearLayout ll_submit;
    private View bottomSheet;
    private GoodsDetailAdapter productAdapter;
    private TextView tv_next;
    /**
     * Filled on each submit click and kept, so dialogOK can forward the same list after the user
     * confirms.
     */
    private ArrayList<GoodInfoListEntity> mSubmitList;
    private TextView tv_saleover;
    public boolean isTotalLimit = false;

    private Boolean isrefresh = false;

    private View createBottomSheetView() {
        // Inflating against the decor view gives the root proper layout params, and passing false
        // leaves it unattached so the sheet layout can attach it when shown.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_bottom_sheet, (ViewGroup) getWindow().getDecorView(), false);
        final MyRecycleView lv_product = (MyRecycleView) view.findViewById(R.id.lv_product);
        ((TextView) view.findViewById(R.id.clear)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing empties the cart through the activity that AppManager returns, if any;
                // the bottom bar is then recomputed and the sheet closed.
                OptionalMealActivity optionalMealActivity = AppManager.getInstance().getCurrentActivity();
                if(optionalMealActivity!=null){
                    optionalMealActivity.clearCart();
                }
                setBottomData();
                if (bottomSheetLayout.isSheetShowing()) {
                    bottomSheetLayout.dismissSheet();
                }
            }
        });

        // Tapping the dimmed area only closes the sheet and leaves the cart unchanged.
        view.findViewById(R.id.v_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (bottomSheetLayout.isSheetShowing()) {
                    bottomSheetLayout.dismissSheet();
                }
            }
        });
        // Stops the list from joining nested scrolling with its parent, and the size is not
        // treated as fixed because rows come and go as the cart changes.
        lv_product.setNestedScrollingEnabled(false);
        lv_product.setHasFixedSize(false);
        // The adapter reads the shared newselectedList directly, so setBottomData only has to call
        // notifyDataSetChanged to show cart changes.
        productAdapter = new GoodsDetailAdapter(this, OptionalMealActivity.newselectedList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false){
        };
        lv_product.setLayoutManager(linearLayoutManager);
        lv_product.addItemDecoration(new DividerDecoration(this, R.drawable.itemdivider));
        lv_product.setAdapter(productAdapter);

        return view;
    }

    /**
     * Used only while setBottomData adds up the cart and reset to 0.0 afterwards, so each call
     * starts from zero instead of adding to the previous total.
     */
    private Double totleMoney = 0.0;

    private void dealWithData(HashMap<String, String> response) {
        // Only a "code" of "200" is parsed. Any other reply shows the server message in a dialog
        // and leaves the page as it is.
        if (response.containsKey("code") && "200".equals(response.get("code"))) {
            try {
                JSONObject jsonObject = new JSONObject(response.get("data"));
                // Integer.valueOf throws on a missing or non-numeric currentNum, and getString
                // throws when the key is absent. The catch below then skips everything after this
                // line, including the description and images.
                Integer currentNum = Integer.valueOf(jsonObject.getString("currentNum"));
                tv_foodname.setText(""+jsonObject.optString("goodsName"));
                tv_price.setText(""+jsonObject.optString("goodsPrice"));
                // The two session flags pick the sold and remaining text: "1"/"1" with currentNum
                // 5 and saleNum 12 gives "已售12 / 剩余5", while "1"/"1" with currentNum -1 drops the
                // remaining part because stock is unlimited.
                if (UserSession.getInstance().getSaledShow().equals("1") && UserSession.getInstance().getStockShow().equals("1")) {
                    tv_foodnum.setVisibility(View.VISIBLE);
                    if (!jsonObject.optString("currentNum").equals("-1")) {
                        tv_foodnum.setText("已售" + jsonObject.optString("saleNum") + " / 剩余" + jsonObject.getString("currentNum"));
                    } else {
                        tv_foodnum.setText("已售" + jsonObject.optString("saleNum"));
                    }

                } else if (UserSession.getInstance().getSaledShow().equals("0") && UserSession.getInstance().getStockShow().equals("0")) {
                        tv_foodnum.setVisibility(View.INVISIBLE);
                }else if (UserSession.getInstance().getSaledShow().equals("1") && UserSession.getInstance().getStockShow().equals("0")) {
                    tv_foodnum.setVisibility(View.VISIBLE);
                    tv_foodnum.setText("已售" + jsonObject.optString("saleNum"));
                } else if (UserSession.getInstance().getSaledShow().equals("0") && UserSession.getInstance().getStockShow().equals("1")) {

                    if (!jsonObject.optString("currentNum").equals("-1")) {
                        tv_foodnum.setVisibility(View.VISIBLE);
                        tv_foodnum.setText("剩余" + jsonObject.getString("currentNum"));
                    } else {
                        tv_foodnum.setVisibility(View.INVISIBLE);
                    }

                }

                    // The stock state can override the visibility set above. A currentNum of 0 or
                    // less hides the quantity control and the count and shows the sold-out label,
                    // while a positive or unlimited (-1) stock keeps the control visible.
                    if(currentNum!=-1){
                        if(currentNum<=0){
                            ll_control.setVisibility(View.GONE);
                            tv_foodnum.setVisibility(View.GONE);
                            tv_saleover.setVisibility(View.VISIBLE);

                        }else {
                            ll_control.setVisibility(View.VISIBLE);
                            // The count stays hidden when sold numbers are off and either stock
                            // display is off or stock is unlimited; otherwise it is shown. With
                            // currentNum 3, saledShow "0" and stockShow "1", it stays visible as
                            // "剩余3".
                            if((UserSession.getInstance().getSaledShow().equals("0")&& UserSession.getInstance().getStockShow().equals("1")&& currentNum==-1)||(UserSession.getInstance().getSaledShow().equals("0")&&UserSession.getInstance().getStockShow().equals("0"))){
                                tv_foodnum.setVisibility(View.GONE);
                            }else {
                                tv_foodnum.setVisibility(View.VISIBLE);

                            }
                            tv_saleover.setVisibility(View.GONE);
                        }
                    }else {
                        ll_control.setVisibility(View.VISIBLE);
                        if((UserSession.getInstance().getSaledShow().equals("0")&& UserSession.getInstance().getStockShow().equals("1")&& currentNum==-1)||(UserSession.getInstance().getSaledShow().equals("0")&&UserSession.getInstance().getStockShow().equals("0"))){
                            tv_foodnum.setVisibility(View.GONE);
                        }else {
                            tv_foodnum.setVisibility(View.VISIBLE);

                        }
                        tv_saleover.setVisibility(View.GONE);

                    }
                tv_desc.setText(""+jsonObject.optString("goodsDetail"));

                String detailImg1 = jsonObject.optString("detailImg1");
                String detailImg2 = jsonObject.optString("detailImg2");
                String detailImg3 = jsonObject.optString("detailImg3");
                // The main image is taken from "imageUrl3", and once its bitmap has loaded,
                // ImageUtils.fitImageView is applied to that view.
                mImageLoader.displayImage(jsonObject.optString("imageUrl3"), product_detail_img, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        ImageUtils.fitImageView(GoodsDetailActivity.this, product_detail_img);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });

                // Detail image URLs are gathered in order, skipping empty ones and the literal
                // text "null". With detailImg1 empty and the other two set, the list holds two
                // URLs, and they go to iv_image1 and iv_image2.
                ArrayList<String> mImgUrl = new ArrayList<String>();
                if(!TextUtils.isEmpty(detailImg1)&&!detailImg1.equals("null")){
                    mImgUrl.add(detailImg1);
                }
                if(!TextUtils.isEmpty(detailImg2)&&!detailImg2.equals("null")){
                    mImgUrl.add(detailImg2);
                }
                if(!TextUtils.isEmpty(detailImg3)&&!detailImg3.equals("null")){
                    mImgUrl.add(detailImg3);
                }

                // The number of gathered URLs decides how many of the three image views are
                // loaded. Only iv_image2 and iv_image3 are made visible here; iv_image1 keeps its
                // layout visibility, and an empty list loads nothing.
                if(mImgUrl.size()==1){
                    mImageLoader.displayImage(""+mImgUrl.get(0), iv_image1, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            ImageUtils.fitImageView(GoodsDetailActivity.this, iv_image1);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                }else if(mImgUrl.size()==2){
                    mImageLoader.displayImage(""+mImgUrl.get(0), iv_image1, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            ImageUtils.fitImageView(GoodsDetailActivity.this, iv_image1);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });

                    mImageLoader.displayImage(""+mImgUrl.get(1), iv_image2, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            ImageUtils.fitImageView(GoodsDetailActivity.this, iv_image2);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                    iv_image2.setVisibility(View.VISIBLE);
                }else if(mImgUrl.size()==3){
                    mImageLoader.displayImage(""+mImgUrl.get(0), iv_image1, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            ImageUtils.fitImageView(GoodsDetailActivity.this, iv_image1);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });

                    mImageLoader.displayImage(""+mImgUrl.get(1), iv_image2, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            ImageUtils.fitImageView(GoodsDetailActivity.this, iv_image2);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });

                    mImageLoader.displayImage(""+mImgUrl.get(2), iv_image3, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            ImageUtils.fitImageView(GoodsDetailActivity.this, iv_image3);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });

                    iv_image2.setVisibility(View.VISIBLE);
                    iv_image3.setVisibility(View.VISIBLE);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A failed reply is reported in a one-button dialog with request code 0.
            showDialogOK(this, response.get("message") + "F", "提示", 0, "确定");
        }
    }

    /**
     * Sends the detail request tagged 18, so onExchange routes the reply to dealWithData. It needs
     * mGoodBean to be set and shows a loading dialog that onExchange hides.
     */
    private void initData() {
        /**
         * userId  用户id
         * goodsNumId  商品ID
         * chkValue MD5校验码（用户ID+商品NUM+商户密钥）
         */
        final String[][] nameAndValues = new String[3][2];
        nameAndValues[0][0] = "userId";
        nameAndValues[0][1] = UserSession.getInstance().getUserId();
        nameAndValues[1][0] = "goodsNumId";
        nameAndValues[1][1] = "" + mGoodBean.getGoodsNumId();
        nameAndValues[2][0] = "chkValue";
        // The check value is the upper-cased MD5 of userId, goodsNumId and the merchant key joined
        // in that order, so changing the order or the key changes the signature.
        nameAndValues[2][1] = md5(nameAndValues[0][1] + nameAndValues[1][1] + AppConfig.merchantKey).toUpperCase();
        LoadingDialog.getInstance().show(this, "正在加载中，请稍候");
        sendAsyncHttpRequestPayUrl("goodInfo/detail", AppConfig.baseUrl, getHttpParams(nameAndValues), "post", null, 18, 20000);

    }

    /**
     * Binds every view and sets the quantity controls from the current cart. It must run after
     * mGoodBean is read, because the cart lookup and setBottomData both use its goodsNumId.
     */
    private void initView() {
        tv_totalcount = (TextView) findViewById(R.id.tv_totalcount);
        tv_totle_money = (TextView) findViewById(R.id.tv_totle_money);
        ll_submit = (LinearLayout) findViewById(R.id.ll_submit);
        ll_submit.setOnClickListener(GoodsDetailActivity.this);
        tv_next = (TextView) findViewById(R.id.tv_next);
        bottomSheetLayout = (BottomSheetLayout) findViewById(R.id.bottomSheetLayout);
        product_detail_img = (ImageView) findViewById(R.id.iv_image);
        tv_acount = (TextView) findViewById(R.id.tv_acount);
        findViewById(R.id.iv_remove).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);
        ll_control = (LinearLayout) findViewById(R.id.ll_control);
        tv_foodname = (TextView) findViewById(R.id.tv_foodname);
        tv_foodnum = (TextView) findViewById(R.id.tv_foodnum);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_desc = (TextView) findViewById(R.id.tv_des);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_image1 = (ImageView) findViewById(R.id.iv_image1);
        iv_image2 = (ImageView) findViewById(R.id.iv_image2);
        iv_image3 = (ImageView) findViewById(R.id.iv_image3);
        iv_remove = (ImageView) findViewById(R.id.iv_remove);
        tv_saleover = (TextView)findViewById(R.id.tv_saleover);
        // The remove button and count appear only when this product already has a quantity above
        // zero in the shared cart, for example 2 when the user comes back to an item added
        // earlier.
        if (OptionalMealActivity.selectedList.size() != 0 && OptionalMealActivity.getSelectedItemCountById(Integer.valueOf(mGoodBean.getGoodsNumId())) > 0) {
            iv_remove.setVisibility(View.VISIBLE);
            tv_acount.setVisibility(View.VISIBLE);
            tv_acount.setText("" + OptionalMealActivity.getSelectedItemCountById(Integer.valueOf(mGoodBean.getGoodsNumId())));
        } else {
            iv_remove.setVisibility(View.GONE);
            tv_acount.setVisibility(View.GONE);
        }
        // Runs before the bottom sheet exists, which is why setBottomData checks productAdapter
        // for null.
        setBottomData();

        mImageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_load_big)
                .showImageForEmptyUri(R.drawable.img_load_big)
                .showImageOnFail(R.drawable.img_load_big)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();//构建完成
    }

    /**
     * Builds a new sheet view and adapter on every tap, then toggles: an open sheet is closed, and
     * a closed one opens only if the cart has at least one entry.
     */
    private void showBottomSheet() {
        bottomSheet = createBottomSheetView();
        if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
        } else {
            if (OptionalMealActivity.selectedList.size() > 0)
                bottomSheetLayout.showWithSheetView(bottomSheet);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        // mGoodBean must be read before initView and initData, because both read its goodsNumId.
        mGoodBean = (GoodInfoListEntity) getIntent().getParcelableExtra("goodBean");
        initView();
        initData();
        findViewById(R.id.rl_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomSheet();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 增加到购物车
     */
    public void addFoodtocar() {

        // updateLimitInfo runs first so the daily-limit flag and its text are current for this
        // product before the flag is read.
        OptionalMealActivity.updateLimitInfo(mGoodBean);
        if(OptionalMealActivity.isDaygoodLimit){
            ToastUtils.show(GoodsDetailActivity.this,"当日限购"+OptionalMealActivity.dayLimitNumStr+"份，已达当日购买上限",1);
            return;
        }
        // a currentNum of "-1" means the stock is not limited
        if (mGoodBean.getNum() >= Integer.valueOf(mGoodBean.getCurrentNum())&&(!mGoodBean.getCurrentNum().equals("-1"))) {
            ToastUtils.show(GoodsDetailActivity.this,"您购买的商品已超过库存上限",1);
            return;
        }

        // The local count goes up first, then the cart entry stored under this goodsNumId is
        // passed to handlerCarNum with 1. setBottomData then resets the local count from the cart.
        mGoodBean.setNum(mGoodBean.getNum() + 1);
       OptionalMealActivity.handlerCarNum(1, OptionalMealActivity.selectedList.get(Integer.valueOf(mGoodBean.getGoodsNumId())));
        setBottomData();
    }

    /**
     * 从购物车减去
     */
    public void removeFoodtocar() {
        // The count is read before the decrement, so a quantity of 1 hides the remove button and
        // count because it is about to drop to 0.
        if (OptionalMealActivity.getSelectedItemCountById(Integer.valueOf(mGoodBean.getGoodsNumId())) < 2) {
            tv_acount.setVisibility(View.GONE);
            iv_remove.setVisibility(View.GONE);
        }
        mGoodBean.setNum(mGoodBean.getNum() - 1);
        // Calls handlerCarNum with 0, in contrast to the 1 used when adding, on the cart entry for
        // this product, then redraws the bottom bar.
        OptionalMealActivity.handlerCarNum(0, OptionalMealActivity.selectedList.get(Integer.valueOf(mGoodBean.getGoodsNumId())));
        setBottomData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                addFoodtocar();
                break;
            case R.id.iv_remove:
                removeFoodtocar();
                break;
            case R.id.ll_submit:
                // A new list is built on each submit, holding every cart entry in cart order.
                mSubmitList = new ArrayList<>();
                Boolean isMore = false;
                Map<String, Integer> totle = new HashMap<>();
               String monthString = "";
                // sum the ordered count per month (yyyy-MM) and compare it with that month's limit
                for (int a = 0; a < OptionalMealActivity.selectedList.size(); a++) {
                    GoodInfoListEntity goodInfoListEntity = OptionalMealActivity.selectedList.valueAt(a);
                    // The first seven characters of receiveDate form the month key, so every
                    // receiveDate must be at least that long.
                    String datetime = goodInfoListEntity.getReceiveDate().substring(0,7);

                    if(totle.containsKey(datetime)){
                        totle.put(datetime, totle.get(datetime)+goodInfoListEntity.getNum());
                    }else {
                        totle.put(datetime, goodInfoListEntity.getNum());
                    }
                    // The check uses the running sum, so a month is flagged as soon as its partial
                    // sum passes its limit. With counts 2 and 3 in one month and a limit of 4, the
                    // second entry gives 5 > 4, so isMore is set and monthString becomes "4".
                    if(totle.get(datetime)>OptionalMealActivity.monthLimts.get(datetime)){
                        isMore = true;
                        monthString = "" + String.valueOf(OptionalMealActivity.monthLimts.get(datetime));
                    }

                    mSubmitList.add(goodInfoListEntity);
                }
                if(isMore){
                    // Request code 10086 is what dialogOK matches to continue to the order page
                    // once the user confirms going over the limit.
                    showDialogOKCancel(this,"本月剩余补贴次数"+monthString+"次，超出订单可享受优惠价购买。","提示",10086,"确认","取消",false);
                }else {
                    // When no month is over its limit, the order page opens right away with the
                    // same list and type "2", without the total extra that dialogOK adds.
                    Intent intent = new Intent(GoodsDetailActivity.this, SubmitHallMealActivity.class);
                    intent.putParcelableArrayListExtra("selectlist", mSubmitList);
                    intent.putExtra("type","2");
                    startActivity(intent);
                }

                break;
        }

    }

    @Override
    public void dialogCancel(int requestCode) {

    }

    @Override
    public void dialogOK(int requestCode) {
        super.dialogOK(requestCode);
        switch (requestCode) {
            case 10086:
                Intent intent = new Intent(GoodsDetailActivity.this, SubmitHallMealActivity.class);
                intent.putExtra("type","2");
                intent.putParcelableArrayListExtra("selectlist", mSubmitList);
                intent.putExtra("totleMoney",totleMoney);
                startActivity(intent);
                break;
        }

    }

    /**
     * Recomputes the bottom bar from the whole shared cart, syncs this product's count and the
     * controls, and refreshes the sheet list. Every cart change on this page ends with this call.
     */
    public void setBottomData() {
        int totleCount = 0;
        int pos = OptionalMealActivity.selectedList.size();
        for (int i = 0; i < pos; i++) {
            GoodInfoListEntity goodInfoListEntity = OptionalMealActivity.selectedList.valueAt(i);
            totleCount += goodInfoListEntity.getNum();
            // Each entry adds num times its price, parsed from the price's string form, so a
            // non-numeric price throws here. Entries 2 × 12.5 and 1 × 3 give 28.0, shown as
            // "￥28.00".
            totleMoney =totleMoney +goodInfoListEntity.getNum()*Double.parseDouble(""+goodInfoListEntity.getGoodsPrice());
        }
        final DecimalFormat format = new DecimalFormat("0.00");
        // A zero total shows the "总计" label with 0.00, while a non-zero total is shown as the
        // amount only.
        if(totleMoney==0.00){
            tv_totle_money.setText("总计：￥0.00");
        }else {
            tv_totle_money.setText("￥"+format.format(totleMoney));

        }
        // Submit is enabled by the number of cart entries, not the item count, so an entry with
        // num 0 would still enable it.
        if (pos > 0) {
            ll_submit.setClickable(true);
            ll_submit.setBackgroundResource(R.drawable.cart_buy_abled);
        } else {
            ll_submit.setClickable(false);
            ll_submit.setBackgroundResource(R.drawable.cart_buy_disabled);
        }
        totleMoney = 0.0;
        if (totleCount < 1) {
            tv_totalcount.setVisibility(View.INVISIBLE);
        } else {
            tv_totalcount.setVisibility(View.VISIBLE);
        }
        tv_totalcount.setText(String.valueOf(totleCount));
        // The cart count decides this product's controls and overwrites mGoodBean's num, so the
        // local count always ends equal to the cart's count, or 0 when the product is absent.
        if (OptionalMealActivity.getSelectedItemCountById(Integer.valueOf(mGoodBean.getGoodsNumId())) == 0) {
            iv_remove.setVisibility(View.GONE);
            tv_acount.setVisibility(View.GONE);
            mGoodBean.setNum(0);
        } else {
            iv_remove.setVisibility(View.VISIBLE);
            tv_acount.setVisibility(View.VISIBLE);
            mGoodBean.setNum(OptionalMealActivity.getSelectedItemCountById(Integer.valueOf(mGoodBean.getGoodsNumId())));
            tv_acount.setText("" + OptionalMealActivity.getSelectedItemCountById(Integer.valueOf(mGoodBean.getGoodsNumId())));
        }

        // An emptied cart closes the sheet, because showBottomSheet would not reopen it with
        // nothing to show.
        if (bottomSheetLayout.isSheetShowing() && OptionalMealActivity.selectedList.size() < 1) {
            bottomSheetLayout.dismissSheet();
        }
        if(productAdapter!=null){
            productAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onExchange(HashMap<String, String> response, int threadNetType) {
        // The loading dialog is hidden for every reply, whatever its type, before the reply is
        // routed.
        LoadingDialog.getInstance().hide();
        switch (threadNetType) {
            // 18 is the tag given to the detail request in initData.
            case 18:
                dealWithData(response);
                break;
            default:
                break;
        }
    }
}
