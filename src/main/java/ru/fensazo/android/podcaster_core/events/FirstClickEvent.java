/*
 * Event naming a first click by an action string and a free-form label. The constants give the
 * allowed action values.
 */
package ru.fensazo.android.podcaster_core.events;

public class FirstClickEvent {
    public static final String PODCAST_ACTION = "Podcast";
    public static final String TRAILER_ACTION = "Trailer";
    public static final String SUMMARY_ACTION = "Summary";
    public static final String FIRST_RUS_ACTION = "RusFirst";
    public static final String OTHERS_ACTION = "Others";
    public static final String SEARCH_ACTION = "Search";
    public static final String CONTINUE_LISTEN_ACTION = "Continue";
    public static final String POPULAR_ACTION = "Popular";
    public static final String NEW_ACTUAL_ACTION = "NewActual";
    public static final String LECTURE_ACTION = "Lecture";
    public static final String SUBSCRIBE_ACTION = "Subscribe";
    public static final String ARTICLE_ACTION = "AudioArticle";
    public static final String STORIES_ACTION = "Stories";
    public static final String COLLECTION_ACTION = "Collection";
    public static final String FAVORITES_ACTION = "Favorites";
    /**
     * Aliases SUBSCRIBE_ACTION, so trial and subscribe clicks both send "Subscribe" and a receiver
     * cannot tell them apart by action.
     */
    public static final String TRIAL_ACTION = SUBSCRIBE_ACTION;

    String action;
    String label;

    public String getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Neither argument is checked, so the action may be any string or null, not only one of the
     * constants above.
     */
    public FirstClickEvent(String action, String label) {
        this.action = action;
        this.label = label;
    }
}
