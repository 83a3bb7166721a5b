/*
 * Shows one invoice record that the history list hands over. onCreate binds the views, reads the
 * serialized InvoiceHistoryBean stored under "bean" in the intent extras, and then copies each
 * non-empty field into its TextView. The launching intent must carry extras. An empty taxpayer
 * number hides its whole row, while other empty fields keep the layout's own text.
 */
package cn.zaldarix.app.activity.person.invoice;

import app.resid.util.StringUtils;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.bean.InvoiceHistoryBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

/**
 * 发票详情
 */
public class InvoiceDetailActivity extends BaseActivity {


    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_invoice_header)
    TextView tv_invoice_header;
    @Bind(R.id.tv_texpayernum)
    TextView tv_texpayernum;
    @Bind(R.id.tv_start_time)
    TextView tv_start_time;
    @Bind(R.id.tv_emil)
    TextView tv_emil;
    @Bind(R.id.tv_logistic_com)
    TextView tv_logistic_com;
    @Bind(R.id.tv_logistic_num)
    TextView tv_logistic_num;
    @Bind(R.id.ll_payer)
    LinearLayout ll_payer;

    /**
     * This holds the record passed in by the caller. It is null only when the "bean" extra is
     * absent, and in that case no field is filled.
     */
    private InvoiceHistoryBean invoiceBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come before bindInvoiceViews, which writes to the bound TextViews.
        ButterKnife.bind(this);
        loadInvoiceFromIntent();
        bindInvoiceViews();
    }

    private void loadInvoiceFromIntent() {
        // The key "bean" must match the key InvoiceHistoryActivity uses when it opens this screen.
        this.invoiceBean = (InvoiceHistoryBean) this.getIntent().getExtras().getSerializable("bean");
    }

    private void bindInvoiceViews() {
        ToolbarHelper.setupTitleToolbar(this, this.toolbar, R.string.invoice_detail);
        // When the record is missing, only the toolbar title is set.
        if (invoiceBean != null) {
            if (!StringUtils.isEmpty(invoiceBean.invoiceTitle)) {
                this.tv_invoice_header.setText(invoiceBean.invoiceTitle);
            }

            // Of all the fields, only the taxpayer number hides its row when empty. The rest leave
            // their TextView unchanged.
            if (!StringUtils.isEmpty(invoiceBean.invoiceTaxpayerNo)) {
                this.tv_texpayernum.setText(invoiceBean.invoiceTaxpayerNo);
            } else {
                this.ll_payer.setVisibility(View.GONE);
            }

            if (!StringUtils.isEmpty(invoiceBean.createTime)) {
                this.tv_start_time.setText(invoiceBean.createTime);
            }

            if (!StringUtils.isEmpty(invoiceBean.mailAddress)) {
                this.tv_emil.setText(invoiceBean.mailAddress);
            }

            if (!StringUtils.isEmpty(invoiceBean.logisticsCompany)) {
                this.tv_logistic_com.setText(invoiceBean.logisticsCompany);
            }

            if (!StringUtils.isEmpty(invoiceBean.logisticsNo)) {
                this.tv_logistic_num.setText(invoiceBean.logisticsNo);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_detail;
    }

    @Override
    public void initView() {

    }

    @Override
    public void widgetClick(View v) {

    }



    @Override
    protected void onDestroy() {
        // Unbinding before super releases the view references while the activity is still intact.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
