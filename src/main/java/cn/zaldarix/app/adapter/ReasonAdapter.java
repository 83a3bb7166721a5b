/*
 * Shows a fixed array of reason strings, each row with a label and a check box, and checks the
 * first row's box when that row is drawn. The array is given in the constructor and the adapter
 * does not change it.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.zaldarix.handsomedog.R;

/**
 * 原因列表adapter
 */
public class ReasonAdapter extends BaseAdapter {

    private String[] reasons;

    private Context context;

    public ReasonAdapter(Context context, String[] reasons) {
        this.reasons = reasons;
        this.context = context;
    }

    @Override
    public int getCount() {
        return reasons.length;
    }

    @Override
    public Object getItem(int position) {
        return reasons[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String reason = reasons[position];
        ReasonViewHolder holder = null;
        // Inflates only when no recycled view is supplied; the tag then keeps the cached label
        // view.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_selected, null);
            holder = new ReasonViewHolder();
            holder.reasonText = (TextView) convertView.findViewById(R.id.tv_reason);
            convertView.setTag(holder);
        } else {
            holder = (ReasonViewHolder) convertView.getTag();
        }
        holder.reasonText.setText(reason);
        // The check box is looked up again on every bind instead of being cached when the row is
        // created.
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_yes_not);
        // Only the row at position 0 is set checked here; other rows' boxes are left as they are.
        if ( position == 0)
            holder.checkBox.setChecked(true);
        return convertView;
    }

    static class ReasonViewHolder {
        TextView reasonText;
        CheckBox checkBox;
    }
}
