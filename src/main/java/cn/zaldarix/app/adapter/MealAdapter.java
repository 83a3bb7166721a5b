/*
 * Lists discount packages, showing each package's campaign name and active period, and passes row
 * taps to the OnItemClickListener given to the constructor. Callers fill the list from getMeals
 * and notify the adapter. Each holder registers itself as its row's click handler when it is
 * created.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zaldarix.app.bean.MealBean;
import cn.zaldarix.handsomedog.R;

import java.util.ArrayList;
import java.util.List;

// 优惠套餐适配器
public class MealAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private List<MealBean> meals;

    /**
     * May be null; taps are then ignored.
     */
    private OnItemClickListener listener;

    public MealAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        meals = new ArrayList<MealBean>();
    }

    public List<MealBean> getMeals() {
        return meals;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.meal_item, parent, false);
        RecyclerView.ViewHolder holder = new MealViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MealViewHolder) {
            ((MealViewHolder) holder).bindMeal(position);
        }
    }

    @Override
    public int getItemCount() {
        return meals.size();
    }

    class MealViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleText;
        TextView dateText;

        public MealViewHolder(View itemView) {
            super(itemView);
            // Registering once here is enough, because a recycled holder keeps its row view and
            // the handler looks up the position only when tapped.
            itemView.setOnClickListener(this);

            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
        }

        public void bindMeal(int position) {
            MealBean meal = meals.get(position);
            // Name and time limit are shown as given, with a fixed label put before the time.
            titleText.setText(meal.campaginName);
            dateText.setText("活动时间：" + meal.timeLimit);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // getAdapterPosition gives the row's current index, which may differ from the
                // bind-time position after changes and can be RecyclerView.NO_POSITION while an
                // update is pending.
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
