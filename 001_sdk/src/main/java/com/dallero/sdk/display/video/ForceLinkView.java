/*
 * Builds a horizontal row for a promoted link in code: an action button, a column holding a
 * one-line bold title above a small market icon, and a square icon. The constructor runs five
 * private steps in a fixed order. Pixel sizes come first because the layout params are built from
 * them, views are created before they are configured or styled, and children are attached last.
 * Callers fill the parts through the getters and may recolor the button with setActionBackground.
 * A click listener set on the row is also put on the button.
 */
package com.dallero.sdk.display.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.dallero.sdk.common.AppUtils;
import com.dallero.sdk.common.Logger;
import com.dallero.sdk.core.util.DimensionUtils;
import com.dallero.sdk.display.defined.ExtendedTextView;
import com.dallero.sdk.storage.ResourceFileManager;

public class ForceLinkView extends LinearLayout {
    private LinearLayout.LayoutParams titleParams,textContainerParams,iconParams2,actionParams,marketIconParams;
    private Button actionButton;
    private ExtendedTextView titleView;
    private ImageView iconView;
    private ImageView marketIcon;
    private LinearLayout textContainer;
    private Context context;
    /**
     * All are pixel values filled once by initDimensions from dp amounts, so they stay zero until
     * it runs and configureLayout must come after it.
     */
    private int outerPadding,innerPadding, verticalMargin, buttonHeight, iconSize,buttonMaxWidth,titleMaxWidth, marketIconSize;

    public ForceLinkView(Context context) {
        this(context, null);
    }

    public ForceLinkView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForceLinkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Right gravity plus a forced left-to-right direction keep the children in add order,
        // button then text column then icon, packed against the right edge even in right-to-left
        // locales.
        setGravity(Gravity.RIGHT);

        // setLayoutDirection only exists from API 17, so older devices keep their default
        // direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            setLayoutDirection(LAYOUT_DIRECTION_LTR);
        }
        setOrientation(HORIZONTAL);
        initDimensions();
        createViews();
        configureLayout();
        styleViews();
        addViews();

    }

    private void initDimensions() {
        outerPadding = DimensionUtils.dpToPx(context, DimensionUtils.DEFAULT_SPACING);
        innerPadding = DimensionUtils.dpToPx(context, 8);
        buttonHeight = DimensionUtils.dpToPx(context, 36);
        verticalMargin = DimensionUtils.dpToPx(context, 11);
        buttonMaxWidth = DimensionUtils.dpToPx(context, 82);
        titleMaxWidth = DimensionUtils.dpToPx(context,205);
        iconSize = DimensionUtils.dpToPx(context, 48);
        marketIconSize = DimensionUtils.dpToPx(context, 16);
    }


    private void createViews() {
        actionButton = new Button(context);
        titleView = new ExtendedTextView(context);
        marketIcon = new ImageView(context);
        iconView = new ImageView(context);
        textContainer = new LinearLayout(context);

    }

    private void configureLayout() {
        iconParams2 = new LayoutParams(iconSize,iconSize);
        // The icon is the rightmost child, so the doubled right margin is the gap between it and
        // the row's right edge.
        iconParams2.setMargins(outerPadding, outerPadding, outerPadding * 2, outerPadding);

        // The text column has a fixed width of titleMaxWidth rather than wrapping its content, so
        // the button and icon keep their places whatever the title length.
        textContainerParams = new LayoutParams(titleMaxWidth, LayoutParams.WRAP_CONTENT);
        textContainerParams.setMargins(outerPadding, outerPadding, outerPadding, outerPadding);
        textContainerParams.gravity = Gravity.RIGHT;

        // The title fills the column's width, and its max width and single-line ellipsis are set
        // below and in styleViews.
        titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(0, outerPadding, 0, 0);

        marketIconParams = new LayoutParams(marketIconSize, marketIconSize);
        marketIconParams.setMargins(0, outerPadding, 0, 0);

        actionParams = new LayoutParams(LayoutParams.WRAP_CONTENT, buttonHeight);
        actionParams.setMargins(outerPadding, verticalMargin, outerPadding, verticalMargin);

        actionButton.setMaxWidth(buttonMaxWidth);
        titleView.setMaxWidth(titleMaxWidth);

        // Keeps the title's current typeface family and only adds the bold style.
        titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);

        textContainer.setOrientation(VERTICAL);
        textContainer.setGravity(Gravity.RIGHT);

        // Only horizontal padding is set, because the button's height is fixed at buttonHeight by
        // actionParams.
        actionButton.setPadding(innerPadding, 0, innerPadding, 0);

    }

    private void styleViews() {

        // Default button color. Traced through applyActionBackground, #2b6e3f gives red 43, green
        // 110 and blue 63, none above 200, so the off-white text set just before is kept.
        int green = Color.parseColor("#2b6e3f");
        int offWhite = Color.parseColor("#FFFBFF");
        int gray = Color.parseColor("#dd2C261E");


        actionButton.setTextColor(offWhite);
        applyActionBackground(green);
        // createTypeface reads the font file again on every call, and on failure it falls back to
        // the default face.
        actionButton.setTypeface(createTypeface());
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);


        // ViewCompat takes elevation in pixels, so the button sits higher than the icon and casts
        // the larger shadow.
        ViewCompat.setElevation(iconView, 3);
        ViewCompat.setElevation(actionButton, 5);


        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        titleView.setTextColor(gray);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(1);

        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconView.setAdjustViewBounds(true);


        marketIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        marketIcon.setAdjustViewBounds(true);

    }

    /**
     * Recolors the button in two steps. It first checks the color's contrast against the label,
     * then replaces the background with a rounded filled shape of that color.
     */
    private void applyActionBackground(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        Logger.logIfEnabled("ActionBack: red[" + red + "],green[" + green + "],blue[" + blue + "]");

        // Very light backgrounds get dark text so the label stays readable
        if (red > 200 && green > 200 && blue > 200) {
            actionButton.setTextColor(Color.parseColor("#333333"));
        }
        // The corner radius equals outerPadding in pixels. The eight values are x/y radius pairs
        // for the four corners, and the null inset and inner radii give a solid rounded rectangle.
        float r = outerPadding;
        float[] outerRadius = new float[]{r, r, r, r, r, r, r, r};
        RoundRectShape rr = new RoundRectShape(outerRadius, null, null);
        ShapeDrawable shapeDrawable;
        shapeDrawable = new ShapeDrawable(rr);
        shapeDrawable.getPaint().setColor(color);
        actionButton.setBackground(shapeDrawable);
    }

    private void addViews() {

        // The add order is the on-screen order from left to right, because the constructor forces
        // a left-to-right direction.
        addView(actionButton,actionParams);
        textContainer.addView(titleView,titleParams);
        textContainer.addView(marketIcon,marketIconParams);
        addView(textContainer,textContainerParams);
        addView(iconView,iconParams2);

    }

    /**
     * Loads the font file named by ResourceFileManager.fontFileName from the storage directory.
     * Any exception, such as a missing or unreadable file, is reported under this class's tag and
     * yields Typeface.DEFAULT, so a failed load does not stop construction.
     */
    private Typeface createTypeface(){
        try {
            Typeface typeface = Typeface.createFromFile(ResourceFileManager
                    .getFileInStorageDir(context, ResourceFileManager.fontFileName)
                    .getPath());
            return typeface;
        } catch (Exception e) {
            AppUtils.reportException(context,e,"ForceLinkView","makeTypeface");
            return Typeface.DEFAULT;
        }
    }

    public Button getmAction() {
        return actionButton;
    }

    public ExtendedTextView getmTitle() {
        return titleView;
    }

    public ImageView getMarketIcon() {
        return marketIcon;
    }

    public ImageView getmIcon() {
        return iconView;
    }

    /**
     * Public entry to the same recoloring. Dark label text is applied only when all three channels
     * of the color are above 200.
     */
    public void setActionBackground(int color) {
        applyActionBackground(color);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        actionButton.setOnClickListener(l);
        super.setOnClickListener(l);
    }

}
