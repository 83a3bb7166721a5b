/*
 * Shows the detail of one trade record fetched from the server. initView binds every widget and
 * reads tradeId from the launching intent, and each onResume posts that id to ApiUrls.BILL_DETAIL
 * through NetHelper. On success the JSON response is parsed with Gson into a Ransom, which fills
 * the amount, name and account fields. Its numeric status then drives a four-step timeline: step
 * times and labels, highlighted point and line drawables, orange-red text, and hiding the steps a
 * record never reaches.
 */
package cn.zaldarix.app.activity;

import app.resid.util.StringUtils;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.bean.Ransom;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 账单详情
 */
public class BillDetailActivity extends BaseActivity {

    /**
     * One time view per timeline step; step 1 holds the application time.
     */
    private TextView timeStep1, timeStep2, timeStep3, timeStep4;
    private TextView remarkView, amountView, tradeNameView, accountTypeView, accountView, infoView,stepLabel1,stepLabel2,stepLabel3,stepLabel4;
    /**
     * Step 1 has no point or line fields and is never restyled. A reached step is marked by
     * swapping in the select drawables, and there is no line after point 4 because it is the last
     * step.
     */
    private ImageView pointStep2, lineStep2, pointStep3, lineStep3, pointStep4;

    /**
     * Read from the intent extras under "tradeId" and sent as the only request parameter.
     */
    private String tradeId;
    /**
     * Containers for steps 3 and 4, set to GONE by the statuses whose timeline ends early.
     */
    private PercentLinearLayout layoutStep3,layoutStep4;
    private Toolbar toolbar;
    private TextView titleStep2,titleStep3,titleStep4;

    @Override
    protected int getLayoutId() {
        // The layout must contain every id looked up in bindViews.
        return R.layout.layout_withdraw_detail;
    }

    @Override
    public void initView() {
        // Binding comes first so that toolbar is non-null when it is handed to ToolbarHelper.
        bindViews();
        readTradeId();
        ToolbarHelper.setupTitleToolbar(this, toolbar, R.string.title_avtivity_billDetail);
    }

    /**
     * Each cast must match the widget type in the layout, or binding throws ClassCastException.
     */
    private void bindViews() {
        amountView = (TextView) findView(R.id.tv_amount);
        tradeNameView = (TextView) findView(R.id.tv_tradeName);
        accountTypeView = (TextView) findView(R.id.tv_accountType);
        accountView = (TextView) findView(R.id.tv_account);
        remarkView = (TextView) findView(R.id.tv_remark);
        timeStep1 = (TextView) findView(R.id.time1);
        timeStep2 = (TextView) findView(R.id.time2);
        timeStep3 = (TextView) findView(R.id.time3);
        timeStep4 = (TextView) findView(R.id.time4);


    // The cl views are the labels under each step time, filled per status.
    stepLabel1 = (TextView) findView(R.id.cl1);
    stepLabel2= (TextView) findView(R.id.cl2);
    stepLabel3= (TextView) findView(R.id.cl3);
    stepLabel4= (TextView) findView(R.id.cl4);
        // Statuses 2 and 4 make this view visible; status 5 sets its text but leaves its
        // visibility unchanged.
        infoView = (TextView) findView(R.id.info3);

        pointStep2=(ImageView)findView(R.id.point2) ;
        pointStep3=(ImageView)findView(R.id.point3) ;
        pointStep4=(ImageView)findView(R.id.point4) ;
        layoutStep3=(PercentLinearLayout)findView(R.id.layout3) ;
        layoutStep4=(PercentLinearLayout)findView(R.id.layout4) ;
        lineStep2=(ImageView)findView(R.id.line2) ;
        lineStep3=(ImageView)findView(R.id.line3);



        titleStep2=(TextView)findView(R.id.title2);
        titleStep3=(TextView)findView(R.id.title3);
        titleStep4=(TextView)findView(R.id.title4);

        toolbar=(Toolbar) findView(R.id.toolbar);
    }

    private void readTradeId() {
        // If the extras lack the key, getString returns null, and that null is what gets sent as
        // the parameter.
        tradeId = getIntent().getExtras().getString("tradeId");
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    protected void onResume() {
        // Requesting on every resume refreshes the timeline whenever the user returns to this
        // screen.
        super.onResume();
        requestBillDetail();
    }

    /**
     * The callback writes straight into the fields set by bindViews, so those views must already
     * be bound when the response arrives.
     */
    private void requestBillDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("tradeId", tradeId);
        NetHelper.request(this, ApiUrls.BILL_DETAIL, params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // Gson fills Ransom by field name. The fields read below are amount, tradeName,
                // accountType, account, tradeDate, operationDate, realOperationDate, status,
                // tradeNumber and remark.
                Ransom ransom = new Gson().fromJson(response, Ransom.class);
                // The amount is concatenated as received, e.g. "12.50" shows as "¥12.50".
                amountView.setText("¥" + ransom.amount);
                tradeNameView.setText(ransom.tradeName);
                // Only accountType "1", in any letter case, gets a label; any other value shows
                // empty text.
                accountTypeView.setText(ransom.accountType.equalsIgnoreCase("1") ? "支付宝" : "");

                String account = StringUtils.formatAccount(ransom.account);

                accountView.setText(account);
                String operationDate = ransom.operationDate;
                String realOperationDate = ransom.realOperationDate;

                String status = ransom.status;

                // The status must be a decimal integer string, or parseInt throws
                // NumberFormatException. It maps as follows: 1 = submitted, 2 = approved, 3 =
                // rejected at step 2 with steps 3–4 hidden, 4 = every step done, 5 = failed at
                // step 3 with step 4 hidden. A value outside 1–5 matches no case, so the timeline
                // keeps whatever it already shows.
                switch (Integer.parseInt(status)) {
                    case 1:
                        // Only the application step has happened, so steps 2–4 show an expected
                        // date with a prefix and a "before" label.
                        timeStep1.setText(ransom.tradeDate);
                        stepLabel1.setText("已申请");
                        timeStep2.setText("预计" + operationDate );
                        stepLabel2.setText("前完成");
                        timeStep3.setText("预计" + realOperationDate);
                        stepLabel3.setText("前完成");
                        timeStep4.setText("预计" + realOperationDate);
                        stepLabel4.setText("前完成");
                        remarkView.setText("退款申请已提交，审核通过后，将于" + realOperationDate + "之前到账");
                        break;
                    case 2:
                        // The select drawables mark step 2 as reached, and orange-red text below
                        // highlights its time, label and title.
                        pointStep2.setImageResource(R.drawable.point_select);
                        lineStep2.setImageResource(R.drawable.line_select);
                        timeStep1.setText(ransom.tradeDate);
                        timeStep2.setText(operationDate);

                        timeStep2.setTextColor(getResources().getColor(R.color.color_orange_red));
                        stepLabel2.setTextColor(getResources().getColor(R.color.color_orange_red));

                        titleStep2.setTextColor(getResources().getColor(R.color.color_orange_red));

                        stepLabel2.setText("已完成");
                        stepLabel1.setText("已完成");
                        timeStep3.setText("预计" + realOperationDate);
                        stepLabel3.setText("前完成");
                        // The trade number goes into the info line, which is made visible here.
                        infoView.setText("您可以凭借交易号" + ransom.tradeNumber + "致电支付宝客服95188查询到账情况");
                        infoView.setVisibility(View.VISIBLE);
                        timeStep4.setText("预计" + realOperationDate);
                        stepLabel4.setText("前完成");
                        remarkView.setText("审核已通过，支付平台处理后，将于" + realOperationDate + "之前到账");
                        break;
                    case 3:
                        // A rejected record shows operationDate for both step 1 and step 2, not
                        // tradeDate.
                        timeStep1.setText(ransom.operationDate);
                        stepLabel1.setText("已受理");
                        // The line after step 2 is hidden and steps 3 and 4 are removed, so the
                        // timeline ends at the rejection.
                        lineStep2.setVisibility(View.INVISIBLE);
                        timeStep2.setText(ransom.operationDate);
                        stepLabel2.setText("审核不通过");
                        layoutStep4.setVisibility(View.GONE);
                        layoutStep3.setVisibility(View.GONE);
                        pointStep2.setImageResource(R.drawable.point_select);
                        lineStep2.setImageResource(R.drawable.line_select);
                        titleStep2.setTextColor(getResources().getColor(R.color.color_orange_red));
                        timeStep2.setTextColor(getResources().getColor(R.color.color_orange_red));
                        stepLabel2.setTextColor(getResources().getColor(R.color.color_orange_red));
                        remarkView.setText("审核未通过");
                        break;
                    case 4:
                        // A completed record highlights every title, point and line from step 2 to
                        // step 4.
                        titleStep2.setTextColor(getResources().getColor(R.color.color_orange_red));
                        titleStep3.setTextColor(getResources().getColor(R.color.color_orange_red));
                        titleStep4.setTextColor(getResources().getColor(R.color.color_orange_red));

                        pointStep2.setImageResource(R.drawable.point_select);
                        lineStep2.setImageResource(R.drawable.line_select);
                        pointStep3.setImageResource(R.drawable.point_select);
                        pointStep4.setImageResource(R.drawable.point_select);
                        lineStep3.setImageResource(R.drawable.line_select);

                        timeStep1.setText(ransom.tradeDate);
                        timeStep2.setText(operationDate);
                        timeStep2.setTextColor(getResources().getColor(R.color.color_orange_red));
                        stepLabel2.setTextColor(getResources().getColor(R.color.color_orange_red));
                        timeStep3.setTextColor(getResources().getColor(R.color.color_orange_red));
                        stepLabel3.setTextColor(getResources().getColor(R.color.color_orange_red));
                        timeStep4.setTextColor(getResources().getColor(R.color.color_orange_red));
                        stepLabel4.setTextColor(getResources().getColor(R.color.color_orange_red));
                        infoView.setText("您可以凭借交易号" + ransom.tradeNumber + "致电支付宝客服95188查询到账情况");
                        infoView.setVisibility(View.VISIBLE);
                        stepLabel2.setText("已完成");
                        stepLabel1.setText("已完成");
                        // Steps 3 and 4 both show realOperationDate as their actual completion
                        // time.
                        timeStep3.setText(realOperationDate);
                        stepLabel3.setText("已完成");
                        timeStep4.setText(realOperationDate);
                        stepLabel4.setText("已完成");
                        // The amount is embedded here without the currency sign used in
                        // amountView.
                        remarkView.setText("提现成功：" + ransom.amount + "元已成功退至您的支付宝账户，请注意查收。");
                        break;
                    case 5:
                        pointStep2.setImageResource(R.drawable.point_select);
                        lineStep2.setImageResource(R.drawable.line_select);
                        timeStep1.setText(ransom.tradeDate);
                        timeStep2.setText(operationDate);
                        timeStep2.setTextColor(getResources().getColor(R.color.color_orange_red));
                        stepLabel2.setTextColor(getResources().getColor(R.color.color_orange_red));
                        stepLabel2.setText("已完成");
                        stepLabel1.setText("已完成");
                        titleStep2.setTextColor(getResources().getColor(R.color.color_orange_red));
                        // Step 3 keeps its point and title unhighlighted but shows
                        // realOperationDate with a failure label.
                        timeStep3.setText(realOperationDate);
                        stepLabel3.setText("提现失败");
                        // The server remark is shown twice, in the info line and in the remark
                        // line.
                        infoView.setText(ransom.remark);
                        lineStep3.setVisibility(View.INVISIBLE);
                        layoutStep4.setVisibility(View.GONE);
                        remarkView.setText(ransom.remark);
                        break;
                }

            }

            // Errors are ignored, so the views keep their earlier contents.
            @Override
            public void onError(VolleyError error) {

            }

            // Progress reports are ignored.
            @Override
            public void onProgress(String strategy, String info) {

            }
        });
    }
}
