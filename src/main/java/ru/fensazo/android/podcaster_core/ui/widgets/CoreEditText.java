/*
 * Edit text that loads its typeface from assets with Typeface.NORMAL. The custom_font string is
 * the default, and the coreEditTextCustomFont attribute replaces it whenever attributes are given.
 * A null path falls back to custom_font, so a missing attribute and no attributes at all give the
 * same font. A failed load returns false and leaves the current typeface.
 */
package ru.fensazo.android.podcaster_core.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import ru.fensazo.android.podcaster_core.R;

public class CoreEditText extends AppCompatEditText {
    String font = getResources().getString(R.string.custom_font);
    public CoreEditText(Context context) {
        super(context);
        init(null);
    }

    public CoreEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context.obtainStyledAttributes(attrs, R.styleable.CoreEditText));
    }

    public CoreEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context.obtainStyledAttributes(attrs, R.styleable.CoreEditText));
    }

    private void init(TypedArray ta) {

        if (ta != null) {
            // Returns null when the attribute is absent, and setCustomFont maps that back to
            // custom_font.
            font = ta.getString(R.styleable.CoreEditText_coreEditTextCustomFont);
            ta.recycle();
        }

        setCustomFont(getContext(), font, Typeface.NORMAL);
    }

    private void setCustomFont(Context ctx, AttributeSet attrs) {

        if (isInEditMode()) {
            return;
        }

        setCustomFont(ctx, getResources().getString(R.string.custom_font), Typeface.NORMAL);

    }

    /**
     * Public, so callers can change the font later; the result tells whether the typeface was
     * applied.
     */
    public boolean setCustomFont(Context ctx, String asset, int style) {
        Typeface typeface = null;

        try {

            if (asset != null) {
                typeface = Typeface.createFromAsset(ctx.getAssets(), asset);
            } else {
                typeface = Typeface.createFromAsset(ctx.getAssets(), getResources().getString(R.string.custom_font));
            }

        } catch (Exception e) {
            return false;
        }

        setTypeface(typeface, style);

        return true;
    }
}
