/*
 * Creates a dark-grey X button in the top right corner of a RelativeLayout and returns it for the
 * caller to wire up.
 */
package com.bravator.sdk.core.util;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.RelativeLayout;

public class AdViewHelper {
  /** Adds a close button to the layout's top right corner and returns it. */
  public static Button createCloseButton(Context context, boolean closeable,
      RelativeLayout layout) {
    Button close = new Button(context);
    close.setText("X");
    close.setTextColor(Color.WHITE);
    close.setBackgroundColor(Color.DKGRAY);
    // Wrap-content size plus the two parent-alignment rules keep the button small and in the
    // corner whatever else the layout holds.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    layout.addView(close, params);
    return close;
  }
}
