/*
 * Builds a rounded, untitled confirmation dialog entirely in code: a bold heading, a right-aligned
 * message and a row of two text buttons, all with fixed Persian text. The constructor assembles
 * the views, sizes the window to 85% of the screen width and prepares the show and hide animators,
 * which show and animateDismiss then run on rootLayout. Click handling is left to the caller
 * through setCloseListener and setContinueListener, which attach to the buttons created in the
 * constructor.
 */
package com.dallero.sdk.display;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.dallero.sdk.View.Defined.Dimensions;
import com.dallero.sdk.View.Defined.TypefaceTextView;

public class VideoCloseDialog extends Dialog {

  private LinearLayout buttonRow;
  private LinearLayout rootLayout;
  private AnimatorSet showAnimator, hideAnimator;
  /**
   * Kept so the dp conversions and view creation in buildLayout can use it after the constructor's
   * super call.
   */
  private Context context;
  private TypefaceTextView closeButton, continueButton;
  private TypefaceTextView titleView, messageView;


  public VideoCloseDialog (@NonNull Context context) {
    super (context);
    this.context = context;
    buildLayout ();
  }

  private void buildLayout () {

    // Must come before setContentView, because window features cannot be requested once content is
    // set. The transparent window background lets the rounded corners of rootLayout show through.
    requestWindowFeature (Window.FEATURE_NO_TITLE);
    getWindow ().setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));

    rootLayout = new LinearLayout (context);
    rootLayout.setOrientation (LinearLayout.VERTICAL);


    // Must run after rootLayout is created, because applyBackground sets its drawable on
    // rootLayout.
    applyBackground ();


    // Spacing steps are converted from dp so the gaps scale with screen density.
    int spaceSmall = Dimensions.dpToPx (context, 5);
    int spaceMid = Dimensions.dpToPx (context, 8);
    int spaceLarge = Dimensions.dpToPx (context, 12);
    int spaceExtraLarge = Dimensions.dpToPx (context, 16);

    titleView = new TypefaceTextView (context);
    titleView.setText ("توجه");
    titleView.setTextStyle (Typeface.BOLD);
    titleView.setTextColor (Color.parseColor ("#333333"));
    titleView.setTextSize (TypedValue.COMPLEX_UNIT_SP, 18);
    titleView.setPadding (0, spaceExtraLarge, spaceExtraLarge, spaceMid);


    messageView = new TypefaceTextView (context);
    messageView.setText ("در صورت بستن ویدیو، جایزه ای به شما تعلق نمی گیرد");
    messageView.setGravity (Gravity.RIGHT);
    messageView.setTextColor (Color.parseColor ("#333333"));
    messageView.setPadding (spaceMid, spaceSmall, spaceExtraLarge, spaceMid);


    buttonRow = new LinearLayout (context);
    buttonRow.setOrientation (LinearLayout.HORIZONTAL);
    buttonRow.setPadding (spaceExtraLarge, spaceMid, spaceExtraLarge, spaceMid);

    closeButton = new TypefaceTextView (context);
    closeButton.setText ("بستن ویدیو");
    closeButton.setTextColor (Color.parseColor ("#333333"));
    closeButton.setTextSize (TypedValue.COMPLEX_UNIT_SP, 13);
    closeButton.setPadding (spaceMid, spaceMid, spaceMid, spaceMid);


    continueButton = new TypefaceTextView (context);
    continueButton.setText ("ادامه ویدیو");
    continueButton.setTextSize (TypedValue.COMPLEX_UNIT_SP, 14);
    continueButton.setTextStyle (Typeface.BOLD);
    continueButton.setTextColor (Color.parseColor ("#333333"));
    continueButton.setPadding (spaceLarge, spaceMid, spaceMid, spaceMid);

    buttonRow.addView (closeButton);
    buttonRow.addView (continueButton);

    rootLayout.addView (titleView);
    rootLayout.addView (messageView);
    rootLayout.addView (buttonRow);

    setContentView (rootLayout);

    // Example: on a 1080 px wide screen, dialogWidth = 918 px.
    int dialogWidth = (int) (DisplayMetricsHelper.getScreenWidth (context) * 0.85f);


    // The width is applied after setContentView through a copy of the current window attributes,
    // so the other attributes keep their values; the height wraps the content.
    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams ();
    Window window = getWindow ();
    layoutParams.copyFrom (window.getAttributes ());
    layoutParams.width = dialogWidth;
    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    window.setAttributes (layoutParams);

    // Both animators target rootLayout, so they can only be built after rootLayout exists.
    prepareShowAnimation ();
    prepareHideAnimation ();


  }

  private void applyBackground () {
    GradientDrawable background = new GradientDrawable ();
    background.setShape (GradientDrawable.RECTANGLE);



    background.setCornerRadius (Dimensions.dpToPx (context, 8));
    background.setColor (Color.parseColor ("#dddddd"));

    // setBackground exists only from API 16 (Jelly Bean); older versions fall back to
    // setBackgroundDrawable.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      rootLayout.setBackground (background);
    }
    else {
      rootLayout.setBackgroundDrawable (background);
    }

  }

  /**
   * Shrinks and fades rootLayout together over 250 ms, the reverse of the show animation; by
   * default the scale pivots on the view's centre.
   */
  private void prepareHideAnimation () {
    hideAnimator = new AnimatorSet ();


    ObjectAnimator scaleX = ObjectAnimator.ofFloat (rootLayout, "scaleX", 1f, 0f);
    ObjectAnimator scaleY = ObjectAnimator.ofFloat (rootLayout, "scaleY", 1f, 0f);
    ObjectAnimator alpha = ObjectAnimator.ofFloat (rootLayout, "alpha", 1f, 0f);

    hideAnimator.playTogether (scaleX, scaleY, alpha);

    DecelerateInterpolator accelerateInterpolator = new DecelerateInterpolator (1.5f);

    hideAnimator.setInterpolator (accelerateInterpolator);
    hideAnimator.setDuration(250);
  }

  /**
   * Grows rootLayout from zero scale and zero alpha to full over 250 ms, slowing toward the end.
   */
  private void prepareShowAnimation () {
    showAnimator = new AnimatorSet ();


    ObjectAnimator scaleX = ObjectAnimator.ofFloat (rootLayout, "scaleX", 0f, 1f);
    ObjectAnimator scaleY = ObjectAnimator.ofFloat (rootLayout, "scaleY", 0f, 1f);
    ObjectAnimator alpha = ObjectAnimator.ofFloat (rootLayout, "alpha", 0f, 1f);

    showAnimator.playTogether (scaleX, scaleY, alpha);

    DecelerateInterpolator accelerateInterpolator = new DecelerateInterpolator (1.5f);

    showAnimator.setInterpolator (accelerateInterpolator);
    showAnimator.setDuration(250);

  }

  // Plays the shrink animation, then dismisses the dialog
  public void animateDismiss () {
    hideAnimator.start ();
    hideAnimator.addListener (new Animator.AnimatorListener () {
      @Override
      public void onAnimationStart (Animator animation) {

      }

      @Override
      public void onAnimationEnd (Animator animation) {
        // Dismissal waits until the shrink finishes, so the dialog does not vanish before the
        // animation has played.
        dismiss ();
      }

      @Override
      public void onAnimationCancel (Animator animation) {

      }

      @Override
      public void onAnimationRepeat (Animator animation) {

      }
    });
  }

  @Override
  public void dismiss () {
    super.dismiss ();
  }

  @Override
  public void show () {
    // The animator is started before super.show, so rootLayout is already at zero scale and alpha
    // when the window appears.
    showAnimator.start ();
    super.show ();
    showAnimator.addListener (new Animator.AnimatorListener () {
      @Override
      public void onAnimationStart (Animator animation) {

      }

      @Override
      public void onAnimationEnd (Animator animation) {

      }

      @Override
      public void onAnimationCancel (Animator animation) {

      }

      @Override
      public void onAnimationRepeat (Animator animation) {

      }
    });
  }

  /**
   * Replaces any earlier click listener on the close button; the dialog does not dismiss itself on
   * a click.
   */
  public void setCloseListener (View.OnClickListener listener) {
    closeButton.setOnClickListener (listener);
  }

  /**
   * The same applies to the continue button; the caller decides whether to dismiss, for example by
   * calling animateDismiss.
   */
  public void setContinueListener (View.OnClickListener listener) {
    continueButton.setOnClickListener (listener);
  }
}
