/*
 * Wires CardListActivity's annotated fields and click handlers to views in its inflated layout.
 * bind looks up each required view by id, casts it to the field's type and stores it. For the
 * search, retry and back views it also attaches a click listener that calls back into the
 * activity. unbind nulls the same eight fields so the activity no longer holds those views, and it
 * only makes sense after bind.
 */
package cn.zaldarix.app.activity.enterprise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.handsomedog.R;

public class CardListActivity$$ViewBinder<T extends CardListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.card_department_name, "field 'department_name'");
    target.department_name = finder.castView(view, R.id.card_department_name, "field 'department_name'");
    view = finder.findRequiredView(source, R.id.card_search, "field 'mSearch' and method 'onSearch'");
    target.mSearch = finder.castView(view, R.id.card_search, "field 'mSearch'");
    // DebouncingOnClickListener lets rapid repeated taps run the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
    view = finder.findRequiredView(source, R.id.card_recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.card_recyclerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.card_search_view, "field 'card_search_view'");
    target.card_search_view = finder.castView(view, R.id.card_search_view, "field 'card_search_view'");
    view = finder.findRequiredView(source, R.id.card_list_ground, "field 'mGround'");
    target.mGround = finder.castView(view, R.id.card_list_ground, "field 'mGround'");
    view = finder.findRequiredView(source, R.id.card_list_tip, "field 'mTip'");
    target.mTip = finder.castView(view, R.id.card_list_tip, "field 'mTip'");
    view = finder.findRequiredView(source, R.id.card_list_icon, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.card_list_icon, "field 'mIcon'");
    view = finder.findRequiredView(source, R.id.card_list_repeat, "field 'mRepeat' and method 'onRepeat'");
    target.mRepeat = finder.castView(view, R.id.card_list_repeat, "field 'mRepeat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRepeat();
      }
    });
    // The back view has no field, only a click handler, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.card_back, "method 'onBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.department_name = null;
    target.mSearch = null;
    target.mRecyclerView = null;
    target.card_search_view = null;
    target.mGround = null;
    target.mTip = null;
    target.mIcon = null;
    target.mRepeat = null;
  }
}
