/*
 * Shows one order's details, using a fragment and presenter. createFragment reads orderId and
 * isClear from the launch extras and builds the fragment. initPresenter then links a new presenter
 * to this activity and that stored fragment, so it needs createFragment to have run first. The
 * back key decides where the user goes next.
 */
package cn.zaldarix.app.activity.payAfter.orderdetails;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.bean.FromOrderDetailsEvent;
import cn.zaldarix.app.manager.mvpbase.MvpBaseActivity;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;
import cn.zaldarix.handsomedog.R;

import de.greenrobot.event.EventBus;

//先租后付的订单详情
public class PostPayOrderDetailsActivity extends MvpBaseActivity{
    private PostPayOrderDetailsFragment fragment;
    private String orderId;
    /**
     * Stays false when the launch intent carries no extras.
     */
    private Boolean isClear=false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_pay_order_details;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.orderDetails_fragment;
    }

    @Override
    protected MvpBaseFragment createFragment() {
        readIntentExtras();
        fragment=PostPayOrderDetailsFragment.newInstance(orderId,isClear);
        return fragment;
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            orderId=extras.getString("orderId");
            // getBoolean yields false when the key is absent.
            isClear=extras.getBoolean("isClear");
        }
    }

    @Override
    protected void initPresenter() {
        // Passes the fragment field, which is null if createFragment has not run yet.
        new PostPayOrderDetailsPresenter(this,fragment);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void widgetClick(View v) {

    }


    // 拦截物理返回键：需要时回到订单管理页，否则直接关闭
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Posted for every key press, not only back.
        EventBus.getDefault().post(new FromOrderDetailsEvent());
        boolean b = true;
        if ((KeyEvent.KEYCODE_BACK == keyCode) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (isClear){
                Bundle bundle=new Bundle();
                bundle.putBoolean("isClear",true);
                // Reopens the orders screen with isClear true instead of just closing this one.
                openActivityClearTop(PostPayOrderDetailsActivity.this, OrdersManageActivity.class, bundle);
            }else {
                finish();
            }
        } else {
            // Keys other than a back press go to the default handling.
            b = super.onKeyDown(keyCode, event);
        }

        return b;
    }
}
