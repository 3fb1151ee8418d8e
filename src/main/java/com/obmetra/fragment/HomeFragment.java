/*
 * Drives the app's home screen. It inflates the layout, configures Universal Image Loader for an
 * auto-rotating banner pager, and wires tap handlers for the marquee, red-package and tg pop-ups,
 * the message entry, the scan button and an icon grid. Each onResume posts a signed "home/page"
 * request. The reply comes back through onExchange with code 3, and handleHomePage copies its
 * flags into fields and UserSession, then refreshes the marquee, icons and banners through
 * loadBanners. Meal icons and a test button post "goodsInfo/dateList" (code 4), and
 * handleGoodsInfo opens a meal screen picked by mealType, while a background timer advances the
 * banner and hands the page change to MainHandler on the UI thread.
 */
package com.obmetra.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.google.gson.Gson;
import com.permissions.request.PermissionCallback;
import com.permissions.request.PermissionHelper;
import com.google.gson.reflect.TypeToken;
import com.obmetra.adapter.IconAdapter;
import com.obmetra.activity.CaptureActivity1;
import com.obmetra.activity.EmptyActivity;
import com.obmetra.activity.HallMealActivity;
import com.obmetra.activity.LotteryActivity;
import com.obmetra.activity.MessageActivity;
import com.obmetra.activity.OnLineActivity;
import com.obmetra.activity.OptionalMealActivity;
import com.obmetra.activity.R;
import com.obmetra.activity.ServiceWebViewActivity;
import com.obmetra.activity.TakeMealsActivity;
import com.obmetra.activity.WaterNewActivity;
import com.obmetra.activity.WebviewActivity1;
import com.obmetra.bean.AdvBean;
import com.obmetra.bean.AdvInfo;
import com.obmetra.bean.GoodTopdataBean;
import com.obmetra.bean.MainIconBean;
import com.obmetra.bean.MarqueeListBean;
import com.obmetra.data.UserSession;
import com.obmetra.config.AppConfig;
import com.obmetra.config.NetworkUtils;
import com.obmetra.utils.ScreenUtils;
import com.obmetra.utils.PrefsHelper;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.MyGridView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as click listener for plain views and for the icon grid; network replies come back through
 * the onExchange override.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Lazily created by getInstance and kept in a static field, so repeated getInstance calls
     * return the same fragment object.
     */
    public static HomeFragment instance;
    private LinearLayout jinducircelLinear;
    private Context context;
    private ViewPager vp;
    /**
     * Banner page views; loadBanners keeps this list the same length and order as advList and
     * jinduViewList, because the adapter counts advList but fetches views from here.
     */
    private List<ImageView> viewsList = new ArrayList<ImageView>();
    private BannerPagerAdapter mPageAdapter;
    /**
     * Banner page the timer moves to next; written by AutoScrollTask on its worker thread and by
     * onPageSelected and loadBanners on the UI thread, then read by MainHandler.
     */
    private int index = 0;
    /**
     * Single worker thread that fires AutoScrollTask; stays null until startBannerScroll creates
     * it.
     */
    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Sub-path under the app's cache storage where StorageUtils places the image disk cache.
     */
    public static String imageCacheDir = "imageloader/Cache";
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * Set while a pager swipe settles and cleared when a drag starts; PageChangeListener reads it
     * to decide whether an idle pager jumps back to page 0.
     */
    private boolean isPageScrolling;

    private MainHandler mainHandler;
    /**
     * Indicator dots, one per banner page, rebuilt in loadBanners and restyled in onPageSelected.
     */
    private List<View> jinduViewList;
    private List<Map<String, String>> imgMaplist = new ArrayList<>();

    private PrefsHelper spUtils;
    private TextView marqueeText;
    private RelativeLayout marqueeLayout;
    private LinearLayout redPackageLayout;
    private RelativeLayout tgLayout;
    private ImageView unreadMessageIcon;
    private ImageView tgImage;
    /**
     * Scan flag from the home-page reply: "1" lets the coupon button open the camera, and any
     * other value shows scanMessage instead. It starts as "1", so scanning works before the first
     * reply.
     */
    private String scanable = "1";
    private String scanMessage = "";
    /**
     * hotline and activityUrl hold URLs from the reply; a value ending in "ExternalJump=true" is
     * opened by an external viewer, and any other value loads inside the app.
     */
    private String hotline;
    /**
     * Raw "activetyFlg" value from the reply; "1" enables the red-package pop-up and the lottery
     * icon's URL target.
     */
    private String activityFlag;
    private String activityUrl = "";
    private String canteenUrl;
    private String sendCanUrl;

    private Boolean requesting = false;
    /**
     * Banner data, one entry per page; its size is the pager's page count.
     */
    private List<AdvInfo> advList = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    /**
     * Meal mode sent as "type" with the goods request and read again when the reply arrives: "1"
     * opens HallMealActivity, "2" opens OptionalMealActivity.
     */
    private String mealType = "1";
    /**
     * Parsed with Double.valueOf when OptionalMealActivity is opened; the default text gives 0.0.
     */
    private String priceLimit = "0.0";
    /**
     * Reloaded from the "isFirstTime" preference on each onResume; handleHomePage stores false
     * there when it shows the red package.
     */
    private Boolean firstTime = true;//是否第一次进入首页
    private Boolean initialized = false;//是否初始化
    /**
     * Id of the first marquee entry; the close button appends it to the comma-joined "closeMsgId"
     * preference.
     */
    private String marqueeId;
    /**
     * Title passed to OnLineActivity and EmptyActivity. Both handleHomePage and onItemClick
     * overwrite it, so the tg image opens with whichever value was written last.
     */
    private String tgOnlineName;
    private ArrayList<MarqueeListBean> marqueeList = new ArrayList<>();
    private MyGridView iconGrid;
    /**
     * Backing list handed to IconAdapter when the adapter is created. handleHomePage clears and
     * refills this same object and then notifies the adapter, so the grid never needs a new
     * adapter.
     */
    private ArrayList<MainIconBean> iconList = new ArrayList<>();
    private IconAdapter iconAdapter;
    /**
     * Shown in place of the icon grid and coupon row for the test account checked in onResume.
     */
    private LinearLayout testLayout;
    private LinearLayout driverCouponLayout;

    /**
     * Returns the shared instance, creating it on the first call only.
     */
    public static HomeFragment getInstance() {
        if (instance == null) {
            instance = new HomeFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Refreshed from the host activity before initViews, which passes it to the image loader,
        // the preference helper and the icon adapter.
        this.context = getActivity();
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initViews(view);
        return view;
    }

    @Override
    protected void onInvisible() {
        // Clears the loading dialog and the pull-to-refresh spinner whenever this BaseFragment
        // hook runs, so neither stays on screen while the fragment is out of view.
        super.onInvisible();
        LoadingDialog.getInstance().hide();
        refreshLayout.setRefreshing(false);
    }

    /**
     * 授予权限后重新加载camera
     */
    public void openCaptureWithPermission() {
        // Requests the camera permission and opens the scanner from the granted callback.
        // hasPermission ignores isAll, so the scanner opens whenever that callback fires.
        PermissionHelper.with(getActivity()).permission(Manifest.permission.CAMERA).request(new PermissionCallback() {
            @Override
            public void hasPermission(List<String> permissions, boolean isAll) {
                Intent intent = new Intent(context, CaptureActivity1.class);
                startActivity(intent);
            }

            @Override
            public void noPermission(List<String> permissions, boolean isNever) {
                String permMsg = "";
                // isNever chooses between a message for a permanent denial, which asks the user to
                // grant the permission by hand, and a plain failure message.
                if (isNever) {
                    permMsg = "被永久拒绝授权，请手动授予权限";
                } else {
                    permMsg = "获取权限失败";
                }

                showToast(context, permMsg, 1);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.context = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
    }

    /**
     * Sets up image loading and the banner pager, then starts the timer; it is called from
     * initViews, so it runs on each onCreateView.
     */
    private void initBanner() {
        // The loader is configured before ImageLoader.getInstance() is used and before any banner image is
        // requested.
        initImageLoader();
        // Created before any banner reply arrives, so loadBanners can clear it and onPageSelected
        // can walk it.
        jinduViewList = new ArrayList<>();
        // The banner display options below use one placeholder for loading, an empty URI and
        // failure. They cache in memory and on disk, decode as RGB_565 (2 bytes per pixel instead
        // of 4 for ARGB_8888) and scale to the view's exact size.
        imageLoader = ImageLoader.getInstance();
        // 使用DisplayImageOptions.Builder()创建DisplayImageOptions
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_load_big)
                .showImageForEmptyUri(R.drawable.img_load_big)
                .showImageOnFail(R.drawable.img_load_big)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // The adapter reads advList and viewsList, which are still empty here, so the pager has
        // zero pages until loadBanners fills them.
        mPageAdapter = new BannerPagerAdapter();
        vp.setAdapter(mPageAdapter);

        // 设置监听，主要是设置点点的背景
        vp.setOnPageChangeListener(new PageChangeListener());
        // 开始轮播效果
        startBannerScroll();
    }


    /**
     * Builds the global ImageLoader configuration. It sets a 12 MB LRU memory cache (12 * 1024 *
     * 1024 = 12,582,912 bytes), an unlimited disk cache in imageCacheDir with a 32 MB size and 100
     * files, three loader threads, and LIFO queueing so the most recently requested image starts
     * first.
     */
    private void initImageLoader() {
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, imageCacheDir);
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new LruMemoryCache(12 * 1024 * 1024))
                .memoryCacheSize(12 * 1024 * 1024)
                .diskCacheSize(32 * 1024 * 1024)
                .diskCacheFileCount(100)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .threadPoolSize(3)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // ImageLoader.getInstance() is a process-wide singleton, so this configuration applies to
        // every screen that uses it.
        ImageLoader.getInstance().init(config);
    }

    /**
     * The null check stops a repeat call, such as from a second onCreateView, from scheduling
     * another timer on the same fragment. The first tick fires 5 seconds after scheduling and then
     * every 5 seconds, on the executor's thread.
     */
    private void startBannerScroll() {
        if (scheduledExecutorService == null) {
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            scheduledExecutorService.scheduleAtFixedRate(new AutoScrollTask(), 5, 5, TimeUnit.SECONDS);
        }
    }

    /**
     * Order matters here. initBanner needs vp and mainHandler already set, and the grid adapter is
     * bound to the iconList object that handleHomePage later refills.
     */
    private void initViews(View view) {
        jinducircelLinear = (LinearLayout) view.findViewById(R.id.jinducircelLinear);
        vp = (ViewPager) view.findViewById(R.id.vp);
        // The handler is created before initBanner starts the timer, so the first tick, 5 seconds
        // later, finds it set. It is built on the thread running onCreateView, the UI thread, so
        // its messages run where view calls are allowed.
        mainHandler = new MainHandler(this);

        initBanner();
        // This preference file stores the closed marquee ids and the isFirstTime flag.
        spUtils = new PrefsHelper(context, "login_user_id");

        view.findViewById(R.id.iv_redpackage).setOnClickListener(this);
        view.findViewById(R.id.iv_closeredpackage).setOnClickListener(this);
        view.findViewById(R.id.iv_closeTg).setOnClickListener(this);
        tgImage = (ImageView) view.findViewById(R.id.iv_tg);
        tgImage.setOnClickListener(this);
        view.findViewById(R.id.home_test1).setOnClickListener(this);
        view.findViewById(R.id.home_test3).setOnClickListener(this);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull refresh reloads without the loading dialog, because the swipe spinner
                // already shows progress; handleHomePage stops that spinner when the reply
                // arrives. When offline, the spinner is stopped at once.
                if (NetworkUtils.isConnected(context)) {
                    loadHomePage(false);
                } else {
                    refreshLayout.setRefreshing(false);
                    showToast(context, "网络未连接", 2000);
                }
            }
        });
        refreshLayout.setColorSchemeResources(R.color.nav_bg);

        marqueeLayout = (RelativeLayout) view.findViewById(R.id.rl_marque);//跑马灯
        marqueeText = (TextView) view.findViewById(R.id.tv_marqeetxt);
        view.findViewById(R.id.iv_marque).setOnClickListener(this);
        unreadMessageIcon = (ImageView) view.findViewById(R.id.message_num);
        redPackageLayout = (LinearLayout) view.findViewById(R.id.ll_redpackage);//红包
        tgLayout = (RelativeLayout) view.findViewById(R.id.ll_tg);//tg
        view.findViewById(R.id.rl_message).setOnClickListener(this);
        view.findViewById(R.id.ll_takemeals).setOnClickListener(this);
        view.findViewById(R.id.ll_coupon).setOnClickListener(this);

        iconGrid = (MyGridView) view.findViewById(R.id.mygridview);
        iconAdapter = new IconAdapter(context, iconList);
        iconGrid.setAdapter(iconAdapter);
        iconGrid.setOnItemClickListener(this);
        testLayout = (LinearLayout) view.findViewById(R.id.include_test);
        driverCouponLayout = (LinearLayout) view.findViewById(R.id.ll_drivercoupon);

    }


    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            //测试
            case R.id.home_test1:
                // The test button always asks for the optional-meal list; handleGoodsInfo then
                // sees mealType "2" and opens OptionalMealActivity.
                mealType = "2";
                requestGoodsInfo();
                break;
            case R.id.home_test3:
                // Ignores a tap made before the first home-page reply has set hotline.
                if (hotline == null) {
                    break;
                }
                // The same rule routes activityUrl, banner links and the hotline icon. A suffix of
                // "ExternalJump=true" hands the URL to an external ACTION_VIEW handler; otherwise
                // it loads in an in-app screen through the "url" extra.
                if (hotline.endsWith("ExternalJump=true")) {
                    Uri uri = Uri.parse(hotline);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else {
                    intent = new Intent();
                    intent.putExtra("url", "" + hotline);
                    intent.setClass(context, ServiceWebViewActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv_closeredpackage: //关闭红包
                redPackageLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_closeTg:
                tgLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_redpackage: //跳转到红包页面
                // The pop-up is hidden before navigating, so it is already gone when the user
                // comes back.
                redPackageLayout.setVisibility(View.GONE);

                if (activityUrl.endsWith("ExternalJump=true")) {
                    Uri uri = Uri.parse(activityUrl);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else {
                    intent = new Intent();
                    intent.putExtra("url", activityUrl);
                    intent.setClass(context, LotteryActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv_tg: //跳转
                tgLayout.setVisibility(View.GONE);
                intent = new Intent();
                intent.setClass(context, OnLineActivity.class);
                intent.putExtra("title", tgOnlineName);
                startActivity(intent);
                break;
            case R.id.iv_marque://关闭跑马灯
                // Appends the current marquee id to the stored comma-joined list; for example,
                // ",7" with marqueeId 9 becomes ",7,9". handleHomePage wraps the list in commas
                // before matching, so a stored 99 does not hide marquee 9.
                String oldCloseId = "" + spUtils.getString("closeMsgId");
                String newCloseId = oldCloseId + "," + marqueeId;
                spUtils.put("closeMsgId", newCloseId);
                marqueeLayout.setVisibility(View.GONE);
                break;
            case R.id.rl_message://消息
                intent = new Intent(context, MessageActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_takemeals:
                intent = new Intent();
                intent.setClass(context, TakeMealsActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_coupon:
                // When the server allows scanning, the capture screen opens directly if the camera
                // permission is already held, and otherwise the permission is requested first.
                // When scanning is disabled, the server's message is shown instead.
                if (scanable.equals("1")) {
                    if (PermissionHelper.isGranted(context, Manifest.permission.CAMERA)) {
                        intent = new Intent(context, CaptureActivity1.class);
                        startActivity(intent);
                    } else {
                        openCaptureWithPermission();
                    }
                } else {
                    showToast(context, "" + scanMessage, 1);
                }
                break;
        }
    }

    /**
     * 刷新banner
     */
    private class AutoScrollTask implements Runnable {
        /**
         * Runs on the scheduled executor's thread, so it only computes the next index and leaves
         * the actual page change to MainHandler.
         */
        @Override
        public void run() {
            // Locks on the pager object; within this class, only this task takes that lock.
            synchronized (vp) {
                // 轮播图尚未加载时跳过本次轮播
                int size = viewsList.size();
                // Skipping when size is 0 avoids a modulo by zero before loadBanners has run.
                if (size > 0) {
                    // Wraps to the first page after the last: with 3 banners, index 2 becomes (2 +
                    // 1) % 3 = 0.
                    index = (index + 1) % size;
                    // Message 20 makes MainHandler call setCurrentItem(index) on the UI thread.
                    mainHandler.sendEmptyMessage(20);
                }
            }
        }
    }

    /**
     * Keeps the indicator dots and the shared index in step with the page the pager lands on, and
     * decides when an idle pager jumps back to page 0.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        private int currentPage = 0;

        @Override
        public void onPageScrollStateChanged(int state) {
            // IDLE has no break and falls through to SETTLING, so reaching idle always leaves
            // isPageScrolling true. Only an IDLE that comes straight after DRAGGING, with no
            // SETTLING between them, sees the flag false and resets the pager to page 0.
            switch (state) {
                // 未滑动
                case ViewPager.SCROLL_STATE_IDLE:
                    if (!isPageScrolling) { // 切换结束后，显示第一页
                        vp.setCurrentItem(0);
                    }
                case ViewPager.SCROLL_STATE_SETTLING:
                    isPageScrolling = true;
                    break;
                // 开始滑动
                case ViewPager.SCROLL_STATE_DRAGGING:
                    isPageScrolling = false;
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Copying position into index makes the next timer tick continue from the page the user
         * swiped to, not from the old one.
         */
        @Override
        public void onPageSelected(int position) {// 页面跳转完后调用的方法
            //记录当前的页面，供刷新页面时使用
            index = position;
            currentPage = position;

            // 设置按钮
            for (int i = 0; i < jinduViewList.size(); i++) {
                // With a single banner its one dot is hidden; position is then 0, the only valid
                // page.
                if (jinduViewList.size() == 1) {
                    //设置不可见
                    jinduViewList.get(position).setVisibility(View.GONE);
                } else {
                    // Otherwise the selected dot gets the focused drawable and every other dot the
                    // unfocused one; position 1 of 3 gives off, on, off.
                    if (i == position) {
                        jinduViewList.get(position).setBackgroundResource(R.drawable.icon_circle_focus_on);
                    } else {
                        jinduViewList.get(i).setBackgroundResource(R.drawable.icon_circle_focus_off);
                    }
                }
            }
        }
    }

    /**
     * Page count comes from advList and page views from viewsList, so both lists must have the
     * same length.
     */
    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return advList.size();
        }

        /**
         * 判断是否由对象生成界面
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged,
            // which is needed because loadBanners replaces all the page views.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Page views are reused objects from viewsList, so a view still attached to a pager is
            // detached first; adding a view that already has a parent would throw.
            ImageView imageView = viewsList.get(position);
            if (imageView != null && imageView.getParent() != null) {
                ((ViewPager) imageView.getParent()).removeView(imageView);
            }
            ((ViewPager) container).addView(imageView);
            // The AdvInfo for this page is captured for the click handler; placeholder entries
            // have no click URL, so tapping them does nothing.
            final AdvInfo adv = advList.get(position);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adv != null) {
                        // Only links that start with "http" after trimming are opened; other or
                        // missing links are ignored.
                        if (adv.getClick_url() != null
                                && adv.getClick_url().trim().startsWith("http")) {

                            String url = adv.getClick_url().trim();
                            Intent intent;
                            if (url.endsWith("ExternalJump=true")) {
                                Uri uri = Uri.parse(url);
                                intent = new Intent(Intent.ACTION_VIEW, uri);
                            } else {
                                intent = new Intent();
                                intent.setClass(context, WebviewActivity1.class);
                                intent.putExtra("url", url);
                            }

                            startActivity(intent);
                        }
                    }
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            // Detaches the view only; the ImageView stays in viewsList for reuse by
            // instantiateItem.
            container.removeView((View) view);
        }
    }

    /**
     * 请求失败提示
     *
     * @param hashMap
     */
    private void showRequestError(HashMap<String, String> hashMap) {
        // Used for xType 63: hides the loading dialog and shows the server message unless the code
        // is "200"; a missing code counts as a failure.
        LoadingDialog.getInstance().hide();
        if (!hashMap.containsKey("code") || !"200".equals(hashMap.get("code"))) {
            showDialog(context, "" + hashMap.get("message"), "提示", 100, "确认");
        }
    }

    @Override
    public void onExchange(HashMap<String, String> hashMap, int xType) {
        // xType matches the code each request passed to sendRequest: 3 for "home/page" and 4 for
        // "goodsInfo/dateList". Any other code is ignored, apart from 63.
        switch (xType) {
            case 3:
                handleHomePage(hashMap);
                break;
            case 4:
                handleGoodsInfo(hashMap);
                break;
            case 63:
                showRequestError(hashMap);
                break;
        }
    }

    /**
     * 首页数据请求
     *
     * @param showLoading
     */
    private void loadHomePage(Boolean showLoading) {
        if (showLoading) {
            LoadingDialog.getInstance().show(context, "正加载中，请稍候");
        }
        requesting = true;
        // Parameters are name/value rows, and their order matters because chkValue is built from
        // rows 0 and 1.
        String[][] arr = new String[4][2];
        int i = 0;
        arr[i][0] = "userId";
        arr[i++][1] = UserSession.getInstance().getUserId();
        arr[i][0] = "bannerWidth";
        arr[i++][1] = "" + ScreenUtils.getInstance().screenWidth;
        arr[i][0] = "appVersion";
        arr[i++][1] = getAppVersion();
        arr[i][0] = "chkValue";
        // chkValue is the upper-cased hash of the userId text, the bannerWidth text and the
        // merchant key joined with no separators. For example, userId "15" and width 1080 hash
        // "151080" followed by the key.
        arr[i++][1] = hash(arr[0][1] + arr[1][1] + AppConfig.merchantKey).toUpperCase();
        sendRequest("home/page", AppConfig.baseUrl, buildParams(arr), "post", null, 3, 20000, context);
    }

    /**
     * 首页
     *
     * @param hashMap
     */
    private void handleHomePage(HashMap<String, String> hashMap) {
        // Both progress indicators are cleared first, so they stop whether the reply succeeds or
        // fails.
        LoadingDialog.getInstance().hide();
        refreshLayout.setRefreshing(false);
        if (!hashMap.containsKey("code") || !"200".equals(hashMap.get("code"))) {
            showDialog(context, "" + hashMap.get("message"), "提示", 100, "确认");
            return;
        }

        try {
            // getString and getJSONArray throw when a key is missing, and the outer catch then
            // skips every later step. One absent field therefore leaves the marquee, icons and
            // banners from the previous load on screen, while the fields already assigned keep
            // their new values.
            JSONObject jObject = new JSONObject(hashMap.get("data"));
            UserSession userSession = UserSession.getInstance();
            userSession.setStockShow("" + jObject.getString("stockShow"));
            userSession.setSaledShow("" + jObject.getString("saledShow"));
            userSession.setTgStockShow("" + jObject.getString("tgstockShow"));
            userSession.setTgSaledShow("" + jObject.getString("tgsaledShow"));
            // scanable and scanMessage are passed on to HallMealActivity when it opens.
            scanable = jObject.getString("scanable");
            scanMessage = jObject.optString("message", "");
            hotline = jObject.getString("hotline");
            activityFlag = jObject.getString("activetyFlg");
            activityUrl = jObject.getString("activetyUrl");
            canteenUrl = jObject.getString("canteenUrlShow");
            sendCanUrl = jObject.getString("sendCanUrlShow");
            //每次进入只显示一次，再次进入页面就不在显示
            if (activityFlag.equals("1") && firstTime) {
                // Storing false means the next onResume reads firstTime as false, so replies after
                // that hide the red package.
                spUtils.put("isFirstTime", false);
                redPackageLayout.setVisibility(View.VISIBLE);
            } else {
                redPackageLayout.setVisibility(View.GONE);
            }
            // Integer.valueOf throws on a non-numeric count, which the outer catch handles like a
            // missing key.
            if (Integer.valueOf(jObject.getString("unReadMessNum")) > 0) {
                unreadMessageIcon.setVisibility(View.VISIBLE);
            } else {
                unreadMessageIcon.setVisibility(View.GONE);
            }

            JSONArray jsonArray = jObject.getJSONArray("marqueeList");
            if (jsonArray != null) {
                Gson gson = new Gson();
                try {
                    // A parse failure is caught here and keeps the previous marquee list instead
                    // of stopping the rest of the update.
                    List<MarqueeListBean> marqueeListBeans = gson.fromJson(jsonArray.toString(), new TypeToken<List<MarqueeListBean>>() {
                    }.getType());
                    marqueeList.clear();
                    marqueeList.addAll(marqueeListBeans);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // With an empty list, the marquee's visibility is left as it was.
            if (marqueeList.size() > 0) {
                marqueeId = marqueeList.get(0).getId();
                String oldCloseId = "" + spUtils.getString("closeMsgId");
                // Wrapping both sides in commas makes the match whole-id only: a stored ",7,9"
                // becomes ",,7,9,", which contains ",9," but not ",1,".
                if (marqueeList.size() > 0 && !("," + oldCloseId + ",").contains("," + marqueeId + ",")) {
                    marqueeText.setText(marqueeList.get(0).getContent());
                    marqueeLayout.setVisibility(View.VISIBLE);
                } else {
                    marqueeLayout.setVisibility(View.GONE);
                }
            }
            // optString gives an empty string for missing keys, so these lines do not throw; the
            // tg image is requested every time, whether the pop-up shows or not.
            String tgOnlineFlg = "" + jObject.optString("tgOnlineFlg");
            tgOnlineName = "" + jObject.optString("tgOnlineName");
            imageLoader.displayImage("" + jObject.optString("tgOnlineUrl"), tgImage, displayOptions);

            // The tg pop-up is shown while UserSession.isShowTgOnline() is true, and that flag is
            // then cleared. When tgOnlineFlg is not "1", its visibility is left unchanged.
            if (tgOnlineFlg.equals("1")) {
                if (UserSession.getInstance().isShowTgOnline()) {
                    tgLayout.setVisibility(View.VISIBLE);
                    UserSession.getInstance().setShowTgOnline(false);
                } else {
                    tgLayout.setVisibility(View.GONE);
                }
            }

            JSONArray jsonIconArray = jObject.optJSONArray("iconList");
            ArrayList<MainIconBean> iconBeans = new ArrayList<>();
            // A missing or empty iconList leaves iconBeans empty, which clears the grid below.
            if (jsonIconArray != null && jsonIconArray.length() > 0) {
                Gson gson = new Gson();
                iconBeans = gson.fromJson(jsonIconArray.toString(), new TypeToken<List<MainIconBean>>() {
                }.getType());
            }
            iconList.clear();
            iconList.addAll(iconBeans);
            iconAdapter.notifyDataSetChanged();

            JSONArray bannerArray = jObject.optJSONArray("bannerList");
            // optJSONArray returns null for a missing key, which loadBanners treats as no banners.
            loadBanners(bannerArray);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // The home page is fetched again, with the loading dialog, on every resume; firstTime is
        // reread first so the reply sees the current red-package state.
        super.onResume();
        firstTime = spUtils.getBoolean("isFirstTime", true);
        loadHomePage(true);
        String isTesting = UserSession.getInstance().getUserMp();
        // When the session's getUserMp value equals this fixed string, the test layout replaces
        // the icon grid and coupon row.
        if (!TextUtils.isEmpty(isTesting) && isTesting.equals("13000000000")) {
            iconGrid.setVisibility(View.GONE);
            driverCouponLayout.setVisibility(View.GONE);
            testLayout.setVisibility(View.VISIBLE);
        } else {
            testLayout.setVisibility(View.GONE);
            iconGrid.setVisibility(View.VISIBLE);
            driverCouponLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 商品数据请求
     */
    private void requestGoodsInfo() {
        // Always shows the loading dialog; handleGoodsInfo hides it.
        LoadingDialog.getInstance().show(context, "加载中，请稍候");
        String[][] arr = new String[3][2];
        int i = 0;
        arr[i][0] = "userId";
        arr[i++][1] = UserSession.getInstance().getUserId();
        //1.大厅点餐，2.选配就餐
        arr[i][0] = "type";
        arr[i++][1] = mealType;
        arr[i][0] = "chkValue";
        // Signed the same way as loadHomePage: a hash of userId, then type, then the merchant key,
        // upper-cased.
        arr[i++][1] = hash(arr[0][1] + arr[1][1] + AppConfig.merchantKey).toUpperCase();
        sendRequest("goodsInfo/dateList", AppConfig.baseUrl, buildParams(arr), "post", null, 4, 20000, context);
    }

    /**
     * 商品数据
     *
     * @param hashMap
     */
    private void handleGoodsInfo(HashMap<String, String> hashMap) {
        LoadingDialog.getInstance().hide();
        if (!hashMap.containsKey("code") || !"200".equals(hashMap.get("code"))) {
            showDialog(context, "" + hashMap.get("message"), "提示", 100, "确认");
            return;
        }
        try {
            // A null data field becomes the text "null" here, which is not empty. JSONArray then
            // rejects it, and the catch below ends the call without opening a screen.
            String strData = "" + hashMap.get("data");
            if (!TextUtils.isEmpty(strData)) {
                JSONArray jsonArray = new JSONArray(strData);
                ArrayList<GoodTopdataBean> goodsList = null;
                goodsList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<GoodTopdataBean>>() {
                }.getType());

                // An empty list opens nothing, and only mealType "1" and "2" lead anywhere.
                // mealType is read when the reply arrives, so a tap that changes it before then
                // picks the screen by the new value.
                if (goodsList.size() > 0) {
                    if (mealType.equals("1")) {
                        Intent intent = new Intent();
                        intent.setClass(context, HallMealActivity.class);
                        intent.putParcelableArrayListExtra("topdatalist", goodsList);
                        intent.putExtra("scanable", scanable);
                        intent.putExtra("scanmessage", scanMessage);
                        startActivity(intent);
                    } else if (mealType.equals("2")) {
                        Intent intent = new Intent();
                        intent.setClass(context, OptionalMealActivity.class);
                        // The priceLimit text is converted here; the default "0.0" yields 0.0.
                        intent.putExtra("priceLimit", Double.valueOf(priceLimit));
                        intent.putExtra("mealType", mealType);
                        intent.putParcelableArrayListExtra("topdatalist", goodsList);
                        startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces all banner state from the reply. It clears advList, viewsList, the dot list and the
     * dot container, then rebuilds them in step so each page has one AdvInfo, one ImageView and
     * one dot.
     */
    private void loadBanners(JSONArray bannerArray) {
        try {
            ArrayList<AdvBean> beans = new ArrayList<>();

            if (bannerArray != null && bannerArray.length() > 0) {
                Gson gson = new Gson();
                beans = gson.fromJson(bannerArray.toString(), new TypeToken<List<AdvBean>>() {
                }.getType());
            }

            advList.clear();
            viewsList.clear();
            jinduViewList.clear();
            jinducircelLinear.removeAllViews();
            // When the server sends no banners, one placeholder page is shown, with the
            // placeholder drawable as its background and an empty AdvInfo that the click handler
            // ignores.
            if (beans.size() == 0) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setBackgroundResource(R.drawable.img_load_big);
                viewsList.add(imageView);

                // 加入小圆点指示图
                View jinduView = new ImageView(context);
                LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // 10-pixel side margins space the dots apart.
                margin.leftMargin = 10;
                margin.rightMargin = 10;
                // 按照布局添加到父容器中
                jinducircelLinear.addView(jinduView, margin);
                // 将圆点图片控件添加到集合中，方便后期在onPageSelected中设置点击后的效果
                jinduViewList.add(jinduView);
                AdvInfo advInfo = new AdvInfo();
                advList.add(advInfo);
                mPageAdapter.notifyDataSetChanged();
            } else {
                try {
                    if (beans != null && beans.size() > 0) {
                        for (int i = 0; i < beans.size(); i++) {
                            AdvBean bean = beans.get(i);
                            AdvInfo advInfo = new AdvInfo();
                            // Maps the reply's fields: icon becomes the image URL, url the click
                            // target, and memo the title.
                            advInfo.setAdv_url(bean.getIcon());
                            advInfo.setClick_url(bean.getUrl());
                            advInfo.setTitle(bean.getMemo());
                            advList.add(advInfo);
                        }
                        for (int i = 0; i < advList.size(); i++) {
                            ImageView imageView = new ImageView(context);
                            // Images load asynchronously into the new views, and each view shows
                            // the placeholder drawable until its image arrives.
                            imageLoader.displayImage(advList.get(i).getAdv_url(), imageView, displayOptions);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            viewsList.add(imageView);
                            // 加入小圆点指示图
                            View jinduView = new ImageView(context);
                            LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            margin.leftMargin = 10;
                            margin.rightMargin = 10;
                            // 按照布局添加到父容器中
                            jinducircelLinear.addView(jinduView, margin);
                            // 将圆点图片控件添加到集合中，方便后期在onPageSelected中设置点击后的效果
                            jinduViewList.add(jinduView);
                        }
                    } else {
                        ImageView imageView = new ImageView(context);
                        imageView.setImageResource(R.drawable.img_load_big);
                        viewsList.add(imageView);
                        // 加入小圆点指示图
                        View jinduView = new ImageView(context);
                        LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        margin.leftMargin = 10;
                        margin.rightMargin = 10;
                        // 按照布局添加到父容器中
                        jinducircelLinear.addView(jinduView, margin);
                        // 将圆点图片控件添加到集合中，方便后期在onPageSelected中设置点击后的效果
                        jinduViewList.add(jinduView);
                        AdvInfo advInfo = new AdvInfo();
                        advList.add(advInfo);
                    }
                    mPageAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // A failure while building the pages appends one placeholder page, one dot and
                    // one empty AdvInfo.
                    ImageView imageView = new ImageView(context);
                    imageView.setImageResource(R.drawable.img_load_big);
                    viewsList.add(imageView);
                    // 加入小圆点指示图
                    View jinduView = new ImageView(context);
                    LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    margin.leftMargin = 10;
                    margin.rightMargin = 10;
                    // 按照布局添加到父容器中
                    jinducircelLinear.addView(jinduView, margin);
                    // 将圆点图片控件添加到集合中，方便后期在onPageSelected中设置点击后的效果
                    jinduViewList.add(jinduView);
                    AdvInfo advInfo = new AdvInfo();
                    advList.add(advInfo);
                    mPageAdapter.notifyDataSetChanged();
                }
                // Styles the dots for page 0: a single dot is hidden, and otherwise the first dot
                // is focused, so 3 banners read on, off, off. The empty-reply branch above does
                // not run this loop.
                for (int i = 0; i < jinduViewList.size(); i++) {
                    if (jinduViewList.size() == 1) {
                        //设置不可见
                        jinduViewList.get(0).setVisibility(View.GONE);
                    } else {//设置小圆点可见
                        if (i == 0) {
                            jinduViewList.get(0).setBackgroundResource(R.drawable.icon_circle_focus_on);
                        } else {
                            jinduViewList.get(i).setBackgroundResource(R.drawable.icon_circle_focus_off);
                        }
                    }
                }
            }
            // index returns to 0, so the next timer tick moves to page 1 of the new set, or stays
            // at 0 with one page: (0 + 1) % 1 = 0.
            index = 0;
            // With POSITION_NONE, this rebuilds every page from the new lists.
            mPageAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes a grid tap by the icon's type string; the icon title is kept in tgOnlineName and
     * passed as the "title" extra where a screen takes one.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String type = iconList.get(position).getType();
        tgOnlineName = iconList.get(position).getTitle();
        Intent intent;
        // Type "1" requests the optional-meal list (mealType "2") and type "2" the hall list
        // (mealType "1"); handleGoodsInfo opens the screen when the reply arrives.
        if (type.equals("1")) {
            mealType = "2";
            requestGoodsInfo();
        } else if (type.equals("2")) {
            mealType = "1";
            requestGoodsInfo();
        } else if (type.equals("3")) {
            intent = new Intent();
            intent.putExtra("title", tgOnlineName);
            intent.setClass(context, EmptyActivity.class);
            startActivity(intent);
        } else if (type.equals("4")) {
            intent = new Intent();
            intent.putExtra("title", tgOnlineName);
            intent.setClass(context, EmptyActivity.class);
            startActivity(intent);
        } else if (type.equals("5")) {
            intent = new Intent();
            intent.putExtra("title", tgOnlineName);
            intent.setClass(context, EmptyActivity.class);
            startActivity(intent);
        } else if (type.equals("6")) {//抽奖
            // The lottery icon opens EmptyActivity unless the home-page reply set the activity
            // flag to "1"; in that case activityUrl is routed like the red-package tap.
            if (!activityFlag.equals("1")) {
                intent = new Intent();
                intent.putExtra("title", tgOnlineName);
                intent.setClass(context, EmptyActivity.class);
                startActivity(intent);
            } else {
                if (activityUrl.endsWith("ExternalJump=true")) {
                    Uri uri = Uri.parse(activityUrl);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else {
                    intent = new Intent();
                    intent.putExtra("url", activityUrl);
                    intent.setClass(context, LotteryActivity.class);
                    startActivity(intent);
                }
            }
        } else if (type.equals("7")) {//电话
            if (hotline.endsWith("ExternalJump=true")) {
                Uri uri = Uri.parse(hotline);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else {
                intent = new Intent();
                intent.putExtra("url", "" + hotline);
                intent.setClass(context, ServiceWebViewActivity.class);
                startActivity(intent);
            }
        } else if (type.equals("8")) {
            return;
        } else if (type.equals("9")) {//tg在线
            intent = new Intent();
            intent.setClass(context, OnLineActivity.class);
            intent.putExtra("title", tgOnlineName);
            startActivity(intent);
        } else if (type.equals("10")) {//送水下单
            intent = new Intent();
            intent.putExtra("title", tgOnlineName);
            intent.setClass(context, WaterNewActivity.class);
            startActivity(intent);
        } else {
            return;
        }
    }

    /**
     * Runs on the thread that created it, the UI thread in initViews; message 20 moves the banner
     * and message 0 shows msg.obj as a toast.
     */
    @SuppressLint("HandlerLeak")
    class MainHandler extends Handler {
        //持有弱引用HomeFragment,GC回收时会被回收掉.
        private WeakReference<HomeFragment> ref;

        public MainHandler(HomeFragment activity) {
            ref = new WeakReference<HomeFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Returns early once the referenced fragment is gone.
            HomeFragment homeFragment = ref.get();
            if (homeFragment == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    showToast(context, "" + msg.obj, 2000);
                    break;

                case 20: //轮播
                    // AutoScrollTask has already advanced index; setCurrentItem then triggers
                    // onPageSelected when the page changes, which restyles the dots.
                    vp.setCurrentItem(index);
                    break;
                default:
                    break;
            }
        }
    }
}
