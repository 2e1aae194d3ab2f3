/*
 * Collects a four-digit numeric code. An invisible numeric edit field fills the view and receives
 * keystrokes, and a one-row grid of four DotView cells, added after it and so drawn over it, shows
 * each typed digit or a small dot for an empty slot. A text watcher copies the field's characters
 * into the cells' number fields and, once the text holds four characters, passes the whole string
 * to the registered listener. Each DotView repaints continuously from onDraw, so cells show new
 * values without being told to redraw.
 */
package ru.fensazo.android.podcaster_core.ui.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.RelativeLayout;

import ru.fensazo.android.podcaster_core.R;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class PassCodeView extends RelativeLayout {

    public static final int COLUMN_COUNT = 4;

    CoreEditText editText;
    GridLayout dotsGrid;
    DotView[] dotViews = new DotView[COLUMN_COUNT];

    public interface OnValueCompleteListener {
        void onComplete(String enteredValue);
    }

    OnValueCompleteListener listener;

    /**
     * The loop empties the cells directly. setText("") then runs the watcher with empty text,
     * which nulls them again and does not reach the listener.
     */
    public void clear() {

        for(int i = 0; i < COLUMN_COUNT; i++) {
            dotViews[i].number = null;
        }
        editText.setText("");
    }

    public PassCodeView(Context context) {
        super(context);
        init();
    }

    public void setListener(OnValueCompleteListener listener) {
        this.listener = listener;
    }

    public PassCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PassCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // One MATCH_PARENT params object is shared by the edit field and the grid, so both cover
        // the whole view.
        RelativeLayout.LayoutParams params = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        editText = new CoreEditText(getContext());
        editText.setLayoutParams(params);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Alpha 0 hides the field while it still receives input when focused.
        editText.setAlpha(0f);
        // Keeps the text within COLUMN_COUNT chars, so onTextChanged never indexes past dotViews.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(COLUMN_COUNT)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each character is parsed as one digit into its cell. For the text "73", cells 0
                // and 1 get 7 and 3, and the second loop clears cells 2 and 3.
                for(int i = 0; i < s.length(); i++){
                    dotViews[i].number = Integer.parseInt(""+s.charAt(i));
                }

                for(int i = s.length(); i < COLUMN_COUNT; i++){
                    dotViews[i].number = null;
                }
                // Fires on every change that leaves four characters, not only the first one, and
                // does nothing when no listener is set.
                if (s.length() >= COLUMN_COUNT && listener != null) {
                    listener.onComplete(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        dotsGrid = new GridLayout(getContext());
        dotsGrid.setLayoutParams(params);
        dotsGrid.setColumnCount(COLUMN_COUNT);
        dotsGrid.setRowCount(1);

        for (int i = 0; i < COLUMN_COUNT; i++) {
            dotViews[i] = new DotView(getContext());
            dotsGrid.addView(dotViews[i]);

        }

        addView(editText);
        addView(dotsGrid);


    }

    private class DotView extends View {

        public DotView(Context context) {
            super(context);
            init();
        }

        public DotView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public DotView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }

        private void init() {
            // Cells are fixed 50 dp squares. onDraw relies on the square shape by using half the
            // width for both circle coordinates.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.height = Sizes.dpToPxExt(50);
            params.width = Sizes.dpToPxExt(50);
            setLayoutParams(params);
        }

        Integer number;


        private Paint COLOR_PAINT, TEXT_PAINT;

        Paint getTextPaint(Resources resources) {
            if (TEXT_PAINT == null) {
                TEXT_PAINT = new Paint();
                // The font file name comes from the custom_font_bold string. The font is loaded
                // from assets once per cell and cached with the paint.
                Typeface tf = Typeface.createFromAsset(getContext().getAssets(), resources.getString(R.string.custom_font_bold));
                TEXT_PAINT.setColor(resources.getColor(R.color.black));
                TEXT_PAINT.setStyle(Paint.Style.FILL);
                TEXT_PAINT.setAntiAlias(true);
                TEXT_PAINT.setTypeface(tf);
                TEXT_PAINT.setTextSize(Sizes.dpToPxExt(36));
                TEXT_PAINT.setTextAlign(Paint.Align.CENTER);
            }
            return TEXT_PAINT;
        }

        Paint getColorPaint(Resources resources) {
            if (COLOR_PAINT == null) {
                COLOR_PAINT = new Paint();
                COLOR_PAINT.setColor(resources.getColor(R.color.black_overlay));
                COLOR_PAINT.setStyle(Paint.Style.FILL);
                COLOR_PAINT.setStrokeWidth(0f);
                COLOR_PAINT.setAntiAlias(true);
            }
            return COLOR_PAINT;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (number != null) {
                Paint textPaint = getTextPaint(getResources());

                int xPos = (canvas.getWidth() / 2);
                // Shifts the baseline so the glyphs are centered vertically. With height 150,
                // ascent -100 and descent 25, yPos is 75 + 37.5, truncated to 112.
                int yPos = (int) ((canvas.getHeight() / 2) - ((textPaint.descent() + textPaint.ascent()) / 2));

                canvas.drawText(Integer.toString(number), xPos, yPos, textPaint);
            } else {
                canvas.drawCircle(getWidth() / 2, getWidth() / 2, Sizes.dpToPxExt(6), getColorPaint(getResources()));
            }
            // Requests another draw at once, so each cell redraws continuously.
            invalidate();
        }
    }
}
