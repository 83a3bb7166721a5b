/*
 * Base for data-bound screens whose layout is set inside initViews. initView runs that hook first
 * and then registers the activity with ActivityStack, and click handling does nothing by default.
 */
package cn.zaldarix.app.activity.login.smslogin;

import android.view.View;

import cn.zaldarix.app.manager.ActivityStack;
import cn.zaldarix.app.manager.BaseActivity;

/**
 * 使用数据绑定（DataBindingUtil.setContentView）的界面的基类，布局在 initViews 中设置，
 * 不经过 getLayoutId。
 */
public abstract class VMBaseActivity extends BaseActivity {

    public abstract void initViews();

    @Override
    public void initView() {
        initViews();
        // 布局不是通过getLayoutId设置的，这里加入统一Activity管理
        ActivityStack.getInstance().addActivity(this);
    }

    /**
     * Empty, so subclasses are not forced to handle clicks.
     */
    @Override
    public void widgetClick(View v) {
    }
}
