/*
 * Shows a caller-supplied list of department names as single-select rows with no footer.
 * onCreateViewHolder and onBindViewHolder delegate to inflateHolder and bindHolder. bindHolder
 * checks and colours the row at selectedPosition and stores the holder on the row container as its
 * tag. onClick reads that tag to report the tapped row's current position to the
 * OnItemClickListener, and setSelectedPosition moves the mark and redraws.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.handsomedog.R;

import java.util.List;

public class DepartmentAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private List<String> items;
    private int selectedPosition = -1;
    private OnItemClickListener listener;

    public DepartmentAdapter(Context context, List<String> items, OnItemClickListener listener, int selectedPosition) {
        this.context = context;
        // The list is kept as given rather than copied, so changes the caller makes later show up
        // after a redraw.
        this.items = items;
        this.listener = listener;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder t, int position) {
        // Every holder is a DepartmentHolder because inflateHolder ignores viewType, so this cast
        // holds.
        bindHolder((DepartmentHolder) t, position);
    }

    public DepartmentHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_department, parent, false);
        return new DepartmentHolder(view);
    }

    public void bindHolder(DepartmentHolder holder, int position) {
        if (selectedPosition == position) {
            holder.checkbox.setChecked(true);
            holder.department_name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.checkbox.setChecked(false);
            holder.department_name.setTextColor(context.getResources().getColor(R.color.color_black));
        }
        // The name is set on every bind, so a recycled row shows the name for its new position.
        holder.department_name.setText(items.get(position));
        holder.department_itemRl.setOnClickListener(this);
        holder.department_itemRl.setTag(holder);
    }

    @Override
    public int getItemCount() {
        // There is no footer slot here, and a null or empty list gives 0 rows.
        return (items != null && items.size() > 0) ? items.size() : 0;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Redraws only on a change of selection.
        if (this.selectedPosition != selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.department_itemRl://选择
                if (listener != null) {
                    // getAdapterPosition gives the row's current place in the adapter rather than
                    // the position it was first bound at.
                    DepartmentHolder holder = (DepartmentHolder) v.getTag();
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
                break;
            default:
                break;
        }
    }

    public class DepartmentHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.department_itemRl)
        RelativeLayout department_itemRl;
        @Bind(R.id.department_name)
        TextView department_name;
        @Bind(R.id.department_choose)
        CheckBox checkbox;

        public DepartmentHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
