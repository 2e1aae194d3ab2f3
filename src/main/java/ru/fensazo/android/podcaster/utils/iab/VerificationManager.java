/*
 * Holds an Android Context supplied through setContext, which returns this so calls chain.
 */
package ru.fensazo.android.podcaster.utils.iab;

import android.content.Context;

public class VerificationManager {

    boolean loaded;
    private Context context;

    public VerificationManager setContext(Context context) {
        this.context = context;
        return this;
    }
}
