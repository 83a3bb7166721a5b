/*
 * Binds the views of the scan screen's layout into CustomScanAct's package-private fields, and
 * releases them again. bind looks up each id in the given source, fails if a view is missing, and
 * casts the view to the field's declared type. unbind sets the same fourteen fields back to null.
 * CustomScanAct reaches this class through ButterKnife.bind after setContentView and through
 * ButterKnife.unbind in onDestroy.
 */
package cn.zaldarix.app.activity.qrcode;

import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.handsomedog.R;

public class CustomScanAct$$ViewBinder<T extends CustomScanAct> implements ButterKnife.ViewBinder<T> {

  /**
   * source is the object the ids are searched in, which is the activity here. findRequiredView
   * throws if an id is absent, and the quoted string names the field in that error, so a layout
   * missing any of these ids makes the whole bind call fail.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // v_status_bar is a plain View field, so no cast is needed; CustomScanAct later resizes it to
    // the status bar height.
    view = finder.findRequiredView(source, R.id.v_status_bar, "field 'v_status_bar'");
    target.v_status_bar = view;
    view = finder.findRequiredView(source, R.id.cb_light, "field 'cb_light'");
    target.cb_light = finder.castView(view, R.id.cb_light, "field 'cb_light'");
    view = finder.findRequiredView(source, R.id.tv_scan_code, "field 'tv_scan_code'");
    target.tv_scan_code = finder.castView(view, R.id.tv_scan_code, "field 'tv_scan_code'");
    view = finder.findRequiredView(source, R.id.tv_input_code, "field 'tv_input_code'");
    target.tv_input_code = finder.castView(view, R.id.tv_input_code, "field 'tv_input_code'");
    view = finder.findRequiredView(source, R.id.tv_notice4scan, "field 'tv_notice4scan'");
    target.tv_notice4scan = finder.castView(view, R.id.tv_notice4scan, "field 'tv_notice4scan'");
    view = finder.findRequiredView(source, R.id.tv_title4scan, "field 'tv_title4scan'");
    target.tv_title4scan = finder.castView(view, R.id.tv_title4scan, "field 'tv_title4scan'");
    view = finder.findRequiredView(source, R.id.rl_border, "field 'rl_border'");
    target.rl_border = finder.castView(view, R.id.rl_border, "field 'rl_border'");
    view = finder.findRequiredView(source, R.id.ll_border, "field 'll_border'");
    target.ll_border = finder.castView(view, R.id.ll_border, "field 'll_border'");
    view = finder.findRequiredView(source, R.id.ll_input_area, "field 'll_input_area'");
    target.ll_input_area = finder.castView(view, R.id.ll_input_area, "field 'll_input_area'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    // Here the field name differs from the id: the view with id dbv_custom is stored in mDBV, and
    // the error text names the field, not the id.
    view = finder.findRequiredView(source, R.id.dbv_custom, "field 'mDBV'");
    target.mDBV = finder.castView(view, R.id.dbv_custom, "field 'mDBV'");
    view = finder.findRequiredView(source, R.id.et_inputcode, "field 'et_inputcode'");
    target.et_inputcode = finder.castView(view, R.id.et_inputcode, "field 'et_inputcode'");
    view = finder.findRequiredView(source, R.id.tv_commit, "field 'tv_commit'");
    target.tv_commit = finder.castView(view, R.id.tv_commit, "field 'tv_commit'");
  }

  /**
   * Drops every reference taken in bind, so the destroyed activity no longer holds its views; any
   * use of these fields after unbind reads null.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.v_status_bar = null;
    target.cb_light = null;
    target.tv_scan_code = null;
    target.tv_input_code = null;
    target.tv_notice4scan = null;
    target.tv_title4scan = null;
    target.rl_border = null;
    target.ll_border = null;
    target.ll_input_area = null;
    target.iv_back = null;
    target.mDBV = null;
    target.et_inputcode = null;
    target.tv_commit = null;
  }
}
