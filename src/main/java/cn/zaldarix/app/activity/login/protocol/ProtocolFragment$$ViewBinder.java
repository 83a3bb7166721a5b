/*
 * Connects a ProtocolFragment to its layout with ButterKnife. bind looks up the web view and
 * button container by id and stores them in the fragment's fields, then attaches click listeners
 * that call the fragment's unagree and agree methods. unbind clears only the two view fields; the
 * click listeners stay attached to the views.
 */
package cn.zaldarix.app.activity.login.protocol;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.handsomedog.R;

public class ProtocolFragment$$ViewBinder<T extends ProtocolFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'webView'");
    target.webView = finder.castView(view, R.id.webview, "field 'webView'");
    view = finder.findRequiredView(source, R.id.ll_btn_container, "field 'llBtnContainer'");
    target.llBtnContainer = finder.castView(view, R.id.ll_btn_container, "field 'llBtnContainer'");
    view = finder.findRequiredView(source, R.id.btn_unagree, "method 'unagree'");
    // DebouncingOnClickListener ignores a click that arrives while the previous one is still being
    // handled, so a double tap does not run the action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.unagree();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_agree, "method 'agree'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.agree();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.webView = null;
    target.llBtnContainer = null;
  }
}
