package com.dallero.sdk.View.Image;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.res.ResourcesCompat;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dallero.sdk.View.Defined.DefinedException;
import com.dallero.sdk.View.Defined.TypefaceTextView;
import com.dallero.sdk.Ha.Utils;
import com.dallero.sdk.storage.ResourceFileManager;

/**
 * Footer entry pairing a typeface text view with an icon; neither is created in the constructor.
 */
public class FooterItem extends LinearLayout {

    private Context context;
    private TypefaceTextView text;
    private ImageView icon;

    private int imageRes;

    public FooterItem(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * set image resource to set load drawable
     * @param res resource id of drawable to load
     */
    public void setImageRes(int res) {
        // The id is recorded before the lookup, so it is kept even when the drawable is missing.
        imageRes = res;
        // A missing drawable is reported and logged instead of being passed to the ImageView.
        if (ResourcesCompat.getDrawable(context.getResources(), res, null) == null) {
            try {
                throw new DefinedException("No resource found. Did you add library drawables completely?");
            } catch (DefinedException e1) {
                Utils.logError(context, e1, "FooterItem", "setImageRes");
                e1.printStackTrace();
            }
        } else
            icon.setImageResource(res);
    }

    /**
     * set image from file
     * @param dir path dir to load
     */
    public void setImageFile(String dir){
        // The path goes through ResourceFileManager, so the name resolves inside the SDK's storage
        // folder (AWDATCH).
        icon.setImageURI(Uri.fromFile(ResourceFileManager.getFileInStorageDir(context, dir)));
    }

    /**
     *
     * @return imageView of drawable to modify
     */
    public ImageView getmIcon() {
        return icon;
    }

    /**
     *
     * @return text view of footer item to edit text
     */
    public TypefaceTextView getmText() {
        return text;
    }

    /**
     * set a text to a footer item
     * @param text string to set
     */
    public void setText(String text){
        this.text.setText(text);
    }


    public void setText(CharSequence charSequence){
        // Converts to String and delegates; a null argument throws here.
        setText(charSequence.toString());
    }
}
