/*
 * Event holding a subscribe flag. Its constructor logs the flag at error level under the class
 * name.
 */
package ru.fensazo.android.podcaster_core.events;

import android.util.Log;

public class CatalogSubscribeEvent {
    boolean subscribe;

    public CatalogSubscribeEvent(boolean subscribe) {
        Log.e("CatalogSubscribeEvent", "" + subscribe);
        this.subscribe = subscribe;
    }
}
