/*
 * Adapts a list of car info name and icon pairs for a RecyclerView, one pair per row. Each row
 * gets a left margin chosen by its position. The list is held as the same reference passed in.
 */
package cn.zaldarix.app.activity.payAfter.cardetail;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.bean.CarInfoKeyValue;
import cn.zaldarix.handsomedog.R;

import java.util.List;

public class CarDetailAdapter extends RecyclerView.Adapter<CarDetailAdapter.CarDetailViewHolder>{

    private List<CarInfoKeyValue> items;

    public CarDetailAdapter(List<CarInfoKeyValue> carInfoKeyValueList) {
        this.items = carInfoKeyValueList;
    }

    @Override
    public CarDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // The row is inflated with the application context. attachToRoot is false because
        // RecyclerView attaches the view itself.
        return new CarDetailViewHolder(LayoutInflater.from(
                MyApplication.getAppContext())
                .inflate(R.layout.divide_car_detail_recycleview_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CarDetailViewHolder holder, int position){
        CarInfoKeyValue carInfoKeyValue = items.get(position);

        // Positions 2 and 5 get a 16dp left margin, positions 1 and 4 get 2dp, and all others get
        // 0. For example, position 3 gets 0. Each branch builds fresh params, so a recycled holder
        // never keeps a margin from its previous position.
        if (2 == position||5 ==position){
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(dpToPx(16), 0, 0, 0);
            holder.itemLayout.setLayoutParams(lp);
        }else if(1 == position || 4 ==position){
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(dpToPx(2), 0, 0, 0);
            holder.itemLayout.setLayoutParams(lp);
        }else{
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 0, 0, 0);
            holder.itemLayout.setLayoutParams(lp);
        }
        holder.typeView.setText(carInfoKeyValue.getName());
        // picId is used as a background drawable resource, so it has to be a valid resource id.
        holder.iconView.setBackgroundResource(carInfoKeyValue.getPicId());

    }

    /**
     * itemView
     */
    public class CarDetailViewHolder extends RecyclerView.ViewHolder{
        ImageView iconView;
        TextView typeView;
        LinearLayout itemLayout;

        public CarDetailViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.type_icon);
            typeView = (TextView) itemView.findViewById(R.id.tv_type);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_ll);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list both give 0 rows.
        return null != items && items.size() > 0 ? items.size() : 0;
    }

    /**
     * Rounds to the nearest pixel. At density 1.5, 16dp gives 24 + 0.5 = 24.5, which becomes 24,
     * and 2dp gives 3.5, which becomes 3.
     */
    private int dpToPx(int dp){
        float density = MyApplication.getAppContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
