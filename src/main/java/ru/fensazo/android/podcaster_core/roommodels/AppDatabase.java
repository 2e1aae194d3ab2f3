/*
 * Declares the Room database over the episode and episode-time entities at schema version 5, with
 * Converters for non-column types and one DAO accessor per entity.
 */
package ru.fensazo.android.podcaster_core.roommodels;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

@Database(entities = {PodcastEpisode.class, PodcastEpisodeTime.class}, version = 5, exportSchema = false)
@TypeConverters(Converters.class)
abstract public class AppDatabase extends RoomDatabase {
	private static volatile AppDatabase INSTANCE;

	public abstract PodcastEpisodeDao podcastEpisodeDao();
	public abstract PodcastEpisodeTimeDao podcastEpisodeTimeDao();
}
