/*
 * Shows a promotion page with one banner image, its remark and a grid of icons, all filled from a
 * single "home/tgpage" reply that is requested as soon as the views are built. Each network call
 * carries a numeric tag (3, 63, 72), and onExchange uses that tag to route the reply to its
 * parser. Tapping the banner opens its link either in the system viewer or in WebviewActivity1.
 * Tapping an icon either opens PromotionActivity at once, or first fetches a list and then starts
 * GroupActivity or GroupZSActivity with it. The tapped icon's title waits in mTitle between the
 * request and its reply, so the next screen can show it.
 */
package com.obmetra.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmetra.adapter.OnlineIconAdapter;
import com.obmetra.bean.AdvBean;
import com.obmetra.bean.MainIconBean;
import com.obmetra.bean.MyCmpsBean;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.utils.ImageUtils;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnLineActivity extends BaseActivity implements  AdapterView.OnItemClickListener {
    private ImageView iv_image1;
    private TextView tv_memo;
    private DisplayImageOptions options;
    private ImageLoader mImageLoader;
    private MyGridView mygridView;
    /**
     * Filled in place by dealWithData and read by position in onItemClick. The same instance is
     * handed to the adapter, so it is cleared and refilled rather than reassigned.
     */
    private ArrayList<MainIconBean> dataIConlist = new ArrayList<>();
    private OnlineIconAdapter gridViewAdapter;
    /**
     * Link of the first banner. It stays empty until a banner arrives, so banner taps before then
     * do nothing.
     */
    private String clickUri = "";
    /**
     * Set in onItemClick before a list request goes out, and read when that reply opens the next
     * screen. A later tap overwrites it.
     */
    private String mTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_line);
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        mImageLoader = ImageLoader.getInstance();
        // One options set, used only for the banner: the same placeholder covers loading, an empty
        // URI and failure, and images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_load_big)
                .showImageForEmptyUri(R.drawable.img_load_big) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.img_load_big) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .imageScaleType(ImageScaleType.EXACTLY).build(); // 设置图片以如何的编码方式显示

        findViewById(R.id.realNameImageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnLineActivity.this.finish();
            }
        });
        tv_memo=(TextView)findViewById(R.id.tv_memo);
        ((TextView) findViewById(R.id.tv_title)).setText("" + getIntent().getStringExtra("title"));
        iv_image1 = (ImageView) findViewById(R.id.iv_image);
        iv_image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!TextUtils.isEmpty(clickUri) && clickUri.trim().startsWith("http")){
                    if(clickUri.endsWith("ExternalJump=true")){
                        Uri uri = Uri.parse(clickUri);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }else{
                        Intent intent= new Intent();
                        intent.setClass(OnLineActivity.this,WebviewActivity1.class);
                        intent.putExtra("url",clickUri);
                        startActivity(intent);
                    }
                }
            }
        });
        // The adapter must exist before initData runs, because the banner reply calls
        // notifyDataSetChanged on it.
        mygridView = (MyGridView) findViewById(R.id.mygridview);
        gridViewAdapter = new OnlineIconAdapter(this,dataIConlist);
        mygridView.setAdapter(gridViewAdapter);
        mygridView.setOnItemClickListener(this);
        initData();
    }

    /**
     * 获取轮播列表
     */
    private void initData() {
       LoadingDialog.getInstance().show(this,"正加载中，请稍候");
        // Four name/value pairs in fixed order. chkValue is built last from slots 0 and 1, so
        // reordering the first two entries changes the check value.
        String [][]params=new String[4][2];
        int i=0;
        params[i][0]="userId";
        params[i++][1]= UserSession.getInstance().getUserId();
        params[i][0]="bannerWidth";
        params[i++][1]="640";
        params[i][0]="appVersion";
        params[i++][1]= getVersion();
        params[i][0]="chkValue";
        // The check value is the md5 helper applied to userId + "640" + AppConfig.merchantKey,
        // then upper-cased. For a userId of "u1", the input is "u1640" followed by the key;
        // appVersion is not part of it.
        params[i++][1] = md5(params[0][1]+params[1][1]+ AppConfig.merchantKey).toUpperCase();
        // Tag 3 makes onExchange route this reply to dealWithData.
        sendAsyncHttpRequestPayUrl("home/tgpage", AppConfig.baseUrl, getHttpParams(params), "post", null, 3, 20000);
    }

    /**
     * 获取拼悬列表
     */
    private void initCmpsList() {
        LoadingDialog.getInstance().show(this,"加载中，请稍候");
        // Same two-pair layout as initTgzsCmpsList; only the path and the tag differ. The check
        // value covers userId and the merchant key only.
        String [][]params=new String[2][2];
        int i=0;
        params[i][0]="userId";
        params[i++][1]= UserSession.getInstance().getUserId();
        params[i][0]="chkValue";
        params[i]	[1] = md5(params[0][1]+ AppConfig.merchantKey).toUpperCase();
        // Tag 63 routes the reply to dealCmpsDates, which opens GroupActivity.
        sendAsyncHttpRequestPayUrl("tgGoods/cmpsList", AppConfig.baseUrl, getHttpParams(params), "post", null, 63, 20000);
    }
    /**
     * 获取拼悬列表
     */
    private void initTgzsCmpsList() {
        LoadingDialog.getInstance().show(this,"加载中，请稍候");
        String [][]params=new String[2][2];
        int i=0;
        params[i][0]="userId";
        params[i++][1]= UserSession.getInstance().getUserId();
        params[i][0]="chkValue";
        params[i]	[1] = md5(params[0][1]+ AppConfig.merchantKey).toUpperCase();
        // Tag 72 routes the reply to dealTgztCmpsDates, which opens GroupZSActivity.
        sendAsyncHttpRequestPayUrl("tgzs/cmpsList", AppConfig.baseUrl, getHttpParams(params), "post", null, 72, 20000);
    }
    @Override
    public void onExchange(HashMap<String, String> msg, int requestTag) {

        // Tags not listed here are ignored, and super.onExchange is not called in this activity.
        if(requestTag==3) {//获取轮播列表
            dealWithData(msg);
        }else if(requestTag==63) {//拼悬列表
            dealCmpsDates(msg);
        }else if(requestTag==72) {//通挂自拿拼悬列表
            dealTgztCmpsDates(msg);
        }
    }

    /**
     * The loading dialog is hidden first, so it closes on every outcome. If "data" is absent, the
     * concatenation below yields the text "null". That text, or any other non-array string, throws
     * inside the try and is only logged, so no screen opens and no message shows.
     */
    private void dealTgztCmpsDates(HashMap<String, String> msg) {
        LoadingDialog.getInstance().hide();
        String staCode = msg.get("code");
        if (msg.containsKey("code") && "200".equals(staCode)) {
            try {
                String respStr = "" + msg.get("data");
                if (!TextUtils.isEmpty(respStr)) {
                    JSONArray jsonArray = new JSONArray(respStr);
                    // The array is re-serialised, so Gson parses a string already known to be a
                    // JSON array.
                    String rsp = jsonArray.toString();
                    ArrayList<MyCmpsBean> list = new Gson().fromJson(rsp,
                            new TypeToken<List<MyCmpsBean>>() {
                            }.getType());
                    Intent intent = new Intent();
                    intent.setClass(this, GroupZSActivity.class);
                    // The list travels as a parcelable array-list extra, so MyCmpsBean has to be
                    // Parcelable for this call to compile.
                    intent.putParcelableArrayListExtra("cmpsList",list);
                    intent.putExtra("title",mTitle);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Any code other than "200", including a missing code, shows the server message in a
            // dialog with id 100.
            showDialogOK(this, "" + msg.get("message"), "提示", 100,"确认");
        }
    }

    /**
     * Works like dealTgztCmpsDates, except that the list goes to GroupActivity.
     */
    private void dealCmpsDates(HashMap<String, String> msg) {
        LoadingDialog.getInstance().hide();
        String staCode = msg.get("code");
        if (msg.containsKey("code") && "200".equals(staCode)) {
            try {
                String  respStr = "" + msg.get("data");
                if (!TextUtils.isEmpty(respStr)) {
                    JSONArray jsonArray = new JSONArray(respStr);
                    String rsp = jsonArray.toString();
                    ArrayList<MyCmpsBean> list = new Gson().fromJson(rsp,
                            new TypeToken<List<MyCmpsBean>>() {
                            }.getType());

                    Intent intent = new Intent();
                    intent.setClass(this, GroupActivity.class);
                    intent.putParcelableArrayListExtra("cmpsList",list);
                    intent.putExtra("title",mTitle);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showDialogOK(this, "" + msg.get("message"), "提示", 100,"确认");
        }
    }

    /**
     * 轮播列表数据处理
     */
    private void dealWithData(HashMap<String, String> msg) {
        // A non-200 or missing code shows the server message. A parse failure is only logged and
        // leaves the banner and grid as they were.
        LoadingDialog.getInstance().hide();
        String staCode = msg.get("code");
        if (msg.containsKey("code") && "200".equals(staCode)) {
            try {
                JSONObject jSonObjectRemoteInfo = new JSONObject(
                        msg.get("data"));
                // optJSONArray returns null when bannerList is missing or is not an array. fList
                // then stays empty, and the banner block is hidden.
                JSONArray jsonArray = jSonObjectRemoteInfo.optJSONArray("bannerList");
                ArrayList<AdvBean > fList = new ArrayList<AdvBean >();
                if (jsonArray != null && jsonArray.length() > 0) {
                    String rsp = jsonArray.toString();
                    fList = new Gson().fromJson(rsp, new TypeToken<List<AdvBean>>() {
                    }.getType());

                }
                // Only the first banner is used (its remark, link and icon); any further entries
                // are dropped.
                if(fList.size()>0) {
                    tv_memo.setText(""+fList.get(0).getRemark());
                    clickUri = fList.get(0).getUrl();
                    findViewById(R.id.Rl_image).setVisibility(View.VISIBLE);
                    mImageLoader.displayImage(fList.get(0).getIcon(), iv_image1, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                           // Resizing runs only after a successful load; the other three callbacks
                           // do nothing.
                           ImageUtils.fitImageView(OnLineActivity.this,iv_image1);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                }else{
                    findViewById(R.id.Rl_image).setVisibility(View.GONE);
                }
                // iconList is read whether or not a banner was present. A missing or empty list
                // clears the grid.
                JSONArray jsonArraylich = jSonObjectRemoteInfo.optJSONArray("iconList");
                ArrayList<MainIconBean> dataIConlist1 = new ArrayList<MainIconBean>();
                if (jsonArraylich != null && jsonArraylich.length() > 0) {
                    String rsp = jsonArraylich.toString();
                    dataIConlist1 = new Gson().fromJson(rsp, new TypeToken<List<MainIconBean>>() {
                    }.getType());

                }
                // Clearing before adding makes each reply replace the icons instead of appending
                // to them.
                dataIConlist.clear();
                dataIConlist.addAll(dataIConlist1);
                gridViewAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showDialogOK(this, "" + msg.get("message"), "提示", 100,"确认");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // i indexes dataIConlist, the same list the grid renders, so the tapped cell and its entry
        // match.
        String type=dataIConlist.get(i).getType();
        mTitle=dataIConlist.get(i).getTitle();
        // Type "8" opens PromotionActivity at once. Types "9" and "10" need a server list first
        // and open their screen from the reply. Any other type does nothing.
        if(type.equals("8")){//联合赠送
            Intent intent1 = new Intent();
            intent1.setClass(this, PromotionActivity.class);
            intent1.putExtra("title",mTitle);
            startActivity(intent1);
        }else if(type.equals("9")){//拼悬
            initCmpsList();
        }else if(type.equals("10")){//通挂自拿
            initTgzsCmpsList();
        }
    }
}
