/*
 * Holds one podcast-owner card and fills it from a PodcastOwner in bind. Every view except the
 * image may be absent, so one holder class serves several layouts. A tap on the follow icon either
 * opens AuthActivity when there is no UserProfile, or asks PodcastOwnerManager to follow or
 * unfollow. The icon is not changed by the tap itself; followEvent redraws it when a matching
 * PodcastFollowEvent arrives. The two-argument constructor builds a bare holder for rows that show
 * no owner.
 */
package ru.fensazo.android.podcaster.ui.lists.squareowners;

import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.auth.AuthActivity;
import ru.fensazo.android.podcaster_core.basemodels.PodcastOwner;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.events.PodcastFollowEvent;
import ru.fensazo.android.podcaster_core.modelmanagers.PodcastOwnerManager;
import ru.fensazo.android.podcaster_core.roommodels.Image;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.utils.EventBusWhileAttached;

public class OwnerHolder extends RecyclerView.ViewHolder {
    /**
     * The owner last passed to bind; followClick and followEvent read it, so a holder must be
     * bound before either runs.
     */
    PodcastOwner ownerObject;
    @Nullable
    @BindView(R.id.owner)
    CoreTextView owner;
    @Nullable
    @BindView(R.id.title)
    CoreTextView title;
    @Nullable
    @BindView(R.id.follow)
    CoreImageView follow;
    @Nullable
    @BindView(R.id.category)
    CoreTextView category;
    @Nullable
    @BindView(R.id.episodes_count)
    CoreTextView episodesCount;
    @Nullable
    @BindView(R.id.image_container)
    View imageContainer;
    @BindView(R.id.image)
    CoreImageView image;
    @Nullable
    @BindView(R.id.isBought)
    View isBought;
    /**
     * Registers on the default EventBus while attached to a window so follow changes made
     * elsewhere reach this card.
     * bottomLine is looked up by id rather than bound, so it may be null.
     */
    public OwnerHolder(View itemView) {
        super(itemView);
        itemView.addOnAttachStateChangeListener(new EventBusWhileAttached(this));
        bottomLine=itemView.findViewById(R.id.bottom_line);
        // Runs OwnerHolder_ViewBinding, which fills the annotated fields; bottomLine is set
        // separately above.
        ButterKnife.bind(this, itemView);
    }


    /**
     * Looks up no views and subscribes to no events, so every view field stays null; OwnersAdapter
     * uses it for the bottom-space row and never binds it.
     */
    public OwnerHolder(View itemView, boolean dynamic) {
        super(itemView);
    }
    View bottomLine;
    /**
     * Without a logged-in profile, this opens the auth screen with the fromMain extra and sends no
     * follow request.
     */
    public void followClick() {

        if (UserProfile.getInstance() == null) {
            Intent intent = new Intent(itemView.getContext(), AuthActivity.class);
            intent.putExtra("fromMain", true);
            itemView.getContext().startActivity(intent);

        } else if (ownerObject.isFollow()) {
            PodcastOwnerManager.unfollow(ownerObject);

        } else {
            PodcastOwnerManager.follow(ownerObject);
        }
    }

    public void bind(PodcastOwner podcastOwner) {
        ownerObject = podcastOwner;
        if (owner != null) {
            owner.setText(podcastOwner.getRightsholderName());
        }
        // The count is cast to int and used twice: once to pick the plural form and once as the
        // format argument.
        if (episodesCount != null)
            episodesCount.setText(itemView.getResources().getQuantityString(R.plurals.episodes_count_plurals, (int) podcastOwner.getEpisodeCount(), (int) podcastOwner.getEpisodeCount()));
        if (follow != null) {
            // The listener calls followClick, which reads ownerObject at click time, so it always
            // acts on the owner bound last.
            follow.setOnClickListener(view -> {
                followClick();
            });
            if (podcastOwner.isFollow()) {
                follow.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_follow_check));
            } else
                follow.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_plus_black));
        }

        if (title != null)
            title.setText(podcastOwner.getTitle());

        // Only the first category is shown. With no categories, the text is cleared.
        if (category != null && podcastOwner.getCategories() != null && !podcastOwner.getCategories().isEmpty())
            category.setText(podcastOwner.getCategories().get(0).getName());
        else if (category != null)
            category.setText("");

        if (image != null) {
            // Image.getProperImage picks one image from the owner's list, and its URL is loaded
            // with CoreImageView.requestOptionsCorner4.
            if (podcastOwner.getImage() != null && !podcastOwner.getImage().isEmpty()) {
                image.setImageUri(Image.getProperImage(podcastOwner.getImage()).getUrl(), CoreImageView.requestOptionsCorner4);
            }
        }


        // isBought is hidden for premium owners and shown for all others.
        if (isBought != null) {
            if (podcastOwner.isPremium()) {
                isBought.setVisibility(View.GONE);
            } else isBought.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Matches on both id and type. It updates the cached follow flag so the next click toggles the
     * right way. Events are ignored when the layout has no follow view, or without an owner (a
     * trailer's follow or unfollow is posted again with its owner).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void followEvent(PodcastFollowEvent followResponse) {
        if (follow != null && followResponse.getOwner() != null && followResponse.getOwner().getId() == ownerObject.getId() && followResponse.getOwner().getType() == ownerObject.getType()) {
            ownerObject.setFollow(followResponse.getOwner().isFollow());
            if (followResponse.getOwner().isFollow()) {
                follow.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_follow_check));
            } else
                follow.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_plus_black));
        }
    }

}
