/*
 * Shows the outcome of a vehicle request by placing one of two fragments in the container, chosen
 * by the boolean extra "grc_success". initView binds the views, reads the extra and then builds
 * the page, in that order because showResultPage depends on isSuccess. On success the toolbar gets
 * a home-navigation icon and the cancel menu, which opens a confirmation dialog built alongside
 * the fragment.
 */
package cn.zaldarix.app.activity.enterprise;

import app.resid.util.ToastUtils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.fragment.enterprise.ApplyFailFragment;
import cn.zaldarix.app.fragment.enterprise.ApplySuccessFragment;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

/**
 * 企业版申请用车结果
 */
public class ApplyResultActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    public Toolbar toolbar;
    @Bind(R.id.ll_container)
    public LinearLayout ll_container;
    @Bind(R.id.tv_menu)
    public TextView tv_menu;
    /**
     * Stays false unless an extras bundle is present.
     */
    private boolean isSuccess = false;
    private CommonDialog quitDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_result;
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        readIntentExtras();
        showResultPage();
    }

    private void showResultPage() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (isSuccess) {
            toolbar.setNavigationIcon(R.drawable.backtohome);
            tv_menu.setVisibility(View.VISIBLE);
            ToolbarHelper.setupMapToolbar(this, toolbar, R.string.apply_car_success, new ToolbarHelper.ToolbarBackListener() {
                @Override
                public void onBack() {
                    // Going back from the success toolbar opens HomeActivity and finishes this
                    // screen.
                    openActivityAndFinish(HomeActivity.class);
                }
            });
            ft.add(R.id.ll_container, new ApplySuccessFragment());

        } else {
            tv_menu.setVisibility(View.GONE);
            ToolbarHelper.addTitle(this, toolbar, R.string.apply_fail);
            ft.add(R.id.ll_container, new ApplyFailFragment());
        }
        ft.commit();

        // The dialog is built for both outcomes, but only the success page shows tv_menu, the view
        // that opens it.
        quitDialog = new CommonDialog(this, false);
        quitDialog.setCustomViewWithButtons("取消用车说明", View.inflate(this, R.layout.dialog_quit_use_car, null),
                new CommonDialog.LeftButtonListener() {
                    @Override
                    public void onClick() {
                        quitDialog.dismiss();
                    }
                }, new CommonDialog.RightButtonListener() {
                    @Override
                    public void onClick() {
                        quitDialog.dismiss();
                        ToastUtils.show(ApplyResultActivity.this, "确定,返回预约用车页,此订单在订单历史页中作为取消订单状态展示。");
                    }
                });
        quitDialog.setButtonTexts("取消","确认");
    }

    private void readIntentExtras() {
        isSuccess = false;
        Intent intent = getIntent();
        if (intent != null){
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // With a bundle but no "grc_success" key, the default true applies and the success
                // page shows. With no extras at all, isSuccess stays false.
                isSuccess = bundle.getBoolean("grc_success", true);
            }
        }
    }

    @OnClick(R.id.tv_menu)
    public void cancelUseCar(TextView view) {
        ToastUtils.show(this, "取消用车,用车人出车后（开门后），取消订单按钮不显示。");
        // quitDialog is created in showResultPage, so this handler relies on initView having run
        // first.
        quitDialog.showTips();
    }


    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onBackPressed() {
        // On the failure page the back key does nothing. Only on the success page does the default
        // handling finish the activity.
        if (isSuccess) {
            super.onBackPressed();
        }
    }
}
