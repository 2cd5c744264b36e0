/*
 * Callback that reports which of three view types was selected: video, after-video or image.
 */
package com.dallero.sdk.View.Defined;

public interface DonutViewListener {

    enum ViewType{
        VideoView,
        AfterVideoView,
        ImageView
    }

    void onViewTypeSelected(ViewType type);

}
