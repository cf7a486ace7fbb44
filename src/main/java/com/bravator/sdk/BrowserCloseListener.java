package com.bravator.sdk;

import android.view.View;

/** The in-app browser's close buttons: a click closes the browser. */
class BrowserCloseListener implements View.OnClickListener {
  private final WQBrowser browser;

  BrowserCloseListener(WQBrowser browser, boolean closeable) {
    this.browser = browser;
  }

  @Override
  public void onClick(View v) {
    browser.finish();
  }
}
