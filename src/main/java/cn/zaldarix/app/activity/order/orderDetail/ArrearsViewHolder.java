/*
 * Builds one arrears row inside a container and fills its three text views from an extra-fee
 * record. The status picks the title, the amount gets a currency prefix, and the remarks are cut
 * down to fit. Call inflate first, because it binds the view fields that bindFees writes to.
 */
package cn.zaldarix.app.activity.order.orderDetail;

import app.resid.util.StringUtils;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.handsomedog.R;

public class ArrearsViewHolder {
    public TextView titleView;
    public TextView valueView;
    public TextView descView;

    public void bindFees(OrderDetailBean.ExtraFees fees) {
        // Only status "0" and "1" set a title. Any other status leaves whatever title the layout
        // or an earlier bind put there.
        if ("0".equals(fees.status)) {
            titleView.setText("需补缴");
        } else if ("1".equals(fees.status)) {
            titleView.setText("已补缴");
        }
        // An empty amount shows as "¥0.00" rather than a bare currency sign.
        if (!StringUtils.isEmpty(fees.amount)) {
            valueView.setText("¥" + fees.amount);
        } else {
            valueView.setText("¥0.00");
        }

        // Remarks over 30 characters keep their first 30 characters plus "...", so a 45-character
        // remark shows 30 characters and the ellipsis. Remarks of 30 characters or fewer show
        // whole, and empty remarks show "未知".
        if (!StringUtils.isEmpty(fees.remarks) && fees.remarks.length() > 30) {
            ViewUtils.setTextOrEmpty(descView, fees.remarks.substring(0, 30) + "...");
        } else if (!StringUtils.isEmpty(fees.remarks)) {
            ViewUtils.setTextOrEmpty(descView, fees.remarks);
        } else {
            ViewUtils.setTextOrEmpty(descView, "未知");
        }
    }

    public static ArrearsViewHolder inflate(Context context, LinearLayout container) {
        View root = View.inflate(context, R.layout.layout_item_arrears, null);
        ArrearsViewHolder holder = new ArrearsViewHolder();
        // The row is appended to the container before its views are bound. The returned holder is
        // what the caller passes fee data to.
        container.addView(root);
        holder.bindViews(root);
        return holder;
    }

    public void bindViews(View root) {
        titleView = ViewUtils.findView(root, R.id.tv_other_pay);
        valueView = ViewUtils.findView(root, R.id.tv_other_pay_value);
        descView = ViewUtils.findView(root, R.id.tv_other_pay_description);
    }
}
