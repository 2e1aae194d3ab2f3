/*
 * Records a tap as a coordinate, optionally marked forbidden, or as a link; the other fields keep
 * their defaults.
 */
package com.inappstory.sdk.stories.events;

public class StoryTapEvent {

    public String getLink() {
        return link;
    }

    public String link;
    /**
     * Stays false unless the two-argument constructor passes true.
     */
    boolean forbidden = false;
    public boolean isForbidden() {
        return forbidden;
    }

    int coordinate;

    public int getCoordinate() {
        return coordinate;
    }

    /**
     * Leaves link null and forbidden false, so callers can tell this case from a link tap.
     */
    public StoryTapEvent(int coordinate) {
        this.coordinate = coordinate;
    }
    public StoryTapEvent(int coordinate, boolean forbidden) {
        this.coordinate = coordinate;
        this.forbidden = forbidden;
    }
    public StoryTapEvent(String link) {
        this.link = link;
    }
}
