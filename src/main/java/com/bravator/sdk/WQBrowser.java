package com.bravator.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bravator.sdk.core.util.AdViewHelper;
import com.bravator.sdk.core.util.LocaleUtil;

public class WQBrowser extends Activity {
  AdWebView webView;
  ProgressBar topProgressBar;
  ProgressBar bottomProgressBar;
  RelativeLayout progressLayout;
  private RelativeLayout rootLayout;
  private WebChromeClient chromeClient = new BrowserChromeClient(this);
  private WebViewClient webClient = new BrowserWebViewClient(this);
  /**
   * Tracks only the latest browser. Opening another replaces the reference, so closeBrowser
   * finishes only the newest one.
   */
  private static Activity activeInstance;
  /**
   * Indexes the three-entry label arrays (Simplified Chinese, Traditional Chinese, English).
   * English is the default until onCreate sets it. Any value outside 0..2 makes the menu throw.
   */
  private static int languageIndex = 2;

  private static final String[] backLabels = { "后退", "後退", "Back" };

  private static final String[] forwardLabels = { "前进", "前進", "Forward" };

  private static final String[] refreshLabels = { "刷新", "刷新", "Refresh" };

  private static final String[] outerBrowserLabels = { "外部浏览", "外部瀏覽",
      "Outer Browser" };
  private static final String[] exitLabels = { "退出", "退出", "Exit" };

  private ProgressBar createProgressBar(Context context) {
    // Eight radii give an x and a y value for each of the four corners, 5px each.
    RoundRectShape roundRectShape = new RoundRectShape(new float[] { 5.0F,
        5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F }, null, null);

    ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
    shapeDrawable.getPaint().setColor(Color.parseColor("#FF881A"));
    ClipDrawable clipDrawable = new ClipDrawable(
        shapeDrawable, 3, ClipDrawable.HORIZONTAL);
    ProgressBar progressBar = new ProgressBar(context, null,
        android.R.attr.progressBarStyleHorizontal);
    progressBar.setIndeterminate(false);
    progressBar.setMax(100);
    progressBar.setProgressDrawable(clipDrawable);
    progressBar.setBackgroundDrawable(getResources().getDrawable(
        android.R.drawable.progress_horizontal));

    return progressBar;
  }

  public static void closeBrowser() {
    if (activeInstance != null) {
      activeInstance.finish();
      activeInstance = null;
    }
  }

  private void addCloseButton(boolean closeable, RelativeLayout subLayout) {
    if (closeable) {
      AdViewHelper.createCloseButton(this, closeable, subLayout)
          .setOnClickListener(new BrowserCloseListener(this, closeable));
    }
  }

  protected void onActivityResult(int paramInt1, int paramInt2,
      Intent paramIntent) {
  }

  public void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);
    // Must run before setContentView below, or the window feature request fails.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    activeInstance = this;
    languageIndex = LocaleUtil.getLanguageIndex(this);

    Intent intent = getIntent();

    String url = intent.getStringExtra("url");
    // The default is true, so close buttons appear unless the caller passes false.
    boolean closeble = intent.getBooleanExtra("closeable", true);

    rootLayout = new RelativeLayout(this);
    // -1 is opaque white here. In the layout params, -1 means MATCH_PARENT.
    rootLayout.setBackgroundColor(-1);

    rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));

    this.progressLayout = new RelativeLayout(this);
    this.progressLayout.setBackgroundColor(Color.BLACK);
    this.progressLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));

    AdWebView localAdWebView = new AdWebView(this);
    RelativeLayout.LayoutParams localWebLayoutParams = new RelativeLayout.LayoutParams(
        -1, -1);
    localAdWebView.setLayoutParams(localWebLayoutParams);
    localAdWebView.setBackgroundColor(Color.WHITE);
    // The page starts hidden behind the black progress overlay.
    localAdWebView.setVisibility(View.GONE);
    localAdWebView.setWebChromeClient(chromeClient);
    localAdWebView.setWebViewClient(webClient);
    localAdWebView.setScrollContainer(true);
    localAdWebView.setVerticalScrollBarEnabled(true);
    localAdWebView.setHorizontalScrollBarEnabled(true);
    localAdWebView.setHorizontalScrollbarOverlay(true);
    localAdWebView.setVerticalScrollbarOverlay(true);
    localAdWebView.getSettings().setSupportZoom(true);
    localAdWebView.getSettings().setBuiltInZoomControls(true);
    webView = localAdWebView;

    RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(
        280, 12);
    // Rule 13 is CENTER_IN_PARENT.
    progressLayoutParams.addRule(13);

    topProgressBar = createProgressBar(this);
    topProgressBar.setLayoutParams(progressLayoutParams);

    RelativeLayout.LayoutParams bottomProgressLayoutParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, 3);
    bottomProgressBar = createProgressBar(this);
    bottomProgressBar.setLayoutParams(bottomProgressLayoutParams);

    this.progressLayout.addView(topProgressBar);

    // One close button goes on the overlay and one on the root, so one is reachable whichever
    // layer is showing.
    addCloseButton(closeble, this.progressLayout);

    rootLayout.addView(localAdWebView);
    rootLayout.addView(bottomProgressBar);

    addCloseButton(closeble, rootLayout);

    // Added last so it draws above the web view and the bottom bar.
    rootLayout.addView(this.progressLayout);

    setContentView(rootLayout);

    String loadUrl = url;
    // A missing or invalid URL falls back to a fixed page.
    if (!URLUtil.isValidUrl(loadUrl))
      loadUrl = "http://www.bravator.com";
    localAdWebView.loadUrl(loadUrl);
  }

  public boolean onCreateOptionsMenu(Menu paramMenu) {
    // Item ids 1 to 5 match the switch in onOptionsItemSelected. Exit has id 3 but is ordered
    // last.
    paramMenu.add(0, 1, 1, backLabels[languageIndex])
        .setIcon(android.R.drawable.ic_media_rew);

    paramMenu.add(0, 2, 2, forwardLabels[languageIndex])
        .setIcon(android.R.drawable.ic_media_ff);

    paramMenu.add(0, 4, 3, refreshLabels[languageIndex])
        .setIcon(android.R.drawable.ic_popup_sync);

    paramMenu.add(0, 5, 4, outerBrowserLabels[languageIndex])
        .setIcon(android.R.drawable.ic_menu_set_as);

    paramMenu.add(0, 3, 5, exitLabels[languageIndex])
        .setIcon(android.R.drawable.ic_delete);

    return super.onCreateOptionsMenu(paramMenu);
  }

  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
    boolean flag = true;
    // Key code 4 is BACK. It walks the page history before leaving the activity.
    if ((paramInt == 4) && (this.webView.canGoBack()))
      this.webView.goBack();
    else {
      flag = super.onKeyDown(paramInt, paramKeyEvent);
    }
    return flag;
  }

  public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
    Intent localIntent;
    boolean flag = false;

    switch (paramMenuItem.getItemId()) {
    case 1:
      if (this.webView.canGoBack()) {
        this.webView.goBack();
        break;
      }
      break;
    case 2:
      if (this.webView.canGoForward()) {
        this.webView.goForward();
        break;
      }
      break;
    case 3:
      finish();
      break;
    case 4:
      this.webView.reload();
      break;
    case 5:
      String str = this.webView.getUrl();
      if (URLUtil.isValidUrl(str)) {
        localIntent = new Intent("android.intent.action.VIEW", Uri
            .parse(str));
        // 268435456 is FLAG_ACTIVITY_NEW_TASK, so the page opens in a separate task.
        localIntent.addFlags(268435456);
        startActivity(localIntent);
        break;
      }
      break;
    default:
      break;
    }
    return flag;
  }
}
