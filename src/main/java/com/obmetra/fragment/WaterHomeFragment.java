/*
 * Shows a paged list of water orders under three tabs, all, receiving and completed, selected by
 * orderType "0", "1" and "2", and lets the user take an order or dial a number from a row.
 * loadOrders sends a signed list request whose request code is 92 plus the tab. onExchange turns
 * that code back into respType, so handleOrderListResult knows which tab's cache, page counter and
 * no-more flag to update. The adapter shows orders, while each tab keeps its own cache list, so
 * after the first visit a tab switch refills orders without a request. Pull-to-refresh, load-more
 * and a successful take each reset or advance the current tab's paging and call loadOrders again.
 */
package com.obmetra.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.obmetra.activity.R;
import com.obmetra.adapter.TakeOrderAdapter;
import com.obmetra.bean.TakeOrderBean;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.decoration.DividerDecoration;
import com.obmetra.view.decoration.ItemViewClickListener;
import com.obmetra.view.decoration.PositionClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WaterHomeFragment extends BaseFragment implements View.OnClickListener {
    public static WaterHomeFragment instance;
    private TakeOrderAdapter adapter;
    private Context context;
    private SuperRecyclerView recyclerView;
    private TextView allTextView,recieveTextView,completedTextView;
    private ImageView allLine,receiveLine,completedLine;
    private LinearLayout noDataLayout;

    /**
     * allFirstLoad starts false, matching the load that initViews makes. The other two flags start
     * true, so each of those tabs fetches on its first click and then clears its flag.
     */
    private Boolean allFirstLoad = false,recieveFirstLoad = true,completedFirstLoad = true;
    /**
     * Each tab has a next page number starting at 1 and a flag set once a reply returns fewer than
     * 10 rows. Load-more is skipped while the flag is set.
     */
    private Boolean allNoMore = false;
    private int allPage = 1;
    private Boolean recieveNoMore = false;
    private int recievePage = 1;
    private Boolean completedNoMore = false;
    private int completedPage = 1;

    /**
     * orders is the list given to the adapter and the only one shown. The other three cache each
     * tab's rows so that a tab switch can copy them back into orders.
     */
    private ArrayList<TakeOrderBean> orders = new ArrayList<>();
    private ArrayList<TakeOrderBean> allOrders = new ArrayList<>();
    private ArrayList<TakeOrderBean> recieveOrders = new ArrayList<>();
    private ArrayList<TakeOrderBean> completedOrders = new ArrayList<>();
    /**
     * orderType is the tab currently selected. respType is the tab of the list reply being
     * handled, derived from its request code.
     */
    private String orderType = "0";
    private String respType = "0";

    // 获取单例
    public static WaterHomeFragment getInstance() {
        if (instance == null) {
            instance = new WaterHomeFragment();
        }
        return instance;
    }

    private void initViews(View v) {
        // 初始化
        recyclerView = (SuperRecyclerView) v.findViewById(R.id.recyclerView);
        // 设置适配器
        adapter = new TakeOrderAdapter(context, orders, new ItemViewClickListener() {
            @Override
            public void onItemClick(View v, String content) {

            }
        }, new PositionClickListener() {

            // position acts as an action code here: 1 takes the order whose id is content, and 2
            // opens the dialer with content as the number. Other values do nothing.
            @Override
            public void onItemClick(int position, String content) {
                if (position == 1) {  // 接单
                    takeOrder(content);
                } else if (position == 2) {  // 点击拨打电话
                    // ACTION_DIAL only prefills the dialer, so the user still places the call.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.DIAL");
                    intent.setData(Uri.parse("tel:" + content));
                    startActivity(intent);
                }

            }
        });
        recyclerView.setAdapter(adapter);
        // 设置布局管理器、方向
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {};
        recyclerView.setLayoutManager(layoutManager);
        // 设置分割线
        recyclerView.addItemDecoration(new DividerDecoration(context, R.drawable.itemdivider));
        // 加载更多数据
        recyclerView.setupMoreListener(new OnMoreListener() {
            // Asks for more rows only when the current tab is not exhausted. Otherwise the
            // progress footer is hidden at once so it does not keep spinning.
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                //load more
                if (orderType.equals("0")){
                    if (allNoMore == false){
                        loadOrders(false);
                    }else {
                        recyclerView.hideMoreProgress();
                    }
                }else if (orderType.equals("1")){
                    if (recieveNoMore == false){
                        loadOrders(false);
                    }else {
                        recyclerView.hideMoreProgress();
                    }
                }else if (orderType.equals("2")){
                    if (completedNoMore == false){
                        loadOrders(false);
                    }else {
                        recyclerView.hideMoreProgress();
                    }
                }

            }
        }, 1);
        recyclerView.getSwipeToRefresh().setColorSchemeResources(R.color.nav_bg);
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // A refresh resets only the current tab's page and flag. loadOrders(false) then asks
            // for page 1 without the loading dialog, and the page-1 reply clears that tab's cache.
            @Override
            public void onRefresh() {
                //first load
                if (orderType.equals("0")){
                    allNoMore = false;
                    allPage = 1;
                }else if (orderType.equals("1")){
                    recieveNoMore = false;
                    recievePage = 1;
                }else if (orderType.equals("2")){
                    completedNoMore = false;
                    completedPage = 1;
                }
                loadOrders(false);
            }
        });
        allTextView = (TextView) v.findViewById(R.id.tv_all);
        recieveTextView = (TextView) v.findViewById(R.id.tv_recieve);
        completedTextView = (TextView) v.findViewById(R.id.tv_completed);
        allLine = (ImageView) v.findViewById(R.id.all_line);
        receiveLine = (ImageView) v.findViewById(R.id.recieve_line);
        completedLine = (ImageView) v.findViewById(R.id.completed_line);
        noDataLayout = (LinearLayout) v.findViewById(R.id.ll_nodata);
        allTextView.setOnClickListener(this);
        recieveTextView.setOnClickListener(this);
        completedTextView.setOnClickListener(this);
        // Starts the first fetch with the loading dialog. Because allFirstLoad is false, tab 0 is
        // not fetched again on its first click.
        loadOrders(true);

    }

    /**
     * 加载单子
     *
     * @param isAnim 是否显示加载框
     */
    private void loadOrders(boolean isAnim) {
        // isAnim decides only whether the modal loading dialog is shown. Swipe and load-more
        // requests pass false because the list shows its own progress.
        if (isAnim == true) {
            LoadingDialog.getInstance().show(context, "加载中，请稍候");
        }
        // pageNum follows the selected tab: with orderType "1" and recievePage 3 it is "3", and a
        // type other than 0, 1 or 2 gives null. Rows are asked for 10 at a time, which
        // handleOrderListResult relies on when deciding whether more pages exist.
        String[][] ArrayList = new String[][]{
                {"stationId", UserSession.getInstance().getStationId()},
                {"operId", UserSession.getInstance().getOperId()},
                {"orderType", orderType},
                {"pageNum", orderType.equals("0")? (allPage+""):(orderType.equals("1")? (recievePage+""):(orderType.equals("2")? (completedPage+""):null))},
                {"pageSize", "10"},
                {"chkValue", null}
        };
        // 校验值：前面各参数值拼接商户密钥后签名，转大写
        ArrayList[5][1] = hash(ArrayList[0][1] + ArrayList[1][1] + ArrayList[2][1] + ArrayList[3][1] + ArrayList[4][1] + AppConfig.merchantKey).toUpperCase();
        // Code 92 plus the tab routes the reply to handleOrderListResult through onExchange.
        sendRequest("wa/takeList", AppConfig.baseUrl, buildParams(ArrayList), "post", null, 92 + Integer.parseInt(orderType), 20000, context);
    }

    /**
     * 抢单
     *
     * @param orderId 订单编号
     */
    private void takeOrder(String orderId) {
        LoadingDialog.getInstance().show(context, "加载中，请稍候");
        String[][] ArrayList = new String[][]{
                {"operId", UserSession.getInstance().getOperId()},
                {"orderId", orderId},
                {"chkValue", null}
        };
        // chkValue is hash(operId + orderId + merchant key) in upper case, the same scheme as
        // loadOrders.
        ArrayList[2][1] = hash(ArrayList[0][1] + ArrayList[1][1] + AppConfig.merchantKey).toUpperCase();
        // Code 91 routes the reply to handleTakeOrderResult.
        sendRequest("wa/takeOrder", AppConfig.baseUrl, buildParams(ArrayList), "post", null, 91, 20000, context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is set before initViews because the adapter, the layout manager and the first
        // loadOrders all use it.
        context = getActivity();
        View v = inflater.inflate(R.layout.fragment_waterhome, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void refreshData() {
        super.refreshData();
        // Clears every progress indicator this fragment can show: the loading dialog, the
        // load-more footer and the refresh spinner.
        LoadingDialog.getInstance().hide();
        recyclerView.hideMoreProgress();
        recyclerView.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        // Each case highlights the chosen tab's underline and text and greys the other two. It
        // then fills orders from the tab cache, or fetches on the first visit, and toggles the
        // empty-state layout.
        switch (v.getId()){
            case R.id.tv_all:
                allLine.setBackgroundResource(R.color.Mybase_color);
                receiveLine.setBackgroundColor(Color.parseColor("#f5f5f5"));
                completedLine.setBackgroundColor(Color.parseColor("#f5f5f5"));
                allTextView.setTextColor(getResources().getColor(R.color.Mybase_color));
                recieveTextView.setTextColor(Color.parseColor("#333333"));
                completedTextView.setTextColor(Color.parseColor("#333333"));
                if (allFirstLoad){
                    loadOrders(true);
                    allFirstLoad = false;
                }else {
                    // Later visits reuse the cached rows without a request. The tab's page and
                    // no-more flag stay as they were, so load-more continues from where the tab
                    // left off.
                    orders.clear();
                    orders.addAll(allOrders);
                }
                orderType = "0";
                adapter.notifyDataSetChanged();
                if (orders.size() == 0){
                    noDataLayout.setVisibility(View.VISIBLE);
                }else {
                    noDataLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_recieve:
                // orderType is set before loadOrders so the request carries this tab's type and
                // page, and its reply comes back as code 93.
                orderType = "1";
                receiveLine.setBackgroundResource(R.color.Mybase_color);
                allLine.setBackgroundColor(Color.parseColor("#f5f5f5"));
                completedLine.setBackgroundColor(Color.parseColor("#f5f5f5"));
                recieveTextView.setTextColor(getResources().getColor(R.color.Mybase_color));
                allTextView.setTextColor(Color.parseColor("#333333"));
                completedTextView.setTextColor(Color.parseColor("#333333"));
                if (recieveFirstLoad){
                    // On the first visit, orders still holds the previous tab's rows until the
                    // reply arrives. Being page 1 for the shown tab, that reply clears them in
                    // handleOrderListResult.
                    loadOrders(true);
                    recieveFirstLoad = false;
                }else {
                    orders.clear();
                    orders.addAll(recieveOrders);
                }
                adapter.notifyDataSetChanged();
                if (orders.size() == 0){
                    noDataLayout.setVisibility(View.VISIBLE);
                }else {
                    noDataLayout.setVisibility(View.GONE);
                }

                break;
            case R.id.tv_completed:
                // Same as the receiving tab, with type "2" and reply code 94.
                orderType = "2";
                completedLine.setBackgroundResource(R.color.Mybase_color);
                receiveLine.setBackgroundColor(Color.parseColor("#f5f5f5"));
                allLine.setBackgroundColor(Color.parseColor("#f5f5f5"));
                completedTextView.setTextColor(getResources().getColor(R.color.Mybase_color));
                recieveTextView.setTextColor(Color.parseColor("#333333"));
                allTextView.setTextColor(Color.parseColor("#333333"));
                if (completedFirstLoad){
                    loadOrders(true);
                    completedFirstLoad = false;
                }else {
                    orders.clear();
                    orders.addAll(completedOrders);
                }
                adapter.notifyDataSetChanged();
                if (orders.size() == 0){
                    noDataLayout.setVisibility(View.VISIBLE);
                }else {
                    noDataLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onExchange(HashMap<String, String> nameValuePairs, int type) {
        super.onExchange(nameValuePairs, type);
        // The loading dialog is hidden for every reply code before dispatching.
        LoadingDialog.getInstance().hide();
        switch (type) {
            case 92: //列表
            case 93:
            case 94:
                // Codes 92, 93 and 94 give respType "0", "1" and "2"; for example, 93 - 92 = 1 for
                // the receiving tab.
                respType = String.valueOf(type - 92);
                handleOrderListResult(nameValuePairs);
                break;
            case 91:
                handleTakeOrderResult(nameValuePairs);
                break;
        }
    }

    private void handleTakeOrderResult(HashMap<String, String> nameValuePairs) {
        LoadingDialog.getInstance().hide();
        // Only code "200" counts as success. Anything else shows the server message in a dialog
        // with type 100.
        if (nameValuePairs.containsKey("code") && "200".equals(nameValuePairs.get("code"))) {
            showToast(context, "" + nameValuePairs.get("message"), 1);
            // The refresh spinner is shown by hand because this reload does not come from a swipe.
            // handleOrderListResult turns it off.
            recyclerView.setRefreshing(true);
            // Resets the selected tab's paging, then reloads that tab's list.
            if (orderType.equals("0")){
                allNoMore = false;
                allPage = 1;
            }else if (orderType.equals("1")){
                recieveNoMore = false;
                recievePage = 1;
            }else if (orderType.equals("2")){
                completedNoMore = false;
                completedPage = 1;
            }
            loadOrders(false);
        } else {
            showDialog(context, "" + nameValuePairs.get("message"), "提示",100,"确认");
        }
    }
    /**
     * 刷新列表界面
     * @param nameValuePairs 接口返回结果
     */
    private void handleOrderListResult(HashMap<String, String> nameValuePairs) {
        recyclerView.hideMoreProgress();
        recyclerView.setRefreshing(false);
        LoadingDialog.getInstance().hide();
        // The local orderType shadows the field and names the tab this reply belongs to. shown is
        // true only if the user is still on that tab, so a reply for another tab updates only that
        // tab's cache, page and flag.
        String orderType = respType;
        boolean shown = orderType.equals(this.orderType);
        if (nameValuePairs.containsKey("code") && "200".equals(nameValuePairs.get("code"))) {
            // Page 1 means a fresh load or a refresh, so the tab cache and (if this tab is shown)
            // the shown list are cleared before the new rows are added.
            if (orderType.equals("0")){
                if (allPage == 1){
                    allOrders.clear();
                    if (shown) orders.clear();
                }
            }else if (orderType.equals("1")){
                if (recievePage == 1){
                    recieveOrders.clear();
                    if (shown) orders.clear();
                }
            }else if (orderType.equals("2")){
                if (completedPage == 1){
                    completedOrders.clear();
                    if (shown) orders.clear();
                }
            }
            ArrayList<TakeOrderBean> datas = new ArrayList<>();
            try {
                // If data is not a JSON array, the JSONException is caught and datas stays empty,
                // so the tab is then marked as having no more pages.
                JSONArray array = new JSONArray(nameValuePairs.get("data"));
                if (array.length() > 0) {
                    // Gson maps the array into TakeOrderBean rows. They are always appended to the
                    // tab's cache, and to the shown list only when this tab is on screen.
                    datas = new Gson().fromJson(array.toString(), new TypeToken<List<TakeOrderBean>>() {
                    }.getType());
                    if (shown) orders.addAll(datas);
                    if (orderType.equals("0")){
                        allOrders.addAll(datas);
                    }else if (orderType.equals("1")){
                        recieveOrders.addAll(datas);
                    }else if (orderType.equals("2")){
                        completedOrders.addAll(datas);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Page size is 10, so a full page of 10 or more rows advances the page number for the
            // next load-more; for example, allPage 1 becomes 2. One to nine rows, or none, mark
            // the tab as exhausted and keep its page.
            int num = datas.size();
            if (num == 0){
                if (orderType.equals("0")){
                    allNoMore = true;
                }else if (orderType.equals("1")){
                    recieveNoMore = true;
                }else if (orderType.equals("2")){
                    completedNoMore = true;
                }
            }else if (num > 9){
                if (orderType.equals("0")){
                    allNoMore = false;
                    allPage++;
                }else if (orderType.equals("1")){
                    recieveNoMore = false;
                    recievePage++;
                }else if (orderType.equals("2")){
                    completedNoMore = false;
                    completedPage++;
                }
            }else {
                if (orderType.equals("0")){
                    allNoMore = true;
                }else if (orderType.equals("1")){
                    recieveNoMore = true;
                }else if (orderType.equals("2")){
                    completedNoMore = true;
                }
            }
            // The empty-state layout reflects orders, which belongs to the shown tab even when the
            // reply was for another tab.
            adapter.notifyDataSetChanged();
            if (orders.size() == 0){
                noDataLayout.setVisibility(View.VISIBLE);
            }else {
                noDataLayout.setVisibility(View.GONE);
            }
        } else {
            // Failed replies leave caches, page numbers and flags unchanged.
            showDialog(context, "" + nameValuePairs.get("message"), "提示",0,"确定");
        }
    }

}
