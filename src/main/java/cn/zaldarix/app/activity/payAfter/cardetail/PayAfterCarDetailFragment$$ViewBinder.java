/*
 * Wires the car detail fragment's views to its fields and click handlers. bind looks up each
 * required view in source by resource id, casts it to the field's type and stores it on the
 * target. For the retry, confirm and back views it also installs listeners that call the matching
 * target method. unbind nulls the same six field references; the back view has no field, so
 * nothing is cleared for it.
 */
package cn.zaldarix.app.activity.payAfter.cardetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.app.views.pullzoomview.PullToZoomScrollViewEx;
import cn.zaldarix.handsomedog.R;

public class PayAfterCarDetailFragment$$ViewBinder<T extends PayAfterCarDetailFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the id is absent from the
        // layout, so a layout that drops any of these ids breaks binding for the whole fragment.
        view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
        target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
        view = finder.findRequiredView(source, R.id.scroll_view, "field 'scroll_view'");
        target.scroll_view = finder.castView(view, R.id.scroll_view, "field 'scroll_view'");
        view = finder.findRequiredView(source, R.id.no_net_ground, "field 'no_net_ground'");
        target.no_net_ground = finder.castView(view, R.id.no_net_ground, "field 'no_net_ground'");
        view = finder.findRequiredView(source, R.id.no_net_repeat, "field 'no_net_repeat' and method 'onClickReTry'");
        target.no_net_repeat = finder.castView(view, R.id.no_net_repeat, "field 'no_net_repeat'");
        // DebouncingOnClickListener suppresses a second click that arrives before the first has
        // been handled, so a quick double tap on retry starts one reload.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickReTry();
            }
        });
        view = finder.findRequiredView(source, R.id.commit, "field 'commit' and method 'onClickConfirm'");
        target.commit = finder.castView(view, R.id.commit, "field 'commit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickConfirm();
            }
        });
        view = finder.findRequiredView(source, R.id.iv_help_green1, "field 'iv_help_green1'");
        target.iv_help_green1 = finder.castView(view, R.id.iv_help_green1, "field 'iv_help_green1'");
        view = finder.findRequiredView(source, R.id.back, "method 'onBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBack();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are nulled; the click listeners stay attached to the views themselves.
        target.toolbar_title = null;
        target.scroll_view = null;
        target.no_net_ground = null;
        target.no_net_repeat = null;
        target.commit = null;
        target.iv_help_green1 = null;
    }
}
