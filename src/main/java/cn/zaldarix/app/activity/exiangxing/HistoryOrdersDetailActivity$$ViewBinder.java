/*
 * Binds the history order detail screen's toolbar and detail text view by resource id, and clears
 * both fields on unbind. findRequiredView fails the bind if either view is missing from the
 * layout.
 */
package cn.zaldarix.app.activity.exiangxing;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.handsomedog.R;

public class HistoryOrdersDetailActivity$$ViewBinder<T extends HistoryOrdersDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_history_detail, "field 'tv_history_detail'");
    target.tv_history_detail = finder.castView(view, R.id.tv_history_detail, "field 'tv_history_detail'");
  }

  /**
   * Nulls the same two fields that bind set, so the activity stops holding its views after
   * ButterKnife.unbind runs in onDestroy.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tv_history_detail = null;
  }
}
