/*
 * Shows the bill screen from the simple_tabs_bill layout and titles its toolbar. The work runs in
 * BaseActivity's initView hook, where findToolbar must come before initToolbar, since initToolbar
 * passes the toolbar field, which is null until found.
 */
package cn.zaldarix.app.activity.person;

import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

/**
 * 我的账单界面
 */
public class MyBillAvtivity extends BaseActivity {

    private Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.simple_tabs_bill;
    }

    @Override
    public void initView() {
        findToolbar();
        initToolbar();
    }

    @Override
    public void widgetClick(View v) {

    }

    /**
     * 初始化toolbar
     */
    private void initToolbar() {
        ToolbarHelper.setupTitleToolbar(this, toolbar, R.string.myBill);
    }

    private void findToolbar() {
        toolbar = (Toolbar) findView(R.id.toolbar);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
