/*
 * Connects the application-detail layout to an ApplyHistoryDetailActivity. bind finds each
 * required view by id, casts it into the matching public field and hooks a debounced click on the
 * approver phone row to callPhone. unbind nulls every field that bind filled. bind must run before
 * the activity touches these fields, and after unbind they are null again.
 */
package cn.zaldarix.app.activity.enterprise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.app.views.ItemOfApplyFailView;
import cn.zaldarix.handsomedog.R;

public class ApplyHistoryDetailActivity$$ViewBinder<T extends ApplyHistoryDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup throws at bind time if the layout lacks the id. The string names the field and,
    // for the clickable row, also the method, for that error message.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.ioafv_apply_datetime, "field 'ioafv_apply_datetime'");
    target.ioafv_apply_datetime = finder.castView(view, R.id.ioafv_apply_datetime, "field 'ioafv_apply_datetime'");
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tv_status'");
    target.tv_status = finder.castView(view, R.id.tv_status, "field 'tv_status'");
    view = finder.findRequiredView(source, R.id.ioafv_card_num, "field 'ioafv_card_num'");
    target.ioafv_card_num = finder.castView(view, R.id.ioafv_card_num, "field 'ioafv_card_num'");
    view = finder.findRequiredView(source, R.id.ioafv_apply_car_name_type, "field 'ioafv_apply_car_name_type'");
    target.ioafv_apply_car_name_type = finder.castView(view, R.id.ioafv_apply_car_name_type, "field 'ioafv_apply_car_name_type'");
    view = finder.findRequiredView(source, R.id.ioafv_pick_car_date_time, "field 'ioafv_pick_car_date_time'");
    target.ioafv_pick_car_date_time = finder.castView(view, R.id.ioafv_pick_car_date_time, "field 'ioafv_pick_car_date_time'");
    view = finder.findRequiredView(source, R.id.ioafv_return_car_date_time, "field 'ioafv_return_car_date_time'");
    target.ioafv_return_car_date_time = finder.castView(view, R.id.ioafv_return_car_date_time, "field 'ioafv_return_car_date_time'");
    view = finder.findRequiredView(source, R.id.ioafv_pick_car_loc, "field 'ioafv_pick_car_loc'");
    target.ioafv_pick_car_loc = finder.castView(view, R.id.ioafv_pick_car_loc, "field 'ioafv_pick_car_loc'");
    view = finder.findRequiredView(source, R.id.ioafv_appliedby, "field 'ioafv_appliedby'");
    target.ioafv_appliedby = finder.castView(view, R.id.ioafv_appliedby, "field 'ioafv_appliedby'");
    // This row is stored as a field and also made clickable; the same view object receives the
    // listener below.
    view = finder.findRequiredView(source, R.id.ioafv_appliedby_phone, "field 'ioafv_appliedby_phone' and method 'callPhone'");
    target.ioafv_appliedby_phone = finder.castView(view, R.id.ioafv_appliedby_phone, "field 'ioafv_appliedby_phone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // castParam casts the clicked view to ItemOfApplyFailView, the parameter type callPhone
        // declares. The numbers identify the listener parameter and the target parameter in the
        // error if the cast fails.
        target.callPhone(finder.<ItemOfApplyFailView>castParam(p0, "doClick", 0, "callPhone", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.ioafv_appliedby_note, "field 'ioafv_appliedby_note'");
    target.ioafv_appliedby_note = finder.castView(view, R.id.ioafv_appliedby_note, "field 'ioafv_appliedby_note'");
  }

  /**
   * Only fields are cleared here; the click listener stays on the view itself.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.ioafv_apply_datetime = null;
    target.tv_status = null;
    target.ioafv_card_num = null;
    target.ioafv_apply_car_name_type = null;
    target.ioafv_pick_car_date_time = null;
    target.ioafv_return_car_date_time = null;
    target.ioafv_pick_car_loc = null;
    target.ioafv_appliedby = null;
    target.ioafv_appliedby_phone = null;
    target.ioafv_appliedby_note = null;
  }
}
