package com.dallero.sdk.View.Image;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Footer of three items (share, home, bookmark); the constructor creates none of them.
 */
public class ImageFooter extends LinearLayout {

    private FooterItem shareItem;
    private FooterItem homeItem;
    private FooterItem bookmarkItem;

    public ImageFooter(Context context) {
        super(context);
    }

    /**
     *
     * @return share footer item which is a layout which contains share text and share image view. use this method as accessor for share layout
     */
    public FooterItem getShare() {
        // Null unless assigned elsewhere; the same holds for the other two getters.
        return shareItem;
    }

    /**
     *
     * @return home footer item which is a layout which contains home text and home image view. use this method as accessor for home layout
     */
    public FooterItem getHome() {
        return homeItem;
    }

    /**
     *
     * @return bookmark footer item which is a layout which contains bookmark text and bookmark image view. use this method as accessor for bookmark layout
     */
    public FooterItem getBookmark() {
        return bookmarkItem;
    }
}
