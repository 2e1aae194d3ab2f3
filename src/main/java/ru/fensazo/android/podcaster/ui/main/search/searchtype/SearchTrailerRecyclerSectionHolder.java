/*
 * Defines the search-screen row holder that shows a horizontally snapping carousel of podcast
 * trailer banners. bind copies the given owners into its own list, creates the adapter, layout
 * manager, snap helper and edge spacing on first use, and starts loading a blurred bitmap of each
 * owner's first video banner into a list indexed like owners. While the item view is attached,
 * follow events update the matching owners in that shared list. Tapping a banner posts a
 * FirstClickEvent and starts VideoActivity with the whole owners list as JSON plus the tapped
 * index and MainActivity's current tab.
 */
package ru.fensazo.android.podcaster.ui.main.search.searchtype;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.ui.main.video.VideoActivity;
import ru.fensazo.android.podcaster_core.basemodels.PodcastOwner;
import ru.fensazo.android.podcaster_core.events.FirstClickEvent;
import ru.fensazo.android.podcaster_core.events.PodcastFollowEvent;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.utils.EventBusWhileAttached;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class SearchTrailerRecyclerSectionHolder extends SearchSectionHolder {
    RecyclerView pager;
    CoreTextView title;
    int curItem = 0;
    List<PodcastOwner> owners;
    List<Bitmap> bitmaps;
    SnapHelper helper;
    /**
     * Glide transformation with blur radius 55 and sampling 3, applied to every preloaded banner
     * bitmap.
     */
    RequestOptions options = RequestOptions.bitmapTransform(new BlurTransformation(55, 3));
    int firstVisibleItem;
    int lastVisibleItem;
    Bitmap newBitmap;
    int currentVisibleItem;
    int currentScroll;
    TrailersAdapter adapter;
    public SearchTrailerRecyclerSectionHolder(@NonNull View itemView) {
        super(itemView);
        // Ties this holder to the item view's attach state through EventBusWhileAttached;
        // podcastFollowEvent is the @Subscribe handler this registration serves.
        itemView.addOnAttachStateChangeListener(new EventBusWhileAttached(this));
        pager = itemView.findViewById(R.id.trailerList);
        title = itemView.findViewById(R.id.title);
    }

    /**
     * Runs on the main thread and updates the follow flag on owners in memory without notifying
     * the adapter; the changed flag goes out with the JSON sent on a later tap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void podcastFollowEvent(PodcastFollowEvent event) {
        // Events that arrive before the first bind are ignored.
        if (owners == null) {
            return;
        }
        // Each owner whose id equals the event owner's id is updated, so duplicates in the list
        // all change.
        for (PodcastOwner owner : owners) {
            if (owner.getId() == event.getOwner().getId()) {
                owner.setFollow(event.isFollow());
            }
        }
    }

    /**
     * The adapter is created on the first call. Every call copies the given owners and refreshes
     * the title and the blurred bitmaps.
     */
    public void bind(String title, List<PodcastOwner> owners) {
        // A single list instance is kept and refilled, so the adapter and the follow handler
        // always read the same object.
        if (this.owners == null) {
            this.owners = new ArrayList<>();
        }
        // The adapter and horizontal layout manager are set on the first bind only; later binds
        // refresh data through notifyDataSetChanged.
        if (adapter == null) {
            adapter = new TrailersAdapter();
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            pager.setLayoutManager(layoutManager);
            pager.setAdapter(adapter);
        }
        this.owners.clear();
        this.owners.addAll(owners);
        adapter.notifyDataSetChanged();
        // A new list is filled with one null per owner so that each async callback can set its own
        // index; an entry stays null until its bitmap is ready.
        bitmaps = new ArrayList<>();
        for (int i = 0; i < this.owners.size(); i++) {
            bitmaps.add(null);
            final int k = i;

            // Every owner must have at least one video banner, or get(0) throws; the same
            // precondition holds in onBindViewHolder.
            Glide.with(itemView.getContext()).asBitmap().load(this.owners.get(i).getVideoBanners().get(0).getUrl()).skipMemoryCache(false).apply(options).diskCacheStrategy(DiskCacheStrategy.ALL).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // k is the loop index captured as final, keeping each bitmap aligned with its
                    // owner's position.
                    bitmaps.set(k, resource);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        }

        Runtime.getRuntime();
        // This check runs before the next block assigns helper, so both blocks run on the first
        // bind only and the scroll listener is added once.
        if (helper == null) {
            pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

                    super.onScrollStateChanged(recyclerView, newState);

                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }

        if (helper == null) {
            helper = new PagerSnapHelper();
            helper.attachToRecyclerView(pager);
            pager.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

                    // Adds 4dp on each side, so adjacent banners are 8dp apart, with 16dp at the
                    // outer edges of the first and last items.
                    int pos = parent.getChildAdapterPosition(view);
                    outRect.left = Sizes.dpToPxExt(4);
                    outRect.right = Sizes.dpToPxExt(4);
                    // With one owner, position 0 is also the last, but the else-if gives it only
                    // the 16dp left inset and keeps 4dp on the right.
                    if (pos == 0) {
                        outRect.left = Sizes.dpToPxExt(16);
                    } else if (pos == owners.size() - 1) {
                        outRect.right = Sizes.dpToPxExt(16);
                    }
                }
            });
        }
        this.title.setText(title);
    }

    public class TrailersAdapter extends RecyclerView.Adapter<TrailerHolder> {

        @NonNull
        @Override
        public TrailerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.trailer_banner_view, parent, false);
            return new TrailerHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull TrailerHolder holder, int position) {
            View view = holder.itemView;
            // Width is the screen width minus 32dp, which leaves 16dp beside a banner; the
            // PagerSnapHelper then settles on one banner at a time.
            holder.itemView.getLayoutParams().width = Sizes.getScreenSize().x - Sizes.dpToPxExt(32);
            // The adapter position is stored as the view's tag.
            view.setTag(position);

            PodcastOwner owner = owners.get(position);
            CoreImageView imageView = view.findViewById(R.id.image);
            CoreTextView titleView = view.findViewById(R.id.title);
            CoreTextView subtitleView = view.findViewById(R.id.subtitle);
            imageView.setImageUri(owner.getVideoBanners().get(0).getUrl(), CoreImageView.emptyOptions);
            // A null title or subtitle leaves the text view as it was, which on a reused view may
            // be an earlier owner's text.
            if (owner.getTitle() != null) {
                titleView.setText(owner.getTitle());
            }
            if (owner.getSubtitle() != null) {
                subtitleView.setText(owner.getSubtitle());
            }

            // The position captured at bind time is the index sent to VideoActivity, and the
            // view's context is cast to MainActivity to read its pos field.
            view.setOnClickListener(v -> {
                String name = owner.getTitle();
                EventBus.getDefault().post(new FirstClickEvent("Trailer", name));
                Intent intent = new Intent(v.getContext(), VideoActivity.class);
                // The whole owners list is serialized, not just the tapped owner, so VideoActivity
                // receives every trailer in this row, with current follow flags.
                intent.putExtra("owner", new Gson().toJson(owners));
                intent.putExtra("index", position);
                intent.putExtra("tabIndex", ( (MainActivity) view.getContext() ).pos);
                intent.putExtra("doNotOpen", false);
                v.getContext().startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return owners.size();
        }

        /**
         * Uses the adapter position as the item id.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    public class TrailerHolder extends RecyclerView.ViewHolder {
        public TrailerHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
