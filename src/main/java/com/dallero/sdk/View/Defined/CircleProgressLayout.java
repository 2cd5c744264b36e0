/*
 * Stacks a CircleProgressView and a centered TypefaceTextView in one RelativeLayout so that a
 * label can sit inside the circular progress. Both child views are built in the constructor, and
 * callers update them through the getters.
 */
package com.dallero.sdk.View.Defined;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.dallero.sdk.display.defined.CircleProgressView;

public class CircleProgressLayout extends RelativeLayout {

    private Context context;
    // Progress donut
    private CircleProgressView donutProgress;
    // inner content of donut
    private TypefaceTextView donutPercent;
    /**
     * The progress view is added with these match-parent params, so the circle fills the layout.
     */
    private RelativeLayout.LayoutParams percentLayoutParams;
    /**
     * The text view is added with these wrap-content params, centered both ways, which places the
     * label in the middle of the circle.
     */
    private RelativeLayout.LayoutParams progressLayoutParams;

    public CircleProgressLayout(Context context) {
        this(context, null);
    }

    public CircleProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        donutProgress = new CircleProgressView(context);
        donutPercent = new TypefaceTextView(context);
        // The label is white at 12sp so it reads against the progress drawing behind it.
        donutPercent.setTextColor(Color.parseColor("#ffffff"));
        donutPercent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        donutPercent.setGravity(Gravity.CENTER);

        percentLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        progressLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        progressLayoutParams.addRule(CENTER_HORIZONTAL);
        progressLayoutParams.addRule(CENTER_VERTICAL);

        // The progress view is added first, so the text view draws on top of it.
        this.addView(donutProgress, percentLayoutParams);
        this.addView(donutPercent, progressLayoutParams);
    }

    public TypefaceTextView getDonutPercent() {
        return donutPercent;
    }

    public CircleProgressView getDonutProgress() {
        return donutProgress;
    }
}
