package cn.zaldarix.app.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.handsomedog.R;

/**
 * 车辆控制。由首页钥匙(homeStart)、订单详情的用车按钮和后付费订单详情打开，携带进行中订单的orderId。
 */
public class VehicleControlActivity2 extends BaseActivity {
    private String orderId;
    private boolean homeStart;
    private TextView backView;
    private TextView orderIdView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vehicle_control2;
    }

    @Override
    public void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderId = bundle.getString("orderId");
            homeStart = bundle.getBoolean("homeStart", false);
        }
        backView = findView(R.id.tv_vc_back);
        orderIdView = findView(R.id.tv_vc_order_id);
        backView.setOnClickListener(this);
        orderIdView.setText(orderId);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_vc_back:
                finish();
                break;
        }
    }
}
