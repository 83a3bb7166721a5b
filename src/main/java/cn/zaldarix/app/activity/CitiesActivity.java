/*
 * Shows a city picker: an alphabetical city list with a letter sidebar, under a header holding the
 * located city and a grid of hot cities. initView builds the views, then loads the full list and
 * the hot list, each from a cache entry that passes the validity check with argument 1440 or else
 * from the network. Every result is posted to the handler, which parses the JSON and fills the
 * views. Location arrives through the same handler, and picking a city compares it with the
 * located city before storing or clearing the selection and closing the screen.
 */
package cn.zaldarix.app.activity;

import app.resid.util.CacheManager;
import app.resid.util.JsonUtils;
import app.resid.util.LoadingDialog;
import app.resid.util.Logger;
import app.resid.util.DisplayHelper;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.adapter.CityAdapter;
import cn.zaldarix.app.adapter.CityComparator;
import cn.zaldarix.app.bean.City;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.LocationHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.letterIndex4ListView.PinyinHelper;
import cn.zaldarix.app.views.letterIndex4ListView.SideBar;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 城市列表
 */
public class CitiesActivity extends BaseActivity {
	private Toolbar toolbar;
	private SideBar sideBar;
	private TextView dialogText;
	private ListView listView;
	private List<City> cities;
	private PinyinHelper pinyinHelper;
	private CityAdapter cityAdapter;
	private LoadingDialog loadingDialog;
	private TextView currentCityText;
	private RelativeLayout currentCityLayout;
	private GridLayout hotCityGrid;
	private CacheManager cacheManager;
	private CityComparator cityComparator;
	private BDLocation location;

	/**
	 * Dispatches on msg.what: 0 fills the hot-city grid, 1 refills the main list, 2 stores a
	 * location and shows it, 3 starts a location request, and 4 locates and then selects the city
	 * in msg.obj. Network and location callbacks reach the views only by posting here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				String result = (String) msg.obj;
				if (!StringUtils.isEmpty(result)) {
					// A null or empty parse result leaves the grid untouched.
					List<City> addrList = JsonUtils.parseArray(result, City[].class);
					if (addrList != null && addrList.size() > 0) {
						for (int i = 0; i < addrList.size(); i++) {
							TextView cityView = (TextView) View.inflate(
									CitiesActivity.this,
									R.layout.textview_for_hot_city_item, null);
							final City city = addrList.get(i);
							if (cityView != null) {
								// The view is added before its layout params are read: inflating
								// with a null root gives no params, so addView supplies GridLayout
								// defaults that can then take the margins.
								hotCityGrid.addView(cityView);
								cityView.setText(city.cityName);
								GridLayout.LayoutParams params = (GridLayout.LayoutParams) cityView
										.getLayoutParams();
								int v = DisplayHelper.getInstance(
										CitiesActivity.this).dp2px(7.0F);
								params.setMargins(v, v, v, v);
								cityView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Hot-city taps pass toRetry true, so a missing location
										// triggers one located retry through message 4.
										selectCity(city, true);
									}
								});
							}
						}
					}
				}
			}
				break;
			case 1: {
				String result = (String) msg.obj;
				if (!StringUtils.isEmpty(result)) {
					List<City> addrList = JsonUtils.parseArray(result, City[].class);
					if (addrList != null && addrList.size() > 0) {
						// The adapter wraps this same list instance, so clearing, refilling and
						// sorting in place and then notifying is enough to refresh it.
						cities.clear();
						cities.addAll(addrList);
						Collections.sort(cities, cityComparator);
						cityAdapter.notifyDataSetChanged();
					}
					loadingDialog.dismiss();
				}
			}
				break;
			case 2:
				// The location is stored before the lifecycleState check, so selectCity can still
				// use it even when the header is not updated.
				location = (BDLocation) msg.obj;
				if (lifecycleState != 0) {
					return;
				}
				// 百度地图定位的城市
				if (location != null) {
					String city = location.getCity();
					if (!StringUtils.isEmpty(city)) {
						currentCityText.setText(city);
						currentCityLayout
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// Tapping the located-city row clears any stored selection
										// and closes the screen.
										MyApplication.clearSelectedCity();
										finish();
									}
								});
					}
				}
				break;
			case 3:
				// Sent 300 ms after setup. A failure is ignored here, so the header simply stays
				// without a city.
				LocationHelper.getInstance(getApplication()).requestLocation(
						new LocationHelper.LocationCallback() {

							@Override
							public void onFailed() {
								//定位失败
							}

							@Override
							public void onLocated(BDLocation location) {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = location;
								handler.sendMessage(msg);
							}
						});
				break;
			case 4:
				// On success this calls selectCity with toRetry false, so a second lack of
				// location shows a toast instead of requesting again.
				final City city = (City) msg.obj;
				LocationHelper.getInstance(getApplication()).requestLocation(
						new LocationHelper.LocationCallback() {

							@Override
							public void onFailed() {
								ToastUtils.show(
										getApplicationContext(),
										"定位失败");
							}

							@Override
							public void onLocated(BDLocation location) {
								CitiesActivity.this.location = location;
								selectCity(city, false);
							}
						});
				break;
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_cities;
	}

	@Override
	public void initView() {
		// The order matters: setupViews uses the found views and wraps the cities list in the
		// adapter, and both loaders need cacheManager and loadingDialog.
		findViews();
		cities = new ArrayList<City>();
		setupViews();
		cacheManager = new CacheManager(this);
		loadCityList();
		loadHotCities();
	}

	private void loadHotCities() {
		CacheManager.CacheEntry entry = cacheManager.get(ApiUrls.HOT_CITY_LIST);
		// On a cache miss or a failed validity check the hot list is fetched; network errors and
		// failures are ignored, so the grid stays empty.
		if (!CacheManager.isValid(entry, 1440)) {
			NetHelper.request(this, ApiUrls.HOT_CITY_LIST, null,
					new ResponseCallback() {
						@Override
						public void onSuccess(String response) {
							Logger.debug(TAG2, "获取的热门城市数据: " + response);
							// The raw response is cached before parsing, so a response that later
							// parses to nothing is still reused until the entry stops being valid.
							cacheManager.put(ApiUrls.HOT_CITY_LIST, response);
							Message msg = Message.obtain();
							msg.what = 0;
							msg.obj = response;
							handler.sendMessage(msg);
						}

						@Override
						public void onNetworkError(VolleyError error) {

						}

						@Override
						public void onFail(String error, String tag) {

						}
					});
		} else {
			// Cached data goes through the same message 0 as fresh data, so both paths are parsed
			// identically.
			Message msg = Message.obtain();
			msg.what = 0;
			msg.obj = entry.data;
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Acts only when the location has an address and a non-empty city. Example: picking 北京 while
	 * located in 北京市 matches after the suffix is stripped, so the selection is cleared rather than
	 * stored.
	 */
	private void selectCity(City city, boolean toRetry) {
		if (location != null && location.getAddress() != null
				&& !StringUtils.isEmpty(location.getCity())) {
			if (isSameCity(city.cityName, location.getCity())) {
				MyApplication.clearSelectedCity();
			} else {
				MyApplication.setSelectedCity(city);
			}
			finish();
		} else {
			if (toRetry) {
				Message msg = Message.obtain();
				msg.obj = city;
				msg.what = 4;
				handler.sendMessage(msg);
			} else {
				ToastUtils.show(getApplicationContext(),
						"定位失败");
			}
		}
	}

	/**
	 * 读取城市列表
	 */
	private void loadCityList() {
		CacheManager.CacheEntry entry = cacheManager.get(ApiUrls.CITY_LIST);
		if (!CacheManager.isValid(entry, 1440)) {
			Logger.debug(TAG2,"缓存不存在或者缓存超时,缓存不可用");
			// The loading dialog is shown only on the network path; every callback dismisses it.
			loadingDialog.show();
			NetHelper.request(this, ApiUrls.CITY_LIST, null,
					new ResponseCallback() {
						@Override
						public void onSuccess(String response) {
							loadingDialog.dismiss();
							Logger.debug(TAG2,
									"联网获取数据成功, 缓存 城市列表数据");
							cacheManager.put(ApiUrls.CITY_LIST, response);
							Message msg = Message.obtain();
							msg.what = 1;
							msg.obj = response;
							handler.sendMessage(msg);
						}

						@Override
						public void onNetworkError(VolleyError error) {
							loadingDialog.dismiss();
						}

						@Override
						public void onFail(String error, String tag) {
							loadingDialog.dismiss();
						}
					});
		} else {
			Logger.debug(TAG2,"获取缓存数据,刷新城市列表");
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = entry.data;
			handler.sendMessage(msg);
		}
	}

	private void setupViews() {
		ToolbarHelper.setupTitleToolbar(this, toolbar, R.string.selectCity);
		pinyinHelper = PinyinHelper.getInstance();
		cityComparator = new CityComparator();
		sideBar.setTextView(dialogText);
		sideBar.setOnTouchingLetterChangedListener(new SideBarTouchLetterChanged());
		View headerView = View.inflate(getApplicationContext(),
				R.layout.header_city, null);
		currentCityText = (TextView) findView(headerView, R.id.tv_city);
		currentCityLayout = (RelativeLayout) findView(headerView,
				R.id.rl_current_city);
		hotCityGrid = (GridLayout) findView(headerView, R.id.gl_container);
		// Location is requested through message 3 after a 300 ms delay instead of immediately.
		handler.sendEmptyMessageDelayed(3, 300);// 间隔300ms再获取定位出来的数据
		listView.addHeaderView(headerView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header view, so list rows are offset by one and checked
				// against the list size.
				if (position >= 1 && position <= cities.size()) {
					City city = (City) cityAdapter.getItem(position - 1);
					selectCity(city, true);
				}
			}
		});
		cityAdapter = new CityAdapter(this, cities);
		listView.setAdapter(cityAdapter);
		cityAdapter.notifyDataSetChanged();
	}

	/**
	 * 判断两个城市是否是同一个城市
	 */
	private static boolean isSameCity(String cityName, String cityName2) {
		for (String suffix : citySuffixes) {
			if (cityName.contains(suffix)) {
				cityName = cityName.replaceFirst(suffix, "");
			}
			if (cityName2.contains(suffix)) {
				cityName2 = cityName2.replaceFirst(suffix, "");
			}
			if (cityName.equals(cityName2)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The order decides which suffix is removed first when a name holds more than one.
	 */
	public static final String[] citySuffixes = new String[] { "市", "县", "地区",
			"自治州" };

	/**
	 * This tag is passed to Logger.debug in the loaders.
	 */
	private static final Object TAG2 = "CitiesActivity";

	private void findViews() {
		toolbar = (Toolbar) findView(R.id.toolbar);
		sideBar = (SideBar) findView(R.id.sidebar);
		listView = (ListView) findView(R.id.listview_cities);
		dialogText = (TextView) findView(R.id.dialog);
		// Created here so that loadCityList, which runs later, can show the dialog.
		loadingDialog = new LoadingDialog(this);
	}

	@Override
	public void widgetClick(View view) {

	}

	class SideBarTouchLetterChanged implements
			SideBar.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s) {
			// Looks up the first list position whose section matches the touched letter. -1 means
			// no city has that letter, and the header count is added because setSelection counts
			// header rows.
			int position = cityAdapter.getPositionForSection(s.charAt(0));
			if (position != -1) {
				listView.setSelection(position + listView.getHeaderViewsCount());
			}
		}

	}
}
