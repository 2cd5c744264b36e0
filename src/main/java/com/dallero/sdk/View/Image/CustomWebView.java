/*
 * WebView subclass that only passes its Context to WebView.
 */
package com.dallero.sdk.View.Image;

import android.content.Context;
import android.webkit.WebView;

public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        super(context);
    }
}
