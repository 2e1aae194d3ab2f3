/*
 * Room entity in table episodeTimes: one row per episode local id, holding its current and
 * furthest listening positions and the user id saved with them.
 */
package ru.fensazo.android.podcaster_core.roommodels;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Listening position of one episode (seconds): the current one and the furthest reached.
 */
@Entity(tableName = "episodeTimes")
public class PodcastEpisodeTime {
    /**
     * The key is the local id alone, not paired with user_id, so the table holds at most one row
     * per episode, whichever user wrote it.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "local_id")
    String localId;
    /**
     * Boxed Long, so these columns are nullable and can come back null when nothing was set.
     */
    @ColumnInfo(name = "current_time")
    Long currentTime;
    @ColumnInfo(name = "max_time")
    Long maxTime;
    @ColumnInfo(name = "user_id")
    Long userId;

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public Long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(Long currentTime) {
        this.currentTime = currentTime;
    }

    public Long getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(Long maxTime) {
        this.maxTime = maxTime;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
