/*
 * TextView that loads a font file from the resource storage directory when it is constructed. If
 * loading throws, it logs the error and falls back to Typeface.DEFAULT. Every constructor ends in
 * the three-argument one, so every instance gets this font.
 */
package com.dallero.sdk.View.Defined;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dallero.sdk.Ha.Utils;
import com.dallero.sdk.storage.ResourceFileManager;

public class TypefaceTextView extends TextView {

    private Context context;

    public TypefaceTextView(Context context) {
        this(context , null);
    }

    public TypefaceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setTypeface(loadTypeface());
    }

    private Typeface loadTypeface(){
        try{
            // Typeface.createFromFile throws when the font cannot be built from the file, and that
            // exception lands in the catch below.
            return Typeface.createFromFile(ResourceFileManager.getFileInStorageDir(context,ResourceFileManager.fontFileName).getPath());
        }catch (Exception e){
            Utils.logError(context, e, "TypefaceTextView", "loadTypeface");
            return  Typeface.DEFAULT;
        }
    }

    /**
     * Applies a Typeface style (e.g. Typeface.BOLD) to the font this view already uses.
     */
    public void setTextStyle(int style) {
        setTypeface(getTypeface(), style);
    }
}
