/*
 * Shows a Baidu map centred on one destination: a pickup or return store (mode 1), a car to find
 * (mode 4), or a return station chosen from a list (modes 0 and 3). initView reads the intent,
 * binds the views and prepares the map and bottom panel. The first window focus starts location
 * tracking. The first fix records the start point and posts message 0, which draws markers,
 * centres the map and computes the distance. It then chains reverse geocoding, an info window and
 * a zoom through the handler. The go-there button initialises Baidu navigation and plans a route
 * from that first fix to the destination.
 */
package cn.zaldarix.app.activity.common;

import app.resid.util.DisplayHelper;
import app.resid.util.JsonUtils;
import app.resid.util.Logger;
import app.resid.util.PrefsUtils;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.bean.ReturnCarEvent;
import cn.zaldarix.app.bean.StationListBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.MapHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.PickerView;
import cn.zaldarix.handsomedog.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.zhy.android.percent.support.PercentRelativeLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarOrStationLocActivity2 extends BaseActivity implements
		SensorEventListener, BDLocationListener {
	private static final Object TAG5 = "CarOrStationLocActivity";
	// ---------------------------title bar-----------------------------------//
	private Toolbar toolbar; // 顶部
	private MapView mapView;
	private LinearLayout bottomPanel;// 底部面板
	private PercentRelativeLayout changeStationLayout;// 更改网点/选择网点
	private PercentRelativeLayout goThereLayout;// 去这里
	private TextView changeNameText;// 更改网点/选择网点
	private RelativeLayout goThereRelative;// 去这里布局
	private RelativeLayout changeStationRelative;// 更改网点布局
	private View dividerView;// 分隔线

	// 地图对象
	private BaiduMap baiduMap;
	private Dialog stationDialog;// 选站点的dialog
	private PickerView stationPicker;// 站点列表
	/** 标题资源 */
	private int titleResId = R.string.car_loc2;
	/** 目标站点地址 */
	private String destAddress = null;
	/**
	 * Destination coordinates as text, set from the intent, a station match or a station pick; the
	 * handler parses them into destLatitude and destLongitude each time it redraws.
	 */
	private String destLatStr;// 目标 latitude
	private String destLngStr;// 目标 longitude;
	/**
	 * Null when the text does not parse, which makes the handler stop before drawing anything.
	 */
	private Double destLatitude;
	private Double destLongitude;
	private String destAddrText;// 目标址string
	/**
	 * Counts retries of the nearby POI lookup; further retries stop once it reaches 4.
	 */
	private int nearbyRetryCount = 0;// 附近搜索, getNearbyAddr() 调用次数
	/**
	 * Counts retries of the destination reverse geocode; it resets to 0 only after a non-empty
	 * address.
	 */
	private int addrRetryCount = 0;// 反地理编码, getDetailAddr() 调用次数
	private String naviDir = null;// 百度导航内部存储路径
	/**
	 * Formatted distance from the first location fix to the destination, recomputed on every
	 * redraw and shown in the info window.
	 */
	private String distanceText;// 门址到当前位置的距离
	/**
	 * Stays -1 until the first location fix, so a distance or route computed before then starts
	 * from (-1, -1).
	 */
	private double startLatitude = -1; // 起始位置 纬度
	private double startLongitude = -1; // 起始位置 经度
	/**
	 * 以下是选车站的参数
	 * */
	private String returnStationAddr; // 还车站点地址
	private List<StationListBean> stationList;// 还车站点列表集合
	private String orderId;// 订单号
	private List<String> pickerNames;// pickerview显示的数据
	private List<String> stationNames;// 站点名称
	private List<String> stationIds;// 站点id
	private List<String> stationAddresses; // 站点地址
	private List<String> stationLatitudes; // 站点 纬度
	private List<String> stationLongitudes; // 站点 经度
	private String stationId;// 还车点id
	private String selectedStationName;

	/** mode == 4 找车中, 还需要一个 车牌号码*/
	private String carLicense;// 车牌号码
	private String carName;// 车型号

	private boolean initialized = false;// 地图初始值加载完成的标志
	private boolean locationStarted = false;// 百度定位是否已启动

	private int dialogWidth;
	/**
	 * Index of the preselected station in stationList; it stays 0 when nothing matches, so the
	 * first station is preselected.
	 */
	private int selectedIndex = 0;// 选中站点的索引号

	// 普通地图相关
	private SensorManager sensorManager; // 方向感应器对象
	private MyLocationData myLocationData; // 位置数据对象
	private MyLocationConfiguration.LocationMode locationMode; // 定位模式:普通模式
	private LocationClient locationClient; // 定位客户端
	/**
	 * Heading in whole degrees that goes into every MyLocationData built from sensor or location
	 * updates.
	 */
	private int direction = 0; // 上次方向
	/**
	 * Raw sensor heading from the previous event, compared against the next one for the one-degree
	 * threshold.
	 */
	private Double lastHeading = 0d;
	private double currentLatitude = 0; // 当前位置 纬度
	private double currentLongitude = 0; // 当前位置 经度
	private float accuracy;// 当前定精度
	/**
	 * Set just before the location client starts, so only the first fix is taken as the start
	 * point.
	 */
	boolean awaitingFirstFix = false;// 标记是否需要处理首次定位结果

	/**
	 * Parsed from the intent extra "type"; it stays -1 when the extra is missing, and -1 gets no
	 * title, no bottom panel and no location tracking.
	 */
	private int mode = -1;// 页面类型

	@Override
	protected int getLayoutId() {
		// 初始化百度Sdk
		SDKInitializer.initialize(getApplicationContext());
		// Initialises the Baidu map SDK with the application context each time the layout id is
		// requested.
		return R.layout.activity_car_or_station_loc2;
	}

	private void findViews() {
		toolbar = findView(R.id.toolbar);
		mapView = findView(R.id.mapview);
		bottomPanel = findView(R.id.ll_panel_bottom);
		changeStationLayout = findView(R.id.mrl_change_station);
		goThereLayout = findView(R.id.mrl_go_there);
		changeNameText = findView(R.id.tv_change_name);
		// The station button label depends on the saved "orderChargeType": "0" gives the change
		// wording, "1" the choose wording, and any other value keeps the label from the layout.
		if (PrefsUtils.getString(getApplicationContext(), "orderChargeType",
				"0").equals("0")) {
			changeNameText.setText("更改网点");
		} else if (PrefsUtils.getString(getApplicationContext(),
				"orderChargeType", "0").equals("1")) {
			changeNameText.setText("选择网点");
		}
		goThereRelative = findView(R.id.rl_go_there);
		changeStationRelative = findView(R.id.rl_change_station);
		dividerView = findView(R.id.view_divideer);
	}

	/**
	 * Derives mode from the "type" extra, then loads the destination fields for that mode; modes
	 * with no case leave them all null.
	 */
	private void readIntentArgs() {
		final Intent intent = this.getIntent();
		if (intent != null) {
			Bundle datas = intent.getExtras();
			if (datas != null) {
				String type = datas.getString("type");
				if (!StringUtils.isEmpty(type)) {
					// A non-numeric type yields null from toInteger, so mode falls back to -1.
					if (StringUtils.toInteger(type) != null) {
						mode = StringUtils.toInteger(type);
					} else {
						mode = -1;
					}
				}
				switch (mode) {
				case 1:
					destLatStr = datas.getString("latitude");
					destLngStr = datas.getString("longitude");
					destAddrText = datas.getString("pickCarAddress");
					// stationType "0" picks the pickup title; any other non-empty value picks the
					// return title; an empty value keeps the default title.
					if (!StringUtils.isEmpty(datas.getString("stationType"))) {
						if (datas.getString("stationType").equals("0")) {
							titleResId = R.string.get_car_store;
						} else {
							titleResId = R.string.return_car_store;
						}
					}
					break;
				case 4:
					destLatStr = datas.getString("latitude");
					destLngStr = datas.getString("longitude");
					carLicense = datas.getString("license");
					carName = datas.getString("carName");
					break;
				case 0:
				case 3:
					String data = datas.getString("data");// 站点列表json
					Log.i("nihaoa", data);
					stationId = datas.getString("stationId");// 还车点id

					returnStationAddr = datas.getString("returnCarStationAddr");
					orderId = datas.getString("orderId");// 订单号
					// 根据传过来的网点id找出 目标仲点经纬度
					if (!StringUtils.isEmpty(data)) {
						stationList = JsonUtils
								.parseArray(data, StationListBean[].class);
						Logger.i(TAG5, "stationList size == "
								+ stationList.size());
						// For each station the id check comes before the address check, and the
						// loop stops at the first station that matches either. For example,
						// stationId "S2" at index 2 gives selectedIndex 2 and copies that
						// station's coordinates and address.
						for (int i = 0; i < stationList.size(); i++) {
							StationListBean stationBean = stationList.get(i);
							// 通过传过来的stationId是否存在, 找出目标站点坐标
							if (!StringUtils.isEmpty(stationId)
									&& stationId.equals(stationBean.stationId)) {
								destLatStr = stationBean.latitude;
								destLngStr = stationBean.longitude;
								destAddrText = stationBean.address;
								// 选中站点的索引号
								selectedIndex = i;
								break;
							}
							// 通过地址匹配
							else if (!StringUtils.isEmpty(returnStationAddr)
									&& returnStationAddr
											.equals(stationBean.address)) {
								destLatStr = stationBean.latitude;
								destLngStr = stationBean.longitude;
								destAddrText = stationBean.address;
								// 选中站点的索引号
								selectedIndex = i;
								break;
							}
						}
					}
					break;
				}
			}
		}
	}

	@Override
	public void initView() {
		// Intent args must be read first, because initView2 chooses the title, panel layout and
		// dialog from mode.
		readIntentArgs();
		findViews();
		initView2();
	}

	private void initView2() {
		dialogWidth = DisplayHelper.getInstance(this).getScreenWidth();
		if (mode == 1) {
			ToolbarHelper.setupTitleToolbar(this, toolbar, titleResId);
		} else if (mode == 0 || mode == 3) {
			ToolbarHelper.setupTitleToolbar(this, toolbar,
					R.string.back_car_station);
		} else if (mode == 4) {
			ToolbarHelper.setupTitleToolbar(this, toolbar,
					R.string.map_find_car);
		}
		setBottomPanelVisible(true);
		initMap();
		initialized = false;
	}

	private void initMap() {
		baiduMap = mapView.getMap();
		baiduMap.clear();
		baiduMap.setBuildingsEnabled(true); // 显示3D楼块
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);// 普通地图
		mapView.showZoomControls(false);// 不显示缩放控件
		baiduMap.getUiSettings().setOverlookingGesturesEnabled(false); // 禁止俯视手势
		// ------------------------- 监听事件 --------------------------------
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				Bundle bundle = marker.getExtraInfo();
				if (bundle != null) {
					int index = stationNames
							.indexOf(((StationListBean) bundle
									.getSerializable("station")).stationName);
					stationPicker.setSelected(((StationListBean) bundle
							.getSerializable("station")).stationName);
					selectedStationName = ((StationListBean) bundle
							.getSerializable("station")).stationName;
					destLatStr = stationLatitudes.get(index);
					destLngStr = stationLongitudes.get(index);
					destAddrText = stationAddresses.get(index);
					stationDialog.dismiss();
					// Message 0 redraws the map around the newly chosen destination.
					handler.sendEmptyMessage(0);
					// Mode 0 reports the choice through an EventBus ReturnCarEvent, while mode 3
					// sends it straight to the server.
					if (mode == 0) {
						EventBus.getDefault().post(
								new ReturnCarEvent(stationIds.get(index),
										((StationListBean) bundle
												.getSerializable("station")).stationName));
					} else if (mode == 3) {
						submitReturnStation(stationIds.get(index));
					}
				}
				// Returning true consumes the click.
				return true;
			}
		});
		// ------------------------- 监听事件 ----------------------------------
		naviInited = false;
		naviAuthOk = false;
	}

	/** 设置底部面板显示或者隐藏 */
	private void setBottomPanelVisible(boolean isClickable) {

		// 显示底部框
		if (mode == 1 || mode == 4) {
			// Modes 1 and 4 show only the go-there button; modes 0 and 3 also show the
			// change-station button and the divider.
			bottomPanel.setVisibility(View.VISIBLE);
			changeStationLayout.setVisibility(View.GONE);
			goThereLayout.setVisibility(View.VISIBLE);
			goThereRelative.setOnClickListener(this);
			dividerView.setVisibility(View.GONE);
		} else if (mode == 0 || mode == 3) {
			bottomPanel.setVisibility(View.VISIBLE);
			changeStationLayout.setVisibility(View.VISIBLE);
			goThereLayout.setVisibility(View.VISIBLE);
			goThereRelative.setOnClickListener(this);
			changeStationRelative.setOnClickListener(this);
			dividerView.setVisibility(View.VISIBLE);
			// Only initView2 passes true, so the dialog is built at start-up; onResume passes
			// false and only reapplies visibility.
			if (isClickable)
				showStationDialog();
		}
	}

	private void showStationDialog() {
		// Builds the picker dialog at most once, and not at all without stations; it is built here
		// but shown only from the change-station click.
		if (stationList == null || stationList.size() == 0 || stationDialog != null) {
			return;
		}
		stationDialog = new Dialog(this, R.style.time_dialog2);
		stationDialog.setContentView(R.layout.dialog_return_station);
		Window window = stationDialog.getWindow();
		// 获得window窗口的属性
		WindowManager.LayoutParams lp = window.getAttributes();
		// 设置窗口宽度为充满全屏
		lp.width = dialogWidth;
		lp.gravity = Gravity.BOTTOM;
		// 将设置好的属性set回去
		window.setAttributes(lp);

		// The dialog uses the full screen width and sits at the bottom of the screen.
		TextView tvCancel = (TextView) stationDialog
				.findViewById(R.id.tv_cancel1);
		TextView tvSure = (TextView) stationDialog.findViewById(R.id.tv_sure1);
		stationPicker = (PickerView) stationDialog
				.findViewById(R.id.pv_station_list);

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				stationDialog.dismiss();
			}
		});

		tvSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {// index
				// selectedStationName starts as the preselected station and follows the picker
				// through onSelect, so the index lookup maps it back into the parallel lists.
				int index = stationNames.indexOf(selectedStationName);
				destLatStr = stationLatitudes.get(index);
				destLngStr = stationLongitudes.get(index);
				destAddrText = stationAddresses.get(index);
				stationDialog.dismiss();
				handler.sendEmptyMessage(0);
				if (mode == 0) {
					EventBus.getDefault().post(
							new ReturnCarEvent(stationIds.get(index),
									selectedStationName));
				} else if (mode == 3) {
					submitReturnStation(stationIds.get(index));
				}
			}
		});

		stationPicker.setOnSelectListener(new PickerView.OnSelectListener() {
			@Override
			public void onSelect(String text) {
				selectedStationName = text;
			}
		});

		// The six lists are filled in stationList order, so index i in each one refers to the same
		// station; null or empty fields become "".
		pickerNames = new ArrayList<>();
		stationNames = new ArrayList<>();
		stationIds = new ArrayList<>();
		stationAddresses = new ArrayList<>();
		stationLatitudes = new ArrayList<>();
		stationLongitudes = new ArrayList<>();
		for (int i = 0, len = stationList.size(); i < len; i++) {
			StationListBean stationBean = stationList.get(i);
			if (i == selectedIndex) {
				selectedStationName = stationBean.stationName;
			}
			pickerNames.add(StringUtils.isEmpty(stationBean.stationName) ? ""
					: stationBean.stationName);
			stationNames.add(StringUtils.isEmpty(stationBean.stationName) ? ""
					: stationBean.stationName);
			stationIds.add(StringUtils.isEmpty(stationBean.stationId) ? ""
					: stationBean.stationId);
			stationAddresses
					.add(StringUtils.isEmpty(stationBean.address) ? ""
							: stationBean.address);
			stationLatitudes
					.add(StringUtils.isEmpty(stationBean.latitude) ? ""
							: stationBean.latitude);
			stationLongitudes
					.add(StringUtils.isEmpty(stationBean.longitude) ? ""
							: stationBean.longitude);
		}
		stationPicker.setData(pickerNames);
		// Preselects the station found in readIntentArgs, or the first station.
		stationPicker.setSelected(selectedIndex);
	}

	// 提交网点的修改
	private void submitReturnStation(String stationId) {
		// Posts the chosen station id with the order id; success shows a fixed toast, and errors
		// show a toast only when the server message is non-empty.
		Map<String, String> params = new HashMap<>();
		params.put("stationId", stationId);
		params.put("orderId", orderId);
		NetHelper.request(this, ApiUrls.RETURN_STATION_URL, params,
				new ResponseCallback() {
					@Override
					public void onSuccess(String response) {
						ToastUtils.show(CarOrStationLocActivity2.this,
								"修改订单还车网点位置成功!");
					}

					@Override
					public void onError(String errorCode, String errorMsg) {
						if (!StringUtils.isEmpty(errorMsg)) {
							ToastUtils.show(CarOrStationLocActivity2.this,
									errorMsg);
						}
					}
				});
	}

	private void ensureLocationStarted() {
		// Guarded by locationStarted, so the client and sensor are set up only once however often
		// this is called.
		if (!locationStarted) {
			awaitingFirstFix = true;
			startLocation();
			locationStarted = true;
		}
	}

	// 定位
	private void startLocation() {
		Logger.d(TAG5, "startLoc");
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		locationMode = MyLocationConfiguration.LocationMode.NORMAL;
		baiduMap.setMyLocationEnabled(true);
		// 定位初始化
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(this); // 注册定位监听接口
		// 设置定位参数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开GPS
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(5000); // 设置定位模式，小于1秒则一次定位;大于等于1秒则定时定位
		locationClient.setLocOption(option);

		// 设置定位图层配置信息，只有先允许定位图层后设置定位图层配置信息才会生效
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				locationMode, true, null));
		locationClient.start();// 开启定位
		// 获取方向传感器
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_UI);
	}

	/** 方向改变时的接口回调 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		double x = event.values[SensorManager.DATA_X]; // 方向
		// Location data is pushed only when the heading moves more than one degree since the
		// previous event. For example, 90.0 to 90.5 is ignored, while 90.0 to 91.5 sets direction
		// to 91. lastHeading updates on every event, so steps of under one degree each never
		// trigger an update.
		if (Math.abs(x - lastHeading) > 1.0) {
			direction = (int) x;
			myLocationData = new MyLocationData.Builder()
					.accuracy(accuracy).direction(direction)
					.latitude(currentLatitude).longitude(currentLongitude)
					.build();
			baiduMap.setMyLocationData(myLocationData);
		}
		lastHeading = x;
	}

	/** 精度改变的接口回调 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * 百度地图监听事件，位置获取
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		// Each fix updates the location layer and the current point used by sensor updates.
		if (location != null && baiduMap != null && mapView != null) {
			currentLatitude = location.getLatitude(); // 获取纬度
			currentLongitude = location.getLongitude(); // 获取经度
			accuracy = location.getRadius();// 精度
			// 构造定位数据
			myLocationData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(direction)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			baiduMap.setMyLocationData(myLocationData);
			// Only the first fix becomes the start point and triggers the first draw; later fixes
			// never move the start, so the distance and route keep using it.
			if (awaitingFirstFix) {
				awaitingFirstFix = false;
				startLatitude = currentLatitude;
				startLongitude = currentLongitude;
				handler.sendEmptyMessage(0);
			}
		}
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.rl_go_there:// 去这里
			// Navigation needs a mounted external storage directory; without one only a toast
			// appears.
			if (ensureNaviDir()) {
				ToastUtils.show(getApplicationContext(), "导航启动中...");
				initBaiduNavi();
			} else {
				ToastUtils.show(this,
						"启动百度导航失败,你的SD卡不能使用");
			}
			break;
		case R.id.rl_change_station:
			// The dialog exists only in modes 0 and 3 with a non-empty station list.
			if (stationDialog != null) {
				stationDialog.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 恢复地图, 刷新底部面板
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// sensorManager is null until location has started, so the sensor is re-registered only
		// after that.
		if (sensorManager != null) {
			sensorManager.registerListener(this,
					sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
					SensorManager.SENSOR_DELAY_UI);
		}
		// Reshows the bottom panel, which launchNavi hides, without rebuilding the dialog.
		setBottomPanelVisible(false);

	}

	/**
	 * 保持地图状态
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		mapView.onPause();
	}

	/**
	 * 首次获得焦点后开始定位
	 * */
	private boolean focusHandled = false;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!focusHandled) {
			startLocationForMode();
			focusHandled = true;
		}
	}

	private void startLocationForMode() {
		// Mode -1 never starts location, so nothing is drawn for it.
		if (mode == 0 || mode == 1 || mode == 3 || mode == 4) {
			ensureLocationStarted();
		}
	}

	@Override
	protected void onDestroy() {
		if (locationClient != null) {
			locationClient.stop();
		}
		// Drops pending delayed steps such as the geocode, info window and zoom, so they do not
		// run after the map is destroyed.
		handler.removeCallbacksAndMessages(null);
		if (mapView != null) {
			baiduMap.clear();
			mapView.onDestroy();// 回收地图
		}
		if (infoWindowIcon != null) {
			infoWindowIcon.recycle();
			infoWindowIcon = null;
		}
		super.onDestroy();
	}

	/**
	 * Uses only the first station's enclosure. Type "2" draws a circle centred on its first
	 * coordinate, with the radius parsed and truncated ("500.8" gives 500). Type "3" draws a
	 * polygon through all coordinates in order. Any other type draws nothing.
	 */
	private void drawRegionalEnclosure() {
		if (stationList.get(0).regionalEnclosure != null) {
			if (stationList.get(0).regionalEnclosure.type.equals("2")) {// 圆形
				CircleOptions ooCircle = new CircleOptions();
				// 设置圆的中心
				ooCircle.center(
						new LatLng(
								stationList.get(0).regionalEnclosure.coordVOs
										.get(0).lat,
								stationList.get(0).regionalEnclosure.coordVOs
										.get(0).lng))
						// 设置圆的半径
						.radius(
								(int) Double
										.parseDouble(stationList.get(0).regionalEnclosure.radius))
						// 设置圆的填充颜色
						.fillColor(0x2000A0E9)
						// 设置圆的边框宽度和颜色
						.stroke(new Stroke(5, 0x9000A0E9));
				baiduMap.addOverlay(ooCircle);
			} else if (stationList.get(0).regionalEnclosure.type.equals("3")) {// 多边形
				List<LatLng> points = new ArrayList<LatLng>();
				for (int i = 0; i < stationList.get(0).regionalEnclosure.coordVOs
						.size(); i++) {
					points.add(new LatLng(
							stationList.get(0).regionalEnclosure.coordVOs
									.get(i).lat,
							stationList.get(0).regionalEnclosure.coordVOs
									.get(i).lng));
				}

				// 构建用户绘制多边形的Option对象
				PolygonOptions polygonOption = new PolygonOptions().points(
						points).stroke(new Stroke(5, 0x9000A0E9))
						.fillColor(0x2000A0E9);
				// 在地图上添加多边形Option，用于显示
				baiduMap.addOverlay(polygonOption);
			}
		}
	}

	private void reverseGeocodeDest() {
		// A successful result is used only while lifecycleState is 0; a failure is passed on as a
		// null address.
		MapHelper.ReverseGeoCallback callback = new MapHelper.ReverseGeoCallback() {
			@Override
			public void onResult(ReverseGeoCodeResult result, LatLng latLng) {
				String address = result.getAddress();
				if (CarOrStationLocActivity2.this != null
						&& lifecycleState == 0) {
					onDestAddressResolved(address);
				}
			}

			@Override
			public void onFailure(LatLng latLng) {
				onDestAddressResolved((String) null);
			}
		};
		MapHelper.reverseGeocode(new LatLng(destLatitude, destLongitude),
				callback);
	}

	/** 对反地理编码得到的目标地址进行处理 */
	private void onDestAddressResolved(String address) {
		// A non-empty address is stored and the info window is posted 300 ms later. An empty one
		// retries through message 6 while the counter is below 4. After that destAddress becomes
		// "" and no info window is posted.
		if (!StringUtils.isEmpty(address)) {
			destAddress = address;
			Logger.i(TAG5, "获取的baidu的地址 :" + destAddress);
			addrRetryCount = 0;
			handler.sendEmptyMessageDelayed(7, 300);
		} else if (addrRetryCount < 4) {
			Logger.i(TAG5, "反地理编码, getDetailAddr() 调用次数 " + addrRetryCount);
			addrRetryCount++;
			handler.sendEmptyMessage(6);
		} else {
			destAddress = "";
		}
	}

	// 百度导航
	/** 检查并使能百度导航内部存储路径 */
	private boolean ensureNaviDir() {
		// Returns false when storage is not mounted or creating the "feezu" folder throws;
		// otherwise it returns true.
		boolean enabled = false;
		naviDir = getExternalStoragePath();
		if (naviDir != null) {
			File root = new File(naviDir, "feezu");
			if (!root.exists()) {
				try {
					root.mkdir();
				} catch (Exception e) {
					e.printStackTrace();
					return enabled;
				}
			}
			enabled = true;
		}
		return enabled;
	}

	private String getExternalStoragePath() {
		// Returns null unless the storage state is MEDIA_MOUNTED.
		String folder = null;
		boolean sdCardExist = Environment.getExternalStorageState() // SD卡是否存在
				.equalsIgnoreCase(Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			folder = Environment.getExternalStorageDirectory().toString();
		}
		return folder;
	}

	/**
	 * Set by the navigation init callbacks; initMap resets both to false.
	 */
	private boolean naviInited = false;
	private boolean naviAuthOk = false;

	/** 初始化百度导航 */
	private void initBaiduNavi() {
		// 初始化导航引擎
		BaiduNaviManager.getInstance().init(this,
				naviDir, "feezu",
				new BaiduNaviManager.NaviInitListener() {
					@Override
					public void onAuthResult(int status, String msg) {
						// Auth counts as successful only for status 0.
						naviAuthOk = (status == 0);
					}

					@Override
					public void initSuccess() {
						naviInited = true;
						launchNavi();
					}

					@Override
					public void initStart() {
					}

					@Override
					public void initFailed() {
						naviInited = false;
						ToastUtils.show(CarOrStationLocActivity2.this,
								"百度导航引擎启动失败,请稍后重试!");
					}
				}, null /* mTTSCallback */);
	}

	// 导航
	private void launchNavi() {
		Double destLat = StringUtils.toDouble(destLatStr);
		Double destLng = StringUtils.toDouble(destLngStr);
		// The destination must parse, the navigation library and engine must be ready, and the
		// straight-line distance must exceed 100 m. For example, a destination 80 m away only
		// shows a too-close toast.
		if (destLat == null || destLng == null) {
			ToastUtils.show(this, "终点位置计算错误,请稍后重试");
			return;
		}
		// The start node is the first location fix, not the current position.
		BNRoutePlanNode startNode = new BNRoutePlanNode(startLongitude,
				startLatitude, destAddrText, "起始位置",
				BNRoutePlanNode.CoordinateType.BD09LL);
		BNRoutePlanNode endNode = new BNRoutePlanNode(destLng, destLat,
				destAddress, "终点位置", BNRoutePlanNode.CoordinateType.BD09LL);
		BaiduNaviManager baiduManager = BaiduNaviManager.getInstance();
		if (!baiduManager.isNaviSoLoadSuccess() || !baiduManager.isNaviInited()) {
			ToastUtils.show(this, "导航引擎初始化失败,请稍后重试");
			return;
		}

		// 距离过近则不算路
		double distance = DistanceUtil.getDistance(new LatLng(destLat, destLng),
				new LatLng(startLatitude, startLongitude));
		if (distance <= 100.0) {
			ToastUtils.show(this, "距离太近,算路失败!");
			return;
		}

		// The panel is hidden while navigating; onResume or a failed plan brings it back.
		bottomPanel.setVisibility(View.GONE);
		List<BNRoutePlanNode> nodeList = new ArrayList<BNRoutePlanNode>();
		nodeList.add(startNode);
		nodeList.add(endNode);
		BaiduNaviManager.getInstance().launchNavigator(this, nodeList,
				1 /* 算路方式 */, true /* 真实导航 */,
				new NaviRoutePlanListener(startNode, endNode));
	}

	/** 算路回调监听器 */
	public class NaviRoutePlanListener implements BaiduNaviManager.RoutePlanListener {
		private BNRoutePlanNode startNode = null;
		private BNRoutePlanNode endNode = null;

		public NaviRoutePlanListener(BNRoutePlanNode start, BNRoutePlanNode end) {
			startNode = start;
			endNode = end;
		}

		@Override
		public void onJumpToNavigator() {
			Logger.i(TAG5, "跳转到导航引导页面");
			Bundle bundle = new Bundle();
			bundle.putSerializable("start_node", startNode);
			bundle.putSerializable("end_node", endNode);
			bundle.putSerializable("end_address", destAddress);
			openActivity(NaviGuideActivity.class, bundle);
		}

		@Override
		public void onRoutePlanFailed() {
			Logger.i(TAG5, "CarOrStationLocActivity2------------------路线规划失败");
			// Calls onResume to restore the panel and sensor. startLocationForMode does nothing
			// when location has already started.
			onResume();
			startLocationForMode();
		}
	}

	// ------------- 地图显示 infoWindow --------------------------------------
	private void showInfoWindow(Double lat, Double lng) {
		View infoView = null;
		TextView addrView;
		TextView distanceView;
		TextView nearbyView;

		TextView carNameView;
		TextView licenceView;

		if (mode == 0 || 1 == mode || mode == 3) {
			infoView = View.inflate(getApplicationContext(),
					R.layout.layout_pick_car_station, null);
			addrView = AppUtils.findView(infoView, R.id.tv_addr);
			distanceView = AppUtils.findView(infoView, R.id.tv_distance);
			nearbyView = AppUtils.findView(infoView, R.id.tv_nearby);

			// Long addresses keep their last 20 characters after "...". For example, 25 characters
			// become 23. The shortened text is stored back, and later calls leave it unchanged
			// because its last 20 characters are the same.
			if (!StringUtils.isEmpty(destAddrText)
					&& destAddrText.length() > 20) {
				destAddrText = "..."
						+ destAddrText.substring(destAddrText.length() - 20);
			}
			setTextOrEmpty(addrView, destAddrText);
			setTextOrEmpty(distanceView, distanceText);
			setTextOrEmpty(nearbyView, destAddress);
		} else if (mode == 4) {
			infoView = View.inflate(getApplicationContext(),
					R.layout.infowindow_find_car, null);
			addrView = AppUtils.findView(infoView, R.id.tv_addr);
			carNameView = AppUtils.findView(infoView, R.id.tv_car_name);
			licenceView = AppUtils.findView(infoView, R.id.tv_car_licence);
			distanceView = AppUtils.findView(infoView, R.id.tv_distance);

			setTextOrEmpty(addrView, destAddress);
			setTextOrEmpty(carNameView, carName);
			setTextOrEmpty(licenceView, carLicense);
			setTextOrEmpty(distanceView, distanceText);
		}
		// The previous bitmap is recycled before being replaced, so only one info window icon is
		// held.
		if (infoWindowIcon != null) {
			infoWindowIcon.recycle();
			infoWindowIcon = null;
		}
		// 根据view的View，获取BitmapDescriptor对象
		infoWindowIcon = BitmapDescriptorFactory.fromView(infoView);

		if (infoWindowIcon != null) {
			// The window is anchored at the destination with a -90 offset.
			InfoWindow infoWindow = new InfoWindow(infoWindowIcon, new LatLng(
					lat.doubleValue(), lng.doubleValue()), -90, null);
			baiduMap.showInfoWindow(infoWindow);
		}
	}

	/**
	 * Kept in a field so it can be recycled on the next info window or in onDestroy.
	 */
	private BitmapDescriptor infoWindowIcon;

	private void reverseGeocodeNearby() {
		MapHelper.ReverseGeoCallback callback = new MapHelper.ReverseGeoCallback() {
			@Override
			public void onResult(ReverseGeoCodeResult result, LatLng latLng) {
				// When the result has no POIs, neither outcome is reported, so the chain stops
				// without retry or info window.
				List<PoiInfo> poiList = result.getPoiList();
				String address = null;
				if (poiList != null && poiList.size() > 0) {
					address = pickAddressFromPoi(poiList);
					onNearbyAddressResolved(address);
				}
			}

			@Override
			public void onFailure(LatLng latLng) {
				onNearbyAddressResolved(null);
			}
		};
		MapHelper.reverseGeocode(new LatLng(destLatitude, destLongitude),
				callback);
	}

	/** 取前10个poi中第一个非空地址 */
	private String pickAddressFromPoi(List<PoiInfo> poiList) {
		for (int i = 0; i < poiList.size() && i < 10; i++) {
			if (!StringUtils.isEmpty(poiList.get(i).address)) {
				return poiList.get(i).address;
			}
		}
		return null;
	}

	private void onNearbyAddressResolved(String address) {
		// Results arriving when lifecycleState is not 0 are dropped.
		if (CarOrStationLocActivity2.this == null || lifecycleState != 0) {
			return;
		}
		// A non-empty address is stored and the info window is posted 300 ms later. Otherwise it
		// retries through message 8 up to four times, then stops and leaves destAddress unchanged.
		if (!StringUtils.isEmpty(address)) {
			Logger.i(TAG5, "获取的附近的 目标的地址 " + destAddress);
			destAddress = address;
			handler.sendEmptyMessageDelayed(7, 300);
		} else if (nearbyRetryCount < 4) {
			Logger.i(TAG5, "附近搜索 getNearbyAddr ,调用次数 " + nearbyRetryCount);
			nearbyRetryCount++;
			handler.sendEmptyMessage(8);
		}
	}

	// --------------------------------------------------------------------//

	// 服务消息定义
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 开始添加站点
			case 1:
			case 3:
			case 4:
				// The map is cleared before the coordinates are checked, so an unparsable
				// destination leaves it empty.
				if (baiduMap != null && lifecycleState == 0) {
					baiduMap.clear();
					destLatitude = StringUtils.toDouble(destLatStr);
					destLongitude = StringUtils.toDouble(destLngStr);
					if (destLatitude == null || destLongitude == null) {
						return;
					}
					Logger.i(TAG5, "目标经纬度 ( " + String.valueOf(destLatitude)
							+ "," + String.valueOf(destLongitude) + ")");
					// Each station gets a marker whose icon depends on its type, "0", "1" or "2";
					// other types get no marker. Each marker carries its bean for the click
					// listener, and the enclosure is drawn after the markers.
					if (stationList != null) {
						for (int i = 0; i < stationList.size(); i++) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("station",
									stationList.get(i));
							Marker marker;
							if ((stationList.get(i).type.equals("0"))) {
								// 单 网点是城市站点 共享车型
								marker = MapHelper.addStationMarker(
										baiduMap,
										StringUtils.toDouble(
												stationList.get(i).latitude)
												.doubleValue(),
										StringUtils.toDouble(
												stationList.get(i).longitude)
												.doubleValue(),
										R.drawable.store, bundle);
							} else if ((stationList.get(i).type.equals("1"))) {
								// 单 网点是 机场或高铁站、火车站、商圈的未共享站点
								marker = MapHelper.addStationMarker(
										baiduMap,
										StringUtils.toDouble(
												stationList.get(i).latitude)
												.doubleValue(),
										StringUtils.toDouble(
												stationList.get(i).longitude)
												.doubleValue(),
										R.drawable.store_unshared, bundle);
							} else if ((stationList.get(i).type.equals("2"))) {
								// 单 网点是 机场或高铁站、火车站、商圈的共享站点
								marker = MapHelper.addStationMarker(
										baiduMap,
										StringUtils.toDouble(
												stationList.get(i).latitude)
												.doubleValue(),
										StringUtils.toDouble(
												stationList.get(i).longitude)
												.doubleValue(),
										R.drawable.store_share, bundle);
							} else {
								marker = null;
							}
							if (marker != null) {
								marker.setVisible(true);
							}
						}
						drawRegionalEnclosure();
					} else {
						Marker marker = MapHelper.addStationMarker(
								baiduMap,
								destLatitude.doubleValue(),
								destLongitude.doubleValue(),
								R.drawable.store, null);
						if (marker != null) {
							marker.setVisible(true);
						}
					}

					MapHelper.moveMapTo(baiduMap, destLatitude.doubleValue(),
							destLongitude.doubleValue());
					// 获取相距距离
					distanceText = MapHelper.calcDistanceText(
							destLatitude.doubleValue(),
							destLongitude.doubleValue(), startLatitude,
							startLongitude);
					// Find-car mode looks up the address of the point itself; other modes look up
					// nearby POI addresses.
					if (mode == 4) {// 找车必须要执行
						handler.sendEmptyMessageDelayed(6, 100);
					} else {
						handler.sendEmptyMessageDelayed(8, 100);
					}
				}
				break;
			case 5:// 缩放地图
				if (lifecycleState == 0) {
					MapStatus status = new MapStatus.Builder().zoom(14.0f)
							.build();
					baiduMap.animateMapStatus(MapStatusUpdateFactory
							.newMapStatus(status));

				}
				break;
			case 6:// 反地理编码目标地址
				if (lifecycleState == 0) {
					reverseGeocodeDest();
				}
				break;
			case 7:// 显示在地图上 获取的地点
				if (lifecycleState == 0) {
					showInfoWindow(destLatitude, destLongitude);
					handler.sendEmptyMessageDelayed(5, 1000);
				}
				break;
			case 8:// 获取目标详细地点 附近搜索
				if (lifecycleState == 0) {
					reverseGeocodeNearby();
				}
				break;
			default:
				break;
			}
		}

	};

}
