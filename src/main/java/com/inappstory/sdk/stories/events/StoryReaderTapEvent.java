/*
 * Describes a tap either by a coordinate, optionally flagged forbidden, or by a link; each
 * constructor fills only its own fields.
 */
package com.inappstory.sdk.stories.events;

public class StoryReaderTapEvent {

    public String getLink() {
        return link;
    }

    public String link;
    /**
     * Starts false, so only the two-argument constructor can make it true.
     */
    boolean forbidden = false;
    public boolean isForbidden() {
        return forbidden;
    }

    int coordinate;
    public int getCoordinate() {
        return coordinate;
    }
    public StoryReaderTapEvent(int coordinate) {
        this.coordinate = coordinate;
    }
    public StoryReaderTapEvent(int coordinate, boolean forbidden) {
        this.coordinate = coordinate;
        this.forbidden = forbidden;
    }
    /**
     * A link tap leaves coordinate at 0 and forbidden at false.
     */
    public StoryReaderTapEvent(String link) {
        this.link = link;
    }
}
