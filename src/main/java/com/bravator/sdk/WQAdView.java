/*
 * Hosts ad slots in a layout. init checks four permissions, then stores the account and slot keys,
 * creates the slot views once through AdViewHelper and asks the helper to load an ad. Show, close
 * and the other events are not handled directly; each is queued as a message code on an
 * AdViewHandler created with this view. The static openAdWall turns AdRequestBuilder's request
 * fields into a query string and opens it in WQBrowser without a close button.
 */
package com.bravator.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.bravator.sdk.core.AdRequestBuilder;
import com.bravator.sdk.core.util.AdViewHelper;

import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WQAdView extends RelativeLayout {
  /**
   * Stays null until the first successful init; the null check there stops later init calls from
   * creating the slots again.
   */
  AdWebView[] adSlots = null;
  WQAdEventListener adEventListener = null;

  private String accountKey = null;
  private String adSlotKey = null;
  private String sdkName = "BRAVATOR";
  private String extraInfo = "";
  /**
   * Each sendMessage method, showAdView and closeAdView only post a code here, so the work runs
   * later in queue order, not inside the caller.
   */
  private Handler handler = new AdViewHandler(this);
  AdViewHelper adHelper;

  public WQAdView(Context context) {
    super(context);
    this.adHelper = new AdViewHelper(this);
  }

  public WQAdView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.adHelper = new AdViewHelper(this);
  }

  public WQAdView(Context context, AttributeSet attrs,
      int defStyle) {
    super(context, attrs, defStyle);
    this.adHelper = new AdViewHelper(this);
  }
  
  public static void openAdWall(Context context, String accountKey,
	      String adSlotKey) {
	    AdRequestBuilder adRequestBuild = new AdRequestBuilder(context, null);
	    adRequestBuild.setAdSlotAccountKey(accountKey, adSlotKey);
	    
	    String urlString = adRequestBuild.getReqInfosString();
	    JSONObject jsonObject = new JSONObject();
	    // If the request string is not valid JSON, the empty object is kept and the URL carries
	    // only the fixed ac=40 pair.
	    try {
	      jsonObject = new JSONObject(urlString);
	    } catch (JSONException e) {
	    }
	    Iterator<String> it = jsonObject.keys();
	    String url = "";

	    // Each key is appended as key=value& with the value URL-encoded as UTF-8; for example
	    // {"a":"x y"} becomes a=x+y&ac=40. A value that fails to read or encode is sent empty, as
	    // a=&.
	    while (it.hasNext()) {
	      String key = it.next();
	      String value = "";
	      try {
	        value = jsonObject.getString(key);
	        value = URLEncoder.encode(value, "UTF-8");
	      } catch (Exception e) {
	      }
	      url = url + key + "=" + value + "&";
	    }
	    url += "ac=40";
	    url = "http://sdk.adwaken.cn/client/client.html?" + url;

	    Intent intent = new Intent(context, WQBrowser.class);
	    // With closeable false, WQBrowser adds no close button to either layout.
	    intent.putExtra("closeable", false);
	    intent.putExtra("url", url);
	    context.startActivity(intent);
	  }

  protected final boolean isAdFocused() {
    // All three must hold: the window has focus, the helper reports the view shown, and the helper
    // does not report it covered.
    return hasWindowFocus() && this.adHelper.isViewShown(this) && !this.adHelper.isViewCovered(this);
  }

  protected final boolean isAdVisible() {
    return (getWindowVisibility() == VISIBLE) && this.adHelper.isViewShown(this);
  }

  // The methods below post their message code to the handler
  protected final void sendMessage1002() {
    this.handler.sendEmptyMessage(1002);
  }

  public void closeAdView() {
    this.handler.sendEmptyMessage(1005);
  }

  protected final void sendMessage1003() {
    this.handler.sendEmptyMessage(1003);
  }

  protected final void sendMessage1004() {
    this.handler.sendEmptyMessage(1004);
  }

  protected final void sendMessage1007() {
    this.handler.sendEmptyMessage(1007);
  }

  protected final void sendMessage1009() {
    this.handler.sendEmptyMessage(1009);
  }

  protected final void sendMessage1008() {
    this.handler.sendEmptyMessage(1008);
  }

  protected final void sendMessage1010() {
    this.handler.sendEmptyMessage(1010);
  }

  public void init(String accountKey, String adSlotKey) {
    try {
      Context context = getContext();
      boolean ret = true;

      // All four permissions are checked, so ret ends false if any one is missing; then the keys
      // are not stored and no ad loads.
      if (context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
        ret = false;
      }

      if (context.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE") != PackageManager.PERMISSION_GRANTED) {
        ret = false;
      }

      if (context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") != PackageManager.PERMISSION_GRANTED) {
        ret = false;
      }

      if (context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
        ret = false;
      }

      if (ret == false)
        Log.e("BravaTor", "Please set the permissions READ_PHONE_STATE,ACCESS_WIFI_STATE,ACCESS_NETWORK_STATE,WRITE_EXTERNAL_STORAGE, or you are not able to get ads!!");
      else {
        this.accountKey = accountKey;
        this.adSlotKey = adSlotKey;

        if (this.adSlots == null) {
          this.adSlots = this.adHelper.createAdViews();
        }

        // Both keys must be non-null to load; with a null key the slots are still created but no
        // request is made.
        if ((this.adSlotKey != null) && (this.accountKey != null))
          this.adHelper.loadAd(this.accountKey, this.adSlotKey, this.sdkName,
              this.extraInfo);
      }
    } catch (Exception e) {
      // Any exception is logged here, so init never throws to its caller.
      Log.e("BravaTor", "WQAdView initialize exception");
      e.printStackTrace();
    }
  }

  protected final void sendMessage1011() {
    this.handler.sendEmptyMessage(1011);
  }

  public void setAdEventListener(WQAdEventListener adEventListener) {
    this.adEventListener = adEventListener;
  }

  public void showAdView() {
    this.handler.sendEmptyMessage(1006);
  }
}
