package ru.fensazo.android.podcaster_core.audio_stream.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;

import java.io.IOException;

import ru.fensazo.android.podcaster_core.R;
import ru.fensazo.android.podcaster_core.audio_stream.PodcastsManager;

/**
 * Plays one MediaMetaData at a time through MediaPlayer for PodcastsManager and reports states
 * (PlaybackStateCompat), positions and the end of a stream to its CurrentSessionCallback. The end
 * is reported as STATE_STOPPED, which PodcastsManager turns into playSongComplete. While a stream
 * plays or is paused, a notification with a play/pause button is shown, tied to PodcastsManager's
 * media session, which also takes the media buttons.
 */
public class AudioStreamingManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, AudioManager.OnAudioFocusChangeListener {
    private static final String CHANNEL_ID = "podcast_player";
    private static final int NOTIFICATION_ID = 1001;
    private static final String ACTION_PLAY_PAUSE = "ru.fensazo.android.podcaster_core.action.PLAY_PAUSE";

    private static AudioStreamingManager INSTANCE;

    private final Context context;
    private final AudioManager audioManager;
    private final NotificationManager notificationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AudioPlayback audioPlayback = new AudioPlayback();
    private CurrentSessionCallback currentSessionCallback;
    private MediaMetaData currentMedia;
    private float speed = 1f;
    private boolean showPlayerNotification;
    private PendingIntent pendingIntentAct;
    private boolean pauseWhenPrepared;

    /**
     * Reports the position every second while playing.
     */
    private final Runnable seekBarUpdate = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                if (currentSessionCallback != null) {
                    currentSessionCallback.currentSeekBarPosition(audioPlayback.getCurrentStreamPosition());
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    public static AudioStreamingManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new AudioStreamingManager(context.getApplicationContext());
        }
        return INSTANCE;
    }

    private AudioStreamingManager(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Плеер", NotificationManager.IMPORTANCE_LOW));
        }
        // The notification's button toggles through PodcastsManager, so the screens follow.
        BroadcastReceiver playPause = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PodcastsManager.getInstance().playPause();
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_PLAY_PAUSE);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(playPause, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(playPause, filter);
        }
    }

    public void subscribesCallBack(CurrentSessionCallback callback) {
        currentSessionCallback = callback;
    }

    public void setShowPlayerNotification(boolean show) {
        showPlayerNotification = show;
    }

    /**
     * What a tap on the notification opens.
     */
    public void setPendingIntentAct(PendingIntent pendingIntent) {
        pendingIntentAct = pendingIntent;
    }

    public AudioPlayback getAudioPlayback() {
        return audioPlayback;
    }

    public boolean isPlaying() {
        return audioPlayback.prepared && audioPlayback.mediaPlayer.isPlaying();
    }

    /**
     * 0 until the stream is prepared.
     */
    public int getAudioDuration() {
        return audioPlayback.prepared ? audioPlayback.mediaPlayer.getDuration() : 0;
    }

    public int lastSeekPosition() {
        return audioPlayback.getCurrentStreamPosition();
    }

    /**
     * Resumes media when it is the stream loaded; otherwise loads it and plays it from the start.
     * A stream that failed (retry) is loaded again and resumes where it stopped. A stream still
     * being prepared starts by itself once ready.
     */
    public void onPlay(MediaMetaData media) {
        boolean loaded = audioPlayback.mediaPlayer != null && currentMedia != null
                && currentMedia.getMediaUrl().equals(media.getMediaUrl());
        pauseWhenPrepared = false;
        if (loaded && !audioPlayback.retry) {
            if (audioPlayback.prepared) {
                start();
            } else {
                setState(PlaybackStateCompat.STATE_BUFFERING);
            }
            return;
        }
        if (!loaded) {
            audioPlayback.position = 0;
        }
        audioPlayback.retry = false;
        currentMedia = media;
        releasePlayer();
        MediaPlayer player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build());
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        audioPlayback.mediaPlayer = player;
        try {
            player.setDataSource(media.getMediaUrl());
            player.prepareAsync();
            setState(PlaybackStateCompat.STATE_BUFFERING);
        } catch (IOException e) {
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    public void onPause() {
        if (isPlaying()) {
            audioPlayback.mediaPlayer.pause();
            setState(PlaybackStateCompat.STATE_PAUSED);
        } else if (isPreparing()) {
            pauseWhenPrepared = true;
            setState(PlaybackStateCompat.STATE_PAUSED);
        }
    }

    /**
     * True while a chosen stream is still being prepared and no pause waits for it.
     */
    public boolean isPreparing() {
        return audioPlayback.mediaPlayer != null && !audioPlayback.prepared && !audioPlayback.retry && !pauseWhenPrepared;
    }

    public void onStop() {
        releasePlayer();
        setState(PlaybackStateCompat.STATE_STOPPED);
    }

    /**
     * Before the stream is prepared, the position is kept and sought to once it is.
     */
    public void onSeekTo(int position) {
        audioPlayback.setCurrentStreamPosition(position);
    }

    public void scheduleSeekBarUpdate() {
        handler.removeCallbacks(seekBarUpdate);
        handler.post(seekBarUpdate);
    }

    /**
     * A speed change starts a paused player, so a paused one gets the speed when it starts.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        if (isPlaying() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            audioPlayback.mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    public void stopFocus() {
        audioManager.abandonAudioFocus(this);
    }

    public void cleanupPlayer(Context context, boolean releasePlayer, boolean removeNotification) {
        handler.removeCallbacks(seekBarUpdate);
        if (releasePlayer) {
            releasePlayer();
        }
        if (removeNotification) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        audioPlayback.prepared = true;
        if (audioPlayback.position > 0) {
            player.seekTo(audioPlayback.position);
        }
        if (pauseWhenPrepared) {
            return;
        }
        start();
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        int position = audioPlayback.getCurrentStreamPosition();
        // PodcastsManager counts 99 % as the end. An earlier end means the stream broke off, and
        // PodcastsManager then resumes from lastPos.
        if (position < Math.max(player.getDuration() / 100, 1) * 99) {
            audioPlayback.lastPos = position;
        }
        // The last position is reported first, since the once-a-second reports may stop short of it.
        if (currentSessionCallback != null) {
            currentSessionCallback.currentSeekBarPosition(position);
        }
        setState(PlaybackStateCompat.STATE_STOPPED);
    }

    /**
     * The next play loads the stream again and resumes at the last position read.
     */
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        audioPlayback.prepared = false;
        audioPlayback.lastPos = audioPlayback.position;
        audioPlayback.retry = true;
        setState(PlaybackStateCompat.STATE_ERROR);
        return true;
    }

    /**
     * Another app taking the sound (a call, a navigator) pauses as the user would, so the screens
     * follow.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        if ((focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) && isPlaying()) {
            PodcastsManager.getInstance().playPause();
        }
    }

    private void start() {
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            audioPlayback.mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
        audioPlayback.mediaPlayer.start();
        setState(PlaybackStateCompat.STATE_PLAYING);
        scheduleSeekBarUpdate();
    }

    private void releasePlayer() {
        audioPlayback.prepared = false;
        if (audioPlayback.mediaPlayer != null) {
            audioPlayback.mediaPlayer.release();
            audioPlayback.mediaPlayer = null;
        }
    }

    private void setState(int state) {
        if (currentSessionCallback != null) {
            currentSessionCallback.updatePlaybackState(state);
        }
        if (state == PlaybackStateCompat.STATE_STOPPED) {
            notificationManager.cancel(NOTIFICATION_ID);
        } else if (showPlayerNotification) {
            showNotification(state == PlaybackStateCompat.STATE_PLAYING);
        }
    }

    private void showNotification(boolean playing) {
        PendingIntent playPause = PendingIntent.getBroadcast(context, 0,
                new Intent(ACTION_PLAY_PAUSE).setPackage(context.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        androidx.media.app.NotificationCompat.MediaStyle style = new androidx.media.app.NotificationCompat.MediaStyle()
                .setShowActionsInCompactView(0);
        MediaSessionCompat session = PodcastsManager.getInstance().getSession();
        if (session != null) {
            style.setMediaSession(session.getSessionToken());
        }
        notificationManager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_icon_play_fill)
                .setContentTitle(currentMedia.getMediaTitle())
                .setContentIntent(pendingIntentAct)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(playing)
                .addAction(playing ? R.drawable.ic_icon_pause_fill : R.drawable.ic_icon_play_fill,
                        playing ? "Пауза" : "Слушать", playPause)
                .setStyle(style)
                .build());
    }
}
