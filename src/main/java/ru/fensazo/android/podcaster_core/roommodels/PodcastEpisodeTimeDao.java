/*
 * Room DAO for the episodeTimes table: save inserts or replaces a whole row, update rewrites an
 * existing row and aborts on conflict, and each read returns one row or null. getByLocalId matches
 * on local id only, while getById also matches on user id.
 */
package ru.fensazo.android.podcaster_core.roommodels;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

@Dao
public interface PodcastEpisodeTimeDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(PodcastEpisodeTime episodeTime);

    @Update(onConflict = OnConflictStrategy.ABORT)
    void update(PodcastEpisodeTime episodeTime);

    @Query("DELETE FROM episodeTimes WHERE local_id = :id AND user_id = :userId")
    void remove(long id, long userId);

    @Query("SELECT * FROM episodeTimes WHERE local_id = :id AND user_id = :userId")
    PodcastEpisodeTime getById(String id, long userId);

    @Query("SELECT * FROM episodeTimes WHERE local_id = :id")
    PodcastEpisodeTime getByLocalId(String id);
}
