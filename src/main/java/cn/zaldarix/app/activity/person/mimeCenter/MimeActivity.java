/*
 * Hosts the personal-centre screen: it builds a MimeFragment, wires it to a MimePresenter that
 * also receives the credit SDK instance, and forwards activity results and teardown to that SDK.
 * The charge type is read from preferences before the fragment is built. A ShowNewHeadEvent posted
 * on EventBus makes the fragment reload the avatar.
 */
package cn.zaldarix.app.activity.person.mimeCenter;

import app.resid.util.PrefsUtils;

import android.content.Intent;
import android.view.View;

import cn.zaldarix.app.bean.ShowNewHeadEvent;
import cn.zaldarix.app.manager.mvpbase.MvpBaseActivity;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;
import cn.zaldarix.handsomedog.R;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;

import de.greenrobot.event.EventBus;

/**
 * 我的界面
 */
public class MimeActivity extends MvpBaseActivity {

    private MimeFragment fragment;
    /**
     * Read from preferences in createFragment, defaulting to "0" when unset, and passed on to the
     * fragment.
     */
    private String orderChargeType = "0";//0:预付费 1：后付费
    private CreditApp creditApp;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mime;
    }

    @Override
    protected int getContainerId() {
        return R.id.mime_fragment;
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void refreshHeadPic() {

    }

    @Override
    protected MvpBaseFragment createFragment() {
        orderChargeType = PrefsUtils.getString(getApplicationContext(), "orderChargeType", "0");
        creditApp = CreditApp.getOrCreateInstance(getApplicationContext());
        fragment = MimeFragment.newInstance();
        fragment.setOrderChargeType(orderChargeType);
        return fragment;
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        // The presenter attaches itself to the fragment through setPresenter, so no reference is
        // kept here; this step uses fragment, so createFragment must already have run.
        new MimePresenter(getApplicationContext(), fragment, creditApp);
    }

    /**
     * EventBus picks this handler by its method name and delivers it on the main thread, which the
     * view update needs.
     */
    public void onEventMainThread(ShowNewHeadEvent event) {
        fragment.refreshHeadPic();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands every result to the credit SDK so it can complete an authorization started from
        // this screen.
        CreditApp.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in initData, so the bus stops delivering events to the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        CreditApp.destroy();
    }
}
