/*
 * Shows the owners the user follows as a grid of two columns on phones or four on tablets, loaded
 * page by page. onViewCreated registers for EventBus events, sets up the offline banner, adapter,
 * request and paged callback, then the grid, spacing and first load. onDestroyView unregisters.
 * Follow events add or remove a single owner without reloading and toggle the empty message. The
 * callback advances the page counter on the builder the request was built from. Tapping an owner
 * opens ShowPageFragment with the owner as JSON.
 */
package ru.fensazo.android.podcaster.ui.main.subscription.follows;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.lists.squareowners.OwnersList;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.ui.showpage.ShowPageFragment;
import ru.fensazo.android.podcaster.utils.FragmentWorker;
import ru.fensazo.android.podcaster_core.api.requests.owner.BaseOwnerListRequest;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.basemodels.PodcastOwner;
import ru.fensazo.android.podcaster_core.events.PodcastFollowEvent;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.utils.Connectivity;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class SubscriptionsFollowsFragment extends Fragment {

    /**
     * Null until onViewCreated assigns it.
     */
    OwnersList list;

    CoreTextView emptyDesc, emptyTitle;

    View noConnectionLayout;

    View refresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_list, container, false);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void podcastFollowEvent(PodcastFollowEvent event) {
        // A follow adds the owner and an unfollow removes it. Each branch only toggles the empty
        // message in the direction its change can cause. A trailer's event carries no owner; a
        // trailer's follow or unfollow is posted again with its owner.
        if (event.getOwner() == null)
            return;
        if (event.getOwner().isFollow()) {
            list.adapter.addOwner(event.getOwner());
            if (list.adapter.getRealItemCount() != 0) {
                emptyTitle.setVisibility(View.GONE);
                emptyDesc.setVisibility(View.GONE);
            }
        } else {
            list.adapter.removeOwner(event.getOwner());
            if (list.adapter.getRealItemCount() == 0) {
                emptyTitle.setVisibility(View.VISIBLE);
                emptyDesc.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The same count feeds the adapter's dynamic column setting, the grid span count and the
        // spacing arithmetic, so all three agree.
        final int column = Sizes.isTablet() ? 4 : 2;

        EventBus.getDefault().register(this);

        noConnectionLayout = view.findViewById(R.id.no_connection_layout);
        refresh = view.findViewById(R.id.refresh);
        // Only checked at view creation. When online again, a tap on refresh restarts the activity
        // from its own intent with no animations; while still offline, it only shows a toast.
        if (!Connectivity.isConnected()) {
            noConnectionLayout.setVisibility(View.VISIBLE);
            refresh.setOnClickListener(v -> {
                if (!Connectivity.isConnected())
                    Toast.makeText(getContext(), R.string.no_intennet, Toast.LENGTH_LONG).show();
                else {
                    Activity activity = getActivity();
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                    startActivity(activity.getIntent());
                    activity.overridePendingTransition(0, 0);
                }
            });
        }

        list = (OwnersList) view.findViewById(R.id.list);
        list.adapter.hasBottomSpace = true;
        list.setAdapter(list.adapter);

        // Kept final so the paged callback can read and advance its page and mark it fully loaded.
        final BaseOwnerListRequest.Builder builder = new BaseOwnerListRequest.Builder()
                .episodeType("history");

        BaseOwnerListRequest request = new BaseOwnerListRequest(builder);

        list.setRequest(request);
        list.adapter.dynamic = true;
        list.adapter.dynamicColumn = column;
        list.adapter.setItemViewId(R.layout.square_podcast_owner_layout);
        // Clearing the old decoration and items before wiring avoids stacked offsets and stale
        // owners.
        list.removeDecoration();
        list.adapter.clear();
        // The position argument is unused; only the owner is passed on, as JSON under "owner".
        list.adapter.setOnItemClickListener((owner, pos) -> {
            ShowPageFragment fragment = new ShowPageFragment();
            Bundle bundle = new Bundle();
            bundle.putString("owner", new Gson().toJson(owner));
            fragment.setArguments(bundle);
            FragmentWorker.addFragment(((MainActivity) getActivity()).getCurrentFragment(), fragment);
        });

        emptyDesc = (CoreTextView) view.findViewById(R.id.empty_desc);
        emptyTitle = (CoreTextView) view.findViewById(R.id.empty_title);
        emptyTitle.setText(R.string.empty_title_follows);
        emptyDesc.setText(R.string.empty_text_follows);
        list.setRequestCallback(new ResponseCallback<List<PodcastOwner>>() {
            @Override
            public void onSuccess(List<PodcastOwner> history) {
                list.adapter.addOwners(history);
                if (list.adapter.getRealItemCount() == 0) {
                    emptyTitle.setVisibility(View.VISIBLE);
                    emptyDesc.setVisibility(View.VISIBLE);
                } else {
                    emptyTitle.setVisibility(View.GONE);
                    emptyDesc.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(List<PodcastOwner> response, int lastPage) {
                if (builder.getPage() == lastPage) {
                    builder.loadedAll(true);
                    onSuccess(response);
                } else
                    onSuccess(response);
                builder.page++;
            }

            @Override
            public void onSuccess(List<PodcastOwner> response, int first, int max) {
                onSuccess(response, first);
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), column, GridLayoutManager.VERTICAL, false);

        list.setLayoutManager(layoutManager);
        list.setAdapter(list.adapter);
        // Cleared again so this spacing decoration is the only one attached.
        list.removeDecoration();
        list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);

                // The final adapter position gets no offsets at all.
                if (position == list.adapter.getItemCount() - 1)
                    return;

                int left;
                int right;

                // Splits the 10dp padding so the outer edges get the full padding and each gap
                // between neighbours adds up to it. With 2 columns and 10dp equal to 30px, column
                // 0 gets left 30 and right 15, and column 1 gets left 15 and right 30. Integer
                // division can leave a pixel off with 4 columns.
                int line = position % column;

                int padding = Sizes.dpToPxExt(10);

                left = padding - line * padding / column;
                right = (line + 1) * padding / column;
                // Only the first row gets a 12dp top inset; every item but the last gets 20dp
                // below.
                if (position < column)
                    outRect.top = Sizes.dpToPxExt(12);
                outRect.bottom = Sizes.dpToPxExt(20);
                outRect.left = left;
                outRect.right = right;
                Log.e("outRect", position + " " + left + " " + right);
            }
        });
        list.load();
    }
}
