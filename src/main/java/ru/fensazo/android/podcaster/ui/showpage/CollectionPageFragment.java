/*
 * Shows one podcast collection: a square header with image and titles, a toolbar that fades in as
 * the app bar collapses, and a list of the collection's episodes loaded from the API. The
 * collection arrives as JSON in the "collection" argument and is read in onCreateView, before
 * onViewCreated uses it. Player events from EventBus switch the play button between play and pause
 * icons, but only when the current podcast is one of the listed episodes. Taps on episodes, on
 * their details, or on the play button build an AudioPlaylist from the listed episodes and either
 * start playback or open a PodcastInfoFragment.
 */
package ru.fensazo.android.podcaster.ui.showpage;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment;
import ru.fensazo.android.podcaster.ui.dialogs.EpisodeMenu;
import ru.fensazo.android.podcaster.ui.lists.squareepisodes.EpisodesList;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.ui.podcast.PodcastInfoFragment;
import ru.fensazo.android.podcaster.utils.FragmentWorker;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.audio_stream.PodcastsManager;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerPauseEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerPlayEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerStopEvent;
import ru.fensazo.android.podcaster_core.basemodels.AudioPlaylist;
import ru.fensazo.android.podcaster_core.basemodels.PodcastCollection;
import ru.fensazo.android.podcaster_core.roommodels.Image;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class CollectionPageFragment extends BaseFragment {

    @BindView(R.id.image)
    CoreImageView image;
    @BindView(R.id.title)
    CoreTextView title;
    @BindView(R.id.frame_tint)
    View frameTint;
    @BindView(R.id.toolbar_title)
    CoreTextView toolbarTitle;
    @BindView(R.id.back_button)
    CoreImageView backButton;
    @BindView(R.id.owner)
    CoreTextView owner;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.headerLayout)
    View headerLayout;
    @BindView(R.id.episodes_list)
    EpisodesList episodesList;
    @BindView(R.id.contentLayout)
    LinearLayout contentLayout;
    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;

    @BindView(R.id.button_play)
    CoreImageView playButton;
    @BindView(R.id.play_button)
    RelativeLayout playContainer;

    /**
     * Set in onCreateView from the arguments; it stays null until then.
     */
    PodcastCollection collection;
    private OwnerPageViewModel searchTabViewModel;

    EpisodeMenu episodeMenu;

    /**
     * Parsed from the optional "path" argument; it can request autoplay of one episode once the
     * episodes load.
     */
    MainActivity.PathObject pathObject;

    /**
     * Collection 42 gives "CollectionFragment_42". Before onCreateView has set the collection, the
     * plain tag is returned.
     */
    @Override
    public String getFragmentTag() {

        if(collection != null) {
            return "CollectionFragment_" + collection.getId();
        } else {
            return "CollectionFragment";
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The arguments must be present and hold the "collection" JSON; otherwise the reads below
        // and in onViewCreated fail.
        collection = new Gson().fromJson(getArguments().getString("collection"), PodcastCollection.class);
        View view = inflater.inflate(R.layout.fragment_collection_screen, container, false);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onViewCreated, so events stop reaching views that have
        // been destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Switches to the pause icon only when the player's current podcast matches an episode in this
     * list by id. Otherwise the icon stays as it is, so playback of another show leaves this page
     * untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerPlayEvent(PodcastPlayerPlayEvent e) {

        List<PodcastEpisode> episodes = episodesList.adapter.episodes;

        if (PodcastsManager.getInstance().getCurrentPodcast() != null) {
            for (PodcastEpisode episode : episodes) {
                if (PodcastsManager.getInstance().getCurrentPodcast().getId() == episode.getId()) {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_pause_fill));
                    return;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerPauseEvent(PodcastPlayerPauseEvent e) {
        pauseStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerStopEvent(PodcastPlayerStopEvent e) {
        pauseStop();
    }

    /**
     * Mirrors playerPlayEvent but sets the play icon, for both pause and stop.
     */
    private void pauseStop() {

        List<PodcastEpisode> episodes = episodesList.adapter.episodes;

        if (PodcastsManager.getInstance().getCurrentPodcast() != null) {
            for (PodcastEpisode episode : episodes) {
                if (PodcastsManager.getInstance().getCurrentPodcast().getId() == episode.getId()) {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_play_fill));
                    return;
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Makes the header as tall as the screen is wide, which gives a square header.
        headerLayout.getLayoutParams().height = Sizes.getScreenSize().x;
        headerLayout.requestLayout();

        episodeMenu = new EpisodeMenu(getContext());

        // Registration happens before the episodes load, so an early event finds an empty list and
        // changes nothing.
        EventBus.getDefault().register(this);

        image.setImageUri(Image.getProperImage(collection.getImage()).getUrl(), CoreImageView.emptyOptions);
        title.setText(collection.getTitle());
        toolbarTitle.setText(collection.getTitle());
        owner.setText(collection.getSubtitle());

        String path = getArguments().getString("path");
        // With no "path" argument Gson returns null, which the API callback checks before it looks
        // for autoplay parameters.
        pathObject = new Gson().fromJson(path, MainActivity.PathObject.class);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();

        // The offset is zero when the app bar is fully expanded and grows more negative as it
        // collapses.
        appBarLayout.addOnOffsetChangedListener((appBarLayout, offset) -> {

            // The listener can fire after the fragment has detached, and the dpToPxExt calls below
            // need a live context.
            if (getContext() == null) return;

            // If dpToPxExt(175) is 350 and dpToPxExt(50) is 100, an offset of -350 gives 0 and an
            // offset of -400 gives (-50)(-2)/100 = 1, so the toolbar fades in over that range.
            // Offsets above -350 give negative values, which max clamps to 0, and min caps the
            // result at 1.
            float alpha = Math.max(0, (offset + Sizes.dpToPxExt(175)) * -2.0F / Sizes.dpToPxExt(50));
            float resAlpha = Math.min(alpha, 1);

            toolbar.setAlpha(resAlpha);
        });

        contentLayout.setLayoutParams(layoutParams);

        episodesList.adapter.hasBottomSpace = true;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        episodesList.setLayoutManager(linearLayoutManager);
        episodesList.setAdapter(episodesList.adapter);
        episodesList.adapter.setItemViewId(R.layout.owner_page_episode_item);
        // Clears the list's previous decoration so these offsets are not added on top of it.
        episodesList.removeDecoration();
        episodesList.addDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

                int position = parent.getChildAdapterPosition(view);

                outRect.left = Sizes.dpToPxExt(10);
                outRect.right = Sizes.dpToPxExt(10);
                outRect.bottom = Sizes.dpToPxExt(10);

                // Only the first item gets a top gap, because every item already has a bottom gap
                // and the space between rows would otherwise double.
                if (position == 0) outRect.top = Sizes.dpToPxExt(10);
            }
        });

        // Opens episode details on top of the current fragment and passes the episode and a
        // playlist of the listed episodes as JSON. getActivity must be a MainActivity for the cast
        // to work.
        episodesList.adapter.setOnItemDetailsClickListener((episode, tag) -> {

            // addAll copies the adapter's current episodes into a new list, so a later clear and
            // reload of the adapter does not change this playlist.
            AudioPlaylist playlist = new AudioPlaylist(episode.getType(), (int) episode.getOwner_id(), new ArrayList<PodcastEpisode>(){{
                addAll(episodesList.adapter.episodes);
            }});

            PodcastInfoFragment newFragment = new PodcastInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("episode", new Gson().toJson(episode));
            bundle.putString("playlist", new Gson().toJson(playlist));
            newFragment.setArguments(bundle);

            FragmentWorker.addFragment(((MainActivity) getActivity()).getCurrentFragment(), newFragment);
        });

        // A tap on a row starts that episode, with all listed episodes as its playlist.
        episodesList.adapter.setOnItemClickListener((episode, tag) -> {

            AudioPlaylist playlist = new AudioPlaylist(episode.getType(), (int) episode.getOwner_id(), new ArrayList<PodcastEpisode>(){{
                addAll(episodesList.adapter.episodes);
            }});

            PodcastsManager.getInstance().loadPodcast(episode, playlist);
        });

        // The callback's collection parameter hides the field; the code inside works only with the
        // freshly fetched response.
        ApiClient.getApi().podcastCollection(collection.getId() + "", "episodes").enqueue(new ResponseCallback<PodcastCollection>() {
            @Override
            public void onSuccess(PodcastCollection collection) {

                final List<PodcastEpisode> response = collection.getEpisodes();

                // Clearing first makes the response replace the list instead of adding to it.
                episodesList.adapter.clear();
                episodesList.adapter.addEpisodes(response);

                // The play icon is the default, and it changes to pause only if a listed episode
                // is the current podcast and is playing.
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_play_fill));

                for (PodcastEpisode episode : response) {
                    if (PodcastsManager.getInstance().getCurrentPodcast() != null && PodcastsManager.getInstance().getCurrentPodcast().getId() == episode.getId() && PodcastsManager.getInstance().isPlaying()) {
                        playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_pause_fill));
                        // Returning here also skips the autoplay below, so a collection that is
                        // already playing is not restarted.
                        return;
                    }
                }

                // "playIndex" wins over "playId" when both are given. parseInt throws on
                // non-numeric text, and the index must be below the number of episodes returned.
                int playIndex = -1;

                if (pathObject != null) {
                    if (pathObject.paramNames.indexOf("playIndex") >= 0) {
                        playIndex = Integer.parseInt(pathObject.paramValues.get(pathObject.paramNames.indexOf("playIndex")));
                    } else if (pathObject.paramNames.indexOf("playId") >= 0) {
                        // Matched against each episode's local id; with no match, playIndex stays
                        // -1 and nothing is started.
                        String root = pathObject.paramValues.get(pathObject.paramNames.indexOf("playId"));
                        for (int i = 0; i < response.size(); i++) {
                            if (response.get(i).getLocalId().equals(root)) {
                                playIndex = i;
                                break;
                            }
                        }
                    }
                }

                if (playIndex >= 0) {

                    PodcastEpisode episode = response.get(playIndex);

                    // The playlist holds the whole response, with the chosen episode as the one to
                    // start.
                    AudioPlaylist playlist = new AudioPlaylist(episode.getType(), (int) episode.getOwner_id(), new ArrayList<PodcastEpisode>(){{
                        addAll(response);
                    }});

                    PodcastsManager.getInstance().loadPodcast(episode, playlist);
                }
            }
        });
    }

    /**
     * If the current podcast is in this list, the tap toggles play and pause. With nothing loaded
     * it does nothing. Otherwise it starts the first episode, with the whole list as its playlist.
     */
    @OnClick(R.id.button_play)
    public void playClick() {

        List<PodcastEpisode> episodes = episodesList.adapter.episodes;

        if (PodcastsManager.getInstance().getCurrentPodcast() != null) {
            for (PodcastEpisode episode : episodes) {
                if (PodcastsManager.getInstance().getCurrentPodcast().getId() == episode.getId()) {
                    PodcastsManager.getInstance().playPause();
                    return;
                }
            }
        }

        if (episodes.isEmpty()) return;

        PodcastEpisode episode = episodes.get(0);

        AudioPlaylist playlist = new AudioPlaylist(episode.getType(), (int) episode.getOwner_id(), new ArrayList<PodcastEpisode>(){{
            addAll(episodes);
        }});

        PodcastsManager.getInstance().loadPodcast(episode, playlist);
    }

}
