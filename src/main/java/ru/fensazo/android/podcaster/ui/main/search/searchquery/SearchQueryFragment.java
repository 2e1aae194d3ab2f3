/*
 * Runs a live search screen. Typing in the search bar schedules a search 700 ms after the last
 * edit, while tapping near the bar's right-end drawable or pressing the keyboard's search action
 * runs it at once. performSearch records the newest query and clears the results for queries under
 * three characters. Otherwise it builds the sections adapter and its click handlers on first use,
 * then requests a search page and shows its sections only if that query is still the newest. Query
 * text can also arrive over the default EventBus, to which the fragment is registered from
 * onViewCreated until onDestroyView.
 */
package ru.fensazo.android.podcaster.ui.main.search.searchquery;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.ui.showpage.ShowPageFragment;
import ru.fensazo.android.podcaster.utils.DelayQueryEvent;
import ru.fensazo.android.podcaster.utils.FragmentWorker;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.audio_stream.PodcastsManager;
import ru.fensazo.android.podcaster_core.basemodels.DataPageObject;
import ru.fensazo.android.podcaster_core.basemodels.SectionObject;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreEditText;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class SearchQueryFragment extends BaseFragment {

    @BindView(R.id.search_sections)
    RecyclerView blocks;

    @BindView(R.id.back_button)
    CoreTextView backButton;

    @BindView(R.id.search_bar)
    CoreEditText searchBar;

    /**
     * Newest query given to performSearch; each response is compared against it, so replies to
     * older queries are dropped.
     */
    String searchString = "";

    /**
     * A no-argument Handler posts to the looper of the thread that creates the fragment. The
     * runnable is the single debounce task that is posted and removed on it.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reads the bar's text when the task fires, not when it was scheduled, so the search
            // uses the final text.
            performSearch(searchBar.getText().toString());
        }
    };

    SearchQuerySectionsAdapter adapter;

    private SearchQueryViewModel searchTabViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        searchTabViewModel =
                ViewModelProviders.of(this).get(SearchQueryViewModel.class);
        View root = inflater.inflate(R.layout.fragment_searchquery, container, false);
        return root;
    }

    /**
     * Static, so the click handlers can call it with getActivity(). The focused view's window
     * token picks the window whose keyboard is hidden.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void performSearch(String query) {
        searchString = query;
        // A query of one or two characters, such as "ab", empties the list without a request. The
        // adapter is still null if no longer query has run yet, hence the check.
        if(query.length()<3) {
            if(adapter!=null)adapter.clear();
            return;
        }

        // The adapter and its listeners are built only the first time a query of three or more
        // characters arrives. Later searches reuse it and only replace its sections.
        if (blocks.getAdapter() == null) {
            adapter = new SearchQuerySectionsAdapter();
            adapter.setOnOwnerItemClickListener((podcastOwner, position) -> {
                hideKeyboard(getActivity());
                ShowPageFragment showPageFragment = new ShowPageFragment();
                Bundle bundle = new Bundle();
                // The chosen owner reaches the show page as JSON under the "owner" key.
                bundle.putString("owner", new Gson().toJson(podcastOwner));
                showPageFragment.setArguments(bundle);
                // The show page is pushed on top of the activity's current fragment rather than
                // replacing this one.
                FragmentWorker.addFragment(((MainActivity) getActivity()).getCurrentFragment(), showPageFragment);
            });
            adapter.setOnEpisodeItemClickListener((podcastEpisode, position) -> {
                hideKeyboard(getActivity());
                // Tapping an episode starts loading it in the shared player, with no navigation.
                PodcastsManager.getInstance().loadPodcast(podcastEpisode, null);
            });
            blocks.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            blocks.setAdapter(adapter);
        }
        ApiClient.getApi().searchPage(query, null).enqueue(new ResponseCallback<DataPageObject>() {
            @Override
            public void onSuccess(DataPageObject data) {
                // The callback captures its own query. If "pod" is followed by "podc" before the
                // first reply arrives, searchString is "podc" and the "pod" result is ignored.
                if (!query.equals(searchString)) return;
                List<SectionObject> sectionObjects = data.getSections();
                adapter.setSections(sectionObjects);
            }
        });
    }

    @Override
    public void onDetach() {
        // Hides the keyboard before detaching, but only when some view holds focus.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        super.onDetach();
    }

    @Override
    public String getFragmentTag() {
        return "SearchQueryFragment";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delayedQuery(DelayQueryEvent event) {
        if (event.getQuery() != null) {
            // Setting the text fires the TextWatcher, so the search runs through the 700 ms
            // debounce, not at once. A null query leaves the bar unchanged.
            searchBar.setText(event.getQuery());
        }
    }

    @Override
    public void onDestroyView() {
        // Balances the register call in onViewCreated, so no events reach the fragment once its
        // views are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);

        // Focuses the bar and asks for the keyboard, so the user can type as soon as the screen
        // opens.
        searchBar.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchBar, InputMethodManager.SHOW_IMPLICIT);

        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                try {
                    // Every edit first cancels any pending search.
                    handler.removeCallbacks(runnable);
                } catch (Exception e) {
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With the cancel above, each keystroke restarts the 700 ms timer. Typing
                // "podcast" quickly therefore yields one search.
                handler.postDelayed(runnable, 700);
            }
        });
        searchBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    // Any touch on the bar also cancels a pending search.
                    handler.removeCallbacks(runnable);
                } catch (Exception e) {
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A touch is treated as a tap on the right-hand drawable when its raw x falls
                    // within that drawable's width plus 24 dp of the bar's right edge. Such a tap
                    // searches immediately.
                    if (event.getRawX() >= (searchBar.getRight() - Sizes.dpToPxExt(24) - searchBar.getCompoundDrawables()[2].getBounds().width())) {
                        performSearch(searchBar.getText().toString());
                    }
                }
                // Returning false lets the EditText still handle the touch for focus and cursor
                // placement.
                return false;
            }
        });
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            // 3 is the value of EditorInfo.IME_ACTION_SEARCH, the keyboard's search action.
            if (actionId == 3) {
                performSearch(searchBar.getText().toString());
            }
            return false;
        });
    }
}
