/*
 * Wraps one query string set in the constructor; its field is package-visible and read through
 * getQuery.
 */
package ru.fensazo.android.podcaster.utils;

public class DelayQueryEvent {
    String query;

    public String getQuery() {
        return query;
    }

    public DelayQueryEvent(String query) {
        this.query = query;
    }
}
