/*
 * Sorts the configured device locale into one of three language variants by index.
 */
package com.bravator.sdk.core.util;

import android.content.Context;

import java.util.Locale;

public class LocaleUtil {
  /** 0 for simplified Chinese, 1 for traditional Chinese, 2 for any other language. */
  public static int getLanguageIndex(Context context) {
    Locale locale = context.getResources().getConfiguration().locale;
    if (!"zh".equals(locale.getLanguage())) {
      return 2;
    }
    String country = locale.getCountry();
    // A Hant script or a TW, HK or MO region counts as traditional: zh-TW gives 1, zh-CN gives 0.
    boolean traditional = "Hant".equals(locale.getScript()) || "TW".equals(country)
        || "HK".equals(country) || "MO".equals(country);
    return traditional ? 1 : 0;
  }
}
