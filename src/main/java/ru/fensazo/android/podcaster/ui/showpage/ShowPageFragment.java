/*
 * Shows one show's page, with its header, description, authors and a paged list of episodes, and
 * lets the user play, follow, share and open the trailer. onCreateView decodes the owner from the
 * "owner" JSON argument. onViewCreated fills the header from it, refetches the full owner for the
 * description and authors, and starts the episode request. Its callback appends each page and may
 * auto-start one episode. EventBus keeps the play button and follow button in step with player and
 * follow events. Registration happens in onViewCreated and unregistration in onDestroyView, so the
 * handlers run only while the bound views exist.
 */
package ru.fensazo.android.podcaster.ui.showpage;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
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
import ru.fensazo.android.podcaster.ui.auth.AuthActivity;
import ru.fensazo.android.podcaster.ui.dialogs.EpisodeMenu;
import ru.fensazo.android.podcaster.ui.lists.squareepisodes.EpisodesList;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.ui.main.video.VideoActivity;
import ru.fensazo.android.podcaster.ui.podcast.PodcastInfoFragment;
import ru.fensazo.android.podcaster.utils.FragmentWorker;
import ru.fensazo.android.podcaster_core.api.requests.episode.BaseEpisodeListRequest;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.audio_stream.PodcastsManager;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerPauseEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerPlayEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerStopEvent;
import ru.fensazo.android.podcaster_core.basemodels.AudioPlaylist;
import ru.fensazo.android.podcaster_core.basemodels.PodcastOwner;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.basemodels.VideoTrailerObject;
import ru.fensazo.android.podcaster_core.events.PodcastFollowEvent;
import ru.fensazo.android.podcaster_core.modelmanagers.PodcastOwnerManager;
import ru.fensazo.android.podcaster_core.roommodels.Image;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreButton;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.utils.Sizes;
import ru.fensazo.android.podcaster_core.utils.TextSizeCounter;

public class ShowPageFragment extends BaseFragment {

    @BindView(R.id.back_button)
    CoreImageView backButton;
    @BindView(R.id.contentLayout)
    LinearLayout contentLayout;
    PopupMenu popup;
    @BindView(R.id.play_button)
    CoreImageView playButton;
    @BindView(R.id.toolbar_title)
    CoreTextView toolbarTitle;
    @BindView(R.id.trailer_button)
    CoreTextView trailerButton;
    float appBarPercentage;
    @BindView(R.id.description)
    CoreTextView description;
    @BindView(R.id.description_container)
    RelativeLayout descriptionContainer;
    @BindView(R.id.episodes_list)
    EpisodesList episodesList;
    @BindView(R.id.episodes_type)
    CoreTextView episodesType;
    @BindView(R.id.authors_list)
    RecyclerView authorsList;
    @BindView(R.id.more_button)
    CoreTextView moreButton;
    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;
    MainActivity.PathObject pathObject;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.owner)
    CoreTextView owner;
    PodcastOwner ownerObject;
    @BindView(R.id.title)
    CoreTextView title;
    @BindView(R.id.image)
    CoreImageView image;
    @BindView(R.id.headerLayout)
    View headerLayout;
    @BindView(R.id.frame_tint)
    View frameTint;
    @BindView(R.id.subscribeButton)
    CoreButton subscribeButton;
    /**
     * Time in milliseconds of the last accepted tap on the rightholder name, used for the
     * two-second debounce in rightholderClick.
     */
    long lastClick;
    boolean locked = false;
    boolean crossLineTop = false;
    boolean crossLineBottom = false;
    /**
     * Number of lines the description wraps to, estimated in the owner callback; more than 3
     * collapses the text and shows the more button.
     */
    int descLineCount = 0;
    boolean isBought = true;
    /**
     * Set once an episode has been auto-started, or one of this show's episodes is found already
     * playing. Every page delivered to the episode callback reruns the play-index selection, and
     * this flag stops it from starting playback a second time.
     */
    boolean autoPlayed = false;

    private OwnerPageViewModel searchTabViewModel;

    @Override
    public String getFragmentTag() {
        // The tag carries type and id so pages for different owners differ, e.g. type 2 and id 15
        // give "ShowPageFragment_2_15". The bare name is used before ownerObject is decoded.
        return ownerObject != null ? "ShowPageFragment" + "_" + ownerObject.getType() + "_" + ownerObject.getId() : "ShowPageFragment";
    }

    @OnClick(R.id.trailer_button)
    public void openTrailer() {
        // The trailer screen takes a JSON list of trailers plus an index into it. Here the list has
        // one element, so the index is 0. The host must be MainActivity for the tab index cast.
        Intent intent = new Intent(getContext(), VideoActivity.class);
        List<VideoTrailerObject> owners = new ArrayList<>();
        owners.add(new VideoTrailerObject(1, null, (int) ownerObject.getId(), ownerObject.getType(), ownerObject.getTitle(), ownerObject.getSubtitle(),
                ownerObject.getVideoTrailers(), ownerObject.getVideoTrailerImages(), null, ownerObject.getCategories()));
        // The constructor takes no follow flag, so it is copied afterwards and the trailer screen
        // starts with the page's follow state.
        owners.get(0).setFollow(ownerObject.isFollow());
        intent.putExtra("owner", new Gson().toJson(owners));
        intent.putExtra("index", 0);
        intent.putExtra("tabIndex", ((MainActivity) getContext()).pos);
        intent.putExtra("doNotOpen", true);
        getContext().startActivity(intent);
    }

    @OnClick(R.id.subscribeButton)
    public void follow() {
        // A guest, meaning no UserProfile instance, is sent to AuthActivity instead. Otherwise the
        // follow state is toggled through the manager, and the button text changes later in
        // podcastFollowEvent rather than here.
        if (UserProfile.getInstance() != null) {
            if (ownerObject.isFollow())
                PodcastOwnerManager.unfollow(ownerObject);
            else PodcastOwnerManager.follow(ownerObject);
        } else {
            Intent intent = new Intent(getActivity(), AuthActivity.class);
            intent.putExtra("fromMain", true);
            startActivity(intent);
        }
    }

    @OnClick(R.id.more_button)
    public void moreClick() {
        // A max-lines value below 4 is read as collapsed, matching the 3 set here and in the owner
        // callback. Integer.MAX_VALUE means expanded. The button is hidden when the text fits in 3
        // lines, so this toggle only runs for longer descriptions.
        if (description.getMaxLines() < 4) {
            description.setMaxLines(Integer.MAX_VALUE);
            description.setText(ownerObject.getDescription() + "\n");
            moreButton.setText(R.string.collapse);
        } else {
            description.setMaxLines(3);
            description.setText(ownerObject.getDescription());
            moreButton.setText(R.string.more);
        }
    }

    /**
     * Only the share item is handled. Returning false reports the click as not consumed.
     */
    PopupMenu.OnMenuItemClickListener onMenuItemClickListener = item -> {
        if (item.getItemId() == R.id.share) {
            share();
        }

        return false;
    };

    EpisodeMenu episodeMenu;

    /**
     * Depends on episodeMenu, which is created in onViewCreated, so it must not be called before
     * the view exists. It configures the menu for the current ownerObject.
     */
    public void openMenu() {
        episodeMenu.init(ownerObject);
        episodeMenu.getContentView();
        episodeMenu.setBackgroundDrawable(getResources().getDrawable(R.color.transparent_to_black));
        episodeMenu.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Метод открывает фрагмент с информацией о медиаорганизации
     */
    @OnClick(R.id.owner)
    void rightholderClick() {
        // Taps within 2000 ms of the last accepted one are dropped. For example, a tap at 10000 ms
        // followed by one at 11500 ms gives 1500 < 2000, so the second is ignored. lastClick only
        // moves on accepted taps, so rapid tapping does not extend the window.
        if (System.currentTimeMillis() - lastClick < 2 * 1000)
            return;
        lastClick = System.currentTimeMillis();
        // A rightholder id of 0 means there is no rightholder page to open, so the tap does
        // nothing.
        if (ownerObject.getRightsholderId() != 0) {
            RightholderPageFragment rf = new RightholderPageFragment();
            Bundle bundle = new Bundle();
            bundle.putString("rightholderTitle", ownerObject.getRightsholderName());
            bundle.putInt("episodeType", ownerObject.getType());
            bundle.putInt("rightholderId", (int) ownerObject.getRightsholderId());
            rf.setArguments(bundle);
            FragmentWorker.addFragmentDubAllowed(((MainActivity) getActivity()).getCurrentFragment(), rf);
        }
    }

    @OnClick(2131362375)
    public void share() {
        // Reached both from its click binding and from the popup menu's share item.
        PodcastOwnerManager.share(ownerObject, getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The "owner" argument is required, because the rest of the page dereferences ownerObject
        // without null checks.
        ownerObject = new Gson().fromJson(getArguments().getString("owner"), PodcastOwner.class);
        ownerObject.hasTrailer();

        View view = inflater.inflate(R.layout.fragment_show_screen, container, false);
        return view;
    }

    /**
     * "delete" is shown while the owner is followed and "add" otherwise, matching the initial
     * state set in onViewCreated. Only events for this page's owner (same id and type) count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void podcastFollowEvent(PodcastFollowEvent podcastFollowEvent) {
        if (podcastFollowEvent.getOwner() == null || podcastFollowEvent.getOwner().getId() != ownerObject.getId()
                || podcastFollowEvent.getOwner().getType() != ownerObject.getType())
            return;
        if (podcastFollowEvent.isFollow())
            subscribeButton.setText(R.string.delete);
        else subscribeButton.setText(R.string.add);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onViewCreated. Without it, subscribers would touch views
        // after they are gone, and a recreated view would register the same object twice, which
        // EventBus rejects.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerPlayEvent(PodcastPlayerPlayEvent event) {
        // The pause icon is shown only when the current podcast's id matches an episode already
        // loaded into the adapter. Player events for other shows leave the icon as it is.
        List<PodcastEpisode> episodes = episodesList.adapter.episodes;
        if (PodcastsManager.getInstance().getCurrentPodcast() != null)
            for (PodcastEpisode pe : episodes) {
                if (PodcastsManager.getInstance().getCurrentPodcast().getId() == pe.getId()) {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_pause_fill));
                    break;
                }
            }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerPauseEvent(PodcastPlayerPauseEvent event) {
        // Pause and stop both restore the play icon through the same check.
        pauseStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerStopEvent(PodcastPlayerStopEvent event) {
        pauseStop();
    }

    private void pauseStop() {
        // Mirrors playerPlayEvent: only an episode of this page, matched by id, switches the icon
        // back to play.
        List<PodcastEpisode> episodes = episodesList.adapter.episodes;
        if (PodcastsManager.getInstance().getCurrentPodcast() != null)
            for (PodcastEpisode pe : episodes)
                if (PodcastsManager.getInstance().getCurrentPodcast().getId() == pe.getId()) {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_play_fill));
                    break;
                }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sets the header height to the x value of the screen size, so with 1080 px the header
        // becomes 1080 px tall. requestLayout applies the new height.
        headerLayout.getLayoutParams().height = Sizes.getScreenSize().x;
        headerLayout.requestLayout();

        // Must exist before openMenu can be used.
        episodeMenu = new EpisodeMenu(getContext());

        // Registered only once the views are bound, so subscriber methods can use them.
        EventBus.getDefault().register(this);

        // Picks the section title from the owner type: 2 gives lectures, 3 articles, 4 summaries,
        // and any other value keeps podcasts.
        int episodesTypeTitle = R.string.podcasts;
        switch (ownerObject.getType()) {
            case 2:
                episodesTypeTitle = R.string.lectures;
                break;
            case 3:
                episodesTypeTitle = R.string.articles;
                break;
            case 4:
                episodesTypeTitle = R.string.summaries;
                break;
        }
        episodesType.setText(episodesTypeTitle);

        image.setImageUri(Image.getProperImage(ownerObject.getImage()).getUrl(), CoreImageView.emptyOptions);

        title.setText(ownerObject.getTitle());
        toolbarTitle.setText(ownerObject.getTitle());

        owner.setText(ownerObject.getRightsholderName());

        // The accent colour appears only for a positive rightholder id, marking the name as
        // leading to a rightholder page.
        if (ownerObject.getRightsholderId() > 0)
            owner.setTextColor(getResources().getColor(R.color.colorAccent));

        // Initial follow text. Later changes arrive through podcastFollowEvent.
        if (ownerObject.isFollow())
            subscribeButton.setText(R.string.delete);
        else subscribeButton.setText(R.string.add);

        String pathObj = getArguments().getString("path");
        // The "path" argument is optional. When it is absent pathObject stays null, which the
        // episode callback checks before reading parameters.
        pathObject = new Gson().fromJson(pathObj, MainActivity.PathObject.class);

        LinearLayout.LayoutParams cp = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();

        // Decided from the owner passed in the arguments, not the refetched one.
        if (!ownerObject.hasTrailer())
            trailerButton.setVisibility(View.GONE);

        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            if (getContext() == null)
                return;
            // verticalOffset is 0 when the bar is fully expanded and grows negative as it
            // collapses. With 1 dp equal to 1 px, perc stays 0 down to -175 and reaches 1 at -200.
            // At -185 it is 10*2/50 = 0.4, so the toolbar fades in over 25 dp after the first 175
            // dp. The null check skips callbacks that arrive once the fragment is detached.
            float perc = Math.min(Math.max(0, -1 * (verticalOffset + Sizes.dpToPxExt(175)) * 2 / (float) Sizes.dpToPxExt(50)), 1);//percentage of scroll headerLayout [0 - 1]
            toolbar.setAlpha(perc);
        });

        contentLayout.setLayoutParams(cp);

        // Refetches the full owner by type and id and replaces ownerObject with the response.
        // Later taps on more, share, trailer or the owner name therefore use the server data.
        PodcastOwnerManager.getPodcastOwner(ownerObject.getType(), ownerObject.getId(), new ResponseCallback<PodcastOwner>() {
                    @Override
                    public void onSuccess(PodcastOwner response) {
                        ownerObject = response;
                        if (ownerObject.getDescription() != null) {
                            Paint textPaint = new Paint();
                            textPaint.setTextSize(description.getTextSize());
                            description.setText(ownerObject.getDescription());

                            // Measures with a Paint at the description's text size over the
                            // screen's x size minus 40 dp. For example, 5 lines collapse to 3 with
                            // the more button shown, while 3 lines are shown fully with the button
                            // hidden.
                            descLineCount = TextSizeCounter.getLineCount(ownerObject.getDescription(), Sizes.getScreenSize().x - Sizes.dpToPxExt(40), textPaint);
                            if (descLineCount > 3) {
                                moreButton.setVisibility(View.VISIBLE);
                                description.setMaxLines(3);
                            } else {
                                moreButton.setVisibility(View.GONE);
                                description.setMaxLines(Integer.MAX_VALUE);
                            }
                        } else moreButton.setVisibility(View.GONE);

                        // The authors list is filled only when the refetched owner has at least
                        // one author.
                        if (ownerObject.getAuthors() != null && ownerObject.getAuthors().size() > 0) {
                            RecyclerView authors = view.findViewById(R.id.authors_list);
                            authors.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                            AuthorAdapter aa = new AuthorAdapter(ownerObject.getAuthors());
                            authors.setAdapter(aa);
                        }

                        if (ownerObject.hasTrailer() && ownerObject.getVideoTrailerImages() != null)
                            ownerObject.getVideoTrailerImages().size();
                    }
                }
        );

        episodesList.adapter.hasBottomSpace = true;
        episodesList.setAdapter(episodesList.adapter);

        // The owner type is mapped through EPISODE_TYPES, and the owner id is narrowed to int. The
        // builder stays referenced because the callback below advances its page.
        BaseEpisodeListRequest.Builder builder = new BaseEpisodeListRequest.Builder()
                .episodeType(BaseEpisodeListRequest.EPISODE_TYPES.get(ownerObject.getType()))
                .ownerId((int) ownerObject.getId());

        BaseEpisodeListRequest bslr = new BaseEpisodeListRequest(builder);
        episodesList.setRequest(bslr);
        episodesList.adapter.setItemViewId(R.layout.owner_page_episode_item);
        episodesList.removeDecoration();
        // Phones get 10 dp on the left, right and bottom, plus top spacing only for position 0. On
        // tablets, even positions in the left column get 10 dp left and 5 dp right, and odd
        // positions get the reverse, giving a 10 dp gutter. Positions 0 and 1 form the top row
        // there and receive the top spacing.
        episodesList.addDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);

                int k = 10;
                if (Sizes.isTablet() && position % 2 != 0)
                    k = 5;
                outRect.left = Sizes.dpToPxExt(k);

                k = 10;
                if (Sizes.isTablet() && position % 2 != 1)
                    k = 5;
                outRect.right = Sizes.dpToPxExt(k);

                k = 10;
                outRect.bottom = Sizes.dpToPxExt(k);

                k = 10;
                if (position == 0 || position == (Sizes.isTablet() ? 1 : 0))
                    outRect.top = Sizes.dpToPxExt(k);
            }
        });
        // Empties the adapter so the list starts from the first page.
        episodesList.adapter.clear();
        episodesList.setRequestCallback(new ResponseCallback<List<PodcastEpisode>>() {
            @Override
            public void onSuccess(List<PodcastEpisode> episodes) {
                episodesList.adapter.addEpisodes(episodes);

                // The icon is reset on every page, then switched to pause below if one of this
                // show's episodes is already playing.
                playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_play_fill));

                // Nothing is auto-played while an episode of this show is already playing
                for (PodcastEpisode pe : episodesList.adapter.episodes)
                    if (PodcastsManager.getInstance().getCurrentPodcast() != null && PodcastsManager.getInstance().getCurrentPodcast().getId() == pe.getId()
                            && PodcastsManager.getInstance().isPlaying()) {
                        playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_icon_pause_fill));
                        autoPlayed = true;
                        return;
                    }

                ownerObject.isPremium();

                // Later sources override earlier ones. The path's "playIndex" is used first,
                // otherwise "playId" is matched against local ids in this page. A non-negative
                // "playIndex" argument overrides both, so a path index of 2 with an argument of 0
                // gives 0. paramNames and paramValues are parallel lists, and a non-numeric path
                // index makes parseInt throw.
                int playIndex = -1;

                if (pathObject != null)
                    if (pathObject.paramNames.indexOf("playIndex") >= 0)
                        playIndex = Integer.parseInt(pathObject.paramValues.get(pathObject.paramNames.indexOf("playIndex")));
                    else if (pathObject.paramNames.indexOf("playId") >= 0) {
                        String playId = pathObject.paramValues.get(pathObject.paramNames.indexOf("playId"));
                        for (int i = 0; i < episodes.size(); i++)
                            if (episodes.get(i).getLocalId().equals(playId)) {
                                playIndex = i;
                                break;
                            }
                    }

                if (getArguments().getInt("playIndex", -1) >= 0)
                    playIndex = getArguments().getInt("playIndex");

                // The index is checked against the page just received, not the whole adapter list.
                // An index past this page's size starts nothing.
                if (playIndex >= 0 && playIndex < episodes.size() && !autoPlayed) {
                    PodcastEpisode episode = episodes.get(playIndex);
                    autoPlayed = true;
                    // The playlist holds only this page's episodes, copied into a new list.
                    AudioPlaylist playlist = new AudioPlaylist(episode.getType(), (int) episode.getOwner_id(),
                            new ArrayList<PodcastEpisode>() {{
                                addAll(episodes);
                            }});

                    PodcastsManager.getInstance().loadPodcast(episode, playlist);
                }
            }

            @Override
            public void onSuccess(List<PodcastEpisode> response, int page) {
                // When the delivered page number equals the builder's page, the builder is marked
                // as fully loaded. Either way the page is processed and the builder's page field
                // advances by one.
                if (builder.getPage() == page) {
                    builder.loadedAll(true);
                    onSuccess(response);
                } else onSuccess(response);
                int count = builder.page;
                builder.page = count + 1;
            }

            @Override
            public void onSuccess(List<PodcastEpisode> response, int page, int channelId) {
                // The channel id is not used.
                onSuccess(response, page);
            }
        });
        // Tablets use a two-column grid, which the decoration's odd and even spacing assumes.
        // GridLayoutManager extends LinearLayoutManager, so one variable holds either.
        LinearLayoutManager llm = Sizes.isTablet() ? new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false) :
                new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);

        episodesList.setLayoutManager(llm);
        episodesList.setAdapter(episodesList.adapter);
        // Opens the episode details with the episode and a playlist of every loaded episode, both
        // passed as JSON.
        episodesList.adapter.setOnItemDetailsClickListener((episode, holder) -> {
            AudioPlaylist playlist = new AudioPlaylist(episode.getType(), (int) episode.getOwner_id(),
                    new ArrayList<PodcastEpisode>() {{
                        addAll(episodesList.adapter.episodes);
                    }});
            PodcastInfoFragment fragment = new PodcastInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("episode", new Gson().toJson(episode));
            bundle.putString("playlist", new Gson().toJson(playlist));

            fragment.setArguments(bundle);
            FragmentWorker.addFragment(((MainActivity) getActivity()).getCurrentFragment(), fragment);
        });
        // Tapping an episode starts it at once, with all loaded episodes as the playlist.
        episodesList.adapter.setOnItemClickListener((episode, holder) -> {
            AudioPlaylist playlist = new AudioPlaylist(episode.getType(), (int) episode.getOwner_id(),
                    new ArrayList<PodcastEpisode>() {{
                        addAll(episodesList.adapter.episodes);
                    }});
            PodcastsManager.getInstance().loadPodcast(episode, playlist);
        });
        // Starts the first request; the callback and layout manager above must already be set.
        episodesList.load();
    }

    @OnClick(R.id.play_button)
    public void playClick() {
        // If a loaded episode is the current podcast, the tap toggles play and pause. Otherwise
        // the first loaded episode starts with all loaded episodes as its playlist. With nothing
        // loaded, nothing happens.
        List<PodcastEpisode> episodes = episodesList.adapter.episodes;
        if (PodcastsManager.getInstance().getCurrentPodcast() != null)
            for (PodcastEpisode pe : episodes)
                if (PodcastsManager.getInstance().getCurrentPodcast().getId() == pe.getId()) {
                    PodcastsManager.getInstance().playPause();
                    return;
                }
        if (episodes != null && !episodes.isEmpty()) {
            PodcastEpisode episode = episodes.get(0);
            AudioPlaylist playlist = new AudioPlaylist(episode.getType(), (int) episode.getOwner_id(),
                    new ArrayList<PodcastEpisode>() {{
                        addAll(episodes);
                    }});

            PodcastsManager.getInstance().loadPodcast(episode, playlist);
        }
    }

}
