/*
 * Button that sets a typeface loaded from the app's assets. The font path defaults to the
 * custom_font_demi string. Whenever attributes are given, the coreButtonCustomFont attribute
 * replaces that default, and init then loads the path with style 0 through setCustomFont. A null
 * path falls back to the custom_font string, and a failed load leaves the button's current
 * typeface in place.
 */
package ru.fensazo.android.podcaster_core.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import ru.fensazo.android.podcaster_core.R;

public class CoreButton extends AppCompatButton {

    private static final int EMPTY = 0;
    private static final int FILLED = 1;

    /**
     * Field initializers run after the superclass constructor and before init, so this default is
     * already set when init reads it.
     */
    String font = getResources().getString(R.string.custom_font_demi);

    public CoreButton(Context context) {
        super(context);
        init(null);
    }

    public CoreButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context.obtainStyledAttributes(attrs, R.styleable.CoreButton));
    }

    public CoreButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context.obtainStyledAttributes(attrs, R.styleable.CoreButton));
    }

    private void init(TypedArray ta) {

        if (ta != null) {
            // When attributes are given, this always overwrites the default. getString returns
            // null for a missing attribute, and setCustomFont then uses custom_font rather than
            // the demi font.
            font = ta.getString(R.styleable.CoreButton_coreButtonCustomFont);
            // Recycling hands the TypedArray back for reuse, so it must not be read afterwards.
            ta.recycle();
        }

        setCustomFont(getContext(), font, EMPTY);
    }

    private void setCustomFont(Context ctx, AttributeSet attrs) {

        if (isInEditMode()) {
            return;
        }

        setCustomFont(ctx, getResources().getString(R.string.custom_font), EMPTY);

    }

    private boolean setCustomFont(Context ctx, String asset, int style) {
        Typeface typeface = null;

        try {

            if (asset != null) {
                typeface = Typeface.createFromAsset(ctx.getAssets(), asset);
            } else {
                typeface = Typeface.createFromAsset(ctx.getAssets(), getResources().getString(R.string.custom_font));
            }

        } catch (Exception e) {
            // Any failure to create the typeface, such as a missing asset, keeps the current
            // typeface and returns false.
            return false;
        }

        setTypeface(typeface, style);

        return true;
    }
}
