/*
 * Binds the four annotated view fields of ActAndMessageActivity by layout id and clears them
 * again. bind looks up each view, failing with the given field description if it is absent, and
 * casts it to the field's type. unbind sets all four to null so the activity no longer holds its
 * views.
 */
package cn.zaldarix.app.activity.actmsg;

import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.handsomedog.R;

public class ActAndMessageActivity$$ViewBinder<T extends cn.zaldarix.app.activity.actmsg.ActAndMessageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tablayout, "field 'mTablayout'");
    target.mTablayout = finder.castView(view, R.id.tablayout, "field 'mTablayout'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_menu_clear, "field 'mTvMenuClear'");
    target.mTvMenuClear = finder.castView(view, R.id.tv_menu_clear, "field 'mTvMenuClear'");
  }

  @Override public void unbind(T target) {
    target.mTablayout = null;
    target.mViewPager = null;
    target.toolbar = null;
    target.mTvMenuClear = null;
  }
}
