/*
 * Shows the car of an ongoing order and leads to scanning, damage reporting and settlement.
 * initView reads orderId from the extras, binds views and click targets, and then loadOrder
 * fetches the order detail and fills in the car name, plate, stations and status. The parsed
 * detail is kept in orderDetail, which the damage and settle buttons need. A scanned or typed car
 * number comes back through onActivityResult and only fills the car-number text.
 */
package cn.zaldarix.app.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.HashMap;
import java.util.Map;

import app.resid.util.JsonUtils;
import app.resid.util.StringUtils;
import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.qrcode.CustomScanAct;
import cn.zaldarix.app.bean.OrderBean;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.handsomedog.R;

/**
 * 车辆控制。由首页钥匙(homeStart)、订单详情的用车按钮和后付费订单详情打开，携带进行中订单的orderId。
 * 显示订单的车辆（车名、车牌、取还车网点、状态），扫码(CustomScanAct)、车损上报(CarDamageActivity)、结算(OrderDetailPayAfterActivity)。
 */
public class VehicleControlActivity2 extends BaseActivity {
    // CustomScanAct 手动输入编号时的返回码，编号在 "scanResult"
    private static final int RESULT_INPUT_CODE = 233;
    /**
     * Stays null when the intent has no extras, and is still sent as the orderId parameter.
     */
    private String orderId;
    /**
     * Null until the first successful load; while it is null the damage and settle buttons do
     * nothing.
     */
    private OrderDetailBean orderDetail;
    private TextView carNameView, licenseView, pickStationView, returnStationView, statusView, carNumberView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vehicle_control2;
    }

    @Override
    public void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderId = bundle.getString("orderId");
        }
        carNameView = findView(R.id.tv_vc_car_name);
        licenseView = findView(R.id.tv_vc_license);
        pickStationView = findView(R.id.tv_vc_pick_station);
        returnStationView = findView(R.id.tv_vc_return_station);
        statusView = findView(R.id.tv_vc_status);
        carNumberView = findView(R.id.tv_vc_car_number);
        findViewById(R.id.tv_vc_back).setOnClickListener(this);
        findViewById(R.id.tv_vc_scan).setOnClickListener(this);
        findViewById(R.id.tv_vc_damage).setOnClickListener(this);
        findViewById(R.id.tv_vc_settle).setOnClickListener(this);
        // Loading comes last so every text view is bound before the callback writes to it.
        loadOrder();
    }

    /**
     * On failure the retry listener calls this method again with the same orderId, so the request
     * can be repeated until it succeeds.
     */
    private void loadOrder() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        NetHelper.request(this, ApiUrls.ORDER_DETAIL_URL, params, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                orderDetail = JsonUtils.fromJson(data, OrderDetailBean.class);
                // A body that does not parse leaves the views unchanged and orderDetail null.
                if (orderDetail != null) {
                    setTextOrEmpty(carNameView, orderDetail.carName);
                    setTextOrEmpty(licenseView, MyApplication.formatLicense(orderDetail.license));
                    setTextOrEmpty(pickStationView, orderDetail.pickCarAddress);
                    setTextOrEmpty(returnStationView, orderDetail.returnCarAddress);
                    // status is an index into OrderBean.STATUS_TYPE. For example, "2" shows
                    // STATUS_TYPE[2], while null from toInteger, a negative value or a value at or
                    // past the array length shows an empty string instead of throwing.
                    Integer status = StringUtils.toInteger(orderDetail.status);
                    setTextOrEmpty(statusView, status == null || status < 0 || status >= OrderBean.STATUS_TYPE.length
                            ? "" : OrderBean.STATUS_TYPE[status]);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                showRequestError(code, msg, new OnRetryListener() {
                    @Override
                    public void onRetry(View v) {
                        loadOrder();
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Manual entry is recognised only by this result code together with non-null data; the
        // number arrives under "scanResult".
        if (resultCode == RESULT_INPUT_CODE && data != null) {
            setTextOrEmpty(carNumberView, data.getStringExtra("scanResult"));
        } else {
            // Every other result goes to the ZXing parser. It returns null for a request code that
            // is not its own and null contents for a cancelled scan, so nothing is shown in those
            // cases.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null && result.getContents() != null) {
                setTextOrEmpty(carNumberView, result.getContents());
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_vc_back:
                finish();
                break;
            case R.id.tv_vc_scan:
                // Starts a ZXing scan with CustomScanAct as the capture screen; the outcome
                // returns through onActivityResult.
                new IntentIntegrator(this).setCaptureActivity(CustomScanAct.class).initiateScan();
                break;
            case R.id.tv_vc_damage:
                if (orderDetail != null) {
                    Bundle damage = new Bundle();
                    // Uses the ids from the loaded detail, not the orderId from the intent.
                    damage.putString("carId", orderDetail.carId);
                    damage.putString("orderId", orderDetail.orderId);
                    openActivity(CarDamageActivity.class, damage);
                }
                break;
            case R.id.tv_vc_settle:
                if (orderDetail != null) {
                    Bundle settle = new Bundle();
                    settle.putString("orderId", orderDetail.orderId);
                    // Only the exact string "1" marks a combo order; null or any other value gives
                    // false.
                    settle.putBoolean("isComboOrder", "1".equals(orderDetail.isComboOrder));
                    openActivity(OrderDetailPayAfterActivity.class, settle);
                }
                break;
        }
    }
}
