/*
 * Hosts the service terms screen. It reads options from the launching Intent, creates a
 * ProtocolFragment, starts a ProtocolPresenter with the fast-login flag, phone and code, and sets
 * the toolbar title on the first resume. The fields that readIntentExtras fills feed both the
 * presenter and the title. Each of them holds whatever value was read before initPresenter and
 * onResume use it.
 */
package cn.zaldarix.app.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Bind;

import cn.zaldarix.app.activity.login.protocol.ProtocolFragment;
import cn.zaldarix.app.activity.login.protocol.ProtocolPresenter;
import cn.zaldarix.app.manager.mvpbase.MvpBaseActivity;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

/**
 * 服务条款：客户注册条款，用户协议
 * 
 */
public class ProtocolActivity extends MvpBaseActivity {
    @Bind(R.id.toolbar)
    public Toolbar toolbar;

    /**
     * Guards setToolbarTitle so the toolbar is set up on the first onResume only, not each time
     * the screen comes back.
     */
    private boolean titleSet = false;// 是否已经设置了标题

    private ProtocolFragment fragment;
    private boolean isFastLogin = false;
    private String phone;
    private String code;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_protocol;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.fragment_protocol;
    }

    @Override
    protected MvpBaseFragment createFragment() {
        fragment = ProtocolFragment.newInstance();
        return fragment;
    }

    @Override
    protected void initPresenter() {
        // Passes the fragment field, which is null unless createFragment has already run, and the
        // intent values as they stand at this call.
        new ProtocolPresenter(this, fragment).start(isFastLogin, this.phone, this.code);
    }

    /**
     * 是否查看用户协议
     */
    private boolean isUserProtocol;

    @Override
    public void initView() {
        readIntentExtras();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setToolbarTitle();

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 读取Intent参数
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // A missing boolean key reads as false and a missing string as null. With no
                // extras at all the fields stay false and null.
                isUserProtocol = extras.getBoolean("user_protocol");// 是否查看用户协议
                isFastLogin = extras.getBoolean("isFastLogin");
                phone = extras.getString("phone");
                code = extras.getString("code");
            }
        }
    }

    private void setToolbarTitle() {
        if (!titleSet) {
            // True shows the client_registration0 title, false the client_registration title.
            if (isUserProtocol) {
                ToolbarHelper.setupTitleToolbar(this, toolbar, R.string.client_registration0);
            } else {
                ToolbarHelper.setupTitleToolbar(this, toolbar, R.string.client_registration);
            }
            titleSet = true;
        }
    }
}
