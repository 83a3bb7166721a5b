/*
 * Fills a DepartmentHolder's container, name and checkbox fields from one department row,
 * requiring each id to be present and casting each view to its field's type; unbind sets the three
 * fields back to null.
 */
package cn.zaldarix.app.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.handsomedog.R;

public class DepartmentAdapter$DepartmentHolder$$ViewBinder<T extends DepartmentAdapter.DepartmentHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.department_itemRl, "field 'department_itemRl'");
        target.department_itemRl = finder.castView(view, R.id.department_itemRl, "field 'department_itemRl'");
        view = finder.findRequiredView(source, R.id.department_name, "field 'department_name'");
        target.department_name = finder.castView(view, R.id.department_name, "field 'department_name'");
        // The checkbox field takes the department_choose view, which the adapter checks for the
        // selected row.
        view = finder.findRequiredView(source, R.id.department_choose, "field 'checkbox'");
        target.checkbox = finder.castView(view, R.id.department_choose, "field 'checkbox'");
    }

    @Override public void unbind(T target) {
        target.department_itemRl = null;
        target.department_name = null;
        target.checkbox = null;
    }
}
