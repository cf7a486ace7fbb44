/*
 * Loads the URL from its "url" extra in an AdWebView and offers back, forward, refresh,
 * external-browser and exit actions in the options menu. The web view starts hidden under a black
 * full-screen layer that holds a centered progress bar, and the root layout also holds a thin bar
 * and optional close buttons. The static activeInstance lets closeBrowser finish the most recently
 * created browser from elsewhere. Menu labels come from three parallel arrays picked by a
 * locale-derived index.
 */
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
import android.view.Gravity;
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
   * Set in every onCreate, so closeBrowser reaches only the latest instance.
   */
  private static Activity activeInstance;
  /**
   * Used as an index into the three-entry label arrays, so a value outside 0..2 from LocaleUtil
   * would make onCreateOptionsMenu throw. The default 2 picks the third set.
   */
  private static int languageIndex = 2;

  private static final String[] backLabels = { "后退", "後退", "Back" };

  private static final String[] forwardLabels = { "前进", "前進", "Forward" };

  private static final String[] refreshLabels = { "刷新", "刷新", "Refresh" };

  private static final String[] outerBrowserLabels = { "外部浏览", "外部瀏覽",
      "Outer Browser" };
  private static final String[] exitLabels = { "退出", "退出", "Exit" };

  /**
   * The orange rounded rectangle sits in a ClipDrawable clipped from the left, so only the filled
   * share shows: with max 100, progress 40 gives clip level 4000 of 10000, which shows the left
   * 40%.
   */
  private ProgressBar createProgressBar(Context context) {
    RoundRectShape roundRectShape = new RoundRectShape(new float[] { 5.0F,
        5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F }, null, null);

    ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
    shapeDrawable.getPaint().setColor(Color.parseColor("#FF881A"));
    ClipDrawable clipDrawable = new ClipDrawable(
        shapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
    ProgressBar progressBar = new ProgressBar(context, null,
        android.R.attr.progressBarStyleHorizontal);
    progressBar.setIndeterminate(false);
    progressBar.setMax(100);
    progressBar.setProgressDrawable(clipDrawable);
    progressBar.setBackgroundDrawable(getResources().getDrawable(
        android.R.drawable.progress_horizontal));

    return progressBar;
  }

  /**
   * Finishes and forgets the stored instance; when none is stored it does nothing.
   */
  public static void closeBrowser() {
    if (activeInstance != null) {
      activeInstance.finish();
      activeInstance = null;
    }
  }

  /**
   * A button is made only when closeable is true, so the closeable value passed to the helper is
   * always true here.
   */
  private void addCloseButton(boolean closeable, RelativeLayout subLayout) {
    if (closeable) {
      AdViewHelper.createCloseButton(this, closeable, subLayout)
          .setOnClickListener(new BrowserCloseListener(this, closeable));
    }
  }

  protected void onActivityResult(int requestCode, int resultCode,
      Intent data) {
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before setContentView, as Android requires for window features.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    activeInstance = this;
    languageIndex = LocaleUtil.getLanguageIndex(this);

    Intent intent = getIntent();

    String url = intent.getStringExtra("url");
    // Defaults to true when the extra is absent; openAdWall passes false, which hides both close
    // buttons.
    boolean closeble = intent.getBooleanExtra("closeable", true);

    rootLayout = new RelativeLayout(this);
    rootLayout.setBackgroundColor(Color.WHITE);

    rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

    this.progressLayout = new RelativeLayout(this);
    this.progressLayout.setBackgroundColor(Color.BLACK);
    this.progressLayout.setLayoutParams(new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

    webView = new AdWebView(this);
    RelativeLayout.LayoutParams webLayoutParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    webView.setLayoutParams(webLayoutParams);
    webView.setBackgroundColor(Color.WHITE);
    // Hidden at first; progressLayout is added to rootLayout last, so it draws over it.
    webView.setVisibility(View.GONE);
    webView.setWebChromeClient(chromeClient);
    webView.setWebViewClient(webClient);
    webView.setScrollContainer(true);
    webView.setVerticalScrollBarEnabled(true);
    webView.setHorizontalScrollBarEnabled(true);
    webView.setHorizontalScrollbarOverlay(true);
    webView.setVerticalScrollbarOverlay(true);
    webView.getSettings().setSupportZoom(true);
    webView.getSettings().setBuiltInZoomControls(true);

    RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(
        280, 12);
    progressLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

    topProgressBar = createProgressBar(this);
    topProgressBar.setLayoutParams(progressLayoutParams);

    RelativeLayout.LayoutParams bottomProgressLayoutParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, 3);
    bottomProgressBar = createProgressBar(this);
    bottomProgressBar.setLayoutParams(bottomProgressLayoutParams);

    this.progressLayout.addView(topProgressBar);

    // Close buttons go in both layers, so one can be reached whether or not the overlay is
    // showing.
    addCloseButton(closeble, this.progressLayout);

    rootLayout.addView(webView);
    rootLayout.addView(bottomProgressBar);

    addCloseButton(closeble, rootLayout);

    rootLayout.addView(this.progressLayout);

    setContentView(rootLayout);

    // A null or malformed url extra fails this check and is replaced by a fixed home page.
    if (!URLUtil.isValidUrl(url))
      url = "http://www.bravator.com";
    webView.loadUrl(url);
  }

  public boolean onCreateOptionsMenu(Menu menu) {
    // Item ids are 1, 2, 4, 5, 3 in display order 1 to 5, so Exit is listed last; the ids must
    // match the cases in onOptionsItemSelected.
    menu.add(0, 1, 1, backLabels[languageIndex])
        .setIcon(android.R.drawable.ic_media_rew);

    menu.add(0, 2, 2, forwardLabels[languageIndex])
        .setIcon(android.R.drawable.ic_media_ff);

    menu.add(0, 4, 3, refreshLabels[languageIndex])
        .setIcon(android.R.drawable.ic_popup_sync);

    menu.add(0, 5, 4, outerBrowserLabels[languageIndex])
        .setIcon(android.R.drawable.ic_menu_set_as);

    menu.add(0, 3, 5, exitLabels[languageIndex])
        .setIcon(android.R.drawable.ic_delete);

    return super.onCreateOptionsMenu(menu);
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean flag = true;
    // BACK walks the page history before leaving the activity.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.webView.canGoBack()))
      this.webView.goBack();
    else {
      // Other keys, and BACK with no page history, go to the default handling, and its result is
      // returned.
      flag = super.onKeyDown(keyCode, event);
    }
    return flag;
  }

  public boolean onOptionsItemSelected(MenuItem item) {
    Intent intent;

    switch (item.getItemId()) {
    case 1:
      // Back and forward do nothing when the web view has no page in that direction.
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
      // Hands the current page to any app that handles ACTION_VIEW, in a new task; a null or
      // invalid URL does nothing.
      String url = this.webView.getUrl();
      if (URLUtil.isValidUrl(url)) {
        intent = new Intent("android.intent.action.VIEW", Uri
            .parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        break;
      }
      break;
    default:
      break;
    }
    // Returns false for every item, after any action has run.
    return false;
  }
}
