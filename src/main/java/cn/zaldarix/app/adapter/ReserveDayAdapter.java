/*
 * Fills the day cells of a reservation calendar, each with the day of the month and a price
 * rounded down to whole units. Only positions from startPosition up to startPosition plus count
 * get content; cells outside that range are blanked, while getItemCount still covers the whole
 * item list. The RecyclerView callbacks delegate to the public createDayViewHolder and bindItem
 * methods.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.resid.util.DateFormatter;
import app.resid.util.StringUtils;
import cn.zaldarix.app.bean.ReserveDayRentItem;
import cn.zaldarix.handsomedog.R;

import java.util.ArrayList;
import java.util.List;

public class ReserveDayAdapter extends RecyclerView.Adapter{

    /**
     * The constructor replaces this with the list it is given.
     */
    private List<ReserveDayRentItem> items = new ArrayList<ReserveDayRentItem>();
    private Context context;
    private int startPosition = 0;
    private int count = 0;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ReserveDayViewHolder.
        ReserveDayAdapter.ReserveDayViewHolder viewHolder = (ReserveDayAdapter.ReserveDayViewHolder)holder;
        bindItem(viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (ReserveDayAdapter.ReserveDayViewHolder)createDayViewHolder(parent, viewType);
    }
    public ReserveDayAdapter(Context context, List<ReserveDayRentItem> items, int startPosition, int count) {
        super();
        this.context = context;
        this.items = items;
        this.startPosition = startPosition;
        this.count = count;
    }

    public ReserveDayViewHolder createDayViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.reserve_day_recycle_item, parent, false);
        ReserveDayViewHolder holder = new ReserveDayViewHolder(itemView);
        return holder;
    }

    public void bindItem(ReserveDayViewHolder holder, int position) {
        // Example: startPosition 3 and count 30 fill positions 3 to 32; positions 0 to 2 and 33
        // onward get empty text, which also clears text left on a recycled holder.
        if (position < startPosition || position >= startPosition + count) {
            holder.dateText.setText("");
            holder.priceText.setText("");
            return;
        }
        ReserveDayRentItem rentItem = items.get(position);
        // Reformats the stored year-month-day date to its two-digit day, so a date on the 5th of a
        // month shows 05.
        String date =  DateFormatter.format(rentItem.date, "yyyy-MM-dd", "dd");
        holder.dateText.setText(date);
        if (!StringUtils.isEmpty(rentItem.price)) {
            // The price is parsed as a double and cast to int, which drops the fraction: 199.9
            // shows as 199. A price that is not numeric throws NumberFormatException.
            int price = (int)Double.parseDouble(rentItem.price);
            holder.priceText.setText("\u00a5" + price);
        } else {
            holder.priceText.setText("");
        }
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }
    public class ReserveDayViewHolder extends RecyclerView.ViewHolder {
        TextView dateText, priceText;

        public ReserveDayViewHolder(View item) {
            super(item);
            dateText = (TextView)item.findViewById(R.id.riqi);
            priceText = (TextView)item.findViewById(R.id.price);
        }
    }
}
