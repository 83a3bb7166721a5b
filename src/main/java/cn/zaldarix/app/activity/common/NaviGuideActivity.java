/*
 * Hosts the navigation SDK's route-guide screen through BNRouteGuideManager, which builds the
 * guide view in initNaviView and receives each lifecycle event this activity gets. The start node,
 * end node and end address come from the launching intent's extras. A Handler shows and hides a
 * custom start-node layer in a 5-second loop while the activity is resumed: onResume starts the
 * loop, onPause stops it and onDestroy clears every pending message. onCreate calls initHandler
 * before anything else because onResume, onPause and onDestroy all use the handler.
 */
package cn.zaldarix.app.activity.common;

import app.resid.util.Logger;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.zaldarix.handsomedog.R;

import com.baidu.mobstat.StatService;
import com.baidu.navisdk.adapter.BNRouteGuideManager;
import com.baidu.navisdk.adapter.BNRoutePlanNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航诱导页面
 */
public class NaviGuideActivity extends Activity {
    /**
     * Declared as Object but holds the class's simple name, and is passed to Logger.log as the
     * tag.
     */
    public static final Object TAG = NaviGuideActivity.class.getSimpleName();

    /**
     * Both nodes stay null when the intent carries no extras; showStartLayer then adds no start
     * marker.
     */
    private BNRoutePlanNode startNode = null;
    private BNRoutePlanNode endNode = null;
    /**
     * Used as the display name of the replacement destination that message 3 builds.
     */
    private String endAddress;
    private Handler handler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHandler();
        initNaviView();
        // 获取传入过来的办点
        parseIntent();

    }

    /**
     * The null check means repeated calls keep the first handler, so messages already queued on it
     * are not lost.
     */
    private void initHandler() {
        if (handler == null) {
            handler = new Handler() {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // Messages 1 and 2 schedule each other 5000 ms apart, so the layer toggles
                        // forever until removed. For example, resumed at 0 s, it is shown at 5 s,
                        // hidden at 10 s and shown again at 15 s.
                        case 1:
                            showStartLayer();
                            handler.sendEmptyMessageDelayed(2, 5000);
                            break;
                        case 2:
                            BNRouteGuideManager.getInstance().showCustomizedLayer(false);
                            handler.sendEmptyMessageDelayed(1, 5000);
                            break;
                        case 3:
                            // Rebuilds the destination from endNode's longitude and latitude in
                            // GCJ02 coordinates, with endAddress as its name.
                            BNRouteGuideManager.getInstance().resetEndNodeInNavi(
                                    new BNRoutePlanNode(endNode.getLongitude(), endNode.getLatitude(), endAddress, "终点位置",
                                            BNRoutePlanNode.CoordinateType.GCJ02));
                            break;

                        default:
                            break;
                    }
                }
            };
        }
    }

    // 初始化导航诱导页面
    protected void initNaviView() {
        BNRouteGuideManager.OnNavigationListener listener = new BNRouteGuideManager.OnNavigationListener() {
            @Override
            public void onNaviGuideEnd() {
                // The SDK calls this when guidance ends, which closes this screen.
                NaviGuideActivity.this.finish();
                Logger.log(TAG, "导航结束");
            }

            @Override
            public void notifyOtherAction(int actionType, int arg1, int arg2, Object obj) {
                Logger.log(TAG, "actionType:" + actionType + "arg1:" + arg1 + "arg2:" + arg2 + "obj:" + obj.toString());
            }
        };

        // The SDK makes the guide view for this activity; if it returns null, no content view is
        // set.
        View view = BNRouteGuideManager.getInstance().onCreate(this, listener);

        if (view != null) {
            setContentView(view);
        }
    }

    /**
     * 获取传入过来的参数，设置起点和终点的配置
     */
    public void parseIntent() {

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Each extra is cast straight to its type, so the caller must put BNRoutePlanNode
                // objects under start_node and end_node and a String under end_address.
                startNode = (BNRoutePlanNode) bundle.getSerializable("start_node");
                endNode = (BNRoutePlanNode) bundle.getSerializable("end_node");
                endAddress = (String) bundle.getSerializable("end_address");
            }
        }
    }

    // 由于诱导页面生命周期是自己管理的，所以在这里需要调用诱导页面的onResume、onPause、onDestroy生命周期
    @Override
    protected void onResume() {
        // The first show message is queued 5 s after each resume, restarting the loop from message
        // 1.
        BNRouteGuideManager.getInstance().onResume();
        super.onResume();
        handler.sendEmptyMessageDelayed(1, 5000);
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both toggle messages are removed so the loop stops while paused. Without this, the next
        // onResume would start a second loop on top of the first.
        handler.removeMessages(1);
        handler.removeMessages(2);
        BNRouteGuideManager.getInstance().onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Clears every pending message, message 3 included, before the SDK tears down its guide
        // view.
        handler.removeCallbacksAndMessages(null);
        BNRouteGuideManager.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        BNRouteGuideManager.getInstance().onStop();
        super.onStop();
    }

    /**
     * 退出导航的时候，关闭导航页面
     */
    @Override
    public void onBackPressed() {
        // 判断是否首页退出导航
        BNRouteGuideManager.getInstance().onBackPressed(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The SDK gets the new configuration before the framework's own handling runs.
        BNRouteGuideManager.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    // 基于诱导界面的默认态展示图层项-起点图层项
    private void showStartLayer() {
        // A new list is built on every show, so each call sets at most the one start item, drawn
        // with the launcher icon. When startNode is null, no items are set, but the layer is still
        // shown.
        List<BNRouteGuideManager.CustomizedLayerItem> customizedLayerItems = new ArrayList<>();
        if (startNode != null) {
            BNRouteGuideManager.CustomizedLayerItem startLayerItem = new BNRouteGuideManager.CustomizedLayerItem(
                    startNode.getLongitude(), startNode.getLatitude(), startNode.getCoordinateType(), getResources()
                    .getDrawable(R.mipmap.ic_launcher), 1);
            customizedLayerItems.add(startLayerItem);
            BNRouteGuideManager.getInstance().setCustomizedLayerItems(customizedLayerItems);
        }
        BNRouteGuideManager.getInstance().showCustomizedLayer(true);
    }

}
