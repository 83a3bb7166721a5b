/*
 * Binds the ten view fields of ChooseCouponActivity to views looked up by resource id in source,
 * and clears them again. bind finds each view with findRequiredView and casts it with castView to
 * the field's declared type; the "field '...'" text goes into the error the finder raises when a
 * view is missing or has the wrong type. unbind sets the same ten fields back to null, so it has
 * to mirror bind whenever a field is added or removed.
 */
package cn.zaldarix.app.activity.order;

import android.view.View;

import butterknife.ButterKnife;

public class ChooseCouponActivity$$ViewBinder<T extends cn.zaldarix.app.activity.order.ChooseCouponActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; each pair of lines finds a view, then casts and
        // stores it before the next lookup overwrites the local.
        View view;
        // The id and the description should name the same field as the assignment below, since the
        // description is what the error message reports.
        view = finder.findRequiredView(source, cn.zaldarix.handsomedog.R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, cn.zaldarix.handsomedog.R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, cn.zaldarix.handsomedog.R.id.refresh, "field 'refresh'");
        target.refresh = finder.castView(view, cn.zaldarix.handsomedog.R.id.refresh, "field 'refresh'");
        view = finder.findRequiredView(source, cn.zaldarix.handsomedog.R.id.my_recycler, "field 'my_recycler'");
        target.my_recycler = finder.castView(view, cn.zaldarix.handsomedog.R.id.my_recycler, "field 'my_recycler'");
        view = finder.findRequiredView(source, cn.zaldarix.handsomedog.R.id.iv_warning_icon, "field 'iv_warning_icon'");
        target.iv_warning_icon = finder.castView(view, cn.zaldarix.handsomedog.R.id.iv_warning_icon, "field 'iv_warning_icon'");
        view = finder.findRequiredView(source, cn.zaldarix.handsomedog.R.id.ll_warning, "field 'll_warning'");
        target.ll_warning = finder.castView(view, cn.zaldarix.handsomedog.R.id.ll_warning, "field 'll_warning'");
        view = finder.findRequiredView(source, cn.zaldarix.handsomedog.R.id.tv_warning_title, "field 'tv_warning_title'");
        target.tv_warning_title = finder.castView(view, cn.zaldarix.handsomedog.R.id.tv_warning_title, "field 'tv_warning_title'");
        view = finder.findRequiredView(source, cn.zaldarix.handsomedog.R.id.btn_warning_sure, "field 'btn_warning_sure'");
        target.btn_warning_sure = finder.castView(view, cn.zaldarix.handsomedog.R.id.btn_warning_sure, "field 'btn_warning_sure'");
        view = finder.findRequiredView(source, cn.zaldarix.handsomedog.R.id.ll_content, "field 'll_content'");
        target.ll_content = finder.castView(view, cn.zaldarix.handsomedog.R.id.ll_content, "field 'll_content'");
        view = finder.findRequiredView(source, cn.zaldarix.handsomedog.R.id.rl_shoose_or_not, "field 'rl_shoose_or_not'");
        target.rl_shoose_or_not = finder.castView(view, cn.zaldarix.handsomedog.R.id.rl_shoose_or_not, "field 'rl_shoose_or_not'");
        view = finder.findRequiredView(source, cn.zaldarix.handsomedog.R.id.tv_use_or_not, "field 'tv_use_or_not'");
        target.tv_use_or_not = finder.castView(view, cn.zaldarix.handsomedog.R.id.tv_use_or_not, "field 'tv_use_or_not'");
    }

    @Override
    public void unbind(T target) {
        // Nulling each field drops the activity's references to its views; ChooseCouponActivity
        // reaches this through ButterKnife.unbind in onDestroy.
        target.toolbar = null;
        target.refresh = null;
        target.my_recycler = null;
        target.iv_warning_icon = null;
        target.ll_warning = null;
        target.tv_warning_title = null;
        target.btn_warning_sure = null;
        target.ll_content = null;
        target.rl_shoose_or_not = null;
        target.tv_use_or_not = null;
    }
}
