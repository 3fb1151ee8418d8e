/*
 * Shows one group-buy product passed in through the intent, with its images, stock figures and
 * details, and lets the user change how many of it sit in a cart kept in GroupActivity's static
 * selectedList. onCreate reads the product, initView fills the views, and initData sets the add
 * button or plus/minus row before setBottomData computes totals. Adding and removing go through
 * GroupActivity.handlerCarNum and clearing through the current GroupActivity; setBottomData then
 * recounts the whole shared cart and refreshes the bottom bar and the bottom-sheet list, whose
 * adapter reads the same list. Submitting forwards the cart and total to SubmitGroupActivity, and
 * server replies arrive in onExchange, routed by flag.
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
import com.obmetra.adapter.GroupDetailAdapter;
import com.obmetra.bean.GoodsListEntity;
import com.obmetra.data.UserSession;
import com.obmetra.config.AppConfig;
import com.obmetra.utils.AppManager;
import com.obmetra.utils.ImageUtils;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.MyRecycleView;
import com.obmetra.view.decoration.DividerDecoration;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class GroupDetailAct extends BaseActivity implements View.OnClickListener {
    private TextView tv_goodadd;
    private TextView tv_goodweight;
    private TextView tv_goodStorage;
    private TextView tv_addbutton;
    private TextView tv_detail;
    private TextView tv_freeAdv;
    private LinearLayout ll_control;
    private TextView tv_acount;
    private DisplayImageOptions options;
    private ImageLoader mImageLoader;
    private TextView tv_totalcount;
    private TextView tv_totle_money;
    private LinearLayout ll_submit;
    private TextView tv_next;
    private String avaBalance;
    private String bindBankcardFlg;
    private String mCardCode;
    private String mCardPwd;
    private Boolean ishasCard = false;//是否有ic卡
    private Boolean isrefresh = false;//是否刷新
    private BottomSheetLayout bottomSheetLayout;
    /**
     * Most recent sheet view built by showBottomSheet; it is rebuilt on every tap of the bottom
     * bar.
     */
    private View bottomSheet;
    /**
     * Null until the sheet is first built, which is why setBottomData checks it before notifying;
     * it wraps GroupActivity.selectedList itself, so a notify is enough to show cart changes.
     */
    private GroupDetailAdapter productAdapter;
    /**
     * The product shown, taken from the "goodBean" extra; its own num field decides whether the
     * add button or the plus/minus row is visible.
     */
    private GoodsListEntity mGoodBean;
    /**
     * Sum of count times price over the whole cart as last computed by setBottomData; sent
     * unchanged as "totalmoney" when submitting.
     */
    private Double totleMoney = 0.00;
    private ImageView product_detail_img;
    private TextView mGo_buy;
    private TextView mBotton_tv_count;

    /**
     * The product must be read before initView, which dereferences it throughout, and initView
     * must run before initData, because setBottomData uses the views found there. Tapping the
     * bottom bar toggles the cart sheet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);
        mGoodBean = getIntent().getParcelableExtra("goodBean");
        initView();
        initData();
        findViewById(R.id.rl_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomSheet();
            }
        });
    }

    /**
     * Finds the views and fills in the product text, main image, inventory line and up to three
     * detail images from the intent product.
     */
    private void initView() {
        tv_goodadd = (TextView) findViewById(R.id.tv_goodadd);
        tv_goodweight = (TextView) findViewById(R.id.tv_goodweight);
        tv_goodStorage = (TextView) findViewById(R.id.tv_goodStorage);
        tv_totalcount = (TextView) findViewById(R.id.tv_totalcount);
        tv_totle_money = (TextView) findViewById(R.id.tv_totle_money);
        ll_submit = (LinearLayout) findViewById(R.id.ll_submit);
        ll_submit.setOnClickListener(this);
        tv_next = (TextView) findViewById(R.id.tv_next);
        bottomSheetLayout = (BottomSheetLayout) findViewById(R.id.bottomSheetLayout);
        product_detail_img = (ImageView) findViewById(R.id.iv_image);
        tv_addbutton = (TextView) findViewById(R.id.tv_addbutton);
        tv_acount = (TextView) findViewById(R.id.tv_acount);
        tv_addbutton.setOnClickListener(this);
        findViewById(R.id.iv_remove).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);
        ll_control = (LinearLayout) findViewById(R.id.ll_control);
        TextView tv_foodname = (TextView) findViewById(R.id.tv_foodname);
        TextView tv_price = (TextView) findViewById(R.id.tv_price);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        tv_freeAdv = (TextView) findViewById(R.id.tv_freeAdv);
        // The optional "freeAdv" extra is shown after a "| " separator; when missing or empty the
        // view is cleared.
        String freeAdv = getIntent().getStringExtra("freeAdv");
        if(!TextUtils.isEmpty(freeAdv)){
            tv_freeAdv.setText("| "+freeAdv);
        }else {
            tv_freeAdv.setText("");
        }
        // Every image on this screen uses these options: one placeholder covers loading, an empty
        // URI and failure, and loaded bitmaps are kept in memory and on disk.
        mImageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_load_big)//设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.img_load_big)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.img_load_big)  //设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) //设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();//设置图片以如何的编码方式显示
        mGoodBean = getIntent().getParcelableExtra("goodBean");
        // Prefixing "" turns a null URL into the text "null" instead of passing null; once a
        // bitmap arrives ImageUtils.fitImageView resizes the view, and the other callbacks do
        // nothing.
        mImageLoader.displayImage("" + mGoodBean.getImageUrl2(), product_detail_img, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ImageUtils.fitImageView(GroupDetailAct.this, product_detail_img);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        tv_foodname.setText("" + mGoodBean.getGoodsName());
        tv_price.setText("" + mGoodBean.getGoodsPrice());
        TextView tv_inventory = (TextView) findViewById(R.id.tv_inventory);
        // Two session flags, each "1" or "0", choose between showing sold count, stock, both or
        // neither; a combination outside these four matches no branch and leaves the view as the
        // layout set it. Stock "-1" means no stock figure is shown and "0" gives the sold-out
        // text; e.g. sold 12, stock 5, both flags "1" gives 已售12/剩余5.
        if (UserSession.getInstance().getTgSaledShow().equals("1") && UserSession.getInstance().getTgStockShow().equals("1")) {
            tv_inventory.setVisibility(View.VISIBLE);
            String kucun = "";
            if (!mGoodBean.getStockNum().equals("-1")) {
                if (mGoodBean.getStockNum().equals("0"))//已售罄
                {
                    kucun = "已售" + mGoodBean.getSaleNum() + "/已售罄";
                } else {
                    kucun = "已售" + mGoodBean.getSaleNum() + "/剩余" + mGoodBean.getStockNum();
                }
            } else {
                kucun = "已售" + mGoodBean.getSaleNum();
            }
            tv_inventory.setText(kucun);

        } else if (UserSession.getInstance().getTgSaledShow().equals("0") && UserSession.getInstance().getTgStockShow().equals("0")) {
            // INVISIBLE rather than GONE keeps the view's space in the layout.
            tv_inventory.setVisibility(View.INVISIBLE);
        } else if (UserSession.getInstance().getTgSaledShow().equals("1") && UserSession.getInstance().getTgStockShow().equals("0")) {
            tv_inventory.setVisibility(View.VISIBLE);
            String kucun = "已售" + mGoodBean.getSaleNum();
            tv_inventory.setText(kucun);
        } else if (UserSession.getInstance().getTgSaledShow().equals("0") && UserSession.getInstance().getTgStockShow().equals("1")) {
            tv_inventory.setVisibility(View.VISIBLE);
            String kucun = "";
            if (mGoodBean.getStockNum().equals("-1")) {
                kucun = "";
            } else {
                if (mGoodBean.getStockNum().equals("0"))//已售罄
                {
                    kucun = "已售罄";
                } else {
                    kucun = "剩余" + mGoodBean.getStockNum();
                }
            }
            tv_inventory.setText(kucun);
        }
        final ImageView iv_image1 = (ImageView) findViewById(R.id.iv_image1);
        final ImageView iv_image2 = (ImageView) findViewById(R.id.iv_image2);
        final ImageView iv_image3 = (ImageView) findViewById(R.id.iv_image3);
        String detailImg1 = mGoodBean.getDetailImg1();
        String detailImg2 = mGoodBean.getDetailImg2();
        String detailImg3 = mGoodBean.getDetailImg3();
        // Only non-empty URLs that are not the literal text "null" are kept, in order, so a
        // missing first image shifts the others forward; e.g. only detailImg2 and detailImg3 set
        // gives a list of two, shown in iv_image1 and iv_image2.
        ArrayList<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(detailImg1) && !detailImg1.equals("null")) {
            list.add(detailImg1);
        }
        if (!TextUtils.isEmpty(detailImg2) && !detailImg2.equals("null")) {
            list.add(detailImg2);
        }
        if (!TextUtils.isEmpty(detailImg3) && !detailImg3.equals("null")) {
            list.add(detailImg3);
        }
        // The list size picks how many image views get loaded; iv_image2 and iv_image3 are made
        // visible only when filled, and an empty list loads nothing.
        if (list.size() == 1) {
            mImageLoader.displayImage("" + list.get(0), iv_image1, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ImageUtils.fitImageView(GroupDetailAct.this, iv_image1);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else if (list.size() == 2) {
            mImageLoader.displayImage("" + list.get(0), iv_image1, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ImageUtils.fitImageView(GroupDetailAct.this, iv_image1);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            mImageLoader.displayImage("" + list.get(1), iv_image2, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ImageUtils.fitImageView(GroupDetailAct.this, iv_image2);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            iv_image2.setVisibility(View.VISIBLE);
        } else if (list.size() == 3) {
            mImageLoader.displayImage("" + list.get(0), iv_image1, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ImageUtils.fitImageView(GroupDetailAct.this, iv_image1);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            mImageLoader.displayImage("" + list.get(1), iv_image2, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ImageUtils.fitImageView(GroupDetailAct.this, iv_image2);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            mImageLoader.displayImage("" + list.get(2), iv_image3, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ImageUtils.fitImageView(GroupDetailAct.this, iv_image3);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            iv_image2.setVisibility(View.VISIBLE);
            iv_image3.setVisibility(View.VISIBLE);
        }
        // These four views start with the intent product's values; dealGoodDetail can later
        // overwrite them with server values.
        tv_detail.setText("" + mGoodBean.getGoodsDetail());
        tv_goodadd.setText("" + mGoodBean.getProducter());
        tv_goodweight.setText("" + mGoodBean.getWeight());
        tv_goodStorage.setText("" + mGoodBean.getStorage());
    }

    /**
     * Back closes the screen. If the cart is empty or holds none of this product, the add button
     * is shown unless stock is exactly "0" and the plus/minus row is hidden; otherwise the row
     * shows the current cart count. goodsId must parse as an integer or Integer.valueOf throws.
     */
    private void initData() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (GroupActivity.selectedList.size() == 0 || GroupActivity.getSelectedItemCountById(Integer.valueOf(mGoodBean.getGoodsId())) <= 0) {
            if (mGoodBean.getStockNum().equals("0")) {
                tv_addbutton.setVisibility(View.GONE);
            } else {
                tv_addbutton.setVisibility(View.VISIBLE);
            }
            ll_control.setVisibility(View.GONE);
        } else {
            ll_control.setVisibility(View.VISIBLE);
            tv_addbutton.setVisibility(View.GONE);
            tv_acount.setText("" + GroupActivity.getSelectedItemCountById(Integer.valueOf(mGoodBean.getGoodsId())));
        }

        // Run last so the bottom bar reflects the shared cart as it stands when the screen opens,
        // including entries added to the list elsewhere.
        setBottomData();
    }

    /**
     * 查询商品详情
     */
    private void queryGoodDetail() {
        // The loading dialog shown here is hidden by onExchange or httpError.
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        // Three name/value pairs; chkValue is the upper-cased md5 of the user id followed by
        // AppConfig.merchantKey.
        String[][] paramss = new String[3][2];

        paramss[0][0] = "userId";
        paramss[0][1] = UserSession.getInstance().getUserId();
        paramss[1][0] = "goodsNumId";
        paramss[1][1] = "" + mGoodBean.getGoodsNumId();//商品id
        paramss[2][0] = "chkValue";
        String md5 = paramss[0][1] + AppConfig.merchantKey;
        paramss[2][1] = md5(md5).toUpperCase();

        // Flag 50 is what onExchange receives back and routes to dealGoodDetail.
        sendAsyncHttpRequestPayUrl("thsc/goodsDetail", AppConfig.baseUrl, this.getHttpParams(paramss), "post", null, 50, 20000);
    }

    /**
     * The add button and the plus icon both call adddata; the minus icon calls removedate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_submit:
                // Cart entries are copied into a new ArrayList in selectedList order because
                // putParcelableArrayListExtra takes an ArrayList; the total is whatever
                // setBottomData last computed, and the cmps, date and tgType extras given to this
                // screen are passed on unchanged.
                Intent intent = new Intent(this, SubmitGroupActivity.class);

                ArrayList<GoodsListEntity> goodsListEntities = new ArrayList<>();
                for (int i = 0; i < GroupActivity.selectedList.size(); i++) {
                    goodsListEntities.add(GroupActivity.selectedList.valueAt(i));
                }
                intent.putExtra("totalmoney", totleMoney);
                intent.putParcelableArrayListExtra("selectlist", goodsListEntities);
                intent.putExtra("cmpsId", getIntent().getStringExtra("cmpsId"));
                intent.putExtra("cmpsName", getIntent().getStringExtra("cmpsName"));
                intent.putExtra("cmpsAdd", getIntent().getStringExtra("cmpsAdd"));
                intent.putExtra("date", getIntent().getStringExtra("date"));
                intent.putExtra("tgType", getIntent().getStringExtra("tgType"));
                startActivity(intent);
                break;
            case R.id.tv_addbutton:
                adddata();

                break;
            case R.id.iv_remove:

                removedate();

                break;
            case R.id.iv_add:
                adddata();

                break;

        }
    }

    /**
     * A count under 2 means this removal takes the product out of the cart, so the add button
     * replaces the plus/minus row first. Both mGoodBean's own count and the cart entry (through
     * handlerCarNum with 0) are lowered, then totals are recomputed; e.g. a count of 1 becomes 0
     * and the add button returns.
     */
    private void removedate() {
        if (GroupActivity.getSelectedItemCountById(Integer.valueOf(mGoodBean.getGoodsId())) < 2) {
            tv_addbutton.setVisibility(View.VISIBLE);
            ll_control.setVisibility(View.GONE);
        }
        mGoodBean.setNum(mGoodBean.getNum() - 1);
        GroupActivity.handlerCarNum(0, GroupActivity.selectedList.get(Integer.valueOf(mGoodBean.getGoodsId())));
        setBottomData();
    }


    /**
     * Stock "-1" parses to a negative number and skips the limit, so only a stock of zero or more
     * caps the count; e.g. stock 3 with 3 already in the cart shows a toast instead of adding.
     * When nothing is selected yet the plus/minus row is shown before that check. Otherwise the
     * product's count rises and handlerCarNum with 1 updates the cart entry. Stock must parse as
     * an integer.
     */
    private void adddata() {

        int goodCount = Integer.valueOf(mGoodBean.getStockNum());
        int selectCount = GroupActivity.getSelectedItemCountById(Integer.valueOf(mGoodBean.getGoodsId()));

        if (selectCount < 1) {
            ll_control.setVisibility(View.VISIBLE);
            tv_addbutton.setVisibility(View.GONE);
            tv_acount.setText("" + GroupActivity.getSelectedItemCountById(Integer.valueOf(mGoodBean.getGoodsId())));
        }
        if (goodCount >= 0 && goodCount <= selectCount) {
            showToast(this, "该商品库存" + goodCount + "份", 1);
        } else {
            mGoodBean.setNum(mGoodBean.getNum() + 1);
            GroupActivity.handlerCarNum(1, GroupActivity.selectedList.get(Integer.valueOf(mGoodBean.getGoodsId())));
            setBottomData();
        }
    }

    /**
     * Recounts the whole shared cart each call instead of adjusting running totals, so the bar
     * matches the list whichever code changed it.
     */
    public void setBottomData() {
        int goodCount = GroupActivity.selectedList.size();
        totleMoney = 0.00;
        int totleCount = 0;
        // E.g. two entries, 2 at "3.5" and 1 at "10", give a count of 3 and money 17.0, shown as
        // ￥17.00; an empty cart shows ￥0. Each price must parse as a double.
        for (int i = 0; i < goodCount; i++) {
            GoodsListEntity good = GroupActivity.selectedList.valueAt(i);
            totleCount += good.getNum();
            totleMoney += good.getNum() * Double.parseDouble("" + good.getGoodsPrice());
        }
        DecimalFormat df = new DecimalFormat("0.00");
        tv_totle_money.setText(totleMoney == 0.00 ? "￥0" : "￥" + df.format(totleMoney));
        // Submit is clickable only while the cart has at least one entry.
        if (goodCount > 0) {
            ll_submit.setClickable(true);
            ll_submit.setBackgroundResource(R.drawable.cart_buy_abled);
        } else {
            ll_submit.setClickable(false);
            ll_submit.setBackgroundResource(R.drawable.cart_buy_disabled);
        }
        tv_next.setText("去结算");
        if (totleCount >= 1) {
            tv_totalcount.setVisibility(View.VISIBLE);
        } else {
            tv_totalcount.setVisibility(View.INVISIBLE);
        }
        tv_totalcount.setText("" + totleCount);
        tv_acount.setText("" + GroupActivity.getSelectedItemCountById(Integer.valueOf(mGoodBean.getGoodsId())));
        // Visibility follows mGoodBean's own num while the shown count comes from the cart; at
        // zero the add button returns unless stock is "0".
        if (mGoodBean.getNum() == 0) {
            ll_control.setVisibility(View.GONE);
            if (!mGoodBean.getStockNum().equals("0")) {
                tv_addbutton.setVisibility(View.VISIBLE);
            }
        } else {
            ll_control.setVisibility(View.VISIBLE);
            tv_addbutton.setVisibility(View.GONE);
        }

        // Closes the sheet once the cart empties so an empty list is not left open.
        if (bottomSheetLayout.isSheetShowing() && GroupActivity.selectedList.size() < 1) {
            bottomSheetLayout.dismissSheet();
        }
        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Inflates with the decor view only to supply layout parameters (attachToRoot is false);
     * BottomSheetLayout attaches the view when it is shown.
     */
    private View createBottomSheetView() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_bottom_sheet, (ViewGroup) getWindow().getDecorView(), false);
        MyRecycleView lv_product = (MyRecycleView) view.findViewById(R.id.lv_product);
        TextView clear = (TextView) view.findViewById(R.id.clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the GroupActivity that AppManager reports as current; if
                // there is none nothing is cleared, but totals are still recomputed and the sheet
                // closes. mGoodBean's count is zeroed so the add button and plus/minus row match
                // the empty cart.
                GroupActivity currentActivity = AppManager.getInstance().getCurrentActivity();
                if (currentActivity != null) {
                    currentActivity.clearCart();
                    mGoodBean.setNum(0);
                }
                setBottomData();
                if (bottomSheetLayout.isSheetShowing()) {
                    bottomSheetLayout.dismissSheet();
                }
            }
        });
        view.findViewById(R.id.v_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomSheetLayout.isSheetShowing()) {
                    bottomSheetLayout.dismissSheet();
                }
            }
        });
        // Nested scrolling is off and the size is not fixed, since the list length changes with
        // the cart.
        lv_product.setNestedScrollingEnabled(false);
        lv_product.setHasFixedSize(false);
        // The adapter gets the shared selectedList itself, so setBottomData's notifyDataSetChanged
        // picks up every change.
        productAdapter = new GroupDetailAdapter(this, GroupActivity.selectedList);
        lv_product.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
        });
        lv_product.addItemDecoration(new DividerDecoration(this, R.drawable.itemdivider));
        lv_product.setAdapter(productAdapter);
        return view;
    }

    /**
     * A new view and adapter are built on every tap, even when the tap only closes the sheet; the
     * sheet opens only if the cart has entries.
     */
    private void showBottomSheet() {
        bottomSheet = createBottomSheetView();
        if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
        } else {
            if (GroupActivity.selectedList.size() != 0) {
                bottomSheetLayout.showWithSheetView(bottomSheet);
            }
        }
    }

    /**
     * Hides the loading dialog for any reply, then sends flag 50 to dealGoodDetail; other flags
     * are ignored.
     */
    @Override
    public void onExchange(HashMap<String, String> data, int flag) {
        LoadingDialog.getInstance().hide();
        switch (flag) {
            // 查询商品详情
            case 50:
                dealGoodDetail(data);
                break;
        }
    }

    /**
     * 处理商品详情查询结果
     */
    private void dealGoodDetail(HashMap<String, String> data) {
        LoadingDialog.getInstance().hide();

        // On code "200" the "data" text is parsed and its "goodsDetail" object fills the four
        // views; optString gives an empty string for missing keys, and a parse error is printed
        // with the views keeping their text. Any other reply shows its message in a dialog with
        // flag 100.
        if (data.containsKey("code") && "200".equals(data.get("code"))) {
            try {
                JSONObject object = new JSONObject(data.get("data"));
                JSONObject goodsDetails = object.getJSONObject("goodsDetail");
                tv_detail.setText("" + goodsDetails.optString("goodsDetail"));
                tv_goodadd.setText("" + goodsDetails.optString("proAddr"));
                tv_goodweight.setText("" + goodsDetails.optString("weight"));
                tv_goodStorage.setText("" + goodsDetails.optString("storage"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showDialogOK(this, "" + data.get("message"), "提示", 100, "确认");
        }

    }

    @Override
    protected void httpError() {
        super.httpError();
        LoadingDialog.getInstance().hide();
    }

    /**
     * Splits milliseconds into days:hh:mm:ss, days unpadded; e.g. 90061000 gives 1 day, remainder
     * 3661000 for 1 hour, 61000 for 1 minute and 1000 for 1 second, so "1:01:01:01".
     */
    private String formatDuring(long mss) {
        long days = mss / (1000 * 60 * 60 * 24);
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;
        return days + ":" + (hours < 10 ? ("0" + hours) : (hours + "")) + ":" + (minutes < 10 ? ("0" + minutes) : (minutes + "")) + ":" + (seconds < 10 ? ("0" + seconds) : (seconds + ""));
    }

    /**
     * Adds nothing beyond the base class's handling.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
