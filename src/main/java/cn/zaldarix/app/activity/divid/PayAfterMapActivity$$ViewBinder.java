/*
 * Binds the status-bar spacer of PayAfterMapActivity: bind looks up the required view with id
 * v_status_bar and stores it in the target's field, and unbind sets that field back to null.
 */
package cn.zaldarix.app.activity.divid;

import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.handsomedog.R;

public class PayAfterMapActivity$$ViewBinder<T extends cn.zaldarix.app.activity.divid.PayAfterMapActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.v_status_bar, "field 'v_status_bar'");
    target.v_status_bar = view;
  }

  @Override public void unbind(T target) {
    target.v_status_bar = null;
  }
}
