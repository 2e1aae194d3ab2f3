/*
 * Shows a grid of podcast owners that belong to one rightholder, filtered by episode type.
 * onCreateView reads the rightholder id, title and episode type index from the arguments.
 * onViewCreated then sets up the OwnersList with an owner request built from those values, a
 * paging callback, a grid layout and a spacing decoration, and only then calls load. Each page of
 * results is appended to the adapter, and tapping an owner opens a ShowPageFragment for that
 * owner.
 */
package ru.fensazo.android.podcaster.ui.showpage;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;

import java.util.List;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment;
import ru.fensazo.android.podcaster.ui.lists.squareowners.OwnersList;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster.utils.FragmentWorker;
import ru.fensazo.android.podcaster_core.api.requests.episode.BaseEpisodeListRequest;
import ru.fensazo.android.podcaster_core.api.requests.owner.BaseOwnerListRequest;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.basemodels.PodcastOwner;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class RightholderPageFragment extends BaseFragment {

    float appBarPercentage;
    String episodeType;
    int rightholderId;
    String rightholderTitle;
    @BindView(R.id.back_button)
    AppCompatImageView backButton;
    @BindView(R.id.toolbar_title)
    CoreTextView toolbarTitle;
    @BindView(R.id.owners)
    OwnersList list;
    private OwnerPageViewModel searchTabViewModel;

    public RightholderPageFragment() {

    }

    @Override
    public String getFragmentTag() {
        // Appends the id so fragments for different rightholders get different tags; an id of zero
        // or less, including a missing argument that Bundle.getInt reads as 0, falls back to the
        // bare name.
        if (rightholderId > 0) {
            return "RightholderPageFragment" + rightholderId;
        } else {
            return "RightholderPageFragment";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Arguments must be set before the view is created, because getArguments is used without a
        // null check; the episodeType integer is used as an index into EPISODE_TYPES.
        rightholderId = getArguments().getInt("rightholderId");
        rightholderTitle = getArguments().getString("rightholderTitle");
        episodeType = BaseEpisodeListRequest.EPISODE_TYPES.get(getArguments().getInt("episodeType"));

        return inflater.inflate(R.layout.fragment_rightholder, container, false);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        int column;
        // Tablets get four columns and phones two; the same count drives both the
        // GridLayoutManager and the offset maths in the decoration below.
        if (Sizes.isTablet()) {
            column = 4;
        } else {
            column = 2;
        }

        toolbarTitle.setText(rightholderTitle);

        list.adapter.hasBottomSpace = true;
        list.setAdapter(list.adapter);

        // The builder is kept in a local that the callback captures, so the callback can read and
        // advance its page counter as pages arrive.
        BaseOwnerListRequest.Builder builder = new BaseOwnerListRequest.Builder()
                .episodeType(episodeType)
                .rightholderId(rightholderId);
        BaseOwnerListRequest request = new BaseOwnerListRequest(builder);

        list.setRequest(request);
        list.adapter.setItemViewId(R.layout.square_podcast_owner_layout);
        list.removeDecoration();
        list.adapter.clear();
        // The clicked owner is serialized to JSON under "owner", and a ShowPageFragment is added
        // over the activity's current fragment; the host activity must be a MainActivity or the
        // cast fails.
        list.adapter.setOnItemClickListener((item, position) -> {
            ShowPageFragment showPageFragment = new ShowPageFragment();
            Bundle bundle = new Bundle();
            bundle.putString("owner", new Gson().toJson(item));
            showPageFragment.setArguments(bundle);
            FragmentWorker.addFragment(((MainActivity) getActivity()).getCurrentFragment(), showPageFragment);
        });
        list.setRequestCallback(new ResponseCallback<List<PodcastOwner>>() {
            @Override
            public void onSuccess(List<PodcastOwner> response) {

                // The title taken from the arguments is replaced by the first owner's rightsholder
                // name whenever a non-empty page arrives; an empty page leaves the title
                // unchanged.
                if (response.size() > 0) {
                    toolbarTitle.setText(response.get(0).getRightsholderName());
                }
                list.adapter.addOwners(response);
            }

            @Override
            public void onSuccess(List<PodcastOwner> response, int pageNumber) {
                // When the reported page number equals the builder's current page, the builder is
                // marked loadedAll; in both branches the items are appended and the page counter
                // then advances by one.
                if (builder.getPage() == pageNumber) {
                    builder.loadedAll(true);
                    onSuccess(response);
                } else {
                    onSuccess(response);
                }
                builder.page++;
            }

            @Override
            public void onSuccess(List<PodcastOwner> response, int pageNumber, int position) {
                // The position argument is ignored, so this overload behaves exactly like the
                // page-numbered one.
                onSuccess(response, pageNumber);
            }
        });

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), column, RecyclerView.VERTICAL, false);
        list.setLayoutManager(gridLayoutManager);
        list.setAdapter(list.adapter);
        // Decorations are cleared first so that only the one added here applies and spacing is not
        // doubled.
        list.removeDecoration();
        list.addItemDecoration(new androidx.recyclerview.widget.RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Если находимся в последнем эллементе,не нужно рисовать линии разделитель,уходим...
                if (position == list.adapter.getItemCount() - 1) {
                    return;
                }
                // Убираем у каждой картинки границы вправо, влево, вверх и внизу. И проставляем обратно в границы...
                int offset = (Sizes.getScreenSize().x - Sizes.dpToPxExt(160) * column) / (column + 1);
                // The offset splits the free width into column + 1 equal gaps shared between
                // neighbouring cells. With a 1080 px screen, two columns and dpToPxExt(160)
                // returning 480, offset is (1080 - 960) / 3 = 40. Column 0 then gets left 40 and
                // right 20, and column 1 gets left 20 and right 40, giving 40 px at each edge and
                // between cards.
                int columnIndex = position % column;
                outRect.left = offset - columnIndex * offset / column;
                outRect.right = (columnIndex + 1) * offset / column;

                // Only the first row gets top padding, while every item except the last, which
                // returned early, gets bottom spacing.
                if (position < column) {
                    outRect.top = Sizes.dpToPxExt(12);
                }
                outRect.bottom = Sizes.dpToPxExt(20);
            }
        });

        // Loading is triggered last, once the request, callback, layout manager and decoration are
        // all in place.
        list.load();
    }
}
