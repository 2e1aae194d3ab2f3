/*
 * Central playback controller kept as a single process-wide instance. It turns UI requests and
 * EventBus events into calls on AudioStreamingManager, and it mirrors playback into a
 * MediaSessionCompat for media buttons. An episode is resolved from the Room repository or fetched
 * from the API, wrapped as MediaMetaData by setCurrentPodcast, and started by playCurrent;
 * progress callbacks then feed the percentage and high-water marks that listeners receive through
 * onStop. getInstance must be followed by init(context) before any playback call, because init
 * assigns the context, repository, streaming manager and session that the other methods use.
 * currentPodcast, currentSong, podcastPlaylist, isLoading and the phone-pause flags are shared by
 * every entry point.
 */
package ru.fensazo.android.podcaster_core.audio_stream;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.room.Room;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.podcaster_core.R;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.audio_stream.core.AudioStreamingManager;
import ru.fensazo.android.podcaster_core.audio_stream.core.CurrentSessionCallback;
import ru.fensazo.android.podcaster_core.audio_stream.core.MediaMetaData;
import ru.fensazo.android.podcaster_core.audio_stream.events.ForceOpenPlayerEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.OpenPodcastSubscriptionEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PlayerCollapseEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerClearPodcastEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerHideEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerPauseEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerPlayEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerProgressEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerRefreshPlaylistEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerSetPodcastEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerSetSpeedAutoEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerShowEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerStopEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastSessionEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastSliderProgressEvent;
import ru.fensazo.android.podcaster_core.audio_stream.widgets.customviews.Slider;
import ru.fensazo.android.podcaster_core.basemodels.AudioPlaylist;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.roommodels.AppDatabase;
import ru.fensazo.android.podcaster_core.roommodels.Image;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisodeRepository;
import ru.fensazo.android.podcaster_core.storage.Downloader;
import ru.fensazo.android.podcaster_core.storage.FileCache;
import ru.fensazo.android.podcaster_core.utils.Connectivity;
import ru.fensazo.android.podcaster_core.utils.SharedPreferencesAPI;

public class PodcastsManager implements CurrentSessionCallback, Slider.OnValueChangedListener {
    /**
     * Preference keys written by setSpeed and read back by init, so the chosen speed and its label
     * survive restarts.
     */
    public static final String AUDIO_SPEED = "audio_speed";
    public static final String AUDIO_SPEED_TEXT = "audio_speed_text";

    private static PodcastsManager INSTANCE;
    /**
     * Playlist that playSongComplete walks to find the next episode; setCurrentPodcast(null)
     * clears it and loadPlaylist replaces it only with a different, non-null playlist.
     */
    public AudioPlaylist podcastPlaylist;
    PodcastEpisode currentPodcast;
    /**
     * True while an API fetch for an episode is outstanding; while it is set, a repeated
     * loadPodcast for the same episode does not toggle play/pause.
     */
    boolean isLoading;
    /**
     * Last state passed to updatePlaybackState, kept so a move from an active state into STOPPED
     * can be detected.
     */
    int currentState;
    public PodcastManagerListener podcastManagerListener;
    private AudioStreamingManager streamingManager;
    /**
     * Last seek position in milliseconds; the media-session skip callbacks step 15000 ms forward
     * or back from it.
     */
    public int curValue;

    public PodcastEpisodeRepository episodeRepository;

    private String speedText = "1x";
    /**
     * Used only until init replaces it with the stored speed, whose default there is 1.
     */
    private float speed = 1.001f;
    /**
     * currentTime is in milliseconds, progress is a 0–100 percentage, maxProgress and maxTime are
     * the highest percentage and the highest time in seconds reached since the last reset.
     */
    private int currentTime = 0;
    private int progress = 0;
    private int maxProgress = 0;
    private int maxTime = 0;

    /**
     * Falls back to the episode's remote file time when the streaming manager throws, or to 1 when
     * no episode is set. A reported duration of 0 becomes 1 so callers can divide by it; the
     * remote-time fallback skips that mapping.
     */
    public int getAudioDuration() {
        int audioDuration;
        try {
            audioDuration = streamingManager.getAudioDuration();
        } catch (Exception ex) {
            if (currentPodcast != null)
                return (int) currentPodcast.getRemoteFileTime();
            audioDuration = 1;
        }
        return audioDuration == 0 ? 1 : audioDuration;
    }

    public AudioStreamingManager getStreamingManager() {
        return streamingManager;
    }

    /**
     * Derives the percentage lazily when none has been recorded yet: the local maxTime is
     * milliseconds per percent, so a 120000 ms episode gives 1200, and a last seek position of
     * 30000 gives 25. The Math.max keeps the divisor at least 1 for durations under 100 ms.
     */
    public int getProgress() {
        if (progress == 0 && getInstance().getCurrentPodcast() != null) {
            int maxTime = Math.max(getAudioDuration() / 100, 1);
            progress = getInstance().getStreamingManager().lastSeekPosition() / maxTime;
        }
        return progress;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public float getSpeed() {
        return speed;
    }

    public String getSpeedText() {
        return speedText;
    }

    public boolean playerIsOpened = false;
    public boolean phonePlayerIsOpened = false;
    public boolean phonePause = false;
    public boolean phonePausePlayed = false;
    public boolean playerIsVisible = false;
    public boolean wasPlayed = false;
    public boolean wasPaused = false;

    private PodcastsManager() {
        EventBus.getDefault().register(this);
    }

    /**
     * Persists the speed, updates the in-memory values and applies it to the player;
     * streamingManager must already be set by init.
     */
    public void setSpeed(float speed, String speedText) {
        SharedPreferencesAPI.saveFloat(AUDIO_SPEED, speed);
        SharedPreferencesAPI.saveString(AUDIO_SPEED_TEXT, speedText);
        getInstance().speed = speed;
        getInstance().speedText = speedText;
        Log.e("setSpeed", "start");
        getStreamingManager().setSpeed(speed);
    }

    /**
     * Updates only the in-memory speed and label; nothing is saved and the player is not told.
     */
    public void setSpeedVals(float speed, String speedText) {
        getInstance().speed = speed;
        getInstance().speedText = speedText;
    }

    /**
     * The elapsed time is derived in seconds from the percentage: 25 percent of a 120000 ms
     * episode gives 25 * 120000 / 100000 = 30. The long cast keeps the product from overflowing
     * int for long episodes. With reset the high-water marks and currentTime go to 0, while
     * progress keeps the value passed in.
     */
    public void setProgress(int progress, boolean reset) {
        this.progress = progress;
        maxProgress = Math.max(progress, maxProgress);
        int maxTime = this.maxTime;
        int time = 0;
        if (getCurrentPodcast() != null && getAudioDuration() != -1) {
            int dur = getAudioDuration();
            time = (int) ((long) progress * dur / 100000);
        }
        this.maxTime = Math.max(maxTime, time);
        if (reset) {
            maxProgress = 0;
            this.maxTime = 0;
            currentTime = 0;
        }
    }

    /**
     * currentTime arrives in milliseconds and is stored as is, while maxTime stays in seconds by
     * dividing by 1000. Unlike setProgress, a reset here leaves currentTime as passed.
     */
    public void setProgressWithTime(int progress, boolean reset, int currentTime) {
        this.progress = progress;
        maxProgress = Math.max(progress, maxProgress);
        maxTime = Math.max(currentTime / 1000, maxTime);
        this.currentTime = currentTime;
        if (reset) {
            maxProgress = 0;
            maxTime = 0;
        }
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public int getMaxTime() {
        return maxTime;
    }

    /**
     * Lazily creates the single instance on first use; callers still need init before playback.
     */
    public static PodcastsManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PodcastsManager();
        }
        return INSTANCE;
    }

    /**
     * Stops playback and clears the episode before posting the hide event, so hidePlayer finds no
     * current episode and does nothing more. The no-argument Handler binds to the calling thread's
     * Looper, so this must run on a thread that has one; the player is cleaned up once more 150 ms
     * later.
     */
    public void stopPlayer() {
        getInstance().stop();
        getInstance().setCurrentPodcast(null);
        EventBus.getDefault().post(new PodcastPlayerHideEvent());
        new Handler().postDelayed(() -> streamingManager.cleanupPlayer(context, true, true), 150);
    }

    /**
     * Set by init and used for the database, the file cache, toasts and permission checks;
     * checkPermissions casts it to Activity when it has to request a permission.
     */
    public Context context;

    /**
     * Must be called once before playback. The media session is created only on KitKat and later,
     * starts inactive, and is activated by the first PodcastSessionEvent; any failure while
     * setting it up is swallowed and leaves session null, which every session user checks.
     */
    public void init(Context context) {
        this.context = context;
        AppDatabase db = Room.databaseBuilder(context,
                AppDatabase.class, "podcastsdb").build();
        episodeRepository = new PodcastEpisodeRepository(
                db.podcastEpisodeDao(),
                db.podcastEpisodeTimeDao()
        );
        speed = SharedPreferencesAPI.getFloat(AUDIO_SPEED, 1);
        speedText = SharedPreferencesAPI.getString(AUDIO_SPEED_TEXT, "1x");
        // Assigned before the session block because getAvailableActions reads isPlaying through
        // the streaming manager.
        streamingManager = AudioStreamingManager.getInstance(context);
        streamingManager.subscribesCallBack(this);
        streamingManager.setShowPlayerNotification(true);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                session = new MediaSessionCompat(context, getClass().getSimpleName());
                mStateBuilder = new PlaybackStateCompat.Builder()
                        .setActions(getAvailableActions());
                session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                        MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
                session.setPlaybackToLocal(AudioManager.STREAM_MUSIC);
                try {
                    // Passing null leaves media-button intents to the session callback set below;
                    // a failure here is ignored so the rest of the setup still runs.
                    session.setMediaButtonReceiver(null);
                } catch (Exception e) {
                }
                session.setPlaybackState(mStateBuilder.build());
                session.setCallback(new MySessionCallback());
                // Kept inactive until an episode is set, so media buttons are not claimed before
                // there is something to play.
                session.setActive(false);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs on the main thread after setCurrentPodcast posts the event. It activates the session
     * only once, and the metadata is published 1 s later from currentSong.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void podcastSessionEvent(PodcastSessionEvent event) {
        if (session != null && !session.isActive()) {
            session.setActive(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setSessionMetadata();
                }
            }, 1000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void collapsePlayer(PlayerCollapseEvent event) {
        // Only the phone-player flag changes; playback continues.
        getInstance().phonePlayerIsOpened = false;
    }

    /**
     * Runs on a background thread and acts only while an episode is loaded: it stops playback,
     * clears the episode and playlist, deactivates the session and tells listeners through
     * PodcastPlayerStopEvent.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void hidePlayer(PodcastPlayerHideEvent event) {
        if (getInstance().getCurrentPodcast() != null) {
            getInstance().stop();
            getInstance().setCurrentPodcast(null);
            if (session != null)
                session.setActive(false);
            EventBus.getDefault().post(new PodcastPlayerStopEvent());
        }
    }

    /**
     * Null below KitKat or when setup in init failed.
     */
    private MediaSessionCompat session;

    public MediaSessionCompat getSession() {
        return session;
    }

    /**
     * Metadata handed to streamingManager.onPlay; null when there is no episode or the episode has
     * no audio file.
     */
    private MediaMetaData currentSong;

    /**
     * Passing null also drops the playlist. currentPodcast is assigned before any step that can
     * throw, and exceptions are printed and swallowed, so a failure leaves the episode set while
     * currentSong keeps its previous value.
     */
    public void setCurrentPodcast(PodcastEpisode podcast) {
        try {
            this.currentPodcast = podcast;
            if (podcast == null) {
                if (podcastPlaylist != null) {
                    podcastPlaylist = null;
                }
            }
            if (podcast == null || podcast.getAudioFile() == null) {
                currentSong = null;
                isLoading = false;
                return;
            }

            currentSong = new MediaMetaData();
            currentSong.setMediaId(Long.toString(podcast.getId()));
            // The duration is read from the player as it stands now, before the new episode has
            // started.
            currentSong.setMediaDuration(Long.toString(getAudioDuration()));
            currentSong.setMediaTitle(podcast.getTitle());
            String imgUrl = null;
            // A cached local file, looked up by the cropped URL and the episode's local id, is
            // preferred over streaming the remote URL.
            File file = FileCache.INSTANCE.getStoredFile(context, Downloader.cropUrl(podcast.getAudioFile().getUrl()), "audio_episodes_media", podcast.getLocalId());
            if (file != null && file.exists())
                currentSong.setMediaUrl(file.getAbsolutePath());
            else
                currentSong.setMediaUrl(podcast.getAudioFile().getUrl());

            if (podcast.getImage() != null)
                imgUrl = Image.getProperImage(podcast.getImage()).getUrl();

            if (imgUrl != null)
                currentSong.setMediaArt(imgUrl);

            // Activates the media session and schedules its metadata through podcastSessionEvent.
            EventBus.getDefault().post(new PodcastSessionEvent());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private PlaybackStateCompat.Builder mStateBuilder;

    /**
     * Publishes only the title, under both the display-title and title keys; artwork and duration
     * are not sent to the session.
     */
    public void setSessionMetadata() {

        if (session == null) return;

        MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();

        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, currentSong.getMediaTitle());
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, currentSong.getMediaTitle());


        session.setMetadata(metadataBuilder.build());
    }

    /**
     * The fixed set of actions plus either PAUSE or PLAY depending on whether audio is playing; it
     * is recomputed on every updatePlaybackState so the session's buttons follow the player.
     */
    private long getAvailableActions() {
        long actions =
                PlaybackStateCompat.ACTION_PLAY_PAUSE |
                        PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID |
                        PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH |
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
        actions |= getInstance().isPlaying() ? PlaybackStateCompat.ACTION_PAUSE : PlaybackStateCompat.ACTION_PLAY;

        return actions;
    }

    /**
     * Ignores null and playlists equal to the current one. An empty playlist gets the current
     * episode added, so the stored playlist holds at least one entry; listeners are told through
     * PodcastPlayerRefreshPlaylistEvent.
     */
    public void loadPlaylist(AudioPlaylist podcastPlaylist) {
        if (podcastPlaylist != null && !podcastPlaylist.equals(this.podcastPlaylist)) {
            if (podcastPlaylist.podcasts.size() == 0) {
                podcastPlaylist.podcasts.add(getInstance().getCurrentPodcast());
            }
            this.podcastPlaylist = podcastPlaylist;
            EventBus.getDefault().post(new PodcastPlayerRefreshPlaylistEvent());
        }
    }

    private boolean checkPermission(String permission) {
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * On Android P and later, a missing FOREGROUND_SERVICE permission is requested with request
     * code 1 and false is returned, so callers abandon this attempt and playback starts only on a
     * later call. Any exception, including context not being an Activity, also yields false.
     */
    public boolean checkPermissions() {
        try {
            List<String> list = new ArrayList<>();
            if (!checkPermission(Manifest.permission.FOREGROUND_SERVICE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                list.add(Manifest.permission.FOREGROUND_SERVICE);
            if (list.size() > 0) {
                String[] permissions = new String[list.size()];
                ActivityCompat.requestPermissions((Activity) context, list.toArray(permissions), 1);
                return false;
            }
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Entry point that always checks the local database before loading.
     */
    public void loadPodcast(PodcastEpisode currentPodcast, AudioPlaylist podcastPlaylist) {
        loadPodcast(currentPodcast, podcastPlaylist, true);
    }

    /**
     * The listenSmth flag is saved before any check, so it is set even when phone pause or missing
     * permissions stop the load. needBdCheck true resolves the episode through the repository
     * first and calls back in with false; false goes straight to loading or toggling.
     */
    public void loadPodcast(PodcastEpisode currentPodcast, AudioPlaylist podcastPlaylist, boolean needBdCheck) {
        SharedPreferencesAPI.saveBoolean("listenSmth", true);
        if (PodcastsManager.getInstance().phonePause)
            return;
        if (!getInstance().checkPermissions()) {
            return;
        }
        if (needBdCheck) {
            AudioPlaylist finalPodcastPlaylist = podcastPlaylist;
            // A stored episode needs a catalog subscription unless its bought type is 9; otherwise
            // the user gets a subscription prompt when online or a toast when offline. An unknown
            // episode can only be loaded online.
            episodeRepository.getEpisode(episode -> {
                if (episode != null) {
                    if (UserProfile.getInstance() == null || !UserProfile.getInstance().hasCatalogSubscription()) {
                        if (currentPodcast.getBoughtType() == 9) {

                        } else {
                            if (Connectivity.isConnected())
                                EventBus.getDefault().post(new OpenPodcastSubscriptionEvent("Активируйте премиум " + "аккаунт чтобы прослушать", currentPodcast.getPodcastType()));
                            else
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context, R.string.no_intennet, Toast.LENGTH_LONG).show();
                                    }
                                });
                            return;
                        }
                    }
                } else if (!Connectivity.isConnected()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, R.string.no_intennet, Toast.LENGTH_LONG).show();
                        }
                    });
                    return;
                }

                // Re-entry with needBdCheck false, which either loads the new episode or toggles
                // play/pause on the current one.
                loadPodcast(currentPodcast, finalPodcastPlaylist, false);
            }, currentPodcast.getLocalId());
        } else {
            // A different id replaces the episode; the same id falls to the else branch below and
            // toggles play/pause unless a fetch is pending.
            if (this.currentPodcast == null || this.currentPodcast.getId() != currentPodcast.getId()) {
                // The outgoing episode's highest progress is reported before it is replaced.
                if (this.currentPodcast != null && podcastManagerListener != null)
                    podcastManagerListener.onStop(getMaxProgress());
                // Assigned immediately, so a repeated request for the same id within the 300 ms
                // delay below takes the play/pause branch instead of loading twice.
                this.currentPodcast = currentPodcast;
                EventBus.getDefault().post(new PodcastPlayerSetPodcastEvent());
                EventBus.getDefault().post(new PodcastPlayerShowEvent());

                // Without a playlist a single-entry one is created, keyed by the episode id.
                if (podcastPlaylist == null)
                    podcastPlaylist = new AudioPlaylist(AudioPlaylist.SINGLE, (int) currentPodcast.getId(), new ArrayList<>());

                AudioPlaylist finalPodcastPlaylist = podcastPlaylist;
                new Handler(Looper.getMainLooper())
                        .postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // No file on the passed episode means the full record must come
                                // from the repository or, failing that, from the API with
                                // description, file and trailer.
                                if (currentPodcast.getFile() == null) {
                                    episodeRepository.getEpisode(episode -> {
                                        if (episode != null) {
                                            getInstance().setProgress(0, true);
                                            EventBus.getDefault().post(new PodcastPlayerClearPodcastEvent());
                                            if (episode.getAudioFile() == null) {
                                                // A stored record without audio means either the
                                                // episode is not bought, which gives a subscription
                                                // prompt or an offline toast, or it is bought but
                                                // cannot be opened.
                                                if (!currentPodcast.checkIsBought())
                                                    if (Connectivity.isConnected())
                                                        EventBus.getDefault().post(new OpenPodcastSubscriptionEvent("Активируйте премиум " + "аккаунт чтобы прослушать", currentPodcast.getPodcastType()));
                                                    else
                                                        Toast.makeText(context, R.string.no_intennet, Toast.LENGTH_LONG).show();
                                                else
                                                    Toast.makeText(context, "Не удалось открыть эпизод", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            if (finalPodcastPlaylist.podcasts.isEmpty())
                                                finalPodcastPlaylist.podcasts.add(episode);
                                            // Order matters: the old audio is paused, the saved
                                            // speed re-applied, the episode made current,
                                            // currentSong built by setCurrentPodcast and the
                                            // playlist loaded before playCurrent, which hands
                                            // currentSong to the player.
                                            pauseCurrent();
                                            getInstance().setSpeed(getSpeed(), getSpeedText());
                                            PodcastsManager.this.currentPodcast = episode;
                                            getInstance().setProgress(0, true);
                                            PodcastsManager.this.currentPodcast.setFile(episode.getFile());
                                            PodcastsManager.this.currentPodcast.setTrailer(episode.getTrailer());
                                            PodcastsManager.this.currentPodcast.setDescription(episode.getDescription());
                                            setCurrentPodcast(episode);
                                            loadPlaylist(finalPodcastPlaylist);
                                            playCurrent();
                                            EventBus.getDefault().post(new PodcastPlayerSetSpeedAutoEvent());
                                        } else {
                                            if (Connectivity.isConnected()) {
                                                // Stays true until the API answers, blocking
                                                // play/pause toggles for this episode meanwhile;
                                                // with no connection nothing happens.
                                                isLoading = true;
                                                PodcastsManager.getInstance().setProgress(0, true);
                                                ApiClient.getApi().podcastEpisode(PodcastEpisode.getPodcastStringType(currentPodcast.getType()), Long.toString(currentPodcast.getId()),
                                                        "description,file,trailer").enqueue(new ResponseCallback<PodcastEpisode>() {
                                                    @Override
                                                    public void onSuccess(PodcastEpisode episode) {
                                                        isLoading = false;
                                                        if (episode.getAudioFile() == null) {
                                                            return;
                                                        }
                                                        if (finalPodcastPlaylist.podcasts.isEmpty())
                                                            finalPodcastPlaylist.podcasts.add(episode);
                                                        pauseCurrent();

                                                        // The loaded fields are copied onto the episode
                                                        // object passed in before currentPodcast is replaced
                                                        // by the fetched one.
                                                        PodcastsManager.this.currentPodcast.setFile(episode.getFile());
                                                        PodcastsManager.this.currentPodcast.setTrailer(episode.getTrailer());
                                                        PodcastsManager.this.currentPodcast.setDescription(episode.getDescription());

                                                        PodcastsManager.getInstance().setSpeed(getSpeed(), getSpeedText());

                                                        PodcastsManager.this.currentPodcast = episode;
                                                        PodcastsManager.getInstance().setProgress(0, true);

                                                        setCurrentPodcast(episode);
                                                        loadPlaylist(finalPodcastPlaylist);
                                                        playCurrent();
                                                        EventBus.getDefault().post(new PodcastPlayerSetSpeedAutoEvent());
                                                    }

                                                    @Override
                                                    public void onError(int code, String body) {
                                                        isLoading = false;
                                                    }
                                                });
                                            }
                                        }
                                    }, currentPodcast.getLocalId());
                                    return;
                                }

                                // The passed episode already has its file, so it is played
                                // directly without a lookup.
                                if (finalPodcastPlaylist.podcasts.isEmpty())
                                    finalPodcastPlaylist.podcasts.add(currentPodcast);
                                pauseCurrent();

                                PodcastsManager.this.currentPodcast.setFile(currentPodcast.getFile());
                                PodcastsManager.this.currentPodcast.setTrailer(currentPodcast.getTrailer());
                                PodcastsManager.this.currentPodcast.setDescription(currentPodcast.getDescription());

                                getInstance().setSpeed(getSpeed(), getSpeedText());

                                PodcastsManager.this.currentPodcast = currentPodcast;
                                getInstance().setProgress(0, true);

                                setCurrentPodcast(currentPodcast);
                                loadPlaylist(finalPodcastPlaylist);
                                playCurrent();
                                EventBus.getDefault().post(new PodcastPlayerSetSpeedAutoEvent());

                            }
                        }, 300);
            } else
            if (!isLoading)
                playPause();
        }
    }

    /**
     * Loads by id and type instead of by object. A connection is required up front, even for a
     * stored episode. isSub forces a fresh fetch and reload even when the id matches the current
     * episode.
     */
    public void loadPodcast(int podcastId, boolean playerIsOpen, AudioPlaylist podcastPlaylist, int typeId, boolean isSub) {
        SharedPreferencesAPI.saveBoolean("listenSmth", true);
        if (PodcastsManager.getInstance().phonePause)
            return;
        if (!getInstance().checkPermissions()) {
            return;
        }
        if (!Connectivity.isConnected()) {
            Toast.makeText(context, R.string.no_intennet, Toast.LENGTH_LONG).show();
            return;
        }
        if (this.currentPodcast == null || this.currentPodcast.getId() != podcastId || isSub) {
            if (this.currentPodcast != null && podcastManagerListener != null)
                podcastManagerListener.onStop(getMaxProgress());
            if (podcastPlaylist == null) {
                podcastPlaylist = new AudioPlaylist(AudioPlaylist.SINGLE, podcastId, new ArrayList<>());
            }
            AudioPlaylist finalPodcastPlaylist = podcastPlaylist;
            // Plays a fetched episode, and a stored one the same way.
            ResponseCallback<PodcastEpisode> play = new ResponseCallback<PodcastEpisode>() {
                @Override
                public void onSuccess(PodcastEpisode episode) {
                    isLoading = false;
                    if (episode.getAudioFile() == null) {
                        return;
                    }
                    if (finalPodcastPlaylist.podcasts.isEmpty())
                        finalPodcastPlaylist.podcasts.add(episode);
                    pauseCurrent();

                    PodcastsManager.getInstance().setSpeed(getSpeed(), getSpeedText());
                    PodcastsManager.this.currentPodcast = episode;

                    EventBus.getDefault().post(new PodcastPlayerSetPodcastEvent());
                    EventBus.getDefault().post(new PodcastPlayerShowEvent());

                    PodcastsManager.getInstance().setProgress(0, true);
                    PodcastsManager.this.currentPodcast.setFile(episode.getFile());
                    PodcastsManager.this.currentPodcast.setTrailer(episode.getTrailer());
                    PodcastsManager.this.currentPodcast.setDescription(episode.getDescription());
                    setCurrentPodcast(episode);
                    loadPlaylist(finalPodcastPlaylist);
                    playCurrent();
                    EventBus.getDefault().post(new PodcastPlayerSetSpeedAutoEvent());
                    // playerIsOpen asks the UI to open the full player once playback has started.
                    if (playerIsOpen)
                        EventBus.getDefault().post(new ForceOpenPlayerEvent());
                }

                @Override
                public void onError(int code, String body) {
                    isLoading = false;
                }
            };
            // Looks the episode up by id and type; a miss or isSub fetches it from the API, while
            // a stored episode is handed to the same callback on the main Looper.
            episodeRepository.getEpisode(episode -> {
                if (episode == null || isSub) {
                    if (Connectivity.isConnected()) {
                        isLoading = true;
                        PodcastsManager.getInstance().setProgress(0, true);
                        EventBus.getDefault().post(new PodcastPlayerClearPodcastEvent());
                        ApiClient.getApi().podcastEpisode(PodcastEpisode.getPodcastStringType(typeId), Integer.toString(podcastId),
                                "description,file,trailer").enqueue(play);
                    }
                } else {
                    new Handler(Looper.getMainLooper()).post(() -> play.onSuccess(episode));
                }
            }, podcastId, typeId);
        } else if (!isLoading)
            playPause();
    }

    public PodcastEpisode getCurrentPodcast() {
        return currentPodcast;
    }

    /**
     * Left empty; moving through the playlist is driven by playSongComplete.
     */
    @Override
    public void playCurrent(int indexInPlaylist, MediaMetaData currentMedia) {
    }

    @Override
    public void playNext(int indexInPlaylist, MediaMetaData currentMedia) {
    }

    @Override
    public void playPrevious(int indexInPlaylist, MediaMetaData currentMedia) {
    }

    /**
     * Only a move from an active state into STOPPED counts as the end of a track: PLAYING (3) to
     * STOPPED (1) triggers playSongComplete, NONE (0) to STOPPED does not. The session is then
     * updated with the new state, an unknown position, speed 1 and refreshed actions.
     */
    @Override
    public void updatePlaybackState(int state) {
        if (currentState > PlaybackStateCompat.STATE_STOPPED && state == PlaybackStateCompat.STATE_STOPPED)
            playSongComplete();
        currentState = state;

        if (session != null) {
            mStateBuilder.setState(currentState, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1)
                    .setActions(getAvailableActions());
            session.setPlaybackState(mStateBuilder.build());
        }
    }

    /**
     * Decides what follows a stop: shortened content prompts for a subscription and resets, the
     * last playlist entry resets and reports 100, a finished episode loads the next entry, and
     * anything else reloads the current entry.
     */
    @Override
    public void playSongComplete() {
        if (currentPodcast == null)
            return;
        if (currentPodcast.isContentShortened()) {
            EventBus.getDefault().post(new OpenPodcastSubscriptionEvent(null, currentPodcast.getPodcastType()));
            EventBus.getDefault().post(new PodcastPlayerProgressEvent(0, currentPodcast.getLocalId(), 0));
            setProgress(0, true);
            if (podcastManagerListener != null)
                podcastManagerListener.onStop(100);
            EventBus.getDefault().post(new PodcastPlayerPauseEvent(currentPodcast.getLocalId()));
            return;
        }
        // Without a playlist the index stays 99, and the next check treats the episode as the last
        // one.
        int index = 99;
        if (podcastPlaylist != null)
            index = podcastPlaylist.getPositionById((int) currentPodcast.getId());
        if (podcastPlaylist == null || podcastPlaylist.podcasts == null || (index + 1) >= podcastPlaylist.podcasts.size()) {
            EventBus.getDefault().post(new PodcastPlayerProgressEvent(0, currentPodcast.getLocalId(), 0));
            setProgress(0, true);
            if (podcastManagerListener != null)
                podcastManagerListener.onStop(100);
            EventBus.getDefault().post(new PodcastPlayerPauseEvent(currentPodcast.getLocalId()));
            return;
        }
        // Progress of 99 or more counts as finished; the next entry is loaded by id after 200 ms
        // so the reset above is processed first.
        if (getCurrentPodcast() == null || getProgress() >= 99) {
            EventBus.getDefault().post(new PodcastPlayerProgressEvent(0, currentPodcast.getLocalId(), 0));
            setProgress(0, true);
            if (podcastManagerListener != null)
                podcastManagerListener.onStop(100);
            int finalIndex = index;
            new Handler().postDelayed(() -> {
                PodcastEpisode episode = podcastPlaylist.getPodcast(finalIndex + 1);
                loadPodcast((int) episode.getId(), false, podcastPlaylist, episode.getType(), false);
            }, 200);
        } else {
            // Stopping below 99 percent is treated as an interrupted stream: the stream position
            // is set back to the last known position, the playback is marked for retry, and the
            // entry is loaded again; when that entry is still the current episode, loadPodcast
            // ends in playPause, which seeks to lastPos plus 1000 ms.
            int finalIndex1 = index;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    streamingManager.getAudioPlayback().setCurrentStreamPosition(streamingManager.getAudioPlayback().lastPos);
                    streamingManager.getAudioPlayback().retry = true;
                    loadPodcast(podcastPlaylist.getPodcast(finalIndex1), podcastPlaylist);
                }
            }, 200);
        }
        EventBus.getDefault().post(new PodcastPlayerPauseEvent(currentPodcast.getLocalId()));
    }

    /**
     * The percentage is position * 100 / duration, so 30000 of 120000 gives 25. Float math avoids
     * truncating before the division. It is kept as the progress and the time the end-of-episode
     * checks read.
     */
    @Override
    public void currentSeekBarPosition(int progress) {
        if (this.currentPodcast == null) {
            return;
        }
        // Kept so the session skip callbacks can step from the latest position.
        this.curValue = progress;
        Log.e("stream_duration", progress + "");
        setProgressWithTime((int) (progress * 100f / getAudioDuration()), false, progress);
        EventBus.getDefault().post(new PodcastPlayerProgressEvent((int) (progress * 100f / getAudioDuration()),
                currentPodcast.getLocalId(), progress));
    }

    /**
     * Pauses only while playing or preparing and posts the pause event; unlike playPause it
     * neither notifies the listener nor stores pausePos. Exceptions are swallowed.
     */
    public void pauseCurrent() {
        try {
            if (this.currentPodcast == null) {
                return;
            }
            if (streamingManager.isPlaying() || streamingManager.isPreparing()) {
                streamingManager.onPause();
                EventBus.getDefault().post(new PodcastPlayerPauseEvent(currentPodcast.getLocalId()));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Requires init, since it reads the streaming manager directly.
     */
    public boolean isPlaying() {
        return streamingManager.isPlaying();
    }

    /**
     * The listener gets the highest progress before setProgress resets it, so this order must be
     * kept. currentPodcast is cleared directly, leaving the playlist and currentSong as they were;
     * audio focus is released only when playing, but the player is always cleaned up.
     */
    public void stop() {
        wasPlayed = false;
        try {
            if (currentPodcast != null && podcastManagerListener != null) {
                podcastManagerListener.onStop(getMaxProgress());
            }
            setProgress(0, true);
            currentPodcast = null;
            if (streamingManager.isPlaying()) {
                streamingManager.onStop();
                streamingManager.stopFocus();
            }
            streamingManager.cleanupPlayer(context, true, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Toggles playback. During a phone pause it only records the current position in pausePos so a
     * later resume starts there. Shortened content for a subscribed user is refetched in full with
     * isSub set.
     */
    public void playPause() {
        wasPlayed = true;
        if (PodcastsManager.getInstance().phonePause) {
            try {
                streamingManager.getAudioPlayback().pausePos = streamingManager.getAudioPlayback().getCurrentStreamPosition();
            } catch (Exception ex) {
            }
            return;
        }
        try {
            if (this.currentPodcast == null) {
                return;
            }
            if (currentPodcast.isContentShortened() && UserProfile.getInstance() != null && UserProfile.getInstance().hasCatalogSubscription()) {
                int id = (int) currentPodcast.getId();

                int typeId = currentPodcast.getType();
                loadPodcast(id, false, podcastPlaylist, typeId, true);
                return;
            }
            if (streamingManager.isPlaying() || streamingManager.isPreparing()) {
                // The listener hears onPlay when progress is still 0 and onPause otherwise; the
                // position is saved in pausePos for the next resume.
                if (podcastManagerListener != null)
                    if (getProgress() == 0)
                        podcastManagerListener.onPlay();
                    else
                        podcastManagerListener.onPause();
                streamingManager.onPause();
                streamingManager.getAudioPlayback().pausePos = streamingManager.getAudioPlayback().getCurrentStreamPosition();

                EventBus.getDefault().post(new PodcastPlayerPauseEvent(currentPodcast.getLocalId()));
            } else {
                try {
                    if (podcastManagerListener != null)
                        podcastManagerListener.onResume();
                    streamingManager.onPlay(currentSong);
                    // Resumes from pausePos if set, else 1000 ms after lastPos, else from 0; with
                    // pausePos 0 and lastPos 42000 it seeks to 43000. Both are zeroed afterwards
                    // so they apply only once.
                    streamingManager.onSeekTo(
                            streamingManager.getAudioPlayback().pausePos > 0 ?
                                    streamingManager.getAudioPlayback().pausePos :
                                    streamingManager.getAudioPlayback().lastPos > 0 ? streamingManager.getAudioPlayback().lastPos + 1000 : 0
                    );
                    streamingManager.getAudioPlayback().pausePos = 0;
                    streamingManager.getAudioPlayback().lastPos = 0;
                    streamingManager.scheduleSeekBarUpdate();
                    EventBus.getDefault().post(new PodcastPlayerPlayEvent(currentPodcast.getLocalId()));
                } catch (Exception e) {
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Starts currentSong and, after 200 ms, restores the saved listening time. The stored time is
     * in seconds, so 600 becomes 600000 ms; with no saved time pos is -1000 and nothing is
     * restored.
     */
    public void playCurrent() {
        if (PodcastsManager.getInstance().phonePause)
            return;
        if (this.currentPodcast == null) {
            return;
        }
        if (streamingManager.isPlaying()) {
            return;
        }
        if (podcastManagerListener != null)
            podcastManagerListener.onPlay();

        long pos = currentPodcast.getCurrentTime() != null ? currentPodcast.getCurrentTime() * 1000 : -1000;
        Log.e("configMediaPlayerState", "Manager playCurrent");
        streamingManager.onPlay(currentSong);
        EventBus.getDefault().post(new PodcastPlayerPlayEvent(currentPodcast.getLocalId()));
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (pos >= 0) {
                Log.e("getAudioDuration", "" + getAudioDuration());
                // Saved positions within the first 15 s are ignored, as are those within 5 s of
                // the end: at 600000 ms in a 601000 ms episode the check 600000 < 596000 fails and
                // playback starts from the beginning.
                if (pos > 15000) {
                    if (getAudioDuration() == 0 || pos < getAudioDuration() - 5000)
                        try {
                            streamingManager.getAudioPlayback().setCurrentStreamPosition((int) pos);
                            valueChanged((int) pos);
                        } catch (Exception ex) {
                        }
                }
            }
        }, 200);
    }

    /**
     * Like playCurrent but without restoring a saved time; the media session's play button comes
     * here.
     */
    public void resumeCurrent() {
        if (PodcastsManager.getInstance().phonePause)
            return;
        if (this.currentPodcast == null) {
            return;
        }
        if (streamingManager.isPlaying()) {
            return;
        }
        if (podcastManagerListener != null)
            podcastManagerListener.onPlay();
        streamingManager.onPlay(currentSong);
        Log.e("configMediaPlayerState", "Manager resumeCurrent");
        EventBus.getDefault().post(new PodcastPlayerPlayEvent(currentPodcast.getLocalId()));
    }

    /**
     * Called by the slider: stores the position, tells listeners through
     * PodcastSliderProgressEvent, seeks and restarts the seek-bar updates.
     */
    @Override
    public void onValueChanged(int newValue) {
        curValue = newValue;
        Log.e("curValue", "" + curValue);
        EventBus.getDefault().post(new PodcastSliderProgressEvent(newValue));
        streamingManager.onSeekTo(newValue);
        streamingManager.scheduleSeekBarUpdate();
    }

    /**
     * Same seek as onValueChanged without posting the slider event; playCurrent uses it to restore
     * a saved position.
     */
    public void valueChanged(int newValue) {
        curValue = newValue;
        Log.e("curValue", "" + curValue);
        streamingManager.onSeekTo(newValue);
        streamingManager.scheduleSeekBarUpdate();
    }

    /**
     * Ignored before init or for a null intent, so the stored intent always matches what the
     * streaming manager was given.
     */
    public void setPendingIntent(PendingIntent pIntent) {
        if (streamingManager != null && pIntent != null) {
            pendingIntent = pIntent;
            streamingManager.setPendingIntentAct(pendingIntent);
        }
    }

    PendingIntent pendingIntent;

    /**
     * onStop(int) receives a 0–100 percentage: the highest progress reached when an episode is
     * replaced or stopped, or 100 when a track completes.
     */
    public interface PodcastManagerListener {
        void onPlay();

        void onPause();

        void onResume();

        void onStop(int progress);

        void onStop(int progress, long totalTime);

        void run();
    }

    /**
     * Maps media-session transport controls onto the manager: play resumes without a seek, pause
     * pauses, and next/previous become 15-second jumps rather than track changes.
     */
    private class MySessionCallback extends MediaSessionCompat.Callback {

        @Override
        public void onPlay() {
            getInstance().resumeCurrent();
        }

        @Override
        public void onSkipToNext() {
            if (PodcastsManager.getInstance().phonePause)
                return;
            // The forward jump is capped at the duration: at curValue 50000 in a 60000 ms episode
            // it seeks to 60000.
            int max = getAudioDuration();
            getInstance().onValueChanged(Math.min(getInstance().curValue + 15000, max));
        }

        @Override
        public void onSkipToPrevious() {
            if (PodcastsManager.getInstance().phonePause)
                return;
            // The backward jump stops at 0, so from 10000 it seeks to 0.
            getInstance().onValueChanged(Math.max(getInstance().curValue - 15000, 0));
        }

        @Override
        public void onPause() {
            getInstance().pauseCurrent();
        }

    }

}
