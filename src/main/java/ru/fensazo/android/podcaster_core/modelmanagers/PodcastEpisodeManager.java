/*
 * Wraps two episode calls on the API client: fetching one episode into the caller's callback, and
 * asking the server for a share URL that is then offered to other apps. Both turn the numeric type
 * into a path value through BaseEpisodeListRequest.EPISODE_TYPES and pass the id as its decimal
 * string.
 */
package ru.fensazo.android.podcaster_core.modelmanagers;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import ru.fensazo.android.podcaster_core.R;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.requests.episode.BaseEpisodeListRequest;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.basemodels.ShareObject;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.utils.Connectivity;

public class PodcastEpisodeManager {

	/**
	 * The fields string asks for description, file and trailer on top of the default fields; the
	 * call is only queued here, and the episode reaches callback later.
	 */
	public static void getPodcastEpisode(int type, long id, ResponseCallback<PodcastEpisode> callback) {
		ApiClient.getApi().podcastEpisode(BaseEpisodeListRequest.EPISODE_TYPES.get(type),Long.toString(id), "description,file,trailer")
				.enqueue(callback);
	}



	public static void share(PodcastEpisode episode, Context context) {
		// Connectivity is checked first, so when offline the user gets a long toast and no request
		// is made.
		if(Connectivity.isConnected()) {
			ApiClient.getApi().podcastEpisodeShare(BaseEpisodeListRequest.EPISODE_TYPES.get(episode.getType()), Long.toString(episode.getId()),
					null)
					.enqueue(new ResponseCallback<ShareObject>() {
						@Override
						public void onSuccess(ShareObject response) {
							Intent sendIntent = new Intent();
							sendIntent.setAction(Intent.ACTION_SEND);
							sendIntent.putExtra(Intent.EXTRA_TEXT, response.url);
							sendIntent.setType("text/plain");
							// The returned URL goes out as plain text through ACTION_SEND; context
							// is held by this callback until the reply arrives.
							context.startActivity(sendIntent);
						}
					});
		} else {
			Toast.makeText(context,R.string.no_intennet, Toast.LENGTH_LONG).show();
		}

	}

}
