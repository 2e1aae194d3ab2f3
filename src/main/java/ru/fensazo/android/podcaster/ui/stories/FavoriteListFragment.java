/*
 * Shows a stories list in a grid, using the InAppStory StoriesList widget under a white header
 * title. onViewCreated builds an AppearanceManager whose item callbacks inflate a custom cell
 * layout and fill in its title, image and opened state. It then installs a grid layout manager and
 * a spacing decoration, and only after that asks the list to load stories. Each time offsets are
 * requested, the decoration recomputes every cell's size from the screen width. It uses the same
 * three-or-six per row count as the layout manager's span count.
 */
package ru.fensazo.android.podcaster.ui.stories;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.inappstory.sdk.AppearanceManager;
import com.inappstory.sdk.exceptions.DataException;
import com.inappstory.sdk.stories.ui.list.StoriesList;
import com.inappstory.sdk.stories.ui.views.IStoriesListItem;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class FavoriteListFragment extends BaseFragment {
    /**
     * Заголовок
     */
    @BindView(android.R.id.title)
    CoreTextView headerTitle;

    /**
     * Список нарративов
     */
    @BindView(R.id.narrativesList)
    StoriesList narrativesList;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the container only supplies layout parameters.
        return inflater.inflate(R.layout.activity_favorite_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Заголовок
        headerTitle.setVisibility(View.VISIBLE);
        headerTitle.setText(R.string.nar_favTitle);
        headerTitle.setTextColor(getResources().getColor(R.color.white));

        // Кол-во нарративов в строку
        int countItemInRow = Sizes.isTablet() ? 6 : 3;

        // Шрифт из ассетов, имя файла задано строковым ресурсом
        Typeface customFont = Typeface.createFromAsset(getContext().getAssets(), getContext().getResources().getString(R.string.custom_font));

        // cs gets the asset font, a 2 dp item margin and an item interface that supplies and fills
        // each cell. It is attached to the list before loadStories runs below.
        final AppearanceManager cs = new AppearanceManager();
        cs.csCustomFont(customFont)
                .csListItemMargin(Sizes.dpToPxExt(2))
                .csListItemInterface(new IStoriesListItem() {
                    @Override
                    public View getView() {
                        // Each call inflates a new, unattached cell from item_narrative_custom.
                        // The other callbacks look up its title, image and background children by
                        // id, so those ids must stay in that layout.
                        return LayoutInflater.from(getContext()).inflate(R.layout.item_narrative_custom, null, false);
                    }

                    @Override
                    public void setTitle(View view, String title, Integer color) {
                        ((AppCompatTextView) view.findViewById(R.id.title)).setText(title);
                        // A null color keeps the text colour defined in the cell layout.
                        if (color != null)
                            ((AppCompatTextView) view.findViewById(R.id.title)).setTextColor(color);
                    }

                    @Override
                    public void setImage(View view, String uri, int placeholderColor) {
                        CoreImageView imageView = view.findViewById(R.id.image);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        // An empty uri paints placeholderColor behind the image instead of loading
                        // anything. The uri must not be null, since isEmpty is called on it.
                        if (uri.isEmpty())
                            imageView.setBackgroundColor(placeholderColor);
                        else {
                            imageView.setImageUri(uri, CoreImageView.emptyOptions);
                        }
                    }

                    @Override
                    public void setOpened(View view, boolean opened) {
                        // The background view is visible for unopened stories and hidden, while
                        // still taking space, once a story is opened.
                        view.findViewById(R.id.background).setVisibility(opened ? View.INVISIBLE : View.VISIBLE);
                    }

                    // Source, video and audio details from the SDK are not shown: these callbacks
                    // leave the cell untouched, and getVideoView supplies no view.
                    @Override
                    public void setSource(View view, String source) {
                    }

                    @Override
                    public View getVideoView() {
                        return null;
                    }

                    @Override
                    public void setHasVideo(View view, String source, String type, int videoDuration) {
                    }

                    @Override
                    public void setHasAudio(View view, boolean hasAudio) {
                    }
                });
        narrativesList.setAppearanceManager(cs);

        // The span count comes from countItemInRow, giving six columns on a tablet and three on a
        // phone. The decoration recomputes the same count on its own.
        narrativesList.setLayoutManager(new NpaGridLayoutManager(getContext(), countItemInRow, GridLayoutManager.VERTICAL, false));

        // Попытка занять разметкой всю ширину экрана
        narrativesList.addItemDecoration(new CustomSpaceItemDecoration());

        // A DataException from loadStories is only printed; the fragment stays on screen with
        // whatever the list already shows.
        try {
            narrativesList.loadStories();
        } catch (DataException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getFragmentTag() {
        return "FavoriteListFragment";
    }

    /**
     * Grid layout manager whose layout pass tolerates data that changed out of step with the list.
     * An IndexOutOfBoundsException during onLayoutChildren is logged, and that pass is dropped
     * instead of crashing the fragment.
     */
    private static class NpaGridLayoutManager extends GridLayoutManager {
        public NpaGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public NpaGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        public NpaGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e("Stories", "Inconsistency detected");
            }
        }

        /**
         * Turning off predictive item animations skips RecyclerView's pre-layout pass, which would
         * otherwise work on item positions from before an adapter change.
         */
        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }
    }

    /**
     * Inner class, so each instance keeps a reference to the enclosing fragment.
     */
    public class CustomSpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {

            parent.getChildAdapterPosition(view);

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

            // Must match countItemInRow in onViewCreated, because the widths computed here assume
            // that many cells share a row.
            int countInRow = Sizes.isTablet() ? 6 : 3;
            int screenX = Sizes.getScreenSize().x;
            // Cell side length is the screen width minus an 8 dp gap at both outer edges and
            // between cells, split evenly. On a 1080 px phone where 8 dp is 24 px, this gives
            // (1080 - 24 * 4) / 3 = 328 px.
            int spacings = ((screenX - (Sizes.dpToPxExt(8) * (countInRow + 1))) / countInRow);
            // Height is about 1.458 times the width, so the 328 px example cell is 478 px tall
            // after truncation to int.
            int itemHeightWithPadding = (int) (spacings * 1.4583334f);

            layoutParams.height = itemHeightWithPadding;
            layoutParams.width = spacings;

            // The inner narrativeInfo card becomes a square of the cell width. A corner radius of
            // half that side (164 px in the example) rounds it into a circle.
            view.findViewById(R.id.narrativeInfo).getLayoutParams().width = spacings;
            view.findViewById(R.id.narrativeInfo).getLayoutParams().height = spacings;

            ((CardView)view.findViewById(R.id.narrativeInfo)).setRadius(spacings / 2);

            // Margins on all four sides split the leftover width: (1080 - 328 * 3) / 4 / 2 = 12
            // px, so neighbouring cells sit 24 px apart.
            int premiumMargin = (Sizes.getScreenSize().x - (spacings * countInRow)) / (countInRow + 1) / 2;
            outRect.left = premiumMargin;
            outRect.right = premiumMargin;
            outRect.bottom = premiumMargin;
            outRect.top = premiumMargin;

            // Layout params are rewritten on every offset query and reapplied here, so a recycled
            // cell also takes the size for the current screen width.
            view.setLayoutParams(layoutParams);
        }
    }
}
