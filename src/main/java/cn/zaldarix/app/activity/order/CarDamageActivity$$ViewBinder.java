/*
 * Copies each view from the activity's layout into the matching field of a CarDamageActivity, and
 * clears those fields again on unbind. bind looks up every id with findRequiredView, so a missing
 * view ends binding with an error that names the field. castView converts the view to the field's
 * declared type. unbind nulls the same eight fields, so the activity no longer holds its views.
 */
package cn.zaldarix.app.activity.order;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.handsomedog.R;

public class CarDamageActivity$$ViewBinder<T extends CarDamageActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The lookups reuse one local view variable. The quoted string passed with each id is only the
   * field description that appears in the failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back'");
    target.tv_back = finder.castView(view, R.id.tv_back, "field 'tv_back'");
    view = finder.findRequiredView(source, R.id.gv_pics, "field 'gv_pics'");
    target.gv_pics = finder.castView(view, R.id.gv_pics, "field 'gv_pics'");
    // v_below is stored as a plain View, so no cast is needed; the activity uses it only as the
    // anchor for its popup.
    view = finder.findRequiredView(source, R.id.v_below, "field 'v_below'");
    target.v_below = view;
    view = finder.findRequiredView(source, R.id.iv_show_damage, "field 'iv_show_damage'");
    target.iv_show_damage = finder.castView(view, R.id.iv_show_damage, "field 'iv_show_damage'");
    view = finder.findRequiredView(source, R.id.iv_delete, "field 'iv_delete'");
    target.iv_delete = finder.castView(view, R.id.iv_delete, "field 'iv_delete'");
    view = finder.findRequiredView(source, R.id.et_text_content, "field 'et_text_content'");
    target.et_text_content = finder.castView(view, R.id.et_text_content, "field 'et_text_content'");
    view = finder.findRequiredView(source, R.id.btn_commit_feedback, "field 'btn_commit_feedback'");
    target.btn_commit_feedback = finder.castView(view, R.id.btn_commit_feedback, "field 'btn_commit_feedback'");
  }

  /**
   * Must mirror bind field for field; any field added to bind should also be nulled here.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tv_back = null;
    target.gv_pics = null;
    target.v_below = null;
    target.iv_show_damage = null;
    target.iv_delete = null;
    target.et_text_content = null;
    target.btn_commit_feedback = null;
  }
}
