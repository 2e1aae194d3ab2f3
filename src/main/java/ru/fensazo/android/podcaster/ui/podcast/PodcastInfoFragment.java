/*
 * Shows the detail page for one episode, passed as JSON in the "episode" argument, and keeps it in
 * step with the player and the downloader. onViewCreated registers with EventBus, builds the
 * episode and its playlist, fills the views, then requests full details, reviews and ratings from
 * ApiClient; onDestroyView unregisters. Player events re-run setTime, which sets the play label
 * and the duration or remaining-time text. Download events are filtered by the episode's local id
 * and handled by refreshView, which switches between the download/trash button and the progress
 * bar. Playback goes through PodcastsManager.loadPodcast; an episode that is not bought opens the
 * subscription flow first, and isWaiting carries the pending play until a SubscribeSuccessEvent
 * arrives.
 */
package ru.fensazo.android.podcaster.ui.podcast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.inappstory.sdk.AppearanceManager;
import com.inappstory.sdk.InAppStoryManager;
import com.kikt.view.CustomRatingBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment;
import ru.fensazo.android.podcaster.ui.dialogs.EpisodeMenu;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.ui.main.video.VideoActivity;
import ru.fensazo.android.podcaster.ui.showpage.ShowPageFragment;
import ru.fensazo.android.podcaster.utils.FragmentWorker;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.requests.episode.BaseEpisodeListRequest;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.audio_stream.PodcastsManager;
import ru.fensazo.android.podcaster_core.audio_stream.events.OpenPodcastSubscriptionEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerPauseEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerPlayEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerProgressEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerSetPodcastEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.StopPodcastDownloadingEvent;
import ru.fensazo.android.podcaster_core.basemodels.AudioPlaylist;
import ru.fensazo.android.podcaster_core.basemodels.EpisodeReview;
import ru.fensazo.android.podcaster_core.basemodels.PodcastOwner;
import ru.fensazo.android.podcaster_core.basemodels.StarRatingResult;
import ru.fensazo.android.podcaster_core.basemodels.VideoTrailerObject;
import ru.fensazo.android.podcaster_core.events.AddReviewEvent;
import ru.fensazo.android.podcaster_core.events.CatalogSubscribeEvent;
import ru.fensazo.android.podcaster_core.events.ErrorEvent;
import ru.fensazo.android.podcaster_core.events.PodcastDownloadStartEvent;
import ru.fensazo.android.podcaster_core.events.ProgressEvent;
import ru.fensazo.android.podcaster_core.events.RemovePodcastEvent;
import ru.fensazo.android.podcaster_core.events.SubscribeSuccessEvent;
import ru.fensazo.android.podcaster_core.events.SubscriptionDialogDismissEvent;
import ru.fensazo.android.podcaster_core.events.SuccessEvent;
import ru.fensazo.android.podcaster_core.modelmanagers.PodcastEpisodeManager;
import ru.fensazo.android.podcaster_core.roommodels.Image;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.storage.Downloader;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreButton;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.ui.widgets.EmojiCoreTextView;
import ru.fensazo.android.podcaster_core.ui.widgets.EpisodesReviewAdapter;
import ru.fensazo.android.podcaster_core.utils.Connectivity;
import ru.fensazo.android.podcaster_core.utils.Sizes;

/**
 * Views are bound by id through Butter Knife annotations; every handler below reads the episode
 * field, so they all depend on onViewCreated having set it.
 */
public class PodcastInfoFragment extends BaseFragment {


    @BindView(R.id.desc_title)
    CoreTextView descTitle;
    @BindView(R.id.first_rus)
    EmojiCoreTextView firstRus;
    @BindView(R.id.play_button)
    View trailerButton;
    @BindView(R.id.download_button)
    CoreImageView download;
    @BindView(R.id.test_container)
    View testContainer;
    @BindView(R.id.progressLayout)
    View downloadProgress;
    @BindView(R.id.image)
    CoreImageView image;
    @BindView(R.id.title)
    CoreTextView title;
    @BindView(R.id.play)
    CoreButton play;
    @BindView(R.id.left_time)
    CoreTextView time;
    @BindView(R.id.owner)
    CoreTextView owner;
    @BindView(R.id.reviewsContainer)
    View reviewsContainer;
    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;
    @BindView(R.id.play_text)
    CoreTextView playText;
    @BindView(R.id.more_button)
    CoreTextView moreButton;
    @BindView(R.id.description)
    CoreTextView description;
    @BindView(R.id.progress)
    ProgressBar progressBar;
    @BindView(R.id.rate_text)
    CoreTextView rateText;
    @BindView(R.id.reviews)
    RecyclerView reviews;
    @BindView(R.id.rating_container)
    View ratingContainer;
    @BindView(R.id.all_reviews)
    View allReviews;

    @BindView(R.id.total_rating)
    CoreTextView totalRating;
    @BindView(R.id.customStars)
    CustomRatingBar ratingBar;
    @BindView(R.id.toolbar_title)
    CoreTextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Deserialized in onViewCreated and updated in place by the API callbacks; its local id is the
     * key that each download and progress handler matches events against.
     */
    PodcastEpisode episode;
    /**
     * Set only by playFull when it opens the subscription flow; cleared once playback starts after
     * a subscription, or 300 ms after the subscription dialog is dismissed.
     */
    boolean isWaiting = false;
    /**
     * Passed with the episode to every loadPodcast call; built from the "playlist" argument or,
     * when that is absent, as a single-entry playlist.
     */
    AudioPlaylist playlist;
    EpisodeMenu episodeMenu;

    private PodcastInfoViewModel profileTabViewModel;

    @OnClick(2131362375)
    void share() {
        // Hands the current episode and the host activity to PodcastEpisodeManager.share.
        PodcastEpisodeManager.share(episode, getActivity());
    }

    @OnClick(R.id.play_button)
    void playTrailer() {
        // The trailer list is filled by the details response in onViewCreated, so this does
        // nothing while that field is still null.
        if (episode.getVideoTrailers() != null) {
            Intent intent = new Intent(getContext(), VideoActivity.class);
            List<VideoTrailerObject> list = new ArrayList<>();
            // Wraps the episode's id, type, titles, trailer URLs, trailer images and categories
            // into the one list entry that VideoActivity receives.
            list.add(new VideoTrailerObject(
                    1,
                    (int) episode.getId(),
                    null,
                    episode.getType(),
                    episode.getTitle(),
                    episode.getSubtitle(),
                    episode.getVideoTrailers(),
                    episode.getVideoTrailerImages(),
                    null,
                    episode.getCategories()
            ));
            // The list is sent as JSON under "owner", and index 0 selects its only entry; the host
            // context is cast to MainActivity to read its tab position.
            intent.putExtra("owner", new Gson().toJson(list));
            intent.putExtra("index", 0);
            intent.putExtra("tabIndex", ((MainActivity) getContext()).pos);
            intent.putExtra("doNotOpen", true);
            getContext().startActivity(intent);
        }
    }

    /**
     * A null progress means idle: show the download button, hide the progress layout and ask the
     * repository whether the file is stored, to pick the icon. A non-null value shows the progress
     * layout and hides the button; -1 means started with no percent yet, so the bar shows 0, while
     * refreshView(42) shows it at 42.
     */
    private void refreshView(Integer progress) {
        // Returns only when both views are null; each view is still null-checked on its own,
        // because either may be unbound.
        if (download == null && progressBar == null) {
            return;
        }
        if (progress != null) {
            if (downloadProgress != null) {
                downloadProgress.setVisibility(View.VISIBLE);
            }
            if (download != null) {
                download.setVisibility(View.GONE);
            }
            if (progressBar != null) {
                // -1 comes from downloadStart and from the delayed alreadyRunning check in
                // onViewCreated.
                if (progress == -1) {
                    progressBar.setProgress(0);
                    progressBar.setIndeterminate(false);
                } else {
                    progressBar.setIndeterminate(false);
                    progressBar.setProgress(progress);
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
            // The answer is posted to the main looper so the views are touched on the UI thread
            // whichever thread calls back; the getContext check skips it if the fragment was
            // detached meanwhile.
            PodcastsManager.getInstance().episodeRepository.hasEpisode(
                    has -> new Handler(Looper.getMainLooper()).post(() -> {
                if (getContext() == null) return;
                if (download != null) {
                    // A stored episode gets the trash icon because downloadClick then removes the
                    // file; otherwise the download icon is shown.
                    if (has) {
                        download.setVisibility(View.VISIBLE);
                        download.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_trash));
                    } else {
                        download.setVisibility(View.VISIBLE);
                        download.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_icon_download));
                    }
                }
                if (progressBar != null) {
                    progressBar.setProgress(0);
                }
            }), episode.getLocalId());
        }
    }

    @Override
    public String getFragmentTag() {
        // Type and id make the tag unique per episode; for example type 2 and id 15 give
        // "PodcastInfoFragment_2_15". Before the episode is set, the plain name is used.
        if (episode != null) {
            return "PodcastInfoFragment_" + episode.getType() + "_" + episode.getId();
        } else {
            return "PodcastInfoFragment";
        }
    }

    @OnClick(R.id.all_reviews)
    public void allReviews() {
        // The reviews page gets the whole episode as JSON and is stacked on MainActivity's current
        // fragment.
        Bundle bundle = new Bundle();
        PodcastReviewsFragment f = new PodcastReviewsFragment();
        bundle.putString("episode", new Gson().toJson(episode));
        f.setArguments(bundle);
        FragmentWorker.addFragmentDubAllowed(((MainActivity) getActivity()).getCurrentFragment(), f);
    }

    @OnClick(R.id.more_button)
    public void moreClick() {
        // Six or fewer max lines counts as collapsed: expand to unlimited lines and append a
        // newline, otherwise collapse back to six lines with the plain description.
        if (description.getMaxLines() <= 6) {
            moreButton.setText(R.string.collapse);
            description.setText(episode.getDescription() + "\n");
            description.setMaxLines(Integer.MAX_VALUE);
        } else {
            moreButton.setText(R.string.more);
            description.setText(episode.getDescription());
            description.setMaxLines(6);
        }
    }

    @Override
    public void onDestroyView() {
        // Matches the register call in onViewCreated, so events stop reaching views that are being
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * This button is visible only for episodes that are not bought (see setTime); it sends the
     * episode and playlist straight to loadPodcast.
     */
    @OnClick(R.id.play)
    void play() {
        if (episode != null) {
            PodcastsManager.getInstance().loadPodcast(episode, playlist);
        }
    }

    @OnClick(R.id.play_button_container)
    void playFull() {
        // Bought episodes play at once; otherwise the subscription flow is opened for the
        // episode's podcast type and the pending play is remembered in isWaiting.
        if (episode.checkIsBought()) {
            if (episode != null) {
                PodcastsManager.getInstance().loadPodcast(episode, playlist);
            }
        } else {
            isWaiting = true;
            EventBus.getDefault().post(new OpenPodcastSubscriptionEvent(null, episode.getPodcastType()));
        }
    }

    /**
     * Only the page that asked for the subscription starts playback, and the flag is reset so a
     * later subscription event does not start it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    void playAfterSubscription(SubscribeSuccessEvent event) {
        if (isWaiting) {
            PodcastsManager.getInstance().loadPodcast(episode, playlist);
            isWaiting = false;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    void clearAfterSubscription(SubscriptionDialogDismissEvent event) {
        // The flag stays set for 300 ms after the dialog is dismissed, so a SubscribeSuccessEvent
        // delivered inside that window still starts playback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isWaiting = false;
            }
        }, 300);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTime(PodcastPlayerProgressEvent event) {
        // Progress from other episodes is ignored; setTime also runs only while the time view is
        // bound.
        if (episode.getLocalId().equals(event.getPodcastId())) {
            if (time != null) {
                setTime();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateSubscribe(CatalogSubscribeEvent event) {
        // A catalog subscription can change whether the episode counts as bought, so the play
        // label and time are recomputed.
        setTime();
    }

    /**
     * Builds two things from the episode. The label: for a bought episode the play button is
     * hidden and the text is "playing" when the player is on this episode, "continue" when some
     * time was listened, else "play audio"; for an episode not bought it is "subscribe and
     * listen". The time text: the total duration, replaced by the remaining time after more than
     * 10 seconds listened, and by "listened" when finished.
     */
    private void setTime() {
        Long currentTime = episode.getCurrentTime();
        if (episode.checkIsBought()) {
            play.setVisibility(View.GONE);

            // getCurrentPodcast is read only while the player reports playing, and this episode is
            // matched by local id.
            if (PodcastsManager.getInstance().isPlaying()) {
                if (PodcastsManager.getInstance().getCurrentPodcast().getLocalId().equals(episode.getLocalId()))
                    playText.setText(R.string.playing);
                else {
                    if (currentTime > 0)
                        playText.setText(R.string.s_continue);
                    else {
                        playText.setText(R.string.play_audio);
                    }
                }
            } else {
                if (currentTime > 0)
                    playText.setText(R.string.s_continue);
                else {
                    playText.setText(R.string.play_audio);
                }
            }
        } else {
            play.setVisibility(View.VISIBLE);
            playText.setText(R.string.subscribe_and_listen);
        }


        SimpleDateFormat sdf;
        // Duration is in seconds; an hour or more uses the hours-and-minutes pattern, shorter
        // episodes use minutes only.
        if (episode.getDuration() >= 3600) {
            sdf = new SimpleDateFormat("H ч m мин");
        } else {
            sdf = new SimpleDateFormat("m мин");
        }
        // Formatting in UTC keeps the epoch-based Date from being shifted by the local offset, so
        // a 5400-second episode gives 5400000 ms and prints "1 ч 30 мин".
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        long fullMillis = (int) episode.getDuration() * 1000;
        String time = sdf.format(new Date(fullMillis));
        this.time.setText(time);
        // Episodes shorter than 2 seconds keep the total duration and skip the remaining-time and
        // listened checks.
        if (episode.getDuration() < 2) return;
        // Remaining time uses the largest fitting unit. For example, duration 1800 and currentTime
        // 600 give 1800000 - 600000 = 1200000 ms, under an hour but at least a minute, so "20 мин"
        // goes into the left_time string.
        if (currentTime != null && currentTime > 10) {
            if (fullMillis - currentTime * 1000 >= 60 * 60 * 1000) {
                sdf = new SimpleDateFormat("H ч m мин");
            } else if (fullMillis - currentTime * 1000 >= 60 * 1000) {
                sdf = new SimpleDateFormat("m мин");
            } else {
                sdf = new SimpleDateFormat("s сек");
            }
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

            time = sdf.format(new Date(fullMillis - currentTime * 1000));
            this.time.setText(getResources().getString(R.string.left_time, time));
        }
        // Checked last, so "listened" overrides both the total and the remaining time.
        if (episode.isListened()) {
            this.time.setText(R.string.listened);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The view model is scoped to this fragment; the views are filled in onViewCreated, not
        // here.
        profileTabViewModel =
                ViewModelProviders.of(this).get(PodcastInfoViewModel.class);
        View root = inflater.inflate(R.layout.episode_info_fragment, container, false);

        return root;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerPlayEvent(PodcastPlayerPlayEvent event) {
        if (PodcastsManager.getInstance().getCurrentPodcast() == null) return;

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerSetEvent(PodcastPlayerSetPodcastEvent event) {
        if (PodcastsManager.getInstance().getCurrentPodcast() == null) return;
    }

    /**
     * After a pause the label drops from "playing" back to "continue" or "play"; nothing is
     * updated when no episode is loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerPauseEvent(PodcastPlayerPauseEvent event) {
        if (PodcastsManager.getInstance().getCurrentPodcast() == null) return;
        setTime();
    }

    @OnClick(R.id.download_button)
    public void downloadClick() {
        // Works as a toggle on local storage: a stored file is removed, otherwise a download
        // starts for the screen size. The outcome comes back as the remove, progress, error and
        // success events handled below.
        PodcastsManager.getInstance().episodeRepository.hasEpisode(has -> {
            if (has) {
                Downloader.getInstance().removePodcast(episode.getLocalId());
            } else {
                Downloader.getInstance().downloadPodcastObject(episode, Sizes.getScreenSize(), null, getContext());
            }
        }, episode.getLocalId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeSuccess(RemovePodcastEvent event) {
        // A removal event without an object id is taken to affect every episode, so the button is
        // refreshed either way.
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
        if (episode.getLocalId().equals(event.getObjectId())) {
            // The event's percent goes straight to the progress bar.
            refreshView(event.getProgressPercent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadError(ErrorEvent event) {
        if (episode.getLocalId().equals(event.getObjectId())) {
            refreshView(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadCancel(StopPodcastDownloadingEvent event) {
        if (episode.getLocalId().equals(event.getObjectId())) {
            // The idle view is restored 200 ms after the cancel event, not at once.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshView(null);
                }
            }, 200);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadStart(PodcastDownloadStartEvent event) {
        if (episode.getLocalId().equals(event.getPodcastId())) {
            // -1 shows the progress layout with an empty bar until the first percent arrives.
            refreshView(-1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadSuccess(SuccessEvent event) {
        if (episode.getLocalId().equals(event.getObjectId())) {
            if (download != null) {
                if (downloadProgress != null)
                    downloadProgress.setVisibility(View.GONE);
                // The button starts transparent with the check-mark icon, and the progress layout
                // is hidden, before the animation runs.
                download.setAlpha(0);
                download.setImageDrawable(getResources().getDrawable(R.drawable.ic_follow_check));
                download.setVisibility(View.VISIBLE);
                // Fades and scales the check mark in and back out again
                ValueAnimator theAnimator = ValueAnimator.ofInt(-255, 255);
                theAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // The animated value runs from -255 to 255, so (255 - |value|) / 255 rises
                        // from 0 to 1 and falls back to 0; at -128 the check mark is at 127/255,
                        // about half opacity and half size.
                        download.setAlpha((255 - Math.abs((int) valueAnimator.getAnimatedValue())) / 255f);
                        download.setScaleX((255 - Math.abs((int) valueAnimator.getAnimatedValue())) / 255f);
                        download.setScaleY((255 - Math.abs((int) valueAnimator.getAnimatedValue())) / 255f);
                    }
                });
                theAnimator.setInterpolator(new Interpolator() {
                    // Cotangent-shaped curve: fast at both ends, slow around the middle, clamped to [0, 1]
                    @Override
                    public float getInterpolation(float input) {
                        float factor = 1f;
                        // With factor 1 the angle is pi times input. At input 0 the sine is
                        // exactly 0, so input is returned. At 0.5 the cosine is 0, giving 0.5. At
                        // 0.25 sine and cosine are equal, giving -0.1 + 0.5 = 0.4. Near 1 the tiny
                        // sine makes f huge and it is clamped to 1.
                        float v = (float) Math.sin(2 * Math.PI * input / (factor * 2f));
                        float c = (float) Math.cos(2 * Math.PI * input / (factor * 2f));
                        if (v == 0) return input;
                        float f = -(c / v) / 10f + 0.5f;
                        if (f < 0) return 0;
                        else if (f > 1) return 1;
                        return f;
                    }
                });
                theAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // refreshView(null) makes the button visible again with the stored-file
                        // icon while alpha and scale are still 0 from the animation's end, so the
                        // icon appears only when they are restored 200 ms later.
                        download.setVisibility(View.GONE);
                        refreshView(null);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                download.setAlpha(1);
                                download.setScaleX(1);
                                download.setScaleY(1);
                            }
                        }, 200);
                    }
                });
                // One second covers both the fade-in and the fade-out halves.
                theAnimator.setDuration(1000);
                theAnimator.start();
            }
        }
    }


    @OnClick(R.id.owner)
    void clickOwner() {
        // Clicks within 2 seconds of the last accepted one are dropped, so repeated taps do not
        // open several owner pages.
        if (System.currentTimeMillis() - lastClick < 2000) return;
        lastClick = System.currentTimeMillis();
        // An owner id of 0 means the episode has no owner page; only positive ids are also tinted
        // as links in onViewCreated.
        if (episode.getOwner_id() == 0) {
            return;
        }
        // The owner is fetched by podcast type and id, then opened as a ShowPageFragment with the
        // response as JSON, stacked on MainActivity's current fragment.
        ApiClient.getApi().podcastOwner(episode.getPodcastType(), Long.toString(episode.getOwner_id()), null).enqueue(new ResponseCallback<PodcastOwner>() {
            @Override
            public void onSuccess(PodcastOwner response) {
                ShowPageFragment f = new ShowPageFragment();
                Bundle b = new Bundle();
                b.putString("owner", new Gson().toJson(response));
                f.setArguments(b);
                FragmentWorker.addFragmentDubAllowed(MainActivity.activity.getCurrentFragment(), f);
            }
        });
    }

    /**
     * Epoch milliseconds of the last accepted owner click; it starts at 0, so the first click
     * always passes.
     */
    long lastClick;

    @OnClick(R.id.test_container)
    public void testClick() {
        // Offline, the quiz is not opened and a long toast is shown instead.
        if (!Connectivity.isConnected()) {
            Toast.makeText(getContext(), R.string.no_intennet, Toast.LENGTH_LONG).show();
            return;
        }
        // The episode's quiz id is used as the InAppStory story id; the container that triggers
        // this is visible only when the quiz id is not 0.
        InAppStoryManager.getInstance().showStory(Integer.toString(episode.getQuizId()),
                getContext(), new AppearanceManager());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadReviews(AddReviewEvent event) {
        // Called with null from onViewCreated and with an AddReviewEvent after a review is posted;
        // events for other episodes are ignored.
        if (event != null && event.id != episode.getId()) return;
        // Asks for one review more than the 3 shown, so the "all reviews" link is shown only when
        // the server has more than that.
        ApiClient.getApi().episodeReviews(
                BaseEpisodeListRequest.EPISODE_TYPES.get(episode.getType()), episode.getId() + "", null, 4, null).enqueue(
                new ResponseCallback<List<EpisodeReview>>() {
                    @Override
                    public void onSuccess(final List<EpisodeReview> items) {
                        if (!items.isEmpty()) {
                            reviewsContainer.setVisibility(View.VISIBLE);

                            reviews.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                            // For example, four items: the fourth is removed and the "all reviews"
                            // link appears; two items: both are shown and the link is hidden.
                            if (items.size() > 3) {
                                items.remove(3);
                                allReviews.setVisibility(View.VISIBLE);
                            } else {
                                allReviews.setVisibility(View.GONE);
                            }
                            // An existing adapter gets the new list, so a reload after a new
                            // review updates the same RecyclerView.
                            if (reviews.getAdapter() != null) {
                                ((EpisodesReviewAdapter) reviews.getAdapter()).refreshAdapter(items);
                            } else {
                                reviews.setAdapter(new EpisodesReviewAdapter(items));
                            }
                        } else {
                            reviewsContainer.setVisibility(View.GONE);
                        }
                        // Only an AddReviewEvent carries a new user rating and average, so the
                        // initial load keeps the episode's own values.
                        if (event != null) {
                            episode.setStarRatingUser(event.rating);
                            episode.setStarRatingAverage(event.totalRating);
                        }
                        // The average is shown with two decimals, for example 4.5 as "4.50", using
                        // the default locale; with no average the view becomes INVISIBLE and keeps
                        // its space.
                        if (episode.getStarRatingAverage() > 0) {
                            totalRating.setVisibility(View.VISIBLE);
                            totalRating.setText(String.format("%.2f", episode.getStarRatingAverage()));
                        } else {
                            totalRating.setVisibility(View.INVISIBLE);
                        }

                        // The star bar is set to twice the user rating, then redrawn with setView.
                        ratingBar.setStars(episode.getStarRatingUser() * 2);
                        ratingBar.setView();
                    }
                }
        );
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered before the episode is set; onDestroyView unregisters.
        EventBus.getDefault().register(this);

        // Offline, the reviews and rating sections are hidden, since both need the API.
        if (!Connectivity.isConnected()) {
            reviewsContainer.setVisibility(View.GONE);
            ratingContainer.setVisibility(View.GONE);
        } else {
            reviewsContainer.setVisibility(View.VISIBLE);
            ratingContainer.setVisibility(View.VISIBLE);
        }

        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (layout, verticalOffset) -> {
            if (getContext() == null) return;
            // verticalOffset is 0 when the app bar is expanded and turns negative as it collapses.
            // Alpha is (offset + 175dp) * -2 / 50dp clamped to 0..1: 0 at -175dp and fully opaque
            // at -200dp, so the toolbar fades in over those 25dp.
            float alpha = Math.min(Math.max(0, (verticalOffset + Sizes.dpToPxExt(175)) * -2f / Sizes.dpToPxExt(50)), 1);
            toolbar.setAlpha(alpha);
        });

        episodeMenu = new EpisodeMenu(getContext());
        moreButton.setVisibility(View.GONE);
        // The caller must supply the episode JSON under "episode"; all later setup reads from this
        // object.
        episode = new Gson().fromJson(getArguments().getString("episode"), PodcastEpisode.class);
        if (!episode.isFirstRus()) {
            firstRus.setVisibility(View.GONE);
        } else {
            firstRus.setVisibility(View.VISIBLE);
        }
        int ratingTextId = R.string.rate_podcasts;
        int descTitleId = R.string.about_podcast;
        // Types 2, 3 and 4 get their own "about" and "rate" labels; any other type keeps the
        // podcast strings.
        switch (episode.getType()) {
            case 2:
                ratingTextId = R.string.rate_lectures;
                descTitleId = R.string.about_lectures;
                break;
            case 3:
                ratingTextId = R.string.rate_articles;
                descTitleId = R.string.about_articles;
                break;
            case 4:
                ratingTextId = R.string.rate_summaries;
                descTitleId = R.string.about_summaries;
                break;
            default:
                break;
        }
        descTitle.setText(descTitleId);
        rateText.setText(ratingTextId);
        toolbarTitle.setText(episode.getTitle());

        // Starts in the idle state, then switches to progress after 100 ms if the downloader
        // already runs this episode; tapping the progress layout cancels the download.
        refreshView(null);
        downloadProgress.setOnClickListener(view1 -> Downloader.getInstance().cancelDownload(episode.getLocalId()));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Downloader.getInstance().alreadyRunning(episode.getLocalId())) {
                    refreshView(-1);
                }
            }
        }, 100);
        if (episode.getStarRatingAverage() > 0) {
            totalRating.setVisibility(View.VISIBLE);
            totalRating.setText(String.format("%.2f", episode.getStarRatingAverage()));
        } else {
            totalRating.setVisibility(View.INVISIBLE);
        }

        // Hides the trailer button early from the argument flag; the details response below sets
        // it again from the actual trailer list.
        if (!episode.isHasVideoTrailer()) {
            trailerButton.setVisibility(View.GONE);
        }

        ratingBar.setStars(episode.getStarRatingUser() * 2);

        if (episode.getQuizId() != 0) {
            testContainer.setVisibility(View.VISIBLE);
        } else {
            testContainer.setVisibility(View.GONE);
        }

        // Runs before the playlist is built, since it reads only the episode and the player.
        setTime();
        if (getArguments().getString("playlist") != null) {
            playlist = new Gson().fromJson(getArguments().getString("playlist"), AudioPlaylist.class);
        } else {
            // Without a "playlist" argument the episode plays alone, in a SINGLE playlist keyed by
            // its id.
            playlist = new AudioPlaylist(AudioPlaylist.SINGLE, (int) episode.getId(), new ArrayList<PodcastEpisode>() {{
                add(episode);
            }});
        }
        if (getArguments().getString("playIndex") != null) {
            // Any non-negative "playIndex" starts playback as soon as the page opens; a
            // non-numeric value makes Integer.parseInt throw.
            if (Integer.parseInt(getArguments().getString("playIndex")) >= 0) {
                PodcastsManager.getInstance().loadPodcast(episode, playlist);
            }
        }

        ratingBar.setOnStarChangeListener((ratingBar, rating) -> {
            // Only positive ratings are sent, rounded to the nearest whole number; the response
            // updates the episode's rating fields and the average label, but the star bar is not
            // reset.
            if (rating > 0) {
                ApiClient.getApi().episodeSetRating(BaseEpisodeListRequest.EPISODE_TYPES.get(episode.getType()), episode.getId() + "", Math.round(rating)).enqueue(new ResponseCallback<StarRatingResult>() {
                    @Override
                    public void onSuccess(final StarRatingResult items) {
                        episode.setStarRatingUser(items.getStarRatingUser());
                        episode.setStarRatingAverage(items.getStarRatingAverage());
                        episode.setStarRatingCount(items.getStarRatingCount());
                        if (episode.getStarRatingAverage() > 0) {
                            totalRating.setVisibility(View.VISIBLE);
                            totalRating.setText(String.format("%.2f", episode.getStarRatingAverage()));
                        } else {
                            totalRating.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        });

        // Requests only the listed extra fields and copies them, along with the ratings, into the
        // existing episode object, so the other fields keep their values from the argument.
        ApiClient.getApi().podcastEpisode(
                BaseEpisodeListRequest.EPISODE_TYPES.get(episode.getType()), episode.getId() + "",
                "description,file,trailer,video_trailer,video_trailer_image").enqueue(
                new ResponseCallback<PodcastEpisode>() {
                    @Override
                    public void onSuccess(final PodcastEpisode items) {
                        episode.setFile(items.getFile());
                        episode.setTrailer(items.getTrailer());
                        episode.setDescription(items.getDescription());
                        episode.setStarRatingUser(items.getStarRatingUser());
                        episode.setStarRatingAverage(items.getStarRatingAverage());
                        episode.setStarRatingCount(items.getStarRatingCount());
                        episode.setVideoTrailerImages(items.getVideoTrailerImages());
                        episode.setVideoTrailers(items.getVideoTrailers());
                        // The trailer button now follows whether the trailer list is empty,
                        // overriding the earlier flag check.
                        if (episode.getVideoTrailers().isEmpty()) {
                            trailerButton.setVisibility(View.GONE);
                        } else {
                            trailerButton.setVisibility(View.VISIBLE);
                        }
                        ratingBar.setStars(episode.getStarRatingUser() * 2);
                        ratingBar.setView();
                        if (episode.getStarRatingAverage() > 0) {
                            totalRating.setVisibility(View.VISIBLE);
                            totalRating.setText(String.format("%.2f", episode.getStarRatingAverage()));
                        } else {
                            totalRating.setVisibility(View.INVISIBLE);
                        }
                        description.setText(episode.getDescription());
                    }
                });
        title.setText(episode.getTitle());
        // An image is loaded only when the list is not empty; the view's id is set to the local id
        // before the URL chosen by getProperImage is loaded.
        if (episode.getImage() != null && episode.getImage().size() > 0) {
            image.id = episode.getLocalId();
            image.setImageUri(Image.getProperImage(episode.getImage()).getUrl(), CoreImageView.requestOptionsCorner4);
        }
        owner.setText(episode.getSubtitleName());
        // A positive owner id is tinted in the accent color, matching the ids that clickOwner will
        // open.
        if (episode.getOwner_id() > 0) {
            owner.setTextColor(getResources().getColor(R.color.colorAccent));
        }
        // Shows the description from the argument data first; the details response replaces it
        // when it arrives.
        description.setText(episode.getDescription());
        // The first reviews load passes null, so the episode's own ratings are kept.
        loadReviews(null);
    }
}
