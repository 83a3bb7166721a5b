/*
 * Lists cars that can be reserved and appends one footer row that shows loading, paging or
 * end-of-list text. The last position is always the footer, so getItemCount adds one to the car
 * count and getItemViewType returns 1 only there. When the footer holder is created, its views are
 * stored in adapter fields; the four footer-state methods switch which of them is visible and so
 * need the footer to exist first. Car rows slide up and fade in when first shown, and taps on them
 * go to the listener with the row index.
 */
package cn.zaldarix.app.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.bean.ReserveCarBean;
import cn.zaldarix.handsomedog.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

//预约车型适配器
public class ReserveCarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Created empty and returned by getData; callers add cars to it and notify the adapter.
     */
    private List<ReserveCarBean> cars;
    /**
     * Views of the footer row, null until the footer holder is created and reassigned whenever a
     * new one is made.
     */
    private LinearLayout footerLoading;
    private TextView footerInfoText, footerErrorText;

    private OnItemClickListener listener;

    /**
     * Set by the first entrance animation that ends; after that no row animates again, even rows
     * not yet shown.
     */
    private boolean animationFinished = false;
    /**
     * Highest position animated so far, so scrolling back to earlier rows does not replay their
     * animation.
     */
    private int lastAnimatedPosition = -1;
    private boolean useStagger = true;

    public ReserveCarAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        cars = new ArrayList<ReserveCarBean>();
    }

    public List<ReserveCarBean> getData() {
        return cars;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Type 0 is a car row and type 1 the footer, as chosen by getItemViewType.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.reserve_item, parent, false);
            holder = new ReserveCarViewHolder(itemView);
        } else if (viewType == 1) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_list_footer, parent, false);
            footerInfoText = (TextView) itemView.findViewById(R.id.tv_info);
            footerLoading = (LinearLayout) itemView.findViewById(R.id.loading);
            footerErrorText = (TextView) itemView.findViewById(R.id.tv_err);
            // A newly created footer starts in the loading state.
            showLoading();
            holder = new FooterViewHolder(itemView);
        }
        return holder;
    }

    public void showLoading() {
        footerLoading.setVisibility(View.VISIBLE);
        footerInfoText.setVisibility(View.GONE);
        footerErrorText.setVisibility(View.GONE);
    }

    public void onPageLoaded() {
        footerLoading.setVisibility(View.GONE);
        footerInfoText.setVisibility(View.VISIBLE);
        footerInfoText.setText("上拉加载更多车辆");
        footerErrorText.setVisibility(View.GONE);
    }

    public void setNoMoreData() {
        footerLoading.setVisibility(View.GONE);
        footerInfoText.setVisibility(View.VISIBLE);
        footerInfoText.setText("没有更多车型信息");
        footerErrorText.setVisibility(View.GONE);
    }

    public void onDataCleared() {
        footerLoading.setVisibility(View.GONE);
        footerInfoText.setVisibility(View.GONE);
        footerErrorText.setVisibility(View.GONE);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 cars the count is 4, so position 3 is the footer and positions 0 to 2
        // are cars; with no cars, position 0 is the footer.
        return (position + 1 == getItemCount() ? 1 : 0);
    }

    private void animateItem(View view, int position) {
        if (!animationFinished) {
            if (position > lastAnimatedPosition) {
                lastAnimatedPosition = position;
                // Each row starts 140 pixels lower and transparent, then moves into place and
                // fades in over 300 ms on a decelerating curve.
                view.setTranslationY(140);
                view.setAlpha(0.f);
                // The stagger delay in milliseconds is the car count times the position; with 10
                // cars, row 3 waits 30 ms.
                view.animate()
                        .translationY(0)
                        .alpha(1.f)
                        .setStartDelay(useStagger ? (long) cars.size() * position : 0L)
                        .setInterpolator(new DecelerateInterpolator(2.f))
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The first animation to end stops all later ones, so only rows
                                // bound before that moment get the effect.
                                animationFinished = true;
                            }
                        })
                        .start();
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ReserveCarViewHolder) {
            // Animation starts before the data is bound; the footer row is neither animated nor
            // bound.
            animateItem(holder.itemView, position);
            ((ReserveCarViewHolder) holder).bindCar(position);
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the footer row, which is present even when there are no cars.
        return cars.size() + 1;

    }

    class ReserveCarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView carPicView;
        TextView carNameText;
        TextView companyNameText;
        TextView stationNameText;
        TextView priceText;
        TextView hourDayText;
        TextView carTypeText;
        TextView distanceText;

        public ReserveCarViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            carPicView = (ImageView) itemView.findViewById(R.id.iv_car_pic);
            carNameText = (TextView) itemView.findViewById(R.id.tv_car_name);
            companyNameText = (TextView) itemView.findViewById(R.id.tv_company_name);
            stationNameText = (TextView) itemView.findViewById(R.id.tv_station_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            hourDayText = (TextView) itemView.findViewById(R.id.tv_hour_day);
            carTypeText = (TextView) itemView.findViewById(R.id.tv_car_type);
            distanceText = (TextView) itemView.findViewById(R.id.tv_instance);
        }

        public void bindCar(int position) {
            // Glide loads the car picture, cropped to fill the view, and shows a default image
            // until it arrives.
            Glide.with(context)
                    .load(cars.get(position).carTypePic)
                    .centerCrop()
                    .placeholder(R.drawable.car_default)
                    .into(carPicView);
            carNameText.setText(cars.get(position).carTypeName);
            companyNameText.setText(cars.get(position).companyName);
            stationNameText.setText(cars.get(position).storeName);
            priceText.setText("￥" + cars.get(position).price);
            // priceType codes 2 to 6 choose the unit suffix: day, month, quarter, half year, year.
            // Any other code leaves the suffix text unchanged.
            if (cars.get(position).priceType.equals("2")) {
                hourDayText.setText("/日");
            } else if (cars.get(position).priceType.equals("3")) {
                hourDayText.setText("/月");
            } else if (cars.get(position).priceType.equals("4")) {
                hourDayText.setText("/季");
            } else if (cars.get(position).priceType.equals("5")) {
                hourDayText.setText("/半年");
            } else if (cars.get(position).priceType.equals("6")) {
                hourDayText.setText("/年");
            }
            String transmission = cars.get(position).transmission;
            String power = cars.get(position).power;

            // Power "0" with transmission "1" or "0" shows automatic or manual fuel; power "1"
            // shows electric whatever the transmission; any other combination leaves the text
            // unchanged.
            if (power.equals("0")) {
                if (transmission.equals("1")) {
                    carTypeText.setText("自/油");
                } else if (transmission.equals("0")) {
                    carTypeText.setText("手/油");
                }
            } else if (power.equals("1")) {
                carTypeText.setText("自/电");
            }

            // The distance string is shown as received, with no unit added.
            distanceText.setText(cars.get(position).distance);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // Reports the current adapter position, which counts only car rows because the
                // footer is last.
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
