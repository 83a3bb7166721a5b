/*
 * Lets a user reserve the chosen car type at a store. Once the device location arrives, loadStores
 * asks BOOK_STORES for nearby stores, lists every offer for carId and selects the first one.
 * Choosing a time first fetches the server clock, so the selectable range starts from server time,
 * and returnTime derives the drop-off time from the rent type. commit needs a stored login, a
 * chosen pick time and a selected store, checked in that order, before it posts SUBMIT_ORDER and
 * hands the raw response to the success page.
 */
package cn.zaldarix.app.activity.reserve;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;

import org.feezu.liuli.timeselector.TimeSelector;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.resid.util.DateUtils;
import app.resid.util.JsonUtils;
import app.resid.util.LoadingDialog;
import app.resid.util.PrefsUtils;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;
import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.order.PreOrderSuccessActivity;
import cn.zaldarix.app.bean.StoreInMapBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.LocationHelper;
import cn.zaldarix.handsomedog.R;

/**
 * 预订车型：所选车型在定位附近各门店的租期价格（BOOK_STORES），选择取车门店和取车时间，还车时间为一个租期后，
 * 提交（SUBMIT_ORDER，门店订单）成功后到预约成功页。
 */
public class ReserveCarDetailActivity extends BaseActivity {
    /**
     * One pattern is used to parse the server time, to bound the selector's range and in
     * returnTime, so all three must agree on it.
     */
    private static final String FORMAT = "yyyy-MM-dd HH:mm";
    // 车型ID
    private String carId = "";
    // 租期：2日租 3月租 4季租 5半年 6年租
    private String type = "";
    // 取车门店（还车在同一门店）
    private StoreInMapBean.CarInStore store;
    /**
     * Stays empty until the time selector returns a value, and commit refuses to submit while it
     * is empty.
     */
    private String pickCarDate = "";
    private TextView carNameText, priceText, pickTimeText, returnTimeText;
    private LinearLayout storesLayout;
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reserve_car_detail;
    }

    @Override
    public void initView() {
        // Both extras default to empty strings, but type must still parse as a number from 0 to 6
        // by the time returnTime runs.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            carId = bundle.getString("carId", "");
            type = bundle.getString("type", "");
        }
        carNameText = findView(R.id.tv_rcd_car_name);
        priceText = findView(R.id.tv_rcd_price);
        pickTimeText = findView(R.id.tv_rcd_pick_time);
        returnTimeText = findView(R.id.tv_rcd_return_time);
        storesLayout = findView(R.id.ll_rcd_stores);
        TextView typeText = findView(R.id.tv_rcd_type);
        setTextOrEmpty(typeText, "租期：" + getRentTypeName(type));
        findViewById(R.id.tv_rcd_back).setOnClickListener(this);
        findViewById(R.id.ll_rcd_pick_time).setOnClickListener(this);
        findViewById(R.id.tv_rcd_commit).setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
        // Stores are requested only after a location fix. On failure the list stays empty and
        // store stays null, so a later commit stops at the store check.
        LocationHelper.getInstance(getApplication()).requestLocation(new LocationHelper.LocationCallback() {
            @Override
            public void onLocated(BDLocation location) {
                loadStores(location.getLatitude(), location.getLongitude());
            }

            @Override
            public void onFailed() {
                ToastUtils.show(getApplicationContext(), "定位失败！");
            }
        });
    }

    /**
     * 定位附近的门店，取出提供该车型的门店
     */
    private void loadStores(final double latitude, final double longitude) {
        Map<String, String> params = new HashMap<>();
        // A missing city id is sent as an empty string rather than left out.
        params.put("cityId", StringUtils.isEmpty(MyApplication.currentCity.cityId) ? "" : MyApplication.currentCity.cityId);
        params.put("latitude", latitude + "");
        params.put("longitude", longitude + "");
        params.put("type", type);
        NetHelper.request(this, ApiUrls.BOOK_STORES, params, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                List<StoreInMapBean> stores = JsonUtils.parseList(data, StoreInMapBean[].class);
                // Only offers whose carTypeId equals carId become rows. The first match across all
                // stores becomes the selection, because store is still null at that point.
                for (StoreInMapBean each : stores) {
                    for (StoreInMapBean.CarInStore offer : each.carTypes) {
                        if (carId.equals(offer.carTypeId)) {
                            addStoreRow(offer);
                            // 默认取第一家门店
                            if (store == null) {
                                selectStore(offer);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                // Retry repeats the request with the same coordinates instead of locating again.
                showRequestError(code, msg, new OnRetryListener() {
                    @Override
                    public void onRetry(View view) {
                        loadStores(latitude, longitude);
                    }
                });
            }
        });
    }

    private void addStoreRow(final StoreInMapBean.CarInStore offer) {
        View row = getLayoutInflater().inflate(R.layout.reserve_item, storesLayout, false);
        ((TextView) row.findViewById(R.id.tv_car_name)).setText(offer.storeName);
        ((TextView) row.findViewById(R.id.tv_price)).setText("¥" + offer.price);
        ((TextView) row.findViewById(R.id.tv_company_name)).setText(offer.companyName);
        ((TextView) row.findViewById(R.id.tv_instance)).setText(offer.distance);
        // The offer is kept as the row's tag, so selectStore can find the row to highlight by
        // identity.
        row.setTag(offer);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStore(offer);
            }
        });
        storesLayout.addView(row);
    }

    private void selectStore(StoreInMapBean.CarInStore offer) {
        store = offer;
        setTextOrEmpty(carNameText, offer.carTypeName);
        setTextOrEmpty(priceText, "¥" + offer.price);
        // Rows are matched by comparing each tag with the offer by reference, so only the row
        // built from this exact object is shaded. Each row root is cast to LinearLayout, so
        // reserve_item must keep a LinearLayout root whose first child takes the background.
        for (int i = 0; i < storesLayout.getChildCount(); i++) {
            View row = storesLayout.getChildAt(i);
            ((LinearLayout) row).getChildAt(0).setBackgroundResource(row.getTag() == offer ? R.color.black_share : R.color.white);
        }
    }

    /**
     * 取车时间：服务器时间5分钟后起30天内
     */
    private void choosePickTime() {
        // The range is built from the server clock, not the device clock. Example: a server time
        // of 10:00 gives an earliest pick of 10:05. The same calendar is then advanced again, so
        // the latest pick is 10:05 thirty days later.
        NetHelper.request(this, ApiUrls.SYSTEM_TIME, null, new ResponseCallback() {
            @Override
            public void onSuccess(String serverTime) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(DateUtils.parse(serverTime, FORMAT));
                calendar.add(Calendar.MINUTE, 5);
                String start = DateUtils.format(calendar.getTime(), FORMAT);
                calendar.add(Calendar.DAY_OF_MONTH, 30);
                TimeSelector selector = new TimeSelector(ReserveCarDetailActivity.this, new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        // Each choice overwrites the pick time and recomputes the return time
                        // shown beside it.
                        pickCarDate = time;
                        pickTimeText.setText(time);
                        returnTimeText.setText(returnTime(time));
                    }
                }, start, DateUtils.format(calendar.getTime(), FORMAT));
                selector.setTitle("请选择取车时间");
                selector.setIsLoop(false);
                selector.show();
            }

            @Override
            public void onFailure(String code, String msg) {
                showRequestError(code, msg, null);
            }
        });
    }

    /**
     * 还车时间：取车时间加一个租期
     */
    private String returnTime(String pickTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtils.parse(pickTime, FORMAT));
        // The array is indexed by rent type. Type 2 maps to 0 months, which the next line turns
        // into one day, while types 3, 4, 5 and 6 map to 1, 3, 6 and 12 months. Example: type 4
        // with a pick at 09:30 on the 10th gives 09:30 on the 10th three months later, and type 2
        // gives 09:30 the next day.
        int months = new int[]{0, 0, 0, 1, 3, 6, 12}[Integer.parseInt(type)];
        calendar.add(months == 0 ? Calendar.DAY_OF_MONTH : Calendar.MONTH, Math.max(1, months));
        return DateUtils.format(calendar.getTime(), FORMAT);
    }

    private void commit() {
        // A stored login_user string is the login test. Without one the login screen opens and
        // nothing is sent.
        if (StringUtils.isEmpty(PrefsUtils.getString(getApplicationContext(), "login_user", ""))) {
            openActivity(LoginActivity.class);
            return;
        }
        if (StringUtils.isEmpty(pickCarDate)) {
            ToastUtils.show(getApplicationContext(), "请选择取车时间");
            return;
        }
        // No store is selected when location failed or no nearby store offered this car type, and
        // the tap is then ignored without a message.
        if (store == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("storeId", store.storeId);
        params.put("carTypeId", carId);
        params.put("type", type);
        params.put("pickCarDate", pickCarDate);
        loadingDialog.setMessage("订单提交中...");
        // The dialog is dismissed in both callbacks, so every response closes it.
        loadingDialog.show();
        NetHelper.request(this, ApiUrls.SUBMIT_ORDER, params, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                loadingDialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("data", data);
                // The success page receives the raw response string, and this screen finishes, so
                // going back skips it.
                openActivityAndFinish(PreOrderSuccessActivity.class, bundle);
            }

            @Override
            public void onFailure(String code, String msg) {
                loadingDialog.dismiss();
                showRequestError(code, msg, null);
            }
        });
    }

    /**
     * An unknown or empty type gives an empty name, which leaves only the label prefix on screen.
     */
    private String getRentTypeName(String type) {
        switch (type) {
            case "2":
                return "日租";
            case "3":
                return "月租";
            case "4":
                return "季租";
            case "5":
                return "半年";
            case "6":
                return "年租";
            default:
                return "";
        }
    }

    @Override
    public void widgetClick(View v) {
        // Handles the three views that initView registers with this activity as their click
        // listener.
        switch (v.getId()) {
            case R.id.tv_rcd_back:
                finish();
                break;
            case R.id.ll_rcd_pick_time:
                choosePickTime();
                break;
            case R.id.tv_rcd_commit:
                commit();
                break;
        }
    }
}
