/*
 * Contract for handling an incoming link: it receives the parsed Uri, an optional referrer Uri and
 * the raw link string, and returns a boolean.
 */
package ru.fensazo.android.podcaster_core.utils;

import android.net.Uri;

import androidx.annotation.Nullable;

public interface Router {
    boolean parseLink(Uri parsedLink, @Nullable Uri referrerUri, String initialLink);
}
