/*
 * Room DAO with no queries; AppDatabase exposes no accessor for it.
 */
package ru.fensazo.android.podcaster_core.roommodels;

import androidx.room.Dao;

@Dao
public interface ImageDao {
}
