/*
 * Provides a titled list container whose views come from a swappable layout. The constructors only
 * remember the context and attributes, and nothing is inflated until init runs, so every setter
 * here needs init or reinit to have been called first. init inflates template or the default
 * layout, caches the shared child views and applies the styled attributes. reinit repeats init
 * with the stored constructor arguments.
 */
package ru.fensazo.android.podcaster.ui.lists;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;

public class BaseListWidget extends LinearLayout {

    public Context context;
    public AttributeSet attributeSet;
    /**
     * Layout resource that init inflates instead of episodes_list_widget. It has to be set before
     * init and must contain the same view ids, since init looks them all up and uses subtitle
     * right away.
     */
    public Integer template;

    protected CoreImageView info;
    protected CoreTextView more;
    CoreTextView title, subtitle;
    View titleLayout;
    protected FrameLayout content;

    public void setTitle(String newTitle) {
        // A null or empty title hides the whole title row. A non-empty title only sets the text;
        // it does not show a row that was hidden earlier.
        if (newTitle == null || newTitle.isEmpty())
            titleLayout.setVisibility(GONE);
        else
            title.setText(newTitle);

    }

    public void setSubtitle(String newSubtitle) {
        subtitle.setText(newSubtitle);
        subtitle.setVisibility(VISIBLE);
    }

    public void setMoreClickListener(OnClickListener onClickListener) {
        more.setOnClickListener(onClickListener);
    }

    public void hasMoreClickListener(boolean hasMore) {
        more.setVisibility(hasMore ? VISIBLE : GONE);
    }

    public void setInfoClickListener(OnClickListener onClickListener) {
        // A null listener is ignored and leaves the button's visibility as it was; only a real
        // listener makes the button visible.
        if (onClickListener == null)
            return;
        info.setVisibility(VISIBLE);
        info.setOnClickListener(onClickListener);
    }

    public void setInfoInvisible() {
        info.setVisibility(GONE);
    }

    public void hideTitle() {
        title.setVisibility(GONE);
    }

    public void hideSubtitle() {
        subtitle.setVisibility(GONE);
    }

    public void reinit() {
        init(context, attributeSet);
    }

    public void init(Context context, AttributeSet attrs) {
        // Passing this widget as the root attaches the inflated views as its own children.
        inflate(getContext(), template != null ? template : R.layout.episodes_list_widget, this);

        title = findViewById(R.id.title);
        subtitle = findViewById(R.id.subtitle);
        subtitle.setVisibility(GONE);
        titleLayout = findViewById(R.id.titleLayout);
        more = findViewById(R.id.more);
        info = findViewById(R.id.infoButton);
        content = findViewById(R.id.content);

        // Attribute indexes follow R.styleable.BaseListWidget. Index 1 decides the title row,
        // shown unless set false, and index 0 the subtitle, hidden unless set true. Indexes 3 and
        // 2 give the title and subtitle text.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseListWidget);
            titleLayout.setVisibility(typedArray.getBoolean(1, true) ? VISIBLE : GONE);
            subtitle.setVisibility(typedArray.getBoolean(0, false) ? VISIBLE : GONE);
            title.setText(typedArray.getString(3));
            subtitle.setText(typedArray.getString(2));

            // Recycling hands the typed array back, so it must not be read after this line.
            typedArray.recycle();
        }
    }

    public BaseListWidget(Context context) {
        super(context);
        this.context = context;
        this.attributeSet = null;
    }

    public BaseListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attributeSet = attrs;
    }

    public BaseListWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.attributeSet = attrs;
    }
}
