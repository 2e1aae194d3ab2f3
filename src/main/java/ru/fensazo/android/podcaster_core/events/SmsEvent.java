package ru.fensazo.android.podcaster_core.events;

/**
 * Event that carries one line of text, stored as firstLine and exposed through getText.
 */
public class SmsEvent {
    String firstLine;

    public String getText() {
        return firstLine;
    }

    public SmsEvent(String firstLine) {
        this.firstLine = firstLine;
    }
}
