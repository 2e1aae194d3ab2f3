/*
 * Abstract base for social-network sign-in and account binding; subclasses do the work for each
 * network. One instance is kept process-wide: a subclass calls save() to become what getInstance()
 * returns, and getInstance() returns null until then. authSocial maps the VK, FB and GOOGLE keys
 * to the matching auth method, and onActivityResult receives activity results for the
 * implementation.
 */
package ru.fensazo.android.podcaster_core.ui.widgets;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;

import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;

public abstract class SocialsManager {
    public final static String VK = "vkontakte";
    public final static String FB = "facebook";
    public final static String GOOGLE = "google";

    /**
     * Set only by save(); subclasses register with the default EventBus themselves, and save()
     * undoes that for the instance it replaces.
     */
    private static SocialsManager INSTANCE;
    public static SocialsManager getInstance() {
        return INSTANCE;
    }
    /**
     * Unregisters the current instance from the default EventBus and swallows any exception, so
     * the swap always completes. Calling save() on the instance that is already current
     * unregisters it too.
     */
    public void save() {
        if (INSTANCE != null)
            try {EventBus.getDefault().unregister(INSTANCE);} catch (Exception e) {}
        INSTANCE = this;
    }

    /**
     * Context passed in at construction, kept for subclasses in the same package.
     */
    Context context;
    public SocialsManager(Context context) {
        this.context = context;
    }

    public abstract void bindVK(@Nullable ResponseCallback<UserProfile> callback);
    public abstract void bindFB(@Nullable ResponseCallback<UserProfile> callback);
    public abstract void bindGoogle(@Nullable ResponseCallback<UserProfile> callback);

    public abstract void authVK(@Nullable ResponseCallback<UserProfile> callback);
    public abstract void authFB(@Nullable ResponseCallback<UserProfile> callback);
    public abstract void authGoogle(@Nullable ResponseCallback<UserProfile> callback);
    public abstract void authGoogleOld(@Nullable ResponseCallback<UserProfile> callback);
    public abstract void authGoogleWithCancel(@Nullable ResponseCallback<UserProfile> callback,
                                             @Nullable final ResponseCallback<Void> cancelCallback);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Unknown keys do nothing and the callback is never called; a null key throws
     * NullPointerException from the string switch. GOOGLE uses authGoogle, not authGoogleOld or
     * authGoogleWithCancel.
     */
    public void authSocial(final String social, final ResponseCallback callback) {
        switch (social) {
            case SocialsManager.FB:
                authFB(callback);
                break;
            case SocialsManager.VK:
                authVK(callback);
                break;
            case SocialsManager.GOOGLE:
                authGoogle(callback);
                break;
        }
    }
}
