/*
 * Push-notification payload held as public mutable strings. The constructor takes title, body,
 * image, link, pushId, sound, color and tag in that order. Any of them may be null, because none
 * are checked.
 */
package ru.fensazo.android.podcaster_core.events;

public class ContentPushEvent {
    public String title;
    public String body;
    public String image;
    public String link;
    public String pushId;
    public String sound;
    public String color;
    public String tag;

    public ContentPushEvent(String title, String body, String image, String link, String pushId, String sound, String color, String tag) {
        this.title = title;
        this.body = body;
        this.image = image;
        this.link = link;
        this.pushId = pushId;
        this.sound = sound;
        this.color = color;
        this.tag = tag;
    }
}
