/*
 * Shows the detail screen for one group-buy item, passed in the launching Intent as a
 * GoodsListEntity, and lets the user add it to or remove it from a cart kept in static state on
 * ZtGroupActivity. initView fills the texts and up to three detail images from the entity.
 * initData then picks whether the add button or the plus/minus control shows. Each cart change
 * made here ends in setBottomData, which recomputes totals from ZtGroupActivity.selectedList and
 * syncs the bottom bar, the quantity label and the cart sheet. A server detail response, routed
 * through onExchange with id 50, overwrites the detail texts.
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
import com.obmetra.adapter.ZtGroupDetailAdapter;
import com.obmetra.bean.GoodsListEntity;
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
import java.util.List;

import org.json.JSONObject;

public class ZtGroupDetailAct extends BaseActivity implements View.OnClickListener {

    private TextView mGo_buy,mBotton_tv_count, tv_acount, tv_addbutton;
    private Boolean ishasCard = false, isrefresh = false;

    private String mCardPwd, mCardCode;
    private String bindBankcardFlg, avaBalance;
    /**
     * Created anew each time the cart sheet view is built; setBottomData notifies it only once it
     * exists, so the sheet list follows count changes.
     */
    private ZtGroupDetailAdapter productAdapter;
    private LinearLayout ll_submit, ll_control;
    private View bottomSheet;
    private TextView tv_totalcount, tv_totle_money, tv_next;
    /**
     * Recomputed from the whole cart by setBottomData and sent to checkout as the "totalmoney"
     * extra.
     */
    private Double totleMoney = 0.00;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    private ImageView product_detail_img;
    /**
     * Its own num is changed in step with the shared cart; setBottomData uses that num to choose
     * between the add button and the plus/minus control.
     */
    private GoodsListEntity mGoodBean;
    private BottomSheetLayout bottomSheetLayout;
    private TextView tv_goodStorage, tv_goodweight, tv_goodadd;
    private TextView tv_detail,tv_freeAdv;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ztgroup_detail);
        // initView and initData both dereference this entity, so the screen depends on the
        // "goodBean" extra being present.
        mGoodBean = (GoodsListEntity) getIntent().getParcelableExtra("goodBean");
        // initView must run first: initData and the setBottomData call inside it use the views
        // that initView looks up.
        initView();
        initData();
        // The bottom bar toggles the cart sheet open or closed.
        findViewById(R.id.rl_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomSheet();
            }
        });
    }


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

        TextView name = (TextView) findViewById(R.id.tv_foodname);
        TextView price = ((TextView) findViewById(R.id.tv_price));//商品价格


        tv_detail = (TextView) findViewById(R.id.tv_detail);

        tv_freeAdv = (TextView) findViewById(R.id.tv_freeAdv);
        // A non-empty value gets a "| " prefix as a separator; an absent or empty extra clears the
        // text.
        String freeAdv = getIntent().getStringExtra("freeAdv");
        if (!TextUtils.isEmpty(freeAdv)){
            tv_freeAdv.setText("| "+ freeAdv);
        } else {
            tv_freeAdv.setText("");
        }


        mImageLoader = ImageLoader.getInstance();
        // The same placeholder covers loading, an empty URI and failure, and images are cached in
        // memory and on disk. RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_load_big) // resource or drawable
                .showImageForEmptyUri(R.drawable.img_load_big) // resource or drawable
                .showImageOnFail(R.drawable.img_load_big) // resource or drawable
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        // Reads the same extra as onCreate again and replaces the reference held in mGoodBean.
        mGoodBean = (GoodsListEntity) getIntent().getParcelableExtra("goodBean");

        // fitImageView resizes the view only after a successful load, so a failed load keeps the
        // placeholder at the layout size.
        mImageLoader.displayImage("" + mGoodBean.getImageUrl2(), product_detail_img, options,new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                ImageUtils.fitImageView(ZtGroupDetailAct.this, product_detail_img);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        name.setText("" + mGoodBean.getGoodsName());
        price.setText(""+ mGoodBean.getGoodsPrice());

        TextView kucun = (TextView) findViewById(R.id.tv_inventory);//商品库存
        // Two session flags, "1" meaning show and "0" meaning hide, pick the label. A stock of
        // "-1" is treated as unlimited, and "0" as sold out. For example, with 12 sold and stock
        // "5", both flags "1" give "已售12/剩余5". A flag value matching none of the four branches
        // leaves the view as laid out.
        if (UserSession.getInstance().getTgSaledShow().equals("1") && UserSession.getInstance().getTgStockShow().equals("1")) {//显示销量 && 显示库存
            kucun.setVisibility(View.VISIBLE);
            String saleNum = "";
            if (!mGoodBean.getStockNum().equals("-1")) {//库存不是无限库存
                if (mGoodBean.getStockNum().equals("0")) {
                    saleNum = "已售" + mGoodBean.getSaleNum() + "/已售罄";
                } else {
                    saleNum = "已售" + mGoodBean.getSaleNum() + "/剩余" + mGoodBean.getStockNum();
                }
            } else {
                saleNum = "已售" + mGoodBean.getSaleNum();
            }
            kucun.setText(saleNum);
        } else if (UserSession.getInstance().getTgSaledShow().equals("0") && UserSession.getInstance().getTgStockShow().equals("0")) {//都不显示
            kucun.setVisibility(View.INVISIBLE);
        } else if (UserSession.getInstance().getTgSaledShow().equals("1") && UserSession.getInstance().getTgStockShow().equals("0")) {//只显示销量
            kucun.setVisibility(View.VISIBLE);
            String saleNum = "已售" + mGoodBean.getSaleNum();
            kucun.setText(saleNum);
        } else if (UserSession.getInstance().getTgSaledShow().equals("0") && UserSession.getInstance().getTgStockShow().equals("1")) {//只显示库存
            kucun.setVisibility(View.VISIBLE);
            String saleNum = "";
            if (mGoodBean.getStockNum().equals("-1")) {
                saleNum = "";
            } else {
                if (mGoodBean.getStockNum().equals("0")) {
                    saleNum = "已售罄";
                } else {
                    saleNum = "剩余" + mGoodBean.getStockNum();
                }
            }
            kucun.setText(saleNum);
        }


        ImageView iv_image1 = (ImageView) findViewById(R.id.iv_image1);
        ImageView iv_image2 = (ImageView) findViewById(R.id.iv_image2);
        ImageView iv_image3= (ImageView) findViewById(R.id.iv_image3);
        String detailImg1 = mGoodBean.getDetailImg1();
        String detailImg2 = mGoodBean.getDetailImg2();
        String detailImg3 = mGoodBean.getDetailImg3();
        // Keeps only the non-empty values that are not the literal text "null", in their original
        // order, so the images fill the slots without gaps. For example, an empty image 1 plus set
        // images 2 and 3 gives a list of size 2: image 2 goes into iv_image1 and image 3 into
        // iv_image2.
        List<String> list = new  ArrayList<>();
        if (!TextUtils.isEmpty(detailImg1)&& !detailImg1.equals("null")){
            list.add(detailImg1);
        }
        if (!TextUtils.isEmpty(detailImg2)&& !detailImg2.equals("null")){
            list.add(detailImg2);
        }
        if (!TextUtils.isEmpty(detailImg3)&& !detailImg3.equals("null")){
            list.add(detailImg3);
        }
        // Only iv_image2 and iv_image3 are made visible here, iv_image1 keeps its layout
        // visibility, and an empty list loads nothing.
        if (list.size() == 1){
            mImageLoader.displayImage("" + list.get(0), iv_image1, options,new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    ImageUtils.fitImageView(ZtGroupDetailAct.this, iv_image1);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        } else if (list.size() == 2){
            mImageLoader.displayImage("" + list.get(0), iv_image1, options,new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    ImageUtils.fitImageView(ZtGroupDetailAct.this, iv_image1);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
            mImageLoader.displayImage("" + list.get(1), iv_image2, options,new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    ImageUtils.fitImageView(ZtGroupDetailAct.this, iv_image2);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
            iv_image2.setVisibility(View.VISIBLE);
        } else if (list.size() == 3){
            mImageLoader.displayImage("" + list.get(0), iv_image1, options,new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    ImageUtils.fitImageView(ZtGroupDetailAct.this, iv_image1);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
            mImageLoader.displayImage("" + list.get(1), iv_image2, options,new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    ImageUtils.fitImageView(ZtGroupDetailAct.this, iv_image2);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
            mImageLoader.displayImage("" + list.get(2), iv_image3, options,new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    ImageUtils.fitImageView(ZtGroupDetailAct.this, iv_image3);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
            iv_image2.setVisibility(View.VISIBLE);
            iv_image3.setVisibility(View.VISIBLE);
        }

        // These entity values stand until dealGoodDetail replaces them with the server's.
        tv_detail.setText("" + mGoodBean.getGoodsDetail());
        tv_goodadd.setText("" + mGoodBean.getProducter());
        tv_goodweight.setText("" + mGoodBean.getWeight());
        tv_goodStorage.setText("" + mGoodBean.getStorage());

    }

    /**
     * Success requires code "200". "data" must then hold a JSON string with a "goodsDetail"
     * object, and optString yields "" for missing keys. A parse error is only printed, leaving the
     * entity texts shown. Any other code shows the server message in a dialog.
     */
    private void dealGoodDetail(HashMap<String, String> map) {
        LoadingDialog.getInstance().hide();
        if (map.containsKey("code") && "200".equals(map.get("code"))) {
            try {
                JSONObject jsonData = new JSONObject(map.get("data"));
                JSONObject goodInfo = jsonData.getJSONObject("goodsDetail");
                tv_detail.setText("" + goodInfo.optString("goodsDetail"));
                tv_goodadd.setText("" + goodInfo.optString("proAddr"));
                tv_goodweight.setText("" + goodInfo.optString("weight"));
                tv_goodStorage.setText("" + goodInfo.optString("storage"));


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showDialogOK(ZtGroupDetailAct.this, "" + map.get("message"), "提示", 100, "确认");
        }
    }

    /**
     * Posts userId and goodsNumId with a check value: the upper-cased MD5 of userId followed by
     * the merchant key. Request id 50 ties the reply to the onExchange case, and the timeout is 20
     * * 1000 = 20000 ms.
     */
    private void queryGoodDetail() {
        LoadingDialog.getInstance().show(this, "加载中，请稍候");
        String[][] params = {
                {"userId", UserSession.getInstance().getUserId()},
                {"goodsNumId", "" + mGoodBean.getGoodsNumId()},
                {"chkValue", md5(UserSession.getInstance().getUserId() + AppConfig.merchantKey).toUpperCase()}};
        sendAsyncHttpRequestPayUrl("thsc/goodsDetail", AppConfig.baseUrl, getHttpParams(params), "post", null, 50, 20 * 1000);
    }

    private void initData() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //如果这个商品有添加数量，则显示加减号否则显示加入按钮
        if (ZtGroupActivity.selectedList.size() == 0) {
            if (mGoodBean.getStockNum().equals("0")) {
                tv_addbutton.setVisibility(View.GONE);
            } else {
                tv_addbutton.setVisibility(View.VISIBLE);
            }
            ll_control.setVisibility(View.GONE);
        } else if (ZtGroupActivity.getSelectedItemCountById(Integer.valueOf(mGoodBean.getGoodsId())) > 0) {
            ll_control.setVisibility(View.VISIBLE);
            tv_addbutton.setVisibility(View.GONE);
            tv_acount.setText("" + ZtGroupActivity.getSelectedItemCountById(Integer.valueOf(mGoodBean.getGoodsId())));
        } else {
            if (mGoodBean.getStockNum().equals("0")) {
                tv_addbutton.setVisibility(View.GONE);
            } else {
                tv_addbutton.setVisibility(View.VISIBLE);
            }
            ll_control.setVisibility(View.GONE);
        }
        // setBottomData then re-derives control visibility from mGoodBean.getNum(), so the final
        // state follows the entity's own count rather than the cart lookup above.
        setBottomData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_submit:
                // Copies the cart values in index order into an ArrayList for the parcelable
                // extra. The pickup point and date extras are passed through unchanged from this
                // screen's own Intent.
                Intent intent1 = new Intent(this, SubmitGroupActivity.class);
                ArrayList<GoodsListEntity> mselectlist = new ArrayList<GoodsListEntity>();
                for (int i = 0; i < ZtGroupActivity.selectedList.size(); i++) {
                    mselectlist.add(ZtGroupActivity.selectedList.valueAt(i));
                }
                intent1.putExtra("totalmoney", totleMoney);
                intent1.putParcelableArrayListExtra("selectlist", mselectlist);
                intent1.putExtra("cmpsId", getIntent().getStringExtra("cmpsId"));
                intent1.putExtra("cmpsName", getIntent().getStringExtra("cmpsName"));
                intent1.putExtra("cmpsAdd", getIntent().getStringExtra("cmpsAdd"));
                intent1.putExtra("date", getIntent().getStringExtra("date"));
                intent1.putExtra("tgType", getIntent().getStringExtra("tgType"));
                intent1.putExtra("receiveDate", getIntent().getStringExtra("receiveDate"));
                startActivity(intent1);
                break;
            // The add button and the plus icon share one path.
            case R.id.tv_addbutton:
                adddata();
                break;
            case R.id.iv_add:
                adddata();
                break;
            case R.id.iv_remove:
                removedate();
                break;
        }
    }


    //加入
    private void adddata() {

        // Integer.valueOf throws NumberFormatException for a non-numeric stock string. A stock of
        // "-1" fails the stock >= 0 test below, so unlimited items have no per-item cap.
        int stock = Integer.valueOf(mGoodBean.getStockNum());
        int curaccceptcount = ZtGroupActivity.getSelectedItemCountById(Integer.valueOf(mGoodBean.getGoodsId()));
        // Switches to the plus/minus control before the cap checks; if the add is then refused,
        // setBottomData switches back because mGoodBean.getNum() is still 0.
        if (curaccceptcount < 1) {//第一次添加
            ll_control.setVisibility(View.VISIBLE);
            tv_addbutton.setVisibility(View.GONE);
            tv_acount.setText("" + ZtGroupActivity.getSelectedItemCountById(Integer.valueOf(mGoodBean.getGoodsId())));
        }

        // A cmpsStock of 0 or less turns the pickup-point cap off. For example, cmpsStock 10 with
        // mTotalCount 10 is refused. Next comes the per-item cap: stock 3 with 3 already in the
        // cart shows "该商品库存3份".
        if (ZtGroupActivity.cmpsStock >0 && ZtGroupActivity.mTotalCount >= ZtGroupActivity.cmpsStock) {
            ToastUtils.show(this, "该自提点库存已不足", 1);
            setBottomData();
        } else if(stock >= 0 && stock <= curaccceptcount ) {
            showToast(this, "该商品库存" + stock + "份", 1);
            setBottomData();
        } else {
            // Mode 1 is passed when adding and 0 when removing, together with the cart entry held
            // under this goods id.
            mGoodBean.setNum(mGoodBean.getNum() + 1);
            ZtGroupActivity.handlerCarNum(1, ZtGroupActivity.selectedList.get(Integer.valueOf(mGoodBean.getGoodsId())));
            setBottomData();
        }
    }

    //减掉
    private void removedate() {
        // A count below 2 means this removal takes the item to zero, so the add button comes back.
        if (ZtGroupActivity.getSelectedItemCountById(Integer.valueOf(mGoodBean.getGoodsId())) < 2) {
            tv_addbutton.setVisibility(View.VISIBLE);
            ll_control.setVisibility(View.GONE);
        }
        mGoodBean.setNum(mGoodBean.getNum() - 1);
        ZtGroupActivity.handlerCarNum(0, ZtGroupActivity.selectedList.get(Integer.valueOf(mGoodBean.getGoodsId())));
        setBottomData();
    }

    /**
     * Sums num and num × price over every cart entry. For example, entries with num 2 at "3.5" and
     * num 1 at "10" give a count of 3 and 17.0, shown as "￥17.00". Because totleMoney is reset to
     * 0.00 before the loop, an empty cart shows "￥0". parseDouble throws if a price text is not
     * numeric.
     */
    public void setBottomData() {

        int total = ZtGroupActivity.selectedList.size();

        int totalcount = 0;
        totleMoney = 0.00;
        GoodsListEntity entity;
        for (int i = 0; i < total; i++) {
            entity = ZtGroupActivity.selectedList.valueAt(i);
            //商品件数
            totalcount += entity.getNum();
            totleMoney = totleMoney + (Double.valueOf(entity.getNum())) * (Double.parseDouble("" + entity.getGoodsPrice()));
        }
        DecimalFormat format = new DecimalFormat("0.00");
        String retotleMoney = format.format(totleMoney);
        tv_totle_money.setText(totleMoney == 0.00 ? "￥0" : "￥" + retotleMoney);

        // Checkout becomes clickable based on the number of cart entries, not on the summed count.
        if (total > 0) {
            ll_submit.setClickable(true);
            ll_submit.setBackgroundResource(R.drawable.cart_buy_abled);
        } else {
            ll_submit.setClickable(false);
            ll_submit.setBackgroundResource(R.drawable.cart_buy_disabled);
        }
        tv_next.setText("去结算");

        if (totalcount < 1) {//无数量时隐藏
            tv_totalcount.setVisibility(View.INVISIBLE);
        } else {
            tv_totalcount.setVisibility(View.VISIBLE);
        }
        tv_totalcount.setText("" + totalcount);
        // The label text comes from the cart lookup, while visibility comes from the entity's num;
        // a stock of "0" keeps the add button hidden.
        tv_acount.setText("" + ZtGroupActivity.getSelectedItemCountById(Integer.valueOf(mGoodBean.getGoodsId())));
        if (mGoodBean.getNum() == 0) {
            ll_control.setVisibility(View.GONE);
            if (!mGoodBean.getStockNum().equals("0")) {
                tv_addbutton.setVisibility(View.VISIBLE);
            }
        } else {
            ll_control.setVisibility(View.VISIBLE);
            tv_addbutton.setVisibility(View.GONE);
        }
        if (bottomSheetLayout.isSheetShowing() && ZtGroupActivity.selectedList.size() < 1) {//当商品全部删除后，BottomSheet隐藏
            bottomSheetLayout.dismissSheet();
        }
        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 弹出购物车
     */
    private void showBottomSheet() {
        // Builds a fresh sheet view (and adapter) on every tap, even when the tap only dismisses.
        // An empty cart never opens the sheet.
        bottomSheet = createBottomSheetView();
        if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
        } else {
            if (ZtGroupActivity.selectedList.size() != 0) {
                bottomSheetLayout.showWithSheetView(bottomSheet);
            }
        }
    }

    private View createBottomSheetView() {
        // The decor view supplies layout params only; attachToRoot is false because
        // showWithSheetView attaches the view.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_bottom_sheet,
                (ViewGroup) getWindow().getDecorView(), false);
        final MyRecycleView productList = (MyRecycleView) view.findViewById(R.id.lv_product);
        TextView tvClear = (TextView) view.findViewById(R.id.clear);
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the live ZtGroupActivity held by AppManager. If there is
                // none, the cart is left as is, but setBottomData still refreshes. Resetting this
                // entity's num to 0 makes setBottomData show the add button again.
                ZtGroupActivity groupActivity = AppManager.getInstance().getZtGroupActivity();
                if (groupActivity != null) {
                    groupActivity.clearCart();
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
        productList.setNestedScrollingEnabled(false);
        productList.setHasFixedSize(false);
        // The adapter is given ZtGroupActivity.selectedList itself, so notifyDataSetChanged in
        // setBottomData shows cart edits without copying.
        productAdapter = new ZtGroupDetailAdapter(this, ZtGroupActivity.selectedList);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
        };
        productList.setLayoutManager(manager);
        productList.addItemDecoration(new DividerDecoration(this, R.drawable.itemdivider));
        productList.setAdapter(productAdapter);
        return view;
    }

    @Override
    public void onExchange(HashMap<String, String> hashMap, int id) {
        LoadingDialog.getInstance().hide();
        switch (id) {
            case 50:
                dealGoodDetail(hashMap);
                break;
        }
    }

    @Override
    protected void httpError() {
        super.httpError();
        LoadingDialog.getInstance().hide();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Splits milliseconds into days:hh:mm:ss, padding the last three to two digits but not the
     * days. For example, 90061000 ms is 1 day plus 3661000 ms, which gives "1:01:01:01".
     */
    private String formatDuring(long mss) {
        long days = mss / (1000 * 60 * 60 * 24);
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;
        return days + ":" + (hours < 10 ? "0" + hours : hours + "") + ":" + (minutes < 10 ? "0" + minutes : minutes + "") + ":" + (seconds < 10 ? "0" + seconds : seconds + "");
    }

}
