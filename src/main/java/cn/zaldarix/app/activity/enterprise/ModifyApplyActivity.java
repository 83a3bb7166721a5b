/*
 * Shows a form for changing an application: setupViews configures the toolbar, looks up five
 * tappable rows, five text views and an edit box, and registers this activity as click listener on
 * the five rows. Taps on those rows reach widgetClick, which answers each with a toast carrying
 * the row's number from 1 to 5. The text views and edit box are looked up but not otherwise used
 * here.
 */
package cn.zaldarix.app.activity.enterprise;

import app.resid.util.ToastUtils;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

import com.zhy.android.percent.support.PercentRelativeLayout;

public class ModifyApplyActivity extends BaseActivity {

    private Toolbar toolbar;
    private PercentRelativeLayout takeTimeLayout;
    private PercentRelativeLayout returnTimeLayout;
    private PercentRelativeLayout takePleaseLayout;
    private PercentRelativeLayout carBelongLayout;
    private PercentRelativeLayout cardNumberLayout;
    private TextView takeCarTimeText;
    private TextView returnCarTimeText;
    private TextView usingCarPleaseText;
    private TextView carTypeText;
    private TextView cardNumText;
    private EditText contentEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_apply;
    }

    @Override
    public void initView() {
        setupViews();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.prl_take_time1:
                ToastUtils.showToast(getApplicationContext(), "1");
                break;
            case R.id.prl_return_time1:
                ToastUtils.showToast(getApplicationContext(), "2");
                break;
            case R.id.prl_take_please1:
                ToastUtils.showToast(getApplicationContext(), "3");
                break;
            case R.id.prl_car_belong1:
                ToastUtils.showToast(getApplicationContext(), "4");
                break;
            case R.id.prl_card_number1:
                ToastUtils.showToast(getApplicationContext(), "5");
                break;

        }
    }


    private void setupViews() {

        toolbar = (Toolbar) findView(R.id.toolbar);
        // The toolbar has to be looked up before ToolbarHelper can configure it with the screen's
        // title string.
        ToolbarHelper.setupPlainToolbar(this, toolbar, R.string.modify_supply);


        // Each cast assumes the id names a PercentRelativeLayout. A different view type under one
        // of these ids throws ClassCastException as soon as the screen is set up.
        takeTimeLayout = (PercentRelativeLayout) findView(R.id.prl_take_time1);
        returnTimeLayout = (PercentRelativeLayout) findView(R.id.prl_return_time1);
        takePleaseLayout = (PercentRelativeLayout) findView(R.id.prl_take_please1);
        carBelongLayout = (PercentRelativeLayout) findView(R.id.prl_car_belong1);
        cardNumberLayout = (PercentRelativeLayout) findView(R.id.prl_card_number1);

        takeCarTimeText = (TextView) findView(R.id.tv_take_car_time1);
        returnCarTimeText = (TextView) findView(R.id.tv_return_car_time1);
        usingCarPleaseText = (TextView) findView(R.id.tv_using_car_please);
        carTypeText = (TextView) findView(R.id.tv_car_type11);
        cardNumText = (TextView) findView(R.id.tv_card_num1);
        contentEdit = (EditText) findView(R.id.et_content1);


        // Registering this activity is what routes row taps into widgetClick. A row left out here
        // never shows its toast.
        takeTimeLayout.setOnClickListener(this);
        returnTimeLayout.setOnClickListener(this);
        takePleaseLayout.setOnClickListener(this);
        carBelongLayout.setOnClickListener(this);
        cardNumberLayout.setOnClickListener(this);

    }


}
