/*
 * Hosts the "my content" screen: a four-page pager for feed, follows, history and downloads,
 * driven by a tab strip. SubscriptionsMainFragment_ViewBinding fills the three annotated view
 * fields before onViewCreated uses them. onViewCreated sets the header, attaches the pager adapter
 * and hands the pager and the titles to DoubleTabLayout. The inner adapter creates each page
 * fragment on first request and keeps it in the fragments array. The titles, the fragments slots
 * and getCount all depend on the same page order and on the count of four.
 */
package ru.fensazo.android.podcaster.ui.main.subscription.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import java.util.Arrays;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment;
import ru.fensazo.android.podcaster.ui.main.subscription.downloads.SubscriptionsDownloadsFragment;
import ru.fensazo.android.podcaster.ui.main.subscription.feed.SubscriptionsFeedFragment;
import ru.fensazo.android.podcaster.ui.main.subscription.follows.SubscriptionsFollowsFragment;
import ru.fensazo.android.podcaster.ui.main.subscription.history.SubscriptionsHistoryFragment;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.ui.widgets.DoubleTabLayout;
import ru.fensazo.android.podcaster_core.utils.Connectivity;

public class SubscriptionsMainFragment extends BaseFragment {

    @BindView(R.id.contentPager)
    ViewPager contentPager;

    @BindView(R.id.doubleTabs)
    DoubleTabLayout doubleTabs;

    @BindView(R.id.pagerTitle)
    CoreTextView headerTitle;
    /**
     * This field is created in onViewCreated and holds the same adapter instance the pager uses.
     */
    SubscriptionsPagerAdapter subscriptionsPagerAdapter;

    /**
     * There is one slot per page, indexed by pager position. getItem fills a slot lazily and then
     * reuses it for the life of this fragment.
     */
    Fragment[] fragments = new Fragment[4];
    /**
     * The tab labels are in page order. Index 3 has to stay the downloads page, because the
     * offline branch jumps to it.
     */
    String titles[] = new String[]{"Лента", "Добавленное", "История", "Загрузки"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_subscriptions_main, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View container, Bundle savedInstanceState) {
        super.onViewCreated(container, savedInstanceState);
        headerTitle.setText(getResources().getString(R.string.title_my_content));
        // The child fragment manager makes the pages children of this fragment, so their state is
        // tied to this fragment rather than to the activity.
        subscriptionsPagerAdapter= new SubscriptionsPagerAdapter(getChildFragmentManager());
        contentPager.setAdapter(subscriptionsPagerAdapter);
        // The tab strip gets the pager first and then its labels, which come from the same titles
        // array the adapter reads.
        doubleTabs.setViewPager(contentPager);
        doubleTabs.setItems(Arrays.asList(titles));
        // Offline: open the downloads tab
        if (!Connectivity.isConnected()) contentPager.setCurrentItem(3);
    }

    @Override
    public String getFragmentTag() {
        return "SubscriptionsMainFragment";
    }

    public class SubscriptionsPagerAdapter extends FragmentStatePagerAdapter {
        public SubscriptionsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * The extra int is passed unchanged to FragmentStatePagerAdapter as its behavior flag.
         */
        public SubscriptionsPagerAdapter(FragmentManager fragmentManager, int i) {
            super(fragmentManager, i);
        }

        /**
         * Builds a tab view with a label and an optional counter. A null count hides the counter;
         * otherwise, for example, 5 is shown as "5". Inflating with a null parent is what the
         * suppressed lint warning refers to.
         */
        @SuppressLint("InflateParams")
        public View getTabView(int position, Integer count) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.custom_tab, null);
            CoreTextView tv = v.findViewById(R.id.title);
            CoreTextView episodesCount = v.findViewById(R.id.episodes_count);
            tv.setText(titles[position]);
            if (count != null)
                episodesCount.setText(count + "");
            else episodesCount.setVisibility(View.GONE);
            return v;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            // The count is fixed at four to match the titles and fragments arrays. Raising it
            // without growing both arrays makes getItem and getPageTitle read out of bounds.
            return 4;
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    if (fragments[position] == null) {
                        SubscriptionsFeedFragment
                                subscriptionsFeedFragment = new SubscriptionsFeedFragment();
                        fragments[position] = subscriptionsFeedFragment;
                    }
                    break;
                case 1:
                    if (fragments[position] == null) {
                        SubscriptionsFollowsFragment subscriptionsFollowsFragment = new SubscriptionsFollowsFragment();
                        fragments[position] = subscriptionsFollowsFragment;
                    }
                    break;
                case 2:
                    if (fragments[position] == null) {
                        SubscriptionsHistoryFragment subscriptionsHistoryFragment = new SubscriptionsHistoryFragment();
                        fragments[position] = subscriptionsHistoryFragment;
                    }
                    break;
                // The last case has no break and simply leaves the switch.
                case 3:
                    if (fragments[position] == null) {
                        SubscriptionsDownloadsFragment subscriptionsDownloadsFragment = new SubscriptionsDownloadsFragment();
                        fragments[position] = subscriptionsDownloadsFragment;
                    }

            }

            return fragments[position];
        }

    }
}
