/*
 * Activity that keeps references to a stories list, a toolbar and a back button, plus an item
 * decoration that spaces grid cells of fixed width evenly across the screen.
 */
package ru.fensazo.android.podcaster.ui.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.inappstory.sdk.stories.ui.list.StoriesList;

import ru.fensazo.android.podcaster.ui.BaseActivity;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class FavoriteListActivity extends BaseActivity {
    StoriesList narrativesList;
    View toolbar;
    AppCompatImageView backButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



    }

    public class CustomSpaceItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            parent.getChildAdapterPosition(view);

            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Tablets lay out 6 columns, other devices 3.
            int mSpanCount = (Sizes.isTablet()) ? 6 : 3;
            int defaultItemWidth = 120;


            // Horizontal pixels left after placing mSpanCount cells of 120 dp; e.g. a 1080 px
            // screen at 330 px per cell with 3 columns leaves 1080 - 990 = 90.
            int space = Sizes.getScreenSize().x - (Sizes.dpToPxExt(defaultItemWidth) * mSpanCount);

            // The leftover is split into span + 1 gaps, one before each column and one after the
            // last; 90 / 4 = 22 px.
            outRect.left = space / (mSpanCount + 1);

            // Vertical spacing is half the horizontal gap, 22 / 2 = 11 px in that example.
            outRect.bottom = outRect.top = outRect.left / 2;


            view.setLayoutParams(lp);
        }

    }

}
