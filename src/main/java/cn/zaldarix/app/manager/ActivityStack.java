/*
 * Tracks live Activities in one process-wide stack so any code can find, finish or clear screens.
 * Entries are pushed by addActivity and taken out by removeActivity, and the finish methods remove
 * them too. Lookups walk the stack by exact class, or from the top for a BaseActivity. returnHome
 * keeps only the home screen and starts it from the top Activity when none is present. Several
 * methods are thin aliases of finishAll or getActivity.
 */
package cn.zaldarix.app.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import cn.zaldarix.app.activity.HomeActivity;

/**
 * Activity 栈管理（单例）。BaseActivity 在 onCreate 中加入，onDestroy 中移除。
 */
public class ActivityStack {

    private static ActivityStack instance;

    private final Stack<Activity> activities = new Stack<Activity>();

    private ActivityStack() {
    }

    /**
     * Lazy singleton; synchronized so two threads cannot create two stacks.
     */
    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public static ActivityStack getCurrentActivityStack() {
        return getInstance();
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 栈中所有 Activity 的类名（getSimpleName）
     */
    public List<String> getActivityNames(Context context) {
        List<String> names = new ArrayList<String>();
        for (Activity activity : activities) {
            names.add(activity.getClass().getSimpleName());
        }
        return names;
    }

    /**
     * 栈顶的 BaseActivity，没有时为 null
     */
    public BaseActivity getCurrentActivity() {
        // Walks from the top down, so the most recent BaseActivity wins and other Activity types
        // are skipped.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i) instanceof BaseActivity) {
                return (BaseActivity) activities.get(i);
            }
        }
        return null;
    }

    /**
     * 栈中该类的 Activity，没有时为 null
     */
    public Activity getActivity(Class<?> cls) {
        for (Activity activity : activities) {
            // Exact class match, so a subclass of cls is not found. The search starts at the
            // bottom, so the oldest matching instance is returned.
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    public Activity findActivity(Class<?> cls) {
        return getActivity(cls);
    }

    /**
     * 结束该类的所有 Activity
     */
    public void finishActivity(Class<?> cls) {
        // Iterates a copy because entries are removed from the stack inside the loop.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity.getClass().equals(cls)) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * 结束栈中所有 Activity
     */
    public void finishAll() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after finishing, so later onDestroy removals find nothing left to remove.
        activities.clear();
    }

    public void finishActivities() {
        finishAll();
    }

    public void finishAllActivities() {
        finishAll();
    }

    public void clearStack() {
        finishAll();
    }

    /**
     * 回到首页：结束首页以外的所有 Activity，栈中没有首页时打开首页
     */
    public void returnHome() {
        Activity home = getActivity(HomeActivity.class);
        // The top is captured before anything is finished, so it can still launch HomeActivity
        // afterward.
        Activity top = activities.isEmpty() ? null : activities.peek();
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity != home) {
                activities.remove(activity);
                activity.finish();
            }
        }
        // Starts HomeActivity only when none was kept; on an empty stack nothing is launched.
        if (home == null && top != null) {
            top.startActivity(new Intent(top, HomeActivity.class));
        }
    }

    /**
     * 退出应用
     */
    public void exitApp(Context context) {
        finishAll();
        // Kills the process right after finish is requested on every Activity, without waiting for
        // them to close.
        Process.killProcess(Process.myPid());
    }
}
