/*
 * Hosts a single ZhiMaFragment inside the base activity's layout: the base class asks for the
 * layout, the container id and the fragment, and createFragment passes the launching intent's
 * extras to the fragment as its arguments.
 */
package cn.zaldarix.app.activity.zhima;

import android.os.Bundle;
import android.view.View;

import cn.zaldarix.app.manager.mvpbase.MvpBaseActivity;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;
import cn.zaldarix.handsomedog.R;

public class ZhiMaActivity extends MvpBaseActivity {

    private Bundle arguments;
    private ZhiMaFragment fragment;

    private void loadIntentExtras() {
        arguments = getIntent().getExtras();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zhi_ma;
    }

    @Override
    protected int getContainerId() {
        return R.id.zhi_ma_fragment;
    }

    @Override
    protected MvpBaseFragment createFragment() {
        // A launch without extras leaves arguments null, and the fragment then keeps its default
        // field values.
        loadIntentExtras();
        fragment = ZhiMaFragment.newInstance(arguments);
        return fragment;
    }

    @Override
    protected void onInitView() {

    }

    @Override
    public void onDataReady() {

    }

    @Override
    public void widgetClick(View v) {

    }

}
