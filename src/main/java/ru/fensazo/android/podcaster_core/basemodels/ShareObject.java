/*
 * Holds a single url string as a public field with no accessors.
 */
package ru.fensazo.android.podcaster_core.basemodels;

public class ShareObject {
    public String url;
}
