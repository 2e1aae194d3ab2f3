/*
 * Declares storage operations for PodcastEpisode: save, update, bulk insert, and lookups and
 * removals by local id or by remote id and type. Every lookup and removal except loadAll takes a
 * user id.
 */
package ru.fensazo.android.podcaster_core.roommodels;

import java.util.List;

public interface PodcastEpisodeDao {
  void save(PodcastEpisode episode);

  void update(PodcastEpisode episode);

  Integer hasById(String localId, long userId);

  PodcastEpisode loadById(String localId, long userId);

  Integer hasByRemoteIdAndType(long id, int type, long userId);

  PodcastEpisode loadByRemoteIdAndType(long id, int type, long userId);

  List<PodcastEpisode> load(long userId);

  List<PodcastEpisode> loadAll();

  List<Long> insertAll(List<PodcastEpisode> episodeList);

  void removeById(String localId, long userId);

  void removeByRemoteIdAndType(long id, int type, long userId);

  void removeByUserId(long userId);
  
}
