/*
 * Runs a three-page onboarding pager and then leaves for the main or sign-in screen. The static
 * PAGES table is the single source of page content: the adapter asks each entry for a PageFragment
 * that carries only its index, and PageFragment reads the drawable and strings back from PAGES by
 * that index. ButterKnife wires both buttons. Next advances one page, or opens AuthActivity on the
 * last page; close skips onboarding altogether. Creating the view also stores the tutorial flag in
 * shared preferences.
 */
package ru.fensazo.android.podcaster.ui.hellopage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment;
import ru.fensazo.android.podcaster.ui.auth.AuthActivity;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.utils.SharedPreferencesAPI;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class HelloFragment extends BaseFragment {

    @BindView(R.id.hello_pages)
    ViewPager helloPages;

    /**
     * Every entry must be an ImagePage, because PageFragment casts what it finds here. The array
     * length sets the adapter's page count.
     */
    private static final Page[] PAGES = new Page[] {
            new ImagePage(R.drawable.ic_pic_onboarding_1, R.string.onboarding_title1, R.string.onboarding_text1),
            new ImagePage(R.drawable.ic_pic_onboarding_2, R.string.onboarding_title2, R.string.onboarding_text2),
            new ImagePage(R.drawable.ic_pic_onboarding_3, R.string.onboarding_title3, R.string.onboarding_text3),
    };

    private static int WELCOME_PAGES_COUNT = 3;

    @OnClick(R.id.close_button)
    void closeHello() {
        // A stored user profile sends the user straight to MainActivity, otherwise to sign-in. The
        // flags start it in a cleared task, so Back does not return to onboarding.
        Intent intent = new Intent(getActivity(), UserProfile.getInstance() != null ? MainActivity.class : AuthActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @OnClick(R.id.next_button)
    void nextHello() {
        // 2 is the last index of the three-entry PAGES, so on the final page the button opens
        // sign-in instead of paging. This check has to change together with the page count.
        if(helloPages.getCurrentItem() == 2) {
            Intent intent = new Intent(getActivity(), AuthActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            helloPages.setCurrentItem(helloPages.getCurrentItem() + 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.hello_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so the flag is set as soon as onboarding is shown, not when
        // it is finished.
        SharedPreferencesAPI.saveBoolean("tutorial", true);
        // The child fragment manager keeps the page fragments owned by this fragment, so they are
        // torn down and restored along with it.
        ScreenSlidePagerAdapter adapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
        helloPages.setAdapter(adapter);
    }

    private abstract static class Page {
        abstract Fragment getFragment(int position);
    }

    private static class ImagePage extends Page {
        final int bg;
        final int title;
        final int text;

        public ImagePage(int bg, int title, int text) {
            this.bg = bg;
            this.title = title;
            this.text = text;
        }

        @Override
        Fragment getFragment(int position) {
            // Only the index is passed, in the arguments bundle. The state adapter may later
            // recreate the fragment through its no-argument constructor and saved arguments, and
            // the resources are then looked up again in PAGES.
            PageFragment fragment = new PageFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("page", position);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    private static class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Constructor for {@link FragmentStatePagerAdapter}.
         *
         * @param fm The {@link FragmentManager} that will be used to add and remove fragments.
         */
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }


        public ScreenSlidePagerAdapter(@NonNull FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public Fragment getItem(int position) {
            // Position maps directly to the PAGES index, and positions come from getCount, so they
            // stay within the array.
            return PAGES[position].getFragment(position);
        }

        @Override
        public int getCount() {
            return PAGES.length;
        }
    }

    public static class PageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.hello_page, container, false);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            Bundle args = getArguments();
            // The page index set by ImagePage.getFragment selects the same PAGES entry that built
            // this fragment.
            int i = args.getInt("page");
            ImagePage imagePage = (ImagePage) PAGES[i];

            AppCompatImageView bg = view.findViewById(R.id.bg);
            bg.setImageResource(imagePage.bg);

            if (!Sizes.isTablet()) {
                // On phones the image area is made square by setting its height to the screen
                // width. On a 1080-pixel-wide screen it becomes 1080 pixels tall; tablets keep the
                // layout's own height.
                view.findViewById(R.id.bg_container).getLayoutParams().height = Sizes.getScreenSize().x;
                view.findViewById(R.id.bg_container).requestLayout();
            }

            ((TextView)view.findViewById(R.id.title)).setText(imagePage.title);
            ((TextView)view.findViewById(R.id.text)).setText(imagePage.text);
        }
    }



}
