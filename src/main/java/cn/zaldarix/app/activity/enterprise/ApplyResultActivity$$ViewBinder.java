/*
 * Connects the result screen's toolbar, fragment container and menu text view to the activity's
 * fields, and routes clicks on the menu view to cancelUseCar. Before the call, castParam casts the
 * clicked View to TextView to match the handler's parameter type. unbind nulls the three fields
 * but leaves the click listener in place.
 */
package cn.zaldarix.app.activity.enterprise;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.handsomedog.R;

public class ApplyResultActivity$$ViewBinder<T extends ApplyResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.ll_container, "field 'll_container'");
    target.ll_container = finder.castView(view, R.id.ll_container, "field 'll_container'");
    // A single lookup feeds both the tv_menu field and the cancelUseCar click binding.
    view = finder.findRequiredView(source, R.id.tv_menu, "field 'tv_menu' and method 'cancelUseCar'");
    target.tv_menu = finder.castView(view, R.id.tv_menu, "field 'tv_menu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cancelUseCar(
          finder.<TextView>castParam(p0, "doClick", 0, "cancelUseCar", 0)
        );
      }
    });
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.ll_container = null;
    target.tv_menu = null;
  }
}
