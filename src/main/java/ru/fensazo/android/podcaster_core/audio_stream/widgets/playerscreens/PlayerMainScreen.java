/*
 * Shows the player screen for the podcast held by the PodcastsManager singleton and keeps it in
 * step with playback. Views are bound when the view is created. init then sizes the cover image
 * from the screen and hooks the slider to the manager, and the click handlers send play/pause and
 * 15-second seeks to the manager. EventBus subscribers running on the main thread redraw the
 * cover, titles, slider and the elapsed and remaining times as set, play, pause and progress
 * events arrive. animCollapse and animExpand switch between the full layout and a compact one with
 * an 80dp cover and a single title, using the sizes that init stores.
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

public class PlayerMainScreen extends Fragment {
    @BindView(R.id.backward) AppCompatImageView backward;
    @BindView(R.id.forward) AppCompatImageView forward;
    @BindView(R.id.playButton) AppCompatImageView playButton;

    @BindView(R.id.podcastSlider) Slider podcastSlider;
    @BindView(R.id.podcastImage) CoreImageView podcastImage;
    @BindView(R.id.podcastTitleCollapsed) CoreTextView podcastTitleCollapsed;
    @BindView(R.id.podcastTitle) CoreTextView podcastTitle;
    @BindView(R.id.podcastCurrentTime) CoreTextView podcastCurrentTime;
    @BindView(R.id.podcastTotalTime) CoreTextView podcastTotalTime;

    /**
     * Full-layout cover size and left margin in pixels, both computed by init. animCollapse
     * animates away from them and animExpand back to them, so init must run first or both
     * animations use zero.
     */
    int imageSize;
    int leftMargin;

    boolean hideArticleButton = false;

    final CharSequence[] items = {"1x", "1.25x", "1.5x", "1.75x", "2.0x", "2.5x", "3x"};
    final float[] speeds = {1.0F, 1.25F, 1.5F, 1.75F, 2.0F, 2.5F, 3.0F};

    OpenArticleClickListener openArticleClickListener;

    /**
     * Only asks the manager to toggle; the play or pause icon is changed later by the play, pause
     * and set-podcast event handlers, not here.
     */
    @OnClick(R.id.playButton) public void playPause(){
        PodcastsManager.getInstance().playPause();
    }

    @OnClick(R.id.backward) public void backward(){
        // While the manager's phonePause flag is set, the seek buttons do nothing.
        if(PodcastsManager.getInstance().phonePause)
            return;
        // Positions are in milliseconds and clamped at zero, so a curValue of 10000 seeks to 0,
        // not -5000.
        PodcastsManager.getInstance().onValueChanged(Math.max(PodcastsManager.getInstance().curValue - 15000, 0));
    }

    @OnClick(R.id.forward) public void forward(){
        if(PodcastsManager.getInstance().phonePause)
            return;
        // The null check must come first because the upper bound is read from the current podcast.
        if(PodcastsManager.getInstance().getCurrentPodcast() == null)
            return;
        // Duration is treated as seconds and scaled to milliseconds. For a 600 s episode with
        // curValue 595000, the target is min(610000, 600000) = 600000.
        int total = (int) (PodcastsManager.getInstance().getCurrentPodcast().getDuration() * 1000);
        PodcastsManager.getInstance().onValueChanged(Math.min(PodcastsManager.getInstance().curValue + 15000, total));
    }

    public static PlayerMainScreen newInstance() {
        return new PlayerMainScreen();
    }

    public interface OpenArticleClickListener{
        void onClick(int id, boolean isPodcastNotPlaying);
        void onClick(int id, int timeFrom, boolean isPodcastNotPlaying);
    }

    public void setOpenArticleClickListener(OpenArticleClickListener l) {
        openArticleClickListener = l;
    }

    public PlayerMainScreen() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player, container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering here and unregistering in onDestroyView ties event delivery to the view's
        // lifetime, so the handlers, which all touch bound views, are not called while no view
        // exists.
        EventBus.getDefault().register(this);
        // Binding has to happen before init, which reads the bound views and their layout params.
        ButterKnife.bind(this, view);
        init();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void animCollapse() {
        // The cover shrinks to 80dp over 400 ms while its margin moves to 16dp in the first 200
        // ms.
        ValueAnimator slideAnimator = ValueAnimator.ofInt(imageSize, Sizes.dpToPxExt(80));
        slideAnimator.setDuration(400);

        ValueAnimator slideMarginAnimator = ValueAnimator.ofInt(leftMargin, Sizes.dpToPxExt(16));
        slideMarginAnimator.setDuration(200);

        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        alphaAnimator.setDuration(200);

        // Both the size and margin listeners mutate this one params object and reapply it. Each
        // writes only its own fields, so the two animators can run at the same time without
        // overwriting each other.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) podcastImage.getLayoutParams();
        slideAnimator.addUpdateListener(animation -> {
            params.height = (int) animation.getAnimatedValue();
            params.width = (int) animation.getAnimatedValue();
            podcastImage.setLayoutParams(params);
        });
        slideMarginAnimator.addUpdateListener(animation -> {
            params.leftMargin = (int) animation.getAnimatedValue();
            podcastImage.setLayoutParams(params);
        });
        // The full controls fade from 1 to 0 while the collapsed title does the reverse. At n =
        // 0.25 the controls are at 0.25 and the collapsed title at 0.75.
        alphaAnimator.addUpdateListener(animation -> {
            float n = (float) animation.getAnimatedValue();
            podcastTitle.setAlpha(n);
            podcastSlider.setAlpha(n);
            forward.setAlpha(n);
            backward.setAlpha(n);
            podcastCurrentTime.setAlpha(n);
            podcastTotalTime.setAlpha(n);
            playButton.setAlpha(n);
            podcastTitleCollapsed.setAlpha(1.0f - n);

        });
        alphaAnimator.start();
        slideMarginAnimator.start();
        slideAnimator.start();
    }

    public void animExpand() {
        // Reverses animCollapse, growing the cover back from 80dp to the imageSize and leftMargin
        // stored by init.
        ValueAnimator slideAnimator = ValueAnimator.ofInt(Sizes.dpToPxExt(80), imageSize);
        slideAnimator.setDuration(400);

        ValueAnimator slideMarginAnimator = ValueAnimator.ofInt(Sizes.dpToPxExt(16), leftMargin);
        slideMarginAnimator.setDuration(200);

        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        alphaAnimator.setDuration(200);
        // The 200 ms delay holds the controls back until the margin animation has finished and the
        // cover is halfway through its 400 ms growth.
        alphaAnimator.setStartDelay(200);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) podcastImage.getLayoutParams();
        slideAnimator.addUpdateListener(animation -> {
            params.height = (int) animation.getAnimatedValue();
            params.width = (int) animation.getAnimatedValue();
            podcastImage.setLayoutParams(params);
        });
        slideMarginAnimator.addUpdateListener(animation -> {
            params.leftMargin = (int) animation.getAnimatedValue();
            podcastImage.setLayoutParams(params);
        });
        alphaAnimator.addUpdateListener(animation -> {
            float n = (float) animation.getAnimatedValue();
            podcastTitle.setAlpha(n);
            podcastSlider.setAlpha(n);
            forward.setAlpha(n);
            backward.setAlpha(n);
            podcastCurrentTime.setAlpha(n);
            podcastTotalTime.setAlpha(n);
            playButton.setAlpha(n);
            podcastTitleCollapsed.setAlpha(1.0f - n);
        });
        alphaAnimator.start();
        slideMarginAnimator.start();
        slideAnimator.start();
    }

    public void init() {
        podcastTitle.setSelected(true);
        // Any screen height beyond 660dp is added to the cover. For example, with a 2000 px tall
        // screen where 660dp is 1650 px, dpTop is 350. If 200dp is 500 px, imageSize becomes 850.
        // Shorter screens give dpTop 0.
        int dpTop = Math.max(0, Sizes.getScreenSize().y - Sizes.dpToPxExt(660));
        imageSize = Sizes.dpToPxExt(200) + dpTop;
        Sizes.dpToPxExt(80);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) podcastImage.getLayoutParams();
        params.height = imageSize;
        params.width = imageSize;
        // Centres the cover horizontally. On a 1200 px wide screen with an 850 px image, the left
        // margin is (1200 - 850) / 2 = 175.
        params.leftMargin = (Sizes.getScreenSize().x - imageSize) / 2;

        leftMargin = params.leftMargin;
        podcastImage.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) podcastTitle.getLayoutParams();
        // The title is pushed down by the same extra height so it stays below the enlarged cover.
        // The params are changed in place, so requestLayout is needed for the change to take
        // effect.
        params.topMargin += dpTop;
        podcastTitle.requestLayout();
        podcastTitle.setOnTouchListener((view, motionEvent) -> {
            // Stops the parent from taking over gestures that start on the title. Returning false
            // still lets the title handle the touch itself.
            view.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });

        // Slider moves are reported straight to the PodcastsManager singleton, which owns seeking.
        podcastSlider.setOnValueChangedListener(PodcastsManager.getInstance());
        podcastSlider.setBackgroundColor(getResources().getColor(R.color.half_gray));
        podcastSlider.setMainColor(getResources().getColor(R.color.colorAccent));
        podcastSlider.setBallColor(getResources().getColor(R.color.colorAccent));

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerPlayEvent(PodcastPlayerPlayEvent event){
        playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_pause_fill));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerSetEvent(PodcastPlayerSetPodcastEvent event){
        // The whole body is in a try block whose catch ignores any exception. A failure partway
        // through leaves the remaining views as they were.
        try{
            if(PodcastsManager.getInstance().getCurrentPodcast() == null)
                return;
            String url = PodcastsManager.getInstance().getCurrentPodcast().getImageUrl();
            // When online, the image is loaded from its URL. When offline, a cached copy is looked
            // up first in the episode media store, then in the temporary store.
            if(Connectivity.isConnected()) {
                podcastImage.id = PodcastsManager.getInstance().getCurrentPodcast().getLocalId();
                podcastImage.setImageUri(url, CoreImageView.requestOptionsCorner4);
            }
            else {
                File f = FileCache.INSTANCE.getStoredFile(getContext(),
                        url,
                        "audio_episodes_media",
                        PodcastsManager.getInstance().getCurrentPodcast().getLocalId());
                if (!f.exists()) {
                    f = FileCache.INSTANCE.getStoredFile(getContext(), url, "tmp", PodcastsManager.getInstance().getCurrentPodcast().getLocalId());
                }
                // A cached file is decoded directly into a bitmap. With no cached copy, the URL
                // load is tried anyway.
                if (f.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
                    podcastImage.setImageBitmap(bitmap);
                } else {
                    podcastImage.setImageUri(url, CoreImageView.requestOptionsCorner4);
                }
            }

            podcastTitleCollapsed.setText(PodcastsManager.getInstance().getCurrentPodcast().getTitle());
            podcastTitle.setText(PodcastsManager.getInstance().getCurrentPodcast().getTitle());

            SimpleDateFormat outputFormatSmall = new SimpleDateFormat("mm:ss");
            outputFormatSmall.setTimeZone(TimeZone.getTimeZone("UTC"));
            SimpleDateFormat outputFormatBig = new SimpleDateFormat("HH:mm:ss");
            outputFormatBig.setTimeZone(TimeZone.getTimeZone("UTC"));
            SimpleDateFormat outputFormat;
            // Times of an hour or more use HH:mm:ss and shorter ones use mm:ss. Durations are in
            // seconds here, but elapsed and remaining times are in milliseconds, hence 3600
            // against 3600000.
            if (PodcastsManager.getInstance().getCurrentPodcast().getDuration() >= 3600) {
                outputFormat = outputFormatBig;
            } else outputFormat = outputFormatSmall;
            // The slider runs from 0 to the duration in milliseconds and starts at the streaming
            // manager's last seek position.
            int total = (int) (PodcastsManager.getInstance().getCurrentPodcast().getDuration() * 1000);

            podcastSlider.setMin(0);
            podcastSlider.setMax(total);

            podcastSlider.setValue(PodcastsManager.getInstance().getStreamingManager().lastSeekPosition());
            if (PodcastsManager.getInstance().getStreamingManager().lastSeekPosition() >= 3600000)
                outputFormat = outputFormatBig;
            else outputFormat = outputFormatSmall;
            outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            podcastCurrentTime.setText(outputFormat.format(new Date(PodcastsManager.getInstance().getStreamingManager().lastSeekPosition())));

            // Remaining time is shown negated. For a 4000 s episode at 3700000 ms, elapsed reads
            // 01:01:40 and remaining, 300000 ms, reads -05:00.
            if (total - PodcastsManager.getInstance().getStreamingManager().lastSeekPosition() >= 3600000)
                outputFormat = outputFormatBig;
            else outputFormat = outputFormatSmall;
            podcastTotalTime.setText("-" + outputFormat.format(new Date(total - PodcastsManager.getInstance().getStreamingManager().lastSeekPosition())));

            // The icon follows the manager's current state, so a podcast set while already playing
            // shows the pause icon.
            playButton.setImageDrawable(getResources().getDrawable(PodcastsManager.getInstance().isPlaying()? R.drawable.ic_icon_pause_fill : R.drawable.ic_icon_play_fill));
        }
        catch (Exception ex){
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerPauseEvent(PodcastPlayerPauseEvent event){
        try {
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_play_fill));
        }
        catch (Exception ex){
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void podcastSliderProgressEvent(PodcastSliderProgressEvent event){
        try{
            SimpleDateFormat outputFormatSmall = new SimpleDateFormat("mm:ss");
            outputFormatSmall.setTimeZone(TimeZone.getTimeZone("UTC"));
            SimpleDateFormat outputFormatBig = new SimpleDateFormat("HH:mm:ss");
            outputFormatBig.setTimeZone(TimeZone.getTimeZone("UTC"));
            SimpleDateFormat outputFormat;
            // Clamps the time to the duration and writes it back into the event object. Any
            // subscriber that reads this event afterwards sees the clamped value.
            event.setCurrentTime(Math.min(event.getCurrentTime(), (int)(PodcastsManager.getInstance().getCurrentPodcast().getDuration() * 1000)));
            if (event.getCurrentTime() >= 3600000) {
                outputFormat = outputFormatBig;
            } else outputFormat = outputFormatSmall;
            outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            podcastCurrentTime.setText(outputFormat.format(new Date(event.getCurrentTime())));
            if ((int) (PodcastsManager.getInstance().getCurrentPodcast().getDuration() * 1000) - event.getCurrentTime() >= 3600000) {
                outputFormat = outputFormatBig;
            } else outputFormat = outputFormatSmall;
            outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Math.max keeps the remaining time from going below zero before formatting.
            podcastTotalTime.setText("-" + outputFormat.format(new Date(Math.max((int) (PodcastsManager.getInstance().getCurrentPodcast().getDuration() * 1000) - event.getCurrentTime(), 0))));

            // The slider maximum is reset only when the current podcast's duration differs from
            // it, for example after the podcast changes.
            if (podcastSlider.getMax() != (int) (PodcastsManager.getInstance().getCurrentPodcast().getDuration() * 1000))
                podcastSlider.setMax((int) (PodcastsManager.getInstance().getCurrentPodcast().getDuration() * 1000));
            podcastSlider.setValue(event.getCurrentTime());
        }
        catch (Exception ex){
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playProgressEvent(PodcastPlayerProgressEvent event){
        try{
            SimpleDateFormat outputFormatSmall = new SimpleDateFormat("mm:ss");
            outputFormatSmall.setTimeZone(TimeZone.getTimeZone("UTC"));
            SimpleDateFormat outputFormatBig = new SimpleDateFormat("HH:mm:ss");
            outputFormatBig.setTimeZone(TimeZone.getTimeZone("UTC"));
            SimpleDateFormat outputFormat;
            event.setCurrentTime(Math.min(event.getCurrentTime(), (int)(PodcastsManager.getInstance().getCurrentPodcast().getDuration() * 1000)));
            if (event.getCurrentTime() >= 3600000) {
                outputFormat = outputFormatBig;
            } else outputFormat = outputFormatSmall;
            outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            podcastCurrentTime.setText(outputFormat.format(new Date(event.getCurrentTime())));
            int total = (int) (PodcastsManager.getInstance().getCurrentPodcast().getDuration() * 1000);

            if (podcastSlider.getMax() != total)
                podcastSlider.setMax(total);
            podcastSlider.setValue(event.getCurrentTime());

            if ((total) - event.getCurrentTime() >= 3600000){
                outputFormat = outputFormatBig;
            } else {
                outputFormat = outputFormatSmall;
            }
            outputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            podcastTotalTime.setText("-" + outputFormat.format(new Date(Math.max(total - event.getCurrentTime(), 0))));
        }
        catch (Exception ex){
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerPlaySetSpeedEvent(PodcastPlayerSetSpeedAutoEvent event){

    }
}
