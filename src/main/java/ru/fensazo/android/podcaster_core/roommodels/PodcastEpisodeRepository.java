/*
 * Stores and reads podcast episodes and their playback positions through two Room DAOs, and most
 * episode queries are scoped to the current user from UserProfile. Every public method except
 * getApiEpisode queues its work on one single-thread executor, so tasks start in call order. The
 * time getters then block the caller on a FutureTask until their query finishes, while the other
 * methods hand results to callbacks. Episode-time writes always build a whole new row and save it
 * with replace semantics, so each one that changes a single time first reads the stored row to
 * carry over the other time.
 */
package ru.fensazo.android.podcaster_core.roommodels;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;

/**
 * Holds episode rows and per-episode playback times. Reads run on one single-thread executor, and
 * some writes are handed on from that executor to a new thread each.
 */
public class PodcastEpisodeRepository {
    private final PodcastEpisodeDao episodeDao;
    private final PodcastEpisodeTimeDao episodeTimeDao;
    private final Executor executor;
    /**
     * Set by each constructor call, so getInstance returns the most recently built repository, or
     * null before any is built.
     */
    private static PodcastEpisodeRepository INSTANCE;

    public PodcastEpisodeRepository(PodcastEpisodeDao episodeDao, PodcastEpisodeTimeDao episodeTimeDao) {
        this.episodeDao = episodeDao;
        this.episodeTimeDao = episodeTimeDao;
        // One worker thread, so queued tasks run one at a time in the order they were submitted.
        this.executor = Executors.newSingleThreadExecutor();
        INSTANCE = this;
    }

    public static PodcastEpisodeRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Blocks the calling thread until the query has run on the executor, after any tasks already
     * queued. Calling it from a task on that same executor would wait forever, because the single
     * thread is busy. Returns 0 when no row exists for the id, when the row's current time is
     * null, or when the query fails or the wait is interrupted.
     */
    public long getEpisodeTime(String podcastId) {
        FutureTask<Long> future = new FutureTask<>(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                PodcastEpisodeTime episodeTime = episodeTimeDao.getByLocalId(podcastId);
                if (episodeTime != null && episodeTime.getCurrentTime() != null) {
                    return episodeTime.getCurrentTime();
                }
                return 0L;
            }
        });
        executor.execute(future);
        try {
            return future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            return 0L;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * A missing row makes the getMaxTime call fail inside the task, and future.get rethrows that
     * as ExecutionException, so the caller gets 0, as it also does on interruption.
     */
    public long getEpisodeMaxTime(String podcastId) {
        FutureTask<Long> future = new FutureTask<>(() ->
            episodeTimeDao.getByLocalId(podcastId).getMaxTime()
        );
        executor.execute(future);
        try {
            return future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            return 0L;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * Writes a new current position and keeps the stored max time. For example, a stored row with
     * current 30 and max 600, followed by saveEpisodeTime(id, 45), saves current 45 and max 600;
     * with no stored row, max becomes 0. Any exception from save is dropped.
     */
    public void saveEpisodeTime(String podcastId, long podcastTime) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The read and the save run on the executor thread, so saves for one episode
                // finish in the order they were queued.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PodcastEpisodeTime episodeTime = new PodcastEpisodeTime();
                        episodeTime.setCurrentTime(podcastTime);
                        episodeTime.setUserId(UserProfile.getUserId());
                        episodeTime.setLocalId(podcastId);
                        // The stored row is read only to carry its max time over, because save
                        // replaces the whole row; the lookup matches on local id only, not on user
                        // id.
                        PodcastEpisodeTime ept =
                            episodeTimeDao.getByLocalId(podcastId);
                        if (ept != null)
                            episodeTime.setMaxTime(ept.getMaxTime());
                        else
                            episodeTime.setMaxTime(0L);
                        try {
                            episodeTimeDao.save(episodeTime);
                        } catch (Exception e) {

                        }
                    }
                }).run();
            }
        });
    }
    /**
     * Sets both times directly with no read, so nothing from the stored row survives when save
     * replaces it.
     */
    public void saveEpisodeTimes(String podcastId, long maxTime, long podcastTime) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PodcastEpisodeTime episodeTime = new PodcastEpisodeTime();
                        episodeTime.setCurrentTime(podcastTime);
                        episodeTime.setUserId(UserProfile.getUserId());
                        episodeTime.setLocalId(podcastId);
                        episodeTime.setMaxTime(maxTime);
                        try {
                            episodeTimeDao.save(episodeTime);
                        } catch (Exception e) {

                        }
                    }
                }).run();
            }
        });
    }

    /**
     * Mirror of saveEpisodeTime: replaces the max time and carries over the stored current
     * position, or 0 if no row exists. For example, a stored current of 30 followed by
     * saveEpisodeMaxTime(id, 900) saves current 30 and max 900.
     */
    public void saveEpisodeMaxTime(String podcastId, long podcastTime) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PodcastEpisodeTime episodeTime = new PodcastEpisodeTime();
                        episodeTime.setUserId(UserProfile.getUserId());
                        episodeTime.setMaxTime(podcastTime);
                        episodeTime.setLocalId(podcastId);
                        PodcastEpisodeTime ept =
                                episodeTimeDao.getByLocalId(podcastId);
                        if (ept != null)
                            episodeTime.setCurrentTime(ept.getCurrentTime());
                        else
                            episodeTime.setCurrentTime(0L);
                        try {
                            episodeTimeDao.save(episodeTime);
                        } catch (Exception e) {

                        }
                    }
                }).run();
            }
        });
    }
    public interface GetEpisodeTimeCallback {
        void onSuccess(long time);
    }

    public interface SaveEpisodeCallback {
        void onSuccess(PodcastEpisode episode);
    }

    public interface GetEpisodeCallback {
        void onSuccess(PodcastEpisode episode);
    }

    public interface GetApiEpisodeCallback {
        void onSuccess(PodcastEpisode episode);
    }

    public interface GetEpisodesCallback {
        void onSuccess(List<PodcastEpisode> episodes);
    }
    public interface RemoveEpisodeCallback {
        void onSuccess(PodcastEpisode episode);
    }

    public interface RemoveEpisodesCallback {
        void onSuccess(List<PodcastEpisode> episodes);
    }

    /**
     * Receives true when the existence query counts more than zero matching rows.
     */
    public interface HasEpisodeCallback {
        void onSuccess(boolean hasEpisode);
    }
    /**
     * Runs both the query and the callback on the executor thread, so a slow callback delays every
     * later task. The user comes from UserProfile.getInstance().getId().
     */
    public void getLocalEpisode(String podcastId, GetEpisodeCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(episodeDao.loadById(podcastId,
                        UserProfile.getInstance().getId()));
            }
        });
    }

    public void getLocalEpisode(long episodeId, int podcastType,
                                GetEpisodeCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(episodeDao.
                        loadByRemoteIdAndType(episodeId,
                                podcastType,
                                UserProfile.getInstance().getId()));
            }
        });
    }

    /**
     * The user id is set on the calling thread before queueing. The save runs on a freshly started
     * thread, so it is not ordered against later executor tasks. The callback, if given, still
     * fires with the episode when save throws, because that exception is swallowed.
     */
    public void saveEpisode(PodcastEpisode episode, SaveEpisodeCallback callback) {
        episode.setUserId(UserProfile.getUserId());
        episode.getLocalId();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            episodeDao.save(episode);
                        } catch (Exception e) {

                        }
                        if (callback != null)
                            callback.onSuccess(episode);
                    }
                }).start();
            }
        });
    }

    /**
     * The query and the callback run on a newly started thread, so results of separate calls may
     * arrive in any order.
     */
    public void getEpisodes(GetEpisodesCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(episodeDao.load(UserProfile.getUserId()));
                    }
                }).start();
            }
        });
    }

    public void getEpisode(GetEpisodeCallback callback, String id) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(episodeDao.loadById(id,
                                UserProfile.getUserId()));
                    }
                }).start();
            }
        });
    }

    /**
     * Unlike the String overload, this one queries and calls back on the executor thread itself.
     */
    public void hasEpisode(HasEpisodeCallback callback, long remoteId, int type) {
        executor.execute(() ->
                callback.onSuccess(episodeDao.hasByRemoteIdAndType(
                        remoteId, type, UserProfile.getUserId()) > 0));
    }

    public void hasEpisode(HasEpisodeCallback callback, String id) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(episodeDao.hasById(
                                id, UserProfile.getUserId()) > 0);
                    }
                }).start();
            }
        });
    }

    public void getEpisode(GetEpisodeCallback callback, long remoteId, int podcastType) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(episodeDao.loadByRemoteIdAndType(
                                remoteId, podcastType, UserProfile.getUserId()));
                    }
                }).start();
            }
        });
    }

    /**
     * Loads the row before deleting it so the callback receives what was removed. Both steps run
     * in one executor task, so no other executor task runs between them.
     */
    public void removeEpisode(RemoveEpisodeCallback callback,
                              long remoteId, int type) {
        executor.execute(() -> {
            PodcastEpisode pe = episodeDao.loadByRemoteIdAndType(remoteId, type,
                    UserProfile.getUserId());
            episodeDao.removeByRemoteIdAndType(remoteId, type, UserProfile.getUserId());
            callback.onSuccess(pe);
        });
    }

    /**
     * Same load-then-delete order as removeEpisode, for every episode of the current user; the
     * callback gets the list as it was before deletion.
     */
    public void removeAllEpisodes(RemoveEpisodesCallback callback) {
        executor.execute(() -> {
            List<PodcastEpisode> pel =  episodeDao.load(UserProfile.getUserId());
            episodeDao.removeByUserId(UserProfile.getUserId());
            callback.onSuccess(pel);
        });
    }

    public void removeEpisode(RemoveEpisodeCallback callback, String localId) {
        executor.execute(() -> {
            PodcastEpisode pe = episodeDao.loadById(localId, UserProfile.getUserId());
            episodeDao.removeById(localId, UserProfile.getUserId());
            callback.onSuccess(pe);
        });
    }

    /**
     * Stamps each episode in the caller's list with the current user id on the executor thread,
     * then inserts the whole list in one call. An empty list is passed to insertAll unchanged.
     */
    public void saveEpisodes(List<PodcastEpisode> episodes) {
        executor.execute(() -> {
            for (PodcastEpisode podcastEpisode : episodes) {
                podcastEpisode.setUserId(UserProfile.getUserId());
                podcastEpisode.getLocalId();
            }
            episodeDao.insertAll(episodes);
        });
    }

    /**
     * Fetches the episode over the network, and only the success path is handled here. On success
     * the response is tagged with the current user and written with update directly on the
     * callback's thread, outside the executor. It is then handed to the callback if one is given.
     */
    public void getApiEpisode(long remoteId, GetApiEpisodeCallback callback) {
        ApiClient.getApi().podcastEpisode("podcast", Long.toString(remoteId), null)
                .enqueue(new ResponseCallback<PodcastEpisode>() {
                    @Override
                    public void onSuccess(PodcastEpisode response) {
                        response.setUserId(UserProfile.getInstance().getId());
                        episodeDao.update(response);
                        if (callback != null)
                            callback.onSuccess(response);
                    }
                });
    }
}
