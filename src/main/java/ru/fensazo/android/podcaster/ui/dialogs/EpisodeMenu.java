/*
 * Popup menu for a single episode or a single podcast owner; one of the init overloads must run
 * before it is shown. The episode form labels its first row by download or storage state. Tapping
 * that row removes a stored copy or starts a download. In the triple layout the episode form can
 * also play the episode, or fetch its owner from the API and open a show page. The owner form
 * toggles following and sends users without a profile to AuthActivity; both forms share.
 * showAsDropDown shifts the popup left, and near the bottom of the screen also upward.
 */
package ru.fensazo.android.podcaster.ui.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatImageView;

import org.greenrobot.eventbus.EventBus;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.auth.AuthActivity;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.ui.showpage.ShowPageFragment;
import ru.fensazo.android.podcaster.utils.FragmentWorker;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.audio_stream.PodcastsManager;
import ru.fensazo.android.podcaster_core.audio_stream.events.PlayerCollapseEvent;
import ru.fensazo.android.podcaster_core.basemodels.PodcastOwner;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.modelmanagers.PodcastEpisodeManager;
import ru.fensazo.android.podcaster_core.modelmanagers.PodcastOwnerManager;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.storage.Downloader;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.utils.Sizes;

import android.os.Bundle;

import com.google.gson.Gson;

public class EpisodeMenu extends PopupWindow {
    final Context context;
    private LayoutInflater inflater;

    /**
     * First-row views, reassigned by each init and relabelled there to match the current state.
     */
    CoreTextView removeFromSubscriptions;
    AppCompatImageView removeFromSubscriptionsPic;

    /**
     * Elevation needs API 21 (Lollipop); on older devices the popup gets none.
     */
    public EpisodeMenu(Context context) {
        super(context);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(10f);
        }
    }

    /**
     * triple picks the layout with the extra play and open-owner rows; the Downloader and episode
     * repository checks are keyed by episode.getLocalId().
     */
    public EpisodeMenu init(PodcastEpisode episode, boolean triple) {

        final View view;

        if (triple)
            view = inflater.inflate(R.layout.episode_menu_triple, null);
        else
            view = inflater.inflate(R.layout.episode_menu, null);

        removeFromSubscriptions = view.findViewById(R.id.remove_from_subscriptions);
        removeFromSubscriptionsPic = view.findViewById(R.id.remove_from_subscriptions_pic);
        // A running download takes precedence: the row says downloading and no repository lookup
        // is made.
        if (Downloader.getInstance().alreadyRunning(episode.getLocalId())) {
            removeFromSubscriptions.setText(R.string.downloading);
            removeFromSubscriptionsPic.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_icon_download));
        } else {
            // hasEpisode answers through a callback, and posting to the main looper keeps the view
            // changes on the UI thread whichever thread delivers the answer.
            PodcastsManager.getInstance().episodeRepository.hasEpisode(hasEpisode -> {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (hasEpisode) {
                            removeFromSubscriptions.setText(R.string.remove_from_subscriptions);
                            removeFromSubscriptionsPic.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_trash));
                        } else {
                            removeFromSubscriptions.setText(R.string.download);
                            removeFromSubscriptionsPic.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_icon_download));
                        }
                    }
                });

            }, episode.getLocalId());
        }

        // Stored state is looked up again at tap time instead of relying on the current label.
        view.findViewById(R.id.remove_item).setOnClickListener(view1 -> {
            PodcastsManager.getInstance().episodeRepository.hasEpisode(hasEpisode -> {
                if (hasEpisode)
                    Downloader.getInstance().removePodcast(episode.getLocalId());
                else {
                    Downloader.getInstance().downloadPodcastObject(episode, Sizes.getScreenSize(), null, context);
                }
            }, episode.getLocalId());
            // dismiss() runs at once; the remove or download happens later, when the lookup
            // answers, after the popup has closed.
            dismiss();
        });

        view.findViewById(R.id.share_item).setOnClickListener(view1 -> {
            PodcastEpisodeManager.share(episode, context);
            dismiss();
        });

        if (triple) {
            view.findViewById(R.id.play_audio_podcast_item).setOnClickListener(view1 -> {
                dismiss();
                PodcastsManager.getInstance().loadPodcast(episode, null);
            });
            CoreTextView title = view.findViewById(R.id.open_podcast_item_title);
            // Type codes 1, 2 and 3 relabel the open row, 4 hides the row and its divider line,
            // and any other value keeps the layout's default text.
            switch (episode.getType()) {
                case 1:
                    title.setText(context.getResources().getString(R.string.move_to_podcast));
                    break;
                case 2:
                    title.setText(context.getResources().getString(R.string.move_to_lecture));
                    break;
                case 3:
                    title.setText(context.getResources().getString(R.string.move_to_article));
                    break;
                case 4:
                    view.findViewById(R.id.open_podcast_item).setVisibility(View.GONE);
                    view.findViewById(R.id.open_podcast_item_line).setVisibility(View.GONE);
                    break;
            }
            // Closes the popup and requests the owner by podcast type and owner id; the player
            // collapse event is posted at once, without waiting for the response.
            view.findViewById(R.id.open_podcast_item).setOnClickListener(view1 -> {
                dismiss();
                ApiClient.getApi().podcastOwner(episode.getPodcastType(), Long.toString(episode.getOwner_id()), null).enqueue(new ResponseCallback<PodcastOwner>() {
                    @Override
                    public void onSuccess(PodcastOwner success) {
                        ShowPageFragment showPageFragment = new ShowPageFragment();
                        Bundle dataBundle = new Bundle();
                        // The owner is handed to ShowPageFragment as JSON under the "owner" key.
                        dataBundle.putString("owner", new Gson().toJson(success));
                        showPageFragment.setArguments(dataBundle);
                        // Casts context to MainActivity, so a triple menu has to be created with
                        // that activity.
                        FragmentWorker.addFragmentDubAllowed(((MainActivity) context).getCurrentFragment(), showPageFragment);
                    }
                });
                EventBus.getDefault().post(new PlayerCollapseEvent());
            });
        }
        setContentView(view);
        setOutsideTouchable(true);
        setFocusable(true);
        return this;
    }

    /**
     * Always uses the two-row layout; the label reflects owner.isFollow() as it stands when init
     * runs.
     */
    public EpisodeMenu init(PodcastOwner owner) {

        final View view;

        view = inflater.inflate(R.layout.episode_menu, null);

        removeFromSubscriptions = view.findViewById(R.id.remove_from_subscriptions);
        removeFromSubscriptionsPic = view.findViewById(R.id.remove_from_subscriptions_pic);
        if (owner.isFollow()) {
            removeFromSubscriptions.setText(R.string.remove_from_subscriptions);
            removeFromSubscriptionsPic.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_trash));
        } else {
            removeFromSubscriptions.setText(R.string.add_to_subscriptions);
            removeFromSubscriptionsPic.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_plus_black));
        }


        view.findViewById(R.id.remove_item).setOnClickListener(view1 -> {
            // With no UserProfile instance, AuthActivity is opened with the fromMain extra and
            // nothing is followed.
            if (UserProfile.getInstance() == null) {
                Intent intent = new Intent(context, AuthActivity.class);
                intent.putExtra("fromMain", true);
                context.startActivity(intent);
            } else {
                // isFollow() is read again here, so the action matches the owner's state at tap
                // time.
                if (owner.isFollow())
                    PodcastOwnerManager.unfollow(owner);
                else
                    PodcastOwnerManager.follow(owner);
            }
            dismiss();
        });

        view.findViewById(R.id.share_item).setOnClickListener(view1 -> {
            PodcastOwnerManager.share(owner, context);
            dismiss();
        });

        // Outside-touchable together with focusable lets a tap outside the popup or the back key
        // close it.
        setContentView(view);
        setOutsideTouchable(true);
        setFocusable(true);
        return this;
    }

    /**
     * xOff is ignored and the popup is always moved 250 dp left. When the anchor's top in the
     * window is below three quarters of the display height, the popup is also moved 170 dp up;
     * otherwise yOff is used. Example: on a 2000 px display the limit is 2000 * 3 / 4 = 1500, so
     * an anchor at y = 1600 gets the upward shift.
     */
    @Override
    public void showAsDropDown(View anchor, int xOff, int yOff) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        if (location[1] > context.getResources().getDisplayMetrics().heightPixels * 3 / 4)
            super.showAsDropDown(anchor, -Sizes.dpToPxExt(250), -Sizes.dpToPxExt(170));
        else
            super.showAsDropDown(anchor, -Sizes.dpToPxExt(250), yOff);
    }
}
