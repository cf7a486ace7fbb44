package com.bravator.sdk;

import android.webkit.WebViewClient;

/** Keeps the links the page follows inside the in-app browser. */
public class BrowserWebViewClient extends WebViewClient {
  public BrowserWebViewClient(WQBrowser browser) {
  }
}
