/*
 * Holds one address row's name and detail views. The public no-argument constructor fits
 * HolderListAdapter's reflective creation.
 */
package cn.zaldarix.app.bean;

import android.widget.TextView;

/**
 * 地址列表的 item holder
 */
public class AddrViewHolder {
    public TextView tv_addr_name;
    public TextView tv_addr_detail;

    public AddrViewHolder() {
    }
}
