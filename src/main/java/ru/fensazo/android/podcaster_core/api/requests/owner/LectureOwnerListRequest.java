/*
 * Forces episode type "lecture" on the caller's builder before the base constructor copies it.
 */
package ru.fensazo.android.podcaster_core.api.requests.owner;

public class LectureOwnerListRequest extends BaseOwnerListRequest {
    public LectureOwnerListRequest(Builder builder) {
        super(builder.episodeType("lecture"));

    }
}
