package androidx.emoji.text;

import android.content.Context;

import androidx.core.provider.FontRequest;

/**
 * Stand-in for androidx.emoji's FontRequestEmojiCompatConfig. The font request is not sent to the
 * font provider; EmojiCompat relies on the platform's emoji font instead.
 */
public class FontRequestEmojiCompatConfig extends EmojiCompat.Config {

    public FontRequestEmojiCompatConfig(Context context, FontRequest request) {
        super();
    }
}
