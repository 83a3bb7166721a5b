/*
 * Shows a list of cars as RecyclerView rows. Each row has a photo, a model line, a range or fuel
 * line, hourly and distance prices, and a formatted plate. Callers fill the list returned by
 * getBeans and notify the adapter. onBindViewHolder then passes each row position to
 * CarViewHolder.bind, which reads the matching CarListsBean. Taps go through the holder's own
 * click listener to the OnItemClickListener given at construction, together with the adapter
 * position.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.resid.util.StringUtils;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.bean.CarListsBean;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.handsomedog.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型列表适配器
 */

public class CarListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Created empty in the constructor; getBeans returns this same object, not a copy, so callers
     * edit it in place.
     */
    private List<CarListsBean> beans;
    /**
     * May be null, in which case onClick ignores taps.
     */
    private OnItemClickListener listener;

    public CarListAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        beans = new ArrayList<>();
    }

    public List<CarListsBean> getBeans() {
        return beans;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false lets the row take the parent's layout
        // params while RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.car_item, parent, false);
        return new CarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CarViewHolder) {
            ((CarViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    class CarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView picView;
        TextView nameView, mileView, moneyView, money2View, hourView, gongliView, licenseView;

        public CarViewHolder(View itemView) {
            super(itemView);
            // The whole row is the click target, reported through onClick below.
            itemView.setOnClickListener(this);
            picView = (ImageView) itemView.findViewById(R.id.iv_car_pic);
            nameView = (TextView) itemView.findViewById(R.id.tv_car_name);
            mileView = (TextView) itemView.findViewById(R.id.tv_mile);
            moneyView = (TextView) itemView.findViewById(R.id.tv_money);
            money2View = (TextView) itemView.findViewById(R.id.tv_money2);
            hourView = (TextView) itemView.findViewById(R.id.tv_hour);
            gongliView = (TextView) itemView.findViewById(R.id.tv_gongli);
            licenseView = (TextView) itemView.findViewById(R.id.tv_license);
        }

        public void bind(int position) {
            CarListsBean bean = beans.get(position);
            // Glide crops the picture to fill picView and shows the default car drawable until the
            // image loads.
            Glide.with(context).load(bean.carBigPic).centerCrop().placeholder(R.drawable.car_default_payafter).into(picView);
            // mileView gets the model text: brand, series and style joined with no separator.
            mileView.setText(bean.brandName + bean.seriesName + bean.comCartypeStyle);
            // electrombile must not be null. Electric cars show remaining range first, then charge
            // level, then a placeholder; other cars show fuel left or a placeholder.
            if (bean.electrombile.equals("1")) {//电能
                if (!StringUtils.isEmpty(bean.mileLeft)) {
                    nameView.setText("续航" + bean.mileLeft);
                } else if (StringUtils.isEmpty(bean.mileLeft)
                        && !StringUtils.isEmpty(bean.fuelPercentage)) {
                    nameView.setText("电量" + bean.fuelPercentage);
                } else {
                    nameView.setText("续航--公里");
                }
            } else {
                if (!StringUtils.isEmpty(bean.fuelPercentage)) {
                    nameView.setText("油量剩余" + bean.fuelPercentage);
                } else {
                    nameView.setText("油量剩余--");
                }
            }
            // The currency sign is wrapped in <small> so Html.fromHtml renders it smaller than the
            // price digits.
            moneyView.setText(Html.fromHtml("<small>¥</small>" + bean.hourPrice));
            money2View.setText(Html.fromHtml("<small>¥</small>" + bean.lcf));
            licenseView.setText(MyApplication.formatLicense(bean.license));

            // 这些公司显示划掉的原价
            if (AppUtils.isPromotionalComCode(context) || AppUtils.isPartnerPromotionalComCode(context)) {
                SpannableString spannableString1 = new SpannableString("¥20/时");
                SpannableString spannableString2 = new SpannableString("¥2/公里");
                StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                // Range 0 to 3 covers "¥20" in "¥20/时", so only the price is struck and "/时" stays
                // plain; on the next line, 0 to 2 covers "¥2" in "¥2/公里".
                spannableString1.setSpan(strikethroughSpan, 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString2.setSpan(strikethroughSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                hourView.setText(spannableString1);
                gongliView.setText(spannableString2);
            } else {
                hourView.setText("/时");
                gongliView.setText("/公里");
            }
            // Rows with a regionalId hide the distance price and reset the hour suffix to plain
            // "/时", dropping any struck price set above. Both branches set visibility, so a reused
            // row gets its views back.
            if (StringUtils.isEmpty(bean.regionalId)) {
                money2View.setVisibility(View.VISIBLE);
                gongliView.setVisibility(View.VISIBLE);
            } else {
                hourView.setText("/时");
                money2View.setVisibility(View.GONE);
                gongliView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION if the data changed before
                // the next layout, so listeners should check it.
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
