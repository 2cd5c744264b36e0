package com.dallero.sdk.View.Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Layout wrapping one ImageView, which the constructor creates.
 */
public class ADImage extends RelativeLayout {

    private ImageView adImage;

    public ADImage(Context context) {
        super(context);
        adImage = new ImageView(context);
        addView(adImage);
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
        adImage.setImageBitmap(mBitmap);
    }

}
