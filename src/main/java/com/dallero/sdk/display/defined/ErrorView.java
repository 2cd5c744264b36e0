package com.dallero.sdk.display.defined;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dallero.sdk.Ha.Utils;
import com.dallero.sdk.View.Defined.Dimensions;
import com.dallero.sdk.View.Defined.TypefaceTextView;
import com.dallero.sdk.storage.ResourceFileManager;

/**
 * Shown in place of an ad page that failed to load: the connection-error icon of the resources
 * zip above the error message.
 */
public class ErrorView extends LinearLayout {

    private TypefaceTextView messageView;

    public ErrorView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);

        ImageView iconView = new ImageView(context);
        try {
            iconView.setImageURI(Uri.fromFile(ResourceFileManager.getFileInStorageDir(context, ResourceFileManager.connectionErrorIconFileName)));
        } catch (Exception e) {
            Utils.logError(context, e, "ErrorView", "init");
        }
        int size = Dimensions.dpToPx(context, 64);
        addView(iconView, new LayoutParams(size, size));

        messageView = new TypefaceTextView(context);
        messageView.setTextColor(Color.parseColor("#333333"));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setGravity(Gravity.CENTER);
        addView(messageView);
    }

    public void setErrorMessage(String message) {
        messageView.setText(message);
    }
}
