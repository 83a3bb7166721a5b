/*
 * Collects a company car application: pickup and return times, pickup place, card number and a
 * note. On start it registers for EventBus events, finds its views and fetches the application
 * settings, whose limitTime caps how far ahead pickup may be. Choosing a pickup time first fetches
 * the server clock, then opens a selector starting five minutes after it. The return selector
 * starts one hour after the chosen pickup, and a later pickup that is not before the return clears
 * the return time. The card number arrives from CardListActivity as a posted CardInfo.
 */
package cn.zaldarix.app.activity.enterprise;

import app.resid.util.DateUtils;
import app.resid.util.JsonUtils;
import app.resid.util.LoadingDialog;
import app.resid.util.ToastUtils;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.bean.CardInfo;
import cn.zaldarix.app.bean.GovernmentApplyBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;
import com.zhy.android.percent.support.PercentRelativeLayout;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.feezu.liuli.timeselector.TimeSelector;

/**
 * 企业用车申请
 * <p/>
 * 进入用车申请时，就需要去查询机构限制的申请用车时间
 */
public class EnterpriseApplyActivity extends BaseActivity {
    private Toolbar toolbar;
    //取车时间
    private PercentRelativeLayout takeTimeLayout;
    //还车时间
    private PercentRelativeLayout returnTimeLayout;
    //取车地点
    private PercentRelativeLayout takePlaceLayout;
    private PercentRelativeLayout carBelongLayout;
    //卡号
    private PercentRelativeLayout cardNumberLayout;
    private EditText contentEdit;
    private Button applyButton;
    private LoadingDialog loadingDialog;
    /**
     * Only one selector exists at a time; each show method dismisses and drops the old one before
     * creating its own.
     */
    private TimeSelector timeSelector;
    private TextView cardNumText, takeTimeText, returnTimeText;

    //申请用车设置
    private GovernmentApplyBean applyBean = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_enterprise_apply;
    }

    @Override
    public void initView() {
        // This must pair with the unregister in onDestroy; registration lets onEventMainThread
        // receive the CardInfo posted when a card is picked.
        EventBus.getDefault().register(this);
        //初始化界面
        initViews();
        //请求申请用车设置
        requestApplyBean();
    }

    @Override
    public void widgetClick(View v) {
        // The click targets are the views given this as listener in initViews. Pickup time goes
        // through a server request first, while return time opens its selector at once.
        switch (v.getId()) {
            case R.id.tv_history:
                openActivity(ApplyHistoryListActivity.class);
                break;
            case R.id.prl_take_time:
                requestServerTime();
                break;
            case R.id.prl_return_time:
                showReturnTimeSelector();
                break;
            case R.id.prl_take_please:
                openActivity(TakeCarPositionActivity.class);
                break;
            case R.id.prl_car_belong:
                ToastUtils.show(getApplicationContext(), "车辆");
                break;
            case R.id.prl_card_number:
                ToastUtils.show(getApplicationContext(), "卡号");
                // The chosen card comes back through EventBus, not an activity result.
                openActivity(CardListActivity.class);
                break;
            case R.id.btn_apply:
                ToastUtils.show(getApplicationContext(), "提交");
                break;
        }
    }

    private void initViews() {

        loadingDialog = new LoadingDialog(this, "");
        toolbar = (Toolbar) findView(R.id.toolbar);
        ToolbarHelper.setupTitleToolbar(this, toolbar, R.string.enterprise_apply_title);
        ((TextView) findView(R.id.tv_history)).setOnClickListener(this);
        takeTimeLayout = (PercentRelativeLayout) findView(R.id.prl_take_time);
        takeTimeLayout.setOnClickListener(this);
        returnTimeLayout = (PercentRelativeLayout) findView(R.id.prl_return_time);
        returnTimeLayout.setOnClickListener(this);
        takePlaceLayout = (PercentRelativeLayout) findView(R.id.prl_take_please);
        takePlaceLayout.setOnClickListener(this);
        carBelongLayout = (PercentRelativeLayout) findView(R.id.prl_car_belong);
        carBelongLayout.setOnClickListener(this);
        cardNumberLayout = (PercentRelativeLayout) findView(R.id.prl_card_number);
        cardNumberLayout.setOnClickListener(this);
        contentEdit = (EditText) findView(R.id.et_content);
        applyButton = (Button) findView(R.id.btn_apply);
        applyButton.setOnClickListener(this);
        //卡号
        cardNumText = (TextView) findView(R.id.tv_card_num);
        //取车时间
        takeTimeText = (TextView) findView(R.id.tv_take_time);
        //还车时间
        returnTimeText = (TextView) findView(R.id.tv_return_time);
    }

    /**
     * 获取服务器时间
     */
    private void requestServerTime() {
        // Uses the server's clock rather than the device's, so the pickup range does not depend on
        // the phone's time setting.
        final String url = ApiUrls.SERVER_TIME;

        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                dismissLoading();
                showTakeTimeSelector(response);
            }

            @Override
            public void onFailure(String errorCode, String msg) {
                dismissLoading();
                ToastUtils.show(getApplicationContext(), "网络连接不可用，请稍后重试！");
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoading();
                ToastUtils.show(getApplicationContext(), "网络连接不可用，请稍后重试！");
            }
        };
        // The loading dialog shows before the request is sent, and each callback dismisses it
        // whatever the outcome.
        showLoading("系统时间获取中...");
        NetHelper.request(this, url, null, responseCallback);
    }

    private void showLoading(String text) {
        loadingDialog.setMessage(text);
        // Dismissing an already visible dialog before show keeps a single dialog on screen with
        // the new message; both requests share this dialog.
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
        loadingDialog.show();
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * 显示取车时间选择器
     * 取值范围：现在五分钟以后，至 现在 + applyBean.limitTime限制的申请用车时长
     *
     * @param response 服务器时间
     */
    private void showTakeTimeSelector(String response) {
        // With no settings yet (request pending or failed) or no limitTime, only a toast appears.
        // Example: server time 10:00 and limitTime 120 give a range of 10:05 to 12:00, since
        // limitTime is added in minutes.
        if (applyBean != null && applyBean.limitTime != null) {
            //取车时间最小值：现在五分钟以后
            Calendar beginTime = Calendar.getInstance();
            beginTime.setTime(DateUtils.parse(response, "yyyy-MM-dd HH:mm"));//系统当前时间
            beginTime.add(Calendar.MINUTE, 5);//加五分钟

            //最大值：后台配置最大值
            Calendar endTime = Calendar.getInstance();
            endTime.setTime(DateUtils.parse(response, "yyyy-MM-dd HH:mm"));//系统当前时间
            endTime.add(Calendar.MINUTE, applyBean.limitTime);//加配置时间

            if (timeSelector != null) {
                timeSelector.dismiss();
                timeSelector = null;
            }
            timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
                @Override
                public void handle(String time) {
                    takeTimeText.setText(time);
                    // compareTime is true when the pickup is at or after the return time; then the
                    // return time is reset to its prompt and the user is told. While the return
                    // text is still a prompt it does not parse, so compareTime returns false and
                    // nothing is cleared.
                    if (compareTime((String) takeTimeText.getText(), (String) returnTimeText.getText())) {
                        returnTimeText.setText("可选择还车时间");
                        //取车时间不早于还车时间，提示已清空还车时间。
                        showClearReturnNotice();
                    }
                }
            }, DateUtils.format(beginTime.getTime(), "yyyy-MM-dd HH:mm"), DateUtils.format(endTime.getTime(), "yyyy-MM-dd HH:mm"));
            timeSelector.setTitle("请选择取车时间");
            timeSelector.setNextBtTip("确定");
            timeSelector.setIsLoop(false);
            timeSelector.show();
        } else {
            ToastUtils.show(getApplicationContext(), "申请用车bean为null！");
        }
    }

    /**
     * 因选择的取车时间在还车时间之后，自动清空还车时间
     */
    private void showClearReturnNotice() {
        CommonDialog dialog = new CommonDialog(this, true);
        dialog.setTexts(getResources().getString(R.string.notice), "由于取车时间晚于还车时间，已为您清空还车时间。", getResources().getString(R.string.comfirm), null);
        dialog.showTips();
    }

    /**
     * 获取申请用车设置
     */
    private void requestApplyBean() {
        final String url = ApiUrls.APPLY_SETTING;
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                dismissLoading();
                // Until this parses, applyBean stays null and the pickup selector refuses to open;
                // a failed request leaves it null for the life of the screen.
                applyBean = JsonUtils.parseObject(response, GovernmentApplyBean.class);
            }

            @Override
            public void onFailure(String errorCode, String msg) {
                dismissLoading();
                ToastUtils.show(getApplicationContext(), "网络连接不可用，请稍后重试！");
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoading();
                ToastUtils.show(getApplicationContext(), "网络连接不可用，请稍后重试！");
            }
        };
        showLoading("请等待...");
        NetHelper.request(this, url, null, responseCallback);
    }

    private void showReturnTimeSelector() {
        //当取车时间未选择时，先提示取车时间。
        if (takeTimeText.getText().equals("请选择取车时间")) {
            ToastUtils.show(getApplicationContext(), "请先选择取车时间");
        } else {
            //还车时间最小值：取车时间加1小时

            String time = (String) takeTimeText.getText();

            Calendar beginTime = Calendar.getInstance();
            beginTime.setTime(DateUtils.parse(time, "yyyy-MM-dd HH:mm"));
            // Example: a pickup at 10:05 makes the return range start at 11:05 and end three years
            // later at 10:05.
            beginTime.add(Calendar.HOUR, 1);

            //最大值：取车时间加3年
            Calendar endTime = Calendar.getInstance();
            endTime.setTime(DateUtils.parse(time, "yyyy-MM-dd HH:mm"));
            endTime.add(Calendar.YEAR, 3);

            if (timeSelector != null) {
                timeSelector.dismiss();
                timeSelector = null;
            }
            timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
                @Override
                public void handle(String time) {
                    // The return selector's lower bound already keeps the return after the pickup,
                    // so no compare is needed here.
                    returnTimeText.setText(time);
                }
            }, DateUtils.format(beginTime.getTime(), "yyyy-MM-dd HH:mm"), DateUtils.format(endTime.getTime(), "yyyy-MM-dd HH:mm"));
            timeSelector.setTitle("请选择还车时间");
            timeSelector.setNextBtTip("确定");
            timeSelector.setIsLoop(false);
            timeSelector.show();
        }
    }


    /**
     * Returns true when time1 is the same as or later than time2 to the minute. It returns false
     * when time1 is earlier or when either string fails to parse in the yyyy-MM-dd HH:mm pattern,
     * since the exception is caught and flag keeps its initial false.
     */
    public static boolean compareTime(String time1, String time2) {
        boolean flag = false;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date1 = df.parse(time1);
            Date date2 = df.parse(time2);
            if (date1.getTime() >= date2.getTime()) {
                flag = true;
            } else if (date1.getTime() < date2.getTime()) {
                flag = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super stops the bus from delivering to this finished screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    /**
     * While registered, EventBus calls this on the main thread for each CardInfo posted, such as
     * the one from CardListActivity.onItemClick, so it can update the text view directly.
     */
    public void onEventMainThread(CardInfo cardInfo) {
        cardNumText.setText(cardInfo.cardNum);
    }
}
