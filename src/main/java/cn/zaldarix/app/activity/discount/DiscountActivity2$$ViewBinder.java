/*
 * Binds DiscountActivity2's ten view fields to the views with matching resource ids and clears
 * them again. bind looks up each id in source through the Finder, casts the result to the field's
 * type and assigns it. unbind sets the same ten fields to null. DiscountActivity2 reaches bind
 * through ButterKnife.bind in onCreate and unbind through ButterKnife.unbind in onDestroy. Each
 * @Bind field added to or removed from the activity needs a matching line in both methods.
 */
package cn.zaldarix.app.activity.discount;

import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.handsomedog.R;

public class DiscountActivity2$$ViewBinder<T extends cn.zaldarix.app.activity.discount.DiscountActivity2> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description is what the Finder reports if the id is missing from the layout
    // or the view has the wrong type.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_notice, "field 'tv_notice'");
    target.tv_notice = finder.castView(view, R.id.tv_notice, "field 'tv_notice'");
    view = finder.findRequiredView(source, R.id.tv_notice1, "field 'tv_notice1'");
    target.tv_notice1 = finder.castView(view, R.id.tv_notice1, "field 'tv_notice1'");
    view = finder.findRequiredView(source, R.id.ll_refresh_zone, "field 'll_refresh_zone'");
    target.ll_refresh_zone = finder.castView(view, R.id.ll_refresh_zone, "field 'll_refresh_zone'");
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    target.refresh = finder.castView(view, R.id.refresh, "field 'refresh'");
    view = finder.findRequiredView(source, R.id.my_recycler, "field 'my_recycler'");
    target.my_recycler = finder.castView(view, R.id.my_recycler, "field 'my_recycler'");
    view = finder.findRequiredView(source, R.id.iv_warning_icon, "field 'iv_warning_icon'");
    target.iv_warning_icon = finder.castView(view, R.id.iv_warning_icon, "field 'iv_warning_icon'");
    view = finder.findRequiredView(source, R.id.ll_warning, "field 'll_warning'");
    target.ll_warning = finder.castView(view, R.id.ll_warning, "field 'll_warning'");
    view = finder.findRequiredView(source, R.id.tv_warning_title, "field 'tv_warning_title'");
    target.tv_warning_title = finder.castView(view, R.id.tv_warning_title, "field 'tv_warning_title'");
    view = finder.findRequiredView(source, R.id.btn_warning_sure, "field 'btn_warning_sure'");
    target.btn_warning_sure = finder.castView(view, R.id.btn_warning_sure, "field 'btn_warning_sure'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every bound field drops the activity's references to its views once it is being
    // destroyed.
    target.toolbar = null;
    target.tv_notice = null;
    target.tv_notice1 = null;
    target.ll_refresh_zone = null;
    target.refresh = null;
    target.my_recycler = null;
    target.iv_warning_icon = null;
    target.ll_warning = null;
    target.tv_warning_title = null;
    target.btn_warning_sure = null;
  }
}
