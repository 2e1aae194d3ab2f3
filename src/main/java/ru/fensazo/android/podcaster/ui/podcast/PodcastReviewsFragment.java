/*
 * Shows the reviews of one podcast episode that arrives as JSON in the "episode" argument.
 * onViewCreated decodes the episode and sets its title. It then requests the reviews through
 * ApiClient and, on success, fills the reviews list with a vertical EpisodesReviewAdapter.
 * getFragmentTag includes the episode's type and id once the episode has been decoded.
 */
package ru.fensazo.android.podcaster.ui.podcast;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;

import java.util.List;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment;
import ru.fensazo.android.podcaster.ui.dialogs.EpisodeMenu;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.requests.episode.BaseEpisodeListRequest;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.basemodels.EpisodeReview;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.ui.widgets.EpisodesReviewAdapter;

public class PodcastReviewsFragment extends BaseFragment {

    PodcastEpisode episode;
    @BindView(R.id.title)
    CoreTextView title;
    @BindView(R.id.reviews)
    RecyclerView reviews;
    @BindView(R.id.reviewsContainer)
    View reviewsContainer;
    EpisodeMenu episodeMenu;
    private PodcastReviewsViewModel profileTabViewModel;

    /**
     * Before onViewCreated decodes the episode, the tag is the plain class name. Afterwards, an
     * episode of type T and id 15 gives PodcastReviewsFragment_T_15.
     */
    @Override
    public String getFragmentTag() {
        if (episode != null) {
            return "PodcastReviewsFragment_" + episode.getType() + "_" + episode.getId();
        } else {
            return "PodcastReviewsFragment";
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        profileTabViewModel =
                ViewModelProviders.of(this).get(PodcastReviewsViewModel.class);
        View root = inflater.inflate(R.layout.episode_reviews_fragment, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        episodeMenu = new EpisodeMenu(getContext());
        episode = new Gson().fromJson(getArguments().getString("episode"), PodcastEpisode.class);
        title.setText(episode.getTitle());
        // The episode type is mapped through BaseEpisodeListRequest.EPISODE_TYPES and the id is
        // sent as a string built by concatenation; the other arguments are passed as written. The
        // reply arrives asynchronously and the layout manager and adapter are set only in
        // onSuccess, so the list stays empty until a successful response.
        ApiClient.getApi().episodeReviews(BaseEpisodeListRequest.EPISODE_TYPES.get(episode.getType()) ,episode.getId() + "",null,100,null).enqueue(new ResponseCallback<List<EpisodeReview>>() {
            @Override
            public void onSuccess(List<EpisodeReview> item) {
                reviews.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                reviews.setAdapter(new EpisodesReviewAdapter(item));
            }
        });
    }
}
