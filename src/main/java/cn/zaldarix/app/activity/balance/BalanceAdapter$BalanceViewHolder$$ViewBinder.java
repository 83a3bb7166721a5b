/*
 * Fills the three view fields of BalanceAdapter.BalanceViewHolder from an item view and clears
 * them on unbind. findRequiredView fails with the quoted field name if an id is missing, so the
 * item layout must contain money, presentMoney and balance_item_rl.
 */
package cn.zaldarix.app.activity.balance;

import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.handsomedog.R;

public class BalanceAdapter$BalanceViewHolder$$ViewBinder<T extends BalanceAdapter.BalanceViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.money, "field 'money'");
    target.money = finder.castView(view, R.id.money, "field 'money'");
    view = finder.findRequiredView(source, R.id.presentMoney, "field 'presentMoney'");
    target.presentMoney = finder.castView(view, R.id.presentMoney, "field 'presentMoney'");
    view = finder.findRequiredView(source, R.id.balance_item_rl, "field 'balance_item_rl'");
    target.balance_item_rl = finder.castView(view, R.id.balance_item_rl, "field 'balance_item_rl'");
  }

  @Override public void unbind(T target) {
    target.money = null;
    target.presentMoney = null;
    target.balance_item_rl = null;
  }
}
