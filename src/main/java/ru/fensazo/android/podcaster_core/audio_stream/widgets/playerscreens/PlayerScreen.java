/*
 * Shows a two-page player: a ViewPager whose first page is a PlayerMainScreen and whose second is
 * a PlayerPlaylistScreen, with a two-dot indicator that follows the selected page and can be
 * tapped to switch pages. init inflates the layout, binds the views, registers on EventBus and
 * installs the adapter and page listener, in that order. The adapter writes each fragment it
 * creates into this view's fields, so the article listener reaches pages that exist now and pages
 * created later. Collapse events, including the one the collapse button posts, return the pager to
 * the first page after 300 ms.
 */
package ru.fensazo.android.podcaster_core.audio_stream.widgets.playerscreens;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.podcaster_core.R;
import ru.fensazo.android.podcaster_core.R2;
import ru.fensazo.android.podcaster_core.audio_stream.PodcastsManager;
import ru.fensazo.android.podcaster_core.audio_stream.events.PlayerCollapseEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerCollapseEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerSetPodcastEvent;
import ru.fensazo.android.podcaster_core.audio_stream.widgets.customviews.SmartViewPager;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.ui.widgets.infiniterecyclerview.OnItemClickListener;
import ru.fensazo.android.podcaster_core.utils.EventBusWhileAttached;

public class PlayerScreen extends RelativeLayout {

    @BindView(R2.id.circles)
    LinearLayout circlesLayout;

    @BindView(R2.id.pages)
    SmartViewPager pager;
    /**
     * Set by the adapter's getItem when it creates each page and null until then, so
     * setOpenArticleClickListener checks for null before forwarding to it.
     */
    PlayerPlaylistScreen playlistFragment;
    PlayerMainScreen playerMainScreenFragment;
    /**
     * Kept so that a listener set before a page exists is applied in getItem when that page is
     * built.
     */
    PlayerMainScreen.OpenArticleClickListener openArticleClickListener;
    OnItemClickListener<PodcastEpisode> onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener<PodcastEpisode> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public PlayerScreen(Context context) {
        super(context);
        init();
    }

    public PlayerScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @OnClick({R2.id.collapse_player})
    public void collapse() {
        // This view subscribes to PlayerCollapseEvent itself, so while it is registered the click
        // also schedules collapsePlayer's return to the first page.
        EventBus.getDefault().post(new PlayerCollapseEvent());
    }

    @OnClick({R2.id.circles})
    public void circleClick() {
        // Toggles between the two pages: from 0, (0 + 1) % 2 = 1; from 1, (1 + 1) % 2 = 0.
        pager.setCurrentItem(((pager.getCurrentItem() + 1) % 2));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void collapsePlayer(PlayerCollapseEvent event) {
        // The reset runs 300 ms later rather than at once; Handler() binds to the calling thread's
        // looper, which is the main thread here because of ThreadMode.MAIN.
        new Handler().postDelayed(() -> pager.setCurrentItem(0), 300);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void collapsePPlayer(PodcastPlayerCollapseEvent event) {
        // Same delayed reset as collapsePlayer, triggered by the podcast player's collapse event.
        new Handler().postDelayed(() -> pager.setCurrentItem(0), 300);
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.fragment_player_screen, this, true);
        // Binding has to follow inflation because pager and circlesLayout are looked up in the
        // inflated views, and every later step in init uses them.
        ButterKnife.bind(this, rootView);
        EventBus.getDefault().register(this);
        addOnAttachStateChangeListener(new EventBusWhileAttached(this));

        // The context must be an AppCompatActivity or this cast throws ClassCastException; the
        // adapter gets that activity's support fragment manager.
        pager.setAdapter(new PlayerPagerAdapter(((AppCompatActivity) getContext()).getSupportFragmentManager(), getContext()));

        // Runs before any page change is reported, so the indicator starts on page 0.
        buildCircles();

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Returning to the first page posts SetScrollableEvent(true); selecting the second
                // page posts nothing.
                if (position == 0) {
                    EventBus.getDefault().post(new SetScrollableEvent(true));
                }
              setIndicator(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void buildCircles() {
        float scale = getResources().getDisplayMetrics().density;
        // Converts 2 dp to pixels with rounding: a density of 2.0 gives (int) 4.5 = 4, and a
        // density of 1.5 gives (int) 3.5 = 3.
        int dpAsPixels = (int) (2 * scale + 0.5f);
        // Clearing first keeps the layout at exactly two circles if this runs again, which
        // setIndicator relies on when it reads children 0 and 1.
        circlesLayout.removeAllViews();
        ImageView circleImageView = new ImageView(getContext());
        circleImageView.setImageResource(R.drawable.circle_gray_fill);
        circleImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        circleImageView.setAdjustViewBounds(true);
        circleImageView.setPadding(dpAsPixels, 0, dpAsPixels, 0);
        circlesLayout.addView(circleImageView);
        ImageView circleImageView2 = new ImageView(getContext());
        circleImageView2.setImageResource(R.drawable.circle_gray_fill);
        circleImageView2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        circleImageView2.setAdjustViewBounds(true);
        circleImageView2.setPadding(dpAsPixels, 0, dpAsPixels, 0);
        circlesLayout.addView(circleImageView2);
        setIndicator(0);
    }

    private void setIndicator(int i) {
      // Needs the two children added by buildCircles; getChildAt returns null for a missing index,
      // and the calls below would then throw NullPointerException.
      ImageView first = ((ImageView) circlesLayout.getChildAt(0));
      ImageView second = ((ImageView) circlesLayout.getChildAt(1));
      // Any position other than 0 or 1 leaves both images unchanged.
      switch (i) {
        case 0:
          first.setImageResource(R.drawable.circle_black_solid);
          second.setImageResource(R.drawable.circle_gray_fill);
          break;
        case 1:
          first.setImageResource(R.drawable.circle_gray_fill);
          second.setImageResource(R.drawable.circle_black_solid);
          break;
      }
    }

    public void setOpenArticleClickListener(PlayerMainScreen.OpenArticleClickListener openArticleClickListener) {
        this.openArticleClickListener = openArticleClickListener;
        // Forwards the listener only to pages that already exist; pages created afterwards receive
        // it in getItem.
        if (playerMainScreenFragment != null) {
            playerMainScreenFragment.setOpenArticleClickListener(openArticleClickListener);
        }
        if (playlistFragment != null) {
            playlistFragment.setOnOpenItemClickListener(openArticleClickListener);
        }
    }

    public void setHideArticleButton(boolean hide) {
    }

    /**
     * Serves the two pages and stores each fragment it creates in the enclosing view's fields, so
     * that the listener setter can reach those fragments.
     */
    public class PlayerPagerAdapter extends FragmentPagerAdapter {

        private Context context;

        public PlayerPagerAdapter(FragmentManager fm, Context c) {
            super(fm);
            context = c;
        }

        public Context getContext() {
            return this.context;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager treat every page as removed on notifyDataSetChanged
            // and add it again.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    playerMainScreenFragment = PlayerMainScreen.newInstance();
                    // When a podcast is already current, PodcastPlayerSetPodcastEvent is posted
                    // 300 ms later, after getItem has returned the new fragment, rather than
                    // during this call.
                    if (PodcastsManager.getInstance().getCurrentPodcast() != null) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new PodcastPlayerSetPodcastEvent());
                            }
                        }, 300);
                    }
                    if (openArticleClickListener != null) {
                        playerMainScreenFragment.setOpenArticleClickListener(openArticleClickListener);
                    }
                    return playerMainScreenFragment;
                case 1:
                    playlistFragment = PlayerPlaylistScreen.newInstance(null);
                    if (openArticleClickListener != null) {
                        playlistFragment.setOnOpenItemClickListener(openArticleClickListener);
                    }
                    return playlistFragment;
            }
            // Not reached while getCount returns 2.
            return null;
        }


    }
}
