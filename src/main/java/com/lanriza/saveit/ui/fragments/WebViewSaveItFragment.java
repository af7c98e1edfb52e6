/*
 * Shows a retained WebView that loads a fixed page with JavaScript, DOM storage, zoom, plugins,
 * file access and the app cache turned on. The view is bound in onCreateView and then configured
 * and loaded in onViewCreated. onPause and onResume forward to the WebView, and onDestroyView
 * destroys it. handleBack lets a host step back through the page history before leaving.
 */
package com.lanriza.saveit.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;

import com.lanriza.saveit.R;

import timber.log.Timber;

public class WebViewSaveItFragment extends Fragment {

    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, yet each new view still loads the
        // page again in onViewCreated.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With a WebViewClient set, links load inside this view; the subclass only logs each
        // resource as it loads.
        webView.setWebViewClient(new SaveItWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);

        webView.loadUrl("http://vimeo.com/channels/staffpicks/112681885");
    }

    @Override
    public void onPause() {
        // The WebView pauses before the fragment does and resumes after it.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed with each view, so a recreated view binds a new one.
        webView.destroy();
        super.onDestroyView();
    }

    private class SaveItWebViewClient extends WebViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            Timber.d("SaveItWevCiewClient: loading resource: " + url);
        }
    }

    // Returns false when the web view went back in its history, true when it has nowhere to go back to.
    public boolean handleBack() {
        boolean cannotGoBack;
        if (webView.canGoBack()) {
            webView.goBack();
            cannotGoBack = false;
        } else {
            cannotGoBack = true;
        }

        return cannotGoBack;
    }
}
