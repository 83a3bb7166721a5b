/*
 * Shows one traffic violation passed as a Serializable extra: its number, plate, fine, points,
 * description, time and place. The bt_yijiao button asks for confirmation, then posts
 * SUBMIT_PECCANCY and closes on success. The bt_qujiao button either tells the user to contact
 * customer service, when the violation carries points, or builds a DividOrderBean and starts
 * DividTimePayActivity for payment. initView must read the extras before fillViews, which reads
 * peccancy throughout.
 */
package cn.zaldarix.app.activity.order;

import app.resid.util.DateUtils;
import app.resid.util.JsonUtils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.WaitressActivity;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.PeccancyBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ViolationDetailActivity extends BaseActivity {

    private Toolbar toolbar;
    private Button agreeButton;
    private Button cancelButton;
    private TextView codeText;
    private TextView carText;
    private TextView fineText;
    private TextView scoreText;
    private TextView descriptionText;
    private TextView timeText;
    private TextView placeText;
    private TextView serviceButton;

    private PeccancyBean peccancy;
    /**
     * Forwarded unchanged to the payment bean as illegalRecordFromOrder.
     */
    private boolean fromOrder;
    /**
     * Defaults to 1; only type 1 lets fillViews reveal the bt_yijiao button.
     */
    int type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_violation_details;
    }

    @Override
    public void initView() {
        readExtras();
        findViews();
        fillViews();
    }

    protected void readExtras() {
        // The intent must carry extras including "peccancyBean", since every later method
        // dereferences peccancy.
        Bundle extras = getIntent().getExtras();
        peccancy = (PeccancyBean) extras.getSerializable("peccancyBean");
        fromOrder = extras.getBoolean("fromOrder", false);
        System.out.println(peccancy);
        type = extras.getInt("type", 1);
    }

    private void findViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        agreeButton = (Button) findView(R.id.bt_yijiao);
        cancelButton = (Button) findView(R.id.bt_qujiao);

        codeText = (TextView) findView(R.id.tv_wzbh);
        carText = (TextView) findView(R.id.tv_wzcl);
        serviceButton = (TextView) findView(R.id.kefu);
        fineText = (TextView) findView(R.id.tv_fk);
        scoreText = (TextView) findView(R.id.tv_kf);
        descriptionText = (TextView) findView(R.id.tv_ms);
        timeText = (TextView) findView(R.id.tv_time);
        placeText = (TextView) findView(R.id.tv_address);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.kefu:
                openActivity(WaitressActivity.class);
                break;
            case R.id.bt_qujiao:
                handleAction(2);
                break;
            case R.id.bt_yijiao:
                handleAction(1);
                break;
        }
    }

    /**
     * 进行取消违章处理请求
     */
    private void submitCancel() {
        // The server receives the violation's order id and its peccancyId as "sorId".
        Map<String, String> params = new HashMap<>();
        params.put("orderId", peccancy.orderId);
        params.put("sorId", peccancy.peccancyId);
        NetHelper.request(ViolationDetailActivity.this, ApiUrls.SUBMIT_PECCANCY, params,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // Success closes the screen; result 1 was already set by the confirm
                        // dialog.
                        finish();
                    }

                    @Override
                    public void onError(VolleyError error) {

                    }

                    @Override
                    public void onFailure(String error, String msg) {
                        // A failure whose msg is "true" in any case is treated as done and closes
                        // the screen; any other failure is ignored.
                        if ("true".equalsIgnoreCase(msg)) {
                            finish();
                        }
                    }
                }
        );
    }

    /**
     * 1 is the confirm-and-submit flow from bt_yijiao; 2 is the payment flow from bt_qujiao.
     */
    private void handleAction(int orgin) {
        switch (orgin) {
            case 1:
                showConfirmDialog();
                break;
            case 2:
                // peccancyCore must be a numeric string, or parseInt throws. Any positive point
                // count blocks payment here and sends the user to customer service instead.
                if (Integer.parseInt(peccancy.peccancyCore) > 0) {
                    showContactDialog();
                    return;
                }
                // With zero points, the fine becomes both the amount due and the order amount, and
                // the violation code becomes the order number.
                Intent data = new Intent();
                DividOrderBean dividOrder = new DividOrderBean();
                dividOrder.illegalRecordId = peccancy.peccancyId;
                dividOrder.needPay = peccancy.peccancyCost;
                dividOrder.orderAmount = peccancy.peccancyCost;
                dividOrder.orderId = peccancy.orderId;
                dividOrder.orderNumber = peccancy.peccancyCode;
                dividOrder.illegalRecordFromOrder = fromOrder;
                data.putExtra("order", JsonUtils.toJson(dividOrder));
                data.setClass(this, DividTimePayActivity.class);
                // The payment screen receives the bean as JSON under the "order" extra and is
                // started with request code 1.
                startActivityForResult(data, 1);
                break;
        }
    }

    /**
     * 弹出同意提示框
     */
    private void showConfirmDialog() {
        final CommonDialog dialog = new CommonDialog(ViolationDetailActivity.this, false);
        dialog.setTextsWithListeners(getString(R.string.notice), getString(R.string.click_confirm), getString(R.string.cancel1),
                getString(R.string.comfirm), new CommonDialog.LeftButtonListener() {

                    @Override
                    public void onClick() {
                        dialog.dismiss();
                    }
                }
                , new CommonDialog.RightButtonListener() {

                    @Override
                    public void onClick() {
                        dialog.dismiss();
                        // The result is set before the request so that finish() after success or a
                        // "true" failure returns 1 to the caller.
                        setResult(1);
                        submitCancel();
                    }
                });
        // The dialog is shown only while lifecycleState is 0; otherwise it is built but never
        // displayed.
        if (lifecycleState == 0)
            dialog.showTips();
    }

    /**
     * 弹出联系客服对话框
     */
    private void showContactDialog() {
        final CommonDialog dialog = new CommonDialog(ViolationDetailActivity.this, false);
        dialog.setTextsWithListeners(null, getString(R.string.have_illegal_pen), getString(R.string.contact_with_waitress),
                getString(R.string.comfirm), new CommonDialog.LeftButtonListener() {

                    @Override
                    public void onClick() {
                        // The left button opens customer service and the right button just closes
                        // the dialog.
                        openActivity(WaitressActivity.class);
                        dialog.dismiss();
                    }
                }
                , new CommonDialog.RightButtonListener() {

                    @Override
                    public void onClick() {
                        dialog.dismiss();
                    }
                });
        if (lifecycleState == 0)
            dialog.showTips();
    }

    private void fillViews() {
        ToolbarHelper.setupTitleToolbar(this, toolbar, R.string.title_violationDetail_activity);
        serviceButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Plain string concatenation: a null field would show as the text "null" after its label.
        codeText.setText(ViolationDetailActivity.this.getString(R.string.illegal_num) + peccancy.peccancyCode);
        carText.setText(getString(R.string.illegal_car) + peccancy.plates);
        fineText.setText("¥" + peccancy.peccancyCost);
        scoreText.setText(peccancy.peccancyCore + getString(R.string.fen));
        descriptionText.setText(peccancy.peccancyDescribe);
        //时间
        Date date = DateUtils.parse(peccancy.peccancyTime, "yyyy-MM-dd HH:mm");
        timeText.setText(DateUtils.format(date, "yyyy年MM月dd日 EEEE HH:mm"));
        placeText.setText(peccancy.peccancyPlace);
        // status must be a numeric string, or parseInt throws before any button is set.
        Integer status = Integer.parseInt(peccancy.status);
        // The bt_yijiao button is made visible only for type 1 with status 0 or 2; every other
        // case leaves the layout's visibility unchanged.
        if (type == 1)
            switch (status) {
                case 0:
                    agreeButton.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    agreeButton.setVisibility(View.VISIBLE);
                    break;
            }

    }
}
