/*
 * Binds the reset-password screen's toolbar, info text, three password fields, commit button and
 * three field icons into a ResetPwdActivity's fields, and clears them again. `bind` runs one
 * find-then-cast step per field against the given source. `unbind` nulls the same nine fields, so
 * it belongs after `bind`, once the target no longer needs its views.
 */
package cn.zaldarix.app.activity.login;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.handsomedog.R;

public class ResetPwdActivity$$ViewBinder<T extends ResetPwdActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by resource id through the finder and cast to the field's declared type
   * before assignment. The local `view` is reused for every lookup, so each pair of lines must
   * stay together.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field being filled, so a required view missing from the layout or
    // a failed cast is reported against that field.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_reset_info, "field 'tvResetInfo'");
    target.tvResetInfo = (TextView) finder.castView(view, R.id.tv_reset_info, "field 'tvResetInfo'");
    view = finder.findRequiredView(source, R.id.et_reset_old_pwd, "field 'etResetOldPwd'");
    target.etResetOldPwd = (EditText) finder.castView(view, R.id.et_reset_old_pwd, "field 'etResetOldPwd'");
    view = finder.findRequiredView(source, R.id.et_reset_new_pwd, "field 'etResetNewPwd'");
    target.etResetNewPwd = (EditText) finder.castView(view, R.id.et_reset_new_pwd, "field 'etResetNewPwd'");
    view = finder.findRequiredView(source, R.id.et_reset_repeat_pwd, "field 'etResetRepeatPwd'");
    target.etResetRepeatPwd = (EditText) finder.castView(view, R.id.et_reset_repeat_pwd, "field 'etResetRepeatPwd'");
    view = finder.findRequiredView(source, R.id.btn_commit, "field 'btnCommit'");
    target.btnCommit = (Button) finder.castView(view, R.id.btn_commit, "field 'btnCommit'");
    view = finder.findRequiredView(source, R.id.iv_et_reset_old_pwd, "field 'ivEtResetOldPwd'");
    target.ivEtResetOldPwd = (ImageView) finder.castView(view, R.id.iv_et_reset_old_pwd, "field 'ivEtResetOldPwd'");
    view = finder.findRequiredView(source, R.id.iv_et_reset_new_pwd, "field 'ivEtResetNewPwd'");
    target.ivEtResetNewPwd = (ImageView) finder.castView(view, R.id.iv_et_reset_new_pwd, "field 'ivEtResetNewPwd'");
    view = finder.findRequiredView(source, R.id.iv_et_reset_repeat_pwd, "field 'ivEtResetRepeatPwd'");
    target.ivEtResetRepeatPwd = (ImageView) finder.castView(view, R.id.iv_et_reset_repeat_pwd, "field 'ivEtResetRepeatPwd'");
  }

  /**
   * Nulling every field bound above lets the view objects be released. Any field added to `bind`
   * needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tvResetInfo = null;
    target.etResetOldPwd = null;
    target.etResetNewPwd = null;
    target.etResetRepeatPwd = null;
    target.btnCommit = null;
    target.ivEtResetOldPwd = null;
    target.ivEtResetNewPwd = null;
    target.ivEtResetRepeatPwd = null;
  }
}
