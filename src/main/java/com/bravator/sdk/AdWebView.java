package com.bravator.sdk;

import android.content.Context;
import android.webkit.WebView;

/** The web view the in-app browser shows its page in. */
public class AdWebView extends WebView {
  public AdWebView(Context context) {
    super(context);
  }
}
