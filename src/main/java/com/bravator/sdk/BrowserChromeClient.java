package com.bravator.sdk;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Shows the load progress on both bars; when the page is loaded, it replaces the black overlay. */
public class BrowserChromeClient extends WebChromeClient {
  private final WQBrowser browser;

  public BrowserChromeClient(WQBrowser browser) {
    this.browser = browser;
  }

  @Override
  public void onProgressChanged(WebView view, int newProgress) {
    browser.topProgressBar.setProgress(newProgress);
    browser.bottomProgressBar.setProgress(newProgress);
    if (newProgress == 100) {
      browser.progressLayout.setVisibility(View.GONE);
      browser.webView.setVisibility(View.VISIBLE);
    }
  }
}
