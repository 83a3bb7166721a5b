/*
 * Shows rental stations as markers on a Baidu map, centred on the device position or on the city
 * held in MyApplication.currentCity, and slides up a panel listing the cars at a tapped or nearest
 * station. Startup runs initViews then initListeners, which starts a one-shot location request;
 * its callback calls loadCityInfo, whose success calls loadStations to draw the markers and
 * loadRegionalCars to fetch regions. A marker tap or the find button calls loadCarList, whose
 * success fills the panel, redraws the markers with the chosen one highlighted, queues a walking
 * route and draws that station's enclosures. Delayed map work goes through the shared handler, and
 * fields such as location, stations, selectedStation, nearestStation and nearestMode carry state
 * from one callback to the next.
 */
package cn.zaldarix.app.activity.divid;

import app.resid.util.JsonUtils;
import app.resid.util.LoadingDialog;
import app.resid.util.Logger;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.payAfter.cardetail.PayAfterCarDetailActivity;
import cn.zaldarix.app.adapter.AdapterWrapper;
import cn.zaldarix.app.adapter.CarListAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.CarListsBean;
import cn.zaldarix.app.bean.CityInfo;
import cn.zaldarix.app.bean.RegionalBean;
import cn.zaldarix.app.bean.StationMarksBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.CompassHelper;
import cn.zaldarix.app.tools.DeviceUtils;
import cn.zaldarix.app.tools.LocationHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.tools.map.StationMapDrawer;
import cn.zaldarix.app.tools.map.marker.MarkerIconFactory;
import cn.zaldarix.app.views.overlay.WalkRouteOverlay;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 分时租赁的汽车地图类
 */
public class PayAfterMapActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView backView;
    private PercentLinearLayout toolbarLayout;
    private TextView carListButton;
    private MapView mapView;
    private BaiduMap baiduMap;
    private Button findButton;
    private ImageView myLocButton;
    private PercentLinearLayout carListLayout;
    private PercentRelativeLayout dismissLayout;
    private TextView stationNameView;
    private TextView distanceView;
    private View separatorView;
    private TextView addressView;
    private PercentRelativeLayout carsLayout;
    private PercentRelativeLayout noticeLayout;
    private RecyclerView carRecycler;
    /**
     * Cars from the latest successful loadCarList response; showParkingInfo reads its size for the
     * car total, so it must be assigned before showCarList runs.
     */
    private List<CarListsBean> cars;

    /**
     * Reused by scaleMap2, which assigns it to mapView with only the bottom margin changed, so the
     * map's layout params become these wrap-content ones.
     */
    private RelativeLayout.LayoutParams mapLayoutParams;
    /**
     * One percent of the screen width in whole pixels, set by initScreenUnit and used to size the
     * car panel.
     */
    private int unitPx;
    /**
     * Height of the car panel computed in showCarList; scaleMap2(true) applies it as the map's
     * bottom margin so the map ends where the panel begins.
     */
    private int bottomPadding = 0;

    private ImageView locMyselfButton;
    /**
     * Latest fix, set first by the initLocation callback and then by LocationReceiver; several
     * requests and route methods read it without a null check, so they depend on a fix having
     * arrived.
     */
    private BDLocation location;
    private LocationClient locationClient;
    public LocationReceiver locationListener = new LocationReceiver();
    private MyLocationConfiguration.LocationMode locationMode;
    /**
     * Only the first fix seen by LocationReceiver moves the camera; later fixes just update the
     * location dot.
     */
    private boolean firstLocate = true;
    private CompassHelper compassHelper;

    /**
     * Compass heading truncated to whole degrees, passed as the direction of the my-location dot.
     */
    private int azimuth = 0;
    private PercentLinearLayout chargerParkLayout;
    private TextView carsTotalView;
    private TextView chargersView;
    private TextView parkersView;

    private StationMarksBean nearestStation;
    private WalkRouteOverlay routeOverlay;
    /**
     * Straight-line distances in metres, in the same order as stationsWithCars, or as stations
     * when no station has cars; the index of the smallest value picks the station.
     */
    private List<Double> distances;
    /**
     * Stations whose avaliableCarNum is not "0", rebuilt on each searchNearest.
     */
    private List<StationMarksBean> stationsWithCars;
    /**
     * Position used by the last searchNearest; handler message 3 reads it again to start the
     * route.
     */
    private LatLng currentLatLng;
    /**
     * Truncated straight-line metres from the route start to the station, shown in distanceView.
     */
    private int distance;
    private LinearLayoutManager layoutManager;
    /**
     * Station taken from a tapped marker's "station" extra; handler message 4 and showCarList read
     * it when nearestMode is false.
     */
    private StationMarksBean selectedStation;
    private List<StationMarksBean> stations;
    /**
     * Tells the car list response which station it belongs to: true for nearestStation, false for
     * selectedStation; set just before each loadCarList.
     */
    private boolean nearestMode = false;
    private MarkerIconFactory markerIconFactory;
    private List<RegionalBean> regionalBeans;
    private CityInfo cityInfo;
    private String city;
    /**
     * Station icons keyed by "count|stationType". With the default LruCache sizeOf each entry
     * counts as one, so the 4*1024*1024 limit is an entry count.
     */
    private LruCache<String, BitmapDescriptor> iconCache;
    /**
     * Highlighted icons keyed by car count alone.
     */
    private LruCache<String, BitmapDescriptor> selectedIconCache;
    /**
     * Markers from drawStationMarkers only; addStationMarkers and refreshStationMarkers do not add
     * to it, and loadCarList uses it just to compare positions.
     */
    private List<Marker> stationMarkers;
    /**
     * Becomes true when the user recentres on the device while a city is chosen; from then on
     * city, station and route requests use the device position.
     */
    private boolean useMyLocation = false;
    private RoutePlanSearch routeSearch = null;
    /**
     * Position of the marker whose car list was last loaded; a second tap on the same marker is
     * ignored until toggleCarListPanel(false) resets both values to 0.
     */
    private double lastLat = 0.0;
    private double lastLng = 0.0;
    /**
     * Station whose enclosures are drawn after each car list load; it keeps its last value when
     * nearest mode matches no marker.
     */
    private String selectedStationId = "";

    /**
     * Built with the no-argument constructor, so it runs on the thread that creates the activity.
     * Message 1 applies bottomPadding as the map's bottom margin, 2 clears it, 3 routes from
     * currentLatLng to nearestStation, and 4 routes from the current fix to selectedStation;
     * callers post these with 0, 500 or 600 ms delays so they run after the current callback
     * returns.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    scaleMap2(true);
                    break;
                case 2:
                    scaleMap2(false);
                    break;
                case 3:
                    drawWalkingRouteTo(currentLatLng);
                    break;
                case 4:
                    drawRouteToStation(selectedStation.baiduLatitude, selectedStation.baiduLongitude);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Camera animation length in milliseconds for every recentre.
     */
    private int animDuration = 800;
    @Bind(R.id.v_status_bar)
    View v_status_bar;
    private int statusBarHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come after super.onCreate so v_status_bar can be found and bound before it is
        // resized below.
        ButterKnife.bind(this);
        if (DeviceUtils.supportsTranslucentStatus()) {
            AppUtils.initStatusBar(this);
            statusBarHeight = AppUtils.getStatusBarHeight(this, 0);
            // The spacer's parent must be a LinearLayout, or this cast throws ClassCastException;
            // its height is set to the status bar height so content starts below the translucent
            // bar.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v_status_bar.getLayoutParams();
            layoutParams.height = statusBarHeight;
            v_status_bar.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected int getLayoutId() {
        // The Baidu map SDK must be initialised before a MapView is inflated, and this runs before
        // the layout with the map is used.
        SDKInitializer.initialize(getApplicationContext());
        return R.layout.activity_pay_after_map;
    }

    @Override
    public void initView() {
        // Views must be looked up before initListeners attaches listeners to them.
        initViews();
        initListeners();
    }

    @Override
    public void widgetClick(View v) {
        // Each id here belongs to a view that initListeners registers with this activity as its
        // click listener.
        switch (v.getId()) {
            case R.id.btn_find:
                searchNearest();
                break;
            case R.id.iv_myloc:
                moveToMyLocation();
                break;
            case R.id.tv_to_car_list:
                Bundle bundle = new Bundle();
                bundle.putString("orderChargeType","1");
                // Switches to the list screen with orderChargeType "1" and finishes this one, so
                // back from the list does not return here.
                openActivity(DividTimeRentalActivity2.class,bundle);
                finish();
                break;
            case R.id.tv_backtohome:
                finish();
                break;
            case R.id.iv_locmyself:
                // Hides the panel, then clears the map margin through the handler before
                // recentring on the device.
                toggleCarListPanel(false);
                handler.sendEmptyMessageDelayed(2, 0);
                moveToMyLocation();
                break;
            default:
                break;
        }
    }

    private void moveToMyLocation() {
        // city is only set by the initLocation callback, so until that succeeds no recentre is
        // possible.
        if (city == null) {
            ToastUtils.show(getApplicationContext(), "获取位置失败！");
        } else {
            if (location == null || Double.valueOf(location.getLatitude()) == null || Double.valueOf(location.getLongitude()) == null) {
                ToastUtils.show(getApplicationContext(), "经纬度获取失败！");
            } else {
                // Centres the camera on the current fix at zoom 14 over animDuration milliseconds.
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(latLng).zoom(14.0f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()), animDuration);

                // With no cityId on MyApplication.currentCity only the markers are redrawn, since
                // clear also removes routes and enclosures.
                if (StringUtils.isEmpty(MyApplication.currentCity.cityId)) {
                    baiduMap.clear();
                    addStationMarkers();
                } else {
                    // With a chosen city, this switches to device-position mode: it restarts
                    // continuous location, shows the find button and distance, sets useMyLocation
                    // and reloads the city for the device position, which in turn reloads the
                    // stations.
                    baiduMap.clear();
                    startLocation();
                    findButton.setVisibility(View.VISIBLE);
                    if (location == null) {
                        ToastUtils.show(getApplicationContext(), "location获取失败！");
                    } else {
                        setDistanceVisible(true);
                        useMyLocation = true;
                        loadCityInfo(location, null);
                    }
                }
            }
        }
    }

    /**
     * Plans an asynchronous walking route from position to nearestStation and shows the
     * straight-line distance at once; nearestStation must already be set by selectNearestStation.
     */
    private void drawWalkingRouteTo(LatLng position) {
        // 创建检索实例
        routeSearch = RoutePlanSearch.newInstance();
        // 构建步行参数
        WalkingRoutePlanOption option = new WalkingRoutePlanOption();
        // 起点与终点
        PlanNode from = PlanNode.withLocation(position);
        PlanNode to = PlanNode.withLocation(new LatLng(Double.parseDouble(nearestStation.baiduLatitude),
                Double.parseDouble(nearestStation.baiduLongitude)));
        option.from(from);
        option.to(to);
        // 获取起点与终点之间的距离
        distance = (int) DistanceUtil.getDistance(position, new LatLng(Double.parseDouble(nearestStation.baiduLatitude),
                Double.parseDouble(nearestStation.baiduLongitude)));
        // Example: 850 shows "850米" and exactly 1000 takes this first branch as "1000米"; 1260
        // becomes 1.26, formats as "1.3" and shows "1.3公里". Locale.ENGLISH keeps the decimal point
        // as '.', so parseDouble can read the formatted text back. A negative value matches
        // neither branch and leaves the previous text.
        if (distance >= 0 && distance <= 1000) {
            distanceView.setText(distance + "米");
        } else if (distance >= 1000) {
            NumberFormat numberFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));
            distanceView.setText(Double.parseDouble(numberFormat.format(distance / 1000.0)) + "公里");
        }
        // 开始步行算路
        routeSearch.walkingSearch(option);

        routeSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult result) {
                // Null or RESULT_NOT_FOUND ends with a toast; every other error code falls through
                // to drawing.
                if (result == null || SearchResult.ERRORNO.RESULT_NOT_FOUND == result.error) {
                    ToastUtils.show(getApplicationContext(), "未搜索到路线!");
                } else {
                    routeOverlay = new WalkRouteOverlay(baiduMap);
                    // The overlay is added as one more marker click listener. The station-marker
                    // listener set in initListeners stays and is asked first.
                    baiduMap.setOnMarkerClickListener(routeOverlay);
                    // Only the first route line is drawn, and nothing is drawn if the result has
                    // no lines.
                    if (result.getRouteLines() != null) {
                        // 直接获取第一条路线的引用，并将此引用设置为overlay引用
                        routeOverlay.setData(result.getRouteLines().get(0));
                        // 在地图上绘制步行路线
                        routeOverlay.addToMap();
                        // 调整比例尺
                        routeOverlay.zoomToSpan();
                    }
                }
            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

            }
        });
    }

    /**
     * Same walking-route flow as drawWalkingRouteTo, but from the field location to the given
     * station coordinates; the local named location hides the field, so the field is read through
     * this.
     */
    private void drawRouteToStation(String stationLatitude, String stationLongitude) {
        // 创建检索实例
        routeSearch = RoutePlanSearch.newInstance();
        // 构建步行参数
        WalkingRoutePlanOption option = new WalkingRoutePlanOption();
        // 起点与终点
        LatLng location = new LatLng(this.location.getLatitude(), this.location.getLongitude());
        LatLng endLatLng = new LatLng(Double.parseDouble(stationLatitude), Double.parseDouble(stationLongitude));
        PlanNode from = PlanNode.withLocation(location);
        PlanNode to = PlanNode.withLocation(endLatLng);
        option.from(from);
        option.to(to);
        // 获取起点与终点之间的距离
        distance = (int) DistanceUtil.getDistance(location, endLatLng);
        if (distance >= 0 && distance <= 1000) {
            distanceView.setText(distance + "米");
        } else if (distance >= 1000) {
            NumberFormat numberFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));
            distanceView.setText(Double.parseDouble(numberFormat.format(distance / 1000.0)) + "公里");
        }
        // 开始步行算路
        routeSearch.walkingSearch(option);

        routeSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult result) {
                if (result == null || SearchResult.ERRORNO.RESULT_NOT_FOUND == result.error) {
                    ToastUtils.show(getApplicationContext(), "未搜索到路线!");
                } else {
                    routeOverlay = new WalkRouteOverlay(baiduMap);
                    baiduMap.setOnMarkerClickListener(routeOverlay);
                    if (result.getRouteLines() != null) {
                        // 直接获取第一条路线的引用，并将此引用设置为overlay引用
                        routeOverlay.setData(result.getRouteLines().get(0));
                        // 在地图上绘制步行路线
                        routeOverlay.addToMap();
                        // 调整比例尺
                        routeOverlay.zoomToSpan();
                    }
                }
            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

            }
        });
    }

    /**
     * Picks the station with the smallest distance and loads its cars. If no station has cars,
     * distances is still empty, so it is filled for all stations and the pick comes from stations.
     * Example: distances [820.0, 310.5, 1200.0] gives minimum 310.5 at index 1, so
     * stationsWithCars.get(1) is chosen; on a tie indexOf returns the first. searchNearest only
     * calls this when stations is non-empty, so Collections.min always has values.
     */
    private void selectNearestStation(LatLng position) {
        if (distances.size() == 0) {
            for (int i = 0; i < stations.size(); i++) {
                LatLng latLng = new LatLng(Double.parseDouble(stations.get(i).baiduLatitude),
                        Double.parseDouble(stations.get(i).baiduLongitude));
                distances.add(DistanceUtil.getDistance(position, latLng));
            }
            Double minDistance = Collections.min(distances);
            nearestStation = stations.get(distances.indexOf(minDistance));
        } else {
            Double minDistance = Collections.min(distances);
            nearestStation = stationsWithCars.get(distances.indexOf(minDistance));
        }

        // Set before the request so the response handler and showCarList use nearestStation.
        nearestMode = true;
        loadCarList(nearestStation.stationId, null);
    }

    private void computeDistances(LatLng position) {
        // Reused across searches; the order of entries matches stationsWithCars, which
        // selectNearestStation relies on.
        if (distances == null) {
            distances = new ArrayList<>();
        } else {
            distances.clear();
        }
        for (int i = 0; i < stationsWithCars.size(); i++) {
            LatLng latLng = new LatLng(Double.parseDouble(stationsWithCars.get(i).baiduLatitude),
                    Double.parseDouble(stationsWithCars.get(i).baiduLongitude));
            distances.add(DistanceUtil.getDistance(position, latLng));
        }
        selectNearestStation(position);
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backView = (TextView) findViewById(R.id.tv_backtohome);
        toolbarLayout = (PercentLinearLayout) findViewById(R.id.pll_toolbar);
        carListButton = (TextView) findViewById(R.id.tv_to_car_list);
        mapView = (MapView) findViewById(R.id.mapview);
        baiduMap = mapView.getMap();

        findButton = (Button) findViewById(R.id.btn_find);
        myLocButton = (ImageView) findViewById(R.id.iv_myloc);

        carListLayout = (PercentLinearLayout) findViewById(R.id.pll_car_list);
        dismissLayout = (PercentRelativeLayout) findViewById(R.id.prl_dismiss);
        stationNameView = (TextView) findViewById(R.id.tv_station_name);
        distanceView = (TextView) findViewById(R.id.tv_distance);
        separatorView = findViewById(R.id.v_seperator);
        addressView = (TextView) findViewById(R.id.tv_address);
        carsLayout = (PercentRelativeLayout) findViewById(R.id.prl_cars);
        noticeLayout = (PercentRelativeLayout) findViewById(R.id.pll_notice);
        carRecycler = (RecyclerView) findViewById(R.id.my_recycler);
        locMyselfButton = (ImageView) findViewById(R.id.iv_locmyself);
        // Wrap-content params that scaleMap2 later gives to the map; only their bottom margin is
        // ever changed.
        mapLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        chargerParkLayout = (PercentLinearLayout) findViewById(R.id.pll_car_charger_park);
        carsTotalView = (TextView) findViewById(R.id.tv_cars_total);
        chargersView = (TextView) findViewById(R.id.tv_chargers_parkers_1);
        parkersView = (TextView) findViewById(R.id.tv_chargers_parkers_2);
    }

    private void initListeners() {
        // Runs first so unitPx is set before any car list can be sized.
        initScreenUnit();
        ToolbarHelper.setupTitleToolbar(this, toolbar, R.string.map_cars);
        carListButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        findButton.setOnClickListener(this);
        myLocButton.setOnClickListener(this);
        locMyselfButton.setOnClickListener(this);

        mapView.showZoomControls(false);
        baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        // Tapping the map while the panel is open closes it, resets the map margin and redraws the
        // plain markers, which also removes the route and enclosures.
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (carListLayout.getVisibility() == View.VISIBLE) {
                    baiduMap.clear();
                    if (stations != null) {
                        addStationMarkers();
                    }
                    toggleCarListPanel(false);
                    handler.sendEmptyMessageDelayed(2, 0);
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // A repeat tap on the marker whose list is already open loads nothing.
                if (marker.getPosition().latitude == lastLat && marker.getPosition().longitude == lastLng) {
                    lastLat = marker.getPosition().latitude;
                    lastLng = marker.getPosition().longitude;
                } else {
                    Bundle extraInfo = marker.getExtraInfo();
                    // Markers without a "station" extra, such as the one added by
                    // updateMarkerCarCount, are ignored.
                    if (extraInfo != null) {
                        selectedStation = (StationMarksBean) extraInfo.getSerializable("station");
                        if (selectedStation != null && selectedStation.stationId != null) {
                            nearestMode = false;
                            loadCarList(selectedStation.stationId, marker);
                            lastLat = marker.getPosition().latitude;
                            lastLng = marker.getPosition().longitude;
                        }
                    }
                }
                // Returning true consumes the marker click.
                return true;
            }
        });

        // Starts empty so redraws can call showRegionals before loadRegionalCars answers, and icon
        // decoration is skipped until regions arrive.
        regionalBeans = new ArrayList<>();
        markerIconFactory = new MarkerIconFactory(new StationMapDrawer(baiduMap));
        // The compass starts before location so azimuth has a value for the first location dot.
        initCompass();
        initLocation();
    }

    private void startLocation() {
        // NORMAL mode shows the dot without moving the camera, with direction enabled and the
        // default icon.
        baiduMap.setMyLocationEnabled(true);
        locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        baiduMap.setMyLocationConfigeration(
                new MyLocationConfiguration(locationMode, true, null));

        // Any earlier client is stopped so two clients do not both report to the same listener.
        if (locationClient != null) {
            locationClient.stop();
        }
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll gives coordinates in the map's own system; a scan span of 1000 asks for a fix
        // about every second, delivered to LocationReceiver.
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * Does nothing for a null marker. Otherwise it stores the new count on every station whose
     * coordinate strings equal the marker's doubles turned into text: "30.5" matches 30.5 but
     * "30.50" does not. It then removes the marker and adds one with the highlighted icon and new
     * count at that station's position; the new marker has no "station" extra.
     */
    private void updateMarkerCarCount(Marker targetMarker, int carCount) {
        if (targetMarker != null) {
            for (int i = 0; i < stations.size(); i++) {
                if (stations.get(i).baiduLatitude.equals(targetMarker.getPosition().latitude + "")
                        && stations.get(i).baiduLongitude.equals(targetMarker.getPosition().longitude + "")) {
                    stations.get(i).avaliableCarNum = carCount + "";
                }
            }
            Bundle extraInfo = targetMarker.getExtraInfo();
            // The marker's extra must hold a "station" bean; the marker click listener only passes
            // markers whose extra is non-null.
            StationMarksBean stationMarksBean = (StationMarksBean) extraInfo.getSerializable("station");
            targetMarker.remove();

            LatLng latLng = new LatLng(Double.parseDouble(stationMarksBean.baiduLatitude),
                    Double.parseDouble(stationMarksBean.baiduLongitude));
            BitmapDescriptor icon = createSelectedIcon(carCount + "");
            MarkerOptions options = new MarkerOptions();
            options.position(latLng);
            options.icon(icon);
            options.anchor(0.5f, 1.0f);
            options.flat(true);
            options.visible(true);
            options.zIndex(9);
            baiduMap.addOverlay(options);
        }
    }

    private void initScreenUnit() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Integer division: a 1080-pixel-wide screen gives unitPx 10, the 0.8 being dropped.
        unitPx = dm.widthPixels / 100;  // 1/100 unit in pixel
    }

    /**
     * Shows a non-cancelable loading dialog, dismissed in each callback, while the station's cars
     * are fetched.
     */
    private void loadCarList(String stationId, final Marker targetMarker) {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        loadingDialog.setCancelable(false);
        String url = ApiUrls.STATION_CAR_LIST;
        Map<String, String> map = new HashMap<>();
        map.put("businessType", "3");
        map.put("stationId", stationId);
        map.put("showRegionalCar", "1");
        // With no chosen city the device fix is sent, so location must be non-null; otherwise the
        // chosen city's coordinates are sent.
        if (StringUtils.isEmpty(MyApplication.currentCity.cityId)) {
            map.put("longitude", "" + location.getLongitude());
            map.put("latitude", "" + location.getLatitude());
        } else {
            map.put("longitude", "" + MyApplication.currentCity.longitude);
            map.put("latitude", "" + MyApplication.currentCity.latitude);
        }

        NetHelper.request(this, url, map, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.d("carlist", response);
                loadingDialog.dismiss();
                cars = JsonUtils.parseList(response, CarListsBean[].class);
                showCarList(cars);
                // A null parse has already been reported by showCarList; the map is then left as
                // it is.
                if (cars == null) {
                    return;
                }
                if (nearestMode) {
                    // Exact double comparison of each recorded marker with the parsed
                    // nearest-station strings; every match clears the map and redraws all markers
                    // with the nearest one highlighted.
                    for (int i = 0; i < stationMarkers.size(); i++) {
                        if (stationMarkers.get(i).getPosition().latitude ==
                                Double.parseDouble(nearestStation.baiduLatitude) &&
                                stationMarkers.get(i).getPosition().longitude ==
                                        Double.parseDouble(nearestStation.baiduLongitude)) {
                            baiduMap.clear();
                            refreshStationMarkers(nearestStation, cars.size());
                            selectedStationId = nearestStation.stationId;
                        }
                    }
                    // Queued even if no marker matched; message 3 then draws the route from
                    // currentLatLng to nearestStation.
                    handler.sendEmptyMessageDelayed(3, 500);
                } else {
                    // Redraws plain markers, then swaps the tapped marker's icon for the
                    // highlighted one with the loaded car count.
                    baiduMap.clear();
                    addStationMarkers();
                    selectedStationId = selectedStation.stationId;
                    updateMarkerCarCount(targetMarker, cars.size());
                    // A route to the tapped station is drawn only when the device position is the
                    // origin: either the user recentred on it or no city is chosen.
                    if (useMyLocation) {
                        handler.sendEmptyMessageDelayed(4, 500);
                    } else if (StringUtils.isEmpty(MyApplication.currentCity.cityId)) {
                        handler.sendEmptyMessageDelayed(4, 500);
                    }
                }
                // Drawn last so the clear calls above do not remove the enclosures.
                drawEnclosures(selectedStationId);
            }

            @Override
            public void onFailure(String errorInfo, String message) {
                loadingDialog.dismiss();
                // On failure the plain markers are redrawn and the panel is left as it was.
                baiduMap.clear();
                addStationMarkers();
                ToastUtils.show(getApplicationContext(), errorInfo + ":" + message);
            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismiss();
                baiduMap.clear();
                addStationMarkers();
                ToastUtils.show(getApplicationContext(), "获取网点失败！");
            }
        });
    }

    /**
     * A null list only shows a toast. Otherwise a new layout manager and adapter are built on
     * every call, the header shows the station chosen by nearestMode, and the panel is sized and
     * shown.
     */
    private void showCarList(final List<CarListsBean> cars) {
        if (cars == null) {
            ToastUtils.show(getApplicationContext(), "获取车辆列表失败！");
        } else {
            layoutManager = new LinearLayoutManager(this) {
                @Override
                protected int getExtraLayoutSpace(RecyclerView.State state) {
                    // Lays out 400 extra pixels of items beyond the visible area.
                    return 400;
                }
            };
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            carRecycler.setLayoutManager(layoutManager);
            CarListAdapter myAdapter = new CarListAdapter(this, new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // Uses the list passed in, which is the one the adapter was filled from, so
                    // positions match.
                    if (cars.get(position).carId == null) {
                        ToastUtils.show(getApplicationContext(), "获取车辆详情失败！");
                    } else {
                        Intent intent = new Intent(getApplicationContext(), PayAfterCarDetailActivity.class);
                        intent.putExtra("carId", cars.get(position).carId);
                        intent.putExtra("regionalId", cars.get(position).regionalId);
                        intent.putExtra("comboId", "");
                        intent.putExtra("businessType", "3");
                        startActivity(intent);
                    }
                }
            });
            AdapterWrapper wrapperAdapter = new AdapterWrapper<>(myAdapter, carRecycler);
            carRecycler.setAdapter(wrapperAdapter);
            myAdapter.getBeans().addAll(cars);
            myAdapter.notifyDataSetChanged();

            if (nearestMode) {
                stationNameView.setText(nearestStation.stationName);
                addressView.setText(nearestStation.stationAddress);
                showParkingInfo(nearestStation.parkingNum, nearestStation.avaliableParkingNum,
                        nearestStation.chargingPileNum);
            } else {
                stationNameView.setText(selectedStation.stationName);
                addressView.setText(selectedStation.stationAddress);
                showParkingInfo(selectedStation.parkingNum, selectedStation.avaliableParkingNum,
                        selectedStation.chargingPileNum);
            }

            // The dismiss area closes the panel, clears the map margin and redraws the plain
            // markers.
            dismissLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PayAfterMapActivity.this.toggleCarListPanel(false);
                    handler.sendEmptyMessageDelayed(2, 0);
                    baiduMap.clear();
                    addStationMarkers();
                }
            });

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) carsLayout.getLayoutParams();
            // Panel height grows by 25 units per row up to three rows, plus 30 pixels; with unitPx
            // 10, zero or one car gives 280, two give 530, three or more give 780. The same value
            // becomes bottomPadding so the map's bottom margin matches the panel.
            if (cars.size() == 0) {
                noticeLayout.setVisibility(View.VISIBLE);
                carRecycler.setVisibility(View.GONE);
                bottomPadding = unitPx * 25 * 1 + 30;
                layoutParams.height = unitPx * 25 * 1 + 30;
            } else if (cars.size() == 1) {
                noticeLayout.setVisibility(View.GONE);
                carRecycler.setVisibility(View.VISIBLE);
                bottomPadding = unitPx * 25 * 1 + 30;
                layoutParams.height = unitPx * 25 * 1 + 30;
            } else if (cars.size() == 2) {
                noticeLayout.setVisibility(View.GONE);
                carRecycler.setVisibility(View.VISIBLE);
                bottomPadding = unitPx * 25 * 2 + 30;
                layoutParams.height = unitPx * 25 * 2 + 30;
            } else if (cars.size() >= 3) {
                noticeLayout.setVisibility(View.GONE);
                carRecycler.setVisibility(View.VISIBLE);
                bottomPadding = unitPx * 25 * 3 + 30;
                layoutParams.height = unitPx * 25 * 3 + 30;
            }
            carsLayout.setLayoutParams(layoutParams);
            // An open panel gets the margin at once; a closed one slides in first and gets the
            // margin after 600 ms. An INVISIBLE panel matches neither case.
            if (carListLayout.getVisibility() == View.VISIBLE) {
                handler.sendEmptyMessageDelayed(1, 0);
            } else if (carListLayout.getVisibility() == View.GONE) {
                toggleCarListPanel(true);
                handler.sendEmptyMessageDelayed(1, 600);
            }
        }
    }

    /**
     * Visibility and text are reset first so the previous station's case does not leak into this
     * one. Both counts null hides the row; both present show free spaces and charger count; only
     * chargers reuse parkersView with the charger drawable and hide chargersView; only parking
     * shows free spaces and hides chargersView.
     */
    private void showParkingInfo(String parkingNum, String avaliableParkingNum, String chargingPileNum) {
        chargerParkLayout.setVisibility(View.VISIBLE);
        parkersView.setVisibility(View.VISIBLE);
        chargersView.setVisibility(View.VISIBLE);
        parkersView.setText("");
        chargersView.setText("");
        if (parkingNum == null && chargingPileNum == null) {
            chargerParkLayout.setVisibility(View.GONE);

        } else {
            chargerParkLayout.setVisibility(View.VISIBLE);
            // Reads the cars field, which loadCarList assigned before calling showCarList.
            carsTotalView.setText("x " + cars.size());
            if (parkingNum != null && chargingPileNum != null) {
                parkersView.setText("空位 " + avaliableParkingNum);
                chargersView.setText("x " + chargingPileNum);
            } else if (parkingNum == null && chargingPileNum != null) {
                Drawable drawable = getResources().getDrawable(R.drawable.chargers_total);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                parkersView.setCompoundDrawables(drawable, null, null, null);
                parkersView.setText("x " + chargingPileNum);
                chargersView.setVisibility(View.GONE);
            } else if (parkingNum != null && chargingPileNum == null) {
                parkersView.setText("空位 " + avaliableParkingNum);
                chargersView.setVisibility(View.GONE);
            }
        }

    }

    private void scaleMap2(boolean useBottomPadding) {
        // Only the bottom margin changes: bottomPadding when the panel is shown, 0 when hidden.
        if (mapLayoutParams != null && mapView != null) {
            if (useBottomPadding) {
                mapLayoutParams.setMargins(0, 0, 0, bottomPadding);
            } else {
                mapLayoutParams.setMargins(0, 0, 0, 0);
            }
            mapView.setLayoutParams(mapLayoutParams);
        } else {
            Logger.e(TAG, "scaleMap() fail, layoutParams is null or mMapView is null");
        }
    }

    /**
     * Redraws regions and every station with its normal icon, each marker carrying its bean under
     * "station" so a tap can load its cars. A null stations list only shows a toast.
     */
    private void addStationMarkers() {
        if (regionalBeans != null) {
            markerIconFactory.showRegionals(regionalBeans);
        }
        if (stations == null) {
            ToastUtils.show(getApplicationContext(), "未获取到网点信息！");
        } else {
            for (int i = 0; i < stations.size(); i++) {
                LatLng latLng = new LatLng(Double.parseDouble(stations.get(i).baiduLatitude),
                        Double.parseDouble(stations.get(i).baiduLongitude));
                BitmapDescriptor icon = createStationIcon(stations.get(i).avaliableCarNum,
                        stations.get(i).stationId, stations.get(i).stationType);
                MarkerOptions options = new MarkerOptions();
                options.position(latLng);
                options.icon(icon);
                options.anchor(0.5f, 1.0f);
                options.flat(true);
                options.visible(true);
                options.zIndex(9);

                Marker stationMarker = (Marker) baiduMap.addOverlay(options);
                Bundle bundle = new Bundle();
                bundle.putSerializable("station", stations.get(i));
                stationMarker.setExtraInfo(bundle);
            }
        }
    }

    /**
     * Used in nearest mode after a map clear. The nearest station is found by equal coordinate
     * strings; its stored count is replaced first so later plain redraws show the loaded number,
     * then all stations are drawn with that one highlighted.
     */
    private void refreshStationMarkers(StationMarksBean nearestStation, int cars) {
        if (regionalBeans != null) {
            markerIconFactory.showRegionals(regionalBeans);
        }
        for (int i = 0; i < stations.size(); i++) {
            if (stations.get(i).baiduLatitude.equals(nearestStation.baiduLatitude) &&
                    stations.get(i).baiduLongitude.equals(nearestStation.baiduLongitude)) {
                // 避免显示的有误，更改map集合中的可用车辆数
                stations.get(i).avaliableCarNum = cars + "";
            }
        }
        for (int i = 0; i < stations.size(); i++) {
            LatLng latLng = new LatLng(Double.parseDouble(stations.get(i).baiduLatitude),
                    Double.parseDouble(stations.get(i).baiduLongitude));
            BitmapDescriptor icon;
            if (stations.get(i).baiduLatitude.equals(nearestStation.baiduLatitude) &&
                    stations.get(i).baiduLongitude.equals(nearestStation.baiduLongitude)) {
                icon = createSelectedIcon(cars + "");
            } else {
                icon = createStationIcon(stations.get(i).avaliableCarNum, stations.get(i).stationId,
                        stations.get(i).stationType);
            }
            MarkerOptions options = new MarkerOptions();
            options.position(latLng);
            options.icon(icon);
            options.anchor(0.5f, 1.0f);
            options.flat(true);
            options.visible(true);
            options.zIndex(9);

            Marker targetMarker = (Marker) baiduMap.addOverlay(options);
            Bundle bundle = new Bundle();
            bundle.putSerializable("station", stations.get(i));
            targetMarker.setExtraInfo(bundle);
        }
    }

    private void toggleCarListPanel(boolean isShow) {
        if (isShow) {   // show carListLayout
            // Showing slides the panel in and hides the recentre button and toolbar; on
            // translucent-status devices the light status bar flag is set while the panel covers
            // the top.
            carListLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.popshow_anim));
            carListLayout.setVisibility(View.VISIBLE);
            myLocButton.setVisibility(View.GONE);

            toolbarLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.toolbar_hiddem_anim));
            toolbarLayout.setVisibility(View.GONE);

            if (DeviceUtils.supportsTranslucentStatus()) {
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } else {// hide carListLayout
            carListLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.pophidden_anim));
            carListLayout.setVisibility(View.GONE);
            myLocButton.setVisibility(View.VISIBLE);
            toolbarLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.toolbar_show_anim));
            toolbarLayout.setVisibility(View.VISIBLE);
            if (DeviceUtils.supportsTranslucentStatus()) {
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }

            // Resetting the last tapped position lets the same marker be tapped again to reopen
            // its list.
            lastLat = 0;
            lastLng = 0;
        }
    }

    private void initCompass() {
        compassHelper = new CompassHelper(getApplicationContext());
        // Only azimuth is updated here; the value is used at the next location update.
        compassHelper.setOnOrientationListener(new CompassHelper.OnOrientationListener() {
            @Override
            public void onOrientationChanged(float x) {
                azimuth = (int) x;
            }
        });
        // onStop stops the compass and onStart starts it again.
        compassHelper.start();
    }

    private void initLocation() {
        LocationHelper locationHelper = LocationHelper.getInstance(getApplication());
        // One-shot location request used only to choose the starting mode; continuous updates come
        // from startLocation.
        locationHelper.requestLocation(new LocationHelper.LocationCallback() {
            @Override
            public void onLocated(BDLocation location) {
                PayAfterMapActivity.this.location = location;
                city = PayAfterMapActivity.this.location.getCity();
                // Without a city nothing is loaded, and moveToMyLocation later refuses to recentre
                // too.
                if (city == null) {
                    ToastUtils.show(getApplicationContext(), "获取位置失败！");
                } else {
                    // No chosen city: track the device and load its city. A chosen city: hide the
                    // find button, centre on the city's coordinates at zoom 14, load that city and
                    // hide the distance line.
                    if (StringUtils.isEmpty(MyApplication.currentCity.cityId)) {
                        startLocation();
                        loadCityInfo(PayAfterMapActivity.this.location, null);
                    } else {
                        findButton.setVisibility(View.GONE);
                        LatLng latLng = new LatLng(MyApplication.currentCity.latitude, MyApplication.currentCity.longitude);
                        MapStatus.Builder builder = new MapStatus.Builder();
                        builder.target(latLng).zoom(14.0f);
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()), animDuration);
                        loadCityInfo(null, latLng);
                        setDistanceVisible(false);
                    }
                }
            }

            @Override
            public void onFailed() {
                ToastUtils.show(getApplicationContext(), "获取地理位置失败！");
            }
        });
    }

    private void setDistanceVisible(boolean visible) {
        if (visible) {
            distanceView.setVisibility(View.VISIBLE);
            separatorView.setVisibility(View.VISIBLE);
        } else {
            distanceView.setVisibility(View.GONE);
            separatorView.setVisibility(View.GONE);
        }
    }

    /**
     * The device position is sent when useMyLocation is set or no city is chosen, so location must
     * then be non-null; otherwise latLng must be non-null. On success the stations and regions for
     * the returned cityId are fetched at the same time.
     */
    private void loadCityInfo(BDLocation location, LatLng latLng) {
        String url = ApiUrls.CITY_INFO;
        Map<String, String> map = new HashMap<>();
        if (useMyLocation) {
            map.put("longitude", location.getLongitude() + "");
            map.put("latitude", location.getLatitude() + "");
        } else {
            if (StringUtils.isEmpty(MyApplication.currentCity.cityId)) {
                map.put("longitude", location.getLongitude() + "");
                map.put("latitude", location.getLatitude() + "");
            } else {
                map.put("longitude", latLng.longitude + "");
                map.put("latitude", latLng.latitude + "");
            }
        }

        NetHelper.request(this, url, map, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.d("cityinfo", response);
                cityInfo = JsonUtils.parseObject(response, CityInfo.class);
                loadStations(cityInfo.cityId);
                loadRegionalCars(cityInfo.cityId);
            }

            @Override
            public void onFailure(String errorInfo, String message) {
                ToastUtils.show(getApplicationContext(), errorInfo + ":" + message);
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.show(getApplicationContext(), "获取城市信息失败！");
            }
        });
    }

    /**
     * Runs alongside loadStations; stations drawn before this answer have icons built without
     * decoration because regionalBeans is still empty.
     */
    private void loadRegionalCars(final String cityId) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("cityId", cityId);
        NetHelper.request(getApplicationContext(), ApiUrls.REGIONAL_LIST, paramsMap, new ResponseCallback() {

            @Override
            public void onSuccess(String s) {
                // An empty response keeps the current regions; otherwise they are replaced and
                // drawn.
                if (!StringUtils.isEmpty(s)) {
                    regionalBeans = JsonUtils.parseList(s, RegionalBean[].class);
                    markerIconFactory.showRegionals(regionalBeans);
                }
            }

            @Override
            public void onFailure(String s, String s2) {
                // Only a non-empty message is shown.
                if (!StringUtils.isEmpty(s2)) {
                    ToastUtils.show(getApplicationContext(), s2);
                }
            }
        });
    }

    private void loadStations(String cityId) {
        String url = ApiUrls.STATION_LIST;
        Map<String, String> map = new HashMap<>();
        map.put("cityId", cityId);
        map.put("showRegionalStation", "1");
        // Same position choice as loadCityInfo, except that a chosen city sends the city's stored
        // coordinates.
        if (useMyLocation) {
            map.put("longitude", "" + location.getLongitude());
            map.put("latitude", "" + location.getLatitude());
        } else {
            if (StringUtils.isEmpty(MyApplication.currentCity.cityId)) {
                map.put("longitude", "" + location.getLongitude());
                map.put("latitude", "" + location.getLatitude());
            } else {
                map.put("longitude", "" + MyApplication.currentCity.longitude);
                map.put("latitude", "" + MyApplication.currentCity.latitude);
            }
        }

        NetHelper.request(this, url, map, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i("stations:::", response);
                stations = JsonUtils.parseList(response, StationMarksBean[].class);
                if (stations == null) {
                    ToastUtils.show(getApplicationContext(), "没有获取到网点");
                } else {
                    // This is the only draw that records markers in stationMarkers.
                    drawStationMarkers(stations);
                }
            }

            @Override
            public void onFailure(String errorInfo, String message) {

            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.show(getApplicationContext(), "获取网点失败！");
            }
        });
    }

    /**
     * Draws the enclosures of every station whose id equals stationId, so every station's
     * stationId must be non-null. Type 2 is a circle centred on the first coordinate with its
     * radius truncated to an int; type 3 is a polygon through all coordinates in order; other
     * types are skipped. Both use a stroke width of 5 and the same colour, with a low alpha for
     * the fill and a higher alpha for the stroke.
     */
    private void drawEnclosures(String stationId) {
        for (int i = 0; i < stations.size(); i++) {
            if (stations.get(i).stationId.equals(stationId)) {
                if (stations.get(i).appEnclosureVoList != null && stations.get(i).appEnclosureVoList.size() != 0) {
                    for (int j = 0; j < stations.get(i).appEnclosureVoList.size(); j++) {
                        if (stations.get(i).appEnclosureVoList.get(j).type == 2) {
                            CircleOptions options = new CircleOptions();
                            options.center(new LatLng(stations.get(i).appEnclosureVoList.get(j).coordVOs.get(0).lat,
                                    stations.get(i).appEnclosureVoList.get(j).coordVOs.get(0).lng))
                                    .radius((int)stations.get(i).appEnclosureVoList.get(j).radius)
                                    .fillColor(0x208FBE3D)
                                    .stroke(new Stroke(5, 0x908FBE3D));
                            baiduMap.addOverlay(options);
                        } else if (stations.get(i).appEnclosureVoList.get(j).type == 3) {
                            List<LatLng> pts = new ArrayList<>();
                            for (int k = 0; k < stations.get(i).appEnclosureVoList.get(j).coordVOs.size(); k++) {
                                pts.add(new LatLng(stations.get(i).appEnclosureVoList.get(j).coordVOs.get(k).lat,
                                        stations.get(i).appEnclosureVoList.get(j).coordVOs.get(k).lng));
                            }
                            PolygonOptions options = new PolygonOptions()
                                    .points(pts)
                                    .stroke(new Stroke(5, 0x908FBE3D))
                                    .fillColor(0x208FBE3D);
                            baiduMap.addOverlay(options);
                        }
                    }
                }
            }
        }
    }

    private void searchNearest() {
        // An empty or missing list stops here, so selectNearestStation never works on empty data.
        if (stations == null || stations.size() == 0) {
            ToastUtils.show(getApplicationContext(), "未获取到网点信息");
        } else {
            if (stationsWithCars == null) {
                stationsWithCars = new ArrayList<>();
            } else {
                stationsWithCars.clear();
            }
            for (int i = 0; i < stations.size(); i++) {
                // A plain string compare, so avaliableCarNum must be non-null and only exactly "0"
                // counts as empty.
                if (!stations.get(i).avaliableCarNum.equals("0")) {
                    stationsWithCars.add(stations.get(i));
                }
            }
            // Needs a device fix; the same point is kept in currentLatLng for handler message 3.
            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            computeDistances(currentLatLng);
        }

    }

    private void drawStationMarkers(List<StationMarksBean> stations) {
        // Reused list; cleared so it holds only the markers of this draw.
        if (stationMarkers == null) {
            stationMarkers = new ArrayList<>();
        } else {
            stationMarkers.clear();
        }

        // Like addStationMarkers but without redrawing regions, and each marker is recorded for
        // the nearest-station lookup in loadCarList.
        for (int i = 0; i < stations.size(); i++) {
            LatLng latLng = new LatLng(Double.parseDouble(stations.get(i).baiduLatitude),
                    Double.parseDouble(stations.get(i).baiduLongitude));
            BitmapDescriptor icon = createStationIcon(stations.get(i).avaliableCarNum,
                    stations.get(i).stationId, stations.get(i).stationType);
            MarkerOptions options = new MarkerOptions();
            options.position(latLng);
            options.icon(icon);
            options.isPerspective();
            options.anchor(0.5f, 1.0f);
            options.flat(true);
            options.visible(true);
            options.zIndex(9);

            Marker stationMarker = (Marker) baiduMap.addOverlay(options);
            Bundle bundle = new Bundle();
            bundle.putSerializable("station", stations.get(i));
            stationMarker.setExtraInfo(bundle);
            stationMarkers.add(stationMarker);
        }
    }

    /**
     * Returns a cached icon for the key "count|type", for example "5|2". On a miss it inflates the
     * marker layout, picks the zero or normal images by whether the count is exactly "0",
     * decorates non-zero icons when regions are loaded, and renders the view to a descriptor. A
     * cached key keeps its icon even after regionalBeans changes.
     */
    private BitmapDescriptor createStationIcon(String content, String id, String stationType) {
        if (iconCache == null) {
            iconCache = new LruCache<String, BitmapDescriptor>(4 * 1024 * 1024);
        }
        BitmapDescriptor bitmapDescriptor = iconCache.get(content + "|" + stationType);
        if (bitmapDescriptor == null) {
            View view = View.inflate(this, R.layout.item_station_marker, null);
            TextView tv = (TextView) findView(view, R.id.tv);
            tv.setText(content);
            ImageView iv = (ImageView) findView(view, R.id.iv_car_station);
            if (content.equals("0")) {
                iv.setImageResource(R.drawable.station_zero);
                tv.setBackgroundResource(R.drawable.circle_zero);
            } else {
                iv.setImageResource(R.drawable.station);
                tv.setBackgroundResource(R.drawable.circle);
            }
            if (!content.equals("0")) {
                if (regionalBeans != null && regionalBeans.size() > 0) {
                    markerIconFactory.decorate(iv, tv, stationType);
                }
            }
            bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
            iconCache.put(content + "|" + stationType, bitmapDescriptor);
            Logger.d("bitmapsize", "bitmapMap 的大小 : " + iconCache.size());
        }
        return bitmapDescriptor;
    }

    /**
     * Same flow as createStationIcon with the highlighted images, keyed by count only and
     * decorated with type "3" whenever regions are loaded.
     */
    private BitmapDescriptor createSelectedIcon(String content) {
        if (selectedIconCache == null) {
            selectedIconCache = new LruCache<String, BitmapDescriptor>(4 * 1024 * 1024);
        }
        BitmapDescriptor bitmapDescriptor = selectedIconCache.get(content);
        if (bitmapDescriptor == null) {
            View view = View.inflate(this, R.layout.item_station_marker, null);
            TextView tv = (TextView) findView(view, R.id.tv);
            tv.setText(content);
            ImageView iv = (ImageView) findView(view, R.id.iv_car_station);
            iv.setImageResource(R.drawable.station_selected);
            tv.setBackgroundResource(R.drawable.circle_selected);
            if (regionalBeans != null && regionalBeans.size() > 0) {
                markerIconFactory.decorate(iv, tv, "3");
            }
            bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
            selectedIconCache.put(content, bitmapDescriptor);
            Logger.d("bitmapsize", "bitmapMap 的大小 : " + selectedIconCache.size());
        }
        return bitmapDescriptor;
    }

    /**
     * Feeds the location dot with the fix's accuracy radius, its coordinates and the last compass
     * heading.
     */
    private void updateLocationData(BDLocation location) {
        MyLocationData locationData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                .direction(azimuth)
                .latitude(location.getLatitude())
                .longitude(location.getLongitude())
                .build();
        baiduMap.setMyLocationData(locationData);
    }

    @Override
    protected void onStart() {
        // Undoes onStop; the null checks cover fields not yet created, since locationClient only
        // exists after startLocation.
        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(true);
        }
        if (locationClient != null) {
            locationClient.start();
        }
        if (compassHelper != null) {
            compassHelper.start();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Stops location and compass updates while the screen is not visible.
        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(false);
        }
        if (locationClient != null) {
            locationClient.stop();
        }
        if (compassHelper != null) {
            compassHelper.stop();
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open panel and restores the plain markers instead of leaving the screen.
        if (carListLayout.getVisibility() == View.VISIBLE) {
            toggleCarListPanel(false);
            handler.sendEmptyMessageDelayed(2, 0);
            baiduMap.clear();
            addStationMarkers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the bound spacer view before the map is torn down.
        ButterKnife.unbind(this);
        if (locationClient != null) {
            locationClient.stop();
        }
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        // With mapView null, LocationReceiver ignores any fix that still arrives.
        mapView = null;
        if (routeSearch != null) {
            // Detaches the last route listener so a late route result does not reach this
            // activity.
            routeSearch.setOnGetRoutePlanResultListener(null);
        }
        super.onDestroy();
    }

    // 定位监听器
    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Each non-null fix updates location and the dot; only the first one also moves the
            // camera to it at zoom 14.
            if (bdLocation != null && mapView != null) {
                location = bdLocation;
                updateLocationData(location);
                if (firstLocate) {
                    firstLocate = false;
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(latLng).zoom(14.0f);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()), animDuration);
                }
            }
        }
    }
}
