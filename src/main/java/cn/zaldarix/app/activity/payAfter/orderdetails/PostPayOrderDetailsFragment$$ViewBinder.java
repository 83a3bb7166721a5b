/*
 * Wires the order details fragment's views to its fields and click handlers through ButterKnife's
 * generated-binder contract. bind looks up each view by resource id inside source, casts it to the
 * field's declared type and stores it on target. Three of those views also get debounced click
 * listeners that call back into the fragment. unbind reverses the field side by nulling all twenty
 * references. bind must run before any fragment code reads these fields, and the fragment's
 * ButterKnife.bind and ButterKnife.unbind calls reach these two methods.
 */
package cn.zaldarix.app.activity.payAfter.orderdetails;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.handsomedog.R;

public class PostPayOrderDetailsFragment$$ViewBinder<T extends PostPayOrderDetailsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view handed to ButterKnife.bind. findRequiredView fails with the given
   * description when an id is missing, so every id here must exist in the inflated layout.
   * castView fails the same way when the found view isn't the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method, so a missing id reports both uses at
    // once.
    view = finder.findRequiredView(source, R.id.orderDetails_back, "field 'orderDetails_back' and method 'toBack'");
    target.orderDetails_back = finder.castView(view, R.id.orderDetails_back, "field 'orderDetails_back'");
    // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables itself, so a
    // burst of taps on back doesn't run toBack several times in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toBack();
      }
    });
    view = finder.findRequiredView(source, R.id.orderDetails_cancel_order, "field 'orderDetails_cancel_order' and method 'cancelOrder'");
    target.orderDetails_cancel_order = finder.castView(view, R.id.orderDetails_cancel_order, "field 'orderDetails_cancel_order'");
    // Debounced like back; the handler only opens the confirmation dialog, and the cancel request
    // waits for that dialog's button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelOrder();
      }
    });
    // From here, views get no listener from the binder. orderDetails_commit and the first station
    // layout pair get throttled Rx click streams in the fragment instead, so no two listeners
    // compete for one view.
    view = finder.findRequiredView(source, R.id.order_number_textView, "field 'order_number_textView'");
    target.order_number_textView = finder.castView(view, R.id.order_number_textView, "field 'order_number_textView'");
    view = finder.findRequiredView(source, R.id.order_status_textView, "field 'order_status_textView'");
    target.order_status_textView = finder.castView(view, R.id.order_status_textView, "field 'order_status_textView'");
    view = finder.findRequiredView(source, R.id.car_name_textView, "field 'car_name_textView'");
    target.car_name_textView = finder.castView(view, R.id.car_name_textView, "field 'car_name_textView'");
    view = finder.findRequiredView(source, R.id.car_licence_textView, "field 'car_licence_textView'");
    target.car_licence_textView = finder.castView(view, R.id.car_licence_textView, "field 'car_licence_textView'");
    view = finder.findRequiredView(source, R.id.take_car_time_textView, "field 'take_car_time_textView'");
    target.take_car_time_textView = finder.castView(view, R.id.take_car_time_textView, "field 'take_car_time_textView'");
    view = finder.findRequiredView(source, R.id.take_car_station_textView, "field 'take_car_station_textView'");
    target.take_car_station_textView = finder.castView(view, R.id.take_car_station_textView, "field 'take_car_station_textView'");
    view = finder.findRequiredView(source, R.id.return_car_station_textView, "field 'return_car_station_textView'");
    target.return_car_station_textView = finder.castView(view, R.id.return_car_station_textView, "field 'return_car_station_textView'");
    view = finder.findRequiredView(source, R.id.take_car_station_textView2, "field 'take_car_station_textView2'");
    target.take_car_station_textView2 = finder.castView(view, R.id.take_car_station_textView2, "field 'take_car_station_textView2'");
    view = finder.findRequiredView(source, R.id.return_car_station_textView2, "field 'return_car_station_textView2'");
    target.return_car_station_textView2 = finder.castView(view, R.id.return_car_station_textView2, "field 'return_car_station_textView2'");
    view = finder.findRequiredView(source, R.id.company_name_textView, "field 'company_name_textView'");
    target.company_name_textView = finder.castView(view, R.id.company_name_textView, "field 'company_name_textView'");
    view = finder.findRequiredView(source, R.id.tel_num_textView, "field 'tel_num_textView'");
    target.tel_num_textView = finder.castView(view, R.id.tel_num_textView, "field 'tel_num_textView'");
    view = finder.findRequiredView(source, R.id.orderDetails_commit, "field 'orderDetails_commit'");
    target.orderDetails_commit = finder.castView(view, R.id.orderDetails_commit, "field 'orderDetails_commit'");
    view = finder.findRequiredView(source, R.id.take_car_station_relativeLayout, "field 'take_car_station_relativeLayout'");
    target.take_car_station_relativeLayout = finder.castView(view, R.id.take_car_station_relativeLayout, "field 'take_car_station_relativeLayout'");
    view = finder.findRequiredView(source, R.id.return_car_station_relativeLayout, "field 'return_car_station_relativeLayout'");
    target.return_car_station_relativeLayout = finder.castView(view, R.id.return_car_station_relativeLayout, "field 'return_car_station_relativeLayout'");
    view = finder.findRequiredView(source, R.id.take_car_station_relativeLayout2, "field 'take_car_station_relativeLayout2'");
    target.take_car_station_relativeLayout2 = finder.castView(view, R.id.take_car_station_relativeLayout2, "field 'take_car_station_relativeLayout2'");
    view = finder.findRequiredView(source, R.id.return_car_station_relativeLayout2, "field 'return_car_station_relativeLayout2'");
    target.return_car_station_relativeLayout2 = finder.castView(view, R.id.return_car_station_relativeLayout2, "field 'return_car_station_relativeLayout2'");
    // The phone row is checked against RelativeLayout, not TextView, and tapping it calls
    // telPhone, which opens the call dialog.
    view = finder.findRequiredView(source, R.id.tel_num_relativeLayout, "field 'tel_num_relativeLayout' and method 'telPhone'");
    target.tel_num_relativeLayout = finder.castView(view, R.id.tel_num_relativeLayout, "field 'tel_num_relativeLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.telPhone();
      }
    });
    view = finder.findRequiredView(source, R.id.bottom_layout, "field 'bottom_layout'");
    target.bottom_layout = finder.castView(view, R.id.bottom_layout, "field 'bottom_layout'");
  }

  /**
   * Nulls every field that bind set, in the same order; once this runs, fragment code reading a
   * bound view gets null.
   */
  @Override public void unbind(T target) {
    target.orderDetails_back = null;
    target.orderDetails_cancel_order = null;
    target.order_number_textView = null;
    target.order_status_textView = null;
    target.car_name_textView = null;
    target.car_licence_textView = null;
    target.take_car_time_textView = null;
    target.take_car_station_textView = null;
    target.return_car_station_textView = null;
    target.take_car_station_textView2 = null;
    target.return_car_station_textView2 = null;
    target.company_name_textView = null;
    target.tel_num_textView = null;
    target.orderDetails_commit = null;
    target.take_car_station_relativeLayout = null;
    target.return_car_station_relativeLayout = null;
    target.take_car_station_relativeLayout2 = null;
    target.return_car_station_relativeLayout2 = null;
    target.tel_num_relativeLayout = null;
    target.bottom_layout = null;
  }
}
