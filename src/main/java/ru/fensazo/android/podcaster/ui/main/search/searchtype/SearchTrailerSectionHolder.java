/*
 * Shows a titled, paging carousel of video trailers with a row of bar indicators under it, plus
 * the nested adapters for each page and its category chips. bind copies the given list into the
 * shared owners list, which the pager adapter, the indicator builder and the click handler all
 * read. It then rebuilds the bars and re-attaches a page listener that lights the selected one.
 * Each page shows a blurred and a plain copy of one image, the title, subtitle and category tags,
 * and a tap opens VideoActivity with the whole list and the tapped position.
 */
package ru.fensazo.android.podcaster.ui.main.search.searchtype;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.ui.main.video.VideoActivity;
import ru.fensazo.android.podcaster_core.basemodels.VideoTrailerObject;
import ru.fensazo.android.podcaster_core.events.FirstClickEvent;
import ru.fensazo.android.podcaster_core.roommodels.Category;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.ui.widgets.InfinitePagerAdapter;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class SearchTrailerSectionHolder extends SearchSectionHolder {
    TrailersAdapter adapter;
    /**
     * Reused across binds and cleared in place, so the adapter, which reads it directly, sees the
     * new items.
     */
    List<VideoTrailerObject> owners;
    /**
     * Page selected on each bind; nothing in this class changes it from 0.
     */
    int curItem = 0;
    ViewPager pager;
    CoreTextView title;
    LinearLayout circlesLayout;
    /**
     * Kept so the next bind can remove the listener it added before adding a new one.
     */
    ViewPager.OnPageChangeListener pageListener;

    public SearchTrailerSectionHolder(View v) {
        super(v);
        pager = v.findViewById(R.id.trailerList);
        title = v.findViewById(R.id.title);
        circlesLayout = v.findViewById(R.id.circles_layout);
    }

    public void bind(String title, List<VideoTrailerObject> list) {
        if (owners == null)
            owners = new ArrayList<>();
        if (adapter == null)
            adapter = new TrailersAdapter();
        // The list is copied rather than kept, so later changes to the caller's list don't reach
        // the pager.
        owners.clear();
        owners.addAll(list);
        // Setting the adapter again makes the pager rebuild its pages from the refilled list.
        pager.setAdapter(adapter);
        buildCircles();
        // Without this removal each rebind of a recycled holder would add another listener to the
        // same pager.
        pager.removeOnPageChangeListener(pageListener);
        pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                SearchTrailerSectionHolder.this.setIndicator(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
        pager.addOnPageChangeListener(pageListener);
        pager.setCurrentItem(curItem);
        this.title.setText(title);
    }

    private void addCircle(Context mContext, int size, int margins) {
        View circle = new View(mContext);
        // Each indicator is a plain View, size pixels wide and 3dp tall, with equal margins on
        // both sides and a gray background.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, Sizes.dpToPxExt(3));
        layoutParams.leftMargin = margins;
        layoutParams.rightMargin = margins;
        circle.setLayoutParams(layoutParams);
        circle.setBackground(mContext.getResources().getDrawable(R.drawable.video_indicator_gray));
        circlesLayout.addView(circle);
    }

    private void buildCircles() {
        int screenWidth = Sizes.getScreenSize().x;
        // 108dp of the screen width is held back; the rest is the room the bars share.
        screenWidth -= Sizes.dpToPxExt(108);
        // Indicator width is capped at 50dp and shrinks so that all indicators fit into the free width
        int circleWidth = Math.min(Sizes.dpToPxExt(50), ((screenWidth * 5 / owners.size()) / 6));
        Log.e("maxSize", screenWidth + " " + circleWidth + " " + Sizes.dpToPxExt(50));
        // With a 105px bar, margins is 21 and each side gets 21/2=10px, so two neighbouring bars
        // sit 20px apart.
        int margins = circleWidth / 5;
        Context mContext = circlesLayout.getContext();
        // Old bars are cleared first so a rebind with a different count leaves exactly one bar per
        // trailer.
        circlesLayout.removeAllViews();
        for (int i = 0; i < owners.size(); i++) {
            addCircle(mContext, circleWidth, margins / 2);
        }
        // Starts with the first bar lit, which matches the page chosen from curItem while curItem
        // is 0.
        setIndicator(0);
    }

    /**
     * Resets every bar to gray, then lights the one at cur; cur must be a valid child index, below
     * owners.size().
     */
    private void setIndicator(int cur) {
        for (int i = 0; i < owners.size(); i++)
            circlesLayout.getChildAt(i).setBackground(
                    itemView.getResources().getDrawable(R.drawable.video_indicator_gray)
            );
        circlesLayout.getChildAt(cur).setBackground(itemView.getResources().getDrawable(R.drawable.video_indicator_white));
    }

    /**
     * Reads owners from the enclosing holder, so its count and pages follow whatever the last bind
     * put there.
     */
    public class TrailersAdapter extends InfinitePagerAdapter {
        boolean pauseClick = false;
        boolean clicked = false;

        @Override
        public int getActualCount() {
            return owners.size();
        }


        @Override
        protected int getLayout(int i) {
            return R.layout.trailer_banner_view;
        }

        @Override
        protected void bind(View item, int adapterPosition) {
            // Tags the page view with its position in owners.
            item.setTag(adapterPosition);
            VideoTrailerObject video = owners.get(adapterPosition);

            CoreImageView bluredBanner = item.findViewById(R.id.backgroundImage);
            CoreImageView banner = item.findViewById(R.id.image);
            RecyclerView tagsList = item.findViewById(R.id.tags);
            // The 2 is the flex-direction argument, FlexDirection.COLUMN.
            tagsList.setLayoutManager(new FlexboxLayoutManager(item.getContext(), 2));
            List<String> tags = new ArrayList<>();
            if (video.getCategories() != null)
                for (Category c : video.getCategories())
                    tags.add(c.getName());
            // With no categories the chip list is hidden instead of being given an empty adapter.
            if (tags.size() > 0)
                tagsList.setAdapter(new TagsAdapter(tags));
            else
                tagsList.setVisibility(View.GONE);

            CoreTextView title = item.findViewById(R.id.title);
            CoreTextView subtitle = item.findViewById(R.id.subtitle);

            // The first banner is preferred; otherwise the first trailer image is used, which must
            // then exist. The same URL goes to the background with a blur of radius 55 at sampling
            // 3 and to the foreground untouched.
            if (video.getBanners().size() > 0) {
                bluredBanner.setImageUri(video.getBanners().get(0).getUrl(),
                        RequestOptions.bitmapTransform(new BlurTransformation(55, 3)));
                banner.setImageUri(video.getBanners().get(0).getUrl(), CoreImageView.emptyOptions);
            } else {
                bluredBanner.setImageUri(video.getVideoTrailerImages().get(0).getUrl(),
                        RequestOptions.bitmapTransform(new BlurTransformation(55, 3)));
                banner.setImageUri(video.getVideoTrailerImages().get(0).getUrl(), CoreImageView.emptyOptions);
            }
            if (video.getTitle() != null)
                title.setText(video.getTitle());
            else
                title.setVisibility(View.GONE);
            if (video.getSubtitle() != null)
                subtitle.setText(video.getSubtitle());
            else
                subtitle.setVisibility(View.GONE);

            // The handler captures this page's position, so the opened video is the tapped one.
            item.setOnClickListener(v -> {
                EventBus.getDefault().post(new FirstClickEvent("Trailer",null));
                Intent intent = new Intent(v.getContext(), VideoActivity.class);
                // The whole list travels as JSON with index pointing into it; the cast requires
                // the page to sit in a MainActivity so its pos field can be sent as the tab index.
                intent.putExtra("owner", new Gson().toJson(owners));
                intent.putExtra("index", adapterPosition);
                intent.putExtra("tabIndex", ((MainActivity) item.getContext()).pos);
                intent.putExtra("doNotOpen", false);
                v.getContext().startActivity(intent);
            });
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells ViewPager that every existing page is stale, so on a data change
            // all pages are destroyed and bound again from owners.
            return POSITION_NONE;
        }
    }

    public class TagHolder extends RecyclerView.ViewHolder {
        CoreTextView title;

        public TagHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }

        public void bind(String title) {
            this.title.setText(title);
        }
    }

    /**
     * Feeds one tag_chip per category name, in list order.
     */
    public class TagsAdapter extends RecyclerView.Adapter<TagHolder> {
        public List<String> tags;

        public TagsAdapter(List<String> tags) {
            this.tags = tags;
        }

        @NonNull
        @Override
        public TagHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_chip, parent, false);
            return new TagHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull TagHolder holder, int position) {
            holder.bind(tags.get(position));
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }
    }
}
