/*
 * Event that carries one scrollable flag; PlayerScreen posts it with true when its first page is
 * selected.
 */
package ru.fensazo.android.podcaster_core.audio_stream.widgets.playerscreens;

public class SetScrollableEvent {

    boolean scrollable;

    public SetScrollableEvent(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public boolean isScrollable() {
        return scrollable;
    }

}
