/*
 * Looks up the toolbar, web view and menu text view in the source by id, casts them into
 * ActDetailActivity's fields, and sets those fields back to null on unbind. findRequiredView fails
 * if an id is absent, and the quoted field name is the text it reports.
 */
package cn.zaldarix.app.activity.actmsg;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.handsomedog.R;

public class ActDetailActivity$$ViewBinder<T extends ActDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.webview = finder.castView(view, R.id.webview, "field 'webview'");
    view = finder.findRequiredView(source, R.id.tv_menu, "field 'mTvMenu'");
    target.mTvMenu = finder.castView(view, R.id.tv_menu, "field 'mTvMenu'");
  }

  @Override
  public void unbind(T target) {
    // Called from ActDetailActivity.onDestroy; after this the three view fields are null and must
    // not be touched.
    target.toolbar = null;
    target.webview = null;
    target.mTvMenu = null;
  }
}
