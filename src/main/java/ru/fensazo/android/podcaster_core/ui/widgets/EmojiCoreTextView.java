package ru.fensazo.android.podcaster_core.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.emoji.text.EmojiCompat;

/**
 * CoreTextView whose emoji are drawn with the EmojiCompat font MainActivity loads, once it has
 * loaded; until then the system's emoji are shown.
 */
public class EmojiCoreTextView extends CoreTextView {

    public EmojiCoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text != null && EmojiCompat.get().getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            text = EmojiCompat.get().process(text);
        }
        super.setText(text, type);
    }
}
