/*
 * Static, process-wide slots for an application Context and a session id; both are null until some
 * code assigns them.
 */
package ru.fensazo.android.podcaster_core.utils;

import android.content.Context;

public class ContextStorage {
    public static Context appContext;
    public static String sessionId;
}
