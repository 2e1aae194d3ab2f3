package androidx.emoji.text;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for androidx.emoji's EmojiCompat. No emoji font is downloaded: the platform's own font
 * draws emoji, so loading succeeds at once and process() hands the text back unchanged.
 */
public class EmojiCompat {

    public static final int LOAD_STATE_LOADING = 0;
    public static final int LOAD_STATE_SUCCEEDED = 1;

    private static volatile EmojiCompat instance;

    private volatile int loadState = LOAD_STATE_LOADING;

    /**
     * The first call sets up the instance and reports success to the registered callbacks on the
     * main thread; later calls return that instance.
     */
    public static EmojiCompat init(Config config) {
        synchronized (EmojiCompat.class) {
            if (instance == null) {
                final EmojiCompat created = new EmojiCompat();
                instance = created;
                final List<InitCallback> callbacks = new ArrayList<>(config.initCallbacks);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        created.loadState = LOAD_STATE_SUCCEEDED;
                        for (InitCallback callback : callbacks) callback.onInitialized();
                    }
                });
            }
            return instance;
        }
    }

    /**
     * @throws IllegalStateException before init()
     */
    public static EmojiCompat get() {
        EmojiCompat current = instance;
        if (current == null) {
            throw new IllegalStateException("EmojiCompat is not initialized. Please call EmojiCompat.init() first");
        }
        return current;
    }

    public int getLoadState() {
        return loadState;
    }

    /**
     * Returns the text as is, whether or not replaceAll is set: the platform font draws every emoji.
     */
    public CharSequence process(CharSequence charSequence) {
        return charSequence;
    }

    public abstract static class InitCallback {
        public void onInitialized() {
        }

        public void onFailed(Throwable throwable) {
        }
    }

    public abstract static class Config {
        final List<InitCallback> initCallbacks = new ArrayList<>();
        boolean replaceAll;

        protected Config() {
        }

        public Config setReplaceAll(boolean replaceAll) {
            this.replaceAll = replaceAll;
            return this;
        }

        public Config registerInitCallback(InitCallback initCallback) {
            initCallbacks.add(initCallback);
            return this;
        }
    }
}
