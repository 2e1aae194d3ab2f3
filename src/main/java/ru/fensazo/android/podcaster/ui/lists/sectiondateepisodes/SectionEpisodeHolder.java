/*
 * Shows one podcast episode row with title, image, owner, time left and a download button that
 * moves between download, progress, trash and check states. The holder is registered on EventBus
 * only while its item view is attached. Each subscriber compares the event's id with the bound
 * episode's local id, so bind must run before events arrive. refreshView(null) shows the idle
 * state by asking the episode repository whether the episode is stored, while a number shows the
 * progress layout. setTime formats durations in UTC so that a Date built from milliseconds reads
 * as elapsed time.
 */
package ru.fensazo.android.podcaster.ui.lists.sectiondateepisodes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster_core.audio_stream.PodcastsManager;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerProgressEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.StopPodcastDownloadingEvent;
import ru.fensazo.android.podcaster_core.events.ErrorEvent;
import ru.fensazo.android.podcaster_core.events.PodcastDownloadStartEvent;
import ru.fensazo.android.podcaster_core.events.ProgressEvent;
import ru.fensazo.android.podcaster_core.events.RemovePodcastEvent;
import ru.fensazo.android.podcaster_core.events.SuccessEvent;
import ru.fensazo.android.podcaster_core.roommodels.Image;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.storage.Downloader;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.utils.EventBusWhileAttached;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class SectionEpisodeHolder extends RecyclerView.ViewHolder {

    /**
     * Filled by ButterKnife.bind at the end of the constructor; both image and title must exist in
     * the layout.
     */
    @BindView(R.id.image)
    CoreImageView image;

    @BindView(R.id.title)
    CoreTextView title;
    /**
     * Looked up by id in the constructor and null when the layout lacks them, which is why
     * refreshView checks download, progressBar and downloadProgress before use.
     */
    CoreTextView time;
    CoreTextView owner;
    CoreImageView download;
    ProgressBar progressBar;
    View downloadProgress;
    /**
     * Set by each bind; inside the downloads list a finished download only redraws the button
     * instead of playing the check animation.
     */
    boolean fromDownloads = false;
    PodcastEpisode episode;

    public PodcastEpisode getEpisode() {
        return episode;
    }

    public CoreTextView details;

    /**
     * Plain findViewById lookups run first, then ButterKnife fills image and title, so every view
     * field is ready before bind.
     */
    public SectionEpisodeHolder(View itemView) {
        super(itemView);
        itemView.addOnAttachStateChangeListener(new EventBusWhileAttached(this));

        time = itemView.findViewById(R.id.left_time);
        download = itemView.findViewById(R.id.download);
        details = itemView.findViewById(R.id.details);
        owner = itemView.findViewById(R.id.owner);
        progressBar = itemView.findViewById(R.id.progress);
        downloadProgress = itemView.findViewById(R.id.progressLayout);

        ButterKnife.bind(this, itemView);
    }

    public SectionEpisodeHolder(View itemView, boolean fromDownloads) {
        super(itemView);
    }

    /**
     * owner is optional, but title, image, time and downloadProgress are used without checks. The
     * image is only set when the episode has a non-empty image list, and image.id then takes the
     * episode's local id.
     */
    public void bind(final PodcastEpisode episodeObject, boolean fromDownloads) {
        this.fromDownloads = fromDownloads;
        if (owner != null) {
            owner.setText(episodeObject.getSubtitleName());
        }
        episode = episodeObject;
        title.setText(episodeObject.getTitle());

        if (episode.getImage() != null && !episode.getImage().isEmpty()) {
            image.id = episodeObject.getLocalId();
            image.setImageUri(Image.getProperImage(episodeObject.getImage()).getUrl(), CoreImageView.requestOptionsCorner15);
        }
        time.setVisibility(View.VISIBLE);

        setTime();

        // Puts the button into the idle state before the running-download check below.
        refreshView(null);
        // Tapping the progress layout cancels this episode's download.
        downloadProgress.setOnClickListener(view -> Downloader.getInstance().cancelDownload(episodeObject.getLocalId()));
        // The repository answers asynchronously: a stored episode is removed, otherwise a download
        // starts with the current screen size.
        download.setOnClickListener(view -> {

            PodcastsManager.getInstance().episodeRepository.hasEpisode(hasEpisode -> {
                if (hasEpisode) {
                    Downloader.getInstance().removePodcast(episodeObject.getLocalId());
                } else {
                    Downloader.getInstance().downloadPodcastObject(episodeObject, Sizes.getScreenSize(), null, itemView.getContext());
                }
            }, episodeObject.getLocalId());
        });

        // After 100 ms, if the holder still shows the same episode and a download for it is
        // running, the progress layout is shown at 0. The identity check skips rows that were
        // rebound to another episode in the meantime.
        new Handler().postDelayed(() -> {
            if (episode == episodeObject && Downloader.getInstance().alreadyRunning(episodeObject.getLocalId())) {
                refreshView(-1);
            }
        }, 100);

    }

    /**
     * Re-runs setTime from the bound episode's fields only when the player reports progress for
     * this episode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTime(PodcastPlayerProgressEvent event) {
        if (episode.getLocalId().equals(event.getPodcastId())) {
            setTime();
        }
    }


    /**
     * percent null means idle; -1 means a download has started without a percent yet and shows a
     * determinate bar at 0; any other value is passed to the bar as is. Nothing happens when both
     * download and progressBar are missing.
     */
    private void refreshView(Integer percent) {
        if (download != null || progressBar != null) {
            if (percent != null) {

                if (downloadProgress != null) {
                    downloadProgress.setVisibility(View.VISIBLE);
                }
                if (download != null) {
                    download.setVisibility(View.GONE);
                }
                if (progressBar != null) {
                    if (percent == -1) {
                        progressBar.setProgress(0);
                        progressBar.setIndeterminate(false);
                    } else {
                        progressBar.setIndeterminate(false);
                        progressBar.setProgress(percent);
                    }
                }

            } else {
                if (download != null) {
                    download.setVisibility(View.VISIBLE);

                    download.setEnabled(true);
                    download.setClickable(true);
                }
                if (downloadProgress != null) {
                    downloadProgress.setVisibility(View.GONE);
                }
                // The repository callback is posted to the main looper before it touches views. A
                // stored episode shows the trash icon in both lists; otherwise the download icon
                // is shown, and it is only made visible again outside the downloads list.
                PodcastsManager.getInstance().episodeRepository.hasEpisode(hasEpisode -> {
                    new Handler(Looper.getMainLooper()).post(() -> {

                        if (download != null) {
                            if (hasEpisode) {
                                if (fromDownloads) {
                                    download.setVisibility(View.VISIBLE);
                                    download.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_trash));
                                } else {
                                    download.setVisibility(View.VISIBLE);
                                    download.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_trash));
                                }
                            } else {
                                if (!(fromDownloads)) {
                                    download.setVisibility(View.VISIBLE);
                                }
                                download.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_icon_download));
                            }
                        }
                        if (progressBar != null) {
                            progressBar.setProgress(0);
                        }
                    });

                }, episode.getLocalId());
            }
        }
    }

    /**
     * An event without an object id resets every attached holder; otherwise only the holder
     * showing that id is reset.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeSuccess(RemovePodcastEvent event) {
        if (event.getObjectId() == null) {
            refreshView(null);
        } else {
            if (episode.getLocalId().equals(event.getObjectId())) {
                refreshView(null);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadProgress(ProgressEvent event) {
        // getProgressPercent goes straight to the bar, so the event's value should be 0 to 100, or
        // -1 for the started state.
        if (episode.getLocalId().equals(event.getObjectId())) {
            refreshView(event.getProgressPercent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadError(ErrorEvent event) {
        if (episode.getLocalId().equals(event.getObjectId())) {
            refreshView(null);
        }
    }

    /**
     * Unlike bind's delayed check, the redraw 200 ms later does not compare episodes again, so it
     * refreshes whatever episode is bound by then.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadCancel(StopPodcastDownloadingEvent event) {
        if (episode.getLocalId().equals(event.getObjectId())) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshView(null);
                }
            }, 200);
        }
    }

    /**
     * -1 shows the progress layout with an empty determinate bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadStart(PodcastDownloadStartEvent event) {
        if (episode.getLocalId().equals(event.getPodcastId())) {
            refreshView(-1);
        }
    }

    /**
     * Outside the downloads list, the button plays a one-second check-mark pop. The animated value
     * runs from -255 to 255, and (255 - |v|) / 255 turns it into alpha and scale: v = -255 gives
     * 0, v = 0 gives 1, v = 128 gives 127/255 ≈ 0.5. It then hides the icon and redraws the idle
     * state. Inside the downloads list only the redraw happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadSuccess(SuccessEvent event) {
        if (episode.getLocalId().equals(event.getObjectId())) {
            if (!fromDownloads) {
                if (download != null) {
                    if (downloadProgress != null) {
                        downloadProgress.setVisibility(View.GONE);
                    }

                    download.setAlpha(0f);
                    download.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_follow_check));
                    download.setVisibility(View.VISIBLE);

                    ValueAnimator valueAnimator = ValueAnimator.ofInt(-255, 255);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            download.setAlpha((255 - Math.abs((int) animation.getAnimatedValue())) / 255f);
                            download.setScaleX((255 - Math.abs((int) animation.getAnimatedValue())) / 255f);
                            download.setScaleY((255 - Math.abs((int) animation.getAnimatedValue())) / 255f);
                        }
                    });
                    // Maps t to -cot(πt)/10 + 0.5, clamped to 0..1, so the curve is steep at the
                    // ends and flat in the middle and the icon stays near full size longest. For t
                    // = 0.25, cot = 1 gives 0.4, so v ≈ -51 and alpha ≈ 204/255 = 0.8; t = 0.5
                    // gives 0.5, so v = 0 and full size. At t = 0, sin is exactly 0 and t is
                    // returned. Near t = 1, sin is tiny but not zero, and the clamp yields 1.
                    valueAnimator.setInterpolator(new Interpolator() {
                        @Override
                        public float getInterpolation(float v) {
                            double input = v;
                            float sin = (float) Math.sin(Math.PI * input);
                            float cos = (float) Math.cos(Math.PI * input);

                            if (sin == 0) {
                                return v;
                            }
                            float v1 = -(cos / sin) / 10 + 0.5f;
                            if (v1 < 0) {
                                return 0;
                            }
                            if (v1 > 1) {
                                return 1;
                            }

                            return v1;
                        }
                    });
                    valueAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // The icon is hidden at scale 0 while refreshView's repository check
                            // picks the final icon; alpha and scale go back to 1 after 200 ms so
                            // the next state is not drawn invisible.
                            download.setVisibility(View.GONE);
                            refreshView(null);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    download.setAlpha(1f);
                                    download.setScaleX(1f);
                                    download.setScaleY(1f);
                                }
                            }, 200);

                        }
                    });
                    valueAnimator.setDuration(1000);
                    valueAnimator.start();
                }
            } else {

                refreshView(null);
            }
        }
    }

    /**
     * Durations are in seconds. At 3600 s or more the format shows hours and minutes, otherwise
     * minutes only; for example, 5400 s prints as 1 ч 30 мин.
     */
    private void setTime() {
        Long currentTime = episode.getCurrentTime();
        SimpleDateFormat sdf = episode.getDuration() >= 3600 ? new SimpleDateFormat("H ч m мин") : new SimpleDateFormat("m мин");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String format = sdf.format(new Date((int) (episode.getDuration()) * 1000));
        time.setText(format);
        // Under 2 s, the total stays and the remaining-time and listened checks are skipped.
        if (episode.getDuration() < 2) {
            return;
        }

        // After more than 10 s of listening, the total is replaced by the time left, formatted by
        // size: at least an hour, at least a minute, else seconds. For example, duration 3000 and
        // current time 2950 leave 50000 ms, which prints as 50 сек.
        if (currentTime != null && currentTime > 10) {
            SimpleDateFormat sdf2 = null;
            if (episode.getDuration() * 1000 - currentTime * 1000 >= 3600000) {
                sdf2 = new SimpleDateFormat("H ч m мин");
            } else if (episode.getDuration() * 1000 - currentTime * 1000 >= 60000) {
                sdf2 = new SimpleDateFormat("m мин");
            } else {
                sdf2 = new SimpleDateFormat("s сек");
            }
            sdf2.setTimeZone(TimeZone.getTimeZone("UTC"));
            String format2 = sdf2.format(new Date(episode.getDuration() * 1000 - currentTime * 1000));
            time.setText(itemView.getResources().getString(R.string.left_time, format2));
        }

        // A listened episode shows the listened label over any time text.
        if (episode.isListened()) {
            time.setText(R.string.listened);
        }
    }


}
