/*
 * Shows a Baidu map of rentable cars, or of rental stores when the intent's filter has its book
 * flag set, around the map center, together with an address search list, a district picker and
 * filter popups. initView reads the filter from the intent before any view is wired, because
 * findViews and initMap branch on rentMode and rentType. The first window focus calls locateMe,
 * which moves the map and calls searchCars; the reply is drawn either as clustered car items
 * through ClusterManager or as store markers posted to the handler. Map moves call
 * refreshCenterAddress, which reverse-geocodes the pin's point, and typed keywords go to
 * searchInCity2; both keep an ArrayMap of attempt counts and act only on the key at that map's
 * last index. Many fields are static and shared with other classes (baiduMap, infoWindowShown,
 * center and device coordinates, carFilter), and infoWindowShown decides whether the center
 * address may be refreshed.
 */
package cn.zaldarix.app.activity.divid;

import app.resid.util.CacheManager;
import app.resid.util.DisplayHelper;
import app.resid.util.JsonUtils;
import app.resid.util.LoadingDialog;
import app.resid.util.Logger;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.payAfter.cardetail.PayAfterCarDetailActivity;
import cn.zaldarix.app.adapter.CarSwitchAdapter;
import cn.zaldarix.app.adapter.HolderListAdapter;
import cn.zaldarix.app.adapter.StorSwitchAdapter;
import cn.zaldarix.app.bean.AddrViewHolder;
import cn.zaldarix.app.bean.CarListToMap;
import cn.zaldarix.app.bean.District;
import cn.zaldarix.app.bean.DistrictViewHolder;
import cn.zaldarix.app.bean.DivideCarBean;
import cn.zaldarix.app.bean.StoreInMapBean;
import cn.zaldarix.app.fragment.SingleCarFragment;
import cn.zaldarix.app.fragment.SingleStorFragment;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.LocationHelper;
import cn.zaldarix.app.tools.MapHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.DropListPopup;
import cn.zaldarix.app.views.cluster.Cluster;
import cn.zaldarix.app.views.cluster.ClusterItem;
import cn.zaldarix.app.views.cluster.ClusterManager;
import cn.zaldarix.handsomedog.R;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bumptech.glide.Glide;
import com.github.aakira.expandablelayout.ExpandableLayoutListener;
import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.github.aakira.expandablelayout.ExpandableWeightLayout;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checked-state changes of every filter, tab and period checkbox arrive in onCheckedChanged;
 * clicks on views registered with this activity are dispatched by view id in widgetClick.
 */
public class DividTimeMapActivity2 extends BaseActivity implements CompoundButton.OnCheckedChangeListener, BaiduMap.OnMapLoadedCallback {

    /**
     * Static label for the district name; it is written by the district picker, by handler message
     * 51 and by showLocationFound after each reverse-geocoding reply.
     */
    public static TextView zoneText;
    private EditText searchEdit;
    /**
     * Static pin drawn over the map center; its on-screen center is the point getCenterPoint turns
     * into map coordinates, and it is hidden whenever an info window or the search list covers the
     * map.
     */
    private static ImageView centerLocIcon;
    /**
     * Static map handle taken from mapView in initMap and set to null in onDestroy, which is why
     * handler cases and helpers check it for null before use.
     */
    private static BaiduMap baiduMap;
    /**
     * Comma-separated car type codes sent as the carType parameter, for example "1,5"; built in
     * the confirm branch of widgetClick and read back by restoreFilterForm.
     */
    private String carType = "";
    /**
     * Transmission code sent to the server: "01", "02" or "00" from the three transmission
     * checkboxes, or empty when none is checked.
     */
    private String transmission = "";
    /**
     * Price bounds as sent in the request; they differ from minPrice and maxPrice only when the
     * maximum is "不限", which is sent as an empty string.
     */
    private String minPriceParam = "";
    private String maxPriceParam = "";
    /**
     * Sort parameter; the shown code only ever sends "0".
     */
    private String orderBy = "0";
    /**
     * Rental type sent as the type parameter; the shown code uses "2" to "6", where "3" to "6" are
     * the month, quarter, half-year and year periods of the rent popup.
     */
    public String rentType = "3";
    /**
     * When true, the next window focus change calls locateMe(true); popups, the district picker
     * and search mode clear it so returning focus does not relocate the map.
     */
    private boolean needLocate = true;
    private RelativeLayout zoomOutBtn, zoomInBtn;
    private Toolbar toolbar;
    private ImageButton myLocBtn;
    private MapView mapView;
    public static TextView locText, distanceText, nearbyText;
    private ExpandableRelativeLayout addrListLayout;
    private ListView addrListView;
    /**
     * Backing list of addrAdapter; it is cleared and refilled in place so the adapter keeps the
     * same list object.
     */
    private List<PoiInfo> addrList;
    private AddrAdapter addrAdapter;
    private ExpandableWeightLayout zoneLayout;
    private ImageButton cancelBtn;
    private RelativeLayout mapLayout;
    private TextView titleView;
    private TextView noAddrText;

    private ExpandableRelativeLayout districtLayout;
    private List<District> districtList;
    private DistrictAdapter districtAdapter;
    /**
     * Becomes true when the district panel's expand animation ends and false when its collapse
     * animation ends, so it marks the panel as open; handleBack reads it to decide whether back
     * closes the panel.
     */
    private boolean districtsLoaded = false;
    private ListView districtListView;
    private View separatorView;
    private LinearLayout searchBar;
    private ViewStub noDistrictStub;
    private TextView noDistrictTitle, noDistrictContent;
    private TextView currentDistrictText, currentCityText;
    /**
     * District name from the latest reverse-geocoding reply, shown in the zone label and in the
     * district header and no-district notice.
     */
    public static String currentDistrict;
    /**
     * Static city name from reverse geocoding, emptied and refilled on each reply with a city; its
     * text is part of the district cache key and decides the special-region check.
     */
    private static StringBuilder currentCity;
    public static RelativeLayout noLocLayout;

    /**
     * True from the moment afterShowSearchMode2 opens the address list until afterQuitSearchMode
     * closes it; handleBack checks it first.
     */
    private boolean searchMode = false;
    /**
     * Attempt count per search keyword; a reply or retry only counts when its keyword sits at the
     * map's last index, and the map is cleared after a final result.
     */
    private ArrayMap<String, Integer> searchRetryMap;

    private static final Object logTag = "DividTimeMapActivity2";
    /**
     * centerLat and centerLng hold the map center from reverse geocoding (or the app city's
     * coordinates as a fallback); myLat and myLng hold the device fix from locateMe and stay 0
     * until one arrives.
     */
    public static double centerLat, centerLng, myLat, myLng;
    /**
     * Toolbar titles; index 0 is restored when the district picker closes and index 2 is shown
     * while it is open.
     */
    private static final String[] titles = new String[]{"地图找车", "选择地址", "选择辖区"};
    private TextView titleText;
    /**
     * Cleared before a chosen address name is written into the search box so afterTextChanged does
     * not start a new search for it; afterShowSearchMode2 sets it again.
     */
    private boolean searchWatchEnabled = true;

    /**
     * Set when a reverse-geocoding reply yields an address; afterShowSearchMode2 falls back to the
     * app city's coordinates while it is false. Static, so initView resets it for each new
     * activity.
     */
    private static boolean locationResolved = false;
    /**
     * Set by handler message 111 and reset in initView because the static value would otherwise
     * survive from an earlier activity.
     */
    private static boolean cityZoomed = false;
    public static String currentAddress;
    public String currentCityName;

    private RelativeLayout nearbyLayout;
    private CommonDialog failDialog;
    /**
     * Address of the first POI in the latest reverse-geocoding reply, or the placeholder "未搜索到结果"
     * when the reply listed none.
     */
    public static String poiAddress;
    private TextView title1Text, title2Text;
    private CheckBox title1Check, title2Check, rentCheck, filterCheck;
    private PercentLinearLayout title1Layout, title2Layout, filterLayout;

    /**
     * Key 1 holds the time in milliseconds of the most recent window focus change; created in
     * setupListeners, before any focus change can arrive.
     */
    public static SparseArray<Long> lastFocusTimes;

    public static RelativeLayout currentLocLayout;
    private CheckBox autoCheck, handCheck, autoECheck, economyCheck, comfortCheck, businessCheck, suvCheck, luxuryCheck, mpvCheck;
    private EditText minPriceEdit, maxPriceEdit;

    /**
     * Attempt count per map point sent to reverse geocoding; at most LOC_MAX_RETRY requests go out
     * per point, and the map is cleared after a final outcome.
     */
    private ArrayMap<LatLng, Integer> locRetryMap;

    private CheckBox monthCheck, quarterCheck, halfYearCheck, yearCheck;
    private CheckBox discountCheck;

    private ExpandableRelativeLayout cardBarLayout, cardBarLayout2;
    private PercentLinearLayout discountNoonLayout;
    private LinearLayout discountFilterLayout;
    private Button searchLocBtn;

    private RelativeLayout menuBar;

    private LayoutInflater inflater;

    private CheckBox price1Check, price2Check, price3Check, price4Check;
    /**
     * Fixed order economy, comfort, business, SUV, luxury, MPV; the confirm branch of widgetClick
     * maps these indexes to the codes 1, 3, 2, 5, 4, 6.
     */
    private List<CheckBox> carTypeChecks;
    /**
     * Reused buffer for the car type codes; it is emptied after each confirm so codes from one
     * confirm do not carry into the next.
     */
    private StringBuilder carTypeBuilder;
    private PercentLinearLayout filterPanel;
    /**
     * Only one filter popup exists at a time: showFilterPopup creates a new one only when none is
     * showing.
     */
    private DropListPopup filterPopup;
    private TextView monthText, quarterText, halfYearText, yearText;

    /**
     * Package id from the filter; when non-empty the activity starts in the home state, the filter
     * popup drops below the menu bar and the per-hour or per-day price unit is hidden.
     */
    public String comboId = "";
    private List<DivideCarBean> carList;
    /**
     * Car items handed to clusterManager; drawMarkers rebuilds the list on every draw.
     */
    List<CarMarkerItem> clusterItems = new ArrayList<>();
    MapStatus mapStatus = null;

    // 2/3: add markers, 10/100: hide the car info window, 233: a cluster was clicked,
    // 321: move to a clicked store, 2333: refresh the map status
    private Handler handler = new Handler() {
        // The handler is created with no explicit looper while the activity is constructed, so
        // every case below runs on the main thread and may touch views and the map directly.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Timed dismissal posted 10 seconds after a car or store info window opens; it
                // does nothing if the window was already closed by another path.
                case 100:
                    if (infoWindowShown) {
                        infoWindowShown = false;
                        centerLocIcon.setVisibility(View.VISIBLE);
                        baiduMap.hideInfoWindow();
                        // With infoWindowShown now false the center address is refreshed and the
                        // address box can reappear.
                        refreshCenterAddress();
                    }
                    break;

                case 2:
                    if (!(DividTimeMapActivity2.this == null || lifecycleState > 0)) {
                        Bundle data = msg.getData();
                        if (data != null) {
                            Double lat = data.getDouble("latitude");
                            Double lng = data.getDouble("longitude");
                            // Picks one of the eight car icon variants at random; draw_index is
                            // stored in the marker's bundle so the variant that was drawn can be
                            // found again.
                            int iconIndex = (int) (Math.random() * 8);
                            int iconRes = getCarIconRes(iconIndex, true);
                            if (iconRes > 0) {
                                data.putInt("draw_index", iconIndex);
                                LatLng ll = new LatLng(lat, lng);
                                BitmapDescriptor icon = getIconDescriptor(iconRes);
                                MarkerOptions options = new MarkerOptions().position(ll).icon(icon);
                                options.isPerspective();
                                // Anchored at the bottom center so the icon's tip sits on the car
                                // position; the marker starts hidden.
                                options.anchor(0.5f, 1.0f).flat(true).visible(false).zIndex(9);
                                // Every added marker is kept in markers so clearMarkers can remove
                                // it later.
                                Marker marker = (Marker) baiduMap.addOverlay(options);
                                if (data != null) {
                                    marker.setExtraInfo(data);
                                }
                                if (marker != null) {
                                    markers.add(marker);
                                }
                            }
                        }
                    }
                    break;

                // Posted once per store by drawMarkers in rent mode; the marker icon is the
                // store's carTypeCount text, and stores with an empty count get no marker.
                case 3:
                    if (!(DividTimeMapActivity2.this == null || lifecycleState > 0) && baiduMap != null) {
                        Bundle data = msg.getData();
                        Double lat = data.getDouble("latitude");
                        Double lng = data.getDouble("longitude");
                        LatLng ll = new LatLng(lat, lng);
                        StoreInMapBean store = (StoreInMapBean) msg.obj;
                        if (store != null) {
                            String carTypeText = store.carTypeCount;
                            if (!StringUtils.isEmpty(carTypeText)) {
                                BitmapDescriptor icon = getTextIconDescriptor(carTypeText);
                                MarkerOptions options = new MarkerOptions().position(ll).icon(icon)
                                        .anchor(0.5f, 1.0f).flat(true).visible(true).zIndex(9);
                                Marker marker = (Marker) baiduMap.addOverlay(options);
                                if (marker != null) {
                                    // The bundle carries the store under "store", which the
                                    // rent-mode marker click listener reads back to build the
                                    // store pager.
                                    marker.setExtraInfo(data);
                                    markers.add(marker);
                                }
                            }
                        }
                    }
                    break;

                // 222 zooms fully in to level 20; 111 zooms to level 14 and is posted 1.5 seconds
                // after a first-focus location fix.
                case 222:
                    MapHelper.zoomTo(baiduMap, 20.0f);
                    break;

                case 111:
                    cityZoomed = true;
                    MapHelper.zoomTo(baiduMap, 14.0f);
                    break;

                case 10:
                    if (infoWindowShown) {
                        infoWindowShown = false;
                        // arg1 carries which of the eight icon variants to restore on the marker
                        // before the info window closes.
                        int index = msg.arg1;
                        Marker marker = (Marker) msg.obj;
                        if (marker != null && baiduMap != null) {
                            int iconRes = getCarIconRes(index, true);
                            if (iconRes > 0) {
                                marker.setIcon(BitmapDescriptorFactory.fromResource(iconRes));
                            }
                            centerLocIcon.setVisibility(View.VISIBLE);
                            baiduMap.hideInfoWindow();
                            refreshCenterAddress();
                        }
                    }
                    break;
                case 11:
                    refreshCenterAddress();
                    break;

                // Posted 500 ms after a district row is chosen outside card mode: the zone label
                // takes the district name, then the map centers on the district's coordinates.
                case 51:
                    LatLng latLng = (LatLng) msg.obj;
                    Bundle data = msg.getData();
                    if (data != null) {
                        String districtName = data.getString("districtName");
                        if (!StringUtils.isEmpty(districtName)) {
                            zoneText.setText(districtName);
                        }
                    }
                    if (latLng != null) {
                        MapHelper.moveTo(baiduMap, latLng.latitude, latLng.longitude);
                    }
                    break;

                // Posted 500 ms after an address row is tapped; centers the map on that POI, which
                // in rent mode then triggers a center-address refresh through the status listener.
                case 120:
                    PoiInfo poiInfo = (PoiInfo) msg.obj;
                    if (poiInfo != null && poiInfo.location != null) {
                        MapHelper.moveTo(baiduMap, poiInfo.location.latitude, poiInfo.location.longitude);
                    }
                    break;

                case 233:
                    // The zoom is truncated to an int, for example 15.6 becomes 15, which picks
                    // the 17 branch below.
                    zoomLevel = (int) baiduMap.getMapStatus().zoom;
                    if (zoomLevel < 17) {
                        hideCarInfoWindow();

                        currentLocLayout.setVisibility(View.GONE);
                        noLocLayout.setVisibility(View.GONE);
                        centerLocIcon.setVisibility(View.GONE);
                        // Setting the flag before zooming keeps refreshCenterAddress from running
                        // while the map animates toward the cluster.
                        infoWindowShown = true;

                        // Zooms in one stage per cluster click: below 14 to 14, at 14 to 15, at 15
                        // or 16 to 17; O() then redraws the overlays 500 ms later.
                        if (zoomLevel < 14) {
                            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(14), animDuration);
                            O();
                        } else if (zoomLevel < 15 && zoomLevel >= 14) {
                            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(15), animDuration);
                            O();
                        } else if (zoomLevel >= 15) {
                            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(17), animDuration);
                            O();
                        }

                    } else {
                        // At zoom 17 or more the cluster is not split further; instead its cars
                        // are shown in a paged info window.
                        Logger.debug(logTag, "出来聚合列表了！");
                        Cluster clusterItem = (Cluster) msg.obj;

                        currentLocLayout.setVisibility(View.GONE);
                        noLocLayout.setVisibility(View.GONE);
                        centerLocIcon.setVisibility(View.GONE);
                        infoWindowShown = true;

                        // The memory cache is cleared here on the main thread, while the disk
                        // cache is cleared on a new thread because Glide requires disk cache
                        // clearing off the main thread.
                        Glide.get(getApplicationContext()).clearMemory();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Glide.get(getApplicationContext()).clearDiskCache();
                            }
                        }).start();

                        View view = View.inflate(DividTimeMapActivity2.this, R.layout.fragment_car_switcher, null);
                        // getDpOffset returns a negative value, so the window is drawn above the
                        // cluster position; 115 dp is scaled for the screen density.
                        InfoWindow infoWindow = new InfoWindow(view, new LatLng(clusterItem.getPosition().latitude, clusterItem.getPosition().longitude), getDpOffset(115));
                        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                        final ViewPager pager = (ViewPager) view.findViewById(R.id.viewpager);
                        RelativeLayout left = (RelativeLayout) view.findViewById(R.id.rl_arrow2left);
                        RelativeLayout right = (RelativeLayout) view.findViewById(R.id.rl_arrow2right);
                        final ImageButton leftbtn = (ImageButton) view.findViewById(R.id.ibn_arrow2left);
                        // The pager starts on page 0, so the left arrow begins disabled.
                        leftbtn.setEnabled(false);
                        final ImageButton rightbtn = (ImageButton) view.findViewById(R.id.ibn_arrow2right);
                        final TextView indexText = (TextView) view.findViewById(R.id.tv_index_in_page);

                        LinearLayout bottomPanel = (LinearLayout) view.findViewById(R.id.rl_bottom_panel);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomPanel.getLayoutParams();
                        int setWidth = DisplayHelper.getInstance(DividTimeMapActivity2.this).getScreenWidth();
                        // Stretches the bottom panel to the full screen width when DisplayHelper
                        // reports a positive width; otherwise the layout's own width stays.
                        if (setWidth > 0) {
                            params.width = setWidth;
                            bottomPanel.setLayoutParams(params);
                        }

                        final ArrayList cars = (ArrayList) clusterItem.getItems();

                        // Page label in the form "current/total", starting at "1/n" for n items in
                        // the cluster.
                        indexText.setText("1/" + cars.size());

                        List<SingleCarFragment> fragmentList = new ArrayList<>();
                        // One fragment per non-null cluster item, each given the order charge
                        // type, its car item and this activity.
                        for (int i = 0; i < cars.size(); i++) {
                            CarMarkerItem markerItem = (CarMarkerItem) cars.get(i);
                            if (markerItem != null) {
                                SingleCarFragment fragment = new SingleCarFragment();
                                fragment.setOrderChargeType(orderChargeType);
                                fragment.setMarkerItem(markerItem);
                                fragment.setActivity(DividTimeMapActivity2.this);
                                fragmentList.add(fragment);
                            }
                        }
                        CarSwitchAdapter adapter = new CarSwitchAdapter(getSupportFragmentManager(), fragmentList);
                        pager.setAdapter(adapter);
                        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                indexText.setText((position + 1) + "/" + cars.size());
                                if (position == 0) {
                                    leftbtn.setEnabled(false);
                                    rightbtn.setEnabled(true);
                                } else if (position == cars.size() - 1) {
                                    leftbtn.setEnabled(true);
                                    rightbtn.setEnabled(false);
                                } else {
                                    leftbtn.setEnabled(true);
                                    rightbtn.setEnabled(true);
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });

                        // Both the arrow areas and the arrow buttons step one page; ViewPager
                        // clamps setCurrentItem to its valid range, so stepping past either end
                        // stays on the edge page.
                        left.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int cur = pager.getCurrentItem();
                                pager.setCurrentItem(--cur);
                            }
                        });

                        right.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int cur = pager.getCurrentItem();
                                pager.setCurrentItem(++cur);
                            }
                        });

                        leftbtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int cur = pager.getCurrentItem();
                                pager.setCurrentItem(--cur);
                            }
                        });

                        rightbtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int cur = pager.getCurrentItem();
                                pager.setCurrentItem(++cur);
                            }
                        });

                        // The info window is shown only after the pager, listeners and panel width
                        // are set up.
                        baiduMap.showInfoWindow(infoWindow);
                    }
                    break;
                case 2333:
                    // Posted by O() after a cluster zoom; N() zooms out and in so clusters are
                    // redrawn for the new level.
                    N();
                    break;

                case 321:
                    LatLng storeLatLng = (LatLng) msg.obj;
                    // Moves to the tapped store only while lifecycleState is 0.
                    if (storeLatLng != null && DividTimeMapActivity2.this != null && lifecycleState == 0) {
                        MapHelper.moveTo(baiduMap, storeLatLng.latitude, storeLatLng.longitude);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Integer part of the map zoom, captured when a cluster click is handled.
     */
    public int zoomLevel = 0;
    /**
     * Duration in milliseconds for zoom animations, used by the zoom buttons and cluster clicks.
     */
    private int animDuration = 500;
    /**
     * In rent mode the first status-change finish only sets this flag; later finishes write the
     * map target into carFilter's saved coordinates.
     */
    private boolean mapInited = false;

    /**
     * -1 until the home or card state is first entered; only at -1 does typing search live,
     * otherwise a search runs on the keyboard search action or the search button around a nearby
     * point.
     */
    private int mode = -1;
    private static final int HOME = 0;
    private static final int CARD = 1;

    private boolean specialAdminRegion = false;

    /**
     * "0" opens DivideCarDetailActivity2 and "1" opens PayAfterCarDetailActivity from a car card;
     * "1" also makes the activity start in the home state. It must be non-null, since
     * setupListeners calls equals on it.
     */
    public String orderChargeType;
    private RelativeLayout searchLocLayout;

    private View separatorView2;
    private View maskView;

    private String minPrice = "";
    private String maxPrice = "";
    /**
     * Static filter taken from the intent and shared with ToolbarHelper.carFilter; besides the
     * filter fields it stores the saved map center as aLatitude and aLongitude strings.
     */
    public static CarListToMap carFilter;
    /**
     * Map point last resolved by refreshCenterAddress; tab, period and filter changes search
     * around it, and it stays null until the pin has been laid out, in which case searchCars only
     * shows a toast.
     */
    public static LatLng lastLatLng;

    private List<PoiInfo> poiListCache = new ArrayList<>();

    private int retryCount = 0;
    /**
     * Accumulates the city-search POIs for the current keyword; searchInCity2 replaces it with an
     * empty list on every attempt, including retries.
     */
    private List<PoiInfo> poiResults = new ArrayList<>();
    /**
     * Shared by searchPoiNearby and searchNearby; each clears it before starting, so results from
     * two overlapping searches would mix in it.
     */
    private List<PoiInfo> searchResults;

    /**
     * Screen point of the pin's center, computed once the pin has been laid out and then reused.
     */
    private Point centerPoint = null;

    /**
     * Orders POIs by their address text using a Chinese-locale Collator; built in setupListeners
     * and used by both nearby searches.
     */
    private Comparator<PoiInfo> poiComparator;

    private List<StoreInMapBean> storeList;
    /**
     * Neither LruCache overrides sizeOf, so each entry counts as 1 and the limits of 4*1024*1024
     * and 2*1024*1024 are entry counts, not bytes.
     */
    private LruCache<String, BitmapDescriptor> textIconCache;
    private LruCache<Integer, BitmapDescriptor> iconCache;

    /**
     * Stores the raw district JSON per city, keyed by the districts URL plus "?city=" and the city
     * name.
     */
    private CacheManager dataCache;
    /**
     * Inflated once on the first car click and reused for every later car; its tag holds the
     * CarInfoViewHolder bound to its child views.
     */
    private View carInfoView;

    private Marker selectedMarker;
    /**
     * At most one "my location" marker: the old one is removed before a new one is added.
     */
    private Marker myLocMarker;

    private List<Marker> markers = new ArrayList<>();

    /**
     * Set only when a district is chosen in card mode; afterShowSearchMode2 and searchKeyword
     * search around it instead of the map center.
     */
    private District selectedDistrict;

    /**
     * Created only when rentMode is false; in rent mode it stays null, which is why onError checks
     * it and drawMarkers uses it only on the car branch.
     */
    private ClusterManager<CarMarkerItem> clusterManager;

    private TextView backText;

    /**
     * Lets only the first focus of the search box enter search mode; afterQuitSearchMode sets it
     * back to true.
     */
    private boolean focusFirst = true;

    /**
     * Number of finished type searches in searchNearby; the result list is filled once it reaches
     * the number of types.
     */
    private int searchDoneCount;

    private LoadingDialog loadingDialog;

    /**
     * Reverse geocoding sends at most 3 requests per point: counts 1 and 2 retry on an empty or
     * failed reply, count 3 gives up and shows the no-location box.
     */
    private static final int LOC_MAX_RETRY = 3;
    /**
     * A keyword search retries while its count is at most 3, so up to 4 requests go out: counts 1,
     * 2 and 3 retry and count 4 shows the no-address text.
     */
    private static final int SEARCH_MAX_RETRY = 3;


    @Override
    protected int getLayoutId() {
        // The Baidu SDK is initialised here, ahead of returning the layout that contains the
        // MapView.
        SDKInitializer.initialize(getApplicationContext());
        return R.layout.activity_divide_time_map2;
    }

    @Override
    public void initView() {
        // The static flags would otherwise keep values from an earlier instance of this activity.
        cityZoomed = false;
        locationResolved = false;
        dataCache = new CacheManager(this);
        // Runs before findViews and setupListeners, which both read rentMode, rentType, comboId
        // and orderChargeType taken from the filter.
        loadIntentFilter();
        findViews();
        setupListeners();
    }

    private void loadIntentFilter() {
        // The intent has to carry a CarListToMap under "filter"; its getters are called right away
        // with no null check.
        Intent intent = getIntent();
        if (intent != null) {
            carFilter = (CarListToMap) intent.getSerializableExtra("filter");
            ToolbarHelper.carFilter = carFilter;
            rentType = carFilter.getType();
            minPrice = carFilter.getMinPrice();
            maxPrice = carFilter.getMaxPrice();
            minPriceParam = carFilter.getMinPrice();
            maxPriceParam = carFilter.getMaxPrice();
            // A maximum of "不限" stays in maxPrice for display but is sent as an empty maxPrice
            // parameter.
            if (maxPrice.equals("不限")) {
                maxPriceParam = "";
            }
            transmission = carFilter.getTransmission();
            carType = carFilter.getCarType();
            comboId = carFilter.getComboId();
            rentMode = carFilter.getBook();
            orderChargeType = carFilter.getOrderChargeType();
        }
    }

    /**
     * Grows the view from zero to full size over 300 ms with a decelerate factor of 2; used when
     * the address or no-location box appears.
     */
    private static void animateScaleIn(View view) {
        view.setScaleX(0.0f);
        view.setScaleY(0.0f);
        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    private void setupListeners() {
        // Created here so onWindowFocusChanged, which writes into it, never finds it null.
        lastFocusTimes = new SparseArray<>();
        focusFirst = true;
        currentCity = new StringBuilder();
        // initMap needs rentMode, which loadIntentFilter has already set.
        initMap();
        loadingDialog = new LoadingDialog(this);
        noAddrText.setVisibility(View.GONE);
        zoneLayout.setOnClickListener(this);

        addrList = new ArrayList<>();
        addrAdapter = new AddrAdapter(addrList, this, AddrViewHolder.class, R.layout.layout_choose_addr_item);
        addrListView.setAdapter(addrAdapter);
        addrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                backText.setText("首页");

                scheduleRefresh();
                if (mode == CARD) {
                    showHomeState();
                }
                PoiInfo poiInfo = addrList.get(position);
                // Writing the name into the box would otherwise trigger afterTextChanged and a new
                // search.
                searchWatchEnabled = false;
                searchEdit.setText(poiInfo.name);
                Message msg = Message.obtain();
                msg.obj = poiInfo;
                msg.what = 120;
                handler.sendMessageDelayed(msg, 500);

            }
        });

        districtList = new ArrayList<>();
        districtAdapter = new DistrictAdapter(districtList, this, DistrictViewHolder.class, R.layout.layout_item_district);
        districtListView.setAdapter(districtAdapter);
        districtListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                titleText.setText(titles[0]);
                titleView.setVisibility(View.VISIBLE);
                collapseDistricts();
                // In card mode the district is only remembered as the search center and shown in
                // the zone label; elsewhere the map moves there through message 51.
                if (mode == CARD) {
                    showCardState();
                    if (districtList != null && districtList.size() > 0) {
                        if (position - 1 >= 0 && position - 1 < districtList.size()) {
                            selectedDistrict = districtList.get(position - 1);
                            Logger.debug(logTag, "选择的午间套餐的区域:" + selectedDistrict.districtName);
                            zoneText.setText(selectedDistrict.districtName);
                        }
                    }
                } else {
                    if (districtList != null && districtList.size() > 0) {
                        if (position - 1 >= 0 && position - 1 < districtList.size()) {
                            District district = districtList.get(position - 1);
                            Double lat = StringUtils.toDouble(district.latitude);
                            Double lng = StringUtils.toDouble(district.longitude);
                            backText.setText("首页");
                            if (lat != null && lng != null) {
                                Message msg = Message.obtain();
                                msg.obj = new LatLng(lat, lng);
                                msg.what = 51;
                                Bundle data = new Bundle();
                                data.putString("districtName", district.districtName);
                                msg.setData(data);
                                handler.sendMessageDelayed(msg, 500);
                            }
                        }
                    }

                }
            }
        });

        poiComparator = new Comparator() {
            Collator collator = Collator.getInstance(Locale.CHINA);

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareAddr((PoiInfo) lhs, (PoiInfo) rhs);
            }

            public int compareAddr(PoiInfo lhs, PoiInfo rhs) {
                return collator.compare(lhs.address, rhs.address);
            }
        };

        // The toolbar's back action uses the same path as the back key and the back label.
        titleText = ToolbarHelper.setupMapToolbarNoIcon(this, toolbar, R.string.map_cars, new ToolbarHelper.ToolbarBackListener() {
            @Override
            public void onBack() {
                handleBack();
            }
        });
        // Read from ToolbarHelper after setupMapToolbarNoIcon has run.
        titleView = ToolbarHelper.carListView;

        currentLocLayout.setVisibility(View.GONE);

        zoneLayout.setVisibility(View.VISIBLE);

        cancelBtn.setVisibility(View.GONE);
        mapLayout.setVisibility(View.VISIBLE);

        searchEdit.setOnClickListener(this);
        myLocBtn.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean flag = false;

                // Only the keyboard's search action starts a search and is consumed; other actions
                // return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    String key = DividTimeMapActivity2.this.searchEdit.getText().toString();
                    searchKeyword(key);

                    flag = true;
                }
                return flag;
            }
        });

        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.debug(logTag, "et_search.setOnFocusChangeListener  !!!!!!!!!!!");
                // The first focus enters search mode; later focus changes are ignored until
                // afterQuitSearchMode resets focusFirst.
                if (focusFirst && hasFocus) {
                    focusFirst = false;
                    backText.setText("返回");
                    enterSearchMode();
                }
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Live search runs only while mode is -1 and the watcher is enabled; the old rows
                // are cleared before the city search starts.
                if (s != null && searchWatchEnabled) {
                    if (-1 == mode) {
                        String key = s.toString();
                        if (!StringUtils.isEmpty(key) && key.length() > 0) {
                            addrList.clear();
                            addrAdapter.notifyDataSetChanged();
                            searchDirect(key);
                        }
                    }
                }
            }
        });

        searchLocBtn.setVisibility(View.GONE);

        // Starting in the home state also registers the listeners of the search-location row and
        // the discount filter.
        if (!comboId.equals("") || orderChargeType.equals("1")) {
            showHomeState();
        }

    }

    /**
     * An empty key does nothing. In mode -1 the keyword is searched across the current city;
     * otherwise it is searched near the selected district, the map center, or the app's current
     * city when no center is known yet.
     */
    private void searchKeyword(String key) {
        if (StringUtils.isEmpty(key) || key.length() < 1) {

        } else {

            if (-1 == mode) {
                addrList.clear();
                addrAdapter.notifyDataSetChanged();
                searchDirect(key);

            } else {

                if (selectedDistrict == null) {

                    // A zero coordinate means no reverse-geocoding reply has arrived yet; the
                    // fallback also writes the city's coordinates into the shared center fields.
                    if (centerLat == 0 || centerLng == 0) {
                        if (MyApplication.currentCity == null) {
                            Logger.debug(logTag, "未获取到当前位置,请稍后重试");

                        } else {
                            Logger.debug(logTag, "未获取到当前位置信息,将当前城市的经纬度作为中心点启动搜索");
                            centerLat = MyApplication.currentCity.latitude;
                            centerLng = MyApplication.currentCity.longitude;
                            searchPoiNearby(new LatLng(centerLat, centerLng), key);
                        }
                    } else {
                        searchPoiNearby(new LatLng(centerLat, centerLng), key);
                    }
                } else {
                    Double lat = StringUtils.toDouble(selectedDistrict.latitude);
                    Double lng = StringUtils.toDouble(selectedDistrict.longitude);
                    if (lat != null && lng != null) {
                        searchPoiNearby(new LatLng(lat, lng), key);
                    }
                }
            }
        }
    }

    /**
     * Back closes layers in priority order: the search list, then the district panel, then card
     * mode; only when none is open does it finish the activity.
     */
    private void handleBack() {
        titleView.setVisibility(View.VISIBLE);
        if (searchMode) {
            // scheduleRefresh calls drawMarkers, whose clearMarkers resets infoWindowShown, so the
            // refresh posted as message 11 after 100 ms is not skipped.
            scheduleRefresh();
            // Moving focus to the search bar takes it off the edit text before the keyboard is
            // hidden.
            searchBar.requestFocus();
            hideKeyboard(DividTimeMapActivity2.this, searchEdit);

            updateBackText();
            handler.sendEmptyMessageDelayed(11, 100);
        } else if (districtsLoaded) {

            titleText.setText(titles[0]);
            scheduleRefresh();

            collapseDistricts();
            updateBackText();
        } else if (mode == CARD) {
            backText.setText("首页");
            showHomeState();
        } else {
            finish();
        }
    }

    /**
     * In card mode the label offers to go back to the home state, otherwise to the home screen.
     */
    private void updateBackText() {
        if (mode == CARD) {
            backText.setText("返回");
        } else {
            backText.setText("首页");
        }
    }

    /**
     * Switches to the home state: the filter panel and card bar are hidden, the discount row
     * shown, and the listeners of the search-location row, discount row and discount checkbox are
     * registered.
     */
    private void showHomeState() {
        mode = HOME;
        filterPanel.setVisibility(View.GONE);
        separatorView2.setVisibility(View.GONE);
        cardBarLayout.setVisibility(View.GONE);

        discountNoonLayout.setVisibility(View.VISIBLE);
        maskView.setVisibility(View.GONE);
        searchLocBtn.setVisibility(View.GONE);

        searchLocLayout.setOnClickListener(this);
        discountFilterLayout.setOnClickListener(this);
        discountCheck.setOnCheckedChangeListener(this);

    }

    // Returns true when this key belongs to an outdated request and no query is to be sent.
    private boolean checkSearchRetry(String key, boolean forceRetry) {
        // A new key is recorded with count 1 and queried; a known key at the last index is queried
        // again only with forceRetry, which adds 1 to its count; any other case sends nothing.
        boolean needQuery = true;
        if (searchRetryMap == null) {
            searchRetryMap = new ArrayMap<>();
        }
        if (searchRetryMap.containsKey(key)) {
            if (searchRetryMap.indexOfKey(key) == searchRetryMap.size() - 1) {
                if (forceRetry) {
                    searchRetryMap.put(key, searchRetryMap.get(key) + 1);
                    Logger.debug(logTag, "重试" + String.valueOf(searchRetryMap.get(key)) + "次, 搜索关键字:" + key);
                } else {
                    needQuery = false;
                }
            } else {
                needQuery = false;
            }
        } else {
            searchRetryMap.put(key, 1);
        }
        return !needQuery;
    }


    /**
     * Entry point for a fresh keyword: never a forced retry, so a repeat of the same pending
     * keyword sends nothing.
     */
    private void searchDirect(String keyword) {
        searchInCity2(keyword, false);
    }

    private void searchInCity2(final String searchKey, boolean forceRetry) {
        // Each attempt starts from an empty poiResults list and hides the no-address text.
        if (!checkSearchRetry(searchKey, forceRetry)) {
            retryCount = 0;
            poiResults = new ArrayList<>();
            noAddrText.setVisibility(View.GONE);
            // Without a located city name no query is sent, and the key recorded by the check above
            // is taken out of the retry map again so a later attempt can query it.
            if (StringUtils.isEmpty(currentCityName)) {
                searchRetryMap.remove(searchKey);
                ToastUtils.show(getApplicationContext(), "当前没有获取到定位,请稍后重新搜索");
                Logger.debug(logTag, "地理编码请求的城市, MyApplication.cuurentCity为空");
            } else {
                // Searches the keyword within the located city; the callback keeps only POIs whose
                // city equals currentCityName before handing the list on.
                MapHelper.searchInCity(currentCityName, searchKey, new MapHelper.CitySearchCallback() {
                    @Override
                    public void onFound(String searchKey, List<PoiInfo> poiResults) {
                        // An empty or null list from onFound leads to no call of onSearchResult.
                        if (!(poiResults == null || poiResults.size() <= 0)) {
                            ListIterator<PoiInfo> poiInfoListIterator = poiResults.listIterator();

                            while (poiInfoListIterator.hasNext()) {
                                PoiInfo poiInfo = poiInfoListIterator.next();
                                if (!poiInfo.city.equals(currentCityName)) {
                                    poiInfoListIterator.remove();
                                }
                            }
                            Logger.debug(logTag, "searchInCity -nearbySearch- pois :" + poiResults.size());
                            DividTimeMapActivity2.this.poiResults.addAll(poiResults);
                            onSearchResult(searchKey, DividTimeMapActivity2.this.poiResults);
                        }
                    }

                    @Override
                    public void onNotFound(String searchKey) {
                        Logger.debug(logTag, "searchInCity -nearbySearch- no pois ");
                        // poiResults here is the activity field, which is still the empty list set
                        // up for this attempt.
                        onSearchResult(searchKey, poiResults);
                    }
                });
            }
        }
    }

    /**
     * Only the keyword at the map's last index updates the list. An empty result retries while its
     * count is at most SEARCH_MAX_RETRY and then shows the no-address text; a non-empty result
     * fills the list. Both final outcomes clear the map.
     */
    private void onSearchResult(String searchKey, List<PoiInfo> results) {
        if (searchRetryMap == null || searchRetryMap.isEmpty()) {
            Logger.error(logTag, "after call searchInCity(), and get search response, searchKey is :" + searchKey + ", but searchTexts is null or empty. error");
        } else {
            if (searchRetryMap.containsKey(searchKey)) {
                if (searchRetryMap.indexOfKey(searchKey) == searchRetryMap.size() - 1) {
                    if (results == null || results.size() <= 0) {
                        if (searchRetryMap.get(searchKey) <= SEARCH_MAX_RETRY) {
                            searchInCity2(searchKey, true);
                        } else {
                            noAddrText.setVisibility(View.VISIBLE);
                            searchRetryMap.clear();
                        }
                    } else {
                        addrList.clear();
                        addrList.addAll(results);
                        addrAdapter.notifyDataSetChanged();
                        noAddrText.setVisibility(View.GONE);
                        searchRetryMap.clear();
                    }
                } else {
                    Logger.debug(logTag, "call searchInCity(), but response is old, there are new request.");
                }
            } else {
                Logger.error(logTag, "after call searchInCity(), and get search response, searchKey is :" + searchKey + ", but the searchKey is not insearchTexts.");
            }
        }
    }

    /**
     * Sets up the map and its listeners; the click and status-change handling differ between car
     * mode, which uses clusterManager, and rent mode, which handles store markers itself.
     */
    private void initMap() {
        baiduMap = mapView.getMap();
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.setBuildingsEnabled(true);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mapView.showZoomControls(false);
        // Tilting the map by gesture is turned off.
        baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);

        if (!rentMode) {
            clusterManager = new ClusterManager<>(this, baiduMap);
            baiduMap.setOnMarkerClickListener(clusterManager);
            clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<CarMarkerItem>() {
                @Override
                public boolean onClusterClick(Cluster<CarMarkerItem> carMarkerItemCluster) {
                    MapHelper.moveTo(baiduMap, carMarkerItemCluster.getPosition().latitude, carMarkerItemCluster.getPosition().longitude);
                    Message msg = Message.obtain();
                    msg.obj = carMarkerItemCluster;
                    msg.what = 233;
                    handler.sendMessageDelayed(msg, 300);

                    return true;
                }
            });
            clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<CarMarkerItem>() {
                @Override
                public boolean onClusterItemClick(final CarMarkerItem markerItem) {
                    Logger.debug(logTag, "非聚合点点击了...");
                    // Returning false leaves an item without a car unhandled.
                    if (markerItem.car == null) {
                        return false;
                    } else {

                        currentLocLayout.setVisibility(View.GONE);
                        noLocLayout.setVisibility(View.GONE);
                        centerLocIcon.setVisibility(View.GONE);
                        infoWindowShown = true;

                        baiduMap.hideInfoWindow();

                        // Cancels the pending timed dismissal of a previously opened window so it
                        // cannot close this new one early.
                        handler.removeMessages(100);
                        final DivideCarBean car = markerItem.car;
                        double lat = Double.parseDouble(car.latitude);
                        double lng = Double.parseDouble(car.longitude);
                        MapHelper.moveTo(baiduMap, lat, lng);
                        CarInfoViewHolder holder;
                        if (carInfoView == null) {
                            carInfoView = View.inflate(getApplicationContext(), R.layout.layout_cars_infowindow1, null);
                            holder = new CarInfoViewHolder();
                            bindCarInfoViews(holder, carInfoView);
                            carInfoView.setTag(holder);
                        } else {
                            holder = (CarInfoViewHolder) carInfoView.getTag();
                        }

                        fillCarInfo(car, holder);
                        LatLng ll = new LatLng(lat, lng);
                        // The card is drawn above the car using a 75 dp offset scaled by
                        // getDpOffset.
                        InfoWindow infoWindow = new InfoWindow(carInfoView, ll, getDpOffset(75));
                        carInfoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        baiduMap.showInfoWindow(infoWindow);

                        carInfoView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                baiduMap.hideInfoWindow();

                                // The card opens the detail screen matching orderChargeType,
                                // passing carId, comboId and a businessType of "3" or "2" that
                                // mirrors rentType; other rentType values send no businessType.
                                if (orderChargeType.equals("0")) {
                                    if (!StringUtils.isEmpty(car.carId)) {
                                        handler.removeMessages(100);
                                        infoWindowShown = false;
                                        baiduMap.hideInfoWindow();
                                        Bundle b = new Bundle();
                                        b.putString("carId", car.carId);
                                        b.putString("comboId", comboId);
                                        if (rentType.equals("3")) {
                                            b.putString("businessType", "3");
                                        } else if (rentType.equals("2")) {
                                            b.putString("businessType", "2");
                                        }
                                        openActivity(DivideCarDetailActivity2.class, b);
                                    }
                                } else if (orderChargeType.equals("1")) {
                                    if (!StringUtils.isEmpty(car.carId)) {
                                        handler.removeMessages(100);
                                        infoWindowShown = false;
                                        baiduMap.hideInfoWindow();
                                        Bundle b = new Bundle();
                                        b.putString("carId", car.carId);
                                        b.putString("comboId", comboId);
                                        if (rentType.equals("3")) {
                                            b.putString("businessType", "3");
                                        } else if (rentType.equals("2")) {
                                            b.putString("businessType", "2");
                                        }
                                        openActivity(PayAfterCarDetailActivity.class, b);
                                    }
                                }
                            }
                        });

                        infoWindowShown = true;

                        // The card closes itself after 10 seconds through message 100 unless the
                        // user acts first.
                        Message msg = Message.obtain();
                        msg.what = 100;
                        handler.sendMessageDelayed(msg, 10000);

                        return true;
                    }
                }
            });
        } else {
            baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Markers without an extra bundle are not handled; store markers carry the
                    // bundle set in handler case 3.
                    boolean flag = false;
                    Logger.debug(logTag, "OnMarkerClickListener --- onMarkerClick -- ");

                    Bundle data = marker.getExtraInfo();
                    if (data != null) {
                        StoreInMapBean store = (StoreInMapBean) data.getSerializable("store");

                        currentLocLayout.setVisibility(View.GONE);
                        noLocLayout.setVisibility(View.GONE);
                        centerLocIcon.setVisibility(View.GONE);
                        infoWindowShown = true;

                        selectedMarker = marker;
                        double lat = StringUtils.toDouble(store.latitude);
                        double lng = StringUtils.toDouble(store.longitude);

                        // The map moves to the store 500 ms later through message 321.
                        Message msg = Message.obtain();
                        msg.obj = new LatLng(lat, lng);
                        msg.what = 321;
                        handler.sendMessageDelayed(msg, 500);

                        Glide.get(getApplicationContext()).clearMemory();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Glide.get(getApplicationContext()).clearDiskCache();
                            }
                        }).start();

                        View view = View.inflate(DividTimeMapActivity2.this, R.layout.fragment_stors_switcher, null);
                        InfoWindow infoWindow = new InfoWindow(view, new LatLng(lat, lng), getDpOffset(115));
                        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                        final ViewPager pager = (ViewPager) view.findViewById(R.id.viewpager);
                        RelativeLayout left = (RelativeLayout) view.findViewById(R.id.rl_arrow2left);
                        RelativeLayout right = (RelativeLayout) view.findViewById(R.id.rl_arrow2right);
                        final ImageButton leftbtn = (ImageButton) view.findViewById(R.id.ibn_arrow2left);
                        leftbtn.setEnabled(false);
                        final ImageButton rightbtn = (ImageButton) view.findViewById(R.id.ibn_arrow2right);
                        final TextView indexText = (TextView) view.findViewById(R.id.tv_index_in_page);

                        LinearLayout bottomPanel = (LinearLayout) view.findViewById(R.id.rl_bottom_panel);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomPanel.getLayoutParams();
                        int setWidth = DisplayHelper.getInstance(DividTimeMapActivity2.this).getScreenWidth();
                        if (setWidth > 0) {
                            params.width = setWidth;
                            bottomPanel.setLayoutParams(params);
                        }

                        final ArrayList cars = store.carTypes;
                        // With a single car type there is nothing to page to, so the right arrow
                        // starts disabled and onPageSelected leaves both arrows alone.
                        if (cars.size() == 1) {
                            rightbtn.setEnabled(false);
                        }
                        indexText.setText("1/" + cars.size());
                        List<SingleStorFragment> fragmentList = new ArrayList<>();
                        for (int i = 0; i < cars.size(); i++) {
                            SingleStorFragment fragment = new SingleStorFragment();
                            fragment.setCarInStore((StoreInMapBean.CarInStore) cars.get(i));
                            fragment.setStore(store);
                            fragment.setActivity(DividTimeMapActivity2.this);

                            fragmentList.add(fragment);
                        }
                        StorSwitchAdapter adapter = new StorSwitchAdapter(getSupportFragmentManager(), fragmentList);
                        pager.setAdapter(adapter);
                        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                indexText.setText((position + 1) + "/" + cars.size());
                                if (cars.size() != 1) {
                                    if (position == 0) {
                                        leftbtn.setEnabled(false);
                                        rightbtn.setEnabled(true);
                                    } else if (position == cars.size() - 1) {
                                        leftbtn.setEnabled(true);
                                        rightbtn.setEnabled(false);
                                    } else {
                                        leftbtn.setEnabled(true);
                                        rightbtn.setEnabled(true);
                                    }
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });

                        left.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int cur = pager.getCurrentItem();
                                pager.setCurrentItem(--cur);
                            }
                        });

                        right.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int cur = pager.getCurrentItem();
                                pager.setCurrentItem(++cur);
                            }
                        });

                        leftbtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int cur = pager.getCurrentItem();
                                pager.setCurrentItem(--cur);
                            }
                        });

                        rightbtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int cur = pager.getCurrentItem();
                                pager.setCurrentItem(++cur);
                            }
                        });

                        baiduMap.showInfoWindow(infoWindow);

                        infoWindowShown = true;

                        // The store pager closes itself after 10 seconds through message 100.
                        Message msg2 = Message.obtain();
                        msg2.what = 100;
                        handler.sendMessageDelayed(msg2, 10000);

                        flag = true;
                    }
                    return flag;
                }
            });
        }

        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping the map closes any open card or pager; POI taps are left unhandled by
                // returning false.
                hideCarInfoWindow();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                Logger.debug(logTag, "OnMapClickListener onMapPoiClick");
                return false;
            }
        });

        Logger.debug(logTag, "book ==============================" + rentMode);
        // In car mode clusterManager receives map status changes and re-clusters; rent mode uses
        // its own listener.
        if (!rentMode) {
            baiduMap.setOnMapStatusChangeListener(clusterManager);
        } else {

            baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus) {
                    Logger.debug(logTag, "setOnMapStatusChangeListener -> onMapStatusChangeStart ");
                }

                @Override
                public void onMapStatusChange(MapStatus mapStatus) {
                    Logger.debug(logTag, "setOnMapStatusChangeListener -> onMapStatusChange ");
                }

                @Override
                public void onMapStatusChangeFinish(MapStatus mapStatus) {
                    Logger.debug(logTag, "setOnMapStatusChangeListener -> onMapStatusChangeFinish ");

                    Logger.debug(logTag, "  :  start");
                    // After each move in rent mode the address box is hidden, the center address
                    // is reverse-geocoded again, and from the second move on the center is saved
                    // into carFilter.
                    currentLocLayout.setVisibility(View.GONE);
                    refreshCenterAddress();
                    if (mapInited) {
                        carFilter.setaLatitude(mapStatus.target.latitude + "");
                        carFilter.setaLongitude(mapStatus.target.longitude + "");
                    } else {
                        mapInited = true;
                    }
                }
            });
        }
    }

    /**
     * Returns a negative pixel offset for an info window, scaled by density bucket and truncated
     * toward zero: 115 dp gives -172 at 640 dpi or more, -143 from 560, -115 above 320, and -86 at
     * 320 or below.
     */
    private int getDpOffset(int dp) {

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int densityDpi = displayMetrics.densityDpi;

        int dpOffset = -dp;

        if (densityDpi >= 640) {
            dpOffset = (int) (-dp * 1.5);
        } else if (densityDpi >= 560) {
            dpOffset = (int) (-dp * 1.25);
        } else if (densityDpi > 320) {
            dpOffset = -dp;
        } else if (densityDpi <= 320) {
            dpOffset = (int) (-dp * 0.75);
        }

        return dpOffset;
    }

    /**
     * True while a car card, store or cluster pager, cluster zoom or the search list covers the
     * map; refreshCenterAddress does nothing while it is set.
     */
    public static boolean infoWindowShown;

    public void refreshCenterAddress() {
        // Does nothing while infoWindowShown is set (info window, pager or search list up).
        if (!infoWindowShown) {
            // The point comes from the pin's screen position, not the map target, and is null
            // until the pin has been laid out.
            lastLatLng = getCenterLatLng();
            if (lastLatLng != null) {
                reverseGeocode(lastLatLng);
            }
        }
    }


    /**
     * Only acts when the flag is set and the map exists: hides the window, refreshes the center
     * address and cancels a pending message 10.
     */
    public void hideCarInfoWindow() {

        Logger.debug(logTag, "OnMapClickListener onMapClick");
        System.out.println(baiduMap);
        if (infoWindowShown && baiduMap != null) {
            infoWindowShown = false;
            baiduMap.hideInfoWindow();
            refreshCenterAddress();
            handler.removeMessages(10);
        }
    }

    /**
     * Maps an index 0 to 7 to a car icon, the green variant when important is true; any other
     * index returns -1, which callers filter out with a greater-than-zero check.
     */
    private int getCarIconRes(int iconIndex, boolean important) {
        int iconRes = -1;
        switch (iconIndex) {
            case 0:
                iconRes = important ? R.drawable.icon_green_car : R.drawable.icon_car;
                break;
            case 1:
                iconRes = important ? R.drawable.icon_green_car2 : R.drawable.icon_car2;
                break;
            case 2:
                iconRes = important ? R.drawable.icon_green_car3 : R.drawable.icon_car3;
                break;
            case 3:
                iconRes = important ? R.drawable.icon_green_car4 : R.drawable.icon_car4;
                break;
            case 4:
                iconRes = important ? R.drawable.icon_green_car5 : R.drawable.icon_car5;
                break;
            case 5:
                iconRes = important ? R.drawable.icon_green_car6 : R.drawable.icon_car6;
                break;
            case 6:
                iconRes = important ? R.drawable.icon_green_car7 : R.drawable.icon_car7;
                break;
            case 7:
                iconRes = important ? R.drawable.icon_green_car8 : R.drawable.icon_car8;
                break;
            default:
                break;
        }
        return iconRes;
    }

    /**
     * Empties the shared city builder so the next city name replaces the old one instead of being
     * appended to it.
     */
    private void clearCityBuilder() {
        if (currentCity.length() > 0) {
            currentCity.delete(0, currentCity.length());
        }
    }

    /**
     * Sends a reverse-geocoding request unless checkReverseRetry reports the point as outdated.
     */
    private void reverseGeocode(LatLng latLng) {
        if (!checkReverseRetry(latLng)) {
            MapHelper.reverseGeocode(latLng, new MapHelper.ReverseGeoCallback() {
                @Override
                public void onResult(ReverseGeoCodeResult result, final LatLng originLatLng) {
                    Logger.debug(logTag, "反地理编码 获取到了result :" + result.toString());
                    // The address, center, district and city fields are written from every reply;
                    // only the box update below is limited to the point at the map's last index.
                    specialAdminRegion = false;
                    poiAddress = "未搜索到结果";
                    currentAddress = result.getAddress();

                    centerLat = result.getLocation().latitude;
                    centerLng = result.getLocation().longitude;

                    String addr = currentAddress;
                    List<PoiInfo> poiList = result.getPoiList();
                    if (poiList != null && poiList.size() > 0) {
                        poiAddress = poiList.get(0).address;
                    }
                    currentDistrict = result.getAddressDetail().district;
                    String city = result.getAddressDetail().city;
                    if (!StringUtils.isEmpty(city)) {
                        clearCityBuilder();
                        currentCity.append(city);
                        Logger.debug(logTag, "移动地图获取的地图上的城市 : " + currentCity);
                    }
                    if (locRetryMap == null || locRetryMap.isEmpty()) {
                        Logger.error(logTag, "call getCurrentLocAddr() fail, when get response data from baidu but searchLatLng is null or empty");
                    } else {
                        if (locRetryMap.containsKey(originLatLng)) {
                            if (locRetryMap.indexOfKey(originLatLng) != locRetryMap.size() - 1) {
                                Logger.debug(logTag, "call function getCurrentLocAddr(). old request's response. do nothing.");
                            } else {
                                // An empty address counts as a miss: the same point is retried
                                // while its count is below LOC_MAX_RETRY, otherwise the
                                // no-location box is shown and the map cleared.
                                if (StringUtils.isEmpty(addr)) {
                                    if (locRetryMap.get(originLatLng) < LOC_MAX_RETRY) {
                                        reverseGeocode(originLatLng);
                                    } else {
                                        showNoLocation(originLatLng);
                                        locRetryMap.clear();
                                    }
                                } else {
                                    showLocationFound(originLatLng);
                                    locRetryMap.clear();
                                }
                            }
                        } else {
                            Logger.error(logTag, "call function getCurrentLocAddr() fail, when get response data from baidu but no request latlng.");
                        }
                    }
                }

                @Override
                public void onFailed(LatLng originLatLng) {
                    // A failed request follows the same retry rule as an empty address.
                    if (locRetryMap == null || locRetryMap.isEmpty()) {
                        Logger.error(logTag, "call getCurrentLocAddr() fail, when get response data from baidu but searchLatLng is null or empty");
                    } else {
                        if (locRetryMap.containsKey(originLatLng)) {
                            if (locRetryMap.indexOfKey(originLatLng) != locRetryMap.size() - 1) {
                                Logger.debug(logTag, "call function getCurrentLocAddr(). old request's response. do nothing.");
                            } else {
                                if (locRetryMap.get(originLatLng) < LOC_MAX_RETRY) {
                                    reverseGeocode(originLatLng);
                                } else {
                                    showNoLocation(originLatLng);
                                    locRetryMap.clear();
                                }
                            }
                        } else {
                            Logger.error(logTag, "call function getCurrentLocAddr() fail, when get response data from baidu but no request latlng.");
                        }
                    }
                }
            });
        }
    }

    // Returns true when the point belongs to an outdated request and no query is to be sent.
    private boolean checkReverseRetry(LatLng latLng) {
        boolean needQuery = true;
        if (locRetryMap == null) {
            locRetryMap = new ArrayMap<>();
        }
        if (locRetryMap.containsKey(latLng)) {
            if (locRetryMap.indexOfKey(latLng) != locRetryMap.size() - 1) {
                needQuery = false;
            } else {
                locRetryMap.put(latLng, locRetryMap.get(latLng) + 1);
            }
        } else {
            locRetryMap.put(latLng, 1);
        }
        return !needQuery;
    }

    /**
     * The no-location box is shown only when no info window is up; either way the address box is
     * hidden.
     */
    private void showNoLocation(LatLng originLatLng) {
        Logger.debug(logTag, "反地理编码获取到的result为空");
        currentLocLayout.setVisibility(View.GONE);
        if (!(infoWindowShown)) {
            centerLocIcon.setVisibility(View.VISIBLE);
            noLocLayout.setVisibility(View.VISIBLE);
            animateScaleIn(noLocLayout);
        } else {
            noLocLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets locationResolved, which afterShowSearchMode2 reads. Fills the address box with the
     * distance from the device fix (myLat, myLng) to the center. The zone label is updated even
     * while an info window hides the box.
     */
    private void showLocationFound(LatLng originLatLng) {
        Logger.debug(logTag, "成功获取到了当前地图上用户给定的位置");

        locationResolved = true;

        noLocLayout.setVisibility(View.GONE);
        if (!(infoWindowShown)) {
            currentLocLayout.setVisibility(View.VISIBLE);
            centerLocIcon.setVisibility(View.VISIBLE);
            animateScaleIn(currentLocLayout);

            locText.setText(currentAddress);

            Logger.debug(logTag, "计算距离的2个经纬度: (" + centerLat + ", " + centerLng + ") ------ " + "(" + myLat + ", " + myLng + ")");

            // The distance runs from the map center to the device fix, so before locateMe has a
            // fix it is measured from the zero values in myLat and myLng.
            String distance = MapHelper.getDistance(centerLat, centerLng, myLat, myLng);
            Logger.debug(logTag, "计算得到的2个经纬度之间的距离: " + distance);
            setTextOrEmpty(distanceText, distance);

            setTextOrEmpty(nearbyText, poiAddress);
        } else {
            currentLocLayout.setVisibility(View.GONE);
            centerLocIcon.setVisibility(View.GONE);
            noLocLayout.setVisibility(View.GONE);
        }
        zoneText.setText(currentDistrict);
    }

    /**
     * Binds the card's child views once; the holder is stored in the view's tag and reused on
     * every later car click.
     */
    private void bindCarInfoViews(CarInfoViewHolder holder, View carInfoView) {
        holder.carPic = (ImageView) AppUtils.findView(carInfoView, R.id.iv_car_pic);
        holder.batteryText = (TextView) AppUtils.findView(carInfoView, R.id.tv_battery_distance);
        holder.companyText = (TextView) AppUtils.findView(carInfoView, R.id.tv_company_name);
        holder.carNameText = (TextView) AppUtils.findView(carInfoView, R.id.tv_car_name);
        holder.carTypeText = (TextView) AppUtils.findView(carInfoView, R.id.tv_car_type);
        holder.priceText = (TextView) AppUtils.findView(carInfoView, R.id.tv_price);
        holder.stationText = (TextView) AppUtils.findView(carInfoView, R.id.tv_station_name);
        holder.instanceText = (TextView) AppUtils.findView(carInfoView, R.id.tv_instance);
        holder.hourDayText = (TextView) AppUtils.findView(carInfoView, R.id.tv_hour_day);
        holder.licenceText = (TextView) AppUtils.findView(carInfoView, R.id.tv_licence);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {

            // Checking the filter box opens the filter popup; unchecking does nothing here, and
            // the popup's dismiss listener is what unchecks it.
            case R.id.cb_filter:
                if (isChecked) {
                    needLocate = false;
                    showFilterPopup(R.layout.layout_filter, filterCheck, 1, true);

                }
                break;

            case R.id.cb_auto:
                // The three transmission boxes act as a single choice: checking one unchecks the
                // other two and the checked one turns white while unchecked ones turn grey.
                if (isChecked) {
                    autoCheck.setTextColor(Color.parseColor("#FFFFFF"));
                    handCheck.setChecked(false);
                    autoECheck.setChecked(false);
                } else {
                    autoCheck.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case R.id.cb_hand:
                if (isChecked) {
                    handCheck.setTextColor(Color.parseColor("#FFFFFF"));
                    autoCheck.setChecked(false);
                    autoECheck.setChecked(false);
                } else {
                    handCheck.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case R.id.cb_auto_e:
                if (isChecked) {
                    autoECheck.setTextColor(Color.parseColor("#FFFFFF"));
                    autoCheck.setChecked(false);
                    handCheck.setChecked(false);
                } else {
                    autoECheck.setTextColor(Color.parseColor("#999999"));
                }
                break;

            case R.id.cb_title1:
                if (isChecked) {
                    // In rent mode the first tab is the daily tab with type "2" and the second
                    // tab's label falls back to "长租"; in car mode the first tab is type "3". Both
                    // re-run the search around lastLatLng.
                    if (rentMode) {
                        rentType = "2";
                        title2Text.setText("长租");
                        carFilter.setType(rentType);
                        searchCars(lastLatLng);
                    } else {
                        rentType = "3";
                        carFilter.setType(rentType);
                        searchCars(DividTimeMapActivity2.lastLatLng);
                    }
                }

                break;
            case R.id.cb_title2:
                if (isChecked) {
                    // In rent mode the second tab is driven by the rent period popup instead, so
                    // only car mode switches to type "2" here.
                    if (!rentMode) {
                        rentType = "2";
                        carFilter.setType(rentType);
                        searchCars(lastLatLng);
                    }
                }
                break;
            case R.id.cb_rent:
                if (isChecked) {
                    needLocate = false;
                    showFilterPopup(R.layout.layout_book, rentCheck, 2, true);
                }
                break;

            // Period boxes only recolor their labels; the period itself is applied by the row
            // clicks in widgetClick.
            case R.id.cb_month:
                if (isChecked) {
                    monthText.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    monthText.setTextColor(Color.parseColor("#333333"));
                }
                break;
            case R.id.cb_quarter:
                if (isChecked) {
                    quarterText.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    quarterText.setTextColor(Color.parseColor("#333333"));
                }
                break;
            case R.id.cb_half_year:
                if (isChecked) {
                    halfYearText.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    halfYearText.setTextColor(Color.parseColor("#333333"));
                }
                break;
            case R.id.cb_year:
                if (isChecked) {
                    yearText.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    yearText.setTextColor(Color.parseColor("#333333"));
                }
                break;

            case R.id.cb_price11:
                // The price boxes act as a single choice. Unchecking another box clears the price
                // fields through its own listener, so the range is written last, after those boxes
                // are cleared, and survives.
                if (isChecked) {
                    price1Check.setTextColor(Color.parseColor("#FFFFFF"));
                    price2Check.setChecked(false);
                    price3Check.setChecked(false);
                    price4Check.setChecked(false);
                    setPriceRange("0", "100");
                } else {
                    price1Check.setTextColor(Color.parseColor("#999999"));
                    setPriceRange("", "");
                }
                break;
            case R.id.cb_price22:
                if (isChecked) {
                    price2Check.setTextColor(Color.parseColor("#FFFFFF"));
                    price1Check.setChecked(false);
                    price3Check.setChecked(false);
                    price4Check.setChecked(false);
                    setPriceRange("100", "300");
                } else {
                    price2Check.setTextColor(Color.parseColor("#999999"));
                    setPriceRange("", "");
                }
                break;
            case R.id.cb_price33:
                if (isChecked) {
                    price3Check.setTextColor(Color.parseColor("#FFFFFF"));
                    price1Check.setChecked(false);
                    price2Check.setChecked(false);
                    price4Check.setChecked(false);
                    setPriceRange("300", "500");
                } else {
                    price3Check.setTextColor(Color.parseColor("#999999"));
                    setPriceRange("", "");
                }
                break;
            case R.id.cb_price44:
                if (isChecked) {
                    price4Check.setTextColor(Color.parseColor("#FFFFFF"));
                    price1Check.setChecked(false);
                    price2Check.setChecked(false);
                    price3Check.setChecked(false);
                    setPriceRange("500", "不限");
                } else {
                    price4Check.setTextColor(Color.parseColor("#999999"));
                    setPriceRange("", "");
                }
                break;

            // The discount box opens the same filter popup as the filter box.
            case R.id.cb_filter_discount:
                Logger.debug(logTag, " cb_filter_discount   on Check change ");
                if (isChecked) {
                    needLocate = false;
                    showFilterPopup(R.layout.layout_filter, discountCheck, 1, true);
                }
                break;

            default:
                break;
        }
    }

    private void showFilterPopup(final int layoutId, final CheckBox buttonView, int flag, boolean isFocusable) {

        // A new layout is inflated on every call, but it is shown only when no popup is currently
        // showing.
        View view = inflater.inflate(layoutId, null);
        if (filterPopup == null || !filterPopup.isShowing()) {
            filterPopup = new DropListPopup();
            filterPopup.setContentView(view);
            // -1 is MATCH_PARENT, so the popup covers the screen below its anchor.
            filterPopup.setHeight(-1);
            filterPopup.setWidth(-1);
            filterPopup.setFocusable(isFocusable);
            filterPopup.setOutsideTouchable(true);
            filterPopup.setTouchable(true);
            // A non-null background lets outside touches dismiss the popup on older platform
            // versions.
            filterPopup.setBackgroundDrawable(new BitmapDrawable());
            filterPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // With a package id the popup drops below the menu bar, otherwise below the separator.
            if (!comboId.equals("")) {
                filterPopup.showAsDropDown(menuBar);
            } else {
                filterPopup.showAsDropDown(separatorView);
            }

            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Dismissing the popup unchecks the box that opened it, so the same box can
                    // open it again.
                    buttonView.setChecked(false);
                }
            });

            // Flag 1 wires the car filter form: transmission, price ranges, car types, reset and
            // confirm; flag 2 wires the rent period choices.
            if (flag == 1) {
                LinearLayout linearLayout4 = (LinearLayout) view.findViewById(R.id.ll_touch3);
                linearLayout4.setOnClickListener(this);

                TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
                cancel.setOnClickListener(this);

                autoCheck = (CheckBox) view.findViewById(R.id.cb_auto);
                autoCheck.setOnCheckedChangeListener(this);
                handCheck = (CheckBox) view.findViewById(R.id.cb_hand);
                handCheck.setOnCheckedChangeListener(this);
                autoECheck = (CheckBox) view.findViewById(R.id.cb_auto_e);
                autoECheck.setOnCheckedChangeListener(this);

                minPriceEdit = (EditText) view.findViewById(R.id.et_min_price);
                maxPriceEdit = (EditText) view.findViewById(R.id.et_max_price);
                PercentLinearLayout priceSection1 = (PercentLinearLayout) view.findViewById(R.id.pll_1);
                PercentLinearLayout priceSection2 = (PercentLinearLayout) view.findViewById(R.id.pll_2);
                PercentLinearLayout priceSection3 = (PercentLinearLayout) view.findViewById(R.id.pll_3);
                PercentLinearLayout priceSection4 = (PercentLinearLayout) view.findViewById(R.id.pll_4);
                priceSection1.setOnClickListener(this);
                priceSection2.setOnClickListener(this);
                priceSection3.setOnClickListener(this);
                priceSection4.setOnClickListener(this);

                price1Check = (CheckBox) view.findViewById(R.id.cb_price11);
                price2Check = (CheckBox) view.findViewById(R.id.cb_price22);
                price3Check = (CheckBox) view.findViewById(R.id.cb_price33);
                price4Check = (CheckBox) view.findViewById(R.id.cb_price44);
                economyCheck = (CheckBox) view.findViewById(R.id.cb_economic);
                price1Check.setOnCheckedChangeListener(this);
                price2Check.setOnCheckedChangeListener(this);
                price3Check.setOnCheckedChangeListener(this);
                price4Check.setOnCheckedChangeListener(this);
                economyCheck.setOnCheckedChangeListener(this);

                comfortCheck = (CheckBox) view.findViewById(R.id.cb_comfortable);
                comfortCheck.setOnCheckedChangeListener(this);
                businessCheck = (CheckBox) view.findViewById(R.id.cb_business);
                businessCheck.setOnCheckedChangeListener(this);
                suvCheck = (CheckBox) view.findViewById(R.id.cb_suv);
                suvCheck.setOnCheckedChangeListener(this);
                luxuryCheck = (CheckBox) view.findViewById(R.id.cb_luxury);
                luxuryCheck.setOnCheckedChangeListener(this);
                mpvCheck = (CheckBox) view.findViewById(R.id.cb_mpv);
                mpvCheck.setOnCheckedChangeListener(this);
                carTypeChecks = new ArrayList<>();
                carTypeChecks.add(economyCheck);
                carTypeChecks.add(comfortCheck);
                carTypeChecks.add(businessCheck);
                carTypeChecks.add(suvCheck);
                carTypeChecks.add(luxuryCheck);
                carTypeChecks.add(mpvCheck);

                TextView tv_reload = (TextView) view.findViewById(R.id.tv_reload);
                tv_reload.setOnClickListener(this);
                TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
                tv_sure.setOnClickListener(this);

                // Runs after the listeners are attached, so restoring checked boxes also recolors
                // them and refills the price fields through onCheckedChanged.
                restoreFilterForm();

            }
            else if (flag == 2) {
                LinearLayout linearLayout4 = (LinearLayout) view.findViewById(R.id.ll_disappear);
                linearLayout4.setOnClickListener(this);

                PercentRelativeLayout monthLayout = (PercentRelativeLayout) view.findViewById(R.id.prl_month_rent);
                PercentRelativeLayout quarterLayout = (PercentRelativeLayout) view.findViewById(R.id.prl_quarter_rent);
                PercentRelativeLayout halfYearLayout = (PercentRelativeLayout) view.findViewById(R.id.prl_half_year_rent);
                PercentRelativeLayout yearLayout = (PercentRelativeLayout) view.findViewById(R.id.prl_year_rent);
                monthLayout.setOnClickListener(this);
                quarterLayout.setOnClickListener(this);
                halfYearLayout.setOnClickListener(this);
                yearLayout.setOnClickListener(this);

                monthCheck = (CheckBox) view.findViewById(R.id.cb_month);
                quarterCheck = (CheckBox) view.findViewById(R.id.cb_quarter);
                halfYearCheck = (CheckBox) view.findViewById(R.id.cb_half_year);
                yearCheck = (CheckBox) view.findViewById(R.id.cb_year);
                monthCheck.setOnCheckedChangeListener(this);
                quarterCheck.setOnCheckedChangeListener(this);
                halfYearCheck.setOnCheckedChangeListener(this);
                yearCheck.setOnCheckedChangeListener(this);

                monthText = (TextView) view.findViewById(R.id.tv_month);
                quarterText = (TextView) view.findViewById(R.id.tv_quarter);
                halfYearText = (TextView) view.findViewById(R.id.tv_half_year);
                yearText = (TextView) view.findViewById(R.id.tv_year);

                // Pre-checks the period that matches the current rentType, "3" to "6"; other
                // values leave all four unchecked.
                if (rentType.equals("3")) {
                    setRentChecks(true, false, false, false);
                } else if (rentType.equals("4")) {
                    setRentChecks(false, true, false, false);
                } else if (rentType.equals("5")) {
                    setRentChecks(false, false, true, false);
                } else if (rentType.equals("6")) {
                    setRentChecks(false, false, false, true);
                }
            }
        }
    }

    private void setRentChecks(boolean month, boolean quarter, boolean halfYear, boolean year) {
        monthCheck.setChecked(month);
        quarterCheck.setChecked(quarter);
        halfYearCheck.setChecked(halfYear);
        yearCheck.setChecked(year);
    }

    /**
     * Caches one descriptor per drawable resource id so repeated markers with the same icon reuse
     * it.
     */
    private BitmapDescriptor getIconDescriptor(Integer carIconRes) {
        if(iconCache == null) {
            iconCache = new LruCache<>(1024 * 1024 * 2);
        }

        BitmapDescriptor bitmapDescriptor = iconCache.get(carIconRes);
        if(bitmapDescriptor == null) {
            bitmapDescriptor = BitmapDescriptorFactory.fromResource(carIconRes);
            iconCache.put(carIconRes, bitmapDescriptor);
        }
        return bitmapDescriptor;
    }

    /**
     * Renders the item_marker layout with the given text into a marker icon and caches it per
     * text, so stores with the same carTypeCount share one bitmap.
     */
    private BitmapDescriptor getTextIconDescriptor(String carTypeCount) {
        if(textIconCache == null) {
            textIconCache = new LruCache<>(1024 * 1024 * 4);
        }

        BitmapDescriptor bitmapDescriptor = textIconCache.get(carTypeCount);
        if(bitmapDescriptor == null) {
            View view = View.inflate(this, R.layout.item_marker, null);
            TextView tv = (TextView) findView(view, R.id.tv);
            tv.setText(carTypeCount);
            bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
            textIconCache.put(carTypeCount, bitmapDescriptor);
            Logger.debug(logTag, "bitmapMap 的大小 : " + textIconCache.size());
        }
        return bitmapDescriptor;
    }

    @Override
    public void onMapLoaded() {
    }

    /**
     * Fills the reused car card; the picture loads through Glide with a placeholder while it
     * loads.
     */
    private void fillCarInfo(DivideCarBean car, CarInfoViewHolder holder) {

        Glide.get(getApplicationContext()).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(getApplicationContext()).clearDiskCache();
            }
        }).start();
        Glide.with(getApplicationContext()).load(car.carPic).centerCrop().placeholder(R.drawable.car_default).into(holder.carPic);
        setTextOrEmpty(holder.carNameText, car.carName);
        setTextOrEmpty(holder.companyText, car.companyName);
        setTextOrEmpty(holder.stationText, car.stationName);
        setTextOrEmpty(holder.priceText, "￥" + car.price);
        setTextOrEmpty(holder.instanceText, car.distance);
        setTextOrEmpty(holder.licenceText, MyApplication.formatLicense(car.license));

        // Without a package id the price unit follows priceType: "0" per hour, otherwise per day.
        // With a package id the unit is hidden and the price moves to the right edge.
        if (StringUtils.isEmpty(comboId)) {
            String text = "";
            if ("0".equals(car.priceType)) {
                text = "/时均";
            } else {
                text = "/日均";
            }
            holder.hourDayText.setText(text);
        } else {
            holder.hourDayText.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.priceText.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            holder.priceText.setLayoutParams(lp);
        }


        // power "0" is a fuel car whose label depends on transmission "1" or "0" and whose battery
        // line is hidden; power "1" is electric and shows its electric volume.
        if (car.power.equals("0")) {
            holder.batteryText.setVisibility(View.GONE);

            if (car.transmission.equals("1")) {
                holder.carTypeText.setText("自/油");
            } else if (car.transmission.equals("0")) {
                holder.carTypeText.setText("手/油");
            }

        } else if (car.power.equals("1")) {
            holder.carTypeText.setText("自/电");
            holder.batteryText.setVisibility(View.VISIBLE);
            setTextOrEmpty(holder.batteryText, car.electricVolume);

        }
    }

    /**
     * Looks up and wires the views. The district list gets a header view here, which is why
     * district row positions are shifted by one.
     */
    private void findViews() {
        backText = (TextView) findView(R.id.tv_backtohome);
        backText.setOnClickListener(this);
        carTypeBuilder = new StringBuilder();
        zoomOutBtn = (RelativeLayout) findView(R.id.rl_zoomout);
        zoomOutBtn.setOnClickListener(this);
        zoomInBtn = (RelativeLayout) findView(R.id.rl_zoomin);
        zoomInBtn.setOnClickListener(this);

        toolbar = (Toolbar) findView(R.id.toolbar);
        mapView = (MapView) findView(R.id.mapview);
        zoneText = (TextView) findView(R.id.tv_zone);
        searchEdit = (EditText) findView(R.id.et_search);
        centerLocIcon = (ImageView) findView(R.id.iv_center_loc);
        myLocBtn = (ImageButton) findView(R.id.ibn_your_loc);
        currentLocLayout = (RelativeLayout) findView(R.id.rl_current_loc_info);
        locText = (TextView) findView(R.id.tv_loc);
        distanceText = (TextView) findView(R.id.tv_distance);
        nearbyText = (TextView) findView(R.id.tv_loc_nearby);
        addrListLayout = (ExpandableRelativeLayout) findView(R.id.rl_addr_list);
        zoneLayout = (ExpandableWeightLayout) findView(R.id.rl_zone);
        cancelBtn = (ImageButton) findView(R.id.ibn_cancel);
        mapLayout = (RelativeLayout) findView(R.id.rl_map);
        addrListView = (ListView) findView(R.id.listview);
        noAddrText = (TextView) findView(R.id.tv_no_addr);

        districtLayout = (ExpandableRelativeLayout) findView(R.id.rl_choose_district);
        districtListView = (ListView) findView(R.id.listview_district);
        searchBar = (LinearLayout) findView(R.id.ll_search_bar);

        noDistrictStub = (ViewStub) findView(R.id.view_stub_no_district);
        // The stub is inflated at once so its two text views can be kept, and then hidden.
        View noDistrict = noDistrictStub.inflate();
        noDistrictTitle = (TextView) noDistrict.findViewById(R.id.tv_current_no_district);
        noDistrictContent = (TextView) noDistrict.findViewById(R.id.tv_no_district_content);
        noDistrictStub.setVisibility(View.GONE);

        View header = View.inflate(this, R.layout.layout_listview_district_header, null);
        districtListView.addHeaderView(header);
        currentDistrictText = (TextView) AppUtils.findView(header, R.id.tv_current_district);
        currentCityText = (TextView) AppUtils.findView(header, R.id.tv_current_city);

        nearbyLayout = (RelativeLayout) findView(R.id.rl_nearby);
        noLocLayout = (RelativeLayout) findView(R.id.rl_no_loc_info);

        cardBarLayout = (ExpandableRelativeLayout) findView(R.id.erl_card_bar);

        separatorView = (View) findView(R.id.v_seperator);
        title1Text = (TextView) findView(R.id.tv_title1);
        title2Text = (TextView) findView(R.id.tv_title2);
        title1Layout = (PercentLinearLayout) findView(R.id.mrl_title1);
        title2Layout = (PercentLinearLayout) findView(R.id.mrl_title2);
        filterLayout = (PercentLinearLayout) findView(R.id.mrl_filter);
        title1Layout.setOnClickListener(this);
        title2Layout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        title1Check = (CheckBox) findView(R.id.cb_title1);
        title2Check = (CheckBox) findView(R.id.cb_title2);
        rentCheck = (CheckBox) findView(R.id.cb_rent);
        filterCheck = (CheckBox) findView(R.id.cb_filter);

        // In rent mode the second tab's label shows the chosen period: type "2" checks the daily
        // tab and labels the second "长租", types "3" to "6" check the second tab with the matching
        // period label.
        if (rentMode) {
            rentCheck.setVisibility(View.VISIBLE);
            title1Text.setText("日租");
            if (rentType.equals("2")) {
                setTitleChecks(true, false, "长租");
            } else if (rentType.equals("3")) {
                setTitleChecks(false, true, "月租");
            } else if (rentType.equals("4")) {
                setTitleChecks(false, true, "季租");
            } else if (rentType.equals("5")) {
                setTitleChecks(false, true, "半年");
            } else if (rentType.equals("6")) {
                setTitleChecks(false, true, "年租");
            }
        } else if (rentType.equals("3")) {
            title1Check.setChecked(true);

        } else if (rentType.equals("2")) {
            title2Check.setChecked(true);
        }
        // Listeners are attached after the initial checked states are set, so setting up the tabs
        // does not fire searchCars.
        title1Check.setOnCheckedChangeListener(this);
        title2Check.setOnCheckedChangeListener(this);
        rentCheck.setOnCheckedChangeListener(this);
        filterCheck.setOnCheckedChangeListener(this);

        inflater = LayoutInflater.from(getApplicationContext());

        discountNoonLayout = (PercentLinearLayout) findView(R.id.pll_discount_noon);

        searchLocLayout = (RelativeLayout) findView(R.id.rl_search_loc);
        discountFilterLayout = (LinearLayout) findView(R.id.ll_filter_discount_noon);

        filterPanel = (PercentLinearLayout) findView(R.id.pll_filter);
        separatorView2 = (View) findView(R.id.v_seperator);
        cardBarLayout2 = (ExpandableRelativeLayout) findView(R.id.erl_card_bar);

        maskView = (View) findView(R.id.view_mask_map);

        discountCheck = (CheckBox) findView(R.id.cb_filter_discount);

        menuBar = (RelativeLayout) findView(R.id.rl_menu_bar);

        searchLocBtn = (Button) findView(R.id.btn_search_loc);
    }

    /**
     * Sets both tab boxes and the second tab's label in one step.
     */
    private void setTitleChecks(boolean b1, boolean b2, String title) {
        title1Check.setChecked(b1);
        title2Check.setChecked(b2);
        title2Text.setText(title);
    }

    /**
     * setBackground, used in the confirm branch, needs API 16, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {

            case R.id.tv_backtohome:
                handleBack();
                break;
            case R.id.rl_zoomout:
                hideCarInfoWindow();
                // Zooming closes any open card first so it does not float over the zoomed map.
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut(), animDuration);
                break;
            case R.id.rl_zoomin:
                hideCarInfoWindow();
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn(), animDuration);
                break;

            case R.id.et_search:
                Logger.debug(logTag, "et_search onClickListener !!!!!!!!!!!");
                backText.setText("返回");
                enterSearchMode();
                break;
            case R.id.ibn_your_loc:
                locateMe(false);
                break;
            case R.id.tv_cancel:
                filterPopup.dismiss();
                break;
            case R.id.tv_reload:
                resetFilterForm();
                break;
            case R.id.tv_sure:
                {
                    minPrice = minPriceEdit.getText().toString();
                    maxPrice = maxPriceEdit.getText().toString();
                    if (StringUtils.isEmpty(minPrice) && StringUtils.isEmpty(maxPrice)) {
                        minPriceParam = "";
                        maxPriceParam = "";
                    }
                    if (StringUtils.isEmpty(minPrice) && !StringUtils.isEmpty(maxPrice)) {
                        ToastUtils.show(getApplicationContext(), "价格区间输入错误，请重新输入");
                        break;
                    }
                    if (!StringUtils.isEmpty(minPrice) && StringUtils.isEmpty(maxPrice)) {
                        ToastUtils.show(getApplicationContext(), "价格区间输入错误，请重新输入");
                        break;
                    }
                    if (!StringUtils.isEmpty(minPrice) && !StringUtils.isEmpty(maxPrice)) {
                        int min = Integer.parseInt(minPrice);
                        int max;
                        String newMaxPriceParam;
                        if (maxPrice.equals("不限")) {
                            max = min + 1;
                            newMaxPriceParam = "";
                        } else {
                            max = Integer.parseInt(maxPrice);
                            newMaxPriceParam = maxPrice;
                        }
                        if (min > max) {
                            ToastUtils.show(getApplicationContext(), "价格区间输入错误，请重新输入");
                            maxPriceEdit.setBackground(getResources().getDrawable(R.drawable.price_min_err));
                            break;
                        }
                        minPriceParam = minPrice;
                        maxPriceParam = newMaxPriceParam;
                    }

                    // Transmission codes: automatic "01", the third option "02", manual "00",
                    // empty when none is checked.
                    if (!autoCheck.isChecked() && !handCheck.isChecked() && !autoECheck.isChecked()) {
                        transmission = "";
                    }
                    if (autoCheck.isChecked()) {
                        transmission = "01";
                    } else if (autoECheck.isChecked()) {
                        transmission = "02";
                    } else if (handCheck.isChecked()) {
                        transmission = "00";
                    }
                    carType = "";
                    // Each checked car type adds its code and a comma, for example economy and SUV
                    // give "1,5,", and the trailing comma is cut to "1,5". With nothing checked
                    // carType stays empty.
                    for (int i = 0; i < carTypeChecks.size(); i++) {
                        if (carTypeChecks.get(i).isChecked()) {
                            if (i == 0) {
                                carTypeBuilder.append("1,");
                            }
                            if (i == 1) {
                                carTypeBuilder.append("3,");
                            }
                            if (i == 2) {
                                carTypeBuilder.append("2,");
                            }
                            if (i == 3) {
                                carTypeBuilder.append("5,");
                            }
                            if (i == 4) {
                                carTypeBuilder.append("4,");
                            }
                            if (i == 5) {
                                carTypeBuilder.append("6,");
                            }
                        } else {
                            carTypeBuilder.append("");
                        }
                    }
                    String ct = carTypeBuilder.toString();
                    if (ct.endsWith(",")) {
                        carType = ct.substring(0, ct.lastIndexOf(","));
                    }

                    // The committed values go into the shared filter, the builder is emptied for
                    // the next confirm, and the map is searched again around lastLatLng.
                    saveFilter();
                    ToolbarHelper.carFilter = carFilter;
                    carTypeBuilder.delete(0, carTypeBuilder.length());
                    filterPopup.dismiss();
                    searchCars(lastLatLng);
                }
                break;
            case R.id.ll_disappear:
                filterPopup.dismiss();
                break;
            // Tapping a price row fills the fields directly without changing the price checkboxes.
            case R.id.pll_1:
                setPriceRange("0", "100");
                break;
            case R.id.pll_2:
                setPriceRange("100", "300");
                break;
            case R.id.pll_3:
                setPriceRange("300", "500");
                break;
            case R.id.pll_4:
                setPriceRange("500", "不限");
                break;
            case R.id.ll_touch3:
                filterPopup.dismiss();
                break;

            // Tapping a tab row toggles its checkbox, which runs onCheckedChanged and the search.
            case R.id.mrl_title1:
                title1Check.setChecked(true);
                title2Check.setChecked(false);
                break;
            case R.id.mrl_title2:
                // In rent mode the second tab row opens the rent period popup through rentCheck.
                if (rentMode) {
                    if (!rentCheck.isChecked()) {
                        rentCheck.setChecked(true);
                    }
                } else {
                    title2Check.setChecked(true);
                    title1Check.setChecked(false);
                }
                break;
            case R.id.mrl_filter:
                if (filterCheck.isChecked()) {
                    filterCheck.setChecked(false);
                } else {
                    filterCheck.setChecked(true);
                }
                break;

            // Each period row sets rentType to "3" (month), "4" (quarter), "5" (half year) or "6"
            // (year) and searches again.
            case R.id.prl_month_rent:
                applyRentType("3", "月租");
                break;
            case R.id.prl_quarter_rent:
                applyRentType("4", "季租");
                break;
            case R.id.prl_half_year_rent:
                applyRentType("5", "半年");
                break;
            case R.id.prl_year_rent:
                applyRentType("6", "年租");
                break;
            case R.id.ll_filter_discount_noon:

                if (discountCheck.isChecked()) {
                    discountCheck.setChecked(false);
                } else {
                    discountCheck.setChecked(true);
                }

                break;
            // Opens the district picker and redraws the map below it.
            case R.id.rl_zone:
                backText.setText("返回");
                titleView.setVisibility(View.GONE);
                titleText.setText(titles[2]);
                scheduleRefresh();
                expandDistricts();
                break;
            case R.id.rl_search_loc:
                backText.setText("返回");
                showCardState();
                break;
            case R.id.btn_search_loc:
                String key = searchEdit.getText().toString();
                searchKeyword(key);
                break;
            // Clearing the box triggers afterTextChanged, which searches nothing for an empty key.
            case R.id.ibn_cancel:
                searchEdit.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Switches to card mode: the card bar and map mask are shown, and the search box is emptied so
     * a new place can be typed.
     */
    private void showCardState() {
        mode = CARD;

        searchLocBtn.setVisibility(View.GONE);

        discountNoonLayout.setVisibility(View.GONE);
        filterPanel.setVisibility(View.GONE);
        separatorView2.setVisibility(View.GONE);
        cardBarLayout.setVisibility(View.VISIBLE);

        maskView.setVisibility(View.VISIBLE);

        searchEdit.setText("");
    }

    /**
     * Applies a rent period: updates the filter and the second tab, closes the popup and searches
     * again around lastLatLng.
     */
    private void applyRentType(String type, String text) {
        rentType = type;
        carFilter.setType(type);
        title2Text.setText(text);
        title2Check.setChecked(true);
        title1Check.setChecked(false);
        filterPopup.dismiss();
        searchCars(lastLatLng);
    }

    /**
     * Tabs are disabled while a car or store request is in flight and enabled again by either
     * callback.
     */
    private void setTabsEnabled(boolean b) {
        title1Layout.setEnabled(b);
        title2Layout.setEnabled(b);
        filterLayout.setEnabled(b);
    }

    /**
     * Only the fields edited in this activity are copied; comboId and the saved coordinates in the
     * filter are left as they are.
     */
    private void saveFilter() {
        carFilter.setType(rentType);
        carFilter.setMinPrice(minPrice);
        carFilter.setMaxPrice(maxPrice);
        carFilter.setTransmission(transmission);
        carFilter.setCarType(carType);
    }

    /**
     * Clears the form only; nothing is committed until the confirm button is pressed.
     */
    private void resetFilterForm() {
        minPriceEdit.setText("");
        maxPriceEdit.setText("");
        price4Check.setChecked(false);
        price3Check.setChecked(false);
        price2Check.setChecked(false);
        price1Check.setChecked(false);
        autoCheck.setChecked(false);
        handCheck.setChecked(false);
        autoECheck.setChecked(false);
        economyCheck.setChecked(false);
        comfortCheck.setChecked(false);
        businessCheck.setChecked(false);
        suvCheck.setChecked(false);
        luxuryCheck.setChecked(false);
        mpvCheck.setChecked(false);
    }

    /**
     * Rebuilds the form from the committed values using the same codes the confirm branch writes,
     * for example carType "1,5" checks economy and SUV; an empty carType splits to one empty code
     * and checks nothing.
     */
    private void restoreFilterForm() {
        minPriceEdit.setText(minPrice);
        maxPriceEdit.setText(maxPrice);
        if (!minPrice.equals("") || !maxPrice.equals("")) {
            if (minPrice.equals("0") && maxPrice.equals("100")) {
                price1Check.setChecked(true);
            } else if (minPrice.equals("100") && maxPrice.equals("300")) {
                price2Check.setChecked(true);
            } else if (minPrice.equals("300") && maxPrice.equals("500")) {
                price3Check.setChecked(true);
            } else if (minPrice.equals("500") && maxPrice.equals("不限")) {
                price4Check.setChecked(true);
            }
        }
        if (transmission.equals("")) {
            setAutoChecks(false, false, false);
        } else if (transmission.equals("01")) {
            setAutoChecks(true, false, false);
        } else if (transmission.equals("02")) {
            setAutoChecks(false, false, true);
        } else if (transmission.equals("00")) {
            setAutoChecks(false, true, false);
        }

        String[] ct = carType.split(",");
        for (int i = 0; i < ct.length; i++) {
            if (ct[i].equals("1")) {
                economyCheck.setChecked(true);
            } else if (ct[i].equals("2")) {
                businessCheck.setChecked(true);
            } else if (ct[i].equals("3")) {
                comfortCheck.setChecked(true);
            } else if (ct[i].equals("4")) {
                luxuryCheck.setChecked(true);
            } else if (ct[i].equals("5")) {
                suvCheck.setChecked(true);
            } else if (ct[i].equals("6")) {
                mpvCheck.setChecked(true);
            }
        }
    }

    private void setAutoChecks(boolean b1, boolean b2, boolean b3) {
        autoCheck.setChecked(b1);
        handCheck.setChecked(b2);
        autoECheck.setChecked(b3);
    }

    /**
     * Writes a range into both price fields; an empty pair clears them.
     */
    private void setPriceRange(String min, String max) {
        minPriceEdit.setText(min);
        maxPriceEdit.setText(max);
    }

    private void hideKeyboard(BaseActivity activity, View view) {
        // Skipped once lifecycleState is above 0 or when there is no view to take the window token
        // from.
        if (!(activity == null || activity.lifecycleState > 0)) {
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * No request is sent while either center coordinate is 0 or below. The reply is cached under
     * the map's current city, which is the key readCachedDistricts looks up.
     */
    private void loadDistricts() {
        if (centerLat <= 0 || centerLng <= 0) {
            Logger.error(logTag, "地图正中心的经纬度小于0,取消获取城市区域的列表的网络请求");
        } else {
            Map<String, String> params = new HashMap<>();
            // The reply's cityName fills the header, while the cache key uses the reverse-geocoded
            // city in currentCity.
            params.put("latitude", "" + centerLat);
            params.put("longitude", "" + centerLng);
            loadingDialog.show();
            NetHelper.request(this, ApiUrls.DISTRICTS, params, new ResponseCallback() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    loadingDialog.dismiss();
                    if (!StringUtils.isEmpty(result)) {
                        try {
                            JSONObject mJo = new JSONObject(result);
                            String cityName = mJo.optString("cityName");
                            String districtArray = mJo.optString("districts");
                            Logger.debug(logTag, "缓存" + cityName + "的所有区数据");
                            dataCache.put(ApiUrls.DISTRICTS + "?city=" + currentCity, districtArray);
                            onDistrictsLoaded(cityName, districtArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    loadingDialog.dismiss();
                    // On error the list and header are emptied and the server's message, if any,
                    // is shown.
                    clearDistricts();
                    if (!StringUtils.isEmpty(errorMessage)) {
                        ToastUtils.show(DividTimeMapActivity2.this, errorMessage);
                    }
                }
            });
        }
    }

    /**
     * The header shows the city and current district; a district list that parses to nothing
     * leaves the earlier rows in place.
     */
    private void onDistrictsLoaded(String city, String districtJson) {
        setTextOrEmpty(currentCityText, city);
        setTextOrEmpty(currentDistrictText, currentDistrict);
        if (!StringUtils.isEmpty(districtJson)) {
            List<District> districts = JsonUtils.parseList(districtJson, District[].class);
            if (districts != null && districts.size() > 0) {
                districtList.clear();
                districtList.addAll(districts);
                districtAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Opens the district picker once: it loads districts from cache or network, expands the panel,
     * and marks it open when the animation ends.
     */
    private void expandDistricts() {
        if (!districtsLoaded) {
            needLocate = false;
            checkCityDistricts();
            if (!districtLayout.isExpanded()) {
                districtLayout.expand();
                districtLayout.setListener(new ExpandableLayoutListenerAdapter() {
                    @Override
                    public void onAnimationEnd() {
                        super.onAnimationEnd();
                        if (!DividTimeMapActivity2.this.districtsLoaded) {
                            DividTimeMapActivity2.this.districtsLoaded = true;
                        }
                    }
                });
            }
        }
    }

    private void checkCityDistricts() {
        Logger.debug(logTag, "getDistrictsData city is : " + currentCity);
        if (StringUtils.isEmpty(currentCity.toString())) {
            ToastUtils.show(this, "未能获取地图位置");
        } else {
            // This city name has no sub-districts, so the picker shows the no-district notice
            // instead of a list.
            if ("海南省直辖县级行政单位".equals(currentCity.toString())) {
                Logger.debug(logTag, "标识为海南某个地级直辖县级行政单位");
                specialAdminRegion = true;
            } else {
                Logger.debug(logTag, "取消标识为海南某个地级直辖县级行政单位");
                specialAdminRegion = false;
            }

            readCachedDistricts();
        }
    }

    private void readCachedDistricts() {
        if (!specialAdminRegion) {
            noDistrictStub.setVisibility(View.GONE);
            noDistrictContent.setText("");
            // Cache hits are labelled with currentCity, the same text used in the key.
            String key = ApiUrls.DISTRICTS + "?city=" + currentCity.toString();
            CacheManager.CacheEntry cache = dataCache.get(key);
            Logger.debug(logTag, "拿取缓存数据:" + cache + "###");
            // cached district lists stay valid for one week (in minutes)
            if (!CacheManager.isValid(cache, 60 * 24 * 7)) {
                Logger.debug(logTag, "拿取缓存数据:数据不可用###");
                loadDistricts();
            } else {
                Logger.debug(logTag, "拿取缓存数据:数据可用###");
                onDistrictsLoaded(currentCity.toString(), cache.data);
            }
        } else {
            showNoDistrict();
        }
    }

    /**
     * Empties the list and header and shows the notice naming the current district.
     */
    private void showNoDistrict() {
        clearDistricts();
        noDistrictStub.setVisibility(View.VISIBLE);
        noDistrictTitle.setText(currentDistrict);
        noDistrictContent.setText(currentDistrict + "内无下级辖区划分");
    }

    private void clearDistricts() {
        districtList.clear();
        districtAdapter.notifyDataSetChanged();
        currentCityText.setText("");
        currentDistrictText.setText("");
    }

    /**
     * Collapses the picker; when the animation ends the map is shown again and the panel is marked
     * closed.
     */
    private void collapseDistricts() {
        if (districtLayout.isExpanded()) {
            districtLayout.collapse();
            districtLayout.setListener(new ExpandableLayoutListenerAdapter() {
                @Override
                public void onAnimationEnd() {
                    super.onAnimationEnd();
                    if (districtsLoaded) {
                        mapLayout.setVisibility(View.VISIBLE);
                        districtsLoaded = false;
                    }
                }
            });
            // districtsLoaded still holds its pre-collapse value here, because the listener that
            // clears it runs only when the animation ends.
            if (districtsLoaded && specialAdminRegion) {
                noDistrictStub.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears markers and hides the map, the address box and the pin; the flag stops center
     * refreshes while the list is up. The search list opens once the zone bar has collapsed.
     */
    private void enterSearchMode() {
        clearMarkers();
        needLocate = false;
        infoWindowShown = true;
        currentLocLayout.setVisibility(View.GONE);
        centerLocIcon.setVisibility(View.GONE);
        mapLayout.setVisibility(View.GONE);
        zoneLayout.collapse();
        zoneLayout.setListener(new ExpandableLayoutListenerAdapter() {
            @Override
            public void onAnimationEnd() {
                super.onAnimationEnd();
                afterShowSearchMode2();
            }
        });
    }

    private void afterShowSearchMode2() {

        // Opens the address list once per search session and runs a nearby search to pre-fill it.
        if (!searchMode) {
            addrListLayout.expand();

            LatLng latLng = null;
            if (selectedDistrict == null) {
                Logger.debug(logTag, "午间套餐noonDiscountDistrict is null ");
                // Before the first reverse-geocoding reply the app's current city is used as the
                // center; without it the method returns, leaving searchMode false and the cancel
                // button hidden.
                if (!locationResolved || centerLat == 0 || centerLng == 0) {
                    Logger.debug(logTag, "进入地图, 在还没有获取到地理位置信息之前,调用了afterShowSearchMode()方法,将当前城市的经纬度作为中心点进行搜索.");
                    if (MyApplication.currentCity == null) {
                        Logger.debug(logTag, "call afterShowSearchMode() fail, because MyApplication.currentCity is null.");
                        ToastUtils.show(this, "正在加载位置信息,请稍后重试.");
                        return;
                    }
                    centerLat = MyApplication.currentCity.latitude;
                    centerLng = MyApplication.currentCity.longitude;
                }
                latLng = new LatLng(centerLat, centerLng);
            } else {
                Logger.debug(logTag, "午间套餐noonDiscountDistrict is not null ");
                String zoneTextContent = zoneText.getText().toString();
                // A selected district is still used when the zone label is empty or still shows
                // its name; if the label changed, for example after the map moved, the selection
                // is dropped and the map center is used.
                if (StringUtils.isEmpty(zoneTextContent) || zoneTextContent.equals(selectedDistrict.districtName)) {
                    Double lat = StringUtils.toDouble(selectedDistrict.latitude);
                    Double lng = StringUtils.toDouble(selectedDistrict.longitude);
                    if (lat != null && lng != null) {
                        latLng = new LatLng(lat, lng);
                    }
                } else {
                    selectedDistrict = null;
                    latLng = new LatLng(centerLat, centerLng);
                }
            }
            if (latLng != null) {
                searchNearby(latLng);
            }
            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setOnClickListener(this);
            searchEdit.setOnClickListener(null);
            // searchMode becomes true here, so a second call in the same session does nothing.
            searchMode = true;
            searchWatchEnabled = true;
            if (mode == CARD) {
                searchLocBtn.setVisibility(View.VISIBLE);
                searchLocBtn.setOnClickListener(this);
            }

        }
    }

    /**
     * Converts the pin's screen center to map coordinates through the map projection; null when
     * the pin has not been laid out or no projection is available.
     */
    private LatLng getCenterLatLng() {
        LatLng latLng = null;
        Point p = getCenterPoint();
        if (p == null) {
            Logger.debug(logTag, "没有成功获取到位置定位信息");
        } else {
            Projection projection = baiduMap.getProjection();
            if (projection != null) {
                latLng = projection.fromScreenLocation(p);
                Logger.debug(logTag, "反地理编码获取的经纬度 :" + latLng.latitude + ", " + latLng.longitude + "");
            }
        }
        return latLng;
    }

    // Screen point at the center of the pin drawn over the map.
    private Point getCenterPoint() {
        if (centerPoint == null) {
            int left = centerLocIcon.getLeft();
            int right = centerLocIcon.getRight();
            int top = centerLocIcon.getTop();
            int bottom = centerLocIcon.getBottom();

            // Edges of 0 or less mean the pin has not been laid out yet; nothing is cached and the
            // next call tries again. For example edges 500, 580, 900, 1000 give the point (540,
            // 950).
            if (left > 0 && right > 0 && top > 0 && bottom > 0) {
                final int x = left + (right - left) / 2;
                final int y = top + (bottom - top) / 2;

                if (x > 0 && y > 0) {
                    Logger.debug(logTag, "地图中心的大头钉的中心点 屏幕坐标:(" + x + ", " + y + ")");
                    centerPoint = new Point(x, y);
                }
            }
        }
        return centerPoint;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView has to receive the activity's resume, pause and destroy calls.
        mapView.onResume();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Prefers the center saved in the filter when both saved coordinates are non-empty: the map
     * moves there, a location marker is placed and cars are searched; otherwise the device fix is
     * used.
     */
    private void showSavedLocation(BDLocation location) {
        if (!(carFilter.getaLatitude().equals("")) && !(carFilter.getaLongitude().equals(""))) {
            if (baiduMap != null) {
                MapHelper.moveTo(baiduMap, Double.parseDouble(carFilter.getaLatitude()), Double.parseDouble(carFilter.getaLongitude()));
                if (myLocMarker != null) {
                    myLocMarker.remove();
                }
                myLocMarker = MapHelper.addMarker(baiduMap, Double.parseDouble(carFilter.getaLatitude()), Double.parseDouble(carFilter.getaLongitude()), R.drawable.icon_my_loc, null);
                myLocMarker.setVisible(true);
                myLocMarker.setAnchor((float) 0.5, (float) 0.5);

                searchCars(new LatLng(Double.parseDouble(carFilter.getaLatitude()), Double.parseDouble(carFilter.getaLongitude())));
            }
        } else {
            moveToLocation(location);
        }
    }

    /**
     * Only positive coordinates are used. The fix becomes the saved filter center, the location
     * marker is placed with its center on the point, and cars are searched there.
     */
    public void moveToLocation(BDLocation location) {
        if (baiduMap != null && location != null && location.getLatitude() > 0 && location.getLongitude() > 0) {
            MapHelper.moveTo(baiduMap, location.getLatitude(), location.getLongitude());
            if (myLocMarker != null) {
                myLocMarker.remove();
            }
            carFilter.setaLatitude(location.getLatitude() + "");
            carFilter.setaLongitude(location.getLongitude() + "");

            myLocMarker = MapHelper.addMarker(baiduMap, location.getLatitude(), location.getLongitude(), R.drawable.icon_my_loc, null);
            myLocMarker.setVisible(true);
            myLocMarker.setAnchor((float) 0.5, (float) 0.5);

            searchCars(new LatLng(location.getLatitude(), location.getLongitude()));
        }
    }

    /**
     * Requests a device fix while lifecycleState is below 1. flag true is the first-focus call
     * with a toast and a failure dialog; flag false is the location button, which just moves to
     * the fix or shows a failure toast.
     */
    private void locateMe(final boolean flag) {
        if (lifecycleState < 1) {
            if (flag) {
                ToastUtils.show(this, "地图定位中，请稍后...");
            }
            LocationHelper.getInstance(getApplication()).requestLocation(new LocationHelper.LocationCallback() {
                @Override
                public void onLocated(final BDLocation location) {
                    if (lifecycleState > 0) {
                        return;
                    } else {
                        double lat = location.getLatitude();
                        double lng = location.getLongitude();

                        // The fix is kept as the device position that showLocationFound measures
                        // distances from.
                        myLat = lat;
                        myLng = lng;

                        if (!StringUtils.isEmpty(location.getCity())) {
                            currentCityName = location.getCity();
                        }

                        if (flag) {
                            // MyApplication.currentCity must be non-null here. Without a city id
                            // the saved center or the fix is used; with one, the saved filter
                            // center or else the city's own coordinates.
                            if (StringUtils.isEmpty(MyApplication.currentCity.cityId)) {
                                if (lat > 0 && lng > 0) {
                                    showSavedLocation(location);
                                }
                            } else {

                                double locationLat, locationLng;
                                if (carFilter.getaLatitude().equals("") || carFilter.getaLongitude().equals("")) {
                                    locationLat = MyApplication.currentCity.latitude;
                                    locationLng = MyApplication.currentCity.longitude;
                                } else {
                                    locationLat = Double.parseDouble(carFilter.getaLatitude());
                                    locationLng = Double.parseDouble(carFilter.getaLongitude());
                                }
                                if (locationLat > 0 && locationLng > 0) {
                                    MapHelper.moveTo(baiduMap, locationLat, locationLng);
                                    searchCars(new LatLng(locationLat, locationLng));
                                }
                            }

                            // 1.5 seconds later message 111 zooms the map to level 14.
                            handler.sendEmptyMessageDelayed(111, 1500);

                        } else {

                            if (lat > 0 && lng > 0) {
                                moveToLocation(location);
                            }
                        }
                    }
                }

                @Override
                public void onFailed() {
                    if (flag) {
                        // The failure dialog is built once and reused on later failures.
                        if (failDialog == null) {
                            failDialog = new CommonDialog(DividTimeMapActivity2.this, true, new CommonDialog.ButtonListener() {
                                @Override
                                public void onLeftClick() {

                                }

                                @Override
                                public void onRightClick() {

                                }
                            });
                            failDialog.setContent("定位失败", "请您手动调整位置或点击定位按钮重新定位。", null, "确定");
                        }
                        failDialog.show();
                    } else {
                        ToastUtils.show(DividTimeMapActivity2.this, "抱歉，定位失败");
                    }
                }
            });
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pending delayed messages are dropped first so none of them reaches the map after it is
        // cleared.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();

        if (baiduMap != null) {
            baiduMap.clear();
            // The map field is static, so it is set to null here.
            baiduMap = null;
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Records the time of every focus change, gained or lost, under key 1.
        lastFocusTimes.put(1, System.currentTimeMillis());
        // Only the first focus change after start, while needLocate is still true, triggers a
        // location fix.
        if (needLocate) {
            locateMe(true);
            needLocate = false;
        }
    }

    // Zooms out and in again so the map redraws its overlays.
    private void N() {
        if (baiduMap != null) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
            baiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
        }
    }

    /**
     * Posts message 2333 after 500 ms, the same length as animDuration, so the redraw runs once
     * the zoom animation has ended.
     */
    private void O() {
        Message msg = Message.obtain();
        msg.what = 2333;
        handler.sendMessageDelayed(msg, 500);
    }

    /**
     * Taken from the filter's book flag; true switches the activity to store markers and the store
     * endpoint.
     */
    private boolean rentMode;

    /**
     * A null point only shows a toast. Otherwise the tabs are disabled, markers cleared and the
     * current filter sent as parameters; only page "0" is requested, and the endpoint depends on
     * rentMode.
     */
    private void searchCars(LatLng latLng) {
        if (latLng == null || Double.valueOf(latLng.latitude) == null || Double.valueOf(latLng.longitude) == null) {
            ToastUtils.show(getApplicationContext(), "获取经纬度失败！");
        } else {
            setTabsEnabled(false);
            clearMarkers();

            Map<String, String> params = new HashMap<>();

            params.put("pickCarDate", "");
            params.put("returnCarDate", "");
            params.put("carType", carType);
            params.put("transmission", transmission);
            params.put("minPrice", minPriceParam);
            params.put("maxPrice", maxPriceParam);
            params.put("orderBy", orderBy);
            params.put("cityId", StringUtils.isEmpty(MyApplication.currentCity.cityId) ? "" : MyApplication.currentCity.cityId);
            params.put("latitude", latLng.latitude + "");
            params.put("longitude", latLng.longitude + "");
            params.put("comboId", comboId);
            params.put("pageNum", "0");
            params.put("type", rentType);
            Logger.debug("???", params.toString());
            ResponseCallback callback = new ResponseCallback() {
                @Override
                public void onSuccess(String result) {

                    boolean hasData = true;

                    setTabsEnabled(true);
                    Logger.debug(logTag, result);
                    // Car mode parses cars and rent mode parses stores; an empty or unparseable
                    // reply draws nothing, leaving the map without markers.
                    if (!rentMode) {
                        carList = JsonUtils.parseList(result, DivideCarBean[].class);
                        if (carList == null || carList.size() <= 0) {
                            hasData = false;
                        }
                    } else {
                        Logger.debug(logTag, "......................................................");
                        storeList = JsonUtils.parseList(result, StoreInMapBean[].class);
                        if (storeList == null || storeList.size() <= 0) {
                            hasData = false;
                        }
                    }
                    if (hasData) {
                        drawMarkers();
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    setTabsEnabled(true);
                    // Only the error code ec00043 clears the map, the cluster items and the
                    // clusters and shows the server message; other errors just enable the tabs
                    // again.
                    if ("ec00043".equals(errorCode)) {
                        clearMarkers();
                        clusterItems.clear();
                        if (clusterManager != null) {
                            clusterManager.clearItems();
                        }
                        N();
                        if (!StringUtils.isEmpty(errorMessage)) {
                            ToastUtils.showLong(getApplicationContext(), errorMessage);
                        }
                    }
                }
            };
            if (rentMode) {
                NetHelper.request(this, ApiUrls.BOOK_STORES, params, callback);
            } else {
                NetHelper.request(this, ApiUrls.MAP_CARS, params, callback);
            }
        }
    }

    /**
     * Car mode rebuilds the cluster items with a random icon per car, so colors can change between
     * draws, and redraws through N(). Rent mode posts one message 3 per store with coordinates, 50
     * ms later.
     */
    private void drawMarkers() {

        clearMarkers();

        if (!rentMode) {
            clusterItems.clear();
            clusterManager.clearItems();
            if (!(carList == null || carList.size() <= 0)) {
                for (int i = 0; i < carList.size(); i++) {
                    DivideCarBean car = carList.get(i);
                    // Cars with an empty latitude or longitude are skipped.
                    if (!(StringUtils.isEmpty(car.latitude) || StringUtils.isEmpty(car.longitude))) {
                        Double lat = StringUtils.toDouble(car.latitude);
                        Double lng = StringUtils.toDouble(car.longitude);
                        int iconIndex = new Random().nextInt(8);
                        int iconRes = getCarIconRes(iconIndex, true);
                        clusterItems.add(new CarMarkerItem(new LatLng(lat, lng), iconRes, car));
                    }
                }
                clusterManager.addItems(clusterItems);
                N();
            }
        } else {
            if (!(storeList == null || storeList.size() <= 0)) {

                for (int i = 0; i < storeList.size(); i++) {

                    StoreInMapBean store = storeList.get(i);
                    if (!StringUtils.isEmpty(store.latitude) && !StringUtils.isEmpty(store.longitude)) {
                        Double lat = StringUtils.toDouble(store.latitude);
                        Double lng = StringUtils.toDouble(store.longitude);
                        Logger.debug(logTag, "latitude = " + lat + ", longitude = " + lng);
                        Bundle data = new Bundle();
                        data.putSerializable("store", store);
                        data.putDouble("latitude", lat);
                        data.putDouble("longitude", lng);

                        Message msg = Message.obtain();
                        msg.setData(data);
                        msg.what = 3;
                        msg.obj = store;
                        handler.sendMessageDelayed(msg, 50);
                    }
                }
            }

        }
    }

    /**
     * Hides any info window and removes every tracked marker; clearing infoWindowShown lets
     * center-address refreshes run again.
     */
    private void clearMarkers() {
        if (baiduMap != null) {
            baiduMap.hideInfoWindow();

            if (!(markers == null || markers.size() <= 0)) {
                for (Marker m : markers) {
                    if (m != null) {
                        m.remove();
                    }
                }
            }
            infoWindowShown = false;
        }
    }


    @Override
    public void onBackPressed() {
        // Same layered back handling as the toolbar and the back label.
        handleBack();
    }

    /**
     * Redraws markers and expands the zone bar; when its animation ends afterQuitSearchMode closes
     * the search list.
     */
    private void scheduleRefresh() {

        drawMarkers();
        if (!zoneLayout.isExpanded()) {
            zoneLayout.expand();
        }
        zoneLayout.setListener(new ExpandableLayoutListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                afterQuitSearchMode();
            }

            @Override
            public void onPreOpen() {

            }

            @Override
            public void onPreClose() {

            }

            @Override
            public void onOpened() {

            }

            @Override
            public void onClosed() {

            }
        });
    }

    /**
     * Closes the address list if search mode is active, shows the map and restores the search
     * box's click handling; card mode also hides the search button and clears the box. Focus and
     * keyboard are reset either way.
     */
    private void afterQuitSearchMode() {
        Logger.debug(logTag, "afterQuitSearchMode isFirstEditTextGetFocus true !!!!!!!!!!!!! ");

        if (searchMode) {
            if (addrListLayout.isExpanded()) {
                addrListLayout.collapse();
            }
            cancelBtn.setVisibility(View.GONE);
            mapLayout.setVisibility(View.VISIBLE);
            searchEdit.setOnClickListener(this);
            searchMode = false;
            if (mode == CARD) {
                searchLocBtn.setVisibility(View.GONE);
                searchLocBtn.setOnClickListener(null);
                searchEdit.setText("");
            }
        }

        focusFirst = true;

        hideKeyboard(DividTimeMapActivity2.this, searchEdit);
    }

    /**
     * Searches the keyword around a point and shows the results sorted by address, or the
     * no-address text when there are none or the request fails.
     */
    private void searchPoiNearby(LatLng latLng, String key) {
        noAddrText.setVisibility(View.GONE);
        if (searchResults == null) {
            searchResults = new ArrayList<>();
        } else {
            searchResults.clear();
        }
        loadingDialog.show();
        MapHelper.searchNearby(latLng, key, new MapHelper.PoiSearchCallback() {
            @Override
            public void onResult(List<PoiInfo> results) {
                loadingDialog.dismiss();
                searchResults.addAll(results);
                if (searchResults.size() > 0) {
                    Logger.debug(logTag, "成功获取到了POI搜索的数据");
                    addrList.clear();
                    Collections.sort(searchResults, poiComparator);
                    addrList.addAll(searchResults);
                    addrAdapter.notifyDataSetChanged();
                } else {
                    Logger.debug(logTag, "没有获取到POI搜索的数据 ");
                    addrList.clear();
                    addrAdapter.notifyDataSetChanged();
                    noAddrText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed() {
                Logger.debug(logTag, "没有获取到POI搜索的数据 ");
                loadingDialog.dismiss();
                addrList.clear();
                addrAdapter.notifyDataSetChanged();
                noAddrText.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Starts one nearby search per type in MapHelper.nearbyTypes; each callback, success or
     * failure, counts toward completion.
     */
    private void searchNearby(LatLng latLng) {
        Logger.debug(logTag, "searchNearBy : latlng :(" + latLng.latitude + ", " + latLng.longitude + ")");

        noAddrText.setVisibility(View.GONE);

        if (searchResults == null) {
            searchResults = new ArrayList<>();
        } else {
            searchResults.clear();
        }
        searchDoneCount = 0;
        loadingDialog.show();
        for (int i = 0; i < MapHelper.nearbyTypes.length; i++) {
            MapHelper.searchNearby(latLng, MapHelper.nearbyTypes[i], new MapHelper.PoiSearchCallback() {
                @Override
                public void onResult(List<PoiInfo> results) {
                    searchDoneCount++;
                    searchResults.addAll(results);
                    checkNearbyDone();
                }

                @Override
                public void onFailed() {
                    searchDoneCount++;
                    checkNearbyDone();
                }
            });
        }
    }

    private void checkNearbyDone() {
        // Runs its body only when the last type search has finished, then fills the list sorted by
        // address or shows the no-address text.
        if (searchDoneCount >= MapHelper.nearbyTypes.length) {
            loadingDialog.dismiss();
            if (searchResults.size() > 0) {
                Logger.debug(logTag, "成功获取到了POI搜索的数据");
                addrList.clear();
                Collections.sort(searchResults, poiComparator);
                addrList.addAll(searchResults);
                addrAdapter.notifyDataSetChanged();
            } else {
                Logger.debug(logTag, "没有获取到POI搜索的数据 ");
                addrList.clear();
                addrAdapter.notifyDataSetChanged();
                noAddrText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows each district's name in a row of the district picker.
     */
    public static class DistrictAdapter extends HolderListAdapter<District, DistrictViewHolder> {

        public DistrictAdapter(List<District> data, Context context, Class<DistrictViewHolder> holderClass, int itemLayoutId) {
            super(data, context, holderClass, itemLayoutId);
        }

        @Override
        protected void bindData(DistrictViewHolder holder, District district) {
            DividTimeMapActivity2.setTextOrEmpty(holder.tv_district_name, district.districtName);
        }

        @Override
        protected void initHolder(View view, DistrictViewHolder districtViewHolder) {
            districtViewHolder.tv_district_name = (TextView) AppUtils.findView(view, R.id.tv_district_name);
        }
    }

    /**
     * Shows a POI's name and address in a row of the address list.
     */
    public class AddrAdapter extends HolderListAdapter<PoiInfo, AddrViewHolder> {

        public AddrAdapter(List<PoiInfo> data, Context context, Class<AddrViewHolder> holderClass, int itemLayoutId) {
            super(data, context, holderClass, itemLayoutId);
        }

        @Override
        protected void bindData(AddrViewHolder holder, PoiInfo addr) {
            DividTimeMapActivity2.setTextOrEmpty(holder.tv_addr_name, addr.name);
            DividTimeMapActivity2.setTextOrEmpty(holder.tv_addr_detail, addr.address);
        }

        @Override
        protected void initHolder(View view, AddrViewHolder addrViewHolder) {
            addrViewHolder.tv_addr_name = (TextView) AppUtils.findView(view, R.id.tv_addr_name);
            addrViewHolder.tv_addr_detail = (TextView) AppUtils.findView(view, R.id.tv_addr_detail);
        }
    }

    /**
     * Holds the child views of the reused car card so they are looked up only once.
     */
    public class CarInfoViewHolder {
        public ImageView carPic;
        public TextView batteryText;
        public TextView companyText;
        public TextView carNameText;
        public TextView carTypeText;
        public TextView priceText;
        public TextView stationText;
        public TextView instanceText;
        public TextView hourDayText;
        public TextView licenceText;
    }

    /**
     * Cluster item for one car. iconIndex holds the drawable resource id that drawMarkers got from
     * getCarIconRes, and getIcon fetches the cached descriptor for that id.
     */
    public class CarMarkerItem implements ClusterItem {

        public final LatLng position;
        public int iconIndex;
        public DivideCarBean car;

        public CarMarkerItem(LatLng latLng, int iconIndex, DivideCarBean car) {
            position = latLng;
            this.iconIndex = iconIndex;
            this.car = car;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public BitmapDescriptor getIcon() {
            return DividTimeMapActivity2.this.getIconDescriptor(Integer.valueOf(iconIndex));
        }
    }

}
