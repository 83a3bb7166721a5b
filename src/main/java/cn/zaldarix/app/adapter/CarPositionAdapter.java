/*
 * Lists parking stations with their count of rentable cars and slides each row in when it is first
 * bound. onBindViewHolder runs animateItem on the row before CarPositionViewHolder.bind fills its
 * two texts from the CarPositionBean at that position. The animated and lastPosition fields are
 * shared by all rows, so whether a row animates depends on which rows were bound before it. Taps
 * reach the constructor's listener with the adapter position.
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
import android.widget.TextView;

import cn.zaldarix.app.bean.CarPositionBean;
import cn.zaldarix.handsomedog.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 停车点列表适配器
 */

public class CarPositionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<CarPositionBean> beans;
    private OnItemClickListener listener;
    /**
     * Set true as soon as any row's entrance animation ends; after that no further row animates.
     */
    private boolean animated = false;
    /**
     * Highest position animated so far. Only positions above it animate, so scrolling back up
     * doesn't replay the effect.
     */
    private int lastPosition = -1;
    /**
     * When true, each row's start delay grows with its position.
     */
    private boolean useDelay = true;

    public CarPositionAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        beans = new ArrayList<>();
    }

    public List<CarPositionBean> getBeans() {
        return beans;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.car_position_item, parent, false);

        return new CarPositionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CarPositionViewHolder) {
            animateItem(holder.itemView, position);
            ((CarPositionViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    class CarPositionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameView, countView;

        public CarPositionViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);

            nameView = (TextView) view.findViewById(R.id.tv_position_name);
            countView = (TextView) view.findViewById(R.id.tv_car_num);
        }

        public void bind(int position) {
            nameView.setText(beans.get(position).stationName);
            // For example, availableCarNum 5 gives "(可租车辆 5辆)".
            countView.setText("(可租车辆 " + beans.get(position).availableCarNum + "辆)");
        }

        @Override
        public void onClick(View view) {
            if (listener != null)
                listener.onItemClick(view, getAdapterPosition());
        }
    }

    /**
     * Animates a row only while no entrance animation has finished and its position is beyond
     * lastPosition; otherwise the row is left as it is.
     */
    private void animateItem(View view, int position) {
        if (!animated) {
            if (position > lastPosition) {
                lastPosition = position;
                // The row starts 140 px below its slot and fully transparent; the animator then
                // brings it into place at full opacity over 300 ms with a decelerating curve.
                view.setTranslationY(140);
                view.setAlpha(0.f);
                // The delay in ms is list size times position. With 10 stations, position 3 waits
                // 30 ms, so larger lists stagger their rows more.
                view.animate()
                        .translationY(0)
                        .alpha(1.f)
                        .setStartDelay(useDelay ? (long)beans.size() * position : 0)
                        .setInterpolator(new DecelerateInterpolator(2.f))
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                animated = true;
                            }
                        })
                        .start();
            }
        }
    }
}
