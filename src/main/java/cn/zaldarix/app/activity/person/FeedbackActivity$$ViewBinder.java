/*
 * Wires FeedbackActivity's toolbar, two input fields and submit button to their views by id; bind
 * runs from ButterKnife.bind in onCreate, and unbind, from ButterKnife.unbind in onDestroy, nulls
 * all four fields.
 */
package cn.zaldarix.app.activity.person;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import cn.zaldarix.handsomedog.R;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup is required: findRequiredView fails with an error naming the field if the id is
     * absent, and castView does the same when the view is not of the field's type.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.et_content, "field 'et_content'");
        target.et_content = finder.castView(view, R.id.et_content, "field 'et_content'");
        view = finder.findRequiredView(source, R.id.et_qq_tel_mail, "field 'et_qq_tel_mail'");
        target.et_qq_tel_mail = finder.castView(view, R.id.et_qq_tel_mail, "field 'et_qq_tel_mail'");
        view = finder.findRequiredView(source, R.id.btn_commit_feedback, "field 'btn_commit_feedback'");
        target.btn_commit_feedback = finder.castView(view, R.id.btn_commit_feedback, "field 'btn_commit_feedback'");
    }

    @Override public void unbind(T target) {
        target.toolbar = null;
        target.et_content = null;
        target.et_qq_tel_mail = null;
        target.btn_commit_feedback = null;
    }
}
