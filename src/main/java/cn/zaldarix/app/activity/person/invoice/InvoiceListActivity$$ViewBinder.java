/*
 * Binds the ten view fields of InvoiceListActivity to their layout views by resource id, and sets
 * the same fields back to null on unbind.
 */
package cn.zaldarix.app.activity.person.invoice;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.handsomedog.R;

public class InvoiceListActivity$$ViewBinder<T extends InvoiceListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is looked up with findRequiredView and then cast to the field's type with castView.
   * The string passed with each lookup names the field in any error. ButterKnife.bind(this) in the
   * activity's onCreate runs this before any of the fields are read.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_record, "field 'tv_record'");
    target.tv_record = (TextView) finder.castView(view, R.id.tv_record, "field 'tv_record'");
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    target.refresh = (SwipeRefreshLayout) finder.castView(view, R.id.refresh, "field 'refresh'");
    view = finder.findRequiredView(source, R.id.my_recycler, "field 'my_recycler'");
    target.my_recycler = (RecyclerView) finder.castView(view, R.id.my_recycler, "field 'my_recycler'");
    view = finder.findRequiredView(source, R.id.btn_gotonext, "field 'btn_gotonext'");
    target.btn_gotonext = (Button) finder.castView(view, R.id.btn_gotonext, "field 'btn_gotonext'");
    view = finder.findRequiredView(source, R.id.cb_amount, "field 'cb_amount'");
    target.cb_amount = (AppCompatCheckBox) finder.castView(view, R.id.cb_amount, "field 'cb_amount'");
    view = finder.findRequiredView(source, R.id.rl_bottom, "field 'rl_bottom'");
    target.rl_bottom = (RelativeLayout) finder.castView(view, R.id.rl_bottom, "field 'rl_bottom'");
    view = finder.findRequiredView(source, R.id.tv_number, "field 'tv_number'");
    target.tv_number = (TextView) finder.castView(view, R.id.tv_number, "field 'tv_number'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tv_price'");
    target.tv_price = (TextView) finder.castView(view, R.id.tv_price, "field 'tv_price'");
    view = finder.findRequiredView(source, R.id.tv_notice, "field 'tv_notice'");
    target.tv_notice = (TextView) finder.castView(view, R.id.tv_notice, "field 'tv_notice'");
  }

  /**
   * Clears every field that bind set, in the same order, so the activity keeps no view references
   * after ButterKnife.unbind runs in onDestroy.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tv_record = null;
    target.refresh = null;
    target.my_recycler = null;
    target.btn_gotonext = null;
    target.cb_amount = null;
    target.rl_bottom = null;
    target.tv_number = null;
    target.tv_price = null;
    target.tv_notice = null;
  }
}
