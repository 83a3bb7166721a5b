/*
 * Shows one car application's details fetched by its id. initView binds the views, reads the id
 * from the intent and builds the dialogs. onResume then requests the detail while dataLoaded is
 * false, and showDetail fills the rows from the parsed bean. Cancelled applications have their
 * approver rows hidden. Tapping the approver phone row opens a confirm dialog whose right button
 * dials out.
 */
package cn.zaldarix.app.activity.enterprise;

import app.resid.util.JsonUtils;
import app.resid.util.LoadingDialog;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.user.UserManager;
import cn.zaldarix.app.bean.GrcmApplyDetailBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.ItemOfApplyFailView;
import cn.zaldarix.handsomedog.R;

import java.util.HashMap;
import java.util.Map;

public class ApplyHistoryDetailActivity extends BaseActivity {

	@Bind(R.id.toolbar)
	public Toolbar toolbar;

	@Bind(R.id.ioafv_apply_datetime)
	public ItemOfApplyFailView ioafv_apply_datetime;
	@Bind(R.id.tv_status)
	public TextView tv_status;
	@Bind(R.id.ioafv_card_num)
	public ItemOfApplyFailView ioafv_card_num;
	@Bind(R.id.ioafv_apply_car_name_type)
	public ItemOfApplyFailView ioafv_apply_car_name_type;
	@Bind(R.id.ioafv_pick_car_date_time)
	public ItemOfApplyFailView ioafv_pick_car_date_time;
	@Bind(R.id.ioafv_return_car_date_time)
	public ItemOfApplyFailView ioafv_return_car_date_time;
	@Bind(R.id.ioafv_pick_car_loc)
	public ItemOfApplyFailView ioafv_pick_car_loc;
	@Bind(R.id.ioafv_appliedby)
	public ItemOfApplyFailView ioafv_appliedby;
	@Bind(R.id.ioafv_appliedby_phone)
	public ItemOfApplyFailView ioafv_appliedby_phone;
	@Bind(R.id.ioafv_appliedby_note)
	public ItemOfApplyFailView ioafv_appliedby_note;

	private GrcmApplyDetailBean applyDetail;
	private LoadingDialog loadingDialog;
	private CommonDialog actionDialog;
	private String applyId;
	// 获取企业的客服电话
	private String companyContact = UserManager.getInstance(this).getUser().getCompanyContact();
	/**
	 * Checked in onResume; while it is false, every resume sends a new detail request.
	 */
	public boolean dataLoaded = false;
	/**
	 * Set by showDetail when the status is "3"; it decides whether the approver rows are shown.
	 */
	private boolean isCancelled = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_apply_history_detail;
	}

	@Override
	public void initView() {
		ButterKnife.bind(this);
		readIntentId();
		initToolbarAndDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!dataLoaded) {
			loadDetail();
		}
	}

	private void loadDetail() {
		// A missing id only shows a toast; no request is made and the rows stay as the layout set
		// them.
		if (StringUtils.isEmpty(applyId)) {
			ToastUtils.show(getApplicationContext(), "上一个页面传递来的id为空");
			return;
		}

		Map<String,String> params=new HashMap<>();
		params.put("applyId", applyId);
		loadingDialog.show();
		NetHelper.request(this, ApiUrls.GRCM_APPLY_DETAIL_URL, params, new ResponseCallback() {

			@Override
			public void onSuccess(String data) {
				loadingDialog.dismiss();
				applyDetail = JsonUtils.fromJson(data,
						GrcmApplyDetailBean.class);
				// When parsing yields null, the views are left unchanged and no error is shown.
				if(applyDetail!=null){
					showDetail();
				}
			}

			@Override
			public void onFailure(String errorcode, String error) {
				loadingDialog.dismiss();
				// Retry calls loadDetail again, which rechecks the id and shows the loading dialog
				// anew.
				ApplyHistoryDetailActivity.this.showRequestError(errorcode, error, new OnRetryListener(){
					@Override
					public void onRetry(View view) {
						loadDetail();
					}
				});
			}
		});
	}

	private void showDetail() {
		
		//申请时间
		ioafv_apply_datetime.setItemValue(applyDetail.applyDate);
		//申请状态：“0”=待审核,”1”=未通过,”2”=已通过,”3”=已取消
		if(!StringUtils.isEmpty(applyDetail.status)){
		// A status outside "0" to "3" leaves tv_status untouched and isCancelled false.
		if (applyDetail.status.equals("0")) {
			tv_status.setText("待审核");
		} else if (applyDetail.status.equals("1")) {
			tv_status.setText("未通过");
		} else if (applyDetail.status.equals("2")) {
			tv_status.setText("已通过");
		} else if (applyDetail.status.equals("3")) {
			tv_status.setText("已取消");
			isCancelled=true;
		}
		}
		//卡号
		ioafv_card_num.setItemValue(applyDetail.cardNum);
		
		// carInfo stays null unless carName is present. Example: carName "X" and license "Y" show
		// "X/Y", carName alone shows "X", and a license without a carName is not shown.
		StringBuffer carInfo = null;
		if (applyDetail.carInfo != null) {
				if(!StringUtils.isEmpty(applyDetail.carInfo.carName)){
						// 车型名称/车牌号
						carInfo = new StringBuffer();
						carInfo.append(applyDetail.carInfo.carName);
						if(!StringUtils.isEmpty(applyDetail.carInfo.license)){
							carInfo.append("/").append(applyDetail.carInfo.license);
						}
				}
		} 
		
		if (carInfo != null&&carInfo.length()>0) {
			ioafv_apply_car_name_type.setItemValue(carInfo.toString());
		}

		// 取车时间
		ioafv_pick_car_date_time.setItemValue(applyDetail.pickCarDate);

		// 还车时间
		ioafv_return_car_date_time.setItemValue(applyDetail.returnCarDate);

		// 取车网点
		ioafv_pick_car_loc.setItemValue(applyDetail.pickCarStationName);

		// Cancelled applications hide the approver, phone and note rows; for any other status they
		// are shown and filled.
		if(!isCancelled){
			ioafv_appliedby.setVisibility(View.VISIBLE);
			ioafv_appliedby_phone.setVisibility(View.VISIBLE);
			ioafv_appliedby_note.setVisibility(View.VISIBLE);
			// 审批人
			ioafv_appliedby.setItemValue(applyDetail.approver);
			// 审批人手机号
			ioafv_appliedby_phone.setItemValue(applyDetail.approverPhone);
			// 说明
			ioafv_appliedby_note.setItemValue(applyDetail.approverNote);

		}else{
			ioafv_appliedby.setVisibility(View.GONE);
			ioafv_appliedby_phone.setVisibility(View.GONE);
			ioafv_appliedby_note.setVisibility(View.GONE);
		}

	}


	private void initToolbarAndDialog() {
		loadingDialog = new LoadingDialog(this);

		ToolbarHelper.setupTitleToolbar(this, toolbar,
				R.string.apply_grcm_histroy);

		// Both buttons start with no action; callPhone replaces the content and the listener each
		// time it opens this dialog.
		actionDialog = new CommonDialog(this, true,
				new CommonDialog.ButtonListener() {

					@Override
					public void onRightClick() {

					}

					@Override
					public void onLeftClick() {

					}
				});
		actionDialog.setContent("", UserManager.getInstance(this).getUser().getCompanyContact(), "确定", null);
	}

	private void readIntentId() {
		applyId = null;
		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// applyId stays null when the intent or its extras are missing or lack the key,
				// and loadDetail checks for that before requesting.
				applyId = extras.getString(
						"grcm_apply_history_detail_id", null);
			}
		}
	}

	@OnClick(R.id.ioafv_appliedby_phone)
	public void callPhone(ItemOfApplyFailView view) {
		// Does nothing until a detail with a non-empty approver phone has loaded.
		if (applyDetail != null&&!StringUtils.isEmpty(applyDetail.approverPhone)) {
			actionDialog.setContent(null, applyDetail.approverPhone, "取消", "呼出");
			actionDialog.setButtonListener(new CommonDialog.ButtonListener() {
				
				@Override
				public void onRightClick() {
					// The right button dials companyContact, which was read when the activity was
					// created; when it is empty, the tap does nothing.
					if(!StringUtils.isEmpty(companyContact)){
						AppUtils.callPhone(ApplyHistoryDetailActivity.this, companyContact);
					}
					
				}
				
				@Override
				public void onLeftClick() {
				}
			});
			
			actionDialog.show();
		}
	}

	@Override
	public void widgetClick(View v) {

	}
}
