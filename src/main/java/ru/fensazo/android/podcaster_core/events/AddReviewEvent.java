/*
 * Public-field event that carries an item id, the user's integer rating and a fractional aggregate
 * rating.
 */
package ru.fensazo.android.podcaster_core.events;

public class AddReviewEvent {
    public int id;
    public int rating;
    public float totalRating;

    public AddReviewEvent(int id, int rating, float totalRating) {
        this.id = id;
        this.rating = rating;
        this.totalRating = totalRating;
    }
}
