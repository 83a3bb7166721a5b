/*
 * Binds H5Activity's WebView field by resource id when the activity is bound, and nulls it on
 * unbind.
 */
package cn.zaldarix.app.activity.h5lanzhou;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import cn.zaldarix.handsomedog.R;

public class H5Activity$$ViewBinder<T extends H5Activity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
  }

  @Override public void unbind(T target) {
    target.webView = null;
  }
}
