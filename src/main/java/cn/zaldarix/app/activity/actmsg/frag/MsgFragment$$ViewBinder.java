/*
 * Wires the fragment's message list view: bind fetches the required view by id and stores it in
 * the target's field, and unbind sets that field back to null.
 */
package cn.zaldarix.app.activity.actmsg.frag;

import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.handsomedog.R;

public class MsgFragment$$ViewBinder<T extends MsgFragment> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.recyclerview_msg, "field 'mRecyclerViewMsg'");
		target.mRecyclerViewMsg = finder.castView(view, R.id.recyclerview_msg, "field 'mRecyclerViewMsg'");
	}

	@Override public void unbind(T target) {
		target.mRecyclerViewMsg = null;
	}
}
