/*
 * Binds the invoice detail screen's views into an InvoiceDetailActivity and releases them again.
 * bind looks up each id in the source and casts it to the target field's type, filling all eight
 * fields. unbind nulls those same fields, so both methods must list the same set.
 */
package cn.zaldarix.app.activity.person.invoice;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.handsomedog.R;

/**
 * Its type parameter lets the binder fill any InvoiceDetailActivity subclass; the fields it writes
 * are package-private so that this same-package class can assign them.
 */
public class InvoiceDetailActivity$$ViewBinder<T extends InvoiceDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails for an id missing from the inflated layout, so the layout must contain
   * every id used here. The quoted text names the field in that failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_invoice_header, "field 'tv_invoice_header'");
    target.tv_invoice_header = finder.castView(view, R.id.tv_invoice_header, "field 'tv_invoice_header'");
    view = finder.findRequiredView(source, R.id.tv_texpayernum, "field 'tv_texpayernum'");
    target.tv_texpayernum = finder.castView(view, R.id.tv_texpayernum, "field 'tv_texpayernum'");
    view = finder.findRequiredView(source, R.id.tv_start_time, "field 'tv_start_time'");
    target.tv_start_time = finder.castView(view, R.id.tv_start_time, "field 'tv_start_time'");
    view = finder.findRequiredView(source, R.id.tv_emil, "field 'tv_emil'");
    target.tv_emil = finder.castView(view, R.id.tv_emil, "field 'tv_emil'");
    view = finder.findRequiredView(source, R.id.tv_logistic_com, "field 'tv_logistic_com'");
    target.tv_logistic_com = finder.castView(view, R.id.tv_logistic_com, "field 'tv_logistic_com'");
    view = finder.findRequiredView(source, R.id.tv_logistic_num, "field 'tv_logistic_num'");
    target.tv_logistic_num = finder.castView(view, R.id.tv_logistic_num, "field 'tv_logistic_num'");
    // ll_payer is bound as a whole row so the activity can hide the label and the value together.
    view = finder.findRequiredView(source, R.id.ll_payer, "field 'll_payer'");
    target.ll_payer = finder.castView(view, R.id.ll_payer, "field 'll_payer'");
  }

  /**
   * Clearing every reference drops the views once the activity is being destroyed.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tv_invoice_header = null;
    target.tv_texpayernum = null;
    target.tv_start_time = null;
    target.tv_emil = null;
    target.tv_logistic_com = null;
    target.tv_logistic_num = null;
    target.ll_payer = null;
  }
}
