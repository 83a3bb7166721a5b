/*
 * Wires the payment screen's layout views into a SnPayActivity instance: bind looks up each
 * required view by id, casts it into the matching field and attaches debounced click handlers that
 * call back() and payfinish(). unbind clears the same four fields so the activity no longer holds
 * the views.
 */
package cn.zaldarix.app.activity.divid;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.handsomedog.R;

public class SnPayActivity$$ViewBinder<T extends SnPayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the layout lacks this id, and the description string names the
    // field and any click method in that error.
    view = finder.findRequiredView(source, R.id.sn_toolbar, "field 'sn_toolbar'");
    target.sn_toolbar = finder.castView(view, R.id.sn_toolbar, "field 'sn_toolbar'");
    view = finder.findRequiredView(source, R.id.sn_back, "field 'sn_back' and method 'back'");
    target.sn_back = finder.castView(view, R.id.sn_back, "field 'sn_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.sn_finish, "field 'sn_finish' and method 'payfinish'");
    target.sn_finish = finder.castView(view, R.id.sn_finish, "field 'sn_finish'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.payfinish();
      }
    });
    // The view with id wb is stored in the field mWebView, whose name differs from its id.
    view = finder.findRequiredView(source, R.id.wb, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.wb, "field 'mWebView'");
  }

  @Override public void unbind(T target) {
    target.sn_toolbar = null;
    target.sn_back = null;
    target.sn_finish = null;
    target.mWebView = null;
  }
}
