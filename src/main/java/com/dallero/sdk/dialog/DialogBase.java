/*
 * Builds a rounded alert dialog entirely in code, with a title, a message and two text buttons,
 * configured through the nested DialogBuilder and reporting taps to a DialogCallback. The private
 * constructor copies the builder's values and immediately calls setupViews. setupViews creates the
 * views, wires the listeners, sets the content, sizes the window and prepares the scale-and-fade
 * animators. The views therefore reflect the builder's state only at build time. show starts the
 * entrance animation on the content layout and then displays the dialog.
 */
package com.dallero.sdk.dialog;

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
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.dallero.sdk.View.Defined.TypefaceTextView;
import com.dallero.sdk.View.Defined.Dimensions;
import com.dallero.sdk.display.DisplayMetricsHelper;

public class DialogBase extends Dialog {
    private Context context;
    private String titleText;
    private String messageText;
    private String positiveText;
    private String negativeText;
    private DialogCallback listener;

    private LinearLayout contentLayout;
    private TypefaceTextView titleView;
    private TypefaceTextView messageView;
    private LinearLayout buttonLayout;
    private TypefaceTextView positiveButton;
    private TypefaceTextView negativeButton;

    /**
     * Both sets target contentLayout and are built once at the end of setupViews, so they exist
     * before show can run.
     */
    private AnimatorSet showAnimator;
    private AnimatorSet dismissAnimator;


    /**
     * Values are copied before setupViews because it reads these fields. Calling it earlier would
     * put null text into the views and leave the buttons without listeners.
     */
    private DialogBase(DialogBuilder builder) {
        super(builder.context);
        this.context = builder.context;
        this.titleText = builder.title;
        this.messageText = builder.message;
        this.positiveText = builder.positiveText;
        this.negativeText = builder.negativeText;
        this.listener = builder.listener;

        setupViews();
    }

    private void setupViews() {
        // requestWindowFeature must precede the setContentView call below, as Dialog requires. The
        // transparent window background lets the rounded drawable's corners show.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // applyRoundedBackground dereferences contentLayout, so it must follow the line above.
        applyRoundedBackground();

        int padding5dp = Dimensions.dpToPx(context, 5);
        int padding8dp = Dimensions.dpToPx(context, 8);
        int padding12dp = Dimensions.dpToPx(context, 12);
        int padding16dp = Dimensions.dpToPx(context, 16);

        titleView = new TypefaceTextView(context);
        titleView.setText(titleText);
        titleView.setTextStyle(Typeface.BOLD);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setPadding(0, padding16dp, padding16dp, padding8dp);

        messageView = new TypefaceTextView(context);
        messageView.setText(messageText);
        messageView.setGravity(5);
        messageView.setTextColor(Color.parseColor("#333333"));
        messageView.setPadding(padding8dp, padding5dp, padding16dp, padding8dp);

        buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setPadding(padding16dp, padding8dp, padding16dp, padding8dp);

        positiveButton = new TypefaceTextView(context);
        positiveButton.setText(positiveText);
        positiveButton.setTextColor(Color.parseColor("#333333"));
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        positiveButton.setPadding(padding8dp, padding8dp, padding8dp, padding8dp);

        negativeButton = new TypefaceTextView(context);
        negativeButton.setText(negativeText);
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        negativeButton.setTextStyle(Typeface.BOLD);
        negativeButton.setTextColor(Color.parseColor("#333333"));

        negativeButton.setPadding(padding12dp, padding8dp, padding8dp, padding8dp);

        // The positive button is added first, so it sits at the start of the horizontal row.
        buttonLayout.addView(positiveButton);
        buttonLayout.addView(negativeButton);

        // Child order here is the vertical order on screen: title, message, then the button row.
        contentLayout.addView(titleView);
        contentLayout.addView(messageView);
        contentLayout.addView(buttonLayout);

        // With no listener, no click handlers are set and both buttons ignore taps. Each handler
        // hands this dialog instance to the callback.
        if (listener != null) {
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPositiveClick(DialogBase.this);
                }
            });

            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onNegativeClick(DialogBase.this);
                }
            });
        }

        setContentView(contentLayout);

        // Width is 85% of the screen width from DisplayMetricsHelper; for example, 1080 gives
        // (int) 918.0, which is 918. Attributes are copied from the current window first, so only
        // width and height change.
        int dialogWidth = (int) (DisplayMetricsHelper.getScreenWidth(context) * 0.85f);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());
        layoutParams.width = dialogWidth;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);

        // Built last, after contentLayout exists, because each ObjectAnimator holds that view as
        // its target.
        createShowAnimation();
        createDismissAnimation();
    }

    /**
     * A rectangle with an 8 dp corner radius and a solid fill. API 16 and above use setBackground,
     * and older versions use setBackgroundDrawable.
     */
    private void applyRoundedBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(Dimensions.dpToPx(context, 8));
        gradientDrawable.setColor(Color.parseColor("#dddddd"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            contentLayout.setBackground(gradientDrawable);
        } else {
            contentLayout.setBackgroundDrawable(gradientDrawable);
        }
    }

    /**
     * Mirrors the entrance: scaleX, scaleY and alpha run together from 1 to 0 over 250 ms with a
     * decelerating curve of factor 1.5.
     */
    private void createDismissAnimation() {
        dismissAnimator = new AnimatorSet();
        Animator scaleXAnimator = ObjectAnimator.ofFloat(contentLayout, "scaleX", 1f, 0f);
        Animator scaleYAnimator = ObjectAnimator.ofFloat(contentLayout, "scaleY", 1f, 0f);
        Animator alphaAnimator = ObjectAnimator.ofFloat(contentLayout, "alpha", 1f, 0f);

        dismissAnimator.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);

        DecelerateInterpolator interpolator = new DecelerateInterpolator(1.5f);
        dismissAnimator.setInterpolator(interpolator);

        dismissAnimator.setDuration(250);
    }

    /**
     * Grows the content from zero size and full transparency to normal. All three properties run
     * in parallel for 250 ms under one DecelerateInterpolator of factor 1.5.
     */
    private void createShowAnimation() {
        showAnimator = new AnimatorSet();

        Animator scaleXAnimator = ObjectAnimator.ofFloat(contentLayout, "scaleX", 0f, 1f);
        Animator scaleYAnimator = ObjectAnimator.ofFloat(contentLayout, "scaleY", 0f, 1f);
        Animator alphaAnimator = ObjectAnimator.ofFloat(contentLayout, "alpha", 0f, 1f);

        showAnimator.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);

        DecelerateInterpolator interpolator = new DecelerateInterpolator(1.5f);
        showAnimator.setInterpolator(interpolator);

        showAnimator.setDuration(250);
    }

    @Override
    public void show() {
        showAnimator.start();
        super.show();
        showAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animator) {}
            public void onAnimationEnd(Animator animator) {}
            public void onAnimationCancel(Animator animator) {}
            public void onAnimationRepeat(Animator animator) {}
        });
    }


    /**
     * Every setter returns this for chaining, and any field left unset reaches the dialog as null.
     * Each build call creates a new DialogBase, so one builder can produce several dialogs with
     * the same content.
     */
    public static class DialogBuilder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogCallback listener;

        /**
         * The context is passed to the Dialog superclass and used to create every view.
         */
        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public DialogBuilder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public DialogBuilder setListener(DialogCallback listener) {
            this.listener = listener;
            return this;
        }

        public DialogBase build() {
            return new DialogBase(this);
        }
    }

    /**
     * Both methods receive the dialog whose button was tapped, and they are invoked only when a
     * listener was set before build.
     */
    public interface DialogCallback {
        void onPositiveClick(DialogBase dialog);
        void onNegativeClick(DialogBase dialog);
    }
}
