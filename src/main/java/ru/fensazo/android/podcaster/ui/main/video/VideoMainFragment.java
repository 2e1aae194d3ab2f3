/*
 * Shows a horizontally paged list of video trailers, one VideoFragment per item, starting at the
 * page given by the "index" argument. The list arrives as JSON in the "owner" argument.
 * onCreateView parses the list into owners and sizes the fragments array to match. The nested
 * pager adapter fills that array as pages are built, and the page listener and a delayed pass use
 * it to mark only the selected page active. EventBus events, received between onViewCreated and
 * onDestroyView, update follow flags in owners and either advance to the next page or finish the
 * activity after the last one.
 */
package ru.fensazo.android.podcaster.ui.main.video;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment;
import ru.fensazo.android.podcaster_core.audio_stream.events.NextVideoEvent;
import ru.fensazo.android.podcaster_core.basemodels.VideoTrailerObject;
import ru.fensazo.android.podcaster_core.events.PodcastFollowEvent;

public class VideoMainFragment extends BaseFragment {

    /**
     * Trailer items decoded from the "owner" argument. The list is cleared before refilling in
     * onCreateView so a recreated view does not append a second copy, and followEvent edits these
     * objects in place.
     */
    public List<VideoTrailerObject> owners = new ArrayList<>();
    VideoPagerAdapter videoPagerAdapter;
    @BindView(R.id.videoPager)
    ViewPager videoPager;

    /**
     * Page fragments indexed by pager position and sized to owners in onCreateView; an entry stays
     * null until the pager builds that page.
     */
    VideoFragment[] fragments;


    @Override
    public String getFragmentTag() {
        return "VideoMainFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_main, container, false);
        owners.clear();
        Type listType = new TypeToken<List<VideoTrailerObject>>() {
        }.getType();
        owners.addAll(new Gson().fromJson(getArguments().getString("owner"), listType));
        fragments = new VideoFragment[owners.size()];
        return view;
    }

    public class VideoPagerAdapter extends FragmentStatePagerAdapter {


        public VideoPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        public VideoPagerAdapter(@NonNull FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        /**
         * Both branches give the page fresh arguments: only this item serialized under "owner",
         * and "active" true only when the position equals the "index" argument. For example, with
         * index 1 page 1 is active and pages 0 and 2 are not. An existing array entry is reused
         * rather than creating a new VideoFragment.
         */
        @Override
        public Fragment getItem(int position) {
            if (fragments[position] != null) {
                Bundle bundle = new Bundle();
                bundle.putString("owner", new Gson().toJson(owners.get(position)));
                bundle.putBoolean("active", (getArguments().getInt("index") == position));
                fragments[position].setArguments(bundle);
                return fragments[position];
            } else {
                Bundle bundle = new Bundle();
                VideoFragment videoFragment = new VideoFragment();
                bundle.putString("owner", new Gson().toJson(owners.get(position)));
                bundle.putBoolean("active", (getArguments().getInt("index") == position));
                videoFragment.setArguments(bundle);
                fragments[position] = videoFragment;
                return fragments[position];
            }
        }

        /**
         * FragmentStatePagerAdapter may hand back a fragment restored from saved state without
         * calling getItem, so recording the returned item keeps fragments pointing at the instance
         * the pager actually shows.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            fragments[position] = (VideoFragment) item;
            return item;
        }

        @Override
        public int getCount() {
            return owners.size();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void followEvent(PodcastFollowEvent podcastFollowEvent) {
        for (VideoTrailerObject owner : owners) {
            // Matches when the event owner's id equals this item's ownerId and the types are
            // equal. The ownerId null check comes first because intValue would throw on null.
            if (podcastFollowEvent.getOwner() != null && owner.getOwnerId() != null && podcastFollowEvent.getOwner().getId() == owner.getOwnerId().intValue()
                    && Objects.equals(podcastFollowEvent.getOwner().getType(), owner.getType())) {
                owner.setFollow(podcastFollowEvent.getOwner().isFollow());
            }
            // A second, independent match on the event's trailer object. It compares ownerIds with
            // Objects.equals, so two nulls count as equal.
            if (podcastFollowEvent.getVideoTrailerObject() != null && Objects.equals(podcastFollowEvent.getVideoTrailerObject().getOwnerId(), owner.getOwnerId())
                    && Objects.equals(podcastFollowEvent.getVideoTrailerObject().getType(), owner.getType())) {
                owner.setFollow(podcastFollowEvent.getVideoTrailerObject().isFollow());
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void nextVideoEvent(NextVideoEvent nextVideoEvent) {
        // With 3 pages, page 1 moves to page 2. On page 2 the test 2 < 2 fails, so the hosting
        // activity is finished instead.
        if (videoPager.getCurrentItem() < videoPagerAdapter.getCount() - 1) {
            videoPager.setCurrentItem(videoPager.getCurrentItem() + 1);
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering pairs with the register call in onViewCreated, so no handler touches
        // videoPager once the view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        // Pages are managed by the child fragment manager, so they belong to this fragment rather
        // than to the activity.
        videoPagerAdapter = new VideoPagerAdapter(getChildFragmentManager());
        videoPager.setAdapter(videoPagerAdapter);
        videoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions past the array are ignored, and null entries are skipped because those
                // pages have not been built yet.
                if (fragments.length > position) {
                    for (int i = 0; i < fragments.length; i++) {
                        if (fragments[i] != null) {
                            if (i == position) {
                                fragments[i].setActive(true);
                            } else {
                                fragments[i].setActive(false);
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Jumps straight to the starting page without a scroll animation.
        videoPager.setCurrentItem(getArguments().getInt("index"), false);

        // Activate the initially selected page once the pager has created its fragments
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < fragments.length; i++) {
                    if (fragments[i] != null) {
                        if (i == getArguments().getInt("index")) {
                            fragments[i].setActive(true);
                        } else {
                            fragments[i].setActive(false);
                        }
                    }
                }
            }
        }, 500);

    }
}
