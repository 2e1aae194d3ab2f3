/*
 * Drives an auto-advancing banner carousel: bind loads the BannerObject list into a ViewPager
 * through TrailersAdapter, builds one thin progress bar per banner and schedules run on a Handler
 * every interval seconds. run turns to the next page unless a drag, the PauseMainEvent flag or
 * isPausable holds it back, then reposts itself until its callbacks are removed on detach or
 * rebind. setIndicator fills the bars of earlier pages and animates the current one over one
 * interval, so it completes as the page turns. Tapping a page routes its link in the app or opens
 * it in a Custom Tab.
 */
package ru.fensazo.android.podcaster.ui.main.search.searchtype;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.utils.AppRouter;
import ru.fensazo.android.podcaster_core.basemodels.BannerObject;
import ru.fensazo.android.podcaster_core.events.FirstClickEvent;
import ru.fensazo.android.podcaster_core.events.PauseMainEvent;
import ru.fensazo.android.podcaster_core.events.ResumeMainEvent;
import ru.fensazo.android.podcaster_core.roommodels.Category;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.ui.widgets.FixedProgressBar;
import ru.fensazo.android.podcaster_core.ui.widgets.InfinitePagerAdapter;
import ru.fensazo.android.podcaster_core.utils.EventBusWhileAttached;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class SearchBannerSectionHolder extends SearchSectionHolder
        implements ViewPager.OnPageChangeListener, Runnable {

    ViewPager pager;
    TrailersAdapter adapter;
    CoreTextView title;
    /**
     * Banners on show; getActualCount, the indicator bars and page binding all index into this
     * list, which bind refills in place.
     */
    List<BannerObject> owners;
    LinearLayout circlesLayout;


    public SearchBannerSectionHolder(@NonNull View itemView) {
        super(itemView);
        itemView.addOnAttachStateChangeListener(new EventBusWhileAttached(this));
        // The auto-advance runs only while the banner is shown.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                restart();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(SearchBannerSectionHolder.this);
            }
        });
        pager = itemView.findViewById(R.id.trailerList);
        title = itemView.findViewById(R.id.title);
        circlesLayout = itemView.findViewById(R.id.circles_layout);

    }


    /**
     * Page the pager is moved to on each bind.
     */
    int curItem = 0;
    /**
     * Seconds between page turns and the length of each bar's fill; at 0 or less, bind and restart
     * post no timer.
     */
    public int interval = 0;

    public void bind(String titleText, List<BannerObject> trailerList, int interval){
        this.interval = interval;
        if (owners == null)
            owners = new ArrayList<>();

        if (adapter == null){
            adapter = new TrailersAdapter();
        }
        // Refilled in place because the adapter reads owners directly; setting the adapter again
        // makes the pager drop pages built from the old list.
        owners.clear();
        owners.addAll(trailerList);
        pager.setAdapter(adapter);
        buildCircles();

        // Cleared first so repeated binds don't stack listeners; otherwise each page change would
        // call setIndicator once per past bind.
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(this);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With several banners there are 10000 pages, so the page index is folded into a
                // bar index: with 3 banners, page 7 lights bar 1.
                setIndicator(position % adapter.getActualCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pager.setCurrentItem(curItem);
        title.setText(titleText);
        // Drops any pending run before posting, so one timer runs per holder.
        handler.removeCallbacks(this);
        if (interval > 0) handler.postDelayed(this, interval*1000);
    }

    /**
     * Bound to the looper of the thread that builds the holder; run and all its reposts execute
     * there.
     */
    private Handler handler = new Handler();

    @Override
    public void run() {
        // Pausing skips only the page turn; the repost at the end still happens, so the carousel
        // moves again by itself once the flags clear.
        if (!isPausable && !isDragging && !outerPause){
            try {
                // A null adapter ends the loop: the method returns before reposting, and only bind
                // or restart schedule it again.
                if (adapter != null){
                    // With several banners it always steps forward one page with smooth scroll,
                    // relying on the large page count instead of wrapping; a single banner is
                    // pulled back to page 0.
                    if (adapter.getActualCount() > 1)
                        pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                    else if (adapter.getActualCount() == 1){
                        if (pager.getCurrentItem() != 0)
                            pager.setCurrentItem(0, true);
                    }
                } else return;
            } catch (NullPointerException ignored){
                ignored.printStackTrace();
            }
        }
        // The delay is in milliseconds: interval 5 reposts after 5000 ms.
        handler.postDelayed(this, interval * 1000);
    }

    /**
     * Called on attach and after a drag ends; removing first keeps a single pending run.
     */
    public void restart(){
        handler.removeCallbacks(this);
        if (interval > 0) handler.postDelayed(this, interval * 1000);
    }

    /**
     * Main-thread EventBus subscriber; PauseMainEvent sets outerPause, which run checks before
     * turning the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void outerPause(PauseMainEvent event){
        outerPause = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void outerResume(ResumeMainEvent event){
        outerPause = false;
    }

    /**
     * Any of these three flags being true makes run skip the page turn while the timer keeps
     * ticking.
     */
    public boolean isPausable = false;
    public boolean isDragging = false;
    public boolean outerPause = false;

    /**
     * Previous scroll state, kept so the end of a drag can be told apart from other changes to
     * idle or settling.
     */
    private int oldState = 0;
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    /**
     * When a drag starts, the running bar stops and empties. When the drag ends, the bars and the
     * timer restart from the page the user landed on.
     */
    @Override
    public void onPageScrollStateChanged(int state) {


        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            if (curAnimation != null) curAnimation.cancel();
            ((ProgressBar)circlesLayout.getChildAt(pager.getCurrentItem()%owners.size())).setProgress(0);
        }

        // Runs once per drag, on the first state after DRAGGING, whether the pager settles or goes
        // straight to idle; the page is folded modulo the banner count as in the page listener.
        if (state != ViewPager.SCROLL_STATE_DRAGGING && oldState == ViewPager.SCROLL_STATE_DRAGGING) {
            setIndicator(pager.getCurrentItem() % owners.size());
            restart();
        }
        oldState = state;


        // Read by run so no automatic turn competes with the user's finger.
        if (state == ViewPager.SCROLL_STATE_DRAGGING){
            isDragging = true;
        } else {
            isDragging = false;
        }
    }


    /**
     * Built fresh for each page view in TrailersAdapter.bind; it finds the child views and fills
     * them from one BannerObject.
     */
    public class TrailerHolder extends RecyclerView.ViewHolder{

        CoreImageView backgroundImage, image;
        CoreTextView title, subtitle;
        RecyclerView tags;

        public TrailerHolder(@NonNull View itemView) {
            super(itemView);
            backgroundImage = itemView.findViewById(R.id.backgroundImage);
            image = itemView.findViewById(R.id.image);
            tags = itemView.findViewById(R.id.tags);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
        }

        public void bind(BannerObject object){
            tags.setLayoutManager(new FlexboxLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL));
            // Tags are the category names with the banner type, when present, put first; with
            // neither, the tag list is hidden.
            List<String> tagList = new ArrayList<>();
            if (object.getCategories() != null)
                for (Category category : object.getCategories()) tagList.add(category.getName());
            if (object.getType(itemView.getContext()) != null)
                tagList.add(0, object.getType(itemView.getContext()));
            if (tagList.size() > 0)
                tags.setAdapter(new TagsAdapter(tagList));
            else
                tags.setVisibility(View.GONE);


            // Only the first banner image is used, once blurred as the background and once as is
            // on top; with no banners both image views are left untouched.
            if (object.getBanners().size() > 0){
                backgroundImage.setImageUri(object.getBanners().get(0).getUrl(),
                        RequestOptions.bitmapTransform(new BlurTransformation(55, 3)));
                image.setImageUri(object.getBanners().get(0).getUrl(), CoreImageView.emptyOptions);
            }

            // A missing title or subtitle hides its view instead of showing empty text.
            if (object.getTitle() != null){
                title.setText(object.getTitle());
            } else {
                title.setVisibility(View.GONE);
            }
            if (object.getSubtitle() != null){
                subtitle.setText(object.getSubtitle());
            } else {
                subtitle.setVisibility(View.GONE);
            }
        }


    }


    /**
     * The running bar fill, kept so setIndicator and a drag start can cancel it before another
     * starts.
     */
    ObjectAnimator curAnimation;

    /**
     * Builds a #rrggbb string, padding each one-digit hex part with a zero: (255, 10, 0) gives ff,
     * a, 0 and so #ff0a00. Each part is expected in 0..255 so it fits two digits.
     */
    public static String colorDecToHex(int r, int g, int b) {
        String red = Integer.toHexString(r);
        String green = Integer.toHexString(g);
        String blue = Integer.toHexString(b);
        return "#"+ (red.length() == 1 ? "0"+red : red)
                + (green.length() == 1 ? "0"+green : green) + (blue.length() == 1 ? "0"+blue : blue);
    }

    /**
     * Makes one indicator bar: a horizontal FixedProgressBar whose progress drawable is a white
     * rounded rectangle inside a left-anchored ClipDrawable, so as progress goes from 0 to 100 the
     * white fill is revealed from the left over the bg_banner_timer background.
     */
    private void addCircle(Context context, int maxSize, int rMargin){
        FixedProgressBar progress = new FixedProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        String color = colorDecToHex(255, 255, 255);
        ShapeDrawable sd2 =
                new ShapeDrawable(new RoundRectShape(new float[]{3, 3, 3, 3, 3, 3, 3, 3}, null, null));
        sd2.getPaint().setColor(Color.parseColor(color));
        ClipDrawable cd2 = new ClipDrawable(sd2, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progress.setProgressDrawable(cd2);

        progress.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_banner_timer));
        // Each bar is maxSize wide and 3 dp tall, with the same margin on both sides.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(maxSize, Sizes.dpToPxExt(3));
        params.leftMargin = rMargin;
        params.rightMargin = rMargin;
        progress.setLayoutParams(params);
        circlesLayout.addView(progress);
    }

    private void buildCircles(){
        // Bar width is the screen width less 108 dp, split across banners and cut to five sixths,
        // capped at 50 dp: with 900 px left and 3 banners, 900*5/3/6 gives 250 px, so the cap wins
        // unless 50 dp is wider.
        int maxWidth = Sizes.getScreenSize().x - Sizes.dpToPxExt(108);
        int maxSize = Math.min(Sizes.dpToPxExt(50), maxWidth*5/owners.size()/6);
        Log.e("maxSize", maxWidth+" "+maxSize+" "+Sizes.dpToPxExt(50));
        // The gap is a fifth of the bar width, halved per side: a 150 px bar gets 30 px between
        // bars, 15 px on each side.
        int rMargin = maxSize/5;
        Context context = circlesLayout.getContext();
        // Old bars are removed so the bar count matches owners after a rebind.
        circlesLayout.removeAllViews();
        for (int i = 0; i < owners.size(); i++){
            addCircle(context, maxSize, rMargin/2);
        }
        setIndicator(0);
    }

    /**
     * Bars before position show full and the rest empty; with 4 banners and position 2 that is
     * full, full, empty, empty, then bar 2 fills from 0 to 100 over interval seconds at constant
     * speed. position must be below the banner count, since it indexes the bar views.
     */
    private void setIndicator(int position){
        // Cancelled first so an earlier bar doesn't keep filling beside the new one.
        if (curAnimation != null) curAnimation.cancel();

        for (int i = 0; i < owners.size(); i++){
            if (i >= position){
                ((ProgressBar)circlesLayout.getChildAt(i)).setProgress(0);
            } else {
                ((ProgressBar)circlesLayout.getChildAt(i)).setProgress(100);
            }
        }
        ObjectAnimator animation = ObjectAnimator.ofInt (((ProgressBar)circlesLayout.getChildAt(position)),
                "progress",
                0,
                100);
        animation.setDuration (interval * 1000);
        animation.setInterpolator (new LinearInterpolator());
        animation.start();
        curAnimation = animation;

    }


    public class TagHolder extends RecyclerView.ViewHolder{

        CoreTextView title;

        public TagHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }

        public void bind(String value){
            title.setText(value);
        }
    }

    public class TagsAdapter extends RecyclerView.Adapter<TagHolder>{

        public List<String> tags;

        public TagsAdapter(List<String> tags){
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


    /**
     * Page source for the carousel; bind fills each page view from owners and wires its tap
     * handling.
     */
    public class TrailersAdapter extends InfinitePagerAdapter {

        boolean pauseClick = false;
        boolean clicked = false;

        @Override
        protected int getLayout(final int position) {
            return R.layout.trailer_banner_view;
        }

        @Override
        protected void bind(View view, int position) {
            final BannerObject object = owners.get(position);
            TrailerHolder holder = new TrailerHolder(view);
            // Only logs touches; returning false leaves the event to the click listener.
            holder.itemView.setOnTouchListener((v, motionEvent) -> {
                Log.e("v_click", motionEvent.toString());
                return false;
            });
            holder.bind(object);
            holder.itemView.setOnClickListener(v -> {
                // FirstClickEvent is posted before routing, whatever the link.
                EventBus.getDefault().post(new FirstClickEvent("Trailer", null));
                if (MainActivity.activity != null){
                    // parseLink decides whether the app handles the link; if so the activity opens
                    // it as a deep link, otherwise it opens in a Custom Tab with the primary
                    // color, the page title and a back icon. Nothing happens when
                    // MainActivity.activity is null.
                    if (AppRouter.getInstance().parseLink(object.getLink())){
                        MainActivity.activity.activateDeeplink();
                    } else {
                        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                                .addDefaultShareMenuItem()
                                .setToolbarColor(MainActivity.activity.getResources().getColor(R.color.colorPrimary))
                                .setShowTitle(true)
                                .setCloseButtonIcon(BitmapFactory.decodeResource(MainActivity.activity.getResources(), R.drawable.ic_back))
                                .build();

                        // Any launch exception is swallowed, so a link that can't open leaves the
                        // user on the carousel.
                        try {
                            customTabsIntent.launchUrl(MainActivity.activity, Uri.parse(object.getLink()));
                        } catch (Exception ignored){

                        }

                    }
                }
            });
            view.setTag(position);
        }

        @Override
        public int getCount() {
            // With two or more banners the pager gets 10000 pages so run can keep moving forward;
            // one banner gives one page and none gives zero.
            return getActualCount() > 1 ? 10000 : getActualCount();
        }

        @Override
        public int getActualCount() {
            return owners.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes ViewPager treat every page as changed on a data set change, so
            // all pages are rebuilt.
            return POSITION_NONE;
        }
    }
}
