/*
 * Puts one EpisodesList into the content container that BaseListWidget provides. When the base
 * class runs init, initList creates the list, installs the list's own adapter, sets it to full
 * width (-1, MATCH_PARENT) and content height (-2, WRAP_CONTENT), and adds it.
 */
package ru.fensazo.android.podcaster.ui.lists.squareepisodes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ru.fensazo.android.podcaster.ui.lists.BaseListWidget;

public class EpisodesListWidget extends BaseListWidget {
    public EpisodesList episodesList;

    /**
     * Each call creates and adds a new EpisodesList and replaces the field, so a second call
     * leaves two lists in content.
     */
    public void initList() {
        episodesList = new EpisodesList(getContext());
        episodesList.setAdapter(episodesList.adapter);
        episodesList.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        content.addView(episodesList);
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        initList();

    }

    public EpisodesListWidget(Context context) {
        super(context);
    }

    public EpisodesListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EpisodesListWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
