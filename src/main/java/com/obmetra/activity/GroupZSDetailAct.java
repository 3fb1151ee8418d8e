/*
 * Shows one group-buy product and lets the user change how many of it sit in the cart that
 * GroupZSActivity keeps in its static selectedList. The product arrives as the parcelable
 * "goodBean" Intent extra. onCreate calls initView to fill in text, stock labels and up to three
 * detail images, then initData to choose between the add button and the +/- control. Every add,
 * remove or clear ends in setBottomData, which rebuilds the item count and total price from
 * selectedList and refreshes the bottom bar and the cart sheet. The submit bar hands a copy of the
 * cart, the total and the pass-through cmps/tgType extras to SubmitGroupActivity.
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
import com.obmetra.R;
import com.obmetra.adapter.GroupZSDetailAdapter;
import com.obmetra.bean.GoodsListEntity;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.utils.AppManager;
import com.obmetra.utils.ImageUtils;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.MyRecycleView;
import com.obmetra.view.decoration.DividerDecoration;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Registered as the click listener for the add button, both +/- icons and the submit bar in
 * initView, so all four are routed through the one onClick switch.
 */
public class GroupZSDetailAct extends BaseActivity implements View.OnClickListener {


    private TextView tv_acount;
    private TextView tv_addbutton;
    private TextView tv_next;//下一步

    private TextView tv_goodadd;
    private TextView tv_totle_money;
    private TextView tv_totalcount;
    private TextView tv_goodweight;
    private TextView tv_goodStorage;
    private TextView tv_detail, tv_freeAdv;

    private View bottomSheet;
    private ImageView product_detail_img;

    private String avaBalance;
    private String bindBankcardFlg;
    private String mCardPwd, mCardCode;
    private TextView mGo_buy;
    private TextView mBotton_tv_count;
    private GroupZSDetailAdapter productAdapter;
    private BottomSheetLayout bottomSheetLayout;
    private Boolean ishasCard = false;

    /**
     * Product on display, read from the "goodBean" extra. adddata, removedate and the clear
     * handler keep its num in step with the cart, and setBottomData reads that num to decide
     * whether the add button or the +/- control is shown.
     */
    private GoodsListEntity mGoodBean;
    private Boolean isrefresh = false;
    /**
     * Cart total, rebuilt from zero on every setBottomData call. onClick sends it to
     * SubmitGroupActivity as "totalmoney", so it reflects the cart as of the last setBottomData
     * call.
     */
    private Double totleMoney = 0.00;
    /**
     * Holds the +/- icons and the tv_acount count; it is visible only while this product is in the
     * cart, and tv_addbutton takes its place otherwise.
     */
    private LinearLayout ll_control;
    private LinearLayout ll_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_zsdetail);

        // Must be set before initData runs, because initData and setBottomData both read
        // mGoodBean; initView reads the same extra a second time.
        mGoodBean = getIntent().getParcelableExtra("goodBean");
        // initView has to run first, since initData and setBottomData write to the views it finds.
        initView();
        initData();
        // Tapping the bottom bar opens or closes the cart sheet.
        this.findViewById(R.id.rl_bottom).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                showBottomSheet();
            }
        });
    }

    private void initData() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                GroupZSDetailAct.this.finish();
            }
        });


        // Looks up this product's count in the shared cart by goodsId, not by mGoodBean.getNum().
        // Integer.valueOf throws NumberFormatException if goodsId is not numeric. When the product
        // is not in the cart, the add button is shown unless stockNum is the string "0".
        if (GroupZSActivity.selectedList.size() == 0 || GroupZSActivity.getSelectedItemCountById(Integer.valueOf(mGoodBean.getGoodsId())) <= 0) {
            if (mGoodBean.getStockNum().equals("0")) {
                tv_addbutton.setVisibility(View.GONE);
            } else {
                tv_addbutton.setVisibility(View.VISIBLE);
            }
            ll_control.setVisibility(View.GONE);

        } else {
            ll_control.setVisibility(View.VISIBLE);
            tv_addbutton.setVisibility(View.GONE);
            tv_acount.setText("" + GroupZSActivity.getSelectedItemCountById(Integer.valueOf(mGoodBean.getGoodsId())));
        }
        // setBottomData runs last and sets both views' visibility again from mGoodBean.getNum(),
        // so when the bean's num and the cart count disagree, the bean's num decides.
        setBottomData();
    }


    private ImageLoader mImageLoader;
    private DisplayImageOptions options;

    private void initView() {
        tv_goodadd = (TextView) findViewById(R.id.tv_goodadd);//产地
        tv_goodweight = (TextView) findViewById(R.id.tv_goodweight);//重量
        tv_goodStorage = (TextView) findViewById(R.id.tv_goodStorage);//储藏方法
        tv_totalcount = (TextView) findViewById(R.id.tv_totalcount);//购物车数量
        tv_totle_money = (TextView) findViewById(R.id.tv_totle_money);//购物车金额
        ll_submit = (LinearLayout) findViewById(R.id.ll_submit);
        ll_submit.setOnClickListener(this);
        tv_next = (TextView) findViewById(R.id.tv_next);//下一步
        bottomSheetLayout = (BottomSheetLayout) findViewById(R.id.bottomSheetLayout);//购物车
        product_detail_img = (ImageView) findViewById(R.id.iv_image);
        tv_addbutton = (TextView) findViewById(R.id.tv_addbutton);
        tv_acount = (TextView) findViewById(R.id.tv_acount);
        tv_addbutton.setOnClickListener(this);
        findViewById(R.id.iv_remove).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);
        ll_control = (LinearLayout) findViewById(R.id.ll_control);
        TextView tv_name = (TextView) findViewById(R.id.tv_foodname);
        TextView tv_price = (TextView) findViewById(R.id.tv_price);

        tv_detail = (TextView) findViewById(R.id.tv_detail);
        tv_freeAdv = (TextView) findViewById(R.id.tv_freeAdv);
        // Optional text from the caller, shown after a "| " separator, and cleared when the extra
        // is missing or empty.
        String freeAdv = getIntent().getStringExtra("freeAdv");
        if (!TextUtils.isEmpty(freeAdv)) {
            tv_freeAdv.setText("| " + freeAdv);
        } else {
            tv_freeAdv.setText("");
        }

        //初始化图片缓存
        mImageLoader = ImageLoader.getInstance();
        // Shared by every image on this screen: one placeholder drawable covers loading, empty URI
        // and failure. Bitmaps are cached in memory and on disk, and RGB_565 stores 2 bytes per
        // pixel instead of the 4 of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_load_big)
                .showImageForEmptyUri(R.drawable.img_load_big)
                .showImageOnFail(R.drawable.img_load_big)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        mGoodBean = getIntent().getParcelableExtra("goodBean");

        // The "" + prefix turns a null URL into the string "null", which then fails and shows the
        // placeholder. Only a successful load does anything: it hands the view to
        // ImageUtils.fitImageView, and the other callbacks are empty.
        mImageLoader.displayImage("" + mGoodBean.getImageUrl2(), product_detail_img, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String arg0, View arg1) {

            }

            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

            }

            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                ImageUtils.fitImageView(GroupZSDetailAct.this, product_detail_img);
            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {

            }
        });

        tv_name.setText("" + mGoodBean.getGoodsName());
        tv_price.setText("" + mGoodBean.getGoodsPrice());
        TextView tv_inventory = (TextView) findViewById(R.id.tv_inventory);
        // The two session flags pick one of four label layouts. Values other than "1"/"0" match no
        // branch and leave tv_inventory as the layout defines it. For example, with both flags
        // "1", saleNum 12 and stockNum "5", the label reads "已售12/剩余5".
        if (UserSession.getInstance().getTgSaledShow().equals("1") && UserSession.getInstance().getTgStockShow().equals("1")) {
            tv_inventory.setVisibility(View.VISIBLE);
            if (!mGoodBean.getStockNum().equals("-1")) {//判断库存是不是等于-1 等于-1 则是不限购
                if (mGoodBean.getStockNum().equals("0")) {
                    tv_inventory.setText("已售" + mGoodBean.getSaleNum() + "/" + "已售罄");
                } else {
                    tv_inventory.setText("已售" + mGoodBean.getSaleNum() + "/" + "剩余" + mGoodBean.getStockNum() + "");
                }
            } else {
                tv_inventory.setText("已售" + mGoodBean.getSaleNum());
            }

        } else if (UserSession.getInstance().getTgSaledShow().equals("0") && UserSession.getInstance().getTgStockShow().equals("0")) {
            tv_inventory.setVisibility(View.INVISIBLE);
        } else if (UserSession.getInstance().getTgSaledShow().equals("1") && UserSession.getInstance().getTgStockShow().equals("0")) {
            tv_inventory.setVisibility(View.VISIBLE);
            tv_inventory.setText("已售" + mGoodBean.getSaleNum());
        } else if (UserSession.getInstance().getTgSaledShow().equals("0") && UserSession.getInstance().getTgStockShow().equals("1")) {
            tv_inventory.setVisibility(View.VISIBLE);
            if (mGoodBean.getStockNum().equals("-1")) {//判断库存是不是等于-1 等于-1 则是不限购
                tv_inventory.setText("");
            } else {
                if (mGoodBean.getStockNum().equals("0")) {
                    tv_inventory.setText("已售罄");
                } else {
                    tv_inventory.setText("剩余" + mGoodBean.getStockNum());
                }
            }
        }
        ImageView iv_image1 = (ImageView) findViewById(R.id.iv_image1);
        ImageView iv_image2 = (ImageView) findViewById(R.id.iv_image2);
        ImageView iv_image3 = (ImageView) findViewById(R.id.iv_image3);


        String mImageUrl1 = mGoodBean.getDetailImg1();
        String mImageUrl2 = mGoodBean.getDetailImg2();
        String mImageUrl3 = mGoodBean.getDetailImg3();
        // Empty values and the literal text "null" are skipped, so the list stays packed. If only
        // detailImg3 is valid, it still goes to iv_image1.
        List<String> mList = new ArrayList<>();
        if (!TextUtils.isEmpty(mImageUrl1) && !mImageUrl1.equals("null"))
            mList.add(mImageUrl1);
        if (!TextUtils.isEmpty(mImageUrl2) && !mImageUrl2.equals("null"))
            mList.add(mImageUrl2);
        if (!TextUtils.isEmpty(mImageUrl3) && !mImageUrl3.equals("null"))
            mList.add(mImageUrl3);
        // With one URL only iv_image1 is loaded. iv_image2 and iv_image3 are made visible only
        // when a URL is assigned to them, and with no valid URL nothing is loaded.
        if (mList.size() == 1) {
            mImageLoader.displayImage("" + mList.get(0), iv_image1, options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String arg0, View arg1) {

                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                    ImageUtils.fitImageView(GroupZSDetailAct.this, iv_image1);
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {

                }
            });
        } else if (mList.size() == 2) {
            mImageLoader.displayImage("" + mList.get(0), iv_image1, options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String arg0, View arg1) {

                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                    ImageUtils.fitImageView(GroupZSDetailAct.this, iv_image1);
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {

                }
            });
            mImageLoader.displayImage("" + mList.get(1), iv_image2, options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String arg0, View arg1) {

                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                    ImageUtils.fitImageView(GroupZSDetailAct.this, iv_image2);
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {

                }
            });
            iv_image2.setVisibility(View.VISIBLE);
        } else if (mList.size() == 3) {
            mImageLoader.displayImage("" + mList.get(0), iv_image1, options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String arg0, View arg1) {

                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                    ImageUtils.fitImageView(GroupZSDetailAct.this, iv_image1);
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {

                }
            });
            mImageLoader.displayImage("" + mList.get(1), iv_image2, options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String arg0, View arg1) {

                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                    ImageUtils.fitImageView(GroupZSDetailAct.this, iv_image2);
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {

                }
            });
            mImageLoader.displayImage("" + mList.get(2), iv_image3, options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String arg0, View arg1) {

                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                    ImageUtils.fitImageView(GroupZSDetailAct.this, iv_image3);
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {

                }
            });
            iv_image2.setVisibility(View.VISIBLE);
            iv_image3.setVisibility(View.VISIBLE);
        }

        // A missing field shows as "null" because of the "" + concatenation. dealGoodDetail can
        // later overwrite these four views with server values.
        tv_detail.setText("" + mGoodBean.getGoodsDetail());

        tv_goodadd.setText("" + mGoodBean.getProducter());
        tv_goodweight.setText("" + mGoodBean.getWeight());
        tv_goodStorage.setText("" + mGoodBean.getStorage());
    }

    private void queryGoodDetail() {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        String[][] param = new String[3][2];
        param[0][0] = "userId";
        param[0][1] = UserSession.getInstance().getUserId();
        param[1][0] = "goodsNumId";
        param[1][1] = mGoodBean.getGoodsNumId() + "";
        param[2][0] = "chkValue";
        String s = md5(param[0][1] + AppConfig.merchantKey).toUpperCase();
        param[2][1] = s;
        sendAsyncHttpRequestPayUrl("thsc/goodsDetail", AppConfig.baseUrl,
                getHttpParams(param), "post", null, 50, 20000);

    }

    /**
     * Hides the loading dialog after the base handling, so a failed request does not leave it on
     * screen.
     */
    @Override
    protected void httpError() {
        super.httpError();
        LoadingDialog.getInstance().hide();
    }


    private void showBottomSheet() {
        // The sheet view is rebuilt on every call, even when the call only dismisses the sheet. It
        // opens only when the cart has at least one entry, so a tap with an empty cart does
        // nothing.
        bottomSheet = createBottomSheetView();
        if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
        } else {
            if (GroupZSActivity.selectedList.size() != 0)
                bottomSheetLayout.showWithSheetView(bottomSheet);
        }
    }


    private View createBottomSheetView() {
        // Inflated with the decor view as parent, but not attached to it, so the layout params
        // resolve while BottomSheetLayout stays the one that adds the view.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_bottom_sheet,
                (ViewGroup) getWindow().getDecorView(), false);
        MyRecycleView rv = (MyRecycleView) view.findViewById(R.id.lv_product);
        TextView mClear = (TextView) view.findViewById(R.id.clear);
        mClear.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Clearing goes through the GroupZSActivity instance that AppManager returns. If
                // there is none, the cart and mGoodBean.num are left as they are, but
                // setBottomData still refreshes the bar.
                GroupZSActivity activity = AppManager.getInstance().getCurrentActivity();
                if (activity != null) {
                    activity.clearCart();
                    mGoodBean.setNum(0);
                }
                setBottomData();
                if (bottomSheetLayout.isSheetShowing())
                    bottomSheetLayout.dismissSheet();
            }
        });
        view.findViewById(R.id.v_dismiss).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                if (bottomSheetLayout.isSheetShowing())
                    bottomSheetLayout.dismissSheet();
            }
        });

        // Nested scrolling is turned off so the list scrolls inside the sheet, and fixed size is
        // off because rows come and go as the cart changes.
        rv.setNestedScrollingEnabled(false);
        rv.setHasFixedSize(false);
        // Replaces the productAdapter field each time. setBottomData therefore notifies the
        // adapter of the newest sheet, and that adapter wraps the shared selectedList itself.
        productAdapter = new GroupZSDetailAdapter(this, GroupZSActivity.selectedList);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {

        });
        rv.addItemDecoration(new DividerDecoration(this, R.drawable.itemdivider));
        rv.setAdapter(productAdapter);
        return view;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The first add from the add button and later adds from the plus icon take the same
            // path.
            case R.id.tv_addbutton:
            case R.id.iv_add:
                adddata();

                break;
            case R.id.iv_remove:
                removedate();
                break;
            case R.id.ll_submit:

                intent = new Intent(this, SubmitGroupActivity.class);
                // The cart entries are copied in index order into an ArrayList, which
                // putParcelableArrayListExtra requires. selectedList itself is left as it is.
                ArrayList<GoodsListEntity> selectlist = new ArrayList<>();
                for (int a = 0; a < GroupZSActivity.selectedList.size(); a++) {
                    selectlist.add(GroupZSActivity.selectedList.valueAt(a));
                }
                intent.putExtra("totalmoney", totleMoney);
                intent.putParcelableArrayListExtra("selectlist", selectlist);
                // These four extras are passed through from the Intent that opened this screen
                // unchanged, and are null if the caller did not supply them.
                intent.putExtra("cmpsId", getIntent().getStringExtra("cmpsId"));
                intent.putExtra("cmpsName", getIntent().getStringExtra("cmpsName"));
                intent.putExtra("cmpsAdd", getIntent().getStringExtra("cmpsAdd"));
                intent.putExtra("tgType", getIntent().getStringExtra("tgType"));
                startActivity(intent);

                break;
        }
    }


    private String formatDuring(long mss) {
        long days = mss / (1000 * 60 * 60 * 24);
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;
        String h;
        String m;
        String s;
        if (hours < 10) {
            h = "0" + hours;
        } else {
            h = hours + "";
        }
        if (minutes < 10) {
            m = "0" + minutes;
        } else {
            m = minutes + "";
        }
        if (seconds < 10) {
            s = "0" + seconds;
        } else {
            s = seconds + "";
        }
        return days + ":" + h + ":" + m + ":" + s;
    }

    /*********
     * 监听调用
     ****************/

    @Override
    public void onExchange(HashMap<String, String> result, int requestWhat) {
        // Called for each async reply. Only request code 50, the code queryGoodDetail sends, is
        // acted on.
        LoadingDialog.getInstance().hide();
        if (requestWhat == 50) {
            dealGoodDetail(result);
        }
    }

    private void dealGoodDetail(HashMap<String, String> result) {
        LoadingDialog.getInstance().hide();
        // A reply counts as success only when code is "200". The data string must then hold a
        // "goodsDetail" object, and optString yields "" for any missing key.
        if (result.containsKey("code") && "200".equals(result.get("code"))) {
            try {
                JSONObject obj = new JSONObject(result.get("data"));
                JSONObject goodsDetail = obj.getJSONObject("goodsDetail");
                tv_detail.setText("" + goodsDetail.optString("goodsDetail"));
                tv_goodadd.setText("" + goodsDetail.optString("proAddr"));
                tv_goodweight.setText("" + goodsDetail.optString("weight"));
                tv_goodStorage.setText("" + goodsDetail.optString("storage"));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // On any other code the server message is shown in a dialog, or the text "null" if the
            // message is missing.
            this.showDialogOK(this, "" + result.get("message"), "提示", 100, "确认");
        }

    }

    private void adddata() {

        // stockNum is parsed as an int. "-1" means unlimited and fails the stockNum >= 0 test
        // below, so adds are never capped.
        int stockNum = Integer.valueOf(mGoodBean.getStockNum());
        int total = GroupZSActivity.getSelectedItemCountById(Integer.valueOf(mGoodBean.getGoodsId()));
        // The first add switches to the +/- control before the stock check. setBottomData later
        // updates the count text.
        if (total < 1) {
            ll_control.setVisibility(View.VISIBLE);
            tv_addbutton.setVisibility(View.GONE);
            tv_acount.setText("" + GroupZSActivity.getSelectedItemCountById(Integer.valueOf(mGoodBean.getGoodsId())));
        }
        // With stock 3 and 3 already in the cart, the toast "该商品库存3份" appears and nothing changes.
        // With stock 3 and 2 in the cart, the add goes through.
        if (stockNum >= 0 && stockNum <= total) {//判断喜爱数量是否超过了商品库存
            showToast(GroupZSDetailAct.this, "该商品库存" + stockNum + "份", 1);
        } else {
            // The bean's own num is bumped here, and the cart entry stored under goodsId is passed
            // to handlerCarNum with 1; removedate passes 0.
            mGoodBean.setNum(mGoodBean.getNum() + 1);
            GroupZSActivity.handlerCarNum(1, GroupZSActivity.selectedList.get(Integer.valueOf(mGoodBean.getGoodsId())));
            setBottomData();
        }
    }

    /**
     * Public, and called after every cart change on this screen. It loops over every selectedList
     * entry, summing num into the badge count and num × price into totleMoney.
     */
    public void setBottomData() {
        int num = 0;
        totleMoney = 0.00;
        int num2 = GroupZSActivity.selectedList.size();
        for (int n = 0; n < num2; n++) {
            GoodsListEntity bean = GroupZSActivity.selectedList.valueAt(n);
            num = num + bean.getNum();
            // Both num and price go through their string form into Double.parseDouble, so a
            // non-numeric price throws NumberFormatException. For example, 2 × 3.5 plus 1 × 10
            // gives 17.0.
            totleMoney = totleMoney + (Double.parseDouble("" + bean.getNum())) * Double.parseDouble("" + bean.getGoodsPrice());

        }
        DecimalFormat df = new DecimalFormat("0.00");
        // A zero total shows as "￥0" without decimals; any other total is shown with two decimals,
        // such as "￥17.00".
        tv_totle_money.setText(totleMoney == 0.00 ? "￥" + 0 : "￥" + df.format(totleMoney));


        // Submit is enabled by the number of distinct cart entries, not by quantities.
        if (num2 > 0) {
            ll_submit.setClickable(true);
            ll_submit.setBackgroundResource(R.drawable.cart_buy_abled);
        } else {
            ll_submit.setClickable(false);
            ll_submit.setBackgroundResource(R.drawable.cart_buy_disabled);
        }

        tv_next.setText("去结算");
        // At zero the badge is hidden but still given its text, so it reads correctly the next
        // time it is shown.
        if (num < 1) {
            tv_totalcount.setVisibility(View.INVISIBLE);
        } else {
            tv_totalcount.setVisibility(View.VISIBLE);
        }
        tv_totalcount.setText("" + num);
        tv_acount.setText("" + GroupZSActivity.getSelectedItemCountById(Integer.valueOf(mGoodBean.getGoodsId())));
        // This check uses the bean's num, not the cart count. When num is 0 and stock is "0", the
        // add button is not turned back on.
        if (mGoodBean.getNum() == 0) {
            ll_control.setVisibility(View.GONE);
            if (!mGoodBean.getStockNum().equals("0"))
                tv_addbutton.setVisibility(View.VISIBLE);
        } else {
            ll_control.setVisibility(View.VISIBLE);
            tv_addbutton.setVisibility(View.GONE);
        }

        // Closes the sheet once the last entry leaves the cart, so an empty sheet is never left
        // open.
        if (bottomSheetLayout.isSheetShowing()) {
            if (GroupZSActivity.selectedList.size() < 1)
                bottomSheetLayout.dismissSheet();
        }
        // productAdapter stays null until the sheet has been built once.
        if (productAdapter != null)
            productAdapter.notifyDataSetChanged();

    }

    private void removedate() {
        // A count below 2 means this tap removes the last unit, for example 1 → 0, so the add
        // button returns before the cart is updated.
        if (GroupZSActivity.getSelectedItemCountById(Integer.valueOf(mGoodBean.getGoodsId())) < 2) {
            tv_addbutton.setVisibility(View.VISIBLE);
            ll_control.setVisibility(View.GONE);
        }
        // Mirrors adddata: the bean's num is lowered first, then handlerCarNum gets 0 and the cart
        // entry, then the bar is refreshed.
        mGoodBean.setNum(mGoodBean.getNum() - 1);
        GroupZSActivity.handlerCarNum(0, GroupZSActivity.selectedList.get(Integer.valueOf(mGoodBean.getGoodsId())));
        setBottomData();
    }
}
