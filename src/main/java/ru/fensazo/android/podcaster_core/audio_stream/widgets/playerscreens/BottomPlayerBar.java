/*
 * A compact player strip that shows the current episode's title, artwork, a play/pause button and
 * a progress bar, all read from PodcastsManager. init inflates the bottom_player_bar layout into
 * this LinearLayout, binds the child views and registers on the default EventBus. From then on,
 * main-thread events update the strip: play and pause swap the button icon, the set-podcast event
 * refreshes every field from the manager's current episode, and the clear, progress and slider
 * events move the bar. Tapping the button only calls PodcastsManager.playPause; the icon changes
 * only in the play, pause and set-podcast handlers.
 */
package ru.fensazo.android.podcaster_core.audio_stream.widgets.playerscreens;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.podcaster_core.R;
import ru.fensazo.android.podcaster_core.audio_stream.PodcastsManager;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerClearPodcastEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerPauseEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerPlayEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerProgressEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerSetPodcastEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastSliderProgressEvent;
import ru.fensazo.android.podcaster_core.events.DestroyMainEvent;
import ru.fensazo.android.podcaster_core.roommodels.Image;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.utils.EventBusWhileAttached;

public class BottomPlayerBar extends LinearLayout{

    /**
     * Stored by setPodcast, but the display handlers read PodcastsManager rather than this field.
     */
    PodcastEpisode podcastObject;

    @BindView(R.id.play_button)
    CoreImageView playButton;
    @BindView(R.id.image)
    CoreImageView image;
    @BindView(R.id.play_progress)
    ProgressBar playProgress;
    @BindView(R.id.title)
    CoreTextView title;

    BottomPlayerBarListener listener;
    boolean isPaused = false;

    public void hide(boolean animated) {
        // Fades to transparent over 250 ms; the view keeps its layout space and stays in the
        // hierarchy.
        animate().alpha(0).setDuration(250).start();
    }

    public void show(boolean animated) {
        animate().alpha(1).setDuration(250).start();
    }

    public BottomPlayerBar(Context context) {
        super(context);
        init();
    }

    public BottomPlayerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomPlayerBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setBottomPlayerBarListener(BottomPlayerBarListener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.play_button)
    public void playPause(){
        PodcastsManager.getInstance().playPause();
    }

    public void setPodcast(PodcastEpisode podcastObject) {
        this.podcastObject = podcastObject;
        // Resets the bar to 0; the title and artwork are not changed here and wait for a
        // set-podcast event.
        playProgress.setProgress(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerPlayEvent(PodcastPlayerPlayEvent event) {
        // Shows the pause icon while playing, so the next tap reads as pause.
        playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_pause_stroke));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void destroyActivityEvent(DestroyMainEvent event) {
        // Stops all further event delivery to this bar.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerClearEvent(PodcastPlayerClearPodcastEvent event) {
        playProgress.setProgress(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerSetEvent(PodcastPlayerSetPodcastEvent event) {
        // Without a current episode, the bar keeps whatever it showed before.
        if (PodcastsManager.getInstance().getCurrentPodcast() == null) return;
        title.setText(PodcastsManager.getInstance().getCurrentPodcast().getTitle());
        try {
            // Wrapped so that a failure while reading progress does not stop the title, image and
            // icon updates below.
            playProgress.setProgress(PodcastsManager.getInstance().getProgress());
        } catch (Exception e){
            e.printStackTrace();
        }
        // The episode's local id is stored on the image view before the chosen image URL is loaded
        // with CoreImageView.requestOptionsCorner4.
        image.id = PodcastsManager.getInstance().getCurrentPodcast().getLocalId();
        image.setImageUri(
                Image.getProperImage(
                        PodcastsManager.getInstance().getCurrentPodcast().getImage()
                ).getUrl(),
                CoreImageView.requestOptionsCorner4
         );

        // Picks the icon from the manager's current play state, so the bar is correct even if no
        // play or pause event was received.
        playButton.setImageDrawable(getResources().getDrawable(PodcastsManager.getInstance().isPlaying() ? R.drawable.ic_icon_pause_stroke : R.drawable.ic_icon_play_stroke));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerPauseEvent(PodcastPlayerPauseEvent event) {
        playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_play_stroke));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void podcastSliderProgressEvent(PodcastSliderProgressEvent event) {
        try {
            // Scales the episode duration by 1000 and divides current time times 100 by it to get
            // a percentage. For example, a duration of 600 gives 600000, and a current time of
            // 150000 gives 15000000 / 600000 = 25. Any exception, such as no current episode or a
            // zero duration, skips the update.
            int duration = (int) (PodcastsManager.getInstance().getCurrentPodcast().getDuration() * 1000L);
            // currentTime * 100 is computed as a long, so it stays in range for long episodes.
            int progr = (int) (event.getCurrentTime() * 100L / duration);
            playProgress.setProgress(progr);
        } catch (Exception e){

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playProgressEvent(PodcastPlayerProgressEvent event) {
        // Passed through unchanged, so the event's value must already be on the progress bar's
        // scale.
        playProgress.setProgress(event.getProgress());
    }

    public interface BottomPlayerBarListener {
        void onPlay();
        void onPause();
        void onClose();
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.bottom_player_bar, this, true);
        // Binding must finish before playProgress is used below. Inflating with attachToRoot true
        // returns this view, so ButterKnife fills the @BindView fields from its newly added
        // children.
        ButterKnife.bind(this, v);
        // Subscribing in the constructor means events can arrive before the view is attached; the
        // handlers only touch children bound just above.
        EventBus.getDefault().register(this);
        addOnAttachStateChangeListener(new EventBusWhileAttached(this));

        playProgress.setIndeterminate(false);
        // The starting value comes from the manager, so a bar created mid-episode opens at the
        // current position.
        playProgress.setProgress(PodcastsManager.getInstance().getProgress());
    }
}
