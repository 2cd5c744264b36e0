package com.dallero.sdk.View.Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Layout wrapping one ImageView; the constructor never assigns it, so it stays null until
 * something else sets it.
 */
public class ADImage extends RelativeLayout {

    private ImageView adImage;

    public ADImage(Context context) {
        super(context);
    }

    /**
     * get the imageView of ad image
     * @return this imageView
     */
    public ImageView getAdImage() {
        return adImage;
    }

    /**
     * set bitmap to image view
     * @param mBitmap bitmap to set
     */
    public void setImage(Bitmap mBitmap){
        // Throws NullPointerException while adImage is still null, since nothing here creates it.
        adImage.setImageBitmap(mBitmap);
    }

}
