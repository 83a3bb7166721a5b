package cn.zaldarix.app.activity.reserve;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.handsomedog.R;

/**
 * 预订车型详情：显示所选车型及租期
 */
public class ReserveCarDetailActivity extends BaseActivity {
    // 车型ID
    private String carId = "";
    // 租期：2日租 3月租 4季租 5半年 6年租
    private String type = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reserve_car_detail;
    }

    @Override
    public void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            carId = bundle.getString("carId", "");
            type = bundle.getString("type", "");
        }
        TextView back = findView(R.id.tv_rcd_back);
        TextView carText = findView(R.id.tv_rcd_car_id);
        TextView typeText = findView(R.id.tv_rcd_type);
        back.setOnClickListener(this);
        setTextOrEmpty(carText, "车型编号：" + carId);
        setTextOrEmpty(typeText, "租期：" + getRentTypeName(type));
    }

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
        if (v.getId() == R.id.tv_rcd_back) {
            finish();
        }
    }
}
