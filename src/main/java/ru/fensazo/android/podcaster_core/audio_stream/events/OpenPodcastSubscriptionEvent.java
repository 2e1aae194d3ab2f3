package ru.fensazo.android.podcaster_core.audio_stream.events;

/**
 * Asks the main screen to offer the subscription. title may be null; from names where the offer
 * came from, for the analytics.
 */
public class OpenPodcastSubscriptionEvent {
    private final String title;
    private final String from;

    public OpenPodcastSubscriptionEvent(String title, String from) {
        this.title = title;
        this.from = from;
    }

    public String getTitle() {
        return title;
    }

    public String getFrom() {
        return from;
    }
}
