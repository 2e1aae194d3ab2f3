/*
 * Shows a titled, horizontally paged carousel of podcast collections inside a search section. bind
 * copies the given list into the holder, creates or refreshes the pager adapter, and restores the
 * last settled page. Tapping a banner fetches that collection's episodes and starts playing the
 * first one, with the whole collection as the playlist.
 */
package ru.fensazo.android.podcaster.ui.main.search.searchtype;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.audio_stream.PodcastsManager;
import ru.fensazo.android.podcaster_core.basemodels.AudioPlaylist;
import ru.fensazo.android.podcaster_core.basemodels.PodcastCollection;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.ui.widgets.InfinitePagerAdapter;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class SearchCollectionSectionHolder extends SearchSectionHolder {
    CoreTextView title;
    ViewPager pager;
    CollectionsAdapter adapter;
    List<PodcastCollection> collections;
    ViewPager.OnPageChangeListener pageListener;
    /**
     * The last page the pager settled on; it survives rebinding and is reapplied at the end of
     * bind.
     */
    int curItem = 0;

    public SearchCollectionSectionHolder(View itemView) {
        super(itemView);
        pager = itemView.findViewById(R.id.trailerList);
        title = itemView.findViewById(R.id.title);

    }

    /**
     * The list is copied on every bind. The adapter is created on the first bind and notified of
     * the new list on later binds, which also update the title and the page position.
     */
    public void bind(String collection_title, List<PodcastCollection> collectionsList) {
        if (collections == null)
            collections = new ArrayList<>();
        collections.clear();
        collections.addAll(collectionsList);
        if (adapter == null) {
            adapter = new CollectionsAdapter();
            pager.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Drops the listener from the previous bind before adding a fresh one, so rebinding the
        // holder does not stack listeners.
        pager.removeOnPageChangeListener(pageListener);
        pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Records the page only when scrolling has settled, so intermediate pages seen
                // during a swipe are ignored.
                if (i == ViewPager.SCROLL_STATE_IDLE) {
                    int page_num = pager.getCurrentItem();
                    if (curItem == page_num)
                        return;
                    else
                        curItem = pager.getCurrentItem();
                }
            }
        };
        pager.addOnPageChangeListener(pageListener);
        pager.setOffscreenPageLimit(2);
        // The negative margin makes neighbouring pages overlap by 24 dp, pulling adjacent banners
        // into view.
        pager.setPageMargin(-Sizes.dpToPxExt(24));
        pager.setCurrentItem(curItem);
        title.setText(collection_title);
    }


    public class CollectionsAdapter extends InfinitePagerAdapter {
        boolean pauseClick = false;
        boolean clicked = false;

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so a
            // rebind shows the new list instead of stale banners.
            return POSITION_NONE;
        }

        @Override
        public int getActualCount() {
            // Counts the holder's copied list, so the adapter always reflects the latest bind.
            return collections.size();
        }

        @Override
        protected int getLayout(int position) {
            return R.layout.collection_banner_view;
        }

        @Override
        protected void bind(View view, int position) {
            view.setTag(position);
            PodcastCollection collection = collections.get(position);
            //Image
            CoreImageView banner_image = view.findViewById(R.id.image);
            //Title text
            CoreTextView banner_title = view.findViewById(R.id.title);
            //Subtitle text
            CoreTextView banner_subtitle = view.findViewById(R.id.subtitle);
            // Uses the first image of the collection; an empty image list throws here.
            banner_image.setImageUri(collection.getImage().get(0).getUrl(), CoreImageView.emptyOptions);

            if (collection.getTitle() != null) {
                banner_title.setText(collection.getTitle());
            }
            if (collection.getSubtitle() != null) {
                banner_subtitle.setText(collection.getSubtitle());
            }

            // The id is read from collections at click time by position, so a tap after a rebind
            // uses whatever collection now sits at that index.
            view.setOnClickListener(o -> ApiClient.getApi().podcastCollection(Long.toString(collections.get(position).getId()), "episodes").enqueue(new ResponseCallback<PodcastCollection>() {
                @Override
                public void onSuccess(PodcastCollection collection) {
                    // Plays only when the collection has episodes; the playlist gets a copy of
                    // them, and playback starts at the first one.
                    if (collection.getEpisodes() != null && collection.getEpisodes().size() > 0) {
                        List<PodcastEpisode> episodes = new ArrayList<>();
                        episodes.addAll(collection.getEpisodes());
                        AudioPlaylist playlist = new AudioPlaylist(AudioPlaylist.COLLECTION_TYPE, (int) collection.getId(), episodes);
                        PodcastsManager.getInstance().loadPodcast(collection.getEpisodes().get(0), playlist);
                    }
                }
            }));
        }
    }
}
