/*
 * Shows coupons as selectable RecyclerView rows. The row whose userCouponId equals the selectedId
 * given at construction gets a selected background. After that, bind styles a row in three steps.
 * Status sets colours and a badge through applyStyle. Type sets the label and which amount and
 * notice views show. Then the date, amount and minimum-spend texts are filled. Taps go to the
 * OnItemClickListener with the adapter position; acting on the choice is left to that listener.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resid.util.StringUtils;
import cn.zaldarix.app.bean.CouponListBean;
import cn.zaldarix.handsomedog.R;

import java.util.ArrayList;
import java.util.List;

public class CouponChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<CouponListBean> beans;
    private OnItemClickListener listener;
    /**
     * Must not be null, since bind calls equals on it; the "" default is replaced by the
     * constructor argument.
     */
    private String selectedId = "";

    /**
     * selectedId is compared with each row's userCouponId; a row whose id is null never matches.
     */
    public CouponChooseAdapter(Context context,String selectedId, OnItemClickListener listener) {
        this.context = context;
        this.selectedId = selectedId;
        this.listener = listener;
        beans = new ArrayList<>();
    }

    /**
     * Live list, not a copy; notify the adapter after changing it.
     */
    public List<CouponListBean> getBeans() {
        return beans;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.choose_coupon_item, parent, false);
        return new CouponChooseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CouponChooseViewHolder) {
            ((CouponChooseViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    class CouponChooseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Container whose background marks the selected coupon.
         */
        LinearLayout background;
        TextView unitView, priceView, zeView, noticeView, couponView, dateView, only2payView, notice2View;
        ImageView statusImage;

        public CouponChooseViewHolder(View view) {
            super(view);
            // The whole row reports taps to onClick.
            view.setOnClickListener(this);
            background = (LinearLayout) view.findViewById(R.id.ll_bg);
            unitView = (TextView) view.findViewById(R.id.tv_unit);
            priceView = (TextView) view.findViewById(R.id.tv_price);
            zeView = (TextView) view.findViewById(R.id.tv_ze);
            noticeView = (TextView) view.findViewById(R.id.tv_notice);
            couponView = (TextView) view.findViewById(R.id.tv_coupon);
            dateView = (TextView) view.findViewById(R.id.tv_date);
            statusImage = (ImageView) view.findViewById(R.id.iv_used_or_overdue);
            only2payView = (TextView) view.findViewById(R.id.tv_only2pay);
            notice2View = (TextView) view.findViewById(R.id.tv_notice2);

        }

        public void bind(int position) {
            CouponListBean bean = beans.get(position);

            // Both branches set the background, so a recycled row doesn't keep another row's
            // selection.
            if (selectedId.equals(bean.userCouponId)) {
                background.setBackgroundResource(R.drawable.item_coupon_bg_selected);
            } else {
                background.setBackgroundResource(R.drawable.item_coupon_bg_noselected);
            }

            // status must not be null. Only "0" to "2" are styled here: "0" in orange with dark
            // text, "1" and "2" in grey with a used or overdue badge. Any other status, "3"
            // included, applies no colours or badge, so the row keeps those of the row bound
            // before it.
            switch (bean.status) {
                case "0":
                    applyStyle("#FF8341", "#333333", "#666666", "0", unitView, priceView, zeView, noticeView, couponView, dateView, statusImage, only2payView, notice2View);
                    break;
                case "1":
                    applyStyle("#999999","#999999","#999999", "1", unitView, priceView, zeView, noticeView, couponView, dateView, statusImage, only2payView, notice2View);
                    break;
                case "2":
                    applyStyle("#999999", "#999999", "#999999", "2", unitView, priceView, zeView, noticeView, couponView, dateView, statusImage, only2payView, notice2View);
                    break;
            }

            // type must not be null. noticeView is hidden for type "3" and shown for the other
            // styled types.
            switch (bean.type) {
                // Cash coupons show the unit and the minimum-spend notice; the rest are hidden.
                case "0":
                    couponView.setText("现金券");
                    unitView.setVisibility(View.VISIBLE);
                    noticeView.setVisibility(View.VISIBLE);
                    zeView.setVisibility(View.GONE);
                    only2payView.setVisibility(View.GONE);
                    notice2View.setVisibility(View.GONE);
                    break;
                case "1":
                    couponView.setText("折扣券");
                    unitView.setVisibility(View.GONE);
                    zeView.setVisibility(View.VISIBLE);
                    only2payView.setVisibility(View.GONE);
                    noticeView.setVisibility(View.VISIBLE);
                    // For example, maxDeduction "30" shows "最高抵扣30元"; an empty value or "0" hides
                    // the cap line.
                    if (!StringUtils.isEmpty(bean.maxDeduction) && !bean.maxDeduction.equals("0")) {

                        notice2View.setVisibility(View.VISIBLE);
                        notice2View.setText("最高抵扣" + bean.maxDeduction + "元");
                    } else {
                        notice2View.setVisibility(View.GONE);
                    }

                    break;
                // Same visibility as cash coupons; only the label differs.
                case "2":
                    couponView.setText("租金券");
                    unitView.setVisibility(View.VISIBLE);
                    noticeView.setVisibility(View.VISIBLE);
                    zeView.setVisibility(View.GONE);
                    only2payView.setVisibility(View.GONE);
                    notice2View.setVisibility(View.GONE);
                    break;
                case "3":
                    couponView.setText("通乘券");
                    unitView.setVisibility(View.VISIBLE);
                    zeView.setVisibility(View.GONE);
                    only2payView.setVisibility(View.VISIBLE);
                    noticeView.setVisibility(View.GONE);
                    notice2View.setVisibility(View.VISIBLE);
                    // Here restrictionOrderMoney is read as a number of hours. Below it is also
                    // shown as the minimum spend, though this type hides that notice. If it is
                    // empty, notice2View is blank.
                    if (!StringUtils.isEmpty(bean.restrictionOrderMoney)) {

                        notice2View.setText("抵" + bean.restrictionOrderMoney + "小时用车费");
                    } else {
                        notice2View.setText("");
                    }
                    break;
            }
            // Without an endDate, dateView is left untouched. With an appName, that name goes on
            // its own line above the expiry date.
            if (!StringUtils.isEmpty(beans.get(position).endDate)) {

                if (!StringUtils.isEmpty(beans.get(position).appName)) {
                    dateView.setText(beans.get(position).appName + "\n" + "有效期至" + beans.get(position).endDate);
                } else {
                    dateView.setText("有效期至" + beans.get(position).endDate);
                }

            }
            // An empty faceAmount leaves the previous priceView text in place.
            if (!StringUtils.isEmpty(bean.faceAmount)) {
                priceView.setText(bean.faceAmount);
            }
            // Setting "" in the else branch keeps a reused row from showing a stale minimum; for
            // example, "200" shows "满200使用".
            if (!StringUtils.isEmpty(bean.restrictionOrderMoney)) {
                noticeView.setText("满" + bean.restrictionOrderMoney + "使用");
            } else {
                noticeView.setText("");
            }
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // The position can be RecyclerView.NO_POSITION while the data is changing; the
                // listener decides what to do with it.
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * Applies color0 to the amount, unit and notice views, color1 to the coupon label and color2
     * to the date, then picks the badge from state. Colour strings are "#RRGGBB"; Color.parseColor
     * throws IllegalArgumentException on one it can't parse.
     */
    private void applyStyle(String color0, String color1, String color2,
                            String state, TextView unitView, TextView priceView,
                            TextView zeView, TextView noticeView, TextView couponView,
                            TextView dateView, ImageView statusImage, TextView only2payView, TextView notice2View) {
        unitView.setTextColor(Color.parseColor(color0));
        priceView.setTextColor(Color.parseColor(color0));
        zeView.setTextColor(Color.parseColor(color0));
        noticeView.setTextColor(Color.parseColor(color0));
        couponView.setTextColor(Color.parseColor(color1));
        dateView.setTextColor(Color.parseColor(color2));
        only2payView.setTextColor(Color.parseColor(color0));
        notice2View.setTextColor(Color.parseColor(color0));
        // state "0" hides the badge, and "1", "2" and "3" show the used, overdue and blankout
        // icons; anything else leaves the badge unchanged.
        switch (state) {
            case "0":
                statusImage.setVisibility(View.GONE);
                break;
            case "1":
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.icon_used);
                break;
            case "2":
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.icon_overdue);
                break;
            case "3":
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.icon_blankout);
                break;
        }
    }
}
