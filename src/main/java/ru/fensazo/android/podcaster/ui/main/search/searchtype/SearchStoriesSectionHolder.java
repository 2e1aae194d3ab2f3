/*
 * Defines the search-screen row holder that shows a titled horizontal stories list from the
 * InAppStory SDK. bind sets the heading and then calls initNewStories. initNewStories loads the
 * custom font, wires the favorites tile click to open a FavoriteListFragment, and builds an
 * AppearanceManager whose item interfaces inflate the app's own layouts for story and favorite
 * tiles. It then attaches that manager to the StoriesList before asking it to load stories. The
 * nested CustomSpaceItemDecoration sizes item views from a base width of 120dp and a column and
 * row count.
 */
package ru.fensazo.android.podcaster.ui.main.search.searchtype;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.inappstory.sdk.AppearanceManager;
import com.inappstory.sdk.stories.ui.list.FavoriteImage;
import com.inappstory.sdk.stories.ui.list.StoriesList;
import com.inappstory.sdk.stories.ui.views.IGetFavoriteListItem;
import com.inappstory.sdk.stories.ui.views.IStoriesListItem;

import java.util.List;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.ui.stories.FavoriteListFragment;
import ru.fensazo.android.podcaster.utils.FragmentWorker;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class SearchStoriesSectionHolder extends SearchSectionHolder {
    /**
     * Found in the constructor by R.id.title and R.id.stories, so the item layout must contain
     * both ids.
     */
    CoreTextView title;
    int curItem = 0;
    StoriesList list;
    AppearanceManager manager = new AppearanceManager();
    public SearchStoriesSectionHolder(@NonNull View itemView) {
        super(itemView);
        list = itemView.findViewById(R.id.stories);
        title = itemView.findViewById(R.id.title);
    }

    CustomSpaceItemDecoration decoration;

    /**
     * Resizes each child through its layout params while offsets are computed and leaves outRect
     * as passed in; colCount and rowCount divide the base width, so a zero for either throws
     * ArithmeticException when that branch runs.
     */
    public class CustomSpaceItemDecoration extends RecyclerView.ItemDecoration {
        int colCount = 0;
        int rowCount = 0;
        /**
         * Base edge length in pixels that every item size is derived from.
         */
        int itemWidth = Sizes.dpToPxExt(120);
        int size = 0;

        public CustomSpaceItemDecoration(int colCount, int rowCount, int size) {
            this.colCount = colCount;
            this.rowCount = rowCount;
            this.size = size;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // RecyclerView.NO_POSITION (-1) for a view not bound to the adapter, which takes the
            // non-first branch when size is 3.
            int itemPosition = parent.getChildAdapterPosition(view);
            // With size 3 the first item is a tall column and the rest are half-size squares; if
            // 120dp converts to 360px and colCount is 2, item 0 becomes 180x360 and every other
            // item 180x180.
            if (size == 3) {
                if (itemPosition == 0) {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.width = itemWidth / colCount;
                    params.height = itemWidth;
                    view.requestLayout();
                } else {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.width = itemWidth / 2;
                    params.height = itemWidth / 2;
                    view.requestLayout();
                }

            } else {
                // Any other size gives a uniform grid cell; with 360px, colCount 3 and rowCount 2,
                // each item is 120x180 (integer division truncates).
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = itemWidth / colCount;
                params.height = itemWidth / rowCount;
                view.requestLayout();
            }
        }
    }

    /**
     * Rebuilds the whole list configuration and triggers a load on each call, so every bind sets
     * up new listeners and a fresh AppearanceManager.
     */
    public void initNewStories() {

        // Any exception thrown during setup, such as a missing font asset, is only printed, and
        // the list is then left without the new manager and without a load.
        try {
            // The asset path comes from the R.string.custom_font resource, so that string must
            // name a font file in the app's assets.
            final Typeface tf =
                    Typeface.createFromAsset(itemView.getContext().getAssets(), itemView.getContext().getResources().getString(R.string.custom_font));

            list.setOnFavoriteItemClick(new StoriesList.OnFavoriteItemClick() {
                @Override
                public void onClick() {
                    FavoriteListFragment fragment = new FavoriteListFragment();
                    // The view's context is cast to MainActivity when the tile is tapped, so this
                    // row must live inside MainActivity. A failed cast here happens inside the
                    // click callback and is not caught by the surrounding try.
                    FragmentWorker.addFragment(( (MainActivity) itemView.getContext() ).getCurrentFragment(), fragment);
                }
            });
            // A new manager is built per call and handed to the list near the end of this method.
            AppearanceManager manager = new AppearanceManager();

            // The builder methods return the manager, so the font, the 2dp item margin and both
            // item interfaces are chained onto one instance.
            manager.csCustomFont(tf)
                    .csListItemMargin(Sizes.dpToPxExt(2))
                    .csListItemInterface(new IStoriesListItem() {
                        @Override
                        public View getView() {
                            // Inflated with no parent and attachToRoot false, so the list decides
                            // where the tile is placed and what layout params it gets.
                            return LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_narrative_custom, null, false);
                        }

                        @Override
                        public void setTitle(View view, String title, Integer titleColor) {
                            ( (AppCompatTextView) view.findViewById(R.id.title) ).setText(title);
                            // A null color keeps whatever text color the layout or an earlier bind
                            // left on the view.
                            if (titleColor != null)
                                ( (AppCompatTextView) view.findViewById(R.id.title) ).setTextColor(titleColor);
                        }

                        @Override
                        public void setImage(View view, String image, int icon) {
                            // Center-crop fills the tile and trims overflow so images of any
                            // aspect ratio cover it.
                            CoreImageView imageView = view.findViewById(R.id.image);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // Only a non-empty URL is loaded; null or empty falls through to the
                            // plain color tile.
                            if (image != null && !image.isEmpty()) {
                                imageView.setImageUri(image, CoreImageView.emptyOptions);
                            } else {
                                // Clearing cancels any Glide request tied to this view and removes
                                // its drawable, so a reused tile does not keep or later receive
                                // another story's picture; the icon value is then used as the
                                // background color.
                                Glide.with(imageView).clear(imageView);
                                imageView.setBackgroundColor(icon);
                            }
                        }

                        @Override
                        public void setOpened(View view, boolean newOpened) {
                            // INVISIBLE hides the overlay yet keeps its space, so the tile does
                            // not shift when a story becomes opened.
                            view.findViewById(R.id.background).setVisibility(newOpened ? View.INVISIBLE : View.VISIBLE);
                        }

                        @Override
                        public View getVideoView() {
                            // Returning null gives the list no separate video view for items.
                            return null;
                        }

                        // Audio, video and source information is accepted but leaves the tile
                        // unchanged.
                        @Override
                        public void setHasAudio(View view, boolean hasAudio) {

                        }

                        @Override
                        public void setHasVideo(View view, String video, String source, int duration) {

                        }

                        @Override
                        public void setSource(View view, String source) {

                        }
                    })
                    .csFavoriteListItemInterface(new IGetFavoriteListItem() {
                        @Override
                        public View getFavoriteItem(List<FavoriteImage> images, int count) {
                            // Builds a fresh favorites tile with its fixed title; the count
                            // argument is not read, and the arrangement depends only on
                            // images.size().
                            View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_narrative_custom_fav_new, null, false);
                            ( (AppCompatTextView) view.findViewById(R.id.title) ).setText(itemView.getResources().getString(R.string.nar_favTitle));
                            // Image views are added to this container according to how many
                            // favorite images there are.
                            RelativeLayout container = view.findViewById(R.id.container);

                            // An empty list leaves the container with no images, showing only the
                            // title.
                            if (images.size() > 0) {

                                // Four views are created whatever the size, and only those the
                                // chosen case needs are added.
                                CoreImageView imageView = new CoreImageView(itemView.getContext());
                                CoreImageView imageView2 = new CoreImageView(itemView.getContext());
                                CoreImageView imageView3 = new CoreImageView(itemView.getContext());
                                CoreImageView imageView4 = new CoreImageView(itemView.getContext());
                                // Each image URL is taken from the first entry of getImage(), so
                                // every favorite must have at least one image, or get(0) throws.
                                switch (images.size()) {
                                    // One favorite fills the whole container.
                                    case 1:
                                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                                        imageView.setImageUri(images.get(0).getImage().get(0).getUrl(), CoreImageView.emptyOptions);
                                        container.addView(imageView);
                                        break;
                                    // Two favorites become two 56dp-wide full-height strips, the
                                    // first at the default top-left and the second pushed to the
                                    // right edge.
                                    case 2:
                                        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(Sizes.dpToPxExt(56), RelativeLayout.LayoutParams.MATCH_PARENT);
                                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(Sizes.dpToPxExt(56), RelativeLayout.LayoutParams.MATCH_PARENT));
                                        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                                        imageView2.setLayoutParams(params2);
                                        imageView.setImageUri(images.get(0).getImage().get(0).getUrl(), CoreImageView.emptyOptions);
                                        imageView2.setImageUri(images.get(1).getImage().get(0).getUrl(), CoreImageView.emptyOptions);
                                        container.addView(imageView);
                                        container.addView(imageView2);
                                        break;
                                    // Three favorites give one 56dp-wide full-height strip on the
                                    // left and two 56dp squares stacked on the right edge, at the
                                    // top and at the bottom.
                                    case 3:
                                        RelativeLayout.LayoutParams paramsHw = new RelativeLayout.LayoutParams(Sizes.dpToPxExt(56), Sizes.dpToPxExt(56));
                                        RelativeLayout.LayoutParams params22 = new RelativeLayout.LayoutParams(Sizes.dpToPxExt(56), Sizes.dpToPxExt(56));

                                        paramsHw.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

                                        // Right plus bottom alignment puts the third square in the
                                        // lower-right corner under the second.
                                        params22.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                                        params22.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(Sizes.dpToPxExt(56), RelativeLayout.LayoutParams.MATCH_PARENT));
                                        imageView2.setLayoutParams(paramsHw);
                                        imageView3.setLayoutParams(params22);
                                        imageView.setImageUri(images.get(0).getImage().get(0).getUrl(), CoreImageView.emptyOptions);
                                        imageView2.setImageUri(images.get(1).getImage().get(0).getUrl(), CoreImageView.emptyOptions);
                                        imageView3.setImageUri(images.get(2).getImage().get(0).getUrl(), CoreImageView.emptyOptions);
                                        container.addView(imageView);
                                        container.addView(imageView2);
                                        container.addView(imageView3);
                                        break;
                                    // Four or more favorites form a 2x2 grid of 56dp squares:
                                    // top-left, top-right, bottom-left, bottom-right; any image
                                    // past the fourth is not shown.
                                    default:

                                        RelativeLayout.LayoutParams paramsHw2 = new RelativeLayout.LayoutParams(Sizes.dpToPxExt(56), Sizes.dpToPxExt(56));
                                        RelativeLayout.LayoutParams params222 = new RelativeLayout.LayoutParams(Sizes.dpToPxExt(56), Sizes.dpToPxExt(56));
                                        RelativeLayout.LayoutParams params2222 = new RelativeLayout.LayoutParams(Sizes.dpToPxExt(56), Sizes.dpToPxExt(56));

                                        paramsHw2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

                                        // Bottom alignment alone places the third square in the
                                        // lower-left corner.
                                        params222.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

                                        params2222.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                                        params2222.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(Sizes.dpToPxExt(56), Sizes.dpToPxExt(56)));
                                        imageView2.setLayoutParams(paramsHw2);
                                        imageView3.setLayoutParams(params222);
                                        imageView4.setLayoutParams(params2222);
                                        imageView.setImageUri(images.get(0).getImage().get(0).getUrl(), CoreImageView.emptyOptions);
                                        imageView2.setImageUri(images.get(1).getImage().get(0).getUrl(), CoreImageView.emptyOptions);
                                        imageView3.setImageUri(images.get(2).getImage().get(0).getUrl(), CoreImageView.emptyOptions);
                                        imageView4.setImageUri(images.get(3).getImage().get(0).getUrl(), CoreImageView.emptyOptions);
                                        container.addView(imageView);
                                        container.addView(imageView2);
                                        container.addView(imageView3);
                                        container.addView(imageView4);
                                        break;
                                }


                            }
                            // The tile is returned with its images already attached.
                            return view;
                        }

                        // Refills an existing favorites tile with the same arrangement rules as
                        // getFavoriteItem.
                        @Override
                        public void bindFavoriteItem(View view, List<FavoriteImage> images, int count) {

                            ( (AppCompatTextView) view.findViewById(R.id.title) ).setText(itemView.getResources().getString(R.string.nar_favTitle));
                            RelativeLayout container = view.findViewById(R.id.container);
                            // Removing earlier children first stops a rebound tile from piling new
                            // image views on top of the old ones.
                            container.removeAllViews();
                            if (images.size() > 0) {

                                CoreImageView imageView = new CoreImageView(itemView.getContext());
                                CoreImageView imageView2 = new CoreImageView(itemView.getContext());
                                CoreImageView imageView3 = new CoreImageView(itemView.getContext());
                                CoreImageView imageView4 = new CoreImageView(itemView.getContext());
                                // Same case split as above: 1 fills, 2 splits left and right, 3 is
                                // a left strip plus two right squares, 4 or more is a 2x2 grid.
                                switch (images.size()) {
                                    case 1:
                                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                                        imageView.setImageUri(images.get(0).getImage().get(0).getUrl(), CoreImageView.emptyOptions);
                                        container.addView(imageView);
                                        break;
                                    case 2:
                                        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(Sizes.dpToPxExt(56), RelativeLayout.LayoutParams.MATCH_PARENT);
                                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(Sizes.dpToPxExt(56), RelativeLayout.LayoutParams.MATCH_PARENT));
                                        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                                        imageView2.setLayoutParams(params2);
                                        imageView.setImageUri(images.get(0).getImage().get(0).getUrl(), CoreImageView.emptyOptions);
                                        imageView2.setImageUri(images.get(1).getImage().get(0).getUrl(), CoreImageView.emptyOptions);
                                        container.addView(imageView);
                                        container.addView(imageView2);
                                        break;
                                    case 3:
                                        RelativeLayout.LayoutParams paramsHw = new RelativeLayout.LayoutParams(Sizes.dpToPxExt(56), Sizes.dpToPxExt(56));
                                        RelativeLayout.LayoutParams params22 = new RelativeLayout.LayoutParams(Sizes.dpToPxExt(56), Sizes.dpToPxExt(56));

                                        paramsHw.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

                                        params22.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                                        params22.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(Sizes.dpToPxExt(56), RelativeLayout.LayoutParams.MATCH_PARENT));
                                        imageView2.setLayoutParams(paramsHw);
                                        imageView3.setLayoutParams(params22);
                                        imageView.setImageUri(images.get(0).getImage().get(0).getUrl(), CoreImageView.emptyOptions);
                                        imageView2.setImageUri(images.get(1).getImage().get(0).getUrl(), CoreImageView.emptyOptions);
                                        imageView3.setImageUri(images.get(2).getImage().get(0).getUrl(), CoreImageView.emptyOptions);
                                        container.addView(imageView);
                                        container.addView(imageView2);
                                        container.addView(imageView3);
                                        break;
                                    default:

                                        RelativeLayout.LayoutParams paramsHw2 = new RelativeLayout.LayoutParams(Sizes.dpToPxExt(56), Sizes.dpToPxExt(56));
                                        RelativeLayout.LayoutParams params222 = new RelativeLayout.LayoutParams(Sizes.dpToPxExt(56), Sizes.dpToPxExt(56));
                                        RelativeLayout.LayoutParams params2222 = new RelativeLayout.LayoutParams(Sizes.dpToPxExt(56), Sizes.dpToPxExt(56));

                                        paramsHw2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

                                        params222.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

                                        params2222.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                                        params2222.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                                        imageView.setLayoutParams(new RelativeLayout.LayoutParams(Sizes.dpToPxExt(56), Sizes.dpToPxExt(56)));
                                        imageView2.setLayoutParams(paramsHw2);
                                        imageView3.setLayoutParams(params222);
                                        imageView4.setLayoutParams(params2222);
                                        imageView.setImageUri(images.get(0).getImage().get(0).getUrl(), CoreImageView.emptyOptions);
                                        imageView2.setImageUri(images.get(1).getImage().get(0).getUrl(), CoreImageView.emptyOptions);
                                        imageView3.setImageUri(images.get(2).getImage().get(0).getUrl(), CoreImageView.emptyOptions);
                                        imageView4.setImageUri(images.get(3).getImage().get(0).getUrl(), CoreImageView.emptyOptions);
                                        container.addView(imageView);
                                        container.addView(imageView2);
                                        container.addView(imageView3);
                                        container.addView(imageView4);
                                        break;
                                }


                            }
                        }
                    });
            // The manager is set on the list before loadStories is called.
            list.setAppearanceManager(manager);

            // Starts the SDK's story load for this list; it runs again on every bind.
            list.loadStories();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the heading text first, then rebuilds and reloads the stories list.
     */
    public void bind(String title) {

        this.title.setText(title);

        initNewStories();

    }
}
