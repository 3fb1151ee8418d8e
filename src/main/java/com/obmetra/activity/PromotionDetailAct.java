/*
 * Shows one promotion item received in the intent under "goodBean", lets the user add or remove it
 * from a cart kept in PromotionActivity's static selectedList, and keeps a bottom bar with the
 * item count and total money in step with that cart. onCreate runs initView, which fills the fixed
 * texts, stock line and images, then initData, which picks between the add button and the +/-
 * control, calls setBottomData and sends the detail request. The reply comes back through
 * onExchange with mode 50 and fills the detail text views. Tapping the bottom bar opens a sheet
 * listing the cart, and submit passes the cart items and total to SubmitGoodsActivity.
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
import android.widget.Toast;

import com.immersive.bar.ImmersiveBarBuilder;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obmetra.R;
import com.obmetra.adapter.PromotionDetailAdapter;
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

public class PromotionDetailAct extends BaseActivity implements View.OnClickListener {
    private TextView tv_goodadd, tv_freeAdv;
    private TextView tv_goodweight, tv_goodStorage;
    private TextView tv_totalcount, tv_totle_money;
    private BottomSheetLayout bottomSheetLayout;
    private View bottomSheet;
    private ImageView product_detail_img;
    private TextView tv_addbutton, tv_acount;

    /**
     * The item on show. It is read from the intent in both onCreate and initView; its num field,
     * not the cart count, decides in setBottomData whether the add button or the +/- control is
     * shown.
     */
    private GoodsListEntity mGoodBean;
    private LinearLayout ll_control, ll_submit;
    private TextView tv_next;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    private String mCardPwd;
    private String mCardCode;

    private String avaBalance;
    private String bindBankcardFlg;
    private TextView tv_detail;
    private Boolean ishasCard = false;
    private TextView mBotton_tv_count, mGo_buy;
    private Boolean isrefresh = false;
    /**
     * Cart total, reset and summed again on every setBottomData call; submit sends whatever the
     * last call left here.
     */
    private Double totleMoney = 0.0;
    /**
     * Stays null until the bottom sheet is built for the first time, which is why setBottomData
     * checks it before refreshing.
     */
    private PromotionDetailAdapter productAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_detail);
        ImmersiveBarBuilder.with(this)
                .reset()
                .fitsSystemWindows(true)
                .darkFont(true)
                .barColor(R.color.color_white)
                .keyboardEnable(true)
                .init();
        // initView reads the same extra again on its own, but initData needs both mGoodBean and
        // the views that initView looks up, so this order must stay.
        mGoodBean = getIntent().getParcelableExtra("goodBean");
        initView();
        initData();
        // The whole bottom bar acts as a toggle for the cart sheet.
        findViewById(R.id.rl_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomSheet();
            }
        });
    }


    private void initData() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // If the cart already holds this goods id, the +/- control shows its count. Otherwise the
        // add button shows unless stock is "0". The goods id must parse as an integer, or
        // Integer.valueOf throws.
        if (PromotionActivity.selectedList.size() != 0 && PromotionActivity.getSelectedItemCountById(Integer.valueOf(mGoodBean.getGoodsId())) > 0) {
            ll_control.setVisibility(View.VISIBLE);
            tv_addbutton.setVisibility(View.GONE);
            tv_acount.setText("" + PromotionActivity.getSelectedItemCountById(Integer.valueOf(mGoodBean.getGoodsId())));
        } else {
            if (mGoodBean.getStockNum().equals("0")) {
                tv_addbutton.setVisibility(View.GONE);
            } else {
                tv_addbutton.setVisibility(View.VISIBLE);
            }
            ll_control.setVisibility(View.GONE);
        }
        // Fills the bottom bar from the cart right away, so it is correct while the detail request
        // is still loading.
        setBottomData();
        queryGoodDetail();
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
        TextView foodtitle = (TextView) findViewById(R.id.tv_foodname);
        TextView goodprice = (TextView) findViewById(R.id.tv_price);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        tv_freeAdv = (TextView) findViewById(R.id.tv_freeAdv);
        // Optional extra; a non-empty value is shown after a "| " separator, and a missing or
        // empty one clears the view.
        String freeAdv = getIntent().getStringExtra("freeAdv");
        if (!TextUtils.isEmpty(freeAdv)) {
            tv_freeAdv.setText("| " + freeAdv);
        } else {
            tv_freeAdv.setText("");
        }
        mImageLoader = ImageLoader.getInstance();
        // One placeholder covers loading, empty URL and failure. Images are cached in memory and
        // on disk, and RGB_565 uses two bytes per pixel instead of four for ARGB_8888.
        options =
                new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_load_big)
                        .showImageForEmptyUri(R.drawable.img_load_big)
                        .showImageOnFail(R.drawable.img_load_big)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .build();
        mGoodBean = getIntent().getParcelableExtra("goodBean");
        // Once the image has loaded, fitImageView resizes the view to it; the other callbacks do
        // nothing.
        mImageLoader.displayImage("" + mGoodBean.getImageUrl2(), product_detail_img, options, new ImageLoadingListener() {
            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
            }

            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                ImageUtils.fitImageView(PromotionDetailAct.this, product_detail_img);
            }

            @Override
            public void onLoadingFailed(String arg0, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingStarted(String arg0, View arg1) {
            }
        });


        foodtitle.setText("" + mGoodBean.getGoodsName());
        goodprice.setText("" + mGoodBean.getGoodsPrice());

        TextView tvInventory = (TextView) findViewById(R.id.tv_inventory);
        // Stock "-1" hides the stock figure and shows only a purchase limit, "0" shows sold out,
        // and any other value shows stock plus limit. A limit of "-1" means no limit. Example:
        // stock "5" with limit "2" gives "库存 5件    限购2份".
        if (mGoodBean.getStockNum().equals("-1")) {
            if (mGoodBean.getGoodsLimit().equals("-1")) {
                tvInventory.setText("");
            } else {
                tvInventory.setText("限购 " + mGoodBean.getGoodsLimit() + "份");
            }
        } else if (mGoodBean.getStockNum().equals("0")) {
            tvInventory.setText("已售罄");
        } else {
            if (mGoodBean.getGoodsLimit().equals("-1")) {
                tvInventory.setText("库存 " + mGoodBean.getStockNum() + "件   不限购");
            } else {
                tvInventory.setText("库存 " + mGoodBean.getStockNum() + "件    限购" + mGoodBean.getGoodsLimit() + "份");
            }
        }

        final ImageView iv_image1 = (ImageView) findViewById(R.id.iv_image1);
        final ImageView iv_image2 = (ImageView) findViewById(R.id.iv_image2);
        final ImageView iv_image3 = (ImageView) findViewById(R.id.iv_image3);
        String detailImg1 = mGoodBean.getDetailImg1();
        String detailImg2 = mGoodBean.getDetailImg2();
        String detailImg3 = mGoodBean.getDetailImg3();
        List<String> detailImgs = new ArrayList<>();
        //判断图片是否为空
        if (!TextUtils.isEmpty(detailImg1) && !detailImg1.equals("null")) {
            detailImgs.add(detailImg1);
        }
        if (!TextUtils.isEmpty(detailImg2) && !detailImg2.equals("null")) {
            detailImgs.add(detailImg2);
        }
        if (!TextUtils.isEmpty(detailImg3) && !detailImg3.equals("null")) {
            detailImgs.add(detailImg3);
        }

        // Images fill iv_image1, iv_image2 and iv_image3 in list order. Only the second and third
        // views are made visible here, and only when they get an image; with zero images nothing
        // is loaded.
        if (detailImgs.size() == 1) {
            mImageLoader.displayImage("" + detailImgs.get(0), iv_image1, options, new ImageLoadingListener() {
                @Override
                public void onLoadingCancelled(String arg0, View arg1) {
                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                    ImageUtils.fitImageView(PromotionDetailAct.this, iv_image1);
                }

                @Override
                public void onLoadingFailed(String arg0, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingStarted(String arg0, View arg1) {
                }
            });
        } else if (detailImgs.size() == 2) {
            mImageLoader.displayImage("" + detailImgs.get(0), iv_image1, options, new ImageLoadingListener() {
                @Override
                public void onLoadingCancelled(String arg0, View arg1) {
                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                    ImageUtils.fitImageView(PromotionDetailAct.this, iv_image1);
                }

                @Override
                public void onLoadingFailed(String arg0, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingStarted(String arg0, View arg1) {
                }
            });
            mImageLoader.displayImage("" + detailImgs.get(1), iv_image2, options, new ImageLoadingListener() {
                @Override
                public void onLoadingCancelled(String arg0, View arg1) {
                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                    ImageUtils.fitImageView(PromotionDetailAct.this, iv_image2);
                }

                @Override
                public void onLoadingFailed(String arg0, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingStarted(String arg0, View arg1) {
                }
            });
            iv_image2.setVisibility(View.VISIBLE);

        } else if (detailImgs.size() == 3) {
            mImageLoader.displayImage("" + detailImgs.get(0), iv_image1, options, new ImageLoadingListener() {
                @Override
                public void onLoadingCancelled(String arg0, View arg1) {
                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                    ImageUtils.fitImageView(PromotionDetailAct.this, iv_image1);
                }

                @Override
                public void onLoadingFailed(String arg0, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingStarted(String arg0, View arg1) {
                }
            });
            mImageLoader.displayImage("" + detailImgs.get(1), iv_image2, options, new ImageLoadingListener() {
                @Override
                public void onLoadingCancelled(String arg0, View arg1) {
                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                    ImageUtils.fitImageView(PromotionDetailAct.this, iv_image2);
                }

                @Override
                public void onLoadingFailed(String arg0, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingStarted(String arg0, View arg1) {
                }
            });
            mImageLoader.displayImage("" + detailImgs.get(2), iv_image3, options, new ImageLoadingListener() {
                @Override
                public void onLoadingCancelled(String arg0, View arg1) {
                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                    ImageUtils.fitImageView(PromotionDetailAct.this, iv_image3);
                }

                @Override
                public void onLoadingFailed(String arg0, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingStarted(String arg0, View arg1) {
                }
            });
            iv_image2.setVisibility(View.VISIBLE);
            iv_image3.setVisibility(View.VISIBLE);
        }
    }

    private View createBottomSheetView() {
        // Inflates against the decor view with attach set to false, so layout params resolve
        // without adding the view there; the sheet layout attaches it when shown.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_bottom_sheet, (ViewGroup) getWindow().getDecorView(), false);
        MyRecycleView productList = (MyRecycleView) view.findViewById(R.id.lv_product);
        TextView textView = (TextView) view.findViewById(R.id.clear);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing needs the live PromotionActivity from AppManager; if there is none, the
                // cart stays as it is, but the bar is still refreshed and the sheet closed.
                PromotionActivity act = AppManager.getInstance().getPromotionActivity();
                if (act != null) {
                    act.clearCart();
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
            public void onClick(View view) {
                if (bottomSheetLayout.isSheetShowing()) {
                    bottomSheetLayout.dismissSheet();
                }
            }
        });
        productList.setNestedScrollingEnabled(false);
        productList.setHasFixedSize(false);
        // The adapter is built straight on the shared selectedList, so the notifyDataSetChanged in
        // setBottomData is enough to show cart changes. A new adapter replaces the old one each
        // time a sheet is built.
        productAdapter = new PromotionDetailAdapter(this, PromotionActivity.selectedList);
        productList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
        });
        productList.addItemDecoration(new DividerDecoration(this, R.drawable.itemdivider));
        productList.setAdapter(productAdapter);
        return view;
    }

    private void adddata() {
        // Limit, stock and current cart count; both strings must parse as integers, with "-1"
        // taken as no limit or no stock cap.
        int maxNUm = Integer.valueOf(mGoodBean.getGoodsLimit());
        int GoodNum = Integer.valueOf(mGoodBean.getStockNum());
        int count = PromotionActivity.getSelectedItemCountById(Integer.valueOf(mGoodBean.getGoodsId()));
        // The first add swaps the add button for the +/- control; the count text set here is
        // refreshed again by setBottomData after a successful add.
        if (count < 1) {
            ll_control.setVisibility(View.VISIBLE);
            tv_addbutton.setVisibility(View.GONE);
            tv_acount.setText("" + PromotionActivity.getSelectedItemCountById(Integer.valueOf(mGoodBean.getGoodsId())));
        }
        // The limit is checked before stock. Example: limit 2 with count 2 shows the limit toast.
        // Stock 3 with count 3 shows the stock toast. Stock -1 allows the add whenever the limit
        // permits.
        if (count >= maxNUm && maxNUm != -1) {
            showToast(PromotionDetailAct.this, "该商品限购" + maxNUm + "份", Toast.LENGTH_LONG);
            return;
        } else if (GoodNum < 0 || GoodNum > count) {
            mGoodBean.setNum(mGoodBean.getNum() + 1);
            // Both the local bean and the cart entry stored under this goods id are updated;
            // handlerCarNum gets 1 for an add.
            PromotionActivity.handlerCarNum(1, PromotionActivity.selectedList.get(Integer.valueOf(mGoodBean.getGoodsId())));
            setBottomData();
        } else {
            showToast(PromotionDetailAct.this, "该商品库存" + GoodNum + "份", Toast.LENGTH_LONG);
            return;
        }
    }

    private void removedate() {
        // A count below 2 means this removal brings the item to zero, so the add button comes
        // back. There is no lower bound check here: the − control is only visible while the count
        // is at least 1.
        if (PromotionActivity.getSelectedItemCountById(Integer.valueOf(mGoodBean.getGoodsId())) < 2) {
            tv_addbutton.setVisibility(View.VISIBLE);
            ll_control.setVisibility(View.GONE);
        }
        mGoodBean.setNum(mGoodBean.getNum() - 1);
        // Passes 0 to handlerCarNum for a removal, mirroring the 1 used in adddata.
        PromotionActivity.handlerCarNum(0, PromotionActivity.selectedList.get(Integer.valueOf(mGoodBean.getGoodsId())));
        setBottomData();
    }

    private void showBottomSheet() {
        // The sheet view is rebuilt on every tap, even when the tap only closes it, so its list
        // always reflects the current cart.
        bottomSheet = createBottomSheetView();
        if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
        } else {
            // An empty cart never opens the sheet.
            if (PromotionActivity.selectedList.size() != 0) {
                bottomSheetLayout.showWithSheetView(bottomSheet);
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.ll_submit:
                // finalIntent is the same object as intent, so the extras put on intent below are
                // the ones started.
                intent = new Intent(this, SubmitGoodsActivity.class);
                Intent finalIntent = intent;
                ArrayList array = new ArrayList();
                // Copies every cart entry in the cart's own order; the entries must be Parcelable,
                // which holds since GoodsListEntity is read with getParcelableExtra.
                for (int i = 0; i < PromotionActivity.selectedList.size(); i++) {
                    array.add(PromotionActivity.selectedList.valueAt(i));
                }
                intent.putExtra("totalmoney", totleMoney);
                intent.putParcelableArrayListExtra("selectlist", array);
                startActivity(finalIntent);
                break;
            case R.id.tv_addbutton:
            // The add button and the + icon share one path, so the first add and later adds go
            // through the same limit and stock checks.
            case R.id.iv_add:
                adddata();
                break;
            case R.id.iv_remove:
                removedate();
                break;
        }

    }

    public void setBottomData() {
        // Sums quantities and money over every cart entry. Example: entries with num 2 at price
        // "3.5" and num 1 at price "10" give sum 3 and total 17.0, shown as "￥17.00". An empty
        // cart shows "￥0".
        int sum = 0;
        int size = PromotionActivity.selectedList.size();
        totleMoney = 0.0;
        for (int i = 0; i < size; i++) {
            GoodsListEntity item = PromotionActivity.selectedList.valueAt(i);
            sum += item.getNum();
            // The price is turned into a string and then parsed, so it works whatever type
            // getGoodsPrice returns. A non-numeric price throws NumberFormatException.
            totleMoney += item.getNum() * Double.parseDouble(item.getGoodsPrice() + "");
        }
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        if (totleMoney == 0) {
            tv_totle_money.setText("￥0");
        } else {
            tv_totle_money.setText("￥" + df.format(totleMoney));
        }

        // Submit is enabled whenever the cart has any entry, judged by entry count rather than by
        // the quantity sum.
        if (size > 0) {
            ll_submit.setClickable(true);
            ll_submit.setBackgroundResource(R.drawable.cart_buy_abled);
        } else {
            ll_submit.setClickable(false);
            ll_submit.setBackgroundResource(R.drawable.cart_buy_disabled);
        }
        tv_next.setText("去结算");

        if (sum < 1) {
            tv_totalcount.setVisibility(View.INVISIBLE);
        } else {
            tv_totalcount.setVisibility(View.VISIBLE);
        }
        tv_totalcount.setText("" + sum);
        tv_acount.setText("" + PromotionActivity.getSelectedItemCountById(Integer.valueOf(mGoodBean.getGoodsId())));
        // A sold-out item (stock "0") never gets its add button back, even at zero quantity.
        if (mGoodBean.getNum() == 0) {
            ll_control.setVisibility(View.GONE);
            if (!mGoodBean.getStockNum().equals("0")) {
                tv_addbutton.setVisibility(View.VISIBLE);
            }
        } else {
            ll_control.setVisibility(View.VISIBLE);
            tv_addbutton.setVisibility(View.GONE);
        }
        // Closes the sheet once the cart empties, for example after the last item is removed while
        // the sheet is open.
        if (bottomSheetLayout.isSheetShowing() && PromotionActivity.selectedList.size() < 1) {
            bottomSheetLayout.dismissSheet();
        }
        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }
    }

    private void queryGoodDetail() {
        // The dialog shown here is hidden in onExchange or in httpError, whichever the request
        // ends in.
        LoadingDialog.getInstance().show(PromotionDetailAct.this, "加载中，请稍候");
        String[][] params = new String[3][2];
        params[0][0] = "userId";
        params[0][1] = UserSession.getInstance().getUserId();
        params[1][0] = "goodsNumId";
        params[1][1] = mGoodBean.getGoodsNumId() + "";
        params[2][0] = "chkValue";
        // chkValue is the upper-case MD5 of the user id joined with AppConfig.merchantKey, so it
        // changes with the user and not with the goods id.
        params[2][1] = md5(params[0][1] + AppConfig.merchantKey).toUpperCase();
        // Mode 50 tags the reply so that onExchange sends it to dealGoodDetail.
        sendAsyncHttpRequestPayUrl("thsc/goodsDetail", AppConfig.baseUrl
                , getHttpParams(params), "post", null, 50, 20000);
    }

    @Override
    public void onExchange(HashMap<String, String> result, int mode) {
        // Hides the dialog for every reply mode; only mode 50 is handled further.
        LoadingDialog.getInstance().hide();
        if (mode == 50) {
            dealGoodDetail(result);
        }
    }

    private void dealGoodDetail(HashMap<String, String> result) {
        LoadingDialog.getInstance().hide();
        // Only code "200" fills the detail views. Any other code shows the server message in a
        // dialog tagged 100.
        if (result.containsKey("code") && "200".equals(result.get("code"))) {
            try {
                // optString returns "" for missing keys, but a missing goodsDetail object throws
                // JSONException. That exception is caught and printed, leaving the texts as they
                // were.
                JSONObject mJsonObject = new JSONObject(result.get("data"));
                JSONObject jData = mJsonObject.getJSONObject("goodsDetail");
                tv_detail.setText("" + jData.optString("goodsDetail"));
                tv_goodadd.setText("" + jData.optString("proAddr"));
                tv_goodweight.setText("" + jData.optString("weight"));
                tv_goodStorage.setText("" + jData.optString("storage"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showDialogOK(PromotionDetailAct.this, "" + result.get("message"), "提示", 100, "确认");
        }
    }

    @Override
    protected void httpError() {
        super.httpError();
        // Hides the loading dialog on a network failure, so a failed detail request does not leave
        // it on screen.
        LoadingDialog.getInstance().hide();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * 将毫秒时长格式化为 天:时:分:秒
     */
    private String formatDuring(long mss) {
        // Each unit takes the remainder left by the larger unit. Example: 90061000 ms gives 1 day,
        // 1 hour, 1 minute and 1 second, returned as "1:01:01:01". Hours, minutes and seconds are
        // padded to two digits, while days are not padded.
        long days = mss / (1000 * 60 * 60 * 24);
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;
        return days + ":" + (hours < 10 ? "0" + hours : hours + "") + ":" +
                (minutes < 10 ? "0" + minutes : minutes + "") + ":" + (seconds < 10 ? "0" + seconds : seconds + "");
    }
}
