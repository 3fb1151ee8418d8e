/*
 * Tracks open activities on a stack and holds the one AsyncHttpClient used for requests. Every
 * read first prunes activities that are finishing, so lookups see only live pages. The bottom
 * entry is exposed as mainActivity, the entry just below the top through getCurrentActivity, and
 * the newest instance of a given class through findActivity.
 */
package com.obmetra.utils;

import android.app.Activity;

import com.loopj.android.http.AsyncHttpClient;
import com.obmetra.activity.PromotionActivity;
import com.obmetra.activity.ZtGroupActivity;

import java.util.Stack;

/**
 * Activity栈管理，以及网络请求用的AsyncHttpClient
 */
public class AppManager {

    private static AppManager instance;

    private final Stack<Activity> activityStack = new Stack<Activity>();
    private AsyncHttpClient httpClient;

    /**
     * 栈底的页面：登录后打开的首页（登录页打开首页后即关闭）
     */
    public Activity mainActivity;

    private AppManager() {
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到栈；已关闭的页面先移出，同一页面只记一次
     */
    public void addActivity(Activity activity) {
        removeFinished();
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
        // The bottom entry is recomputed on every add, because pruning may have removed a finished
        // first page.
        mainActivity = activityStack.firstElement();
    }

    /**
     * 打开当前页面的那个页面（栈顶下面一个），如商品详情页下面的点餐列表页
     */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T getCurrentActivity() {
        removeFinished();
        // With fewer than two live activities, no opener exists.
        if (activityStack.size() < 2) {
            return null;
        }
        // The cast is unchecked, so a wrong T only fails, with ClassCastException, where the
        // caller assigns the result.
        return (T) activityStack.get(activityStack.size() - 2);
    }

    /**
     * 栈中的PromotionActivity，没有则返回null
     */
    public PromotionActivity getPromotionActivity() {
        return findActivity(PromotionActivity.class);
    }

    /**
     * 栈中的ZtGroupActivity，没有则返回null
     */
    public ZtGroupActivity getZtGroupActivity() {
        return findActivity(ZtGroupActivity.class);
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            if (!activity.isFinishing()) {
                // After this loop the stack is cleared, so activities that were already finishing
                // are dropped as well.
                activity.finish();
            }
        }
        activityStack.clear();
        mainActivity = null;
    }

    /**
     * 网络请求对象，连接和响应超时都为timeout毫秒
     */
    public AsyncHttpClient getHttpClient(int timeout) {
        if (httpClient == null) {
            // The client is created once and shared. setTimeout then changes it for every later
            // request, whichever caller set the value.
            httpClient = new AsyncHttpClient();
        }
        httpClient.setTimeout(timeout);
        return httpClient;
    }

    private <T extends Activity> T findActivity(Class<T> cls) {
        removeFinished();
        // The search runs from the top, so the most recently added instance of the class wins.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (cls.isInstance(activity)) {
                return cls.cast(activity);
            }
        }
        return null;
    }

    private void removeFinished() {
        // Iterating backwards keeps the unvisited indices valid while entries are removed.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            if (activityStack.get(i).isFinishing()) {
                activityStack.remove(i);
            }
        }
    }
}
