/*
 * Hosts the balance fragment and passes payment outcomes on to it. initPresenter registers for
 * EventBus events and creates a BalancePresenterImpl with this activity and the fragment. Both
 * onActivityResult and PayResult events end in showPaySuccess or showPayFailed. The registration
 * is removed in onDestroy.
 */
package cn.zaldarix.app.activity.balance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import cn.zaldarix.app.bean.PayResult;
import cn.zaldarix.app.manager.mvpbase.MvpBaseActivity;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;
import cn.zaldarix.handsomedog.R;

import de.greenrobot.event.EventBus;

public class BalanceActivity extends MvpBaseActivity {

    private BalanceFragment fragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance;
    }

    @Override
    protected int getContainerId() {
        return R.id.balance_fragment;
    }

    @Override
    protected MvpBaseFragment createFragment() {
        // Kept in a field because initPresenter, onActivityResult and onEventMainThread all reach
        // the fragment through it; initPresenter needs this to have run first, or the presenter
        // gets null.
        fragment = BalanceFragment.newInstance();
        return fragment;
    }

    @Override
    protected void initPresenter() {
        EventBus.getDefault().register(this);
        new BalancePresenterImpl(this, fragment);
    }

    @Override
    public void initViews() {

    }


    @Override
    public void widgetClick(View v) {

    }

    @OnClick(R.id.balance_back)
    void back() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Bundle extras = data.getExtras();
            String result = extras.getString("pay_result");
            // Any value other than "success", in any letter case, counts as a failure.
            if (result.equalsIgnoreCase("success")){
                fragment.showPaySuccess();
            } else {
                fragment.showPayFailed();
            }
        }
    }

    /**
     * EventBus delivers posted PayResult events here on the main thread, matched by this method's
     * name.
     */
    public void onEventMainThread(PayResult result){
        if (result.isFlag()){
            fragment.showPaySuccess();
        } else {
            fragment.showPayFailed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
