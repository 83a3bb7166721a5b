/*
 * Shows a confirmation dialog for a car reservation. The constructor inflates one content view and
 * finds its text views. Each show() call fills those views from a CommitDialogBean through
 * bindData, then puts the same content view into a newly created Dialog. Both buttons go through
 * onClick to an OnDialogButtonListener, and dismiss() closes the dialog created most recently.
 */
package cn.zaldarix.app.views;

import app.resid.util.DateFormatter;
import app.resid.util.DateUtils;
import app.resid.util.StringUtils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.bean.CommitDialogBean;
import cn.zaldarix.handsomedog.R;

/**
 * 预约批车确认框
 */
public class CommitReserveDialog implements
        View.OnClickListener {
    /**
     * Inflated once and reused by every show() call, which is why show() first detaches it from
     * any parent it still has.
     */
    private View contentView;// 整体View

    private Context context;
    /**
     * Passed to setCancelable on each new Dialog that show() creates.
     */
    private boolean cancelable;
    /**
     * The dialog created most recently; null until show() is first called.
     */
    private Dialog dialog;

    private TextView carNameText;
    private TextView tagText;
    private TextView totalTimeText;//总时长
    private TextView pickupStationText;//取车门店
    private TextView returnStationText;//还车门店
    private TextView pickupAddressText;//取车门店地址
    private TextView returnAddressText;//还车地址
    private TextView pickupLabelText;//取车地址label
    private TextView returnLabelText;//还车地址label
    private TextView priceText;//预估价格
    private TextView cancelButton;//取消按钮
    private TextView confirmButton;//确定按钮

    /**
     * onClick calls this without a null check, so it has to be set before the dialog is shown.
     */
    private OnDialogButtonListener listener;

    /**
     * The views are inflated here, so every text view field is non-null from now on and bindData
     * can run before show().
     */
    public CommitReserveDialog(Context context, boolean cancelable) {
        this.context = context;
        this.cancelable = cancelable;
        initViews();
    }


    private void initViews() {
        // Inflating with a null root leaves the view without a parent until a Dialog adopts it
        // through setContentView.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_commit_reserve, null);
        carNameText = (TextView) contentView.findViewById(R.id.commit_car_name);
        tagText = (TextView) contentView.findViewById(R.id.tag_tv);
        totalTimeText = (TextView) contentView.findViewById(R.id.commit_total_time);
        pickupStationText = (TextView) contentView.findViewById(R.id.commit_take_car_name);
        returnStationText = (TextView) contentView.findViewById(R.id.commit_return_car_name);
        pickupAddressText = (TextView) contentView.findViewById(R.id.commit_take_car_address);
        returnAddressText = (TextView) contentView.findViewById(R.id.commit_return_car_address);
        pickupLabelText = (TextView) contentView.findViewById(R.id.in_take_car_address_tv);
        returnLabelText = (TextView) contentView.findViewById(R.id.in_return_car_address_tv);
        priceText = (TextView) contentView.findViewById(R.id.really_balance_price);
        cancelButton = (TextView) contentView.findViewById(R.id.bt_cancle);
        confirmButton = (TextView) contentView.findViewById(R.id.bt_ok);
        // Both buttons share this class's onClick, which tells them apart by view id.
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * 显示整体
     */
    public void show(CommitDialogBean bean) {
        // Cancels the previous dialog so that repeated calls don't stack dialogs. Any exception is
        // only printed, so the new dialog is still shown.
        try {
            if (dialog != null) {
                dialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A view can have only one parent. After an earlier Dialog has held contentView, the view
        // must be removed from that container before setContentView can add it again.
        ViewGroup viewGroup = (ViewGroup) contentView.getParent();
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
        bindData(bean);
        dialog = new Dialog(context, R.style.dialog_background_dimEnabled);
        dialog.setCancelable(cancelable);// 设置是否可撤销
        dialog.setContentView(contentView);
        dialog.show();
    }

    /**
     * 绑定Views数据
     */
    public void bindData(CommitDialogBean bean) {
        // 车名
        if (!StringUtils.isEmpty(bean.getCarName())) {
            // The car name is followed by four spaces and then the formatted license. If the
            // license is empty, the text ends with those four spaces.
            carNameText.setText(bean.getCarName() + "    " + (!StringUtils.isEmpty(bean.getLicense()) ? MyApplication.formatLicense(bean.getLicense()) : ""));
        } else {
            carNameText.setText("未知");
        }
        //取车门店
        if (!StringUtils.isEmpty(bean.getPickCarStationName())) {
            pickupAddressText.setText(bean.getPickCarStationName());
        } else {
            pickupAddressText.setText("未知");
        }
        //还车门店
        if (!StringUtils.isEmpty(bean.getReturnCarAddress())) {
            returnAddressText.setText(bean.getReturnCarAddress());
        } else {
            returnAddressText.setText("未知");
        }
        // comboId "1" shows one note and "2" hides the tag. Any other value, including null, shows
        // the other note.
        if ("1".equals(bean.getComboId())) {
            tagText.setVisibility(View.VISIBLE);
            tagText.setText("注:不可续租，提前还车不退还未使用费用");
        } else if ("2".equals(bean.getComboId())) {
            tagText.setVisibility(View.GONE);
        } else {
            tagText.setVisibility(View.VISIBLE);
            tagText.setText("注:订单结束时将根据实际使用时长进行结算");
        }
        // 计算总时长
        String total = DateUtils.formatDuration(bean.getTakeCarTime(),
                bean.getReturnCarTime(), "yyyy-MM-dd HH:mm", "D");
        totalTimeText.setText(total);//总时长
        // Both times are re-formatted to month, day, hour and minute, which drops the year.
        pickupStationText.setText(DateFormatter.formatDate(bean.getTakeCarTime(), "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));//提车时间
        returnStationText.setText(DateFormatter.formatDate(bean.getReturnCarTime(), "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));//还车时间

        // rentType "1" selects one wording for both labels. Anything else, null included, selects
        // the other.
        pickupLabelText.setText("1".equals(bean.getRentType()) ? "取车网点：" : "取车门店：");
        returnLabelText.setText("1".equals(bean.getRentType()) ? "还车网点：" : "还车门店：");
        priceText.setText("¥" + bean.getRealTotal());
    }

    /**
     * Does nothing before the first show().
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface OnDialogButtonListener {
        void onCancel();

        void onConfirm();
    }

    public void setListener(OnDialogButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; a click from any other view is ignored.
        switch (v.getId()) {
            case R.id.bt_cancle:
                listener.onCancel();
                break;
            case R.id.bt_ok:
                listener.onConfirm();
                break;
        }
    }
}
