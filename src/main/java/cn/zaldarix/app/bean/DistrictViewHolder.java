/*
 * Holds the district-name TextView of one list row for reuse.
 */
package cn.zaldarix.app.bean;

import android.widget.TextView;

/**
 * 辖区列表的 item holder
 */
public class DistrictViewHolder {
    public TextView tv_district_name;

    public DistrictViewHolder() {
    }
}
