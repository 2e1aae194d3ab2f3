/*
 * Builds an episode list request fixed to the lecture type.
 */
package ru.fensazo.android.podcaster_core.api.requests.episode;

public class LectureEpisodeListRequest extends BaseEpisodeListRequest {

    public LectureEpisodeListRequest(BaseEpisodeListRequest.Builder builder) {
        super(builder.episodeType(BaseEpisodeListRequest.LECTURE_TYPE));
    }
}
