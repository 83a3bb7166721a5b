/*
 * Connects a ZhiMaFragment's view fields to the views in its layout and wires two click handlers.
 * bind looks up each view by id, failing with the quoted description if a required one is absent,
 * and casts it into the field. For the commit and back views it installs debouncing listeners that
 * call onUseCar and onBack. unbind nulls the four fields but leaves the listeners on the views.
 */
package cn.zaldarix.app.activity.zhima;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.app.views.ZhiMaView;
import cn.zaldarix.handsomedog.R;

public class ZhiMaFragment$$ViewBinder<T extends ZhiMaFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.zhima_view, "field 'zhima_view'");
        target.zhima_view = finder.castView(view, R.id.zhima_view, "field 'zhima_view'");
        view = finder.findRequiredView(source, R.id.authorize_tv, "field 'authorize_tv'");
        target.authorize_tv = finder.castView(view, R.id.authorize_tv, "field 'authorize_tv'");
        view = finder.findRequiredView(source, R.id.authorize_desc_tv, "field 'authorize_desc_tv'");
        target.authorize_desc_tv = finder.castView(view, R.id.authorize_desc_tv, "field 'authorize_desc_tv'");
        // One lookup serves both the field and the click listener, so the description names both
        // for the error message if the view is missing.
        view = finder.findRequiredView(source, R.id.use_car_commit, "field 'use_car_commit' and method 'onUseCar'");
        target.use_car_commit = finder.castView(view, R.id.use_car_commit, "field 'use_car_commit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onUseCar();
            }
        });
        // The back view is needed only for its click, so no field is assigned.
        view = finder.findRequiredView(source, R.id.zhima_back, "method 'onBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onBack();
            }
        });
    }

    @Override public void unbind(T target) {
        target.zhima_view = null;
        target.authorize_tv = null;
        target.authorize_desc_tv = null;
        target.use_car_commit = null;
    }
}
