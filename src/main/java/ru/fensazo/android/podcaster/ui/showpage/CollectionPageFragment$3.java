/*
 * An episode list that copies every episode currently in the fragment's episodes adapter when it
 * is built.
 */
package ru.fensazo.android.podcaster.ui.showpage;

import java.util.ArrayList;

import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;

class CollectionPageFragment$3 extends ArrayList<PodcastEpisode> {

    final CollectionPageFragment fragment;

    CollectionPageFragment$3(CollectionPageFragment fragment) {
        this.fragment = fragment;
        // The copy is taken once; later changes to the adapter do not reach this list.
        addAll(fragment.episodesList.adapter.episodes);
    }
}
