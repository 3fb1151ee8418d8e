/*
 * Shows the user's orders under four tabs: all (orderStatus "") and statuses "1", "2" and "3".
 * Each tab keeps its own cached list, next-page counter, no-more flag and pending flag. A tab
 * click copies that tab's cache into currentList, which the adapter displays, and loads the tab
 * the first time it is opened. loadOrders sends a paged request whose action code carries the tab.
 * onExchange turns that code back into respType, and onOrderListResult merges the rows into that
 * tab's cache, and into currentList only if the tab is still shown. Refund and cancel buttons open
 * confirm dialogs, dialogOK sends the request, and its result handler resets paging and reloads.
 */
package com.obmetra.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.obmetra.activity.EvaluationActivity;
import com.obmetra.activity.EvaluationDetailActivity;
import com.obmetra.activity.OrderDetailActivity;
import com.obmetra.activity.R;
import com.obmetra.adapter.OrderListAdapter;
import com.obmetra.bean.OrderListBean;
import com.obmetra.config.AppConfig;
import com.obmetra.data.UserSession;
import com.obmetra.view.LoadingDialog;
import com.obmetra.view.decoration.DividerDecoration;
import com.obmetra.view.decoration.ItemViewClickListener;
import com.obmetra.view.decoration.PositionClickListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Receives network results through the onExchange override and dialog confirmations through
 * dialogOK, both called from BaseFragment.
 */
public class BillFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set by getInstance, so callers that use it get the same fragment object, with its cached
     * lists and paging state, on every call.
     */
    public static BillFragment instance;
    private SuperRecyclerView recyclerView;
    private Context context;


    private TextView allTab, receiveTab, completedTab, refundTab;
    private ImageView allLine, receiveLine, completedLine, refundLine;
    private LinearLayout noDataLayout;
    private OrderListAdapter adapter;
    /**
     * allPending starts false because onCreateView already loads the all tab. The other three
     * start true, so the first click on each of them runs a full-screen load and then clears the
     * flag.
     */
    private Boolean allPending = false, receivePending = true, completedPending = true, refundPending = true;
    /**
     * Each tab's no-more flag is set once a page returns fewer than 10 rows. Its page counter is
     * the pageNum of the next request and only advances when a full page arrives.
     */
    private Boolean allNoMore = false;
    private int allPage = 1;
    private Boolean receiveNoMore = false;
    private int receivePage = 1;
    private Boolean completedNoMore = false;
    private int completedPage = 1;
    private Boolean refundNoMore = false;
    private int refundPage = 1;
    /**
     * The adapter holds this exact list instance, so tab switches change it in place with clear
     * and addAll instead of assigning a new list. The four lists below are the per-tab caches.
     */
    private ArrayList<OrderListBean> currentList = new ArrayList<>();
    private ArrayList<OrderListBean> allOrders = new ArrayList<>();
    private ArrayList<OrderListBean> receiveOrders = new ArrayList<>();
    private ArrayList<OrderListBean> completedOrders = new ArrayList<>();
    private ArrayList<OrderListBean> refundOrders = new ArrayList<>();
    /**
     * The tab currently shown. It is sent as orderStat and chooses which page counter and no-more
     * flag are used.
     */
    private String orderStatus = "";
    /**
     * The tab of the response being handled, set in onExchange from the action code. It can differ
     * from orderStatus when the user switches tabs while a request is in flight.
     */
    private String respType = "";
    /**
     * Saved when a row button is clicked, because the later dialog confirmation only carries a
     * request id. refundOrder and cancelOrder read it from here.
     */
    private String selectedOrderId;

    public BillFragment() {

    }




    /**
     * Creates the fragment on the first call and returns that same object afterwards.
     */
    public static BillFragment getInstance() {
        if (instance == null) {
            instance = new BillFragment();
        }
        return instance;
    }

    /**
     * After a successful cancel the all tab's paging and the shown tab's paging are reset. The
     * reload fetches whichever tab is currently shown.
     */
    private void onCancelResult(HashMap<String, String> result) {
        LoadingDialog.getInstance().hide();
        // Success needs a "code" entry equal to "200". Any other result shows the message in a
        // dialog with id 100, which dialogOK does not act on.
        if (result.containsKey("code") && "200".equals(result.get("code"))) {
            showToast(context, "" + result.get("message"), 1);
            // Shows the pull-to-refresh spinner during the reload; onOrderListResult turns it off
            // when the response arrives.
            recyclerView.setRefreshing(true);
            allNoMore = false;
            allPage = 1;
            if (orderStatus.equals("1")) {
                receiveNoMore = false;
                receivePage = 1;
            } else if (orderStatus.equals("2")) {
                completedNoMore = false;
                completedPage = 1;
            } else if (orderStatus.equals("3")) {
                refundNoMore = false;
                refundPage = 1;
            }
            loadOrders(false);
        } else {
            showDialog(context, "" + result.get("message"), "提示", 100, "确认");
        }
    }

    /**
     * Builds five name/value pairs and takes pageNum from the counter of the shown tab. For
     * example, orderStatus "2" with completedPage 3 sends pageNum "3" with action code 72. Passing
     * true also shows the blocking loading dialog.
     */
    private void loadOrders(boolean isFullScreenLoading) {
        if (isFullScreenLoading) {
            LoadingDialog.getInstance().show(context, "加载中，请稍候");
        }
        String[][] param = new String[5][2];
        param[0][0] = "userId";
        param[0][1] = UserSession.getInstance().getUserId();
        param[1][0] = "orderStat";
        param[1][1] = orderStatus;
        param[2][0] = "pageNum";
        if (orderStatus.equals("")) {
            param[2][1] = "" + allPage;
        } else if (orderStatus.equals("1")) {
            param[2][1] = "" + receivePage;
        } else if (orderStatus.equals("2")) {
            param[2][1] = "" + completedPage;
        } else if (orderStatus.equals("3")) {
            param[2][1] = "" + refundPage;
        }
        param[3][0] = "pageSize";
        // The page size of 10 matches the dataList.size() > 9 test in onOrderListResult, which
        // decides whether another page may exist.
        param[3][1] = "10";
        param[4][0] = "chkValue";
        // chkValue is the upper-cased result of hash over userId, orderStat, pageNum, pageSize and
        // AppConfig.merchantKey concatenated in that order, so the same values and order go into
        // the hash as into the request.
        param[4][1] = hash(param[0][1] + param[1][1] + param[2][1] + param[3][1] + AppConfig.merchantKey).toUpperCase();
        // The action codes 70 to 73 (70 plus the tab, "" as 0), 8 and 9 used by these requests are
        // how onExchange routes each response to its handler.
        sendRequest("orderInfo/list", AppConfig.baseUrl, buildParams(param), "post", null, 70 + (orderStatus.equals("") ? 0 : Integer.parseInt(orderStatus)), 20000, context);
    }

    /**
     * Sends the selected order for refund with action code 9, which onExchange routes to
     * onRefundResult. chkValue covers only userId, orderId and the merchant key.
     */
    private void refundOrder() {
        LoadingDialog.getInstance().show(context, "加载中，请稍候");
        String[][] param = new String[3][2];
        param[0][0] = "userId";
        param[0][1] = UserSession.getInstance().getUserId();
        param[1][0] = "orderId";
        param[1][1] = selectedOrderId;
        param[2][0] = "chkValue";
        param[2][1] = hash(param[0][1] + param[1][1] + AppConfig.merchantKey).toUpperCase();
        sendRequest("orderInfo/refund", AppConfig.baseUrl, buildParams(param), "post", null, 9, 20000, context);
    }

    /**
     * Sends the selected order to "orderInfo/reverse" with type "2" and action code 8, which
     * onExchange routes to onCancelResult. The type field is not part of the chkValue input.
     */
    private void cancelOrder() {
        LoadingDialog.getInstance().show(context, "加载中，请稍候");
        String[][] param = new String[4][2];
        param[0][0] = "userId";
        param[0][1] = UserSession.getInstance().getUserId();
        param[1][0] = "orderId";
        param[1][1] = selectedOrderId;
        param[2][0] = "type";
        param[2][1] = "2";
        param[3][0] = "chkValue";
        param[3][1] = hash(param[0][1] + param[1][1] + AppConfig.merchantKey).toUpperCase();
        sendRequest("orderInfo/reverse", AppConfig.baseUrl, buildParams(param), "post", null, 8, 20000, context);
    }


    private void initView(View view) {
        recyclerView = (SuperRecyclerView) view.findViewById(R.id.recyclerView);
        adapter = new OrderListAdapter(context, currentList,
                new ItemViewClickListener() {
                    @Override
                    public void onItemClick(View childView, String msg) {
                        // Finds the row from the clicked view. RecyclerView returns -1 when the
                        // view has no adapter position, and the check below stops that -1 from
                        // being used as an index into currentList.
                        int pos = recyclerView.getRecyclerView().getChildAdapterPosition(childView);
                        if (pos == -1) {
                            return;
                        }
                        // These extras are what the detail screen uses to request the order's
                        // details.
                        Intent intent = new Intent(context, OrderDetailActivity.class);
                        //跳转到详情页，请求详情数据时需要用到
                        intent.putExtra("evaluateid", "" + currentList.get(pos).getEvaluateid());
                        intent.putExtra("orderInfoId", "" + currentList.get(pos).getOrderId());
                        intent.putExtra("evaluateStat", currentList.get(pos).getEvaluateStat());
                        intent.putExtra("mealType", currentList.get(pos).getOrderType() + "");
                        startActivity(intent);
                    }
                }, new PositionClickListener() {
            @Override
            public void onItemClick(int position, String tag) {
                if (position == -1) {
                    return;
                }
                // Stored before any dialog opens, because the confirmation comes back later
                // through dialogOK.
                selectedOrderId = currentList.get(position).getOrderId();
                // Tag "1" asks to confirm a refund (dialog 10086) and "2" asks to confirm a cancel
                // (dialog 10010). Tag "3" opens the evaluation screen and "4" opens the evaluation
                // detail screen; other tags do nothing.
                if (tag.equals("1")) {
                    //使用tag判断是哪一个按键
                    showDialog(context, "退款成功后支付金额原路退回，是否确认退款？", "提示", 10086, "确认", "取消", false);
                } else if (tag.equals("2")) {
                    //使用tag判断是哪一个按键
                    showDialog(context, "是否确认取消该笔订单？", "提示", 10010, "确认", "取消", false);
                } else if (tag.equals("3")) {
                    //使用tag判断是哪一个按键
                    //跳转到评价页面，需要提供参数
                    Intent intent = new Intent(context, EvaluationActivity.class);
                    intent.putExtra("goodsName", "" + currentList.get(position).getGoodsName());
                    intent.putExtra("goodsPrice", "" + currentList.get(position).getGoodsPrice());
                    intent.putExtra("orderId", "" + currentList.get(position).getOrderId());
                    intent.putExtra("mealType", currentList.get(position).getOrderType() + "");
                    startActivity(intent);
                } else if (tag.equals("4")) {
                    //使用tag判断是哪一个按键
                    //跳转到评论详情页面，详情需要提供参数
                    Intent intent = new Intent(context, EvaluationDetailActivity.class);
                    intent.putExtra("evaluateid", "" + currentList.get(position).getEvaluateid());
                    intent.putExtra("orderInfoId", "" + currentList.get(position).getOrderId());
                    intent.putExtra("evaluateStat", currentList.get(position).getEvaluateStat());
                    intent.putExtra("mealType", currentList.get(position).getOrderType() + "");
                    startActivity(intent);
                }
            }
        });

        recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
        };
        recyclerView.setLayoutManager(manager);


        /**
         *
         * 分割线
         *
         */
        recyclerView.addItemDecoration(
                new DividerDecoration(context, R.drawable.itemdivider));
        // Requests the next page of the shown tab while its no-more flag is false. Otherwise it
        // falls through to hide the load-more progress. An unrecognised orderStatus returns
        // without hiding it.
        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                if (orderStatus.equals("")) {
                    if (!allNoMore) {
                        loadOrders(false);
                        return;
                    }
                } else if (orderStatus.equals("1")) {
                    if (!receiveNoMore) {
                        loadOrders(false);
                        return;
                    }
                } else if (orderStatus.equals("2")) {
                    if (!completedNoMore) {
                        loadOrders(false);
                        return;
                    }
                } else if (orderStatus.equals("3")) {
                    if (!refundNoMore) {
                        loadOrders(false);
                        return;
                    }
                } else {
                    return;
                }
                recyclerView.hideMoreProgress();
            }
        }, 1);
        //设置刷新时动画的颜色
        recyclerView.getSwipeToRefresh().setColorSchemeResources(R.color.nav_bg);
        // Pull to refresh resets only the shown tab to page 1 with its no-more flag cleared.
        // onOrderListResult then sees page 1 and replaces that tab's cache instead of appending to
        // it.
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (orderStatus.equals("")) {
                    allNoMore = false;
                    allPage = 1;
                } else if (orderStatus.equals("1")) {
                    receiveNoMore = false;
                    receivePage = 1;
                } else if (orderStatus.equals("2")) {
                    completedNoMore = false;
                    completedPage = 1;
                } else if (orderStatus.equals("3")) {
                    refundNoMore = false;
                    refundPage = 1;
                }
                loadOrders(false);
            }
        });

        // The four tab labels and their underline images are recoloured together in onClick to
        // mark the selected tab.
        allTab = (TextView) view.findViewById(R.id.tv_all);
        receiveTab = (TextView) view.findViewById(R.id.tv_recieve);
        completedTab = (TextView) view.findViewById(R.id.tv_completed);
        refundTab = (TextView) view.findViewById(R.id.tv_refund);
        allLine = (ImageView) view.findViewById(R.id.all_line);
        receiveLine = (ImageView) view.findViewById(R.id.recieve_line);
        completedLine = (ImageView) view.findViewById(R.id.completed_line);
        refundLine = (ImageView) view.findViewById(R.id.refund_line);
        noDataLayout = (LinearLayout) view.findViewById(R.id.ll_nodata);

        allTab.setOnClickListener(this);
        receiveTab.setOnClickListener(this);
        completedTab.setOnClickListener(this);
        refundTab.setOnClickListener(this);
    }

    /**
     * A refund changes the all tab and tab "1", so their paging is reset and their pending flags
     * are set again. Each of them reloads the next time its tab is clicked, while loadOrders
     * reloads the tab shown now.
     */
    private void onRefundResult(HashMap<String, String> result) {
        LoadingDialog.getInstance().hide();
        if (result.containsKey("code") && "200".equals(result.get("code"))) {
            showToast(context, "" + result.get("message"), 1);
            recyclerView.setRefreshing(true);
            //刷新所有订单
            allNoMore = false;
            allPage = 1;
            //刷新待领取
            receiveNoMore = false;
            receivePage = 1;
            receivePending = true;
            allPending = true;
            loadOrders(false);
        } else {
            showDialog(context, "" + result.get("message"), "提示", 100, "确认");
        }
    }

    /**
     * Clears all three loading indicators first, whatever the result, so none stays visible after
     * a failed or empty response.
     */
    private void onOrderListResult(HashMap<String, String> result) {
        recyclerView.hideMoreProgress();
        recyclerView.setRefreshing(false);
        LoadingDialog.getInstance().hide();
        // This local variable hides the field. It holds the response's tab, and shown records
        // whether that tab is the one on screen.
        String orderStatus = respType;
        boolean shown = orderStatus.equals(this.orderStatus);
        if (result.containsKey("code") && "200".equals(result.get("code"))) {
            // Page 1 means a first load or a refresh, so the tab's cached list and, if shown,
            // currentList are emptied first. The new rows then replace the old ones instead of
            // being appended.
            if (orderStatus.equals("")) {
                if (allPage == 1) {
                    allOrders.clear();
                    if (shown) currentList.clear();
                }
            } else if (orderStatus.equals("1")) {
                if (receivePage == 1) {
                    receiveOrders.clear();
                    if (shown) currentList.clear();
                }
            } else if (orderStatus.equals("2")) {
                if (completedPage == 1) {
                    completedOrders.clear();
                    if (shown) currentList.clear();
                }
            } else if (orderStatus.equals("3")) {
                if (refundPage == 1) {
                    refundOrders.clear();
                    if (shown) currentList.clear();
                }
            }
            // dataList stays empty if "data" is an empty array or a JSONException is caught, and
            // an empty list then marks the tab as having no more pages.
            ArrayList<OrderListBean> dataList = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(result.get("data"));
                if (array.length() > 0) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<OrderListBean>>() {
                    }.getType();
                    dataList = gson.fromJson(array.toString(), listType);
                    // Rows join currentList only when their tab is on screen; otherwise they go
                    // into the cache alone and appear when that tab is clicked.
                    if (shown) currentList.addAll(dataList);
                    if (orderStatus.equals("")) {
                        allOrders.addAll(dataList);
                    } else if (orderStatus.equals("1")) {
                        receiveOrders.addAll(dataList);
                    } else if (orderStatus.equals("2")) {
                        completedOrders.addAll(dataList);
                    } else if (orderStatus.equals("3")) {
                        refundOrders.addAll(dataList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // Zero rows means no more pages. Ten or more rows (a full page) advances the counter;
            // for example, page 2 returning 10 rows makes the next request page 3. One to nine
            // rows is the last page: the flag is set and the counter stays where it is.
            if (dataList.size() == 0) {//说明该分类下没有更多订单
                if (orderStatus.equals("")) {
                    allNoMore = true;
                } else if (orderStatus.equals("1")) {
                    receiveNoMore = true;
                } else if (orderStatus.equals("2")) {
                    completedNoMore = true;
                } else if (orderStatus.equals("3")) {
                    refundNoMore = true;
                }
            } else if (dataList.size() > 9) {
                //说明该分类还可以继续加载下一页
                if (orderStatus.equals("")) {
                    allNoMore = false;
                    allPage++;
                } else if (orderStatus.equals("1")) {
                    receiveNoMore = false;
                    receivePage++;
                } else if (orderStatus.equals("2")) {
                    completedNoMore = false;
                    completedPage++;
                } else if (orderStatus.equals("3")) {
                    refundNoMore = false;
                    refundPage++;
                }
            } else {
                if (orderStatus.equals("")) {
                    allNoMore = true;
                } else if (orderStatus.equals("1")) {
                    receiveNoMore = true;
                } else if (orderStatus.equals("2")) {
                    completedNoMore = true;
                } else if (orderStatus.equals("3")) {
                    refundNoMore = true;
                }
            }


            // Redraws even when the response belonged to a hidden tab, then shows the no-data
            // layout whenever currentList is empty.
            adapter.notifyDataSetChanged();
            if (currentList.size() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                noDataLayout.setVisibility(View.GONE);
            }

        } else {
            // On failure the lists and paging are left unchanged and the message is shown with
            // dialog id 0.
            showDialog(context, "" + result.get("message"), "提示", 0, "确定");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context must be set before initView, because the adapter, dialogs and loadOrders all
        // use it.
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_bill, container, false);
        initView(view);
        // The first load fetches the all tab (orderStatus "") with the full-screen dialog;
        // allPending is already false, so the first click on that tab does not load it again.
        loadOrders(true);
        return view;
    }

    /**
     * Besides the base behaviour, hides the loading dialog and both list progress indicators.
     */
    @Override
    protected void hideLoading() {
        super.hideLoading();
        LoadingDialog.getInstance().hide();
        recyclerView.hideMoreProgress();
        recyclerView.setRefreshing(false);
    }

    /**
     * Only the confirm dialogs opened from row buttons trigger requests: 10086 sends a refund and
     * 10010 sends a cancel, both for selectedOrderId.
     */
    @Override
    public void dialogOK(int requestId) {
        super.dialogOK(requestId);
        if (requestId == 10086) {
            refundOrder();
        } else if (requestId == 10010) {
            cancelOrder();
        }
    }

    /**
     * Each case highlights its tab, greys the others and copies that tab's cache into currentList
     * so cached rows show at once. It then runs a full-screen load if the tab is still pending.
     * orderStatus is set before loadOrders in every case, because loadOrders reads it to choose
     * the page and action code.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_all://全部
                allLine.setBackgroundResource(R.color.Mybase_color);
                receiveLine.setBackgroundColor(Color.parseColor("#f5f5f5"));
                completedLine.setBackgroundColor(Color.parseColor("#f5f5f5"));
                refundLine.setBackgroundColor(Color.parseColor("#f5f5f5"));
                allTab.setTextColor(getResources().getColor(R.color.Mybase_color));
                receiveTab.setTextColor(Color.parseColor("#333333"));
                completedTab.setTextColor(Color.parseColor("#333333"));
                refundTab.setTextColor(Color.parseColor("#333333"));
                currentList.clear();
                orderStatus = "";
                currentList.addAll(allOrders);
                adapter.notifyDataSetChanged();
                if (currentList.size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                }
                if (allPending) {
                    loadOrders(true);
                    allPending = false;
                }

                break;
            case R.id.tv_recieve://待领取
                orderStatus = "1";
                receiveLine.setBackgroundResource(R.color.Mybase_color);
                allLine.setBackgroundColor(Color.parseColor("#f5f5f5"));
                completedLine.setBackgroundColor(Color.parseColor("#f5f5f5"));
                refundLine.setBackgroundColor(Color.parseColor("#f5f5f5"));
                receiveTab.setTextColor(getResources().getColor(R.color.Mybase_color));
                allTab.setTextColor(Color.parseColor("#333333"));
                completedTab.setTextColor(Color.parseColor("#333333"));
                refundTab.setTextColor(Color.parseColor("#333333"));
                currentList.clear();
                currentList.addAll(receiveOrders);
                adapter.notifyDataSetChanged();
                if (currentList.size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                }
                if (receivePending) {
                    loadOrders(true);
                    receivePending = false;
                }

                break;
            case R.id.tv_completed:
                orderStatus = "2";
                completedLine.setBackgroundResource(R.color.Mybase_color);
                allLine.setBackgroundColor(Color.parseColor("#f5f5f5"));
                receiveLine.setBackgroundColor(Color.parseColor("#f5f5f5"));
                refundLine.setBackgroundColor(Color.parseColor("#f5f5f5"));
                completedTab.setTextColor(getResources().getColor(R.color.Mybase_color));
                allTab.setTextColor(Color.parseColor("#333333"));
                receiveTab.setTextColor(Color.parseColor("#333333"));
                refundTab.setTextColor(Color.parseColor("#333333"));
                currentList.clear();
                currentList.addAll(completedOrders);
                adapter.notifyDataSetChanged();
                if (currentList.size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                }
                if (completedPending) {
                    loadOrders(true);
                    completedPending = false;
                }

                break;
            case R.id.tv_refund://退款
                orderStatus = "3";
                refundLine.setBackgroundResource(R.color.Mybase_color);
                allLine.setBackgroundColor(Color.parseColor("#f5f5f5"));
                receiveLine.setBackgroundColor(Color.parseColor("#f5f5f5"));
                completedLine.setBackgroundColor(Color.parseColor("#f5f5f5"));
                refundTab.setTextColor(getResources().getColor(R.color.Mybase_color));
                allTab.setTextColor(Color.parseColor("#333333"));
                receiveTab.setTextColor(Color.parseColor("#333333"));
                completedTab.setTextColor(Color.parseColor("#333333"));
                currentList.clear();
                currentList.addAll(refundOrders);
                adapter.notifyDataSetChanged();
                if (currentList.size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                }
                if (refundPending) {
                    loadOrders(true);
                    refundPending = false;
                }

                break;
        }
    }

    /**
     * Hides the loading dialog for every response, then routes by action code. Codes not listed
     * here get only the base handling.
     */
    @Override
    public void onExchange(HashMap<String, String> result, int action) {
        super.onExchange(result, action);
        LoadingDialog.getInstance().hide();
        switch (action) {
            case 70:
            case 71:
            case 72:
            case 73:
                // Converts the action code back to a tab, for example 72 to "2" and 70 to "". This
                // must happen before onOrderListResult, which reads respType rather than
                // orderStatus.
                respType = action == 70 ? "" : String.valueOf(action - 70);
                onOrderListResult(result);
                break;
            case 8:
                onCancelResult(result);
                break;
            case 9:
                onRefundResult(result);
                break;
        }
    }

    /**
     * Only calls the base method, so the cached lists, paging state and the static instance are
     * kept after the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
