/*
 * Binds DepartmentActivity's title text and list view by id and makes the back view call onBack
 * through a debouncing click listener. unbind later clears the two view fields.
 */
package cn.zaldarix.app.activity.enterprise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.handsomedog.R;

public class DepartmentActivity$$ViewBinder<T extends DepartmentActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.department_all_name, "field 'department_all_name'");
    target.department_all_name = finder.castView(view, R.id.department_all_name, "field 'department_all_name'");
    view = finder.findRequiredView(source, R.id.department_recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.department_recyclerview, "field 'mRecyclerView'");
    // Back has no field, only a click handler, so unbind does not touch it; the string only labels
    // the error raised if the id is missing.
    view = finder.findRequiredView(source, R.id.department_back, "method 'onBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.department_all_name = null;
    target.mRecyclerView = null;
  }
}
