/*
 * Binds the layout's webview and toolbar into HelpCenterActivity's fields through ButterKnife's
 * Finder, and sets both fields back to null on unbind.
 */
package cn.zaldarix.app.activity.person.helpCenter;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import cn.zaldarix.handsomedog.R;

public class HelpCenterActivity$$ViewBinder<T extends HelpCenterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, reporting the quoted field name, when the id is absent from the
    // layout.
    view = finder.findRequiredView(source, R.id.webview, "field 'webView'");
    target.webView = finder.castView(view, R.id.webview, "field 'webView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.webView = null;
    target.toolbar = null;
  }
}
