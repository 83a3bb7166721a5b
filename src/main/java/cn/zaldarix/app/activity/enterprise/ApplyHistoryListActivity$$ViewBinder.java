/*
 * Wires the history screen's views into the activity's fields and click handlers, and clears those
 * fields again on unbind. bind looks up each id in the given source, casts it to the field's type
 * and stores it. The repeat button gets both a field and a debounced click that calls onRepeat.
 * The back view gets only a click that calls onBack. unbind nulls the six view fields but leaves
 * the listeners on the views.
 */
package cn.zaldarix.app.activity.enterprise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.handsomedog.R;

public class ApplyHistoryListActivity$$ViewBinder<T extends ApplyHistoryListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing, so every id
    // listed here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.apply_history_refresh, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.apply_history_refresh, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.apply_history_recycler, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.apply_history_recycler, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.apply_history_ground, "field 'mGround'");
    target.mGround = finder.castView(view, R.id.apply_history_ground, "field 'mGround'");
    view = finder.findRequiredView(source, R.id.apply_history_tip, "field 'mTip'");
    target.mTip = finder.castView(view, R.id.apply_history_tip, "field 'mTip'");
    view = finder.findRequiredView(source, R.id.apply_history_icon, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.apply_history_icon, "field 'mIcon'");
    // One lookup serves both the field and the click binding, which is why the description names
    // both.
    view = finder.findRequiredView(source, R.id.apply_history_repeat, "field 'mRepeat' and method 'onRepeat'");
    target.mRepeat = finder.castView(view, R.id.apply_history_repeat, "field 'mRepeat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRepeat();
      }
    });
    view = finder.findRequiredView(source, R.id.apply_history_back, "method 'onBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.refreshLayout = null;
    target.mRecyclerView = null;
    target.mGround = null;
    target.mTip = null;
    target.mIcon = null;
    target.mRepeat = null;
  }
}
