/*
 * Connects IDRegister4BeiQiActivity's view fields to the views of its layout through ButterKnife's
 * ViewBinder interface, and releases them again. bind looks up each id with findRequiredView and
 * assigns the result straight into the matching field of the target. unbind sets the same 58
 * fields back to null in the same order. The lookups succeed only once the target's views can be
 * found from source, and the fields hold views only between bind and unbind. Because this class
 * writes the fields directly from the same package, none of them can be private.
 */
package cn.zaldarix.app.activity.login;

import android.view.View;

import cn.zaldarix.handsomedog.R;

    /**
     * The type parameter lets the same binder serve IDRegister4BeiQiActivity or any subclass of
     * it; the subclass still writes to the fields declared in IDRegister4BeiQiActivity.
     */
    public class IDRegister4BeiQiActivity$$ViewBinder<T extends cn.zaldarix.app.activity.login.IDRegister4BeiQiActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    /**
     * finder decides how ids are searched in source, which is the object whose views are looked
     * up. Each lookup is independent, so order matters only on failure: the first missing id
     * throws and ends bind, leaving the fields above it assigned and every field below it still
     * null.
     */
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
      // One local is reused for every lookup and holds only the most recent view; it is never read
      // after its field has been set.
      View view;
      // findRequiredView throws an IllegalStateException whose message uses the description string
      // when the id is not found. castView hands back the view typed as the field. The assignment
      // then requires the layout's view to be of the field's declared class or a subclass, or a
      // ClassCastException is thrown.
      view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
      target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
      // Each pair passes the same id and the same description to both finder calls, so an error
      // from either step names the same field; a new field needs the same two-line pattern here.
      view = finder.findRequiredView(source, R.id.tv_ignore, "field 'tv_ignore'");
      target.tv_ignore = finder.castView(view, R.id.tv_ignore, "field 'tv_ignore'");
      view = finder.findRequiredView(source, R.id.tv_idcard_show_example, "field 'tv_idcard_show_example'");
      target.tv_idcard_show_example = finder.castView(view, R.id.tv_idcard_show_example, "field 'tv_idcard_show_example'");
      view = finder.findRequiredView(source, R.id.tv_license_show_example, "field 'tv_license_show_example'");
      target.tv_license_show_example = finder.castView(view, R.id.tv_license_show_example, "field 'tv_license_show_example'");
      view = finder.findRequiredView(source, R.id.rl_3, "field 'rl_3'");
      target.rl_3 = finder.castView(view, R.id.rl_3, "field 'rl_3'");
      view = finder.findRequiredView(source, R.id.rl_4, "field 'rl_4'");
      target.rl_4 = finder.castView(view, R.id.rl_4, "field 'rl_4'");
      // Every lookup in bind uses a different R.id. If two fields shared one id, they would both
      // receive the same view object.
      view = finder.findRequiredView(source, R.id.in_id, "field 'in_id'");
      target.in_id = finder.castView(view, R.id.in_id, "field 'in_id'");
      view = finder.findRequiredView(source, R.id.in_license, "field 'in_license'");
      target.in_license = finder.castView(view, R.id.in_license, "field 'in_license'");
      view = finder.findRequiredView(source, R.id.in_othercards, "field 'in_othercards'");
      target.in_othercards = finder.castView(view, R.id.in_othercards, "field 'in_othercards'");
      view = finder.findRequiredView(source, R.id.ll_idcard_area1, "field 'll_idcard_area1'");
      target.ll_idcard_area1 = finder.castView(view, R.id.ll_idcard_area1, "field 'll_idcard_area1'");
      view = finder.findRequiredView(source, R.id.ll_idcard_area2, "field 'll_idcard_area2'");
      target.ll_idcard_area2 = finder.castView(view, R.id.ll_idcard_area2, "field 'll_idcard_area2'");
      // Only references are stored. Nothing in bind sets text, listeners or visibility on any
      // view, so reading these inputs is left entirely to the activity.
      view = finder.findRequiredView(source, R.id.et_idcard_name, "field 'et_idcard_name'");
      target.et_idcard_name = finder.castView(view, R.id.et_idcard_name, "field 'et_idcard_name'");
      view = finder.findRequiredView(source, R.id.et_idcard_number, "field 'et_idcard_number'");
      target.et_idcard_number = finder.castView(view, R.id.et_idcard_number, "field 'et_idcard_number'");
      // Worked case: if R.id.iv_progress3_1 were absent from the target's layout, the lookup here
      // would throw. toolbar through et_idcard_number (13 fields) would keep their views, while
      // this field and the 44 after it would stay null.
      view = finder.findRequiredView(source, R.id.iv_progress3_1, "field 'iv_progress3_1'");
      target.iv_progress3_1 = finder.castView(view, R.id.iv_progress3_1, "field 'iv_progress3_1'");
      view = finder.findRequiredView(source, R.id.btn_idcard_next, "field 'btn_idcard_next'");
      target.btn_idcard_next = finder.castView(view, R.id.btn_idcard_next, "field 'btn_idcard_next'");
      view = finder.findRequiredView(source, R.id.iv_idcard_re, "field 'iv_idcard_re'");
      target.iv_idcard_re = finder.castView(view, R.id.iv_idcard_re, "field 'iv_idcard_re'");
      view = finder.findRequiredView(source, R.id.iv_progress3_2, "field 'iv_progress3_2'");
      target.iv_progress3_2 = finder.castView(view, R.id.iv_progress3_2, "field 'iv_progress3_2'");
      view = finder.findRequiredView(source, R.id.iv_tri3_1, "field 'iv_tri3_1'");
      target.iv_tri3_1 = finder.castView(view, R.id.iv_tri3_1, "field 'iv_tri3_1'");
      view = finder.findRequiredView(source, R.id.iv_tri3_2, "field 'iv_tri3_2'");
      target.iv_tri3_2 = finder.castView(view, R.id.iv_tri3_2, "field 'iv_tri3_2'");
      view = finder.findRequiredView(source, R.id.iv_tri4_1, "field 'iv_tri4_1'");
      target.iv_tri4_1 = finder.castView(view, R.id.iv_tri4_1, "field 'iv_tri4_1'");
      view = finder.findRequiredView(source, R.id.iv_tri4_2, "field 'iv_tri4_2'");
      target.iv_tri4_2 = finder.castView(view, R.id.iv_tri4_2, "field 'iv_tri4_2'");
      view = finder.findRequiredView(source, R.id.iv_tri4_3, "field 'iv_tri4_3'");
      target.iv_tri4_3 = finder.castView(view, R.id.iv_tri4_3, "field 'iv_tri4_3'");
      // The ids are constants of cn.zaldarix.handsomedog.R and are resolved when this class is
      // compiled. An id deleted from all resources stops this class from compiling, while an id
      // that exists elsewhere but not in the target's layout fails only at runtime, in bind.
      view = finder.findRequiredView(source, R.id.btn_license_back, "field 'btn_license_back'");
      target.btn_license_back = finder.castView(view, R.id.btn_license_back, "field 'btn_license_back'");
      view = finder.findRequiredView(source, R.id.btn_license_next, "field 'btn_license_next'");
      target.btn_license_next = finder.castView(view, R.id.btn_license_next, "field 'btn_license_next'");
      view = finder.findRequiredView(source, R.id.ll_license_area1, "field 'll_license_area1'");
      target.ll_license_area1 = finder.castView(view, R.id.ll_license_area1, "field 'll_license_area1'");
      view = finder.findRequiredView(source, R.id.ll_license_area2, "field 'll_license_area2'");
      target.ll_license_area2 = finder.castView(view, R.id.ll_license_area2, "field 'll_license_area2'");
      view = finder.findRequiredView(source, R.id.iv_license_re, "field 'iv_license_re'");
      target.iv_license_re = finder.castView(view, R.id.iv_license_re, "field 'iv_license_re'");
      view = finder.findRequiredView(source, R.id.iv_idcard_re_button, "field 'iv_idcard_re_button'");
      target.iv_idcard_re_button = finder.castView(view, R.id.iv_idcard_re_button, "field 'iv_idcard_re_button'");
      view = finder.findRequiredView(source, R.id.iv_license_re_button, "field 'iv_license_re_button'");
      target.iv_license_re_button = finder.castView(view, R.id.iv_license_re_button, "field 'iv_license_re_button'");
      view = finder.findRequiredView(source, R.id.btn_license_submit, "field 'btn_license_submit'");
      target.btn_license_submit = finder.castView(view, R.id.btn_license_submit, "field 'btn_license_submit'");
      view = finder.findRequiredView(source, R.id.tv_license_model, "field 'tv_license_model'");
      target.tv_license_model = finder.castView(view, R.id.tv_license_model, "field 'tv_license_model'");
      view = finder.findRequiredView(source, R.id.tv_license_data, "field 'tv_license_data'");
      target.tv_license_data = finder.castView(view, R.id.tv_license_data, "field 'tv_license_data'");
      view = finder.findRequiredView(source, R.id.iv_progress4_1, "field 'iv_progress4_1'");
      target.iv_progress4_1 = finder.castView(view, R.id.iv_progress4_1, "field 'iv_progress4_1'");
      view = finder.findRequiredView(source, R.id.iv_progress4_2, "field 'iv_progress4_2'");
      target.iv_progress4_2 = finder.castView(view, R.id.iv_progress4_2, "field 'iv_progress4_2'");
      view = finder.findRequiredView(source, R.id.iv_progress4_3, "field 'iv_progress4_3'");
      target.iv_progress4_3 = finder.castView(view, R.id.iv_progress4_3, "field 'iv_progress4_3'");
      // The description strings are plain text used only in error messages; when a field is
      // renamed, both the assignment and its string here must change for the messages to stay
      // accurate.
      view = finder.findRequiredView(source, R.id.btn_othercards_back, "field 'btn_othercards_back'");
      target.btn_othercards_back = finder.castView(view, R.id.btn_othercards_back, "field 'btn_othercards_back'");
      view = finder.findRequiredView(source, R.id.tv_beiqi_holdyourid, "field 'tv_beiqi_holdyourid'");
      target.tv_beiqi_holdyourid = finder.castView(view, R.id.tv_beiqi_holdyourid, "field 'tv_beiqi_holdyourid'");
      view = finder.findRequiredView(source, R.id.ll_beiqi_holdyourid_area1, "field 'll_beiqi_holdyourid_area1'");
      target.ll_beiqi_holdyourid_area1 = finder.castView(view, R.id.ll_beiqi_holdyourid_area1, "field 'll_beiqi_holdyourid_area1'");
      view = finder.findRequiredView(source, R.id.tv_othercards_show_example, "field 'tv_othercards_show_example'");
      target.tv_othercards_show_example = finder.castView(view, R.id.tv_othercards_show_example, "field 'tv_othercards_show_example'");
      view = finder.findRequiredView(source, R.id.ll_othercards_area1, "field 'll_othercards_area1'");
      target.ll_othercards_area1 = finder.castView(view, R.id.ll_othercards_area1, "field 'll_othercards_area1'");
      view = finder.findRequiredView(source, R.id.ll_othercards_area2, "field 'll_othercards_area2'");
      target.ll_othercards_area2 = finder.castView(view, R.id.ll_othercards_area2, "field 'll_othercards_area2'");
      view = finder.findRequiredView(source, R.id.ll_holdyourid_area2, "field 'll_holdyourid_area2'");
      target.ll_holdyourid_area2 = finder.castView(view, R.id.ll_holdyourid_area2, "field 'll_holdyourid_area2'");
      view = finder.findRequiredView(source, R.id.iv_othercards_re, "field 'iv_othercards_re'");
      target.iv_othercards_re = finder.castView(view, R.id.iv_othercards_re, "field 'iv_othercards_re'");
      view = finder.findRequiredView(source, R.id.iv_holdyourid_re, "field 'iv_holdyourid_re'");
      target.iv_holdyourid_re = finder.castView(view, R.id.iv_holdyourid_re, "field 'iv_holdyourid_re'");
      view = finder.findRequiredView(source, R.id.iv_othercards_re_button, "field 'iv_othercards_re_button'");
      target.iv_othercards_re_button = finder.castView(view, R.id.iv_othercards_re_button, "field 'iv_othercards_re_button'");
      view = finder.findRequiredView(source, R.id.iv_holdyourid_re_button, "field 'iv_holdyourid_re_button'");
      target.iv_holdyourid_re_button = finder.castView(view, R.id.iv_holdyourid_re_button, "field 'iv_holdyourid_re_button'");
      view = finder.findRequiredView(source, R.id.btn_othercards_next, "field 'btn_othercards_next'");
      target.btn_othercards_next = finder.castView(view, R.id.btn_othercards_next, "field 'btn_othercards_next'");
      view = finder.findRequiredView(source, R.id.ll_input, "field 'll_input'");
      target.ll_input = finder.castView(view, R.id.ll_input, "field 'll_input'");
      view = finder.findRequiredView(source, R.id.et_danwei_name, "field 'et_danwei_name'");
      target.et_danwei_name = finder.castView(view, R.id.et_danwei_name, "field 'et_danwei_name'");
      view = finder.findRequiredView(source, R.id.et_bumen_name, "field 'et_bumen_name'");
      target.et_bumen_name = finder.castView(view, R.id.et_bumen_name, "field 'et_bumen_name'");
      view = finder.findRequiredView(source, R.id.ll_license_back_next_area, "field 'll_license_back_next_area'");
      target.ll_license_back_next_area = finder.castView(view, R.id.ll_license_back_next_area, "field 'll_license_back_next_area'");
      view = finder.findRequiredView(source, R.id.ll_othercards_back_submit_area, "field 'll_othercards_back_submit_area'");
      target.ll_othercards_back_submit_area = finder.castView(view, R.id.ll_othercards_back_submit_area, "field 'll_othercards_back_submit_area'");
      view = finder.findRequiredView(source, R.id.btn_othercards_submit, "field 'btn_othercards_submit'");
      target.btn_othercards_submit = finder.castView(view, R.id.btn_othercards_submit, "field 'btn_othercards_submit'");
      view = finder.findRequiredView(source, R.id.tv_name_type, "field 'tv_name_type'");
      target.tv_name_type = finder.castView(view, R.id.tv_name_type, "field 'tv_name_type'");
      view = finder.findRequiredView(source, R.id.rl_license_touch1, "field 'rl_license_touch1'");
      target.rl_license_touch1 = finder.castView(view, R.id.rl_license_touch1, "field 'rl_license_touch1'");
      view = finder.findRequiredView(source, R.id.rl_license_touch2, "field 'rl_license_touch2'");
      target.rl_license_touch2 = finder.castView(view, R.id.rl_license_touch2, "field 'rl_license_touch2'");
      // ll_input1 and ll_input2 are the last lookups, so they are bound only if all 56 earlier ids
      // were found.
      view = finder.findRequiredView(source, R.id.ll_input1, "field 'll_input1'");
      target.ll_input1 = finder.castView(view, R.id.ll_input1, "field 'll_input1'");
      view = finder.findRequiredView(source, R.id.ll_input2, "field 'll_input2'");
      target.ll_input2 = finder.castView(view, R.id.ll_input2, "field 'll_input2'");
    }

    /**
     * Drops every reference that bind stored, so the target no longer keeps these views reachable
     * through its fields. Any later use of them in the target sees null until bind runs again.
     * Only fields are assigned here, so nothing else the target did with the views is undone.
     */
    @Override public void unbind(T target) {
      // The nulling order mirrors bind, with exactly one line for each field assigned above. A
      // field added to bind without a matching line here would still hold its view after unbind.
      target.toolbar = null;
      target.tv_ignore = null;
      target.tv_idcard_show_example = null;
      target.tv_license_show_example = null;
      target.rl_3 = null;
      target.rl_4 = null;
      target.in_id = null;
      target.in_license = null;
      target.in_othercards = null;
      target.ll_idcard_area1 = null;
      target.ll_idcard_area2 = null;
      target.et_idcard_name = null;
      target.et_idcard_number = null;
      target.iv_progress3_1 = null;
      target.btn_idcard_next = null;
      target.iv_idcard_re = null;
      target.iv_progress3_2 = null;
      target.iv_tri3_1 = null;
      target.iv_tri3_2 = null;
      target.iv_tri4_1 = null;
      target.iv_tri4_2 = null;
      target.iv_tri4_3 = null;
      target.btn_license_back = null;
      target.btn_license_next = null;
      target.ll_license_area1 = null;
      target.ll_license_area2 = null;
      target.iv_license_re = null;
      target.iv_idcard_re_button = null;
      target.iv_license_re_button = null;
      target.btn_license_submit = null;
      target.tv_license_model = null;
      target.tv_license_data = null;
      target.iv_progress4_1 = null;
      target.iv_progress4_2 = null;
      target.iv_progress4_3 = null;
      target.btn_othercards_back = null;
      target.tv_beiqi_holdyourid = null;
      target.ll_beiqi_holdyourid_area1 = null;
      target.tv_othercards_show_example = null;
      target.ll_othercards_area1 = null;
      target.ll_othercards_area2 = null;
      target.ll_holdyourid_area2 = null;
      target.iv_othercards_re = null;
      target.iv_holdyourid_re = null;
      target.iv_othercards_re_button = null;
      target.iv_holdyourid_re_button = null;
      target.btn_othercards_next = null;
      target.ll_input = null;
      target.et_danwei_name = null;
      target.et_bumen_name = null;
      target.ll_license_back_next_area = null;
      target.ll_othercards_back_submit_area = null;
      target.btn_othercards_submit = null;
      target.tv_name_type = null;
      target.rl_license_touch1 = null;
      target.rl_license_touch2 = null;
      target.ll_input1 = null;
      // Last of the 58 fields, matching the last assignment in bind.
      target.ll_input2 = null;
    }
  }
