/*
 * Hosts video output for a Player. A SurfaceView fills an AspectRatioFrameLayout centered in this
 * frame. The inner ComponentListener turns video size callbacks into an aspect ratio for that
 * layout, which is fixed to fit mode. setPlayer passes the shared listener and surface through the
 * outgoing player's calls, then gives them to the new player's video component and listener list.
 * For a TextureView, rotation is applied with a transform matrix that is reapplied after layout
 * changes. Touch and trackball events are consumed only while a player is attached.
 */
package com.dallero.sdk.display.exoplayer2.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dallero.sdk.display.exoplayer2.Player;
import com.dallero.sdk.display.exoplayer2.source.TrackGroupArray;
import com.dallero.sdk.display.exoplayer2.util.Util;
import com.dallero.sdk.display.exoplayer2.video.VideoListener;

public class PlayerView extends FrameLayout {

    private final AspectRatioFrameLayout contentFrame;
    private final View surfaceView;
    private final ComponentListener componentListener;

    private Player player;

    /**
     * Last rotation passed in by the video size callback; onLayoutChange reads it to reapply the
     * transform.
     */
    private int videoRotation;

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        contentFrame = new AspectRatioFrameLayout(context);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        componentListener = new ComponentListener();
        // Lets child views take focus before this frame does.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        // Mode 0 makes the content frame fit the video inside the available space.
        int resizeMode = 0;
        setResizeMode(contentFrame, resizeMode);

        params.gravity = Gravity.CENTER;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        surfaceView = new SurfaceView(context);
        SurfaceView surfaceView = (SurfaceView) this.surfaceView;
        surfaceView.setLayoutParams(layoutParams);
        // Index 0 places the surface beneath anything added to the content frame later.
        contentFrame.addView(this.surfaceView, 0);

        addView(contentFrame, params);

    }

    private void updateShutter(boolean applyShutterBackground) {
        if (player != null && !player.oOps().oopS()) {
            return;
        }
    }

    private static void setResizeMode(AspectRatioFrameLayout contentFrame, int resizeMode) {
        contentFrame.setResizeMode(resizeMode);
    }

    /**
     * Rotates the texture about its center, then scales so the rotated bounds map back onto the
     * view. Example: a 1000x500 view rotated 90 degrees has 500x1000 bounds, so it is scaled by 2
     * horizontally and 0.5 vertically. A zero size or zero rotation clears the transform.
     */
    private static void applyTextureRotation(TextureView textureView, int rotation) {
        float textureViewWidth = textureView.getWidth();
        float textureViewHeight = textureView.getHeight();
        if (textureViewWidth == 0 || textureViewHeight == 0 || rotation == 0) {
            textureView.setTransform(null);
        } else {
            Matrix transformMatrix = new Matrix();
            float pivotX = textureViewWidth / 2;
            float pivotY = textureViewHeight / 2;
            transformMatrix.postRotate(rotation, pivotX, pivotY);

            RectF original = new RectF(0, 0, textureViewWidth, textureViewHeight);
            RectF rotated = new RectF();
            transformMatrix.mapRect(rotated, original);

            transformMatrix.postScale(textureViewWidth / rotated.width(),
                    textureViewHeight / rotated.height(), pivotX, pivotY);
            textureView.setTransform(transformMatrix);
        }
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        // Setting the same player again does nothing, so listeners are not registered twice.
        if (this.player == player) {
            return;
        }
        // The outgoing player's video component receives the same componentListener and surface
        // view that setPlayer gave it when that player was attached, before the field is replaced.
        if (this.player != null) {
            this.player.oopS(componentListener);
            Player.VideoComponent newVideoComponent = this.player.getVideoComponent();
            if (newVideoComponent != null) {
                newVideoComponent.oopS(componentListener);
                View view = surfaceView;
                if (view instanceof TextureView) {
                    newVideoComponent.ooPs((TextureView) view);
                } else if (view instanceof SurfaceView) {
                    newVideoComponent.ooPs((SurfaceView) view);
                }
            }
        }
        this.player = player;
        updateShutter(true);
        // The new player gets the surface matching the view's actual type, then the listener on
        // its video component and on the player itself.
        if (player != null) {
            Player.VideoComponent newVideoComponent = player.getVideoComponent();
            if (newVideoComponent != null) {
                View view = surfaceView;
                if (view instanceof TextureView) {
                    newVideoComponent.oopS((TextureView) view);
                } else if (view instanceof SurfaceView) {
                    newVideoComponent.oopS((SurfaceView) view);
                }
                newVideoComponent.ooPs(componentListener);
            }
            player.addListener(componentListener);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The video surface's own visibility is kept in step with this frame.
        if (surfaceView instanceof SurfaceView) {
            surfaceView.setVisibility(visibility);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (player != null && player.ooPs()) {
            return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    public void setAspectRatioListener(AspectRatioFrameLayout.AspectRatioListener listener) {
        Util.checkState(contentFrame != null);
        contentFrame.setAspectRatioListener(listener);
    }

    public View getVideoSurfaceView() {
        return surfaceView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true for ACTION_DOWN makes this view the target for the rest of the gesture;
        // without a player, events pass through.
        if (player == null || ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        if (player == null) {
            return false;
        }
        return true;
    }

    private final class ComponentListener implements Player.EventListener,
            VideoListener, OnLayoutChangeListener {

        @Override
        public void oopS() {
        }

        @Override
        public void onLayoutChange(
                View view,
                int left,
                int top,
                int right,
                int bottom,
                int oldLeft,
                int oldTop,
                int oldRight,
                int oldBottom) {
            applyTextureRotation((TextureView) view, videoRotation);
        }

        @Override
        @SuppressWarnings("SuspiciousNameCombination")
        public void oopS(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            if (contentFrame == null) {
                return;
            }
            // Display ratio is width times pixel aspect over height. Example: 1920x1080 with a
            // pixel ratio of 1 gives 1.777; a zero dimension falls back to 1.
            float videoAspectRatio = (height == 0 || width == 0) ? 1 : (width * pixelWidthHeightRatio) / height;
            if (surfaceView instanceof TextureView) {
                // A quarter-turn that the TextureView must still apply swaps width and height, so
                // the ratio is inverted, for example 1.777 becomes 0.5625.
                if (unappliedRotationDegrees == 90 || unappliedRotationDegrees == 270) {
                    videoAspectRatio = 1 / videoAspectRatio;
                }
                // Removing before re-adding keeps at most one layout listener registered, and none
                // when the rotation is 0.
                if (videoRotation != 0) {
                    surfaceView.removeOnLayoutChangeListener(this);
                }
                videoRotation = unappliedRotationDegrees;
                if (videoRotation != 0) {
                    // The texture view's dimensions might be changed after layout step.
                    // So add an OnLayoutChangeListener to apply rotation after layout step.
                    surfaceView.addOnLayoutChangeListener(this);
                }
                applyTextureRotation((TextureView) surfaceView, videoRotation);
            }
            // setAspectRatio requests a new layout only if the ratio actually changed.
            contentFrame.setAspectRatio(videoAspectRatio);
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, com.dallero.sdk.display.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
            // A track change re-runs updateShutter with false.
            updateShutter(false);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        @Override
        public void oopS(int repeatMode) {
        }
    }
}
