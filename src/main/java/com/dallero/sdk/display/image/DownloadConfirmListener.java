/*
 * Acts on the two buttons of the confirmation dialog that DownloadStartListener shows. The
 * positive button dismisses the dialog and queues the file with the system DownloadManager, saving
 * it to the public Downloads folder with media scanning allowed. The negative button only
 * dismisses it. The URL, content disposition and MIME type captured at construction are what the
 * request is built from.
 */
package com.dallero.sdk.display.image;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

import com.dallero.sdk.dialog.DialogBase;

class DownloadConfirmListener implements DialogBase.DialogCallback {
    final DownloadStartListener outer;
    final String url;
    final String contentDisposition;
    final String mimeType;

    DownloadConfirmListener(DownloadStartListener outer, String url, String contentDisposition, String mimeType) {
        this.outer = outer;
        this.url = url;
        this.contentDisposition = contentDisposition;
        this.mimeType = mimeType;
    }

    @Override
    public void onPositiveClick(DialogBase dialog) {
        ((Dialog) dialog).dismiss();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(this.url));
        // The name is derived from the URL, the Content-Disposition value and the MIME type, so
        // the same URL can be saved under different names depending on those headers.
        String fileName = URLUtil.guessFileName(this.url, this.contentDisposition, this.mimeType);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(1);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        // The DownloadManager is taken from the controller's activity, so that activity must still
        // be held when the user confirms.
        DownloadManager downloadManager = (DownloadManager) this.outer.controller.activityRef.get().getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);

    }

    @Override
    public void onNegativeClick(DialogBase dialog) {
        ((Dialog) dialog).dismiss();
    }
}
