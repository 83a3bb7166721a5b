/*
 * An activity that receives the WeChat SDK callback for a payment. onCreate and onNewIntent both
 * pass the incoming intent to an IWXAPI built with the app id read from preferences. onResp turns
 * a pay response into a PayResult event on the default EventBus, then closes the activity.
 */
package cn.zaldarix.handsomedog.wxapi;

import app.resid.util.PrefsUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.zaldarix.app.bean.PayResult;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 微信支付回调页：把微信返回的支付结果以 PayResult 发到 EventBus 后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // appId 在调起微信支付前由支付页保存
        String appId = PrefsUtils.getString(this, "wechat_appId", "");
        api = WXAPIFactory.createWXAPI(this, appId);
        // handleIntent delivers the request or response to onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest callback when this instance is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay-type responses are posted. Any other type just closes the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode 0 成功，-1 错误，-2 用户取消
            EventBus.getDefault().post(new PayResult(resp.errCode == BaseResp.ErrCode.ERR_OK));
        }
        // The activity finishes after every response, whatever its type.
        finish();
    }
}
