package com.lanriza.saveit.ui.fragments;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.lanriza.saveit.R;

public class WebViewSaveItFragment$$ViewInjector implements butterknife.ButterKnife.Injector<com.lanriza.saveit.ui.fragments.WebViewSaveItFragment> {
  /**
   * Throws when the inflated layout lacks app_webview.
   */
  public void inject(ButterKnife.Finder finder, final com.lanriza.saveit.ui.fragments.WebViewSaveItFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.app_webview, "field 'mWebView'");
    target.webView = (WebView) view;
  }

  /**
   * Drops the WebView reference once the view is gone.
   */
  public void reset(com.lanriza.saveit.ui.fragments.WebViewSaveItFragment target) {
    target.webView = null;
  }
}
