/*
 * Fills an ItemViewHolder's card_number, checkbox and itemRl fields with the matching views of a
 * card row, failing with the quoted field name if an id is absent; unbind nulls those three fields
 * again.
 */
package cn.zaldarix.app.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.handsomedog.R;

public class CardListItemAdapter$ItemViewHolder$$ViewBinder<T extends CardListItemAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.card_number, "field 'card_number'");
        target.card_number = finder.castView(view, R.id.card_number, "field 'card_number'");
        // The checkbox field is bound from the card_choose id, so the field name and the id differ
        // here.
        view = finder.findRequiredView(source, R.id.card_choose, "field 'checkbox'");
        target.checkbox = finder.castView(view, R.id.card_choose, "field 'checkbox'");
        view = finder.findRequiredView(source, R.id.itemRl, "field 'itemRl'");
        target.itemRl = finder.castView(view, R.id.itemRl, "field 'itemRl'");
    }

    @Override public void unbind(T target) {
        target.card_number = null;
        target.checkbox = null;
        target.itemRl = null;
    }
}
