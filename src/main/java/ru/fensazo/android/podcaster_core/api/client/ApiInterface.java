/*
 * Declares the backend REST endpoints as a Retrofit interface, which ApiClient turns into a proxy
 * whose methods each return an unexecuted Call. Paths are relative and resolve against the
 * configured base URL: @Path values fill the braces in the path, @Query values go into the URL,
 * @Field values form a url-encoded body and @Body values are serialized by the Gson converter. The
 * methods cover content pages and lists, episode and owner actions, authentication and profile,
 * subscriptions, statistics and push registration. Responses are mapped onto the model classes
 * named in the return types.
 */
package ru.fensazo.android.podcaster_core.api.client;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import ru.fensazo.android.podcaster_core.api.responses.auth.AuthResponse;
import ru.fensazo.android.podcaster_core.basemodels.ConfigObject;
import ru.fensazo.android.podcaster_core.basemodels.DataPageObject;
import ru.fensazo.android.podcaster_core.basemodels.DeviceToken;
import ru.fensazo.android.podcaster_core.basemodels.EpisodeReview;
import ru.fensazo.android.podcaster_core.basemodels.FollowStatus;
import ru.fensazo.android.podcaster_core.basemodels.ListenStatisticObject;
import ru.fensazo.android.podcaster_core.basemodels.PodcastCollection;
import ru.fensazo.android.podcaster_core.basemodels.PodcastOwner;
import ru.fensazo.android.podcaster_core.basemodels.PromoCodeObject;
import ru.fensazo.android.podcaster_core.basemodels.ShareObject;
import ru.fensazo.android.podcaster_core.basemodels.SmsCode;
import ru.fensazo.android.podcaster_core.basemodels.StarRatingResult;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.basemodels.UserSubscription;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;

public interface ApiInterface {

    @GET("v1/config")
    Call<ConfigObject> config();

    /**
     * Sends its three values in the query string of a GET to a path outside the v1 prefix; the raw
     * ResponseBody comes back unparsed.
     */
    @GET("collect")
    Call<ResponseBody> collectStat(@Query("ts") Long time, @Query("e") String data, @Query("push_id") String push_id);

    @GET("v1/page/main")
    Call<DataPageObject> mainPage(@Query("expand") String expand);

    @GET("v1/page/category/episode/{id}")
    Call<DataPageObject> categoryPage(@Path("id") String id, @Query("expand") String expand);

    @GET("v1/audio/summary/episode-by-category")
    Call<DataPageObject> summaryByCategory(@Query("expand") String expand);

    @GET("v1/audio/{querytype}/owner-by-category")
    Call<DataPageObject> ownerByCategory(@Path("querytype") String querytype, @Query("expand") String expand);

    @GET("v1/page/search")
    Call<DataPageObject> searchPage(@Query("query") String query, @Query("expand") String expand);

    @GET("v1/page/catalog")
    Call<DataPageObject> searchPopular(@Query("expand") String expand);

    @GET("v1/page/category/{id}")
    Call<DataPageObject> searchCategoryPage(@Path("id") int id, @Query("expand") String expand);

    /**
     * Every filter is a boxed Integer or a String, so any combination can be passed as null and
     * dropped from the URL; per-page uses a hyphen in its wire name.
     */
    @GET("v1/audio/{querytype}/episode")
    Call<List<PodcastEpisode>> podcastEpisodeList(@Path("querytype") String querytype, @Query("owner_id") Integer owner_id, @Query("category_id") Integer category_id, @Query("query") String query, @Query("page") Integer page, @Query("per-page") Integer per_page, @Query("sort") String sort, @Query("expand") String expand);

    @GET("v1/audio/{querytype}/episode/{id}")
    Call<PodcastEpisode> podcastEpisode(@Path("querytype") String querytype, @Path("id") String id, @Query("expand") String expand);

    @GET("v1/audio/{querytype}/episode/{id}/reviews")
    Call<List<EpisodeReview>> episodeReviews(@Path("querytype") String querytype, @Path("id") String id, @Query("page") Integer page, @Query("per-page") Integer per_page, @Query("expand") String expand);

    @POST("v1/audio/{querytype}/episode/{id}/review")
    Call<StarRatingResult> episodeReview(@Path("querytype") String querytype, @Path("id") String id, @Query("author") String author, @Query("text") String text, @Query("star_rating_value") int rating);

    /**
     * value is a primitive int, so a rating has to be supplied on every call.
     */
    @POST("v1/audio/{querytype}/episode/{id}/star-rating")
    Call<StarRatingResult> episodeSetRating(@Path("querytype") String querytype, @Path("id") String id, @Query("value") int rating);

    @GET("v1/audio/{querytype}/episode/{id}/share")
    Call<ShareObject> podcastEpisodeShare(@Path("querytype") String querytype, @Path("id") String id, @Query("expand") String expand);

    /**
     * Follow and unfollow share one path and differ only by method, POST versus DELETE, and both
     * answer with a FollowStatus.
     */
    @POST("v1/audio/{querytype}/owner/{id}/follow")
    Call<FollowStatus> podcastEpisodeFollow(@Path("querytype") String querytype, @Path("id") String id);

    @DELETE("v1/audio/{querytype}/owner/{id}/follow")
    Call<FollowStatus> podcastEpisodeUnfollow(@Path("querytype") String querytype, @Path("id") String id);


    @GET("v1/audio/{querytype}/owner/{id}")
    Call<PodcastOwner> podcastOwner(@Path("querytype") String querytype, @Path("id") String id, @Query("expand") String expand);

    @GET("v1/audio/{querytype}/owner/{id}/share")
    Call<ShareObject> podcastShare(@Path("querytype") String querytype, @Path("id") String id, @Query("expand") String expand);


    @GET("v1/audio/collection/{id}")
    Call<PodcastCollection> podcastCollection(@Path("id") String id, @Query("expand") String expand);

    @GET("v1/following")
    Call<List<PodcastOwner>> following(@Query("page") Integer page, @Query("per-page") Integer per_page, @Query("expand") String expand);


    @GET("v1/audio/{querytype}/owner")
    Call<List<PodcastOwner>> podcastOwnerList(@Path("querytype") String querytype, @Query("rightsholder_id") Integer rightsholder_id, @Query("category_id") Integer category_id, @Query("query") String query, @Query("page") Integer page, @Query("per-page") Integer per_page, @Query("sort") String sort, @Query("expand") String expand);

    /**
     * The querytype path segment here forms the whole resource name after v1.
     */
    @GET("v1/{querytype}")
    Call<List<PodcastEpisode>> episodes(@Path("querytype") String querytype, @Query("page") Integer page, @Query("per-page") Integer per_page, @Query("expand") String expand);

    /**
     * Starts the login flow; later steps such as authSmsCodeRequest, authSmsCode,
     * authPasswordLogin and restorePasswordRequest carry a session_id field rather than the login.
     */
    @FormUrlEncoded
    @POST("v1/auth")
    Call<AuthResponse> auth(@Field("uuid") String uuid, @Field("use_android_sms_verification") String use_android_sms_verification, @Field("login") String login, @Field("region") String region);


    @FormUrlEncoded
    @POST("v1/auth-sms-code-request")
    Call<SmsCode> authSmsCodeRequest(@Field("use_android_sms_verification") String use_android_sms_verification, @Field("session_id") String sessionId);


    /**
     * expand still goes in the query string.
     */
    @FormUrlEncoded
    @POST("v1/auth-sms-code")
    Call<UserProfile> authSmsCode(@Field("session_id") String sessionId, @Field("code") String code, @Query("expand") String expand);


    /**
     * Only the uuid goes in the form body, while expand stays in the query string.
     */
    @FormUrlEncoded
    @POST("v1/auth-anonymous")
    Call<UserProfile> authAnonymous(@Field("uuid") String uuid, @Query("expand") String expand);


    @GET("v1/profile")
    Call<UserProfile> getProfile(@Query("expand") String expand);


    /**
     * gender is sent as the decimal string form of the Integer.
     */
    @FormUrlEncoded
    @POST("v1/profile")
    Call<UserProfile> setProfile(@Field("first_name") String name, @Field("gender") Integer gender, @Field("birthday") String birthday);


    /**
     * Sends the current and the new password together in the form body, with expand in the query
     * string.
     */
    @FormUrlEncoded
    @POST("v1/user/password")
    Call<UserProfile> setPassword(@Field("password") String password, @Field("new_password") String new_password, @Query("expand") String expand);

    @FormUrlEncoded
    @POST("v1/auth/password-restore")
    Call<ResponseBody> restorePassword(@Field("reset_token") String reset_token, @Field("password") String password);


    @FormUrlEncoded
    @POST("v1/auth/password")
    Call<UserProfile> authPasswordLogin(@Field("session_id") String sessionId, @Field("password") String password, @Query("expand") String expand);


    @FormUrlEncoded
    @POST("v1/auth/password-create")
    Call<UserProfile> authPasswordRegister(@Field("session_id") String sessionId, @Field("password") String password, @Query("expand") String expand);

    /**
     * social_name picks the provider path; removeSocial uses the same path with DELETE and returns
     * the updated profile.
     */
    @FormUrlEncoded
    @POST("v1/auth/{social_name}")
    Call<UserProfile> authSocial(@Path("social_name") String social_name, @Field("auth") String auth, @Field("user_token") String user_token, @Query("expand") String expand);


    @DELETE("v1/auth/{social_name}")
    Call<UserProfile> removeSocial(@Path("social_name") String social_name, @Query("expand") String expand);


    /**
     * One resource serves listing (GET with platform), cancelling (DELETE with no arguments) and
     * creating (POST with sku), and each call returns the full subscription list.
     */
    @GET("v1/subscription")
    Call<List<UserSubscription>> subscriptions(@Query("platform") String platform);

    @DELETE("v1/subscription")
    Call<List<UserSubscription>> unsubscribe();

    @FormUrlEncoded
    @POST("v1/subscription")
    Call<List<UserSubscription>> subscribe(@Field("sku") String sku);


    /**
     * BillingManager calls this with the purchase token and product id from Play Billing, and the
     * returned list replaces the profile's subscriptions.
     */
    @FormUrlEncoded
    @POST("v1/user-subscription-verification")
    Call<List<UserSubscription>> verifySubscription(@Field("type") String type, @Field("purchase") String purchase, @Field("product_id") String productId);

    /**
     * The statistics list is serialized as a JSON array body by the Gson converter.
     */
    @POST("v1/statistic/send")
    Call<ResponseBody> statisticSend(@Body List<ListenStatisticObject> statistic);

    @FormUrlEncoded
    @POST("v1/auth/password-restore-request")
    Call<ResponseBody> restorePasswordRequest(@Field("login") String login, @Field("session_id") String session_id);

    /**
     * The code goes in the form body and expand in the query string.
     */
    @FormUrlEncoded
    @POST("v1/user/promo-code")
    Call<PromoCodeObject> sendPromocode(@Field("code") String promo_code, @Query("expand") String expand);


    /**
     * Posts email, subject and message as form fields and returns the raw body.
     */
    @FormUrlEncoded
    @POST("v1/feedback")
    Call<ResponseBody> feedback(@Field("email") String email,@Field("subject") String subject,@Field("message") String message);



    /**
     * The four device fields are sent form-encoded, while pushPrevent sends only the token.
     */
    @FormUrlEncoded
    @POST("v1/user/device/push")
    Call<ResponseBody> pushReg(@Field("device_id") String device_id, @Field("device_name") String device_name, @Field("device_token") String device_token, @Field("device_platform") String device_platform);

    @FormUrlEncoded
    @POST("v1/user/device/push/prevent")
    Call<ResponseBody> pushPrevent(@Field("device_token") String device_token);

    @HTTP(method = "DELETE", path = "v1/user/device/push", hasBody = true)
    Call<ResponseBody> pushUnreg(@Body DeviceToken device_token);

}
