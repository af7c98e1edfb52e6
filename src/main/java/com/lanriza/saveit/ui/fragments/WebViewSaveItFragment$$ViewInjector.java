package com.lanriza.saveit.ui.fragments;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.lanriza.saveit.R;

public class WebViewSaveItFragment$$ViewInjector {
  /**
   * Throws when the inflated layout lacks app_webview.
   */
  public static void inject(ButterKnife.Finder finder, final com.lanriza.saveit.ui.fragments.WebViewSaveItFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.app_webview, "field 'mWebView'");
    target.webView = (WebView) view;
  }

  /**
   * Drops the WebView reference once the view is gone.
   */
  public static void reset(com.lanriza.saveit.ui.fragments.WebViewSaveItFragment target) {
    target.webView = null;
  }
}
