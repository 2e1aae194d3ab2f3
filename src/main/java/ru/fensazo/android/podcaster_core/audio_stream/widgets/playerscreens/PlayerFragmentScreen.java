/*
 * Shows the expanded podcast player and keeps it in step with playback, progress and download
 * events posted on EventBus. Nearly every read and command goes through the PodcastsManager
 * singleton: taps play or pause, seek by 15 seconds, change speed or open the show page, and the
 * Subscribe handlers redraw titles, cover, sliders, time labels and buttons from its current
 * episode. The constructors call init, which binds views, registers for events, sizes the
 * containers and calls initPlayer. A PodcastPlayerSetPodcastEvent then fills the screen for each
 * new episode. The playlist and info panels share one space, and opening either shrinks
 * mainContainer and the cover while cross-fading to compact controls, with state kept in
 * playlistActive, dotsActive, height, imageSize and leftMargin.
 */
package ru.fensazo.android.podcaster_core.audio_stream.widgets.playerscreens;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.kikt.view.EqualizerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.podcaster_core.R;
import ru.fensazo.android.podcaster_core.R2;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.audio_stream.PodcastsManager;
import ru.fensazo.android.podcaster_core.audio_stream.events.PlayerCollapseEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerCollapseEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerPauseEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerPlayEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerProgressEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerSetPodcastEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerSetSpeedAutoEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastSessionEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastSliderProgressEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.StopPodcastDownloadingEvent;
import ru.fensazo.android.podcaster_core.audio_stream.widgets.customviews.Slider;
import ru.fensazo.android.podcaster_core.basemodels.PodcastOwner;
import ru.fensazo.android.podcaster_core.events.DestroyMainEvent;
import ru.fensazo.android.podcaster_core.events.ErrorEvent;
import ru.fensazo.android.podcaster_core.events.OpenShowPageEvent;
import ru.fensazo.android.podcaster_core.events.PodcastDownloadStartEvent;
import ru.fensazo.android.podcaster_core.events.RemovePodcastEvent;
import ru.fensazo.android.podcaster_core.events.SuccessEvent;
import ru.fensazo.android.podcaster_core.modelmanagers.PodcastEpisodeManager;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.storage.Downloader;
import ru.fensazo.android.podcaster_core.storage.FileCache;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.ui.widgets.TintableImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.infiniterecyclerview.OnItemClickListener;
import ru.fensazo.android.podcaster_core.utils.Connectivity;
import ru.fensazo.android.podcaster_core.utils.EventBusWhileAttached;
import ru.fensazo.android.podcaster_core.utils.OnSwipeListener;
import ru.fensazo.android.podcaster_core.utils.Sizes;
import ru.fensazo.android.podcaster_core.utils.TextSizeCounter;

/**
 * A FrameLayout whose content comes from inflating fragment_container_player_screen into itself,
 * so every bound view below belongs to that layout.
 */
public class PlayerFragmentScreen extends FrameLayout {

    /**
     * One label shows three download states: download, downloading, and remove with a trash icon.
     * The tap handler, the five download event handlers and playerSetEvent all rewrite it, so a
     * new state must be set consistently in each of them.
     */
    @BindView(R2.id.download_episode)
    CoreTextView downloadEpisode;

    /**
     * Bound to the collapse button. This view's own PlayerCollapseEvent handler has an empty body,
     * so whatever visibly happens comes from other subscribers.
     */
    @OnClick(R2.id.collapse)
    public void collapse() {
        EventBus.getDefault().post(new PlayerCollapseEvent());
    }

    /**
     * Shares the episode that PodcastsManager is playing now, using the context stored by the
     * constructor.
     */
    @OnClick(R2.id.share_button)
    public void shareEpisode(){
        PodcastEpisodeManager.share(PodcastsManager.getInstance().getCurrentPodcast(),context);
    }

    /**
     * Every constructor stores the context before calling init. init inflates and binds the
     * layout, so no bound field can be used before a constructor has finished.
     */
    public PlayerFragmentScreen(Context context) {
        super(context);
        this.context = context;
        init();
    }


    @BindView(R2.id.podcast_title)
    CoreTextView podcastTitle;

    @BindView(R2.id.episode_description)
    CoreTextView episodeDescription;
    @BindView(R2.id.more_desc_button)
    CoreTextView moreDescButton;
    @BindView(R2.id.move_to_podcast)
    CoreTextView moveToPodcast;

    @BindView(R2.id.eq_podcast_title)
    CoreTextView podcastTitleCollapsed;
    @BindView(R2.id.eq_podcast_description)
    CoreTextView podcastSubTitleCollapsed;
    @BindView(R2.id.podcast_time_start)
    CoreTextView podcastCurrentTime;

    @BindView(R2.id.speed_button)
    CoreTextView speedButton;
    @BindView(R2.id.podcast_time_finish)
    CoreTextView podcastTotalTime;
    @BindView(R2.id.podcast_big_image)
    CoreImageView podcastImage;

    @BindView(R2.id.podcast_subtitle)
    CoreTextView podcastSubTitle;

    @BindView(R2.id.podcast_slider)
    Slider podcastSlider;
    @BindView(R2.id.podcast_slider_collapsed)
    Slider podcastSliderCollapsed;

    @BindView(R2.id.podcast_is_bought)
    View isBought;

    @BindView(R2.id.play_podcast_button)
    AppCompatImageView playPodcastButton;
    @BindView(R2.id.play_podcast_button_collapsed)
    AppCompatImageView playPodcastButtonCollapsed;

    @BindView(R2.id.eq_podcast_time_finish)
    CoreTextView podcastLeftTime;

    @BindView(R2.id.forward)
    AppCompatImageView forward;
    @BindView(R2.id.backward)
    AppCompatImageView backward;
    @BindView(R2.id.playlist)
    RecyclerView playlist;
    @BindView(R2.id.playlist_button)
    TintableImageView playlistButton;

    @BindView(R2.id.dots)
    TintableImageView moreButton;
    /**
     * Set by every constructor and read by shareEpisode and by playerSetEvent, which takes the
     * show-link labels from its resources.
     */
    Context context;

    /**
     * Labels for the speed dialog and the speed button. Index i here must describe speeds[i],
     * since the dialog maps a picked row to speeds[item] and the label back to items[item].
     */
    final CharSequence[] items = new CharSequence[]{"1x", "1.25x", "1.5x", "1.75x", "2x", "2.5x", "3x"};
    /**
     * Speeds handed to PodcastsManager.setSpeed. Keep the same order and length as items, or a tap
     * applies one speed while showing the label of another.
     */
    final float[] speeds = new float[]{1f, 1.25f, 1.5f, 1.75f, 2f, 2.5f, 3f};

    @OnClick(R2.id.speed_button)
    public void showSpeed() {
        // Finds the row matching the current speed. Floats are compared with a 0.02 tolerance: a
        // manager speed of 1.25f selects row 1, while a speed in no row, such as 1.1f, leaves row
        // 0 (1x) preselected.
        int selectedItem = 0;
        for (int i = 0; i < speeds.length; ++i) {
            if (Math.abs(speeds[i] - PodcastsManager.getInstance().getSpeed()) < 0.02) {
                selectedItem = i;
                break;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Скорость воспроизведения");
        // Tapping a row closes the dialog, passes both the float and its label to PodcastsManager,
        // and updates the button text at once without waiting for an event.
        builder.setSingleChoiceItems(items, selectedItem, (dialog, item) -> {
            dialog.dismiss();
            PodcastsManager.getInstance().setSpeed(speeds[item], items[item].toString());
            speedButton.setText(items[item].toString());
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Opens the page of the show that owns the current episode, looked up by podcast type and
     * owner id.
     */
    @OnClick(R2.id.move_to_podcast)
    public void moveToPodcast() {
        // The request is made only while connected; offline, a long toast appears instead. A
        // success serializes the returned owner to JSON for OpenShowPageEvent, then asks for the
        // player to collapse so the page can be seen.
        if (Connectivity.isConnected())
            ApiClient.getApi().podcastOwner(
                    PodcastsManager.getInstance().getCurrentPodcast().getPodcastType(),
                    Long.toString(PodcastsManager.getInstance().getCurrentPodcast().getOwner_id()),
                    null).enqueue(new ResponseCallback<PodcastOwner>() {
                @Override
                public void onSuccess(PodcastOwner object) {
                    EventBus.getDefault().post(new OpenShowPageEvent(new Gson().toJson(object)));
                    EventBus.getDefault().post(new PlayerCollapseEvent());
                }
            });
        else
            Toast.makeText(getContext(), R.string.no_intennet, Toast.LENGTH_LONG).show();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void destroyActivityEvent(DestroyMainEvent event) {
        // Every constructor registers this view with EventBus. It is unregistered here and when
        // the view leaves its window.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Acts as a toggle. The repository callback says whether the current episode is stored
     * locally: if so, Downloader removes it by local id, otherwise it starts a download sized with
     * Sizes.getPlayerSize(). The label itself changes only when the matching start, success or
     * remove event arrives.
     */
    @OnClick(R2.id.download_episode)
    public void downloadEpisode() {
        PodcastsManager.getInstance().episodeRepository.hasEpisode(hasEpisode -> {
            if (hasEpisode)
                Downloader.getInstance().removePodcast(PodcastsManager.getInstance().getCurrentPodcast().getLocalId());
            else
                Downloader.getInstance().downloadPodcastObject(PodcastsManager.getInstance().getCurrentPodcast(), Sizes.getPlayerSize(), null, getContext());
        },PodcastsManager.getInstance().getCurrentPodcast().getLocalId());
    }

    /**
     * Each download handler below first drops the event when nothing is playing or when its id
     * differs from the current episode's local id, so downloads of other episodes never change
     * this label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadStart(PodcastDownloadStartEvent event) {
        if (PodcastsManager.getInstance().getCurrentPodcast() == null)
            return;
        if (!event.getPodcastId().equals(PodcastsManager.getInstance().getCurrentPodcast().getLocalId()))
            return;
        // Only the text changes, so the icon left by the previous state stays in place while
        // downloading.
        downloadEpisode.setText(R.string.downloading);
    }

    /**
     * A failed download puts the text back to download; the icon is left as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadError(ErrorEvent event) {
        if (PodcastsManager.getInstance().getCurrentPodcast() == null)
            return;
        if (!event.getObjectId().equals(PodcastsManager.getInstance().getCurrentPodcast().getLocalId()))
            return;
        downloadEpisode.setText(R.string.download);
    }

    /**
     * A cancelled download restores the download text in the same way as an error, leaving the
     * icon unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadCancel(StopPodcastDownloadingEvent event) {
        if (PodcastsManager.getInstance().getCurrentPodcast() == null)
            return;
        if (!event.getObjectId().equals(PodcastsManager.getInstance().getCurrentPodcast().getLocalId()))
            return;
        downloadEpisode.setText(R.string.download);
    }

    /**
     * A finished download switches to the remove state, pairing the trash icon with the remove
     * text that downloadEpisode's toggle then acts on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadSuccess(SuccessEvent event) {
        if (PodcastsManager.getInstance().getCurrentPodcast() == null)
            return;
        if (!event.getObjectId().equals(PodcastsManager.getInstance().getCurrentPodcast().getLocalId()))
            return;
        downloadEpisode.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_trash, 0);
        downloadEpisode.setText(R.string.remove_from_subscriptions);
    }

    /**
     * Resets the label to the plain download state after a removal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeSuccess(RemovePodcastEvent event) {
        if (PodcastsManager.getInstance().getCurrentPodcast() == null)
            return;
        // An event with a null object id is not filtered out, so a removal without an id resets
        // the label for whatever episode is current.
        if (event.getObjectId() != null && !event.getObjectId().equals(PodcastsManager.getInstance().getCurrentPodcast().getLocalId()))
            return;
        downloadEpisode.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon_download, 0);
        downloadEpisode.setText(R.string.download);
    }

    /**
     * True while the info panel (dots button) is open. clickPlaylist clears it and clickDots
     * clears playlistActive, so after any click at most one panel is marked open.
     */
    boolean dotsActive;
    /**
     * True while the playlist panel is open. It also decides whether the cover and main container
     * shrink or grow in clickPlaylist.
     */
    boolean playlistActive;

    public PlayerFragmentScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PlayerFragmentScreen(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Full height of mainContainer in pixels, set by the delayed runnable in init. It stays 0 for
     * the first 100 ms, and it is the expanded end of every panel height animation.
     */
    int height;

    /**
     * Toggles the description between 6 lines and unlimited lines. A max of 6 or fewer counts as
     * collapsed: the tap expands it, appends a newline and relabels the button as collapse, and
     * the next tap restores 6 lines and the more label.
     */
    @OnClick(R2.id.more_desc_button)
    void clickMoreDesc() {
        if (episodeDescription.getMaxLines() <= 6) {
            moreDescButton.setText(R.string.collapse);
            episodeDescription.setText(PodcastsManager.getInstance().getCurrentPodcast().getDescription() + "\n");
            episodeDescription.setMaxLines(Integer.MAX_VALUE);
        } else {
            moreDescButton.setText(R.string.more);
            episodeDescription.setText(PodcastsManager.getInstance().getCurrentPodcast().getDescription());
            episodeDescription.setMaxLines(6);
        }
    }

    /**
     * Opens or closes the playlist panel, fading it against the info panel in the shared space.
     */
    @OnClick(R2.id.playlist_button)
    void clickPlaylist() {

        playlistActive = !playlistActive;
        // The height of mainContainer changes only if the info panel was not already open. When it
        // was open, the container is already at 155dp and only the panels cross-fade.
        if (!dotsActive) {
            // Opening animates from height to 155dp, and closing from 155dp back to height. For
            // example, with height 1440 px and 155dp = 465 px at density 3, opening runs 1440 to
            // 465 over 400 ms.
            ValueAnimator va = ValueAnimator.ofInt(!playlistActive ? Sizes.dpToPxExt(155) : height, !playlistActive ? height : Sizes.dpToPxExt(155));
            int mDuration = 400;
            va.setDuration(mDuration);
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mainContainer.getLayoutParams();
            va.addUpdateListener((ValueAnimator animation) -> {
                layoutParams.height = (Integer) animation.getAnimatedValue();
                mainContainer.setLayoutParams(layoutParams);
            });
            // The cover and controls move with the container: opening calls animCollapse for the
            // compact layout, and closing calls animExpand for the full one.
            if (!playlistActive)
                animExpand();
            else
                animCollapse();
            va.start();
        }
        // Fades the playlist in from 0 to 1 when opening, or out from 1 to 0 when closing. It is
        // made visible first so a fade-in can be seen, and it is set GONE only at the end of a
        // closing fade.
        ValueAnimator va = ValueAnimator.ofFloat(playlistActive ? 0f : 1f, !playlistActive ? 0f : 1f);
        int mDuration = 400;
        va.setDuration(mDuration);
        playlistContainer.setVisibility(VISIBLE);
        va.addUpdateListener((ValueAnimator animation) -> {
            playlistContainer.setAlpha((Float) animation.getAnimatedValue());
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (!playlistActive)
                    playlistContainer.setVisibility(GONE);
                super.onAnimationEnd(animator);
            }
        });
        // Fades the info panel from whatever alpha it has now down to 0, in either direction,
        // because the info panel must not stay over the playlist.
        ValueAnimator va2 = ValueAnimator.ofFloat(infoContainer.getAlpha(), 0f);
        mDuration = 400;
        va2.setDuration(mDuration);
        va2.addUpdateListener((ValueAnimator animation) -> {
            infoContainer.setAlpha((Float) animation.getAnimatedValue());
        });
        va2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {

                infoContainer.setVisibility(GONE);
                super.onAnimationEnd(animator);
            }
        });
        // When the info panel has faded out, the description is put back in its 6-line collapsed
        // state with the more label, so it opens collapsed next time. This is skipped when no
        // episode is current.
        va2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                if (PodcastsManager.getInstance().getCurrentPodcast() == null)
                    return;
                moreDescButton.setText(R.string.more);
                episodeDescription.setText(PodcastsManager.getInstance().getCurrentPodcast().getDescription());
                episodeDescription.setMaxLines(6);
            }
        });

        va2.start();
        va.start();
        // Marks the info panel closed and syncs both toolbar buttons with the flags.
        dotsActive = false;
        playlistButton.setActivated(playlistActive);
        moreButton.setActivated(false);
    }

    /**
     * Mirror of clickPlaylist for the info panel: it flips dotsActive, resizes the container only
     * if the playlist is closed, and fades the playlist out.
     */
    @OnClick(R2.id.dots)
    void clickDots() {
        dotsActive = !dotsActive;
        if (!playlistActive) {
            // Same endpoints as the playlist case: height to 155dp when opening, 155dp to height
            // when closing, together with animCollapse or animExpand.
            ValueAnimator va = ValueAnimator.ofInt(!dotsActive ? Sizes.dpToPxExt(155) : height, !dotsActive ? height : Sizes.dpToPxExt(155));
            int mDuration = 400;
            va.setDuration(mDuration);
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mainContainer.getLayoutParams();
            va.addUpdateListener((ValueAnimator animation) -> {
                layoutParams.height = (Integer) animation.getAnimatedValue();
                mainContainer.setLayoutParams(layoutParams);
            });
            if (!dotsActive)
                animExpand();
            else
                animCollapse();
            va.start();
        }
        // The info panel fades in from 0 to 1 when opening and out from 1 to 0 when closing. It is
        // made VISIBLE first in both directions and has no end listener, so after closing it stays
        // VISIBLE at alpha 0.
        ValueAnimator va = ValueAnimator.ofFloat(dotsActive ? 0f : 1f, !dotsActive ? 0f : 1f);
        int mDuration = 400;
        va.setDuration(mDuration);
        infoContainer.setVisibility(VISIBLE);

        va.addUpdateListener((ValueAnimator animation) -> {
            infoContainer.setAlpha((Float) animation.getAnimatedValue());
        });

        // The playlist always fades out from its current alpha and is set GONE at the end,
        // together with the same description reset used in clickPlaylist.
        ValueAnimator va2 = ValueAnimator.ofFloat(playlistContainer.getAlpha(), 0f);
        mDuration = 400;
        va2.setDuration(mDuration);

        va2.addUpdateListener((ValueAnimator animation) -> {
            playlistContainer.setAlpha((Float) animation.getAnimatedValue());
        });

        va2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                playlistContainer.setVisibility(GONE);
                super.onAnimationEnd(animator);
                if (PodcastsManager.getInstance().getCurrentPodcast() == null)
                    return;
                moreDescButton.setText(R.string.more);
                episodeDescription.setText(PodcastsManager.getInstance().getCurrentPodcast().getDescription());
                episodeDescription.setMaxLines(6);
            }
        });
        va2.start();
        va.start();

        // Clears the playlist flag so the two panels cannot both be marked open, then syncs both
        // button states.
        playlistActive = false;
        playlistButton.setActivated(playlistActive);
        moreButton.setActivated(dotsActive);
    }

    /**
     * Left margin that centres the full-size cover, computed in initPlayer. animExpand returns the
     * cover to this value.
     */
    int leftMargin;
    /**
     * Full cover size in pixels from initPlayer. It is the start of animCollapse and the end of
     * animExpand.
     */
    int imageSize;

    /**
     * Found by id in init rather than bound. Its LinearLayout height is what the panel animations
     * and the delayed sizing in init change.
     */
    FrameLayout mainContainer;
    FrameLayout playlistContainer;
    FrameLayout infoContainer;


    /**
     * Switches to the compact layout: the cover shrinks to 80dp over 400 ms, the premium badge to
     * 24dp, and the cover margin moves to 16dp over 200 ms, while the full controls fade out and
     * the compact ones fade in.
     */
    public void animCollapse() {
        ValueAnimator va = ValueAnimator.ofInt(imageSize, Sizes.dpToPxExt(80));
        int mDuration = 400;
        va.setDuration(mDuration);
        // va and va4 share this one LayoutParams object but write different fields (size and
        // leftMargin), so each setLayoutParams call applies both animations' latest values.
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) podcastImage.getLayoutParams();
        final RelativeLayout.LayoutParams isBoughtParams = (RelativeLayout.LayoutParams) isBought.getLayoutParams();
        va.addUpdateListener((ValueAnimator animation) -> {
            layoutParams.height = (Integer) animation.getAnimatedValue();
            layoutParams.width = (Integer) animation.getAnimatedValue();
            podcastImage.setLayoutParams(layoutParams);
        });

        // Starts from the badge's current size, so a collapse begun during an expand continues
        // from where the badge is rather than jumping.
        ValueAnimator va2 = ValueAnimator.ofInt(isBoughtParams.height, Sizes.dpToPxExt(24));
        int mDuration2 = 400;
        va2.setDuration(mDuration2);
        va2.addUpdateListener((ValueAnimator animation) -> {
            isBoughtParams.height = (Integer) animation.getAnimatedValue();
            isBoughtParams.width = (Integer) animation.getAnimatedValue();
            // Badge margins scale with its size relative to 36dp: 8dp bottom and 4dp right at
            // 36dp. At density 2 and 24dp, bottom = 16 * 48 / 72 = 10 px; integer division drops
            // the remainder.
            isBoughtParams.bottomMargin = Sizes.dpToPxExt(8) * (Integer) animation.getAnimatedValue() / Sizes.dpToPxExt(36);
            isBoughtParams.rightMargin = Sizes.dpToPxExt(4) * (Integer) animation.getAnimatedValue() / Sizes.dpToPxExt(36);
            isBought.setLayoutParams(isBoughtParams);
        });

        ValueAnimator va4 = ValueAnimator.ofInt(leftMargin, Sizes.dpToPxExt(16));
        int mDuration4 = 200;
        va4.setDuration(mDuration4);
        va4.addUpdateListener((ValueAnimator animation) -> {
            layoutParams.leftMargin = (Integer) animation.getAnimatedValue();
            podcastImage.setLayoutParams(layoutParams);
        });

        // One value f drives the fade: full-size controls get alpha f and compact ones 1 - f, so
        // the two sets always add up to full opacity.
        ValueAnimator va6 = ValueAnimator.ofFloat(1f, 0f);
        int mDuration6 = 200;
        va6.setDuration(mDuration6);
        // The compact controls must be VISIBLE before the fade starts, otherwise they would stay
        // hidden while their alpha rises. animExpand sets them GONE again.
        playPodcastButtonCollapsed.setVisibility(View.VISIBLE);
        podcastSliderCollapsed.setVisibility(View.VISIBLE);
        podcastLeftTime.setVisibility(View.VISIBLE);

        va6.addUpdateListener((ValueAnimator animation) -> {
            float f = (Float) animation.getAnimatedValue();
            podcastTitle.setAlpha(f);
            podcastSubTitle.setAlpha(f);
            podcastSlider.setAlpha(f);
            forward.setAlpha(f);
            backward.setAlpha(f);
            podcastCurrentTime.setAlpha(f);
            podcastTotalTime.setAlpha(f);
            playPodcastButton.setAlpha(f);
            podcastSliderCollapsed.setAlpha(1f - f);
            podcastLeftTime.setAlpha(1f - f);
            animView(playPodcastButtonCollapsed, 1f - f);
            podcastTitleCollapsed.setAlpha(1f - f);
            podcastSubTitleCollapsed.setAlpha(1f - f);
        });

        // All four animators start together with no dependency between them. The alpha fade and
        // margin move end after 200 ms, and the size changes after 400 ms.
        va6.start();
        va4.start();
        va.start();
        va2.start();

    }

    /**
     * Only sets alpha. It is used for the compact play button so that both fade directions go
     * through a single call.
     */
    private void animView(View v, float state) {
        v.setAlpha(state);
    }

    /**
     * Reverse of animCollapse. The cover always starts from a fixed 80dp rather than its current
     * size, grows back to imageSize, the badge grows to 36dp and the margin returns to leftMargin.
     */
    public void animExpand() {
        ValueAnimator va = ValueAnimator.ofInt(Sizes.dpToPxExt(80), imageSize);
        int mDuration = 400;
        va.setDuration(mDuration);
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) podcastImage.getLayoutParams();
        final RelativeLayout.LayoutParams isBoughtParams = (RelativeLayout.LayoutParams) isBought.getLayoutParams();

        va.addUpdateListener((ValueAnimator animation) -> {
            layoutParams.height = (Integer) animation.getAnimatedValue();
            layoutParams.width = (Integer) animation.getAnimatedValue();
            podcastImage.setLayoutParams(layoutParams);
        });
        // The same margin scaling as in animCollapse gives the full 8dp and 4dp margins once the
        // badge reaches 36dp.
        ValueAnimator va2 = ValueAnimator.ofInt(isBoughtParams.height, Sizes.dpToPxExt(36));
        int mDuration2 = 400;
        va2.setDuration(mDuration2);
        va2.addUpdateListener((ValueAnimator animation) -> {
            isBoughtParams.height = (Integer) animation.getAnimatedValue();
            isBoughtParams.width = (Integer) animation.getAnimatedValue();
            isBoughtParams.bottomMargin = Sizes.dpToPxExt(8) * (Integer) animation.getAnimatedValue() / Sizes.dpToPxExt(36);
            isBoughtParams.rightMargin = Sizes.dpToPxExt(4) * (Integer) animation.getAnimatedValue() / Sizes.dpToPxExt(36);
            isBought.setLayoutParams(isBoughtParams);
        });

        ValueAnimator va4 = ValueAnimator.ofInt(Sizes.dpToPxExt(16), leftMargin);
        int mDuration4 = 200;
        va4.setDuration(mDuration4);
        va4.addUpdateListener((ValueAnimator animation) -> {
            layoutParams.leftMargin = (Integer) animation.getAnimatedValue();
            podcastImage.setLayoutParams(layoutParams);
        });


        // Fades the full controls from 0 to 1 and the compact ones from 1 to 0 over 200 ms.
        ValueAnimator va6 = ValueAnimator.ofFloat(0f, 1f);
        int mDuration6 = 200;
        va6.setDuration(mDuration6);

        va6.addUpdateListener((ValueAnimator animation) -> {
            float f = (Float) animation.getAnimatedValue();
            podcastTitle.setAlpha(f);
            podcastSubTitle.setAlpha(f);
            podcastSlider.setAlpha(f);
            forward.setAlpha(f);
            backward.setAlpha(f);
            podcastCurrentTime.setAlpha(f);
            podcastTotalTime.setAlpha(f);
            playPodcastButton.setAlpha(f);
            podcastSliderCollapsed.setAlpha(1f - f);
            podcastLeftTime.setAlpha(1f - f);
            animView(playPodcastButtonCollapsed, 1f - f);
            podcastTitleCollapsed.setAlpha(1f - f);
            podcastSubTitleCollapsed.setAlpha(1f - f);
        });
        // After the fade ends, the compact slider, play button and remaining-time label are set
        // GONE, undoing the VISIBLE set in animCollapse.
        va6.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                podcastSliderCollapsed.setVisibility(View.GONE);
                playPodcastButtonCollapsed.setVisibility(View.GONE);
                podcastLeftTime.setVisibility(View.GONE);
            }
        });


        va6.start();
        va4.start();
        va.start();
        va2.start();
    }

    /**
     * Built in init around an OnSwipeListener and fed from onInterceptTouchEvent.
     */
    GestureDetector gestureDetector;

    /**
     * Every touch passing down to a child is shown to the swipe detector first. Returning the
     * plain super result means the view never takes touches for itself, so children keep working
     * while a downward swipe can still collapse the player.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (gestureDetector != null) gestureDetector.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Binding must come first: findViewById, the LayoutParams casts and initPlayer all use views
     * from the inflated layout, and initPlayer fails if it runs before binding.
     */
    public void init() {
        // Интефлейс
        ButterKnife.bind(this, ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.fragment_container_player_screen, this, true));
        //Подписываемся на события жизненного цикла
        EventBus.getDefault().register(this);
        // Besides the direct register call above, the listener added here ties EventBus
        // registration to window attach state.
        addOnAttachStateChangeListener(new EventBusWhileAttached(this));
        mainContainer = findViewById(R.id.main_container);
        playlistContainer = findViewById(R.id.playlist_container);
        infoContainer = findViewById(R.id.info_container);
        // Any swipe is reported as handled, but only a downward one posts PlayerCollapseEvent.
        gestureDetector = new GestureDetector(getContext(), new OnSwipeListener() {
            @Override
            public boolean onSwipe(Direction direction) {

                if (direction == Direction.down) {
                    EventBus.getDefault().post(new PlayerCollapseEvent());
                }
                return true;
            }
        });
        // The container height is set 100 ms later through a Handler on the current looper, not at
        // once. Until then height is 0, and a panel toggle in that window would animate toward 0.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mainContainer.getLayoutParams();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Height = player height - (136dp + status bar). For example, a 1920 px player at
                // density 3 with a 72 px status bar gives 1920 - (408 + 72) = 1440 px.
                height = Sizes.getPlayerSize().y - (Sizes.dpToPxExt(136) + Sizes.getStatusBarHeight(getContext()));
                lp.height = height;
                mainContainer.setLayoutParams(lp);
            }
        }, 100);
        //Интерфейс плеера
        initPlayer();

    }

    /**
     * Empty handler. PlayerCollapseEvent is only posted from this view, and any reaction to it
     * lies with other subscribers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void collapsePlayer(PlayerCollapseEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void collapsePPlayer(PodcastPlayerCollapseEvent event) {
    }

    /**
     * Both the full and the compact play buttons toggle playback the same way. The icon changes
     * only when the resulting play or pause event arrives.
     */
    @OnClick({R2.id.play_podcast_button, R2.id.play_podcast_button_collapsed})
    public void playPause() {
        PodcastsManager.getInstance().playPause();
    }

    /**
     * Created in initPlayer. playerSet refreshes it whenever the episode changes.
     */
    PlaylistAdapter playlistAdapter;
    OnItemClickListener<PodcastEpisode> onItemClickListener;

    /**
     * Skips back 15 s, doing nothing while phonePause is set. The target is clamped at 0: at
     * curValue 10 000 ms it seeks to 0, and at 40 000 ms to 25 000.
     */
    @OnClick(R2.id.backward)
    public void backward() {
        if (PodcastsManager.getInstance().phonePause)
            return;

        PodcastsManager.getInstance().onValueChanged(Math.max(PodcastsManager.getInstance().curValue - 15 * 1000, 0));
    }

    /**
     * A second handler for the same event as playerSetEvent, so EventBus calls both. Rebinding
     * every row moves the equalizer to the new current episode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerSet(PodcastPlayerSetPodcastEvent event) {
        if (playlistAdapter != null)
            playlistAdapter.notifyDataSetChanged();
    }

    /**
     * Sizes the cover and sets up the sliders and playlist. It runs once from init, before any
     * episode is known.
     */
    public void initPlayer() {
        podcastTitle.setSelected(true);

        // Width left over beyond 360dp plus 16dp of padding, never negative. At 1080 px wide and
        // density 3, 1080 - 48 - 1080 = -48, which becomes 0.
        int free = Math.max(0, Sizes.getPlayerSize().x - Sizes.dpToPxExt(16) - Sizes.dpToPxExt(360));
        // imageSize = free + min(200dp, player height - 450dp). At density 3 with a 1920 px
        // player, min(600, 1920 - 1350) = 570, so the cover is 570 px.
        imageSize = free + Math.min(Sizes.dpToPxExt(200), +Sizes.getPlayerSize().y - Sizes.dpToPxExt(450));
        int maxWidth = imageSize;
        int minWidth = Sizes.dpToPxExt(80);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) podcastImage.getLayoutParams();
        layoutParams.height = maxWidth;
        layoutParams.width = maxWidth;
        // Centres the cover within the width minus 16dp. With the numbers above, (1080 - 570 - 48)
        // / 2 = 231 px, kept in leftMargin for animExpand.
        layoutParams.leftMargin = leftMargin = (Sizes.getPlayerSize().x - maxWidth - Sizes.dpToPxExt(16)) / 2;
        podcastImage.setLayoutParams(layoutParams);

        // A touch starting on the title stops ancestors from intercepting the rest of that
        // gesture, including this view's swipe check. Returning false leaves normal handling of
        // the title in place.
        podcastTitle.setOnTouchListener((view, motionEvent) -> {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });
        // Both sliders report drags to PodcastsManager, which acts as their value listener, so
        // seeking from either view goes through the same path.
        podcastSlider.setOnValueChangedListener(PodcastsManager.getInstance());
        podcastSlider.setBackgroundColor(getResources().getColor(R.color.slider_gray));
        podcastSlider.setMainColor(getResources().getColor(R.color.colorAccent));
        podcastSlider.setBallColor(getResources().getColor(R.color.colorAccent));

        podcastSliderCollapsed.setOnValueChangedListener(PodcastsManager.getInstance());
        podcastSliderCollapsed.setBackgroundColor(getResources().getColor(R.color.slider_gray));
        podcastSliderCollapsed.setMainColor(getResources().getColor(R.color.colorAccent));
        podcastSliderCollapsed.setBallColor(getResources().getColor(R.color.colorAccent));

        playlist.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        playlistAdapter = new PlaylistAdapter();

        // Removes the shared decoration before adding it, so calling initPlayer again does not
        // stack the 4dp gaps. Any exception from the removal is ignored.
        try {
            playlist.removeItemDecoration(decoration);
        } catch (Exception ignored) {
        }
        playlist.addItemDecoration(decoration);
        playlist.setAdapter(playlistAdapter);
    }

    /**
     * A play event only swaps both play buttons to the pause icon. Other state is handled by
     * playerSetEvent and the progress handlers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerPlayEvent(PodcastPlayerPlayEvent event) {
        playPodcastButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_pause_fill));
        playPodcastButtonCollapsed.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_pause_fill));
    }

    /**
     * The speed label updates only on API 23 or later, and only once the button has been bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerPlaySetSpeedEvent(PodcastPlayerSetSpeedAutoEvent event) {

        if (Build.VERSION.SDK_INT >= 23)
            if (speedButton != null)
                speedButton.setText(PodcastsManager.getInstance().getSpeedText());


    }

    /**
     * Fills the whole screen from the current episode. Everything runs inside one try that ignores
     * exceptions, so a failure at any step leaves the later views unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerSetEvent(PodcastPlayerSetPodcastEvent event) {

        try {

            if (PodcastsManager.getInstance().getCurrentPodcast() == null) return;

            String src = PodcastsManager.getInstance().getCurrentPodcast().getImageUrl();
            // The premium badge is shown only for premium episodes.
            isBought.setVisibility(PodcastsManager.getInstance().getCurrentPodcast().isPremium() ? VISIBLE : GONE);


            // Online, the cover loads from its URL tagged with the episode's local id. Offline, a
            // stored copy is looked up first in audio_episodes_media and then in tmp, and the URL
            // path is still tried when neither file exists.
            if (Connectivity.isConnected()) {
                podcastImage.id = PodcastsManager.getInstance().getCurrentPodcast().getLocalId();
                podcastImage.setImageUri(src, CoreImageView.requestOptionsCorner30);
            } else {
                File file = FileCache.INSTANCE.getStoredFile(getContext(), src, "audio_episodes_media", PodcastsManager.getInstance().getCurrentPodcast().getLocalId());
                if (!file.exists())
                    file = FileCache.INSTANCE.getStoredFile(getContext(), src, "tmp", PodcastsManager.getInstance().getCurrentPodcast().getLocalId());
                if (file.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // Decodes the stored file at full ARGB_8888 quality and sets the bitmap
                    // directly, bypassing the URL loader.
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    podcastImage.setImageBitmap(bitmap);
                } else {
                    podcastImage.id = PodcastsManager.getInstance().getCurrentPodcast().getLocalId();
                    podcastImage.setImageUri(src, CoreImageView.requestOptionsCorner30);
                }
            }
            // Types 1, 2 and 3 show the show link with a podcast, lecture or article label, and
            // type 4 hides it. Any other type leaves the link as the previous episode left it.
            switch (PodcastsManager.getInstance().getCurrentPodcast().getType()) {
                case 1:
                    moveToPodcast.setVisibility(VISIBLE);
                    moveToPodcast.setText(context.getResources().getString(R.string.move_to_podcast));
                    break;
                case 2:
                    moveToPodcast.setVisibility(VISIBLE);
                    moveToPodcast.setText(context.getResources().getString(R.string.move_to_lecture));
                    break;
                case 3:
                    moveToPodcast.setVisibility(VISIBLE);
                    moveToPodcast.setText(context.getResources().getString(R.string.move_to_article));
                    break;
                case 4:
                    moveToPodcast.setVisibility(GONE);
                    break;
            }
            podcastTitleCollapsed.setText(PodcastsManager.getInstance().getCurrentPodcast().getTitle());
            podcastSubTitleCollapsed.setText(PodcastsManager.getInstance().getCurrentPodcast().getSource());

            if (PodcastsManager.getInstance().getCurrentPodcast().getDescription() != null && !PodcastsManager.getInstance().getCurrentPodcast().getDescription().isEmpty()) {
                episodeDescription.setText(PodcastsManager.getInstance().getCurrentPodcast().getDescription());
                episodeDescription.setMovementMethod(LinkMovementMethod.getInstance());

                // The line count is read 100 ms later so the text has been laid out. Over 6 lines
                // shows the more button and limits the view to 6; otherwise the button is hidden.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (episodeDescription.getLineCount() > 6) {
                            moreDescButton.setVisibility(VISIBLE);
                            episodeDescription.setMaxLines(6);
                        } else {
                            moreDescButton.setVisibility(GONE);
                        }
                    }
                }, 100);
            } else {
                moreDescButton.setVisibility(GONE);
            }
            // Uses the same 0.02-tolerance lookup as showSpeed, falling back to the 1x label when
            // no row matches.
            int r = 0;
            for (int i = 0; i < speeds.length; ++i) {
                if (Math.abs(speeds[i] - PodcastsManager.getInstance().getSpeed()) < 0.02) {
                    r = i;
                    break;
                }
            }
            speedButton.setText(items[r].toString());
            podcastTitle.setText(PodcastsManager.getInstance().getCurrentPodcast().getTitle());
            podcastSubTitle.setText(PodcastsManager.getInstance().getCurrentPodcast().getSource());

            // Millisecond values are formatted as Dates in UTC, so they read as elapsed time and
            // not as a local clock time. For example, 5 400 000 ms prints as 01:30:00.
            TimeZone tz = TimeZone.getTimeZone("UTC");
            SimpleDateFormat sdf;
            if (PodcastsManager.getInstance().getAudioDuration() >= 3600) {
                sdf = new SimpleDateFormat("HH:mm:ss");
            } else {
                sdf = new SimpleDateFormat("mm:ss");
            }
            sdf.setTimeZone(tz);
            // Episode duration is in seconds and becomes milliseconds here, so 1800 s gives 1 800
            // 000. For an episode not bought, the trailer time is used instead, so the sliders end
            // where the trailer ends.
            int duration = (int) (PodcastsManager.getInstance().getCurrentPodcast().getDuration() * 1000L);
            if (!PodcastsManager.getInstance().getCurrentPodcast().checkIsBought())
                duration = (int) PodcastsManager.getInstance().getCurrentPodcast().getRemoteTrailerTime();

            podcastSlider.setMin(0);
            podcastSlider.setMax(duration);
            // Both sliders start from the stream's last seek position instead of 0, so reopening
            // an episode shows where it stopped.
            podcastSlider.setValue(PodcastsManager.getInstance().getStreamingManager().lastSeekPosition());

            podcastSliderCollapsed.setMin(0);
            podcastSliderCollapsed.setMax(duration);
            podcastSliderCollapsed.setValue(PodcastsManager.getInstance().getStreamingManager().lastSeekPosition());

            SimpleDateFormat dateFormat;
            // The current-time label gains an hours field only from one hour (3 600 000 ms) on;
            // below that it shows mm:ss.
            if (PodcastsManager.getInstance().getStreamingManager().lastSeekPosition() >= 3600 * 1000) {
                dateFormat = new SimpleDateFormat("HH:mm:ss");
            } else {
                dateFormat = new SimpleDateFormat("mm:ss");
            }
            dateFormat.setTimeZone(tz);
            podcastCurrentTime.setText(dateFormat.format(new Date(PodcastsManager.getInstance().getStreamingManager().lastSeekPosition())));


            SimpleDateFormat sdfLeftTime;
            // Remaining time = duration - last seek position, formatted twice: as a clock for the
            // full label with a leading minus, and as hours and minutes for the compact label. For
            // example, 1 800 000 - 600 000 leaves 1 200 000, shown as -20:00.
            if (duration - PodcastsManager.getInstance().getStreamingManager().lastSeekPosition() >= 3600 * 1000) {
                sdfLeftTime = new SimpleDateFormat("HH:mm:ss");
            } else {
                sdfLeftTime = new SimpleDateFormat("mm:ss");
            }
            sdfLeftTime.setTimeZone(tz);

            SimpleDateFormat sdfLeftTime2;
            if (duration - PodcastsManager.getInstance().getStreamingManager().lastSeekPosition() >= 3600 * 1000) {
                sdfLeftTime2 = new SimpleDateFormat("H ч m мин");
            } else {
                sdfLeftTime2 = new SimpleDateFormat("m мин");
            }
            sdfLeftTime2.setTimeZone(tz);

            podcastTotalTime.setText("-" + sdfLeftTime.format(new Date(duration - PodcastsManager.getInstance().getStreamingManager().lastSeekPosition())));
            podcastLeftTime.setText(sdfLeftTime2.format(new Date(duration - PodcastsManager.getInstance().getStreamingManager().lastSeekPosition())));

            playPodcastButton.setImageDrawable(getResources().getDrawable(PodcastsManager.getInstance().isPlaying() ? R.drawable.ic_icon_pause_fill : R.drawable.ic_icon_play_fill));
            playPodcastButtonCollapsed.setImageDrawable(getResources().getDrawable(PodcastsManager.getInstance().isPlaying() ? R.drawable.ic_icon_pause_fill : R.drawable.ic_icon_play_fill));

            // While Downloader already has this episode in progress, the label shows downloading
            // with the download icon and the stored-file lookup is skipped.
            if (Downloader.getInstance().alreadyRunning(PodcastsManager.getInstance().getCurrentPodcast().getLocalId())) {
                downloadEpisode.setText(R.string.downloading);
                downloadEpisode.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_icon_download, 0);
                return;
            }
            PodcastsManager.getInstance().episodeRepository.hasEpisode(hasEpisode -> {
                // The repository answer is posted to the main looper, so the label changes on the
                // main thread whatever thread the callback runs on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        downloadEpisode.setText(hasEpisode ? R.string.remove_from_subscriptions : R.string.download);
                        downloadEpisode.setCompoundDrawablesWithIntrinsicBounds(0, 0, hasEpisode ? R.drawable.ic_trash : R.drawable.ic_icon_download, 0);
                    }
                });
            }, PodcastsManager.getInstance().getCurrentPodcast().getLocalId());
        } catch (Exception ignored) {
        }
    }

    /**
     * A pause event puts the play icon on both buttons. Exceptions are ignored, as in the other
     * redraw handlers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerPauseEvent(PodcastPlayerPauseEvent event) {

        try {
            playPodcastButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_play_fill));
            playPodcastButtonCollapsed.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_play_fill));
        } catch (Exception ignored) {
        }
    }

    /**
     * Sets up the description again for a session event. The line count is measured with
     * TextSizeCounter rather than read from the laid-out view, so no delay is needed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void podcastSessionEvent(PodcastSessionEvent event) {
        if (PodcastsManager.getInstance().getCurrentPodcast() != null) {
            if (PodcastsManager.getInstance().getCurrentPodcast().getDescription() != null && !PodcastsManager.getInstance().getCurrentPodcast().getDescription().isEmpty()) {
                episodeDescription.setMovementMethod(LinkMovementMethod.getInstance());
                // The Paint copies only the description's text size. The measuring width is the
                // player width minus 16dp and 40dp, matching the padding around the text.
                Paint paint = new Paint();
                paint.setTextSize(episodeDescription.getTextSize());
                episodeDescription.setText(PodcastsManager.getInstance().getCurrentPodcast().getDescription());
                // The result is kept in descLineCount. Over 6 lines shows the more button and
                // limits the text to 6 lines, the same rule playerSetEvent applies after layout.
                descLineCount = TextSizeCounter.getLineCount(PodcastsManager.getInstance().getCurrentPodcast().getDescription(), Sizes.getPlayerSize().x - Sizes.dpToPxExt(16) - Sizes.dpToPxExt(40), paint);
                if (descLineCount > 6) {
                    moreDescButton.setVisibility(VISIBLE);
                    episodeDescription.setMaxLines(6);
                } else {
                    moreDescButton.setVisibility(GONE);
                }
            } else {
                moreDescButton.setVisibility(GONE);
            }
        }
    }

    /**
     * Redraws time labels and sliders from a slider-driven position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void podcastSliderProgressEvent(PodcastSliderProgressEvent event) {


        try {
            TimeZone tz = TimeZone.getTimeZone("UTC");
            // First caps the position at the full duration in milliseconds, so a value past the
            // end displays as the end.
            event.setCurrentTime(Math.min(event.getCurrentTime(), (int) (PodcastsManager.getInstance().getCurrentPodcast().getDuration() * 1000L)));
            SimpleDateFormat sdf;
            if (event.getCurrentTime() >= 3600 * 1000) {
                sdf = new SimpleDateFormat("HH:mm:ss");
            } else {
                sdf = new SimpleDateFormat("mm:ss");
            }
            sdf.setTimeZone(tz);
            podcastCurrentTime.setText(sdf.format(new Date(event.getCurrentTime())));

            int duration = (int) (PodcastsManager.getInstance().getCurrentPodcast().getDuration() * 1000L);
            // Remaining time is measured against the trailer for an episode not bought. With a 60
            // 000 ms trailer and a position of 90 000, max(60 000 - 90 000, 0) gives 0, shown as
            // -00:00.
            if (!PodcastsManager.getInstance().getCurrentPodcast().checkIsBought())
                duration = (int) PodcastsManager.getInstance().getCurrentPodcast().getRemoteTrailerTime();
            else
                Log.e("stream_duration_sp", "" + PodcastsManager.getInstance().getAudioDuration());


            SimpleDateFormat sdfLeftTime;
            if (duration - event.getCurrentTime() >= 3600 * 1000) {
                sdfLeftTime = new SimpleDateFormat("HH:mm:ss");
            } else {
                sdfLeftTime = new SimpleDateFormat("mm:ss");
            }
            sdfLeftTime.setTimeZone(tz);

            SimpleDateFormat sdf2;
            if (duration - event.getCurrentTime() >= 3600 * 1000) sdf2 = new SimpleDateFormat("H ч m мин");
            else sdf2 = new SimpleDateFormat("m мин");
            sdf2.setTimeZone(tz);

            podcastTotalTime.setText("-" + sdfLeftTime.format(new Date((Math.max(duration - event.getCurrentTime(), 0)))));
            podcastLeftTime.setText(sdf2.format(new Date((Math.max(duration - event.getCurrentTime(), 0)))));
            // Both slider maxima follow the same duration and are reset only when the full
            // slider's maximum differs, so an unchanged max is not set again on every event.
            if (podcastSlider.getMax() != duration) {
                podcastSlider.setMax(duration);
                podcastSliderCollapsed.setMax(duration);
            }
            podcastSliderCollapsed.setValue(event.getCurrentTime());
            podcastSlider.setValue(event.getCurrentTime());
        } catch (Exception ignored) {
        }
    }

    /**
     * Redraws from a playback progress tick. The position is first capped at the audio duration
     * from PodcastsManager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playProgressEvent(PodcastPlayerProgressEvent event) {


        try {
            TimeZone tz = TimeZone.getTimeZone("UTC");
            event.setCurrentTime(Math.min(event.getCurrentTime(), PodcastsManager.getInstance().getAudioDuration()));


            SimpleDateFormat sdf2;
            // The word format includes hours only when at least one hour remains, as in the other
            // handlers.
            if (PodcastsManager.getInstance().getAudioDuration() / 1000 * 1000 - event.getCurrentTime() >= 3600 * 1000) sdf2 = new SimpleDateFormat("H ч m мин");
            else sdf2 = new SimpleDateFormat("m мин");
            sdf2.setTimeZone(tz);

            SimpleDateFormat sdf;
            if (event.getCurrentTime() >= 3600 * 1000) {
                sdf = new SimpleDateFormat("HH:mm:ss");
            } else {
                sdf = new SimpleDateFormat("mm:ss");
            }
            sdf.setTimeZone(tz);
            podcastCurrentTime.setText(sdf.format(new Date(event.getCurrentTime())));

            // The duration is rounded down to whole seconds: 125 678 becomes 125 000. The sliders
            // and the remaining-time labels both use this rounded value.
            int duration = PodcastsManager.getInstance().getAudioDuration() / 1000 * 1000;

            if (podcastSlider.getMax() != duration) {
                podcastSlider.setMax(duration);
                podcastSliderCollapsed.setMax(duration);
            }
            podcastSliderCollapsed.setValue(event.getCurrentTime());
            podcastSlider.setValue(event.getCurrentTime());

            SimpleDateFormat sdfLeftTime;
            if (duration - event.getCurrentTime() >= 3600 * 1000) {
                sdfLeftTime = new SimpleDateFormat("HH:mm:ss");
            } else {
                sdfLeftTime = new SimpleDateFormat("mm:ss");
            }
            sdfLeftTime.setTimeZone(tz);
            // Remaining time is clamped at 0, so a position past the rounded duration shows -00:00
            // rather than a wrapped time.
            podcastTotalTime.setText("-" + sdfLeftTime.format(new Date((Math.max(duration - event.getCurrentTime(), 0)))));
            podcastLeftTime.setText(sdf2.format(new Date((Math.max(duration - event.getCurrentTime(), 0)))));

        } catch (Exception ignored) {
        }
    }

    /**
     * Skips ahead 15 s, doing nothing while phonePause is set or when no episode is current.
     */
    @OnClick(R2.id.forward)
    public void forward() {
        if (PodcastsManager.getInstance().phonePause)
            return;
        if (PodcastsManager.getInstance().getCurrentPodcast() == null)
            return;

        int audioDuration = PodcastsManager.getInstance().getAudioDuration();

        if (!PodcastsManager.getInstance().getCurrentPodcast().checkIsBought()) {
            audioDuration = (int) PodcastsManager.getInstance().getCurrentPodcast().getRemoteTrailerTime();
        }
        // The target is capped at the playable end: the audio duration, or the trailer time for an
        // episode not bought. At curValue 50 000 ms with a 60 000 ms trailer, it seeks to 60 000.
        PodcastsManager.getInstance().onValueChanged(Math.min(PodcastsManager.getInstance().curValue + 15 * 1000, audioDuration));
    }


    /**
     * Lists PodcastsManager's current playlist. Rows read the manager's list directly, so the
     * adapter keeps no copy of its own.
     */
    public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            // getItemViewType returns the position, so every type here is 0 or more and selects
            // the item layout; the header layout is tied only to negative types.
            if (viewType > -1) {
                final View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.player_screen_playlist_item, parent, false);
                viewHolder = new PlaylistItemHolder(view);
            } else {
                final View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.player_screen_playlist_header, parent, false);
                viewHolder = new PlaylistHeaderHolder(view);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binds the episode at this position from podcastPlaylist.podcasts, the same list that
            // getItemCount counts.
            if (holder instanceof PlaylistItemHolder) {
                if (position > -1) {
                    ((PlaylistItemHolder) holder).bind(PodcastsManager.getInstance().podcastPlaylist.podcasts.get(position));
                }
            }
        }

        /**
         * Unregisters a recycled row from EventBus so it stops reacting to player events. bind
         * registers it again when the row is reused.
         */
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            if (holder instanceof PlaylistItemHolder && EventBus.getDefault().isRegistered(holder))
                EventBus.getDefault().unregister(holder);
        }

        /**
         * The position is used as the row id, and also as the view type below.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Shows an empty list until PodcastsManager has a playlist.
         */
        @Override
        public int getItemCount() {
            if (PodcastsManager.getInstance().podcastPlaylist != null)
                return PodcastsManager.getInstance().podcastPlaylist.podcasts.size();
            else
                return 0;
        }

    }

    public class PlaylistHeaderHolder extends RecyclerView.ViewHolder {
        public PlaylistHeaderHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * One playlist row. Each row subscribes to player events itself and shows or animates its
     * equalizer only while its episode is the current one.
     */
    public class PlaylistItemHolder extends RecyclerView.ViewHolder {

        private final CoreTextView title;
        private final CoreTextView description;
        private final CoreImageView image;

        private final EqualizerView equalizerView;
        private final View equalizerContainer;

        public PlaylistItemHolder(View itemView) {
            // Registers with EventBus as soon as it is created, before any episode is bound.
            // checkId returns false until bind sets podcastObject, so events arriving early are
            // ignored.
            super(itemView);
            {
                EventBus.getDefault().register(this);
                title = itemView.findViewById(R.id.playlist_podcast_title);
                description = itemView.findViewById(R.id.playlist_podcast_subtitle);
                image = itemView.findViewById(R.id.playlist_podcast_image);
                equalizerView = itemView.findViewById(R.id.equalizer);
                equalizerContainer = itemView.findViewById(R.id.eqView);
            }
        }

        PopupMenu popup;
        PopupMenu.OnMenuItemClickListener onMenuItemClickListener = item -> {
            item.getItemId();
            return false;
        };


        public PodcastEpisode podcastObject;

        /**
         * True only when this row has an episode, a current episode exists, and their local ids
         * match.
         */
        boolean checkId() {
            return podcastObject != null && PodcastsManager.getInstance().getCurrentPodcast() != null && podcastObject.getLocalId().equals(PodcastsManager.getInstance().getCurrentPodcast().getLocalId());
        }

        /**
         * Pausing stops the bars only in the row of the current episode.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void playerPauseEvent(PodcastPlayerPauseEvent event) {
            if (!checkId())
                return;
            equalizerView.stopBars();
        }

        /**
         * When the episode changes, each row either hides its equalizer and stops it, or shows it
         * and starts it, depending on whether it now holds the current episode.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void playerPauseEvent(PodcastPlayerSetPodcastEvent event) {
            if (!checkId()) {
                equalizerContainer.setVisibility(View.GONE);
                equalizerView.stopBars();
            } else {
                equalizerContainer.setVisibility(View.VISIBLE);
                equalizerView.animateBars();
            }
        }

        /**
         * Playing starts the bars only in the current episode's row.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void playerPauseEvent(PodcastPlayerPlayEvent event) {
            if (!checkId())
                return;
            equalizerView.animateBars();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void destroyActivityEvent(DestroyMainEvent event) {
            EventBus.getDefault().unregister(this);
        }

        /**
         * Registers again if recycling unregistered this row, then hides the equalizer before
         * checking. A reused row therefore never keeps the highlight of the episode it showed
         * before.
         */
        public void bind(PodcastEpisode item) {
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
            this.podcastObject = item;
            title.setText(item.getTitle());
            equalizerContainer.setVisibility(View.GONE);
            // For the current episode, the equalizer shows and follows the present play state:
            // animated while playing, still while paused.
            if (PodcastsManager.getInstance().getCurrentPodcast() != null && item.getLocalId().equals(PodcastsManager.getInstance().getCurrentPodcast().getLocalId())) {
                equalizerContainer.setVisibility(View.VISIBLE);
                if (PodcastsManager.getInstance().isPlaying())
                    equalizerView.animateBars();
                else
                    equalizerView.stopBars();
            }

            description.setText(item.getSubtitleName());
            image.id = item.getLocalId();
            image.setImageUri(item.getImageUrl(), CoreImageView.requestOptionsCorner15);

            TimeZone tz = TimeZone.getTimeZone("UTC");
            SimpleDateFormat sdf;
            if (item.getDuration() >= 3600) {
                sdf = new SimpleDateFormat("HH:mm:ss");
            } else {
                sdf = new SimpleDateFormat("mm:ss");
            }
            sdf.setTimeZone(tz);
            // A tap loads this episode from within the same playlist, which triggers the
            // set-episode events that update the screen and every row.
            itemView.setOnClickListener(view -> {
                PodcastsManager.getInstance().loadPodcast(item, PodcastsManager.getInstance().podcastPlaylist);
            });
        }
    }

    /**
     * Puts a 4dp gap above every row except the one at adapter position 0.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        SpaceItemDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            if (parent.getChildAdapterPosition(view) != 0)
                outRect.top = Sizes.dpToPxExt(4);


        }
    }

    /**
     * A single shared instance, so removeItemDecoration in initPlayer removes exactly the
     * decoration added earlier.
     */
    SpaceItemDecoration decoration = new SpaceItemDecoration();

    /**
     * Line count of the description as measured by TextSizeCounter in podcastSessionEvent, stored
     * in this field.
     */
    int descLineCount = 0;
}
