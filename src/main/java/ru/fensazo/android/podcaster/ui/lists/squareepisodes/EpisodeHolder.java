/*
 * Renders one podcast episode row and keeps it in sync with playback and download events. bind
 * fills whichever optional views the layout has, including text, cover, date, duration or
 * remaining time, listened percent and download state, and wires the download toggle, cancel and
 * overflow-menu clicks. While its view is attached, the holder receives EventBus events for player
 * progress, subscription changes and download start, progress, success, error, cancel and removal.
 * Each of these handlers except the subscription one acts only when the event carries the bound
 * episode's local id, and they update the row through refreshView or setTime. The handlers read
 * episode, so they assume bind has already run.
 */
package ru.fensazo.android.podcaster.ui.lists.squareepisodes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.ProgressBar;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.dialogs.EpisodeMenu;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.audio_stream.PodcastsManager;
import ru.fensazo.android.podcaster_core.audio_stream.events.PlayerCollapseEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerProgressEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.StopPodcastDownloadingEvent;
import ru.fensazo.android.podcaster_core.basemodels.PodcastOwner;
import ru.fensazo.android.podcaster_core.events.CatalogSubscribeEvent;
import ru.fensazo.android.podcaster_core.events.ErrorEvent;
import ru.fensazo.android.podcaster_core.events.FirstClickEvent;
import ru.fensazo.android.podcaster_core.events.OpenShowPageEvent;
import ru.fensazo.android.podcaster_core.events.PodcastDownloadStartEvent;
import ru.fensazo.android.podcaster_core.events.ProgressEvent;
import ru.fensazo.android.podcaster_core.events.RemovePodcastEvent;
import ru.fensazo.android.podcaster_core.events.SuccessEvent;
import ru.fensazo.android.podcaster_core.modelmanagers.PodcastEpisodeManager;
import ru.fensazo.android.podcaster_core.roommodels.Image;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.storage.Downloader;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.ui.widgets.PreventScrollImageView;
import ru.fensazo.android.podcaster_core.utils.EventBusWhileAttached;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class EpisodeHolder extends RecyclerView.ViewHolder {

    public PodcastEpisode getEpisode() {
        return episode;
    }

    /**
     * Set by bind. The menu listener, every event filter and the adapter's click callbacks read
     * it, so it always reflects the last bound episode.
     */
    PodcastEpisode episode;

    CoreTextView date;

    CoreTextView time;
    PreventScrollImageView more;

    @BindView(R.id.image)
    CoreImageView image;

    @BindView(R.id.image_container)
    View imageContainer;

    View isBought;
    CoreTextView listenedProgress;

    @BindView(R.id.title)
    CoreTextView title;

    CoreTextView details;
    CoreImageView download;
    CoreTextView owner;
    CoreTextView category;
    ProgressBar progressBar;
    View downloadProgress;
    ProgressBar listenProgress;
    Context context;
    PopupMenu popup;

     /**
      * Created once per holder in the constructor and re-initialised with the current episode on
      * every menuClick.
      */
     EpisodeMenu episodeMenu;


    /**
     * Handles share, download toggle and move-to-podcast items. The download item removes the
     * local copy when the repository already has the episode, and otherwise starts a download
     * sized to the screen.
     */
    PopupMenu.OnMenuItemClickListener onMenuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()){
                case R.id.share:
                    PodcastEpisodeManager.share(episode, context);

                    break;
                case R.id.download:
                    PodcastsManager.getInstance().episodeRepository.hasEpisode((has) -> {
                        if (has)
                            Downloader.getInstance().removePodcast(episode.getLocalId());
                        else {
                            Downloader.getInstance().downloadPodcastObject(episode, Sizes.getScreenSize(), null, itemView.getContext());
                        }
                    }, episode.getLocalId());
                    break;
                case R.id.move_to_podcast:
                    // The owner request is asynchronous, so the PlayerCollapseEvent below is
                    // posted before the response arrives. On success the owner is serialised to
                    // JSON with Gson and posted in an OpenShowPageEvent.
                    ApiClient.getApi().podcastOwner(episode.getPodcastType(), Long.toString(episode.getOwner_id()), null).enqueue(new ResponseCallback<PodcastOwner>(  ) {
                        @Override
                        public void onSuccess(PodcastOwner object) {
                            EventBus.getDefault().post(new OpenShowPageEvent(new Gson().toJson(object)));
                        }
                    });
                    EventBus.getDefault().post(new PlayerCollapseEvent());
                    break;

            }
            // Returning false reports the item click as not consumed.
            return false;
        }
    };

    /**
     * Every view is null-checked because different row layouts include different subsets of ids.
     * Listeners created before the assignment to this.episode capture the parameter, while
     * menuClick reads the field.
     */
    public void bind(PodcastEpisode episode){
        if(more != null)
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menuClick();
                }
            });
        if(isBought!=null && episode.isPremium())
            isBought.setVisibility(View.VISIBLE);
        if(owner != null)
            owner.setText(episode.getSubtitleName());
        this.episode = episode;
        if(title != null)
            title.setText(episode.getTitle());
        // Only the first category is shown, and only when the list is non-empty.
        if(episode.getCategories()!=null && !episode.getCategories().isEmpty())
            if(category != null)
                category.setText(episode.getCategories().get(0).getName());
        if(image != null && episode.getImage() != null && !episode.getImage().isEmpty()){
            image.id = episode.getLocalId();
            image.setImageUri(Image.getProperImage(episode.getImage()).getUrl(), CoreImageView.requestOptionsCorner4);
        }


        if(date != null){
            // "dd MMMM" gives the day and the full month name in the default locale. The timestamp
            // is in seconds, so it is multiplied by 1000 to get the milliseconds Date expects.
            SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM");
            Date date1 = new Date(episode.getTimestamp()*1000);
            date.setText(formatter.format(date1));
        }


        if(time != null)
            setTime();

        // Integer percentage of the furthest listened point over the duration; for example, 450 of
        // 1800 seconds gives 25.
        int currentTime = (int) ((episode.getMaxListenDuration() * 100)/episode.getDuration());
        if(listenedProgress != null) {
            // The percent label appears only strictly between 5 and 95, so values of 5 or 95 hide
            // it.
            if( currentTime > 5 && currentTime < 95){
                listenedProgress.setVisibility(View.VISIBLE);
                listenedProgress.setText(Integer.toString(currentTime)+"%");
            }else
                listenedProgress.setVisibility(View.GONE);
        }

        // Tapping the progress layout cancels this episode's running download.
        if(downloadProgress != null)
        downloadProgress.setOnClickListener((View v) -> {
            Downloader.getInstance().cancelDownload(episode.getLocalId());

        });
        if(download != null) {
            // Resets to the idle icon first; the repository check inside refreshView then picks
            // the download or trash icon.
            refreshView(null);
            download.setOnClickListener(v -> {
                PodcastsManager.getInstance().episodeRepository.hasEpisode((has) -> {
                    if (has)
                        Downloader.getInstance().removePodcast(episode.getLocalId());
                    else {
                        Downloader.getInstance().downloadPodcastObject(episode, Sizes.getScreenSize(), null, itemView.getContext());
                    }
                }, episode.getLocalId());
            });
            // After 100 ms, if the Downloader already has a download running for this id, the row
            // switches to the progress layout at 0 (the -1 marker). This restores progress on a
            // rebound row.
            new Handler().postDelayed(() -> {
                if (Downloader.getInstance().alreadyRunning(episode.getLocalId()))
                    refreshView(-1);
            }, 100);
        }

    }
    /**
     * Re-renders the time label only for player progress about this episode, and only if the
     * layout has a time view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTime(PodcastPlayerProgressEvent event) {
        if(episode.getLocalId().equals(event.getPodcastId()) && time != null)
            setTime();
    }


    /**
     * Reacts to any CatalogSubscribeEvent without reading it, re-syncing the badge with the
     * episode's premium flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateSubscribe(CatalogSubscribeEvent event){
        if(isBought!=null) {
            if (!episode.isPremium()) {
                isBought.setVisibility(View.GONE);
            } else {
                isBought.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Callers guarantee that time is non-null. The progress bar is hidden first so it only shows
     * when the remaining-time branch below runs.
     */
    private void setTime(){
        if(listenProgress != null)
            listenProgress.setVisibility(View.GONE);
        Long lastListen = episode.getCurrentTime();
        SimpleDateFormat dateFormat;

        // The durations are formatted as if they were dates in UTC, so there is no zone offset.
        // For example, 5400 s becomes 5,400,000 ms and renders with hour 1 and minute 30.
        TimeZone tz = TimeZone.getTimeZone("UTC");

        if(episode.getDuration() >= 3600){
            dateFormat = new SimpleDateFormat("H ч m мин");
        }else{
            dateFormat = new SimpleDateFormat("m мин");
        }
        dateFormat.setTimeZone(tz);


        long time2 = episode.getDuration() * 1000;
        long time1 = episode.getDuration() * 1000;
        Date date2 = new Date(time1);
        Date date = new Date(time2);
        String formatted = dateFormat.format(date2);
        time.setText(formatted);


        // Durations under 2 seconds keep the plain duration text and skip both the remaining-time
        // and listened handling.
        if(episode.getDuration() < 2)
            return;

        // Needs more than 10 seconds listened. Remaining time is the duration minus the listened
        // position in milliseconds, and its size picks the pattern: one hour or more shows hours
        // and minutes, one minute or more shows minutes, and anything less shows seconds. For
        // example, 1800 s with 1500 s listened leaves 300,000 ms, which shows as 5 minutes in the
        // left_time string.
        if(lastListen != null && lastListen > 10){
           if(time1 - lastListen*1000 >= (60*60*1000)) {
               dateFormat = new SimpleDateFormat("H ч m мин");
           }
           else if(time1 - lastListen*1000 >= (60*1000)) {
               dateFormat = new SimpleDateFormat("m мин");
           }
           else
            dateFormat = new SimpleDateFormat("s сек");
           dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
           formatted = dateFormat.format(new Date(time1 - lastListen*1000));
           time.setText(itemView.getResources().getString(R.string.left_time,formatted));
           if(listenProgress!= null){
               listenProgress.setVisibility(View.VISIBLE);
               // Percent listened is lastListen·100·1000 divided by the duration in ms; for 1500
               // of 1800 s that is 150,000,000 / 1,800,000 = 83.
               listenProgress.setProgress((int)(lastListen*100*1000/date.getTime()));
           }
        }
        // The listened flag overrides any remaining-time text, but the progress bar made visible
        // above stays visible.
        if(episode.isListened()) {
            time.setText(R.string.listened);

        }




    }



    /**
     * Used for the footer row. It leaves every field null and registers nothing on EventBus, and
     * the adapter never binds it.
     */
    public EpisodeHolder(View itemView, boolean isFooter){
        super(itemView);
    }
    /**
     * Refreshes the menu with the current episode and posts a FirstClickEvent before showing the
     * menu.
     */
    public void menuClick(){
        episodeMenu.init(episode, true);
        EventBus.getDefault().post(new FirstClickEvent("Others", null));
        View popupView =  episodeMenu.getContentView();

        episodeMenu.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent_to_black));

        episodeMenu.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Anchors the menu to the more button. The negative x offset of the content's measured
        // width places it to the left of the button.
        episodeMenu.showAsDropDown(more, - popupView.getMeasuredWidth(), 0);

    }
    /**
     * The holder is on EventBus while its view is attached. The finds below are optional
     * and give null when a layout lacks the id.
     */
    public EpisodeHolder(View itemView){
        super(itemView);
        // Kept for the popup background drawable and for sharing from the menu listener.
        context = itemView.getContext();
        episodeMenu = new EpisodeMenu(itemView.getContext());
        itemView.addOnAttachStateChangeListener(new EventBusWhileAttached(this));

        date = itemView.findViewById(R.id.date);

            time = itemView.findViewById(R.id.left_time);


        details = itemView.findViewById(R.id.details);
        download = itemView.findViewById(R.id.download);
        owner = itemView.findViewById(R.id.owner);
        category = itemView.findViewById(R.id.category);
        progressBar = itemView.findViewById(R.id.progress);
        downloadProgress = itemView.findViewById(R.id.progressLayout);
        listenProgress = itemView.findViewById(R.id.listen_progress);
        if(listenProgress != null){
            // The listen bar is as wide as the screen minus 280 dp.
            listenProgress.getLayoutParams().width = Sizes.getScreenSize().x  - Sizes.dpToPxExt(280);
            listenProgress.requestLayout();
        }
        isBought = itemView.findViewById(R.id.isBought);
        listenedProgress = itemView.findViewById(R.id.listened_progress);
        more = itemView.findViewById(R.id.more);

        // Runs last and fills image, imageContainer and title through the generated binding. Those
        // lookups are optional too.
        ButterKnife.bind(this, itemView);


    }


    /**
     * A null argument shows the idle download or trash icon. A value of -1 means a download has
     * started with no percent yet, and any other value is a percent shown on the bar. The method
     * does nothing if the layout has neither the icon nor the bar.
     */
    private void refreshView(Integer progress){
        if(download == null && progressBar==null)
            return;
        if(progress != null){
            if(downloadProgress != null)
                downloadProgress.setVisibility(View.VISIBLE);
            if(download!=null)
                download.setVisibility(View.GONE);
            if(progressBar != null){
                // -1 maps to an empty determinate bar rather than an indeterminate spinner.
                if(progress == -1) {
                    progressBar.setProgress(0);
                    progressBar.setIndeterminate(false);
                }
                else {
                    progressBar.setIndeterminate(false);
                    progressBar.setProgress(progress);
                }
            }

        }else {
            if(download!=null) {
                download.setVisibility(View.VISIBLE);
                download.setEnabled(true);
                download.setClickable(true);
            }
            if(downloadProgress!=null)
                downloadProgress.setVisibility(View.GONE);
            // The icon choice is made after the repository reports whether the episode is stored
            // locally.
            PodcastsManager.getInstance().episodeRepository.hasEpisode((has) -> {
                // Posting to the main looper keeps the view changes on the UI thread, whichever
                // thread delivers the callback.
                new Handler(Looper.getMainLooper()).post(()->{
                    if(download != null) {
                        if (has) {
                            download.setVisibility(View.VISIBLE);
                            download.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_trash));
                        } else {
                            download.setVisibility(View.VISIBLE);
                            download.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_icon_download));

                        }
                    }
                    if(progressBar != null)
                        progressBar.setProgress(0);
                });
            }, episode.getLocalId());
        }
    }



    /**
     * An event without an object id refreshes every attached row; otherwise only the matching
     * episode is refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeSuccess(RemovePodcastEvent event) {
        if(event.getObjectId() == null){
            refreshView(null);
            return;
        }
        if (episode.getLocalId().equals(event.getObjectId()))
            refreshView(null);
    }

    /**
     * Passes the event's percent straight into the progress bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadProgress(ProgressEvent event) {
        if (episode.getLocalId().equals(event.getObjectId()))
            refreshView(event.getProgressPercent());
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadError(ErrorEvent event) {
        if (episode.getLocalId().equals(event.getObjectId()))
            refreshView(null);
    }
    /**
     * The idle state is restored 200 ms after cancellation rather than immediately.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadCancel(StopPodcastDownloadingEvent event) {
        if (episode.getLocalId().equals(event.getObjectId()))
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshView(null);
                }
            }, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadStart(PodcastDownloadStartEvent event) {
        if (episode.getLocalId().equals(event.getPodcastId()))
            refreshView(-1);
    }

    /**
     * Shows a check mark that pops in and out, then returns to the idle icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadSuccess(SuccessEvent event) {
        if (episode.getLocalId().equals(event.getObjectId())){
            if(download != null) {
                if (downloadProgress != null)
                    downloadProgress.setVisibility(View.GONE);
                download.setAlpha(0f);
                download.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_follow_check));
                download.setVisibility(View.VISIBLE);
                // Alpha and scale are (255 − |v|)/255 as v runs from −255 to 255. The icon grows
                // from 0 to full size at v = 0 and shrinks back to 0; at v = −128, for example, it
                // is 127/255, about 0.5.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(-255, 255);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        download.setAlpha((255 - Math.abs((int) animation.getAnimatedValue()))/255f);
                        download.setScaleX((255 - Math.abs((int) animation.getAnimatedValue()))/255f);
                        download.setScaleY((255 - Math.abs((int) animation.getAnimatedValue()))/255f);
                    }
                });
                // Eases through the middle of the animation, clamped to [0, 1]
                valueAnimator.setInterpolator(new Interpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        // At input 0 the sine is zero and the input is returned. Elsewhere the
                        // value is 0.5 minus cot(π·input)/10. At input 0.5 that gives 0.5, at 0.25
                        // it gives 0.4, and at 0.1 it gives about 0.19. Near both ends the
                        // cotangent is large, so the clamps pin the result to 0 or 1.
                        double v = (Math.PI * input);
                        float cosv = (float) Math.cos(v);
                        float sinv = (float) Math.sin(v);
                        if(sinv == 0){
                            return input;
                        }
                        else {
                            float value = 0.5f - cosv / sinv / 10f;
                            if (value < 0)
                                return 0;
                            else if (value > 1)
                                return 1;
                            else return value;
                        }
                    }
                });
                // When the animation ends, the check is hidden and refreshView restores the idle
                // icon. Alpha and scale are reset 200 ms later so the restored icon is drawn at
                // full size and opacity.
                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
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
                // The check mark peaks at the midpoint of the 1000 ms run.
                valueAnimator.setDuration(1000);
                valueAnimator.start();
            }

        }
    }


}
