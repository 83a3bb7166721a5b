/*
 * Wires ReserveOrderSuccessActivity to its layout. bind stores eight TextViews in the activity's
 * fields, and attaches click listeners to five more views that forward to onBack, onConfirm,
 * onToShopName, onToCarLoc and onTelShopPhone. Each lookup fails with the quoted field or method
 * name if its id is missing. unbind nulls only the eight fields; the five clickable views are
 * never stored, so their listeners stay on the views.
 */
package cn.zaldarix.app.activity.reserve;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.handsomedog.R;

public class ReserveOrderSuccessActivity$$ViewBinder<T extends ReserveOrderSuccessActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_car_type, "field 'tv_car_type'");
    target.tv_car_type = finder.castView(view, R.id.tv_car_type, "field 'tv_car_type'");
    view = finder.findRequiredView(source, R.id.tv_company_name_value, "field 'tv_company_name_value'");
    target.tv_company_name_value = finder.castView(view, R.id.tv_company_name_value, "field 'tv_company_name_value'");
    view = finder.findRequiredView(source, R.id.tv_shop_name_value, "field 'tv_shop_name_value'");
    target.tv_shop_name_value = finder.castView(view, R.id.tv_shop_name_value, "field 'tv_shop_name_value'");
    view = finder.findRequiredView(source, R.id.tv_shop_addr_value, "field 'tv_shop_addr_value'");
    target.tv_shop_addr_value = finder.castView(view, R.id.tv_shop_addr_value, "field 'tv_shop_addr_value'");
    view = finder.findRequiredView(source, R.id.tv_shop_phone_value, "field 'tv_shop_phone_value'");
    target.tv_shop_phone_value = finder.castView(view, R.id.tv_shop_phone_value, "field 'tv_shop_phone_value'");
    view = finder.findRequiredView(source, R.id.tv_start_time, "field 'tv_start_time'");
    target.tv_start_time = finder.castView(view, R.id.tv_start_time, "field 'tv_start_time'");
    view = finder.findRequiredView(source, R.id.tv_hold_time, "field 'tv_hold_time'");
    target.tv_hold_time = finder.castView(view, R.id.tv_hold_time, "field 'tv_hold_time'");
    view = finder.findRequiredView(source, R.id.tv_end_time, "field 'tv_end_time'");
    target.tv_end_time = finder.castView(view, R.id.tv_end_time, "field 'tv_end_time'");
    // DebouncingOnClickListener ignores further clicks on debounced views until the current click
    // has been handled and clicks are enabled again on the main thread, so a quick double tap runs
    // the method once.
    view = finder.findRequiredView(source, R.id.reserve_home, "method 'onBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        // target is the final parameter captured by this listener, so the view keeps the activity
        // reachable for as long as the listener is attached.
        target.onBack();
      }
    });
    view = finder.findRequiredView(source, R.id.reserve_confirm, "method 'onConfirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onConfirm();
      }
    });
    // rl_shop_name and rl_get_car_loc go to two separate methods, but in the activity both open
    // the same map screen with the same extras.
    view = finder.findRequiredView(source, R.id.rl_shop_name, "method 'onToShopName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onToShopName();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_get_car_loc, "method 'onToCarLoc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onToCarLoc();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_shop_phone, "method 'onTelShopPhone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onTelShopPhone();
      }
    });
  }

  /**
   * The click listeners set in bind are left on their views here.
   */
  @Override
  public void unbind(T target) {
    target.tv_car_type = null;
    target.tv_company_name_value = null;
    target.tv_shop_name_value = null;
    target.tv_shop_addr_value = null;
    target.tv_shop_phone_value = null;
    target.tv_start_time = null;
    target.tv_hold_time = null;
    target.tv_end_time = null;
  }
}
