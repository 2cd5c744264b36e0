/*
 * Receives a WebView download request and, instead of downloading at once, shows a confirmation
 * dialog on the controller's activity. It hands the request details to a DownloadConfirmListener,
 * which performs or drops the download depending on the button chosen.
 */
package com.dallero.sdk.display.image;

import android.webkit.DownloadListener;

import com.dallero.sdk.dialog.DialogBase;

class DownloadStartListener implements DownloadListener {
    final WebAdController controller;

    DownloadStartListener(WebAdController controller) {
        this.controller = controller;
    }

    /**
     * The dialog is built on controller.activityRef, so an activity must be attached to the
     * controller before a download starts. Only the url, content disposition and MIME type reach
     * the confirmation listener.
     */
    public void onDownloadStart(final String url, String userAgent, final String contentDisposition, final String mimeType, long contentLength) {
        (new DialogBase.DialogBuilder(this.controller.activityRef.get())).setTitle("\u062f\u0627\u0646\u0644\u0648\u062f").setMessage("\u0634\u0645\u0627 \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u062f\u0627\u0646\u0644\u0648\u062f \u0641\u0627\u06cc\u0644 \u0631\u0627 \u062f\u0627\u062f\u0647 \u0627\u06cc\u062f. \u0641\u0627\u06cc\u0644 \u062f\u0627\u0646\u0644\u0648\u062f \u0634\u0648\u062f\u061f").setPositiveText("\u0628\u0644\u0647 \u062f\u0627\u0646\u0644\u0648\u062f \u0634\u0648\u062f").setNegativeText("\u062e\u06cc\u0631").setListener(new DownloadConfirmListener(this, url, contentDisposition, mimeType)).build().show();
    }

}
