/*
 * Renders one MixObject as either a podcast owner or an episode, chosen by its contentType. A Gson
 * round trip converts the object into PodcastOwner or PodcastEpisode so the typed fields can be
 * read. The views used in bind are each null-checked, so one holder class serves several layouts.
 * The follow button either opens sign-in or asks PodcastOwnerManager to flip the follow state. The
 * result arrives as a PodcastFollowEvent, which updates the icon and the stored object when id and
 * type match. Spacer holders skip all view lookups and event handling.
 */
package ru.fensazo.android.podcaster.ui.lists.mixlist;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.auth.AuthActivity;
import ru.fensazo.android.podcaster_core.basemodels.MixObject;
import ru.fensazo.android.podcaster_core.basemodels.PodcastOwner;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.events.PodcastFollowEvent;
import ru.fensazo.android.podcaster_core.modelmanagers.PodcastOwnerManager;
import ru.fensazo.android.podcaster_core.roommodels.Image;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.utils.EventBusWhileAttached;

public class MixHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.owner)
    CoreTextView owner;

    @BindView(R.id.title)
    CoreTextView title;

    @BindView(R.id.category)
    CoreTextView category;

    @BindView(R.id.image)
    CoreImageView image;

    @BindView(R.id.episodes_count)
    CoreTextView episodesCount;
    @BindView(R.id.follow)
    CoreImageView follow;

    @BindView(R.id.isBought)
    View isBought;

    @BindView(R.id.image_container)
    View imageContainer;

    CoreTextView listenedProgress;
    ProgressBar listenProgress;
    View bottomLine;
    MixObject ownerObject;

    public void followClick() {
        // Without a signed-in profile, the tap opens AuthActivity marked with fromMain instead of
        // following.
        if (UserProfile.getInstance() == null) {
            Intent intent = new Intent(itemView.getContext(), AuthActivity.class);
            intent.putExtra("fromMain", true);
            itemView.getContext().startActivity(intent);
        } else {
            // The Gson round trip copies the shared fields of the mix object into a PodcastOwner,
            // whose current follow state decides between follow and unfollow.
            String json = new Gson().toJson(ownerObject);
            final PodcastOwner podcastOwner = new Gson().fromJson(json, PodcastOwner.class);
            if (podcastOwner.isFollow())
                PodcastOwnerManager.unfollow(podcastOwner);
            else PodcastOwnerManager.follow(podcastOwner);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void followEvent(PodcastFollowEvent followEvent) {
        // Events for other rows are ignored: both id and type must match the bound object, and the
        // follow button must exist in this layout.
        if (follow != null && followEvent.getOwner().getId() == ownerObject.getId() && followEvent.getOwner().getType() == ownerObject.getType()) {
            // Storing the new state makes the next followClick toggle from the updated value.
            ownerObject.setFollow(followEvent.getOwner().isFollow());
            if (followEvent.getOwner().isFollow())
                follow.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_follow_check));
            else follow.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_plus_black));
        }
    }

    public void bind(MixObject ownerObject1) {
        this.ownerObject = ownerObject1;
        // Any contentType other than owner or episode leaves the views as they were after the
        // previous bind.
        if (ownerObject1.contentType.equals("owner")) {
            String json = new Gson().toJson(ownerObject1);
            final PodcastOwner podcastOwner = new Gson().fromJson(json, PodcastOwner.class);

            if (owner != null) owner.setText(podcastOwner.getRightsholderName());
            // The episode count picks the plural form and is also the number formatted into it.
            if (episodesCount != null)
                episodesCount.setText(itemView.getResources().getQuantityString(R.plurals.episodes_count_plurals, (int) podcastOwner.getEpisodeCount(), (int) podcastOwner.getEpisodeCount()));
            if (follow != null) {
                follow.setOnClickListener(v -> followClick());
                if (podcastOwner.isFollow())
                    follow.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_follow_check));
                else follow.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_plus_black));
            }
            if (title != null) title.setText(podcastOwner.getTitle());
            // Only the first category is shown. An owner with no categories clears the text, so a
            // reused holder does not keep the previous row's category.
            if (category != null && podcastOwner.getCategories() != null && !podcastOwner.getCategories().isEmpty()) {
                category.setText(podcastOwner.getCategories().get(0).getName());
            } else if (category != null) {
                category.setText("");
            }
            // Image.getProperImage chooses one image from the list; nothing is loaded when the
            // list is null or empty.
            if (image != null && podcastOwner.getImage() != null && !podcastOwner.getImage().isEmpty())
                image.setImageUri(Image.getProperImage(podcastOwner.getImage()).getUrl(), CoreImageView.requestOptionsCorner4);
            if (isBought != null) {
                if (podcastOwner.isPremium())
                    isBought.setVisibility(View.VISIBLE);
                else isBought.setVisibility(View.GONE);
            }
        } else if (ownerObject1.contentType.equals("episode")) {
            String json = new Gson().toJson(ownerObject1);
            final PodcastEpisode podcastEpisode = new Gson().fromJson(json, PodcastEpisode.class);

            if (isBought != null) {
                if (podcastEpisode.isPremium())
                    isBought.setVisibility(View.VISIBLE);
                else isBought.setVisibility(View.GONE);
            }
            if (owner != null) owner.setText(podcastEpisode.getSubtitleName());
            if (title != null) title.setText(podcastEpisode.getTitle());
            // In this branch, an episode without categories leaves the category text untouched.
            if (podcastEpisode.getCategories() != null && !podcastEpisode.getCategories().isEmpty())
                if (category != null)
                    category.setText(podcastEpisode.getCategories().get(0).getName());
            if (image != null && podcastEpisode.getImage() != null && !podcastEpisode.getImage().isEmpty()) {
                image.id = podcastEpisode.getLocalId();
                image.setImageUri(Image.getProperImage(podcastEpisode.getImage()).getUrl(), CoreImageView.requestOptionsCorner4);
            }
            // Percent listened, truncated to an integer: 1800 of 3600 gives 50 and shows as 50%.
            // Values of 5 or less, or 95 or more, hide the label.
            int listenProgress1 = (int) (podcastEpisode.getMaxListenDuration() * 100 / podcastEpisode.getDuration());
            if (listenedProgress != null) {
                if (listenProgress1 > 5 && listenProgress1 < 95) {
                    listenedProgress.setVisibility(View.VISIBLE);
                    listenedProgress.setText(Integer.toString(listenProgress1) + "%");
                } else {
                    listenedProgress.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Used for the spacer row. No views are bound and no event listener is added, and the adapter
     * never binds this holder.
     */
    public MixHolder(View itemView, boolean isLastSpace) {
        super(itemView);
    }

    public MixHolder(View itemView) {
        super(itemView);
        // Event subscription is handed to EventBusWhileAttached, which is hooked to the item
        // view's attach and detach callbacks.
        itemView.addOnAttachStateChangeListener(new EventBusWhileAttached(this));
        // These two views are looked up directly instead of bound, so layouts without them simply
        // leave the fields null.
        bottomLine = itemView.findViewById(R.id.bottom_line);
        listenedProgress = itemView.findViewById(R.id.listened_progress);
        ButterKnife.bind(this, itemView);
    }
}
