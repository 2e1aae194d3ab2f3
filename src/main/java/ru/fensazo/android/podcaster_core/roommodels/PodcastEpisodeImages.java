/*
 * Declares an empty class with no fields or methods.
 */
package ru.fensazo.android.podcaster_core.roommodels;

public class PodcastEpisodeImages {
}
