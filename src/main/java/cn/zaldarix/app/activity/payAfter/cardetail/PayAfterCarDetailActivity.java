/*
 * Hosts the pay-after car-detail fragment and forwards return-car events from EventBus to it.
 * createFragment shows a loading dialog, reads the intent extras and builds the fragment.
 * initPresenter registers for events and builds the presenter around that same fragment, so it
 * relies on createFragment having run first. The EventBus registration is removed in onDestroy.
 */
package cn.zaldarix.app.activity.payAfter.cardetail;

import app.resid.util.LoadingDialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.zaldarix.app.bean.ReturnCarEvent;
import cn.zaldarix.app.manager.mvpbase.MvpBaseActivity;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;
import cn.zaldarix.handsomedog.R;

import de.greenrobot.event.EventBus;

public class PayAfterCarDetailActivity extends MvpBaseActivity {
    private PayAfterCarDetailFragment carDetailFragment;
    private Bundle args;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_after_car_detail;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.carDetail_fragment;
    }
    @Override
    protected MvpBaseFragment createFragment() {
        LoadingDialog.show(this,LoadingDialog.create(this));
        initArgs();
        carDetailFragment = PayAfterCarDetailFragment.newInstance(args);
        return carDetailFragment;
    }

    private void initArgs() {
        Intent intent = getIntent();
        // getExtras returns null when the intent has none, in which case the fragment receives
        // null arguments.
        args = intent.getExtras();
    }

    @Override
    protected void initPresenter() {
        EventBus.getDefault().register(this);
        // The presenter gets the application context and the fragment, and no reference to it is
        // kept here.
        new PayAfterCarDetailPresenter(getApplicationContext(), carDetailFragment);
    }

    /**
     * EventBus delivers each posted ReturnCarEvent here on the main thread while the activity is
     * registered, and it is passed straight to the fragment.
     */
    public void onEventMainThread(ReturnCarEvent event) {
        carDetailFragment.onReturnCarEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This balances the registration made in initPresenter.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void widgetClick(View v) {

    }
}
