/*
 * Base for the app's activities. onCreate sets a title-less window, applies the subclass layout,
 * registers with ActivityStack and then calls initView and initData in that order. Each lifecycle
 * callback records its stage in lifecycleState, and resume and pause are also reported to the two
 * analytics SDKs. Clicks pass through a process-wide 500 ms debounce before reaching widgetClick.
 * Request errors show either a full-window retry overlay or a toast, and helpers start other
 * activities.
 */
package cn.zaldarix.app.manager;

import app.resid.util.Logger;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.handsomedog.R;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Activity状态
     * -2:onCreate的状态
     * -1:onStart的状态
     * 0:onResume的状态
     * 1:onPause的状态
     * 2:onStop的状态
     * 3:onDestroy的状态
     */
    public int lifecycleState = 100;
    /**
     * Holds only the most recently shown overlay. It is cleared when hideNoNetView removes it from
     * its parent.
     */
    private View noNetView;
    public final static Object TAG = BaseActivity.class.getSimpleName();
    /**
     * Never changed in this class, so every subclass gets FEATURE_NO_TITLE.
     */
    private boolean noTitle = true;//默认无标题栏
    /**
     * Static, so the debounce window is shared by all activities and all views, not kept per
     * screen.
     */
    private static long lastClickTime;

    /**
     * A subclass returns its layout resource. The default of -1 skips setContentView and
     * ActivityStack registration.
     */
    protected int getLayoutId() {
        return -1;
    }

    public interface OnRetryListener {
        void onRetry(View view);
    }

    /**
     * Taps that isFastClick rejects are dropped and never reach widgetClick.
     */
    @Override
    public void onClick(View v) {
        if (!isFastClick()) {
            widgetClick(v);
        }
    }

    public abstract void widgetClick(View v);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(this, toString() + "---------onCreat ");
        // Must run before super.onCreate and setContentView, since Android rejects window features
        // requested after content is added.
        if (noTitle) requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        lifecycleState = -2;
        int id = getLayoutId();
        // Only activities that supply a layout are added to ActivityStack, but onDestroy calls
        // removeActivity for all of them.
        if (id > 0) {
            setContentView(id);
            getWindow().setBackgroundDrawable(null);
            //统一Activity管理
            ActivityStack.getInstance().addActivity(this);
        }
        // Both run even when no layout was set, so initView cannot assume views exist then.
        initView();
        initData();
    }

    /**
     * Generic cast helper: the caller's target type decides T, and a wrong type fails with
     * ClassCastException at the assignment.
     */
    @SuppressWarnings("unchecked")
    public <T> T findView(int id) {
        return (T) findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T> T findView(View v, int id) {
        return (T) v.findViewById(id);
    }

    public abstract void initView();

    protected void initData() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.info(this, toString() + "---------onStart*** ");
        lifecycleState = -1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        lifecycleState = 0;
        Logger.info(this, toString() + "---------onResume*** ");
        StatService.onResume(this);
    }

    /**
     * 显示请求异常,当为-1到-5时显示提示,其他的用Toast显示消息
     *
     * @param listener 重新加载
     */
    public void showRequestError(String result, String msg, final OnRetryListener listener) {
        // Hiding first means repeated errors replace the overlay instead of stacking a new one
        // each time.
        hideNoNetView();
        if ("-3".equals(result) ||
                "-1".equals(result) ||
                "-2".equals(result) ||
                "-5".equals(result) ||
                "-4".equals(result)) {
            // Codes -1 to -5 show the overlay. Its retry wrapper removes the overlay before
            // calling the caller's listener, which may be null.
            showNoNet(msg, new OnRetryListener() {
                @Override
                public void onRetry(View v) {
                    hideNoNetView();
                    if (listener != null) {
                        listener.onRetry(v);
                    }
                }
            });
        } else {
            // Any other code, including null, only toasts the message, and nothing shows when it
            // is empty.
            if (!StringUtils.isEmpty(msg)) {
                ToastUtils.show(getApplicationContext(), msg);
            }
        }
    }

    /**
     * 显示没网
     */
    public void showNoNet(String msg, final OnRetryListener listener) {
        // Uses the no_net image and the re_load string as the button text, so the button is always
        // shown here.
        showNoNetView(R.drawable.no_net, msg, getString(R.string.re_load)
                , listener);
    }


    /**
     * 显示提示界面(没网等)
     */
    private void showNoNetView(int iv, String msg, String btnTxt
            , final OnRetryListener listener) {
        // The navigator strip stays hidden on this path.
        showNoNetView(iv, msg, btnTxt, listener, false);
    }

    /**
     * 显示提示界面(没网等)
     */
    private void showNoNetView(int iv, String msg, String btnTxt, final OnRetryListener listener,
                               boolean b) {
        // A fresh overlay is inflated on every call. Later it is added over the whole window with
        // addContentView, MATCH_PARENT in both directions.
        noNetView = View.inflate(this, R.layout.layout_no_net, null);
        //设置拦截点击事件,不传递到其他控件
        FrameLayout fl_top = findView(noNetView, R.id.fl_top);
        // A do-nothing listener makes fl_top clickable, so it consumes taps and views under the
        // overlay do not receive them.
        fl_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.debug(TAG, "拦截点击事件");
            }
        });

        ImageView ivNoNet = findView(noNetView, R.id.iv);
        TextView tvNoNet = findView(noNetView, R.id.tv);
        Button btnNoNet = findView(noNetView, R.id.btn);
        View viewNavigator = findView(noNetView, R.id.view_navigator);
        if (b) {
            viewNavigator.setVisibility(View.VISIBLE);
        } else {
            viewNavigator.setVisibility(View.GONE);
        }
        // Zero or a negative id hides the image. The same show-or-hide rule applies to the message
        // and the button when their text is empty.
        if (iv > 0) {
            ivNoNet.setVisibility(View.VISIBLE);
            ivNoNet.setImageDrawable(getResources().getDrawable(iv));
        } else {
            ivNoNet.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(msg)) {
            tvNoNet.setVisibility(View.VISIBLE);
            tvNoNet.setText(msg);
        } else {
            tvNoNet.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(btnTxt)) {
            btnNoNet.setVisibility(View.VISIBLE);
            btnNoNet.setText(btnTxt);
            btnNoNet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onRetry(v);
                }
            });
        } else {
            btnNoNet.setVisibility(View.GONE);
        }
        //直接被给添加的到window上。
        getWindow().addContentView(noNetView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        noNetView.setVisibility(View.VISIBLE);
        Logger.debug(this, toString() + "---------onResume***** ");
    }

    /**
     * Removes the overlay from its parent and drops the reference. When there is no parent, the
     * view is only hidden and the reference is kept.
     */
    public void hideNoNetView() {
        if (noNetView != null) {
            noNetView.setVisibility(View.GONE);
            ViewGroup parent = (ViewGroup) noNetView.getParent();
            if (parent != null) {
                parent.removeView(noNetView);
                noNetView = null;
            } else {
                Logger.info(TAG, "noDataView.getParent()获取null值!");
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleState = 2;
        Logger.debug(this, toString() + "---------onStop ");
    }

    @Override
    protected void onPause() {
        // The state is set before super.onPause, while onStart, onResume and onStop set it after
        // their super calls.
        lifecycleState = 1;
        Logger.debug(this, toString() + "---------onPause ");
        super.onPause();
        MobclickAgent.onPause(this);
        StatService.onPause(this);
    }

    @Override
    protected void onRestart() {
        Logger.debug(this, toString() + "---------onRestart ");
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Removal from ActivityStack happens after super.onDestroy.
        lifecycleState = 3;
        Logger.debug(this, toString() + "---------onDestroy ");
        super.onDestroy();
        //Activity退出堆栈
        ActivityStack.getInstance().removeActivity(this);
    }

    /**
     * 打开Activity
     */
    public void openActivity(Class<?> clss) {
        openActivity(clss, null);
    }

    /**
     * Starts an explicit Intent from this activity. Extras are copied only when the bundle is
     * non-null.
     */
    public void openActivity(Class<?> clss, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, clss);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void openActivityClearTop(Context context, Class activity, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(context, activity);
        // setFlags replaces any earlier flags with CLEAR_TOP, which finishes activities above an
        // existing instance of the target in the task. The Intent is built with the given context
        // but started from this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }


    /**
     * 打开Activity并销毁此Activity
     */
    public void openActivityAndFinish(Class<?> classes, Bundle bundle) {
        // finish follows startActivity, so the new screen is launched before this one closes.
        Intent intent = new Intent();
        intent.setClass(this, classes);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        finish();
    }

    public void openActivityAndFinish(Class<?> classes) {
        Intent intent = new Intent();
        intent.setClass(this, classes);
        startActivity(intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 设置文本或者为空
     */
    protected static void setTextOrEmpty(final TextView tv, String str) {
        // Null and empty strings both clear the view instead of showing stale text.
        if (!StringUtils.isEmpty(str)) {
            tv.setText(str);
        } else {
            tv.setText("");
        }
    }

    /**
     * Returns true when a click comes less than 500 ms after the last accepted one. Only accepted
     * clicks update lastClickTime. For clicks at 1000, 1300 and 1600 ms, 1000 is accepted, 1300 is
     * rejected (300 < 500), and 1600 is accepted (600 ≥ 500).
     */
    public static synchronized boolean isFastClick() {
        boolean isFirstClick;
        long thisClickTime = System.currentTimeMillis();
        if (thisClickTime - lastClickTime < 500) {
            isFirstClick = true;
        } else {
            lastClickTime = thisClickTime;
            isFirstClick = false;
        }
        return isFirstClick;
    }
}
