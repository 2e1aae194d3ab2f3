/*
 * loadStories() checks the appearance manager and the shared InAppStoryManager. fill() then splits
 * the manager's stories into items and favorites and decides whether the favourites cell comes
 * last. The adapter reads those lists directly, so the favourites cell sits at position
 * items.size() and gets the first four favourite covers and the total count. The list is
 * subscribed to CsEventBus only while attached, and readerClosed refills it from the manager's
 * shared Story objects.
 */
package com.inappstory.sdk.stories.ui.list;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.inappstory.sdk.AppearanceManager;
import com.inappstory.sdk.InAppStoryManager;
import com.inappstory.sdk.eventbus.CsEventBus;
import com.inappstory.sdk.eventbus.CsSubscribe;
import com.inappstory.sdk.eventbus.CsThreadMode;
import com.inappstory.sdk.exceptions.DataException;
import com.inappstory.sdk.stories.Story;
import com.inappstory.sdk.stories.events.CloseStoryReaderEvent;
import com.inappstory.sdk.stories.ui.reader.StoryReader;
import com.inappstory.sdk.stories.ui.views.IStoriesListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the InAppStory SDK's StoriesList: a RecyclerView (horizontal unless the app
 * gives it another layout manager) of story cells built by the app's IStoriesListItem. A normal
 * list shows the stories that are neither onboarding ones nor quizzes, followed by a "favourites"
 * cell built by IGetFavoriteListItem when favourites exist. A list tagged android:tag="favorite"
 * shows the favourite stories only. A tap on a story opens the reader there; the list refreshes
 * whenever the reader closes.
 */
public class StoriesList extends RecyclerView {

    public interface OnFavoriteItemClick {
        void onClick();
    }

    public static final String FAVORITE_TAG = "favorite";

    private static final int TYPE_STORY = 0;
    private static final int TYPE_FAVORITE = 1;

    private AppearanceManager appearanceManager;
    private OnFavoriteItemClick onFavoriteItemClick;
    private final List<Story> items = new ArrayList<>();
    private final List<Story> favorites = new ArrayList<>();
    private boolean favoriteCell;

    private final ItemDecoration margin = new ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
            int px = appearanceManager != null ? appearanceManager.getListItemMargin() : 0;
            outRect.set(px, px, px, px);
        }
    };

    public StoriesList(Context context) {
        this(context, null);
    }

    public StoriesList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoriesList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }
        addItemDecoration(margin);
    }

    public void setAppearanceManager(AppearanceManager appearanceManager) {
        this.appearanceManager = appearanceManager;
    }

    public void setOnFavoriteItemClick(OnFavoriteItemClick onFavoriteItemClick) {
        this.onFavoriteItemClick = onFavoriteItemClick;
    }

    /**
     * @throws DataException without an IStoriesListItem, or when InAppStoryManager is not created or
     * has no stories
     */
    public void loadStories() throws DataException {
        if (appearanceManager == null || appearanceManager.getListItemInterface() == null) {
            throw new DataException("AppearanceManager.csListItemInterface is required");
        }
        InAppStoryManager manager = InAppStoryManager.getInstance();
        if (manager == null) throw new DataException("InAppStoryManager is not created");
        if (manager.getStories() == null) throw new DataException("Stories could not be read");
        fill(manager);
        setAdapter(new StoriesAdapter());
    }

    private void fill(InAppStoryManager manager) {
        boolean favoriteList = FAVORITE_TAG.equals(getTag());
        items.clear();
        favorites.clear();
        for (Story story : manager.getStories()) {
            if (story.favorite) favorites.add(story);
            if (favoriteList ? story.favorite : !story.onboarding && !story.quiz) items.add(story);
        }
        favoriteCell = !favoriteList && manager.hasFavorite() && !favorites.isEmpty()
                && appearanceManager.getFavoriteListItemInterface() != null;
    }

    private List<FavoriteImage> favoriteImages() {
        List<FavoriteImage> images = new ArrayList<>();
        for (Story story : favorites.subList(0, Math.min(4, favorites.size()))) {
            images.add(new FavoriteImage(story.image != null ? story.image : ""));
        }
        return images;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CsEventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        CsEventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Opened, favourite and like states may have changed in the reader.
     */
    @CsSubscribe(threadMode = CsThreadMode.MAIN)
    public void readerClosed(CloseStoryReaderEvent event) {
        if (getAdapter() instanceof StoriesAdapter) {
            fill(InAppStoryManager.getInstance());
            getAdapter().notifyDataSetChanged();
        }
    }

    private class StoriesAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            return items.size() + (favoriteCell ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            return position < items.size() ? TYPE_STORY : TYPE_FAVORITE;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = viewType == TYPE_STORY
                    ? appearanceManager.getListItemInterface().getView()
                    : appearanceManager.getFavoriteListItemInterface().getFavoriteItem(favoriteImages(), favorites.size());
            return new ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            View view = holder.itemView;
            if (getItemViewType(position) == TYPE_FAVORITE) {
                appearanceManager.getFavoriteListItemInterface().bindFavoriteItem(view, favoriteImages(), favorites.size());
                view.setOnClickListener(v -> {
                    if (onFavoriteItemClick != null) onFavoriteItemClick.onClick();
                });
                return;
            }
            Story story = items.get(position);
            InAppStoryManager manager = InAppStoryManager.getInstance();
            IStoriesListItem cell = appearanceManager.getListItemInterface();
            cell.setTitle(view, manager.fillPlaceholders(story.title), story.titleColorValue());
            cell.setImage(view, story.image != null ? story.image : "", story.backgroundColorValue());
            cell.setOpened(view, story.opened);
            if (story.source != null) cell.setSource(view, story.source);
            view.setOnClickListener(v -> new StoryReader(getContext(), new ArrayList<>(items),
                    items.indexOf(story), appearanceManager).show());
        }
    }
}
