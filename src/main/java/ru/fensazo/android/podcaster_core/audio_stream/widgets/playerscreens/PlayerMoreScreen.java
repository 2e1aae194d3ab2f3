/*
 * Shows the expanded player screen for the current podcast and keeps it in step with
 * PodcastsManager. onViewCreated registers on the EventBus, binds the views and calls init. init
 * sizes the cover from the screen and hooks the slider to the manager. From then on the @Subscribe
 * handlers redraw the title, cover, slider and elapsed and remaining labels as play, pause, set
 * and progress events arrive, while the buttons and slider send seeks and play/pause back to the
 * manager. animCollapse and animExpand shrink or grow the cover and cross-fade the full controls
 * with the collapsed title, using the sizes init stored.
 */
package ru.fensazo.android.podcaster_core.audio_stream.widgets.playerscreens;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.podcaster_core.R;
import ru.fensazo.android.podcaster_core.R2;
import ru.fensazo.android.podcaster_core.audio_stream.PodcastsManager;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerPauseEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerPlayEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerProgressEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerSetPodcastEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerSetSpeedAutoEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastSliderProgressEvent;
import ru.fensazo.android.podcaster_core.audio_stream.widgets.customviews.Slider;
import ru.fensazo.android.podcaster_core.storage.FileCache;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.utils.Connectivity;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class PlayerMoreScreen extends Fragment {

    @BindView(R2.id.podcastSlider)
    Slider podcastSlider;

    @BindView(R2.id.podcastImage)
    CoreImageView podcastImage;

    @BindView(R2.id.podcastTitleCollapsed)
    CoreTextView podcastTitleCollapsed;

    @BindView(R2.id.podcastTitle)
    CoreTextView podcastTitle;

    @BindView(R2.id.podcastCurrentTime)
    CoreTextView podcastCurrentTime;

    @BindView(R2.id.podcastTotalTime)
    CoreTextView podcastTotalTime;

    @BindView(R2.id.playButton)
    AppCompatImageView playButton;

    @BindView(R2.id.backward)
    AppCompatImageView backward;

    @BindView(R2.id.forward)
    AppCompatImageView forward;
    /**
     * Expanded left margin of the cover, computed in init to center it; the collapse and expand
     * animations move between this and the 16 dp collapsed margin.
     */
    int leftMargin;
    /**
     * Expanded cover side in pixels, set by init; the collapse and expand animations run between
     * this and the 80 dp collapsed size.
     */
    int imageSize;
    OpenArticleClickListener openArticleClickListener;
    boolean hideArticleButton = false;
    /**
     * Labels parallel to speeds: items[i] is the text for speeds[i], so both arrays must keep the
     * same length and order.
     */
    final CharSequence[] items = {"1x", "1.25x", "1.5x", "1.75x", "2.0x", "2.5x", "3x"};
    final float speeds[] = {1, 1.25f, 1.5f, 1.75f, 2f, 2.5f, 3f};

    public static PlayerMoreScreen newInstance() {
        return new PlayerMoreScreen();
    }

    @OnClick(R2.id.playButton)
    public void playPause() {
        PodcastsManager.getInstance().playPause();
    }

    @OnClick(R2.id.backward)
    public void backward() {
        // Ignored while the manager's phonePause flag is set. Otherwise seeks 15000 back from
        // curValue, in the same millisecond units forward uses, clamped at 0: at 9000 the target
        // is 0, not -6000.
        if (PodcastsManager.getInstance().phonePause)
            return;
        PodcastsManager.getInstance().onValueChanged(Math.max(PodcastsManager.getInstance().curValue - 15000, 0));
    }

    @OnClick(R2.id.forward)
    public void forward() {
        if (PodcastsManager.getInstance().phonePause)
            return;
        // The end of the podcast is needed to clamp the jump, so without a current podcast the
        // click does nothing.
        if (PodcastsManager.getInstance().getCurrentPodcast() == null)
            return;
        // getDuration is in seconds here, so 1800.5 becomes 1800500 ms, and the 15000 jump is
        // capped at it: from 1790000 the target is 1800500, not 1805000.
        final int durationMs = (int) (PodcastsManager.getInstance().getCurrentPodcast().getDuration() * 1000);
        PodcastsManager.getInstance().onValueChanged(Math.min(PodcastsManager.getInstance().curValue + 15000, durationMs));
    }

    public void setOpenArticleClickListener(OpenArticleClickListener openArticleClickListener) {
        this.openArticleClickListener = openArticleClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration here is paired with the unregister in onDestroyView, so the view handlers
        // below only run while the bound views exist.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this, view);
        // init reads the bound views, so it must come after ButterKnife.bind.
        init();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Shrinks the cover to 80 dp over 400 ms while moving it to a 16 dp left margin and fading the
     * full controls out and the collapsed title in over 200 ms, all three starting together. It
     * relies on imageSize and leftMargin from init, so it must not run before onViewCreated.
     */
    public void animCollapse() {

        final ValueAnimator sizeAnimator = ValueAnimator.ofInt(imageSize, Sizes.dpToPxExt(80));
        sizeAnimator.setDuration(400);
        // The size and margin animators both change this one LayoutParams object and reapply it,
        // so each frame carries the latest width, height and margin together.
        final RelativeLayout.LayoutParams imageLObject = (RelativeLayout.LayoutParams) podcastImage.getLayoutParams();
        sizeAnimator.addUpdateListener(valueAnimator -> {
            imageLObject.height = (int) valueAnimator.getAnimatedValue();
            imageLObject.width = (int) valueAnimator.getAnimatedValue();
            podcastImage.setLayoutParams(imageLObject);
        });

        final ValueAnimator marginAnimator = ValueAnimator.ofInt(leftMargin, Sizes.dpToPxExt(16));
        marginAnimator.setDuration(200);
        marginAnimator.addUpdateListener(valueAnimator -> {
            imageLObject.leftMargin = (int) valueAnimator.getAnimatedValue();
            podcastImage.setLayoutParams(imageLObject);
        });

        final ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1, 0);
        alphaAnimator.setDuration(200);
        alphaAnimator.addUpdateListener(valueAnimator -> {
            final float val = (float) valueAnimator.getAnimatedValue();
            podcastTitle.setAlpha(val);
            podcastSlider.setAlpha(val);
            forward.setAlpha(val);
            backward.setAlpha(val);
            podcastCurrentTime.setAlpha(val);
            podcastTotalTime.setAlpha(val);
            playButton.setAlpha(val);
            // Cross-fade: the collapsed title's alpha is always the complement of the full
            // controls' alpha, for example 0.3 against 0.7.
            podcastTitleCollapsed.setAlpha(1 - val);
        });
        alphaAnimator.start();
        marginAnimator.start();
        sizeAnimator.start();

    }

    /**
     * Reverse of animCollapse: the cover grows back to imageSize and leftMargin, but the controls
     * fade in only after a 200 ms delay. The fade therefore runs from 200 to 400 ms, while the
     * cover finishes growing.
     */
    public void animExpand() {
        final ValueAnimator sizeAnimator = ValueAnimator.ofInt(Sizes.dpToPxExt(80), imageSize);
        sizeAnimator.setDuration(400);
        final RelativeLayout.LayoutParams imageLObject = (RelativeLayout.LayoutParams) podcastImage.getLayoutParams();
        sizeAnimator.addUpdateListener(valueAnimator -> {
            imageLObject.height = (int) valueAnimator.getAnimatedValue();
            imageLObject.width = (int) valueAnimator.getAnimatedValue();
            podcastImage.setLayoutParams(imageLObject);
        });

        final ValueAnimator marginAnimator = ValueAnimator.ofInt(Sizes.dpToPxExt(16), leftMargin);
        marginAnimator.setDuration(200);
        marginAnimator.addUpdateListener(valueAnimator -> {
            imageLObject.leftMargin = (int) valueAnimator.getAnimatedValue();
            podcastImage.setLayoutParams(imageLObject);
        });

        final ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0, 1);
        alphaAnimator.setDuration(200);
        alphaAnimator.addUpdateListener(valueAnimator -> {
            final float val = (float) valueAnimator.getAnimatedValue();
            podcastTitle.setAlpha(val);
            podcastSlider.setAlpha(val);
            forward.setAlpha(val);
            backward.setAlpha(val);
            podcastCurrentTime.setAlpha(val);
            podcastTotalTime.setAlpha(val);
            playButton.setAlpha(val);
            podcastTitleCollapsed.setAlpha(1 - val);
        });
        alphaAnimator.setStartDelay(200);
        alphaAnimator.start();
        marginAnimator.start();
        sizeAnimator.start();

    }

    /**
     * Sizes the cover from the screen and wires the title and slider; it is called from
     * onViewCreated after binding.
     */
    public void init() {

        // animate on text
        podcastTitle.setSelected(true);

        // extra vertical space on tall screens enlarges the cover image
        int progressSize = Math.max(0, Sizes.getScreenSize().y - Sizes.dpToPxExt(660));
        // On a screen 180 px taller than dpToPxExt(660), the cover gets dpToPxExt(200) + 180. On
        // shorter screens the max keeps the extra at 0, so the cover never drops below the 200 dp
        // base.
        imageSize = Sizes.dpToPxExt(200) + progressSize;
        int collapsedScreenSize = Sizes.dpToPxExt(80);
        final RelativeLayout.LayoutParams imageLObject = (RelativeLayout.LayoutParams) podcastImage.getLayoutParams();
        imageLObject.height = imageSize;
        imageLObject.width = imageSize;
        // Centers the cover horizontally: a 1080 px wide screen and a 600 px cover give a 240 px
        // margin.
        leftMargin = (Sizes.getScreenSize().x - imageSize) / 2;
        imageLObject.leftMargin = leftMargin;
        podcastImage.setLayoutParams(imageLObject);

        final RelativeLayout.LayoutParams titleL = (RelativeLayout.LayoutParams) podcastTitle.getLayoutParams();
        // Pushes the title down by the same extra amount the cover grew by, so the larger cover
        // does not overlap it.
        titleL.topMargin = titleL.topMargin + progressSize;
        podcastTitle.requestLayout();

        podcastTitle.setOnTouchListener((view, motionEvent) -> {
            // Stops the parent from intercepting this gesture so the title keeps receiving it;
            // returning false leaves the event to the view's normal handling.
            view.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });

        // Slider changes go straight to the PodcastsManager singleton, the same object the seek
        // buttons above call.
        podcastSlider.setOnValueChangedListener(PodcastsManager.getInstance());
        podcastSlider.setBackgroundColor(getResources().getColor(R.color.half_gray));
        podcastSlider.setMainColor(getResources().getColor(R.color.colorAccent));
        podcastSlider.setBallColor(getResources().getColor(R.color.colorAccent));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerPlayEvent(PodcastPlayerPlayEvent event) {
        // Sets the pause icon while playing; playerPauseEvent sets the play icon back.
        playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_pause_fill));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerSetEvent(PodcastPlayerSetPodcastEvent event) {
        // Any exception in the refresh is swallowed. The views then stay as far as they were
        // updated before the failing step.
        try {
            if (PodcastsManager.getInstance().getCurrentPodcast() == null)
                return;
            String url = PodcastsManager.getInstance().getCurrentPodcast().getImageUrl();
            // Online, the cover loads from its URL. Offline, the stored copy is looked up under
            // audio_episodes_media, then under tmp, both keyed by the URL and local id, and
            // decoded as ARGB_8888. If neither file exists, the URL load is still tried.
            if (Connectivity.isConnected())
                podcastImage.setImageUri(url, CoreImageView.requestOptionsCorner4);
            else {
                File imageFile = FileCache.INSTANCE.getStoredFile(getContext(),
                        url,
                        "audio_episodes_media",
                        PodcastsManager.getInstance().getCurrentPodcast().getLocalId());
                if (!imageFile.exists())
                    imageFile = FileCache.INSTANCE.getStoredFile(getContext(),
                            url,
                            "tmp",
                            PodcastsManager.getInstance().getCurrentPodcast().getLocalId());
                if (imageFile.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap myBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
                    podcastImage.setImageBitmap(myBitmap);
                } else
                    podcastImage.setImageUri(url, CoreImageView.requestOptionsCorner4);
            }

            podcastTitleCollapsed.setText(PodcastsManager.getInstance().getCurrentPodcast().getTitle());
            podcastTitle.setText(PodcastsManager.getInstance().getCurrentPodcast().getTitle());
            SimpleDateFormat sdf;
            final TimeZone utcZone = TimeZone.getTimeZone("UTC");
            if (PodcastsManager.getInstance().getCurrentPodcast().getDuration() >= 3600)
                sdf = new SimpleDateFormat("HH:mm:ss");
            else
                sdf = new SimpleDateFormat("mm:ss");
            sdf.setTimeZone(utcZone);
            // The slider spans 0 to the duration in ms and starts at the streaming manager's last
            // seek position.
            final int durationMs = (int) (PodcastsManager.getInstance().getCurrentPodcast().getDuration() * 1000);
            podcastSlider.setMin(0);
            podcastSlider.setMax(durationMs);
            podcastSlider.setValue(PodcastsManager.getInstance().getStreamingManager().lastSeekPosition());

            // Each label picks its own pattern: HH:mm:ss from 3600000 ms (one hour) up, otherwise
            // mm:ss. The UTC zone makes a Date built from a millisecond count print as elapsed
            // time, so 3725000 gives 01:02:05 and 125000 gives 02:05.
            if (PodcastsManager.getInstance().getStreamingManager().lastSeekPosition() >= 3600000)
                sdf = new SimpleDateFormat("HH:mm:ss");
            else
                sdf = new SimpleDateFormat("mm:ss");
            sdf.setTimeZone(utcZone);
            podcastCurrentTime.setText(sdf.format(new Date(PodcastsManager.getInstance().getStreamingManager().lastSeekPosition())));
            if (durationMs - PodcastsManager.getInstance().getStreamingManager().lastSeekPosition() >= 3600000)
                sdf = new SimpleDateFormat("HH:mm:ss");
            else
                sdf = new SimpleDateFormat("mm:ss");
            sdf.setTimeZone(utcZone);
            // Remaining time is the duration minus the position, shown with a leading minus, for
            // example -10:00 with 600000 ms left.
            podcastTotalTime.setText("-" + sdf.format(new Date(durationMs - PodcastsManager.getInstance().getStreamingManager().lastSeekPosition())));
            // The icon is taken from the current play state because this event can arrive while
            // paused or while playing.
            playButton.setImageDrawable(getResources().getDrawable(PodcastsManager.getInstance().isPlaying() ? R.drawable.ic_icon_pause_fill : R.drawable.ic_icon_play_fill));
        } catch (Exception ignored) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerPauseEvent(PodcastPlayerPauseEvent event) {
        try {
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_play_fill));
        } catch (Exception ignored) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void podcastSliderProgressEvent(PodcastSliderProgressEvent event) {
        try {
            SimpleDateFormat sdf;
            final TimeZone utcZone = TimeZone.getTimeZone("UTC");
            // Caps the reported position at the duration in ms so the elapsed label and slider
            // never pass the end. With no current podcast this line throws, and the catch skips
            // the whole update.
            event.setCurrentTime(Math.min(event.getCurrentTime(), (int) (PodcastsManager.getInstance().getCurrentPodcast().getDuration() * 1000)));
            if (event.getCurrentTime() >= 3600000)
                sdf = new SimpleDateFormat("HH:mm:ss");
            else
                sdf = new SimpleDateFormat("mm:ss");
            sdf.setTimeZone(utcZone);
            podcastCurrentTime.setText(sdf.format(new Date(event.getCurrentTime())));
            final int durationMs = (int) (PodcastsManager.getInstance().getCurrentPodcast().getDuration() * 1000);
            if (durationMs - event.getCurrentTime() >= 3600000)
                sdf = new SimpleDateFormat("HH:mm:ss");
            else
                sdf = new SimpleDateFormat("mm:ss");
            sdf.setTimeZone(utcZone);
            // The max with 0 keeps the remaining label from showing a negative time.
            podcastTotalTime.setText("-" + sdf.format(new Date(Math.max(durationMs - event.getCurrentTime(), 0))));
            // The slider range is reset only when the duration differs, for example after the
            // podcast changes.
            if (podcastSlider.getMax() != durationMs)
                podcastSlider.setMax(durationMs);
            podcastSlider.setValue(event.getCurrentTime());
        } catch (Exception ignored) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playProgressEvent(PodcastPlayerProgressEvent event) {
        try {
            SimpleDateFormat sdf;
            final TimeZone utcZone = TimeZone.getTimeZone("UTC");
            event.setCurrentTime(Math.min(event.getCurrentTime(), (int) (PodcastsManager.getInstance().getCurrentPodcast().getDuration() * 1000)));
            if (event.getCurrentTime() >= 3600000)
                sdf = new SimpleDateFormat("HH:mm:ss");
            else
                sdf = new SimpleDateFormat("mm:ss");
            sdf.setTimeZone(utcZone);
            podcastCurrentTime.setText(sdf.format(new Date(event.getCurrentTime())));
            final int durationMs = (int) (PodcastsManager.getInstance().getCurrentPodcast().getDuration() * 1000);
            if (podcastSlider.getMax() != durationMs)
                podcastSlider.setMax(durationMs);
            podcastSlider.setValue(event.getCurrentTime());
            if (durationMs - event.getCurrentTime() >= 3600000)
                sdf = new SimpleDateFormat("HH:mm:ss");
            else
                sdf = new SimpleDateFormat("mm:ss");
            sdf.setTimeZone(utcZone);
            podcastTotalTime.setText("-" + sdf.format(new Date(Math.max(durationMs - event.getCurrentTime(), 0))));
        } catch (Exception ignored) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerPlaySetSpeedEvent(PodcastPlayerSetSpeedAutoEvent event) {
    }

    /**
     * Receiver type stored through setOpenArticleClickListener; one overload takes an id, the
     * other an id plus an int type.
     */
    public interface OpenArticleClickListener {
        void onClick(int id, boolean fromPlayer);

        void onClick(int id, int type, boolean fromPlayer);
    }
}
