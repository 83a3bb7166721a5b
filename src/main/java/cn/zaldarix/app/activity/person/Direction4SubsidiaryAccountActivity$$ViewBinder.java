/*
 * Binds Direction4SubsidiaryAccountActivity's toolbar and tv_distraction to the views found by id
 * in the source, casting each to its field type, and unbind sets both back to null.
 */
package cn.zaldarix.app.activity.person;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.handsomedog.R;

public class Direction4SubsidiaryAccountActivity$$ViewBinder<T extends Direction4SubsidiaryAccountActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Both ids are required; a missing id or a view of the wrong type stops binding with an error
     * naming the field.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.tv_distraction, "field 'tv_distraction'");
        target.tv_distraction = finder.castView(view, R.id.tv_distraction, "field 'tv_distraction'");
    }

    @Override public void unbind(T target) {
        target.toolbar = null;
        target.tv_distraction = null;
    }
}
