/*
 * Text view that applies a font loaded from assets and keeps each Typeface in a static map by
 * asset path, shared by all instances; it can also recolour its text from a tint colour state
 * list. Construction reads the font path and tint from styled attributes, then applies the font
 * through setCustomFont, which falls back to the path in the custom_font string resource. A
 * listener can be told after each layout pass.
 */
package ru.fensazo.android.podcaster_core.ui.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.HashMap;

import ru.fensazo.android.podcaster_core.R;

public class CoreTextView extends androidx.appcompat.widget.AppCompatTextView {
	public static interface OnLayoutListener {
		void onLayouted(CoreTextView textView);
	}


	private OnLayoutListener mOnLayoutListener;

    /**
     * Keyed by asset path and filled by setCustomFont, so each font file is read once per process
     * unless loading throws.
     */
    static HashMap<String, Typeface> tfs = new HashMap<String, Typeface>();
    Typeface defaultTf;
    /**
     * Fallback asset path, read from resources on the first setCustomFont call;
     * setStaticCustomFont depends on it having been set.
     */
    static String custom;
	/**
	 * Field initializers run after the super constructor but before init, so this resource path is
	 * the font used when no attributes are given.
	 */
	String font = getResources().getString(R.string.custom_font);
    private ColorStateList tint;

    public CoreTextView(Context context) {
        super(context);
        init(null);
    }

    public CoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context.obtainStyledAttributes(attrs, R.styleable.CoreTextView));
    }

    public CoreTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context.obtainStyledAttributes(attrs, R.styleable.CoreTextView));
    }

    private void init(TypedArray a) {
        if (a != null) {
            // A missing attribute yields null, which makes setCustomFont use the shared fallback
            // path.
            font = a.getString(R.styleable.CoreTextView_coreTextViewCustomFont);
            tint = a.getColorStateList(R.styleable.CoreTextView_tintStateList);
            a.recycle();
            if (tint != null) {
                updateTintColor();
            }
        }
            setCustomFont(getContext(), font, Typeface.NORMAL);
    }

	public void setOnLayoutListener(OnLayoutListener listener) {
		mOnLayoutListener = listener;
	}

	/**
	 * The listener is called after the superclass has laid out, so it sees the final bounds.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mOnLayoutListener != null) {
			mOnLayoutListener.onLayouted(this);
		}
	}

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // Only a stateful tint can change with the drawable state, so other tints are applied once
        // in init.
        if (tint != null && tint.isStateful()) {
            updateTintColor();
        }
    }

    private void updateTintColor() {
        // Falls back to 0, fully transparent, when no state in the list matches.
        int color = tint.getColorForState(getDrawableState(), 0);
        setTextColor(color);
    }

    private void setCustomFont(Context ctx, AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }
        setCustomFont(ctx, getResources().getString(R.string.custom_font) , Typeface.NORMAL);
    }

    /**
     * Unlike setCustomFont, this loads the typeface anew on each call without the cache; any
     * loading failure returns false and leaves the current typeface.
     */
    public boolean setDefaultFont(Context ctx, String asset, int style) {
        Typeface tf = null;
        try {
            if (asset != null) {
                tf = Typeface.createFromAsset(ctx.getAssets(), asset);

            } else {
                tf = Typeface.createFromAsset(ctx.getAssets(), getResources().getString(R.string.custom_font));
            }
        } catch (Exception e) {
            return false;
        }
        setTypeface(tf, style);

        return true;
    }

    public boolean setCustomFont(Context ctx, String asset, int style) {
        if (custom == null) {
            custom = getResources().getString(R.string.custom_font);

        }
        Typeface tf = null;
        // On any exception the typeface stays unchanged and false is returned; a failed path is
        // not cached, so the next call tries again.
        try {
            if (asset != null) {
                if (tfs.containsKey(asset)) {
                    tf = tfs.get(asset);
                } else {
                    tf = Typeface.createFromAsset(ctx.getAssets(), asset);
                    tfs.put(asset, tf);
                }

            } else {

                if (tfs.containsKey(custom)) {
                    tf = tfs.get(custom);
                } else {
                    tf = Typeface.createFromAsset(ctx.getAssets(), custom);
                    tfs.put(custom, tf);
                }
            }
        } catch (Exception e) {
            return false;
        }
        setTypeface(tf, style);

        return true;
    }

    /**
     * Walks the view tree depth first; the try sits inside each recursive call, so a failure on
     * one TextView is caught there and its siblings are still handled. Each TextView gets a
     * freshly created typeface, not one from the cache.
     */
    public static void setStaticCustomFont(Context ctx, View view) {
        try {
            if (view instanceof ViewGroup) {
                ViewGroup gr = (ViewGroup) view;
                for (int i = 0; i < gr.getChildCount(); i++) {
                    setStaticCustomFont(ctx, gr.getChildAt(i));
                }
            } else if (view instanceof TextView) {
                ((TextView) view).setTypeface(Typeface.createFromAsset(ctx.getAssets(), custom));
            }
        } catch (Exception e) {

        }
    }


}
