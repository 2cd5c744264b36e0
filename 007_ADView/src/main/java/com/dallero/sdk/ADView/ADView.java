/*
 * Shows one full-screen ad inside an Activity. The ad comes from the parcelable under
 * "KEY_AD_OBJECT" in the intent's "bundle" extra. getAdObject must run before setData, because
 * mAdType picks the panel: a VideoView for type 1, otherwise a WebLayout. Later,
 * initFullImagePanel(false, …) can swap the video for a WebLayout. Lifecycle callbacks pause and
 * resume the video and write records through sqLiteDB. Back presses either open a confirm dialog
 * while the video plays or finish the activity and report an ADResult through mainProcessor.
 * Immersive full-screen flags are applied again on resume, on focus gain and whenever the system
 * bars reappear.
 */
package com.dallero.sdk.ADView;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.View.Image.WebLayout;
import com.dallero.sdk.View.Video.VideoView;
import com.dallero.sdk.View.a_2;
import com.dallero.sdk.a.b;
import com.dallero.sdk.b.a.a;
import com.dallero.sdk.c.e.c;
import com.dallero.sdk.c.f_2;
import com.dallero.sdk.c.i;

public class ADView extends Activity {
    private static final String TAG = "ADView";
    /**
     * Set by onConfigurationChanged and cleared at the end of the next onPause, so that pause
     * leaves the video running.
     */
    private boolean onConfigChange = false;
    private com.dallero.sdk.a.a mainProcessor;
    /**
     * Holds 0 until a panel is built, then one of the STATE_ constants; onBackPressed branches on
     * it.
     */
    private int currentState = 0;
    private WebLayout webLayout;
    private VideoView adVideo;
    private RelativeLayout linearLayout;
    private boolean mIsFirstTime;
    private a mAdObject;
    private int mOrientation;
    private int mAdType;
    private boolean isCloseEnable;
    private f_2 sqLiteDB;
    private int lastPosition = 0;
    /**
     * Set by onStop and onPause; onResume reads them to choose how to restart the video, checking
     * isStopped first.
     */
    private boolean isStopped = false, isPaused;
    private Activity mActivity;
    /**
     * Fade-in duration in milliseconds, used only when the web layout replaces a finished video.
     */
    private int animationTime = 700;
    private static final String KEY_AD_OBJECT = "KEY_AD_OBJECT";
    private static final String KEY_ORIENTATION = "ORIENTATION";
    private static final String KEY_AD_TYPE = "AD_TYPE";
    private static final String KEY_CLOSE_ENABLE = "closeEnable";
    private static final String KEY_RESULT_LISTENER = "resultListener";
    /**
     * initFullImagePanel(true, …) sets STATE_IMAGE_ALONE and initFullImagePanel(false, …) sets
     * STATE_IMAGE_RELATIVE.
     */
    private static final int STATE_VIDEO = 1;
    private static final int STATE_IMAGE_ALONE = 2;
    private static final int STATE_IMAGE_RELATIVE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Also forces left-to-right layout before any view is attached.
        makeFullScreen();
        mainProcessor = com.dallero.sdk.a.a.a(this);
        sqLiteDB = f_2.a(this);
        // Runtime permission checks exist only from API 23. A NoSuchMethodError means the support
        // library lacks checkSelfPermission. Both failure kinds are logged and passed to i.a, and
        // creation then continues without the permission.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] p = new String[1];
                p[0] = Manifest.permission.ACCESS_COARSE_LOCATION;
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 100; onRequestPermissionsResult ignores the code and the grant
                    // results.
                    ActivityCompat.requestPermissions(this, p, 100);
                }
            }
        } catch (NoSuchMethodError e) {
            b.a("<<<------ Exception on Ad : Error " + 20100 + " ------>>>", 5);
            b.a("Your support-v4 library does not have \"checkSelfPermission method\".  you should use at least version \"23.0.0\" of the support library.", 5);
            i.a(this, e);
        } catch (Exception e) {
            b.a("<<<------ Exception on Ad : Error " + 15100 + " ------>>>", 5);
            i.a(this, e, "AdView", "onCreate");
        }
        // The root is a RelativeLayout despite the field name. Color.parseColor throws
        // IllegalArgumentException if the configured color string cannot be parsed.
        linearLayout = new RelativeLayout(mActivity);
        linearLayout.setBackgroundColor(Color.parseColor(com.dallero.sdk.c.e.a.d(this)));
        setContentView(linearLayout);
        // Must come before setOrientation, since setData reads mAdType, which getAdObject fills
        // in.
        getAdObject();
        setOrientation(mOrientation);
        sqLiteDB.a().a(mAdObject.s());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Whatever the user chose, this only re-reads the ad fields from the intent; the panel
        // built in onCreate stays as it is.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        getAdObject();
    }

    /**
     * Only delegates to setData, which builds the panel for the current mAdType.
     */
    private void setOrientation(int mOrientation) {
        setData();
    }

    /**
     * For example, an mAdType of 1 builds the video panel. Any other value, including 0 left when
     * the ad object was null, builds the image panel with relative=true.
     */
    private void setData() {
        if (mAdType == 1) {
            mIsFirstTime = false;
            initFullVideoPanel();
        } else {
            mIsFirstTime = true;
            initFullImagePanel(true, true);
        }
    }


    /**
     * Returns null when the intent has no "bundle" extra; otherwise returns whatever parcelable
     * that bundle holds under the key, which may also be null.
     */
    public a getMyObject() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            a adObject = bundle.getParcelable("KEY_AD_OBJECT");
            return adObject;
        }
        return null;
    }

    /**
     * Reads from the intent on every call, so values restored by onRestoreInstanceState are
     * replaced on the next call. The intent must carry the "bundle" extra, because closeEnable is
     * read from it without a check. If the ad object is null, mOrientation and mAdType keep their
     * previous values.
     */
    private void getAdObject() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mAdObject = getMyObject();
        isCloseEnable = bundle.getBoolean("closeEnable");
        if (mAdObject != null) {
            mOrientation = mAdObject.k();
            mAdType = mAdObject.a();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only records the change; the video is left running by the next onPause.
        onConfigChange = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the same four values that onRestoreInstanceState reads back.
        outState.putParcelable(KEY_AD_OBJECT, mAdObject);
        outState.putInt(KEY_ORIENTATION, mOrientation);
        outState.putInt(KEY_AD_TYPE, mAdType);
        outState.putBoolean(KEY_CLOSE_ENABLE, isCloseEnable);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle, PersistableBundle persistentState) {
        // The persistable variant writes the same values into the ordinary bundle, under the same
        // keys.
        bundle.putParcelable(KEY_AD_OBJECT, mAdObject);
        bundle.putInt(KEY_ORIENTATION, mOrientation);
        bundle.putInt(KEY_AD_TYPE, mAdType);
        bundle.putBoolean(KEY_CLOSE_ENABLE, isCloseEnable);
        super.onSaveInstanceState(bundle, persistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the four fields; a later getAdObject call overwrites them again from the
        // intent.
        if (savedInstanceState != null) {
            mAdObject = savedInstanceState.getParcelable(KEY_AD_OBJECT);
            mOrientation = savedInstanceState.getInt(KEY_ORIENTATION);
            mAdType = savedInstanceState.getInt(KEY_AD_TYPE);
            isCloseEnable = savedInstanceState.getBoolean(KEY_CLOSE_ENABLE);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Builds a hidden WebLayout (alpha 0, INVISIBLE) and adds it to the root. An orientation of 0
     * is replaced by the one the layout reports.
     */
    public void initWebLayout() {
        getAdObject();
        webLayout = new WebLayout(this, mOrientation, mAdObject, mainProcessor);
        webLayout.setParentActivity(this);
        webLayout.animate().alpha(0f);
        linearLayout.addView(webLayout);
        webLayout.setVisibility(View.INVISIBLE);
        if (mOrientation == 0)
            mOrientation = webLayout.getOrienataion();
    }

    /**
     * When relative is true, the WebLayout from mainProcessor is reused if it is non-null, else a
     * new one is created, and it is shown at once. When relative is false, the panel follows a
     * video: the existing webLayout is fading in over animationTime and the video is removed. That
     * path needs adVideo to be non-null.
     */
    public void initFullImagePanel(boolean relative, boolean completed) {
        getAdObject();
        if (relative) {
            currentState = STATE_IMAGE_ALONE;
            webLayout = mainProcessor.b();
            if (webLayout == null) {
                webLayout = new WebLayout(this, mOrientation, mAdObject, mainProcessor);
            }
            webLayout.setParentActivity(this);
            webLayout.animate().alpha(1f);
            // A View can have only one parent, and addView throws IllegalStateException otherwise,
            // so the reused layout is first detached from its old parent.
            if (webLayout.getParent() != null) {
                ((ViewGroup) webLayout.getParent()).removeView(webLayout);
            }
            linearLayout.addView(webLayout);
            c.e(this, "Display");
        } else {
            currentState = STATE_IMAGE_RELATIVE;
            if (webLayout == null)
                webLayout = new WebLayout(this, mOrientation, mAdObject, mainProcessor);
            webLayout.setCompleted(completed);
            webLayout.setParentActivity(this);
            webLayout.setVisibility(View.VISIBLE);
            webLayout.animate().alpha(1f).setDuration(animationTime);
            // The video is removed from the layout and also set GONE.
            linearLayout.removeView(adVideo);
            adVideo.setVisibility(View.GONE);
        }
        webLayout.requestFocus();
        // 0 means no orientation is known yet, so the layout's own orientation is adopted.
        if (mOrientation == 0)
            mOrientation = webLayout.getOrienataion();
    }

    /**
     * Builds the video panel, configures it with the ad object, the close flag and mainProcessor,
     * and adds it to the root.
     */
    private void initFullVideoPanel() {
        currentState = STATE_VIDEO;
        adVideo = new VideoView(this);
        adVideo.a(mAdObject, isCloseEnable, mainProcessor);
        linearLayout.addView(adVideo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Immersive mode can be lost while the activity is in the background, so it is set again
        // here.
        makeFullScreen();
        b.b("onResume", 3);
        if (adVideo != null) {
            // After a stop, the video restarts; a record with 0, 0 is written only while the video
            // state is below 6. After a plain pause, the video only restarts. The back-press
            // dialog also calls this method directly.
            if (isStopped) {
                isStopped = false;
                adVideo.b();
                if (adVideo.getVideoState() < 6)
                    sqLiteDB.d().b(mainProcessor.d(), 0, 0);
            } else if (isPaused) {
                isPaused = false;
                adVideo.b();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        b.b("On Paused", 3);
        // Skipped during a configuration change. The flag is reset on every pause, so only the
        // next pause skips the branch.
        if (adVideo != null && !onConfigChange) {
            b.a("ad video is not null");
            isPaused = true;
            adVideo.a();
            // Integer.parseInt throws NumberFormatException if the string returned by
            // com.dallero.sdk.View.a.b.a is not a decimal integer.
            sqLiteDB.d().a(mainProcessor.d(), Integer.parseInt(com.dallero.sdk.View.a.b.a(this)));
        }
        onConfigChange = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        b.b("On Stopped", 3);
        // Set even when there is no video, so a later onResume takes the stopped branch once a
        // video exists.
        isStopped = true;
        if (adVideo != null) {
            adVideo.a();
            // Runs only while the video state is below 6 and adVideo.c() returns false; two
            // records are then written for the current id from mainProcessor.d().
            if (adVideo.getVideoState() < 6 && !adVideo.c()) {
                sqLiteDB.d().b(mainProcessor.d(), 1, 200);
                sqLiteDB.d().b(mainProcessor.d());

            }
        }
        b.b("OnStop", 3);
        mainProcessor.a(false);
    }


    @Override
    protected void onDestroy() {
        b.b("onDestroy", 3);
        if (adVideo != null) {
            // The video is released before the Activity's own teardown runs.
            adVideo.e();
        }
        super.onDestroy();
        mainProcessor.a(false);

    }

    @Override
    public void onBackPressed() {
        // Back presses do nothing at all unless com.dallero.sdk.c.e.a.u(this) returns true.
        if (com.dallero.sdk.c.e.a.u(this)) {
            if (currentState == STATE_VIDEO) {
                b.b("adUnit->" + mainProcessor.a().toString(), 3);
                // While the video panel is shown, a back press only acts when
                // mainProcessor.a().k() is true; otherwise it is ignored.
                if (mainProcessor.a().k()) {
                    // Called directly, so the video pauses and isPaused is set; the dialog's
                    // resume paths then restart it through onResume.
                    onPause();
                    final a_2 closeDialog = new a_2(ADView.this);
                    closeDialog.show();
                    closeDialog.a(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming dismisses the dialog and finishes the activity. It then
                            // writes a record with 1 and 400 and reports adVideoClosedOnView with
                            // mAdObject.r().
                            closeDialog.dismiss();
                            ADView.super.onBackPressed();
                            sqLiteDB.d().b(mainProcessor.d(), 1, 400);
                            mainProcessor.a(ADResultListener.ADResult.adVideoClosedOnView, mAdObject.r());
                            com.dallero.sdk.b.c.a.c.a(ADView.this, mainProcessor.d());
                        }
                    });
                    closeDialog.b(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Both the second button and any dismissal call onResume, which
                            // restarts the paused video.
                            closeDialog.a();
                            onResume();
                        }
                    });
                    closeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            onResume();
                        }
                    });
                }
            } else {
                // Outside video mode, STATE_IMAGE_ALONE reports adImageClosed;
                // STATE_IMAGE_RELATIVE, and 0 when no panel exists, report
                // adVideoClosedAfterFulView. The activity then finishes.
                com.dallero.sdk.b.c.a.c.a(ADView.this, mainProcessor.d());
                if (currentState == STATE_IMAGE_ALONE)
                    mainProcessor.a(ADResultListener.ADResult.adImageClosed, mAdObject.r());
                else
                    mainProcessor.a(ADResultListener.ADResult.adVideoClosedAfterFulView, mAdObject.r());
                super.onBackPressed();
            }
        }
    }

    public void makeFullScreen() {
        // The immersive flags need API 19. Every call installs a new visibility listener that
        // replaces the previous one.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // A cleared FULLSCREEN bit means the system bars came back, so the flags are
                    // set again.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }
            });
        }
        final String localeLanguage;
        // From API 24 the language comes from the first entry of the system locale list; earlier
        // versions use the single legacy locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            localeLanguage = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
        } else {
            localeLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
        }

        // keep the ad layout left-to-right on Persian or right-to-left systems
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ("fa".equals(localeLanguage) ||
                getWindow().getDecorView().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after the close dialog goes away, can leave the bars
        // visible, so the flags are set again.
        if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

    }

}
