/*
 * Single callback that WebLayout invokes each time its WebView finishes loading a page.
 */
package com.dallero.sdk.View.Defined;

public interface OnWebFinishListener {
	 void onFinish();
}
