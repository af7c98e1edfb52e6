/*
 * Binds WebViewSaveItFragment's webView field to the layout's app_webview view, failing if it is
 * missing; reset clears the reference.
 */
package com.lanriza.saveit.ui.fragments;

import butterknife.ButterKnife;

import com.lanriza.saveit.R;

public class WebViewSaveItFragment$$ViewInjector implements ButterKnife.Injector<WebViewSaveItFragment> {
  public void inject(ButterKnife.Finder finder, final WebViewSaveItFragment target, Object source) {
    target.webView = finder.findRequiredView(source, R.id.app_webview, "field 'mWebView'");
  }

  public void reset(WebViewSaveItFragment target) {
    target.webView = null;
  }
}
