package ru.fensazo.android.podcaster_core.events;

/**
 * Event that carries a podcast's integer id, a type string and an integer score.
 */
public class PodcastShowScoreEvent {
    private int podcastId;
    private int score;
    private String type;

    public int getScore() {
        return score;
    }

    public int getPodcastId() {
        return podcastId;
    }

    public String getType() {
        return type;
    }

    /**
     * Argument order is id, type, score, which differs from the field order; check the order at
     * call sites.
     */
    public PodcastShowScoreEvent(int podcastId, String type, int score) {
        this.podcastId = podcastId;
        this.score = score;
        this.type = type;
    }
}
