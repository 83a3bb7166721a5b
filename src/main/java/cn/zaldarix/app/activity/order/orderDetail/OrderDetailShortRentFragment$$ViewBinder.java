/*
 * Copies views out of the fragment's inflated layout into its package-private fields, and clears
 * them again later. bind looks up each id in source through the ButterKnife Finder.
 * findRequiredView throws when an id is absent, so every field here is mandatory. Fields declared
 * as TextView, layouts or RecyclerView go through castView to reach their declared type, while
 * plain View fields take the found view as it is. unbind sets each of those fields back to null.
 * The fragment drives both methods through ButterKnife.bind in onCreateView and ButterKnife.unbind
 * in onDestroyView.
 */
package cn.zaldarix.app.activity.order.orderDetail;

import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.handsomedog.R;

/**
 * ButterKnife finds this binder by the fragment's class name plus the $$ViewBinder suffix, so
 * renaming either class breaks the lookup. The binder writes default-access fields, so it has to
 * stay in the fragment's package. The type bound lets the same binder fill these fields on a
 * subclass as well.
 */
public class OrderDetailShortRentFragment$$ViewBinder<T extends OrderDetailShortRentFragment> implements ButterKnife.ViewBinder<T> {

  /**
   * Runs once for each inflated hierarchy; source is the root view the fragment passes to
   * ButterKnife.bind. The lookups do not depend on each other, so their order only decides which
   * missing id gets reported first.
   */
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The third argument is only the text used in the exception when the id is missing, and
    // castView reuses it if the found view does not match the field's type.
    view = finder.findRequiredView(source, R.id.tv_order_number_value, "field 'tv_order_number_value'");
    target.tv_order_number_value = finder.castView(view, R.id.tv_order_number_value, "field 'tv_order_number_value'");
    view = finder.findRequiredView(source, R.id.tv_order_status_value, "field 'tv_order_status_value'");
    target.tv_order_status_value = finder.castView(view, R.id.tv_order_status_value, "field 'tv_order_status_value'");
    view = finder.findRequiredView(source, R.id.tv_car_type, "field 'tv_car_type'");
    target.tv_car_type = finder.castView(view, R.id.tv_car_type, "field 'tv_car_type'");
    view = finder.findRequiredView(source, R.id.tv_car_licence, "field 'tv_car_licence'");
    target.tv_car_licence = finder.castView(view, R.id.tv_car_licence, "field 'tv_car_licence'");
    view = finder.findRequiredView(source, R.id.ll_cannot_use, "field 'll_cannot_use'");
    target.ll_cannot_use = finder.castView(view, R.id.ll_cannot_use, "field 'll_cannot_use'");
    view = finder.findRequiredView(source, R.id.ll_can_use, "field 'll_can_use'");
    target.ll_can_use = finder.castView(view, R.id.ll_can_use, "field 'll_can_use'");
    view = finder.findRequiredView(source, R.id.tv_canuse_get_time, "field 'tv_canuse_get_time'");
    target.tv_canuse_get_time = finder.castView(view, R.id.tv_canuse_get_time, "field 'tv_canuse_get_time'");
    view = finder.findRequiredView(source, R.id.tv_canuse_pre_return_time, "field 'tv_canuse_pre_return_time'");
    target.tv_canuse_pre_return_time = finder.castView(view, R.id.tv_canuse_pre_return_time, "field 'tv_canuse_pre_return_time'");
    view = finder.findRequiredView(source, R.id.rl_real_used_time, "field 'rl_real_used_time'");
    target.rl_real_used_time = finder.castView(view, R.id.rl_real_used_time, "field 'rl_real_used_time'");
    view = finder.findRequiredView(source, R.id.tv_real_used_time, "field 'tv_real_used_time'");
    target.tv_real_used_time = finder.castView(view, R.id.tv_real_used_time, "field 'tv_real_used_time'");
    // This lookup, the next three and the one for tv_pick_car_loc pass an empty description, so a
    // missing-view error from them does not name the field.
    view = finder.findRequiredView(source, R.id.rl_get_car_loc, "");
    target.rl_get_car_loc = finder.castView(view, R.id.rl_get_car_loc, "");
    view = finder.findRequiredView(source, R.id.tv_get_car_loc, "");
    target.tv_get_car_loc = finder.castView(view, R.id.tv_get_car_loc, "");
    view = finder.findRequiredView(source, R.id.rl_return_car_loc, "");
    target.rl_return_car_loc = finder.castView(view, R.id.rl_return_car_loc, "");
    view = finder.findRequiredView(source, R.id.tv_return_car_loc, "");
    target.tv_return_car_loc = finder.castView(view, R.id.tv_return_car_loc, "");
    view = finder.findRequiredView(source, R.id.rl_take_car_time, "field 'rl_take_car_time'");
    target.rl_take_car_time = finder.castView(view, R.id.rl_take_car_time, "field 'rl_take_car_time'");
    view = finder.findRequiredView(source, R.id.take_car_time_textView, "field 'take_car_time_textView'");
    target.take_car_time_textView = finder.castView(view, R.id.take_car_time_textView, "field 'take_car_time_textView'");
    view = finder.findRequiredView(source, R.id.tv_company_name, "field 'tv_company_name'");
    target.tv_company_name = finder.castView(view, R.id.tv_company_name, "field 'tv_company_name'");
    view = finder.findRequiredView(source, R.id.tv_telephone, "field 'tv_telephone'");
    target.tv_telephone = finder.castView(view, R.id.tv_telephone, "field 'tv_telephone'");
    view = finder.findRequiredView(source, R.id.rl_journey_distance, "field 'rl_journey_distance'");
    target.rl_journey_distance = finder.castView(view, R.id.rl_journey_distance, "field 'rl_journey_distance'");
    view = finder.findRequiredView(source, R.id.rl_illegal_fee, "field 'rl_illegal_fee'");
    target.rl_illegal_fee = finder.castView(view, R.id.rl_illegal_fee, "field 'rl_illegal_fee'");
    view = finder.findRequiredView(source, R.id.tv_pre_return, "field 'tv_pre_return'");
    target.tv_pre_return = finder.castView(view, R.id.tv_pre_return, "field 'tv_pre_return'");
    view = finder.findRequiredView(source, R.id.ll_fee_container, "field 'll_fee_container'");
    target.ll_fee_container = finder.castView(view, R.id.ll_fee_container, "field 'll_fee_container'");
    // The deadline_* fields, deadline5 and the two separators are declared as plain View in the
    // fragment, so no castView is needed. The fragment only toggles their visibility.
    view = finder.findRequiredView(source, R.id.deadline_journey_distance, "field 'deadline_journey_distance'");
    target.deadline_journey_distance = view;
    view = finder.findRequiredView(source, R.id.deadline_use_car, "field 'deadline_use_car'");
    target.deadline_use_car = view;
    view = finder.findRequiredView(source, R.id.deadline_real_use_time, "field 'deadline_real_use_time'");
    target.deadline_real_use_time = view;
    view = finder.findRequiredView(source, R.id.deadline_journey_distance1, "field 'deadline_journey_distance1'");
    target.deadline_journey_distance1 = view;
    view = finder.findRequiredView(source, R.id.deadline_balance_pay, "field 'deadline_balance_pay'");
    target.deadline_balance_pay = view;
    // rl_order_status is cast to RelativeLayout; the fragment attaches or removes its click
    // listener depending on the order status.
    view = finder.findRequiredView(source, R.id.rl_order_status, "field 'rl_order_status'");
    target.rl_order_status = finder.castView(view, R.id.rl_order_status, "field 'rl_order_status'");
    view = finder.findRequiredView(source, R.id.deadline_return_car_loc, "field 'deadline_return_car_loc'");
    target.deadline_return_car_loc = view;
    view = finder.findRequiredView(source, R.id.tv_pick_car_loc, "");
    target.tv_pick_car_loc = finder.castView(view, R.id.tv_pick_car_loc, "");
    view = finder.findRequiredView(source, R.id.rl_order_using_illegal_status, "field 'rl_order_using_illegal_status'");
    target.rl_order_using_illegal_status = finder.castView(view, R.id.rl_order_using_illegal_status, "field 'rl_order_using_illegal_status'");
    view = finder.findRequiredView(source, R.id.tv_order_using_illegal_status, "field 'tv_order_using_illegal_status'");
    target.tv_order_using_illegal_status = finder.castView(view, R.id.tv_order_using_illegal_status, "field 'tv_order_using_illegal_status'");
    view = finder.findRequiredView(source, R.id.rl_telephone, "field 'rl_telephone'");
    target.rl_telephone = finder.castView(view, R.id.rl_telephone, "field 'rl_telephone'");
    view = finder.findRequiredView(source, R.id.rl_shop_name, "field 'rl_shop_name'");
    target.rl_shop_name = finder.castView(view, R.id.rl_shop_name, "field 'rl_shop_name'");
    view = finder.findRequiredView(source, R.id.tv_label_return_car_loc, "field 'tv_label_return_car_loc'");
    target.tv_label_return_car_loc = finder.castView(view, R.id.tv_label_return_car_loc, "field 'tv_label_return_car_loc'");
    view = finder.findRequiredView(source, R.id.tv_shop_name, "field 'tv_shop_name'");
    target.tv_shop_name = finder.castView(view, R.id.tv_shop_name, "field 'tv_shop_name'");
    view = finder.findRequiredView(source, R.id.tv_label_telephone, "field 'tv_label_telephone'");
    target.tv_label_telephone = finder.castView(view, R.id.tv_label_telephone, "field 'tv_label_telephone'");
    view = finder.findRequiredView(source, R.id.deadline5, "field 'deadline5'");
    target.deadline5 = view;
    // rv_derate has to be assigned before the fragment's initDerateList sets its layout manager
    // and adapter. This holds because onCreateView calls ButterKnife.bind first.
    view = finder.findRequiredView(source, R.id.rv_derate, "field 'rv_derate'");
    target.rv_derate = finder.castView(view, R.id.rv_derate, "field 'rv_derate'");
    view = finder.findRequiredView(source, R.id.v_derate_seperate, "field 'v_derate_seperate'");
    target.v_derate_seperate = view;
    view = finder.findRequiredView(source, R.id.v_derate_seperate1, "field 'v_derate_seperate1'");
    target.v_derate_seperate1 = view;
    view = finder.findRequiredView(source, R.id.rl_choose_coupon, "field 'rl_choose_coupon'");
    target.rl_choose_coupon = finder.castView(view, R.id.rl_choose_coupon, "field 'rl_choose_coupon'");
    view = finder.findRequiredView(source, R.id.tv_choose_coupon, "field 'tv_choose_coupon'");
    target.tv_choose_coupon = finder.castView(view, R.id.tv_choose_coupon, "field 'tv_choose_coupon'");
  }

  /**
   * Called from onDestroyView. After it runs, any fragment code that touches these fields gets
   * null, which is why the fragment also removes pending handler messages there. Only bound view
   * fields are cleared; data fields such as orderDetail or feeItemViews keep their values.
   */
  @Override
  public void unbind(T target) {
    target.tv_order_number_value = null;
    target.tv_order_status_value = null;
    target.tv_car_type = null;
    target.tv_car_licence = null;
    target.ll_cannot_use = null;
    target.ll_can_use = null;
    target.tv_canuse_get_time = null;
    target.tv_canuse_pre_return_time = null;
    target.rl_real_used_time = null;
    target.tv_real_used_time = null;
    target.rl_get_car_loc = null;
    target.tv_get_car_loc = null;
    target.rl_return_car_loc = null;
    target.tv_return_car_loc = null;
    target.rl_take_car_time = null;
    target.take_car_time_textView = null;
    target.tv_company_name = null;
    target.tv_telephone = null;
    target.rl_journey_distance = null;
    target.rl_illegal_fee = null;
    target.tv_pre_return = null;
    target.ll_fee_container = null;
    // Clearing follows the same order as bind, with one assignment per bound field. A field added
    // to bind needs a matching line here, or it keeps a reference to the destroyed view.
    target.deadline_journey_distance = null;
    target.deadline_use_car = null;
    target.deadline_real_use_time = null;
    target.deadline_journey_distance1 = null;
    target.deadline_balance_pay = null;
    target.rl_order_status = null;
    target.deadline_return_car_loc = null;
    target.tv_pick_car_loc = null;
    target.rl_order_using_illegal_status = null;
    target.tv_order_using_illegal_status = null;
    target.rl_telephone = null;
    target.rl_shop_name = null;
    target.tv_label_return_car_loc = null;
    target.tv_shop_name = null;
    target.tv_label_telephone = null;
    target.deadline5 = null;
    target.rv_derate = null;
    target.v_derate_seperate = null;
    target.v_derate_seperate1 = null;
    target.rl_choose_coupon = null;
    target.tv_choose_coupon = null;
  }
}
