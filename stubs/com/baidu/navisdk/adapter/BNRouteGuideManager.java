// Stand-in for the Baidu Navigation SDK's BNRouteGuideManager: the guide screen is a plain text view of
// the planned route; back ends the guidance.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BNRouteGuideManager {

    public interface OnNavigationListener {
        void onNaviGuideEnd();

        void notifyOtherAction(int actionType, int arg1, int arg2, Object obj);
    }

    public static class CustomizedLayerItem {
        private final double longitude;
        private final double latitude;
        private final BNRoutePlanNode.CoordinateType coordinateType;
        private final Drawable icon;
        private final int alignType;

        public CustomizedLayerItem(double longitude, double latitude, BNRoutePlanNode.CoordinateType coordinateType,
                                   Drawable icon, int alignType) {
            this.longitude = longitude;
            this.latitude = latitude;
            this.coordinateType = coordinateType;
            this.icon = icon;
            this.alignType = alignType;
        }
    }

    private static final BNRouteGuideManager INSTANCE = new BNRouteGuideManager();

    private OnNavigationListener listener;
    private TextView guideView;
    private BNRoutePlanNode start;
    private BNRoutePlanNode end;
    private List<CustomizedLayerItem> layerItems = new ArrayList<>();
    private boolean layerShown;

    public static BNRouteGuideManager getInstance() {
        return INSTANCE;
    }

    public View onCreate(Activity activity, OnNavigationListener listener) {
        this.listener = listener;
        List<BNRoutePlanNode> route = BaiduNaviManager.getInstance().getRoute();
        start = route.isEmpty() ? null : route.get(0);
        end = route.isEmpty() ? null : route.get(route.size() - 1);
        guideView = new TextView(activity);
        guideView.setGravity(Gravity.CENTER);
        showGuide();
        return guideView;
    }

    private void showGuide() {
        if (guideView == null || start == null || end == null) {
            return;
        }
        double meters = DistanceUtil.getDistance(new LatLng(start.getLatitude(), start.getLongitude()),
                new LatLng(end.getLatitude(), end.getLongitude()));
        guideView.setText(String.format(Locale.CHINA, "正在导航\n%s → %s\n全程约%d米",
                start.getName(), end.getName(), Math.round(meters)));
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        listener = null;
        guideView = null;
    }

    /** Leaves the guidance, which the app hears as the guide's end. */
    public void onBackPressed(boolean fromHome) {
        if (listener != null) {
            listener.onNaviGuideEnd();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void setCustomizedLayerItems(List<CustomizedLayerItem> items) {
        layerItems = new ArrayList<>(items);
    }

    public void showCustomizedLayer(boolean show) {
        layerShown = show;
    }

    public void resetEndNodeInNavi(BNRoutePlanNode node) {
        end = node;
        showGuide();
    }
}
