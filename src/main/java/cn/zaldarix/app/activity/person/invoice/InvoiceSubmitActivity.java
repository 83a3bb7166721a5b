/*
 * Collects invoice details for the orders named in the launching intent and submits them to
 * ApiUrls.SUBMIT_INVOICE. onCreate binds the views, reads the intent extras, prefills fields from
 * saved preferences and then sets listeners and input length limits. The radio group shows or
 * hides the taxpayer sections. The commit button runs validation, which stops at the first empty
 * required field. Only a successful response saves the entries for next time and closes both this
 * screen and InvoiceListActivity.
 */
package cn.zaldarix.app.activity.person.invoice;

import app.resid.util.LoadingDialog;
import app.resid.util.Logger;
import app.resid.util.PrefsUtils;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.manager.ActivityStack;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 发票信息填写
 */
public class InvoiceSubmitActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	@Bind(R.id.toolbar)
	Toolbar toolbar;
	@Bind(R.id.rg)
	RadioGroup rg;
	@Bind(R.id.rb1)
	RadioButton rb1;
	@Bind(R.id.rb2)
	RadioButton rb2;
	@Bind(R.id.et_invoiceheader)
	EditText et_invoiceheader;//发票抬头
	@Bind(R.id.ll1)
	LinearLayout ll1;
	@Bind(R.id.et_taxpayer_number)
	EditText et_taxpayer_number;//纳税人识别号
	@Bind(R.id.ll2)
	LinearLayout ll2;
	@Bind(R.id.et_add_num)
	EditText et_add_num;//地址电话
	@Bind(R.id.ll3)
	LinearLayout ll3;
	@Bind(R.id.et_bank)
	EditText et_bank;//开户行及银行帐户
	@Bind(R.id.ll4)
	LinearLayout ll4;
	@Bind(R.id.et_linkman)
	EditText et_linkman;//联系人
	@Bind(R.id.et_phone_number)
	EditText et_phone_number;//联系电话
	@Bind(R.id.et_email_add)
	EditText et_email_add;//收票邮箱地址
	@Bind(R.id.v1)
	View v1;
	@Bind(R.id.v2)
	View v2;
	@Bind(R.id.v3)
	View v3;
	@Bind(R.id.v4)
	View v4;
	@Bind(R.id.btn_commit)
	Button btn_commit;
	@Bind(R.id.cb_value)
	AppCompatCheckBox cb_value;
	/**
	 * A new dialog is stored here on each submit; the response callbacks dismiss whichever one is
	 * current.
	 */
	private LoadingDialog loadingDialog;
	private String orderIds;
	private String orderNumbers;
	private float totalMoney;
	/**
	 * Both types are overwritten on every submit, so these initial values are never sent as they
	 * stand.
	 */
	private String taxpayerType = "1";
	private String invoiceType = "1";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binding must come first, because the three helpers below dereference the bound fields.
		ButterKnife.bind(this);
		loadArguments();
		fillSavedInvoiceInfo();
		initViews();
	}

	private void loadArguments() {
		// If "totalMoney" is absent, getFloat returns 0, and 0.00 is what gets sent.
		Bundle extras = getIntent().getExtras();
        orderIds = extras.getString("orderIds");
        orderNumbers = extras.getString("orderNumbers");
		totalMoney = extras.getFloat("totalMoney");
	}

    /**
     * Reads the same preference keys that saveInvoiceInfo writes. Address/phone and bank are never
     * saved, so those two fields always start empty.
     */
    private void fillSavedInvoiceInfo() {
        et_invoiceheader.setText(PrefsUtils.getString(this, "INVOICE_HEADER", ""));
        et_taxpayer_number.setText(PrefsUtils.getString(this, "INVOICE_NUMBER", ""));
        et_linkman.setText(PrefsUtils.getString(this, "INVOICE_LINKMAN", ""));
        et_phone_number.setText(PrefsUtils.getString(this, "INVOICE_PHONE", ""));
        et_email_add.setText(PrefsUtils.getString(this, "INVOICE_ADDRESS", ""));
    }

    private void initViews() {
        ToolbarHelper.setupTitleToolbar(this, toolbar, R.string.invoice_info1);
        rg.setOnCheckedChangeListener(this);
        btn_commit.setOnClickListener(this);
        et_invoiceheader.setFilters(StringUtils.lengthFilters(50));
        et_taxpayer_number.setFilters(StringUtils.lengthFilters(18));
        et_add_num.setFilters(StringUtils.lengthFilters(50));
        et_bank.setFilters(StringUtils.lengthFilters(50));
        et_linkman.setFilters(StringUtils.lengthFilters(20));
        et_phone_number.setFilters(StringUtils.lengthFilters(15));
        et_email_add.setFilters(StringUtils.lengthFilters(50));
    }

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reads the group's current selection instead of checkedId. Any other id, such as -1 after
		// the selection is cleared, leaves the visibility unchanged.
		switch (group.getCheckedRadioButtonId()) {
			case R.id.rb1:
				setSectionsVisibility(View.VISIBLE);
				break;
			case R.id.rb2:
				setSectionsVisibility(View.GONE);
				break;
		}

	}

	//显示或隐藏纳税人相关的输入区域
	private void setSectionsVisibility(int visible) {
		ll1.setVisibility(visible);
		ll2.setVisibility(visible);
		ll3.setVisibility(visible);
		ll4.setVisibility(visible);
		v1.setVisibility(visible);
		v2.setVisibility(visible);
		v3.setVisibility(visible);
		v4.setVisibility(visible);
	}

	@Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_submit;
    }

    @Override
    public void initView() {
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
			case R.id.btn_commit:
				validateAndSubmit();
				break;
		}
    }

	/**
	 * The checks run in screen order, and the first empty field shows its hint and stops. The
	 * invoice header is always required. The taxpayer number is required only when rb1 is checked.
	 * Address/phone and bank are required only when cb_value is checked as well.
	 */
	private void validateAndSubmit() {
        if (StringUtils.isEmpty(et_invoiceheader.getText().toString())) {
			ToastUtils.show(getApplicationContext(), R.string.hint_header);
			return;
		}
		if (rb1.isChecked()) {
			if (StringUtils.isEmpty(et_taxpayer_number.getText().toString())) {
				ToastUtils.show(getApplicationContext(), R.string.hint_taxpayer_number);
				return;
			}
			if (cb_value.isChecked()) {
				if (StringUtils.isEmpty(et_add_num.getText().toString())) {
					ToastUtils.show(getApplicationContext(), R.string.hint_add_phone);
					return;
				}
				if (StringUtils.isEmpty(et_bank.getText().toString())) {
					ToastUtils.show(getApplicationContext(), R.string.hint_bank1);
					return;
				}
			}
		}
		// The contact, phone and email checks apply to both radio choices.
		if (StringUtils.isEmpty(et_linkman.getText().toString())) {
			ToastUtils.show(getApplicationContext(), R.string.hint_linkman);
		} else if (StringUtils.isEmpty(et_phone_number.getText().toString())) {
			ToastUtils.show(getApplicationContext(), R.string.hint_phone_number);
		} else if (StringUtils.isEmpty(et_email_add.getText().toString())) {
			ToastUtils.show(getApplicationContext(), R.string.hint_mail_add);
		} else {
			submitInvoice();
		}
	}

	//提交和保存发票信息
	private void submitInvoice() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		// The total is converted through Float.toString, so 0.1f starts as "0.1" and is sent as
		// "0.10", rather than as the float's longer binary expansion.
		Map<String, String> params = new HashMap<>();
		params.put("orderIds", orderIds);
		params.put("orderNumbers", orderNumbers);
		// With rb1 checked, taxpayerType is "1" and invoiceType is "2" if cb_value is checked,
		// else "1". With rb2 checked, the pair is "2" and "1", and no taxpayer, address or bank
		// keys are sent.
		if (rb1.isChecked()) {
			taxpayerType = "1";
			if (cb_value.isChecked()) {
				invoiceType = "2";
			} else {
				invoiceType = "1";
			}
			params.put("invoiceTaxpayerNo", et_taxpayer_number.getText().toString());
			// These two fields are sent whenever rb1 is checked, even as empty strings when
			// cb_value is unchecked and validation skipped them.
			params.put("addressPhone", StringUtils.sanitize(et_add_num.getText().toString()));
			params.put("bankNameNumber", StringUtils.sanitize(et_bank.getText().toString()));
		} else {
			taxpayerType = "2";
			invoiceType = "1";
		}
		params.put("taxpayerType", taxpayerType);
		params.put("invoiceTitle", StringUtils.sanitize(et_invoiceheader.getText().toString()));
		params.put("linkUser", StringUtils.sanitize(et_linkman.getText().toString()));
		params.put("linkPhone", et_phone_number.getText().toString());
		params.put("mailAddress", StringUtils.sanitize(et_email_add.getText().toString()));
		params.put("invoiceWay", "1");
		params.put("invoiceType", invoiceType);
		// Sent with two decimals, so 12.5f becomes "12.50" and 100f becomes "100.00".
		params.put("totalMoney", new BigDecimal(Float.toString(totalMoney)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
		// onSuccess dismisses the dialog, saves the form, closes InvoiceListActivity through
		// ActivityStack and then this activity. Failure and error only dismiss the dialog, so the
		// form stays open with its input for another try.
		ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(String t) {
                Logger.debug("nihaoa", t);
                loadingDialog.dismiss();
                saveInvoiceInfo();
                ToastUtils.show(getApplicationContext(), R.string.commit_success);
                ActivityStack.getInstance().finishActivity(InvoiceListActivity.class);
                finish();
            }

			@Override
			public void onFailure(String errorCode, String msg) {
				loadingDialog.dismiss();
			}

			@Override
			public void onError(VolleyError error) {
				loadingDialog.dismiss();
			}
		};
		NetHelper.request(this, ApiUrls.SUBMIT_INVOICE, params, callback);//提交发票信息
	}

    /**
     * Stores the header and contact fields with the same sanitizing used for the request. The
     * taxpayer number is stored whatever radio choice was submitted, and the email goes under the
     * INVOICE_ADDRESS key.
     */
    private void saveInvoiceInfo() {
        PrefsUtils.putString(this, "INVOICE_HEADER", StringUtils.sanitize(et_invoiceheader.getText()
                .toString()));
        PrefsUtils.putString(this, "INVOICE_NUMBER", et_taxpayer_number.getText().toString());
        PrefsUtils.putString(this, "INVOICE_LINKMAN", StringUtils.sanitize(et_linkman.getText().toString()));
        PrefsUtils.putString(this, "INVOICE_PHONE", et_phone_number.getText().toString());
        PrefsUtils.putString(this, "INVOICE_ADDRESS", StringUtils.sanitize(et_email_add.getText().toString()));
    }

	@Override
	protected void onDestroy() {
		// Unbinding before super.onDestroy nulls the view fields while the activity is still in
		// its destroy step.
		ButterKnife.unbind(this);
		super.onDestroy();
	}
}
