/*
 * Binds the twelve view fields of BalanceFragment and connects four payment rows to their
 * selection methods. Clicks on balance_unionpay, balance_alipay, balance_snpay and rl_wechatpay
 * call unionpaySelect, alipaySelect, snpaySelect and wechatpaySelect through debouncing listeners.
 * The check boxes, commit button, charge views and recycler view only get fields. So a pay type is
 * ticked by tapping its row, and the fragment wires the commit button itself in setupCommitButton.
 * unbind nulls all twelve fields, so the fragment holds no views once they are released.
 */
package cn.zaldarix.app.activity.balance;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.handsomedog.R;

public class BalanceFragment$$ViewBinder<T extends BalanceFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView fails with the quoted description if the id is absent, so the
    // fragment's layout must contain every one of these views.
    view = finder.findRequiredView(source, R.id.balance_recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.balance_recyclerView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.balance_unionpay, "field 'balance_unionpay' and method 'unionpaySelect'");
    target.balance_unionpay = finder.castView(view, R.id.balance_unionpay, "field 'balance_unionpay'");
    // The same found view is both stored in the field and given the listener, so the row that
    // shows a pay type is also its tap target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.unionpaySelect();
      }
    });
    view = finder.findRequiredView(source, R.id.balance_alipay, "field 'balance_alipay' and method 'alipaySelect'");
    target.balance_alipay = finder.castView(view, R.id.balance_alipay, "field 'balance_alipay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.alipaySelect();
      }
    });
    view = finder.findRequiredView(source, R.id.balance_snpay, "field 'balance_snpay' and method 'snpaySelect'");
    target.balance_snpay = finder.castView(view, R.id.balance_snpay, "field 'balance_snpay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.snpaySelect();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_wechatpay, "field 'rl_wechatpay' and method 'wechatpaySelect'");
    target.rl_wechatpay = finder.castView(view, R.id.rl_wechatpay, "field 'rl_wechatpay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.wechatpaySelect();
      }
    });
    view = finder.findRequiredView(source, R.id.balance_cb_unionpay, "field 'balance_cb_unionpay'");
    target.balance_cb_unionpay = finder.castView(view, R.id.balance_cb_unionpay, "field 'balance_cb_unionpay'");
    view = finder.findRequiredView(source, R.id.balance_cb_alipay, "field 'balance_cb_alipay'");
    target.balance_cb_alipay = finder.castView(view, R.id.balance_cb_alipay, "field 'balance_cb_alipay'");
    view = finder.findRequiredView(source, R.id.balance_cb_sn, "field 'balance_cb_sn'");
    target.balance_cb_sn = finder.castView(view, R.id.balance_cb_sn, "field 'balance_cb_sn'");
    view = finder.findRequiredView(source, R.id.cb_wechat, "field 'cb_wechat'");
    target.cb_wechat = finder.castView(view, R.id.cb_wechat, "field 'cb_wechat'");
    view = finder.findRequiredView(source, R.id.balance_btn_commit, "field 'balance_btn_commit'");
    target.balance_btn_commit = finder.castView(view, R.id.balance_btn_commit, "field 'balance_btn_commit'");
    view = finder.findRequiredView(source, R.id.charge_send, "field 'charge_send'");
    target.charge_send = finder.castView(view, R.id.charge_send, "field 'charge_send'");
    view = finder.findRequiredView(source, R.id.charge_item, "field 'charge_item'");
    target.charge_item = finder.castView(view, R.id.charge_item, "field 'charge_item'");
  }

  /**
   * Runs from ButterKnife.unbind in onDestroyView; after it, any use of these fields in the
   * fragment sees null.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.balance_unionpay = null;
    target.balance_alipay = null;
    target.balance_snpay = null;
    target.rl_wechatpay = null;
    target.balance_cb_unionpay = null;
    target.balance_cb_alipay = null;
    target.balance_cb_sn = null;
    target.cb_wechat = null;
    target.balance_btn_commit = null;
    target.charge_send = null;
    target.charge_item = null;
  }
}
