/*
 * Lays out one call-to-action row in code: an action button, a fixed-width text column with the
 * title above a small market icon, and the app icon. The constructor forces left-to-right
 * direction and then runs its steps in order: pixel dimensions, views, layout params, styles, and
 * finally adding the children, since each step reads fields an earlier one set. ForceLinkLayout
 * reaches the children through the getters and recolors the button through setActionBackground.
 */
package com.dallero.sdk.display.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dallero.sdk.storage.ResourceFileManager;
import com.dallero.sdk.View.Defined.TypefaceTextView;
import com.dallero.sdk.View.Defined.Dimensions;
import com.dallero.sdk.Ha.Logger;
import com.dallero.sdk.Ha.Utils;

public class ForceLinkView extends LinearLayout {
    private Button actionButton;
    private TypefaceTextView titleView;
    private ImageView marketIcon;
    private ImageView icon;
    private LinearLayout textContainer;

    private int padding;
    private int maxTextWidth;
    private int iconSize;
    private int marketIconSize;
    private int maxButtonWidth;
    private int buttonPaddingH;
    private int actionHeight;
    private int actionMarginV;

    private LayoutParams iconParams;
    private LayoutParams textParams;
    private LayoutParams titleParams;
    private LayoutParams marketIconParams;
    private LayoutParams actionParams;
    private Context context;

    public ForceLinkView(Context context) {
        this(context, null);
    }

    public ForceLinkView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForceLinkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setGravity(Gravity.RIGHT);
        // A fixed left-to-right direction keeps the same child order on right-to-left locales,
        // with the button at the left and the icon at the right edge.
        if (Build.VERSION.SDK_INT >= 17) setLayoutDirection(LAYOUT_DIRECTION_LTR);
        setOrientation(LinearLayout.HORIZONTAL);
        initDimensions();
        createViews();
        createLayoutParams();
        applyStyles();
        addChildViews();
    }

    private void initDimensions() {
        // All sizes are converted to pixels once; padding also serves as the button's corner
        // radius.
        padding = Dimensions.dpToPx(context, Dimensions.MARGIN_SMALL);
        buttonPaddingH = Dimensions.dpToPx(context, 8);
        actionHeight = Dimensions.dpToPx(context, 36);
        actionMarginV = Dimensions.dpToPx(context, 11);
        maxButtonWidth = Dimensions.dpToPx(context, 82);
        // With the 48dp icon and a button of up to 82dp, the three parts take 335dp before
        // margins, inside the 360dp cap that ForceLinkLayout puts on the row.
        maxTextWidth = Dimensions.dpToPx(context, 205);
        iconSize = Dimensions.dpToPx(context, 48);
        marketIconSize = Dimensions.dpToPx(context, 16);
    }

    private void createViews() {
        actionButton = new Button(context);
        titleView = new TypefaceTextView(context);
        marketIcon = new ImageView(context);
        icon = new ImageView(context);

        textContainer = new LinearLayout(context);
    }

    private void createLayoutParams() {
        iconParams = new LayoutParams(iconSize, iconSize);
        // The doubled end margin adds extra space between the icon and the views beside it.
        iconParams.setMargins(padding, padding, padding * 2, padding);
        textParams = new LayoutParams(maxTextWidth, LayoutParams.WRAP_CONTENT);
        textParams.setMargins(padding, padding, padding, padding);
        // The text column has a fixed width, so a long title is cut short instead of pushing the
        // button aside.
        textParams.gravity = Gravity.RIGHT;
        titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(0, padding, 0, 0);
        marketIconParams = new LayoutParams(marketIconSize, marketIconSize);
        marketIconParams.setMargins(0, padding, 0, 0);
        actionParams = new LayoutParams(LayoutParams.WRAP_CONTENT, actionHeight);
        actionParams.setMargins(padding, actionMarginV, padding, actionMarginV);
        actionButton.setMaxWidth(maxButtonWidth);
        titleView.setMaxWidth(maxTextWidth);
        // Bold is applied on top of whatever typeface the view already has.
        titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        textContainer.setGravity(Gravity.RIGHT);
        actionButton.setPadding(buttonPaddingH, 0, buttonPaddingH, 0);
    }

    private void applyStyles() {
        actionButton.setTextColor(Color.parseColor("#FFFBFF"));
        // The button starts green and keeps that color until a palette color arrives through
        // setActionBackground.
        applyActionBackground(Color.parseColor("#2b6e3f"));
        actionButton.setTypeface(loadTypeface());
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        // setElevation takes pixels, so these are 3px and 5px, which puts the button above the
        // icon.
        ViewCompat.setElevation(icon, 3);
        ViewCompat.setElevation(actionButton, 5);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        titleView.setTextColor(Color.parseColor("#dd2C261E"));
        // The title stays on one line and ends with an ellipsis when it is wider than the 205dp
        // maximum.
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(1);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon.setAdjustViewBounds(true);
        marketIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        marketIcon.setAdjustViewBounds(true);
    }

    private void applyActionBackground(int backColor) {
        int red = Color.red(backColor);
        int green = Color.green(backColor);
        int blue = Color.blue(backColor);
        Logger.logHidden("ActionBack: red[" + red + "],"+
                "green[" + green + "]," +
                "blue[" + blue + "]");
        // dark text on very light backgrounds
        if (red > 200 && green > 200 && blue > 200) {
            // Only the RGB channels are checked. The default #2b6e3f has red 43, so its text stays
            // light, while a palette color such as #F0F0F0 switches the text to #333333.
            actionButton.setTextColor(Color.parseColor("#333333"));
        }
        float radius = padding;
        // Eight radii give x and y for each of the four corners, all equal to padding; the null
        // inner arrays make a filled rounded rectangle.
        RoundRectShape rrs = new RoundRectShape(new float[]{radius,radius,radius,radius,radius,radius,radius,radius}, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rrs);
        drawable.getPaint().setColor(backColor);
        actionButton.setBackground(drawable);
    }

    private void addChildViews() {
        // Left to right, the row holds the button, then the text column, then the icon.
        addView(actionButton, actionParams);
        textContainer.addView(titleView, titleParams);
        textContainer.addView(marketIcon, marketIconParams);
        addView(textContainer, textParams);
        addView(icon, iconParams);
    }

    private Typeface loadTypeface(){
        try {
            // The font comes from a file in the storage directory; any failure, a missing file
            // included, is logged and falls back to the default typeface.
            return Typeface.createFromFile(ResourceFileManager.getFileInStorageDir(context, ResourceFileManager.fontFileName).getPath());
        }catch (Exception e){
            Utils.logError(context, e, "ForceLinkView", "makeTypeface");
            return Typeface.DEFAULT;
        }
    }

    public Button getmAction() {
        return actionButton;
    }

    public TypefaceTextView getmTitle() {
        return titleView;
    }

    public ImageView getMarketIcon() {
        return marketIcon;
    }

    public ImageView getmIcon() {
        return icon;
    }

    public void setActionBackground(int backColor) {
        applyActionBackground(backColor);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // The listener is registered on both the button and the whole row, so a tap on either one
        // triggers it.
        actionButton.setOnClickListener(l);
        super.setOnClickListener(l);
    }
}
