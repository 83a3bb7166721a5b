/*
 * Binds the activity's toolbar field to the view with id toolbar found in the given source, and
 * clears that field again on unbind.
 */
package cn.zaldarix.app.activity.login;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.handsomedog.R;

public class ProtocolActivity$$ViewBinder<T extends ProtocolActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Required lookup: it fails if the layout has no toolbar view.
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    // Drops the view reference so the activity stops holding the unbound layout.
    target.toolbar = null;
  }
}
