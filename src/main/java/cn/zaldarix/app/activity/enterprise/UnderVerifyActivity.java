/*
 * Shows an application awaiting verification, with a history link and buttons to cancel or
 * confirm. setupViews looks up the toolbar and detail fields and registers this activity as click
 * listener on three views. widgetClick shows toasts for the history link and the confirm button,
 * and opens a confirmation dialog for cancel. The dialog's two buttons are handled by the same
 * widgetClick, and each one only dismisses the dialog.
 */
package cn.zaldarix.app.activity.enterprise;

import app.resid.util.DisplayHelper;
import app.resid.util.ToastUtils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

import com.zhy.android.percent.support.PercentLinearLayout;

public class UnderVerifyActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView historyText;
    private TextView takeTimeText;
    private TextView returnTimeText;
    private TextView usePositionText;
    private TextView carTypeText;
    private TextView cardNumText;
    private TextView carInfoText;
    private Button cancelButton;
    private Button applyButton;

    private Button dialogCancelButton;
    private Button dialogApplyButton;
    /**
     * Reassigned every time showCancelDialog runs. The dialog-button cases in widgetClick rely on
     * it, because those buttons exist only inside this dialog.
     */
    private Dialog cancelDialog;

    private PercentLinearLayout rootLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_under_verify;
    }

    @Override
    public void initView() {
        setupViews();
    }

    @Override
    public void widgetClick(View v) {
        // The dialog button ids share this switch because showCancelDialog also registers this
        // activity as their click listener.
        switch (v.getId()) {
            case R.id.tv_history1:
                ToastUtils.showToast(getApplicationContext(), "history");
                break;
            case R.id.btn_cancel:
                showCancelDialog();
                break;
            case R.id.btn_apply:
                ToastUtils.showToast(getApplicationContext(), "sure");
                break;
            case R.id.btn_apply_dialog:
                cancelDialog.dismiss();
                break;
            case R.id.btn_cancel_dialog:
                cancelDialog.dismiss();
                break;
        }
    }

    private void setupViews() {

        rootLayout = (PercentLinearLayout) findView(R.id.pll_root);
        toolbar = (Toolbar) findView(R.id.toolbar);
        ToolbarHelper.setupHomeToolbar(this, toolbar, R.string.under_apply);
        historyText = (TextView) findView(R.id.tv_history1);
        takeTimeText = (TextView) findView(R.id.tv_take_time);
        returnTimeText = (TextView) findView(R.id.tv_return_time);
        usePositionText = (TextView) findView(R.id.tv_use_car_position);
        carTypeText = (TextView) findView(R.id.tv_car_type1);
        cardNumText = (TextView) findView(R.id.tv_card_num);
        carInfoText = (TextView) findView(R.id.tv_car_info);
        cancelButton = (Button) findView(R.id.btn_cancel);
        applyButton = (Button) findView(R.id.btn_apply);

        historyText.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void showCancelDialog() {
        int width = DisplayHelper.getInstance(this).getWidth();
        // A new dialog is built on every cancel tap, replacing the previous dialog reference and
        // both dialog button fields.
        cancelDialog = new Dialog(this, R.style.update_dialog);
        cancelDialog.setContentView(R.layout.layout_cancel_enterprise1);
        // Touching outside the dialog also closes it. The cancel listener below takes no further
        // action.
        cancelDialog.setCanceledOnTouchOutside(true);
        cancelDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        Window dialogWindow = cancelDialog.getWindow();
        WindowManager.LayoutParams lP = dialogWindow.getAttributes();
        // The division happens first, as integer division. A 1080-pixel screen gives 1080 / 6 * 5
        // = 900, while a 1000-pixel screen gives 166 * 5 = 830, slightly under five sixths.
        lP.width = width / 6 * 5; // 宽度
        dialogWindow.setAttributes(lP);
        // The buttons are looked up in the dialog's own content view, because they belong to the
        // dialog layout rather than the activity's layout.
        dialogCancelButton = (Button) cancelDialog.findViewById(R.id.btn_cancel_dialog);
        dialogCancelButton.setOnClickListener(this);
        dialogApplyButton = (Button) cancelDialog.findViewById(R.id.btn_apply_dialog);
        dialogApplyButton.setOnClickListener(this);
        cancelDialog.show();
    }

}
