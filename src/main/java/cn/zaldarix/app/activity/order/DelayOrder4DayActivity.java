/*
 * Shows an unpaid renewal order passed in as JSON and lets the user pay for it or cancel it.
 * initView runs findViews, readOrderData and initViews in that order: readOrderData parses the
 * "data" extra into fields, and initViews copies them into the labels. Those labels include fee
 * breakdowns held in two inflated dialog views, which open when the deposit or service-fee text is
 * tapped. Confirm hands the order to DividTimePayActivity as Gson JSON; cancel posts the order id
 * to the cancel-renewal endpoint and closes the screen on success.
 */
package cn.zaldarix.app.activity.order;

import app.resid.util.LoadingDialog;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述：续租订单-未付款
 **/
public class DelayOrder4DayActivity extends BaseActivity {
	/**
	 * Price entries from the renewal and timeout objects; initViews reads them by index, so their
	 * order decides which label each amount lands in.
	 */
	private JSONArray renewalPrices;
	private JSONArray timeoutPrices;
	private TextView orderNumText;
	private TextView startDateText;
	private TextView endDateText;
	private TextView depositText;
	private TextView serviceFeeText;
	private TextView realPayText;
	private String orderId;
	private LoadingDialog loadingDialog;
	private Toolbar toolbar;
	private TextView confirmButton;
	private TextView cancelButton;
	private String startDate;
	private String endDate;
	private String priceSum;
	private String orderNum;
	private TextView timePriceText;
	private TextView milePriceText;
	private TextView insuranceText;
	private TextView timeoutTimePriceText;
	private TextView timeoutMilePriceText;
	private CommonDialog tipsDialog;
	private String expectAmount;
	private String timeoutExpectAmount;
	/**
	 * Inflated once and never attached to the activity layout; they become the content of
	 * tipsDialog. timeDialogView holds the renewal breakdown and mileDialogView holds the timeout
	 * breakdown.
	 */
	private View timeDialogView;
	private View mileDialogView;
	private RelativeLayout timeoutLayout;
	private String sonRenewalId;
	private String sonTimeOutId;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_order_delay_unpaid;
	}

	@Override
	public void initView() {
		// findViews and readOrderData must both run before initViews, which fills the views found
		// by the first with the data read by the second.
		findViews();
		readOrderData();
		initViews();
	}

	private void initViews() {
		depositText.setOnClickListener(this);
		serviceFeeText.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		ToolbarHelper.setupTitleToolbar(this, toolbar,
				R.string.title_avtivity_delay);
		startDateText.setText(startDate);
		endDateText.setText(endDate);
		realPayText.setText("¥" + priceSum);
		orderNumText.setText(orderNum);
		depositText.setText("¥"+expectAmount);
		try {
			// Index 0 fills the time fee, 1 the mileage fee and 2 the insurance fee. For example,
			// a two-entry array leaves the insurance label untouched, and entries past index 2 are
			// ignored. A null array or a non-object entry throws, and the catch stops filling at
			// that point.
			for(int i=0;i<renewalPrices.length();i++){
				JSONObject renewalPrice = renewalPrices.getJSONObject(i);
				String amount = renewalPrice.optString("amount","");
				switch (i){
					case 0:
						timePriceText.setText("¥"+amount);//时长费用
						break;
					case 1:
						milePriceText.setText("¥"+amount);//里程费用
						break;
					case 2:
						insuranceText.setText("¥"+amount);//加保费用
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// timeoutExpectAmount stays null when the order has no timeout object, which hides the
		// timeout row; otherwise only the first two timeout entries are shown.
		if (StringUtils.isEmpty(timeoutExpectAmount)){
			timeoutLayout.setVisibility(View.GONE);
		}else{
			timeoutLayout.setVisibility(View.VISIBLE);
			serviceFeeText.setText(timeoutExpectAmount);
			try {
				for(int i=0;i<timeoutPrices.length();i++){
					JSONObject timeoutPrice = timeoutPrices.getJSONObject(i);
					String amount = timeoutPrice.optString("amount","");
					switch (i){
						case 0:
							timeoutTimePriceText.setText("¥"+amount);//时长费用
							break;
						case 1:
							timeoutMilePriceText.setText("¥"+amount);//里程费用
							break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The loading dialog is created last, so the cancel button works only after initViews has
		// run.
		loadingDialog = new LoadingDialog(this, "请稍后", false);
	}

	private void findViews() {
		confirmButton = (TextView) findView(R.id.tv_confirm);
		timeoutLayout = (RelativeLayout) findView(R.id.fram2);
		toolbar = (Toolbar) findView(R.id.toolbar);
		orderNumText = (TextView) findView(R.id.text_ordernum);
		startDateText = (TextView) findView(R.id.tv_car_time);
		endDateText = (TextView) findView(R.id.tv_car_time1);
		depositText = (TextView) findView(R.id.carzujin);
		serviceFeeText = (TextView) findView(R.id.tv_csf);
		realPayText = (TextView) findView(R.id.realPay);
		cancelButton = (TextView) findView(R.id.cancle);
		orderNumText = (TextView) findView(R.id.text_ordernum);
		timeDialogView = View.inflate(this, R.layout.dialog_tips_contents_car_price1, null);
		mileDialogView = View.inflate(this, R.layout.dialog_tips_contents_car_price, null);
		// Both dialog layouts use the ids tv_time_price and tv_mile_price, so each lookup is
		// scoped to its own inflated view and not to the activity.
		timePriceText = (TextView) timeDialogView.findViewById(R.id.tv_time_price);
		milePriceText = (TextView) timeDialogView.findViewById(R.id.tv_mile_price);
		insuranceText = (TextView) timeDialogView.findViewById(R.id.tv_jbbx);
		timeoutTimePriceText = (TextView) mileDialogView.findViewById(R.id.tv_time_price);
		timeoutMilePriceText = (TextView) mileDialogView.findViewById(R.id.tv_mile_price);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.carzujin:
			// One CommonDialog is shared by both fee taps; each tap swaps in its custom view
			// before showing the dialog.
			if(tipsDialog==null)
				tipsDialog=new CommonDialog(this, false);
			tipsDialog.setCustomView("温馨提示", timeDialogView, null);
			tipsDialog.showTips();
			break;
		case R.id.tv_csf://超时费
			if(tipsDialog==null)
				tipsDialog=new CommonDialog(this, false);
			tipsDialog.setCustomView("温馨提示", mileDialogView, null);
			tipsDialog.showTips();
			break;
		case R.id.tv_confirm:
			// priceSum is sent as needPay together with both child order ids; sonTimeOutId is null
			// when there was no timeout object.
			DividOrderBean bean=new DividOrderBean();
			bean.orderId=orderId;
			bean.needPay=priceSum;
			bean.sonRenewalId=sonRenewalId;
			bean.sonTimeOutId=sonTimeOutId;
			String order = new Gson().toJson(bean);
			Bundle b=new Bundle();
			b.putString("order",order);
			openActivity( DividTimePayActivity.class,b);
			finish();
			break;
		case R.id.cancle:
			// 取消续租订单
			loadingDialog.show();
			cancelRenewal();
			break;
		}
	}

	private void cancelRenewal() {
		Map<String,String> entity = new HashMap<>();
		entity.put("orderId",orderId);
		// Only success closes the screen; on an error or a failure the dialog is dismissed and the
		// user stays on the order with no message.
		ResponseCallback callback = new ResponseCallback() {
			@Override
			public void onSuccess(String data) {
				loadingDialog.dismiss();
				ToastUtils.show(DelayOrder4DayActivity.this,"续租订单已取消");
				finish();
			}

			@Override
			public void onError(VolleyError error) {
				loadingDialog.dismiss();
			}

			@Override
			public void onFailure(String code, String message) {
				loadingDialog.dismiss();
			}
		};
		NetHelper.request(this,ApiUrls.CANCEL_RENEWAL,entity,callback);
	}

	public void readOrderData() {
		// Reads the extras without a null check, so this screen needs an intent that carries
		// "data" as a JSON object string, along with "orderNum".
		Bundle b = getIntent().getExtras();
		String data = b.getString("data");
		orderNum = b.getString("orderNum");// 订单编号
		try {
			JSONObject jobj = new JSONObject(data);
			System.out.println(jobj);
			orderId = jobj.optString("orderId");
			startDate = jobj.optString("startDate");
			endDate = jobj.optString("endDate");
			priceSum = jobj.optString("priceSum");
			// renewal is read unconditionally while timeout is optional, and optString yields an
			// empty string for a missing key. A JSONException from malformed data is printed and
			// keeps only the fields read before it.
			JSONObject renewal = jobj.optJSONObject("renewal");
			renewalPrices = renewal.optJSONArray("orderSonPriceEntities");
			expectAmount = renewal.optString("expectAmount");
			sonRenewalId =renewal.optString("orderSonId");
			JSONObject timeout = jobj.optJSONObject("timeout");
			if (timeout!=null){
				timeoutPrices = timeout.optJSONArray("orderSonPriceEntities");
				timeoutExpectAmount = timeout.optString("expectAmount");
				sonTimeOutId = timeout.optString("orderSonId");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
}
