/*
 * Wires the views of EnvSetActivity's layout into its fields and click handlers. bind looks each
 * view up by id in source, casts it to the field's type and stores it on target. Three buttons get
 * debouncing click listeners that call clearSaveQuit, cleanSetQuit and cleanQuit. unbind nulls the
 * seven view fields again, so the activity can only use them between bind and unbind.
 */
package cn.zaldarix.app.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.handsomedog.R;

public class EnvSetActivity$$ViewBinder<T extends cn.zaldarix.app.activity.EnvSetActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.spinner_service, "field 'mSpinnerService'");
    target.mSpinnerService = finder.castView(view, R.id.spinner_service, "field 'mSpinnerService'");
    view = finder.findRequiredView(source, R.id.spinner_comcode, "field 'mSpinnerComcode'");
    target.mSpinnerComcode = finder.castView(view, R.id.spinner_comcode, "field 'mSpinnerComcode'");
    // The clear-save-quit button is both kept in a field and given a listener, so one lookup
    // serves both; the quoted text is only used in the error raised when the id is missing from
    // source.
    view = finder.findRequiredView(source, R.id.btn_clear_save_quit, "field 'mBtnClearSaveQuit' and method 'clearSaveQuit'");
    target.mBtnClearSaveQuit = finder.castView(view, R.id.btn_clear_save_quit, "field 'mBtnClearSaveQuit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clearSaveQuit();
      }
    });
    view = finder.findRequiredView(source, R.id.et_service, "field 'mEtService'");
    target.mEtService = finder.castView(view, R.id.et_service, "field 'mEtService'");
    view = finder.findRequiredView(source, R.id.et_comcode, "field 'mEtComcode'");
    target.mEtComcode = finder.castView(view, R.id.et_comcode, "field 'mEtComcode'");
    view = finder.findRequiredView(source, R.id.tv_cache_size, "field 'mTvCacheSize'");
    target.mTvCacheSize = finder.castView(view, R.id.tv_cache_size, "field 'mTvCacheSize'");
    // These two buttons are not stored in fields and only get listeners, so unbind has nothing of
    // theirs to clear.
    view = finder.findRequiredView(source, R.id.btn_clear_set_quit, "method 'cleanSetQuit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cleanSetQuit();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_clean_quit, "method 'cleanQuit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cleanQuit();
      }
    });
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.mSpinnerService = null;
    target.mSpinnerComcode = null;
    target.mBtnClearSaveQuit = null;
    target.mEtService = null;
    target.mEtComcode = null;
    target.mTvCacheSize = null;
  }
}
