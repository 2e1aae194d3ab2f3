/*
 * Shows the search page as a vertical list of sections, each being an owner, episode or mix list,
 * a trailer or banner block, a categories block or a stories row. setSections reorders and stores
 * the sections. getItemViewType returns the position itself, so onCreateViewHolder looks up that
 * section through getLocalViewType to pick a layout and holder. onBindViewHolder then fills the
 * holder's widget with the section's preloaded items, attaches a request for loading more, and
 * wires the listeners. Item click listeners are handed to inner adapters at bind time, so they
 * must be set before rows are bound; moreClickListener and the info dialog are looked up only when
 * clicked.
 */
package ru.fensazo.android.podcaster.ui.main.search.searchtype;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.dialogs.SummaryInfoSheetDialog;
import ru.fensazo.android.podcaster.ui.lists.mixlist.MixAdapter;
import ru.fensazo.android.podcaster.ui.lists.mixlist.MixListWidget;
import ru.fensazo.android.podcaster.ui.lists.squareepisodes.EpisodesListWidget;
import ru.fensazo.android.podcaster.ui.lists.squareowners.OwnersAdapter;
import ru.fensazo.android.podcaster.ui.lists.squareowners.OwnersListWidget;
import ru.fensazo.android.podcaster_core.api.requests.BaseListRequest;
import ru.fensazo.android.podcaster_core.api.requests.episode.ArticleEpisodeListRequest;
import ru.fensazo.android.podcaster_core.api.requests.episode.BaseEpisodeListRequest;
import ru.fensazo.android.podcaster_core.api.requests.episode.LectureEpisodeListRequest;
import ru.fensazo.android.podcaster_core.api.requests.episode.PodcastEpisodeListRequest;
import ru.fensazo.android.podcaster_core.api.requests.owner.ArticleOwnerListRequest;
import ru.fensazo.android.podcaster_core.api.requests.owner.BaseOwnerListRequest;
import ru.fensazo.android.podcaster_core.api.requests.owner.LectureOwnerListRequest;
import ru.fensazo.android.podcaster_core.api.requests.owner.PodcastOwnerListRequest;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.basemodels.MixObject;
import ru.fensazo.android.podcaster_core.basemodels.PodcastOwner;
import ru.fensazo.android.podcaster_core.basemodels.SectionObject;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class SearchSectionsAdapter extends RecyclerView.Adapter<SearchSectionHolder> {
    public boolean hasFirstClick;
    public boolean dynamic = false;
    /**
     * Must be true for any list section to show its "more" control. It is read at bind time, so
     * changing it later affects only rows bound afterwards.
     */
    public boolean hasMoreClick = false;
    /**
     * Sections in display order. The index is also the view type, so each position has its own
     * type.
     */
    List<SectionObject> sectionObjects = new ArrayList<>();
    int forcedItemType = 0;

    /**
     * These listeners are passed into inner adapters during onBindViewHolder, so replacing one
     * afterwards does not reach rows already bound.
     */
    OwnersAdapter.OnItemTemplateClickListener<PodcastOwner> onOwnerItemClickListener;
    MixAdapter.OnItemTemplateClickListener<MixObject> onMixItemClickListener;
    MixAdapter.OnItemTemplateClickListener<MixObject> onSquareMixItemClickListener;
    OwnersAdapter.OnItemTemplateClickListener<PodcastEpisode> onEpisodeItemClickListener;
    OwnersAdapter.OnItemTemplateClickListener<PodcastEpisode> onSquareEpisodeItemClickListener;
    OwnersAdapter.OnItemTemplateClickListener<PodcastEpisode> onItemDetailsClickListener;
    /**
     * Read inside the click lambdas when the click happens, so it may be set or replaced at any
     * time.
     */
    SearchSectionsAdapter.MoreClickListener moreClickListener;



    /**
     * Moves the first section whose contentType is "videoTrailers" to the front. Any later
     * duplicates stay where they are. The caller's list is reordered in place before it is copied.
     */
    public void setSections(List<SectionObject> objects) {
        SectionObject trailersSection = null;
        for (SectionObject section : objects) {
            if (section.contentType != null && section.contentType.equals("videoTrailers")) {
                trailersSection = section;
                break;
            }
        }

        if (trailersSection != null){
            objects.remove(trailersSection);
            objects.add(0, trailersSection);
        }

        // The internal list is separate from the caller's, so later changes to the caller's list
        // do not show until setSections is called again.
        sectionObjects.clear();
        sectionObjects.addAll(objects);
        // A full refresh is needed because view types are positions, so moving one section changes
        // the type of every row after it.
        notifyDataSetChanged();
    }

    /**
     * Maps the section at a position to a kind code from 1 to 8. With no contentType, every later
     * non-null list overrides the earlier result, giving the priority categories 5, collections 4,
     * banners 7, ownerTrailers 3, items 8, episodes 2, else 1. For example, a section with both
     * episodes and banners gets 7. Kind 6 comes only from "narratives", and an unknown contentType
     * gives 8.
     */
    private int getLocalViewType(int position){

        String contentType = sectionObjects.get(position).contentType;

        if(contentType == null){
            List<PodcastOwner> itemList = sectionObjects.get(position).owners;

            int returnInt = 1;
            returnInt = (sectionObjects.get(position).episodes == null) ? 1 : 2;
            returnInt = (sectionObjects.get(position).items == null) ? returnInt : 8;
            returnInt = (sectionObjects.get(position).ownerTrailers == null) ? returnInt : 3;
            returnInt = (sectionObjects.get(position).banners == null) ? returnInt : 7;
            returnInt = (sectionObjects.get(position).collections == null) ? returnInt : 4;
            returnInt = (sectionObjects.get(position).categories == null) ? returnInt : 5;
            return returnInt;
        } else {
            switch (sectionObjects.get(position).contentType){
                case "owners":
                    return 1;
                case "episodes":
                    return 2;
                case "videoTrailers":
                    return 3;
                case "collections":
                    return 4;
                case "categories":
                    return 5;
                case "banners":
                    return 7;
                case "narratives":
                    return 6;
                default:
                    return 8;
            }
        }
    }

    @Override
    public SearchSectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is a position here because getItemViewType returns the position, so it indexes
        // sectionObjects directly.
        int newViewType = getLocalViewType(viewType);

        // Layout for the generic holder: 2 uses the episodes layout, 8 the mix layout, and
        // everything else, including 1, the owners layout.
        int layoutId = (newViewType == 2) ? R.layout.searchtype_section_episodes_item : R.layout.searchtype_section_owners_item;
        layoutId = (newViewType == 8) ? R.layout.searchtype_section_mix_item : layoutId;
        if (newViewType == 3){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.searchtype_section_trailers_item, parent, false);
            // The row height follows the screen width minus 16dp, so the block stays about as tall
            // as the screen is wide.
            view.getLayoutParams().height = Sizes.getScreenSize().x - Sizes.dpToPxExt(16);
            return new SearchTrailerSectionHolder(view);
        } else if (newViewType == 7){
            // Banners reuse the trailers layout and height but get their own holder.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.searchtype_section_trailers_item, parent, false);
            view.getLayoutParams().height = Sizes.getScreenSize().x - Sizes.dpToPxExt(16);
            return new SearchBannerSectionHolder(view);
        }else if(newViewType == 4){
            // Collections (4) and categories (5) share one layout and holder class.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.searchtype_section_categories_item, parent, false);
            return new SearchCategoriesSectionHolder(view);
        }else if(newViewType == 5){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.searchtype_section_categories_item, parent, false);
            return new SearchCategoriesSectionHolder(view);
        }else if(newViewType == 6){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.searchtype_section_stories_item, parent, false);
            return new SearchStoriesSectionHolder(view);
        }


        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);

        SearchSectionHolder holder = new SearchSectionHolder(view);

        //PodcastOwner template rus
        if (holder.ownersListWidget != null && holder.ownersListWidget instanceof OwnersListWidget) {
            OwnersListWidget widget = ((OwnersListWidget)holder.ownersListWidget);

            if (sectionObjects.get(viewType).template != null){
                if (sectionObjects.get(viewType).template.equals("first_rus")){
                    widget.template = R.layout.episodes_list_widget_rus;
                }
            }

            widget.init(widget.context, widget.attributeSet);
        } else if (holder.ownersListWidget != null && holder.ownersListWidget instanceof EpisodesListWidget) {

            EpisodesListWidget widget = ((EpisodesListWidget) holder.ownersListWidget);

            if (sectionObjects.get(viewType).template != null){
                if (sectionObjects.get(viewType).template.equals("first_rus")){
                    widget.template = R.layout.episodes_list_widget_rus;
                }
            }

            widget.init(widget.context, widget.attributeSet);
        }else if (holder.ownersListWidget != null && holder.ownersListWidget instanceof MixListWidget) {

            MixListWidget widget = ((MixListWidget) holder.ownersListWidget);

            if (sectionObjects.get(viewType).template != null){
                if (sectionObjects.get(viewType).template.equals("first_rus")){
                    widget.template = R.layout.episodes_list_widget_rus;
                }
            }

            widget.init(widget.context, widget.attributeSet);
        }

        return holder;
    }

    public void setOnOwnerItemClickListener(OwnersAdapter.OnItemTemplateClickListener<PodcastOwner> onOwnerItemClickListener){
        this.onOwnerItemClickListener = onOwnerItemClickListener;
    }

    public void setOnMixItemClickListener(MixAdapter.OnItemTemplateClickListener<MixObject> onMixItemClickListener){
        this.onMixItemClickListener = onMixItemClickListener;
    }

    public void setOnSquareMixItemClickListener(MixAdapter.OnItemTemplateClickListener<MixObject> onMixItemClickListener){
        this.onSquareMixItemClickListener = onMixItemClickListener;
    }

    public void setOnEpisodeItemClickListener(OwnersAdapter.OnItemTemplateClickListener<PodcastEpisode> episodeItemClickListener){
        this.onEpisodeItemClickListener = episodeItemClickListener;
    }

    public void setOnSquareEpisodeItemClickListener(OwnersAdapter.OnItemTemplateClickListener<PodcastEpisode> episodeItemClickListener){
        this.onSquareEpisodeItemClickListener = episodeItemClickListener;
    }

    public void setOnItemDetailsClickListener(OwnersAdapter.OnItemTemplateClickListener<PodcastEpisode> itemDetailsListener){
        this.onItemDetailsClickListener = itemDetailsListener;
    }

    public void setMoreClickListener(MoreClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    public interface MoreClickListener{
        void onClick(String listName, String moreType, int itemLTemplate, String categoryId);
    }

    //Ключевой метод который заполняет все списки
    @Override
    public void onBindViewHolder(SearchSectionHolder holder, int position) {

        // Starts from the constructor's forcedItemType. The per-section itemType is used only when
        // that value is -1.
        int itemType = forcedItemType;
        // A null categoryId makes the more control report "type" instead of "category". For owner
        // and mix lists it is also passed to the request builder.
        Integer categoryId = sectionObjects.get(position).categoryId;

        // The subtitle is set only when the section has one. Otherwise the widget keeps what it
        // already shows.
        if (sectionObjects.get(position).subtitle != null) {
            holder.ownersListWidget.setSubtitle(sectionObjects.get(position).subtitle);
        }

        String contentType = sectionObjects.get(position).contentType;
        // Without a contentType, owners (1) and episodes (2) sections are bound like their named kinds.
        int localViewType = getLocalViewType(position);
        if (contentType == null && localViewType == 1)
            contentType = "owners";
        else if (contentType == null && localViewType == 2)
            contentType = "episodes";

        // The null contentType sections left at this point are bound as mix lists built from the
        // section's items.
        if (contentType == null){
            BaseListRequest request = null;

            MixListWidget widget = (MixListWidget)holder.ownersListWidget;

            // A request that is already set for the same section means the list was filled on an
            // earlier bind. Rebinding would clear it and load it again.
            if (widget.ownersList.getRequest() != null && holder.itemView.getTag() == sectionObjects.get(position))
                return;
            // The tag holds the section object itself. The guard above compares by identity, so a
            // new object at the same position after setSections passes the guard and is fully
            // rebound.
            holder.itemView.setTag(sectionObjects.get(position));


            BaseOwnerListRequest.Builder builder = new BaseOwnerListRequest.Builder();
            // perPage equals the number of items already carried in the section, and loadedAll is
            // set true. The page is advanced one step from the builder's starting value before the
            // request is built.
            builder.perPage = sectionObjects.get(position).items.size();
            builder.loadedAll = true;
            builder.categoryId(categoryId);
            Integer pageToLoad = builder.page;
            builder.page++;

            // A forcedItemType of -1 means each section chooses its own item type. Any other value
            // forces one type for every section. Only 1 (podcast), 2 (lecture) and 3 (article) build a
            // request, so any other value leaves the request null.
            itemType = (itemType == -1) ? sectionObjects.get(position).itemType : itemType;

            // There is no default case, so an unlisted item type leaves the request null. It is
            // still passed to setRequest, and the rebind guard will not fire for this row.
            switch (itemType) {
                case 1:
                    request = new PodcastOwnerListRequest(builder);
                    break;
                case 2:
                    request = new LectureOwnerListRequest(builder);
                    break;
                case 3:
                    request = new ArticleOwnerListRequest(builder);
                    break;
            }

            holder.ownersListWidget.setTitle(sectionObjects.get(position).title);


            // Once a non-null request is set here, the next bind of the same section object
            // returns early at the guard.
            widget.ownersList.setRequest(request);
            // itemType is reassigned above, so the lambda needs this final copy.
            final int listType = itemType;
            // Reads moreClickListener at click time. For example, categoryId 12 with listType 2
            // calls onClick("owners", "category", 2, "12"), while a null categoryId gives
            // onClick("owners", "type", 2, null). Mix lists also report "owners".
            widget.setMoreClickListener(view -> {
                if (moreClickListener != null){
                    if (categoryId != null)
                        moreClickListener.onClick("owners", "category", listType, Integer.toString(categoryId));
                    else
                        moreClickListener.onClick("owners", "type", listType, null);
                }
            });
            widget.ownersList.adapter.dynamic = false;
            // Sections without analytics leave the adapter's gaTemplate as it was.
            if (sectionObjects.get(position).analytics != null)
                widget.ownersList.adapter.gaTemplate = sectionObjects.get(position).analytics.action;
            // The mix listener is captured now, so a later setOnMixItemClickListener does not
            // reach this row.
            widget.ownersList.adapter.setOnItemClickListener(onMixItemClickListener);
            // Clearing first means the adapter holds only this section's preloaded items, then
            // whatever the callback appends.
            widget.ownersList.adapter.clear();
            // Each successful response is appended after the preloaded items, not swapped in for
            // them.
            widget.ownersList.setRequestCallback(new ResponseCallback<List<MixObject>> () {
                @Override
                public void onSuccess(List<MixObject> response) {
                    widget.ownersList.adapter.addOwners(response);
                }
            });
            //we have a owners in section itemObject
            widget.ownersList.addOwners(sectionObjects.get(position).items);
            // The lambda reads the section at this position when clicked. The dialog opens only
            // when info is non-null and not empty.
            widget.setInfoClickListener(view -> {
                if (sectionObjects.get(position).info != null && !sectionObjects.get(position).info.isEmpty()) {
                    SummaryInfoSheetDialog summaryInfoSheetDialog = new SummaryInfoSheetDialog(holder.itemView.getContext());
                    summaryInfoSheetDialog.show();
                }
            });
            // A null info hides the info control. An empty string keeps it visible, but clicking
            // it does nothing.
            if (sectionObjects.get(position).info == null) {
                widget.setInfoInvisible();
            }

            // This checks the section's own itemType even when forcedItemType forces another, so a
            // section with itemType 0 hides the control under any forced type.
            if (!hasMoreClick || (sectionObjects.get(position).itemType == 0)){
                widget.hasMoreClickListener(false);
            }else{
                widget.hasMoreClickListener(true);
            }

        }else {
            switch (contentType) {
                case "owners": {

                    BaseListRequest ownersRequest = null;

                    // Same steps as the mix branch, but the list is filled from the section's
                    // owners with the owner click listener.
                    OwnersListWidget ownersWidget = (OwnersListWidget)holder.ownersListWidget;

                    // Returns early when this same section object was already bound with a
                    // non-null request, so its loaded pages are kept.
                    if (ownersWidget.ownersList.getRequest() != null && holder.itemView.getTag() == sectionObjects.get(position))
                        return;
                    holder.itemView.setTag(sectionObjects.get(position));


                    BaseOwnerListRequest.Builder builder = new BaseOwnerListRequest.Builder();
                    // perPage equals the number of owners already carried in the section.
                    builder.perPage = sectionObjects.get(position).owners.size();
                    builder.loadedAll = true;
                    builder.categoryId(categoryId);
                    Integer pageToLoad = builder.page;
                    builder.page++;

                    itemType = (itemType == -1) ? sectionObjects.get(position).itemType : itemType;

                    // Item types other than 1, 2 or 3 leave ownersRequest null.
                    switch (itemType) {
                        case 1:
                            ownersRequest = new PodcastOwnerListRequest(builder);
                            break;
                        case 2:
                            ownersRequest = new LectureOwnerListRequest(builder);
                            break;
                        case 3:
                            ownersRequest = new ArticleOwnerListRequest(builder);
                            break;
                    }

                    holder.ownersListWidget.setTitle(sectionObjects.get(position).title);


                    ownersWidget.ownersList.setRequest(ownersRequest);
                    final int ownersListType = itemType;
                    // For example, categoryId 5 with type 1 calls onClick("owners", "category", 1,
                    // "5").
                    ownersWidget.setMoreClickListener(view -> {
                        if (moreClickListener != null){
                            if (categoryId != null)
                                moreClickListener.onClick("owners", "category", ownersListType, Integer.toString(categoryId));
                            else
                                moreClickListener.onClick("owners", "type", ownersListType, null);
                        }
                    });
                    ownersWidget.ownersList.adapter.dynamic = false;
                    // Only viewType 4 changes the owner item layout. Any other value keeps the
                    // adapter's current layout.
                    if (sectionObjects.get(position).viewType != null){
                        if (sectionObjects.get(position).viewType == 4) {
                            ownersWidget.ownersList.adapter.setItemViewId(R.layout.search_type_item_layout);
                        }
                    }
                    if (sectionObjects.get(position).analytics != null)
                        ownersWidget.ownersList.adapter.gaTemplate = sectionObjects.get(position).analytics.action;
                    // The owner listener is captured at bind time.
                    ownersWidget.ownersList.adapter.setOnItemClickListener(onOwnerItemClickListener);
                    // Clears old owners before the preloaded ones are added, so the section's
                    // owners start the list.
                    ownersWidget.ownersList.adapter.clear();
                    ownersWidget.ownersList.setRequestCallback(new ResponseCallback<List<PodcastOwner>>() {
                        @Override
                        public void onSuccess(List<PodcastOwner> response) {
                            ownersWidget.ownersList.adapter.addOwners(response);
                        }
                    });
                    //we have a owners in section itemObject
                    ownersWidget.ownersList.addOwners(sectionObjects.get(position).owners);
                    ownersWidget.setInfoClickListener(view -> {
                        if (sectionObjects.get(position).info != null && !sectionObjects.get(position).info.isEmpty()) {
                            SummaryInfoSheetDialog summaryInfoSheetDialog = new SummaryInfoSheetDialog(holder.itemView.getContext());
                            summaryInfoSheetDialog.show();
                        }
                    });
                    // A null info hides the info control. An empty string keeps it visible with a
                    // click that does nothing.
                    if (sectionObjects.get(position).info == null) {
                        ownersWidget.setInfoInvisible();
                    }

                    // The section's own itemType decides here, not the forced one.
                    if (!hasMoreClick || (sectionObjects.get(position).itemType == 0)){
                        ownersWidget.hasMoreClickListener(false);
                    }else{
                        ownersWidget.hasMoreClickListener(true);
                    }

                    break;
                }
                case "episodes":

                    BaseListRequest epiRequest = null;

                    // Episode sections use episodesList. Their builder carries no categoryId, yet
                    // categoryId still picks the more-click arguments.
                    EpisodesListWidget widget = (EpisodesListWidget)holder.ownersListWidget;

                    // Returns early for the same section object once a non-null request is set,
                    // keeping already loaded pages.
                    if (widget.episodesList.getRequest() != null && holder.itemView.getTag() == sectionObjects.get(position))
                        return;
                    holder.itemView.setTag(sectionObjects.get(position));


                    BaseEpisodeListRequest.Builder builderEpi = new BaseEpisodeListRequest.Builder();
                    // perPage equals the number of episodes the section already carries.
                    builderEpi.perPage = sectionObjects.get(position).episodes.size();
                    builderEpi.loadedAll = true;
                    Integer pageToLoadEpi = builderEpi.page;
                    builderEpi.page++;

                    itemType = (itemType == -1) ? sectionObjects.get(position).itemType : itemType;

                    // Item types other than 1, 2 or 3 leave epiRequest null.
                    switch (itemType) {
                        case 1:
                            epiRequest = new PodcastEpisodeListRequest(builderEpi);
                            break;
                        case 2:
                            epiRequest = new LectureEpisodeListRequest(builderEpi);
                            break;
                        case 3:
                            epiRequest = new ArticleEpisodeListRequest(builderEpi);
                            break;
                    }

                    holder.ownersListWidget.setTitle(sectionObjects.get(position).title);


                    final int listType = itemType;
                    // For example, a null categoryId with type 3 calls onClick("episodes", "type",
                    // 3, null).
                    widget.setMoreClickListener(view -> {
                        if (moreClickListener != null){
                            if (categoryId != null)
                                moreClickListener.onClick("episodes", "category", listType, Integer.toString(categoryId));
                            else
                                moreClickListener.onClick("episodes", "type", listType, null);
                        }
                    });

                    if (sectionObjects.get(position).analytics != null)
                        widget.episodesList.adapter.gaTemplate = sectionObjects.get(position).analytics.action;

                    widget.episodesList.setRequest(epiRequest);
                    widget.episodesList.adapter.setOnItemClickListener(onEpisodeItemClickListener);
                    // Without a separate details listener, tapping details does the same as
                    // tapping the episode.
                    widget.episodesList.adapter.setOnItemDetailsClickListener(onItemDetailsClickListener != null ? onItemDetailsClickListener : onEpisodeItemClickListener);
                    // Clears old episodes before the viewType setup and the preloaded episodes are
                    // added.
                    widget.episodesList.adapter.clear();
                    // Each successful response is appended to the preloaded episodes.
                    widget.episodesList.setRequestCallback(new ResponseCallback<List<PodcastEpisode>>() {
                        @Override
                        public void onSuccess(List<PodcastEpisode> response) {
                            widget.episodesList.adapter.addEpisodes(response);
                        }
                    });
                    //change layout type episodes
                    if (sectionObjects.get(position).viewType != null){
                        // The raw section viewType is passed to the adapter, and the switch below
                        // also changes layout and listeners.
                        widget.episodesList.adapter.setItemViewType(sectionObjects.get(position).viewType);

                        switch (sectionObjects.get(position).viewType){
                            case 1:
                                // This runs after the plain episode listener was set, so a
                                // non-null square listener replaces it. A null one leaves the
                                // plain listener in place.
                                if (onSquareEpisodeItemClickListener != null)
                                    widget.episodesList.adapter.setOnItemClickListener(onSquareEpisodeItemClickListener);

                                widget.episodesList.adapter.setItemViewId(R.layout.square_podcast_episode_layout);
                                break;
                            case 2:
                                widget.episodesList.adapter.setItemViewId(R.layout.subscription_page_episode_item);
                                break;
                            case 3:
                                // A horizontal grid with 3 rows fills columns top to bottom, so
                                // positions 0 to 2 form the first column and position p sits in
                                // column p / 3.
                                widget.episodesList.setLayoutManager(new GridLayoutManager(widget.getContext(), 3, GridLayoutManager.HORIZONTAL, false));
                                widget.episodesList.setSnapHelper(new PagerSnapHelper());
                                widget.episodesList.adapter.setItemViewId(R.layout.grid_three_podcast_episode_layout);
                                // The old decoration is removed first so that rebinding does not
                                // stack offsets.
                                widget.episodesList.removeDecoration();
                                widget.episodesList.addDecoration(new RecyclerView.ItemDecoration() {
                                    @Override
                                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                                        // Every item gets 4dp on each side. The first column gets
                                        // 10dp on the left, and the last column gets 10dp on the
                                        // right. With 8 episodes the last column is (8 - 1) / 3 =
                                        // 2, so positions 6 and 7 get the right margin. With 3 or
                                        // fewer, the left-margin case always wins and no right
                                        // margin is added.
                                        int pos = parent.getChildAdapterPosition(view);
                                        int endItem = 2;
                                        outRect.right = Sizes.dpToPxExt(4);
                                        outRect.left = Sizes.dpToPxExt(4);
                                        if (pos <= endItem){
                                            outRect.left = Sizes.dpToPxExt(10);
                                        }else if (pos / 3 == (sectionObjects.get(position).episodes.size() - 1) / 3){
                                            outRect.right = Sizes.dpToPxExt(10);
                                        }

                                    }
                                });
                                break;
                        }
                    }

                    //we have a episodes in section itemObject
                    widget.episodesList.addEpisodes(sectionObjects.get(position).episodes);

                    // Opens the dialog only when the section's info is non-null and not empty at
                    // click time.
                    widget.setInfoClickListener(view -> {
                        if (sectionObjects.get(position).info != null && !sectionObjects.get(position).info.isEmpty()) {
                            SummaryInfoSheetDialog summaryInfoSheetDialog = new SummaryInfoSheetDialog(holder.itemView.getContext());
                            summaryInfoSheetDialog.show();
                        }
                    });
                    // A null info hides the info control.
                    if (sectionObjects.get(position).info == null) {
                        widget.setInfoInvisible();
                    }

                    // Unlike owner lists, any non-null template also hides the more control here.
                    if (!hasMoreClick || (sectionObjects.get(position).itemType == 0) || sectionObjects.get(position).template != null){
                        widget.hasMoreClickListener(false);
                    }else{
                        widget.hasMoreClickListener(true);
                    }

                    break;
                case "videoTrailers":
                    // The cast holds because "videoTrailers" maps to kind 3, for which
                    // onCreateViewHolder built a SearchTrailerSectionHolder.
                    SearchTrailerSectionHolder trailerHolder = (SearchTrailerSectionHolder)holder;
                    trailerHolder.bind(sectionObjects.get(position).title, sectionObjects.get(position).ownerTrailers);
                    break;
                case "banners":
                    // "banners" maps to kind 7, which gets a SearchBannerSectionHolder. The
                    // section's interval is passed along with the banners.
                    SearchBannerSectionHolder bannerHolder = (SearchBannerSectionHolder)holder;
                    bannerHolder.bind(sectionObjects.get(position).title, sectionObjects.get(position).banners, sectionObjects.get(position).interval);
                    break;
                case "narratives":
                    // "narratives" maps to kind 6, and only the title is bound.
                    SearchStoriesSectionHolder storiesHolder = (SearchStoriesSectionHolder)holder;
                    storiesHolder.bind(sectionObjects.get(position).title);
                    break;
                case "collections":
                    // "collections" maps to kind 4, a SearchCategoriesSectionHolder. A contentType
                    // not listed in this switch binds nothing.
                    SearchCategoriesSectionHolder categoriesHolder = (SearchCategoriesSectionHolder)holder;
                    categoriesHolder.bind(sectionObjects.get(position).title, sectionObjects.get(position).collections);
                    break;
                case "categories":
                    SearchCategoriesSectionHolder categoriesHolders = (SearchCategoriesSectionHolder)holder;
                    categoriesHolders.bind(sectionObjects.get(position).title, sectionObjects.get(position).collections);
                    break;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it names a slot, not a section, and changes when sections
        // move.
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type. RecyclerView reuses holders only between rows of
        // equal type, so holders are never shared between positions, and onCreateViewHolder relies
        // on the type being a position.
        return position;
    }

    @Override
    public int getItemCount() {
        // An empty section list shows no rows, and onCreateViewHolder is never called.
        return sectionObjects.size();
    }

    /**
     * forcedItemType is the item type forced on every section, or -1 to let each section use its
     * own itemType.
     */
    public SearchSectionsAdapter(int forcedItemType){
        this.forcedItemType = forcedItemType;
    }
}
