/*
 * Binds the seven views of one apply-history row into an ItemViewHolder. Each view is looked up by
 * id in source, required to exist, and cast to the field's declared type, with the quoted field
 * name used in the failure message. unbind nulls the same seven fields so the holder stops
 * referencing the row's views.
 */
package cn.zaldarix.app.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.handsomedog.R;

import com.zhy.android.percent.support.PercentLinearLayout;

public class ApplyHistoryItemAdapter$ItemViewHolder$$ViewBinder<T extends ApplyHistoryItemAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The title view is the one the adapter fills with the apply date.
        view = finder.findRequiredView(source, R.id.apply_car_time_title, "field 'apply_car_time_title'");
        target.apply_car_time_title = finder.castView(view, R.id.apply_car_time_title, "field 'apply_car_time_title'");
        view = finder.findRequiredView(source, R.id.apply_status, "field 'apply_status'");
        target.apply_status = finder.castView(view, R.id.apply_status, "field 'apply_status'");
        view = finder.findRequiredView(source, R.id.apply_car_name, "field 'apply_car_name'");
        target.apply_car_name = finder.castView(view, R.id.apply_car_name, "field 'apply_car_name'");
        view = finder.findRequiredView(source, R.id.apply_license_num, "field 'apply_license_num'");
        target.apply_license_num = finder.castView(view, R.id.apply_license_num, "field 'apply_license_num'");
        view = finder.findRequiredView(source, R.id.apply_car_time_from, "field 'apply_car_time_from'");
        target.apply_car_time_from = finder.castView(view, R.id.apply_car_time_from, "field 'apply_car_time_from'");
        view = finder.findRequiredView(source, R.id.apply_car_time_to, "field 'apply_car_time_to'");
        target.apply_car_time_to = finder.castView(view, R.id.apply_car_time_to, "field 'apply_car_time_to'");
        // apply_main is the row's clickable container; the adapter sets its click listener and its
        // tag after binding.
        view = finder.findRequiredView(source, R.id.apply_main, "field 'apply_main'");
        target.apply_main = finder.castView(view, R.id.apply_main, "field 'apply_main'");
    }

    /**
     * Only the fields are cleared; the views themselves are not touched.
     */
    @Override public void unbind(T target) {
        target.apply_car_time_title = null;
        target.apply_status = null;
        target.apply_car_name = null;
        target.apply_license_num = null;
        target.apply_car_time_from = null;
        target.apply_car_time_to = null;
        target.apply_main = null;
    }
}
