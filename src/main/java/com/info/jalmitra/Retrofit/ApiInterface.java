/*
 * Declares the HTTP endpoints of the app as a Retrofit service interface, so `Retrofit.create` can
 * turn each annotated method into a request builder; the instance returned by ApiClient.getClient
 * supplies the base URL, OkHttp client and Gson converter. Every method returns an unexecuted
 * `Call<ResponseBody>`: nothing is sent until the caller runs `execute()` or `enqueue()`, and the
 * raw body must be parsed and closed by that caller. Relative paths here are appended to the base
 * URL's path. Authenticated routes take the Authorization header value per call rather than from
 * shared state, so each caller must pass it every time.
 */
package com.info.jalmitra.Retrofit;

import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Holds no state; each method maps one-to-one onto a single request, and parameter order, not
 * parameter names, decides which annotation each argument fills.
 */
public interface ApiInterface {


    /**
     * Sends both values as an `application/x-www-form-urlencoded` body; Retrofit drops a field
     * whose argument is null rather than sending an empty value.
     */
    @FormUrlEncoded
    @POST("GetEmployeeLogin")
    Call<ResponseBody> doLogin(@Field("EmailId") String emailId,
                               @Field("Password") String password);

    @GET("GetStateDropdown")
    Call<ResponseBody> getState();

    /**
     * The argument becomes `?State_Id=...` on the URL, URL-encoded by Retrofit; a null `stateId`
     * omits the parameter entirely.
     */
    @GET("GetDivisionDropdown")
    Call<ResponseBody> getDivision(@Query("State_Id") String stateId);

    @GET("GetDistrictDropdown")
    Call<ResponseBody> getDistrict(@Query("DivisionId") String divisionId);

    @POST("GetWaterBodyGeofence")
    Call<ResponseBody> getLakes( @Body JsonObject jsonObject);


    @POST("GetVolunteerContribution")
    Call<ResponseBody> getVolunteers( @Body JsonObject jsonObject);

    @POST("GetVolunteerRequest")
    Call<ResponseBody> getVolunteersRequest( @Body JsonObject jsonObject);

    @POST("GetReportAnIncident")
    Call<ResponseBody> getRAI( @Body JsonObject jsonObject);

    /**
     * Builds a multipart body with a named text part and a file part; the part name string is used
     * exactly as written, including its trailing space, and the file part carries its own
     * Content-Disposition from `MultipartBody.Part`.
     */
    @Multipart
    @POST("AddWaterBodyGeofence")
    Call<ResponseBody> createGeofence(
            @Part("WaterBodyGeofenceModel ")  RequestBody mapModel,
            @Part MultipartBody.Part file);


    @POST("AddEmployeeRegistration")
    Call<ResponseBody> addEmployee( @Body JsonObject jsonObject);

    @POST("AddVolunteerContribution")
    Call<ResponseBody> addVolunteer( @Body JsonObject jsonObject);

    @POST("AddVolunteerRequest")
    Call<ResponseBody> addVolunteerRequest( @Body JsonObject jsonObject);

    /**
     * The int is converted with `toString()`, so 42 is sent as `WaterBodyGeofenceId=42`.
     */
    @GET("GetWaterBodyStatus")
    Call<ResponseBody> getDetails(@Query("WaterBodyGeofenceId") int Id);

    /**
     * Sent as a GET; the boolean becomes the literal `true` or `false` in the query string.
     */
    @GET("ApproveVolunteerRequest")
    Call<ResponseBody> volunteerRequest(@Query("VolunteerRequestId") int VolunteerRequestId,
                                       @Query("IsApprove") boolean IsApprove);

    @GET("UpdateRAIStatus")
    Call<ResponseBody> updateIncidentStatus(@Query("IncidentId") int IncidentId,
                                       @Query("Status") String Status);



    @GET("GetInterestDropdown")
    Call<ResponseBody> getCategory();


    /**
     * Overloads the earlier `doLogin` by arity; Java picks this one only when all six strings are
     * passed, and the fields are sent in the form body under the listed keys.
     */
    @POST("index.php/api/login")
    @FormUrlEncoded
    Call<ResponseBody> doLogin(@Field("grant_type") String grantType,
                               @Field("client_id") String clientId,
                               @Field("client_secret") String clientSec,
                               @Field("username") String email,
                               @Field("password") String password,
                               @Field("scope") String scope);
    /**
     * Arguments are positional: body first, then the value substituted into `{emailid}`; a null
     * path value makes Retrofit throw `IllegalArgumentException` when the call is built.
     */
    @POST("api/fb/gmail/{emailid}")
    Call<ResponseBody>  fbLogin(@Body JsonObject jsonObject,@Path("emailid") String emailId);


    /**
     * Same shape as `fbLogin` but with the path argument first, so callers must not swap the two.
     */
    @POST("api/glogin/{emailid}")
    Call<ResponseBody>  gLOgin(@Path("emailid") String emailId,@Body JsonObject jsonObject);

    /**
     * The header value is sent verbatim, so any scheme prefix must already be in the string; a
     * null value leaves the header out.
     */
    @GET("api/me/notification")
    Call<ResponseBody> getNotifications(@Header("Authorization") String bearer);

    @POST("api/socials/{id}/publish")
    Call<ResponseBody> publishEvent(@Header("Authorization") String bearer,
                                    @Path("id") String id);

    /**
     * Mixes a path int with form fields; `start_at` and `end_at` go in the encoded body while the
     * id becomes part of the URL.
     */
    @FormUrlEncoded
    @POST("api/duplicate/{social_id}")
    Call<ResponseBody> createCopy(@Header("Authorization") String bearer,
                                  @Path("social_id") int id,
                                  @Field("start_at") String start_at,
                                  @Field("end_at") String end_at);


    /**
     * Arguments fill, in order, `grant_type`, `refresh_token`, `client_id`, `client_secret` and
     * `scope`; only these keys reach the server, whatever the Java parameter names say.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<ResponseBody> refreshToken(@Field("grant_type") String grantType,
                                    @Field("refresh_token") String clientSec,
                                    @Field("client_id") String email,
                                    @Field("client_secret") String password,
                                    @Field("scope") String twitter);
    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String fileUrl);

    /**
     * Each element of the array becomes its own part; an empty array sends a multipart body with
     * no image parts.
     */
    @Multipart
    @POST("api/imageInsert/{social_id}")
    Call<ResponseBody> insertImage(@Header("Authorization") String bearer,
                                   @Path("social_id") int id,
                                   @Part MultipartBody.Part[] image);

    /**
     * Takes a single prebuilt part, unlike `insertImage`, which takes an array.
     */
    @Multipart
    @POST("api/imageUpdate")
    Call<ResponseBody> updateImage(@Header("Authorization") String bearer,
                                   @Part MultipartBody.Part image);

    /**
     * A DELETE with no body; the id is placed in the path.
     */
    @DELETE("api/deleteImage/{id}")
    Call<ResponseBody> deleteImage(@Header("Authorization") String bearer,
                                   @Path("id") int id);


    @GET("api/me/invitations")
    Call<ResponseBody> getInvites(@Header("Authorization") String bearer);

    @FormUrlEncoded
    @POST("api/invite")
    Call<ResponseBody> invite(@Header("Authorization") String bearer,
                              @Field("email") String email);

    /**
     * PUT with a form-encoded body; any null argument is left out of the body, which lets callers
     * send only some fields.
     */
    @FormUrlEncoded
    @PUT("api/updateProfile")
    Call<ResponseBody> editProfile(@Header("Authorization") String bearer,
                                   @Field("name") String name,
                                   @Field("gender") String gender,
                                   @Field("contact") String contact,
                                   @Field("dob") String dob,
                                   @Field("description") String description,
                                   @Field("location") String location);

    @GET("api/me/inboxCount")
    Call<ResponseBody> getInboxCount(@Header("Authorization") String bearer);

    @POST("api/logout")
    Call<ResponseBody> logoutUser(@Header("Authorization") String bearer);
    @FormUrlEncoded
    @POST("api/me/forgotPassword")
    Call<ResponseBody> forgotPass(@Field("email") String email);


    @PUT("api/activeDeactive/{social_id}")
    Call<ResponseBody> setActivate(@Header("Authorization") String bearer,
                                   @Path("social_id") int id);

    @GET("api/me/wallet")
    Call<ResponseBody> getMyWallet(@Header("Authorization") String bearer);

    @GET("api/me/payout")
    Call<ResponseBody> reqPayout(@Header("Authorization") String bearer);

    @GET("api/users/{userid}")
    Call<ResponseBody> getUserDetail(@Header("Authorization") String bearer,
                                     @Path("userid") int id);

    @GET("api/me/hostFollow")
    Call<ResponseBody> getFollowingAPi(@Header("Authorization") String bearer);


    @FormUrlEncoded
    @POST("api/blockUser")
    Call<ResponseBody> blockUser(@Header("Authorization") String bearer,
                                 @Field("user_id") int id);

    /**
     * The path has no leading `api/`, so it resolves directly under the base URL's path, unlike
     * most authenticated routes here.
     */
    @FormUrlEncoded
    @POST("me/report/{user_id}")
    Call<ResponseBody> reportUser(@Header("Authorization") String bearer,
                                  @Path("user_id") int id,
                                  @Field("from") String from);

    @GET("api/interests")
    Call<ResponseBody> getInterests(@Header("Authorization") String bearer);


    @POST("api/phoneVerification")
    Call<ResponseBody> verifyCon(@Header("Authorization") String bearer);

    @POST("api/emailVerification")
    Call<ResponseBody> verifyEmail(@Header("Authorization") String bearer);

    @FormUrlEncoded
    @POST("api/contact-us")
    Call<ResponseBody> contactUs(@Header("Authorization") String bearer,
                                 @Field("type") String type,
                                 @Field("details") String details);

    @POST("api/hosts/{host_id}/follow")
    Call<ResponseBody> follow(@Header("Authorization") String bearer,
                              @Path("host_id") int type);


    @FormUrlEncoded
    @PUT("api/me/favourites")
    Call<ResponseBody> setFav(@Header("Authorization") String bearer,
                              @Field("social_id") int id);

    @GET("api/me/favourities")
    Call<ResponseBody> getUserFav(@Header("Authorization") String bearer);

    /**
     * Same endpoint as `getAcceptedUserRequest`; only the `type` query value sent by the caller
     * separates pending from accepted lists.
     */
    @GET("api/socials/{social_id}/orders")
    Call<ResponseBody> getPendingReq(@Header("Authorization") String bearer,
                                     @Path("social_id") int id,
                                     @Query("type") int type);

    /**
     * A plain `String` body goes through the Gson converter, so it is sent as a JSON string value
     * in quotes, not as raw text.
     */
    @PUT("api/orders/{order_id}/reject")
    Call<ResponseBody> rejectReq(@Header("Authorization") String bearer,
                                 @Path("order_id") int id,
                                 @Body String rejectReason);

    @PUT("api/orders/{order_id}/accept")
    Call<ResponseBody> acceptReq(@Header("Authorization") String bearer,
                                 @Path("order_id") int id);


    /**
     * `encoded = true` inserts the two date values as given without URL-encoding, so callers must
     * pre-encode characters such as spaces or `+`; the other parameters are encoded by Retrofit,
     * and any null one is dropped from the query.
     */
    @GET("api/socials")
    Call<ResponseBody> filterEvents(@Header("Authorization") String bearer,
                                    @Query(value = "date_from", encoded = true) String date_from,
                                    @Query(value = "date_to", encoded = true) String date_to,
                                    @Query("price_from") String price_from,
                                    @Query("price_to") String price_to,
                                    @Query("rating") String rating,
                                    @Query("lat") String lat,
                                    @Query("lon") String lon,
                                    @Query("radius") String radius,
                                    @Query("interest_id") String interest);

    /**
     * `user_ids` is a single string field, so several ids must be joined by the caller in whatever
     * format the server reads.
     */
    @FormUrlEncoded
    @POST("api/users/rate")
    Call<ResponseBody> postGuestRating(@Header("Authorization") String bearer,
                                       @Field("user_ids") String id,
                                       @Field("review") String rev,
                                       @Field("rating") String rating,
                                       @Field("social_id") String social_id);

    @FormUrlEncoded
    @POST("api/hosts/rate")
    Call<ResponseBody> postHostRating(@Header("Authorization") String bearer,
                                      @Field("host_id") String user_id,
                                      @Field("rating") String rating,
                                      @Field("review") String review,
                                      @Field("social_id") String social_id);



    @GET("api/acceptedList/{social_id}")
    Call<ResponseBody> getHostReview(@Header("Authorization") String bearer,
                                     @Path("social_id") int id);


    @GET("api/me/transaction")
    Call<ResponseBody> getTransactions(@Header("Authorization") String bearer);


    /**
     * Sends the edited social fields as a form-encoded PUT; null arguments are omitted, so
     * unchanged values can be left null.
     */
    @FormUrlEncoded
    @PUT("api/socials/{social_id}")
    Call<ResponseBody> saveChanges(@Header("Authorization") String bearer,
                                   @Path("social_id") int id,
                                   @Field("socialTitle") String socialTitle,
                                   @Field("start_at") String start_at,
                                   @Field("end_at") String end_at,
                                   @Field("price") String price,
                                   @Field("capacity") String capacity,
                                   @Field("function") String function,
                                   @Field("provide") String provide,
                                   @Field("come") String come,
                                   @Field("venue_address") String address,
                                   @Field("venue_locality") String venue_locality);


    /**
     * All interest ids travel in one `interest_id` field, so the caller builds that single string.
     */
    @FormUrlEncoded
    @POST("api/me/interests")
    Call<ResponseBody> setInterests(@Header("Authorization") String bearer,
                                    @Field("interest_id") String data);

    /**
     * Shares the `api/feedback` route with `postFeedback`; this variant sends `type` as an int,
     * converted with `toString()`.
     */
    @FormUrlEncoded
    @POST("api/feedback")
    Call<ResponseBody> sendFeedback(@Header("Authorization") String bearer,
                                    @Field("type") int type,
                                    @Field("details") String details);

    /**
     * Both the token and its type are form fields; the Authorization header is passed separately.
     */
    @FormUrlEncoded
    @POST("api/updateFCMToken")
    Call<ResponseBody> updateToken(@Header("Authorization") String bearer,
                                   @Field("token") String token,
                                   @Field("type") String type);

    @GET("api/softDelete/{id}")
    Call<ResponseBody> delMessage(@Header("Authorization") String bearer,
                                  @Path("id") int id);


    @GET("api/Allsocial")
    Call<ResponseBody> allEvents(@Header("Authorization") String bearer);

    /**
     * `getNew`, `getPopular` and `getForYou` take the same three location query strings, which are
     * sent unchanged apart from URL-encoding.
     */
    @GET("api/recent")
    Call<ResponseBody> getNew(@Header("Authorization") String bearer,
                              @Query("lat") String lat,
                              @Query("lon") String lon,
                              @Query("radius") String radius);

    @GET("api/popular")
    Call<ResponseBody> getPopular(@Header("Authorization") String bearer,
                                  @Query("lat") String lat,
                                  @Query("lon") String lon,
                                  @Query("radius") String radius);

    @GET("api/me")
    Call<ResponseBody> getProfile(@Header("Authorization") String bearer);


    @GET("api/forYou")
    Call<ResponseBody> getForYou(@Header("Authorization") String bearer,
                                 @Query("lat") String lat,
                                 @Query("lon") String lon,
                                 @Query("radius") String radius);

    /**
     * The int id fills `{userid}` in the path.
     */
    @GET("api/host/{userid}")
    Call<ResponseBody> getHost(@Header("Authorization") String bearer,
                               @Path("userid") int id);


    @GET("api/host/{social_id}/recurring")
    Call<ResponseBody> getRecur(@Header("Authorization") String bearer,
                                @Path("social_id") int id);

    /**
     * Identical request to `getPendingReq`; kept as a separate method so call sites can name the
     * list they want.
     */
    @GET("api/socials/{social_id}/orders")
    Call<ResponseBody> getAcceptedUserRequest(@Header("Authorization") String bearer,
                                              @Path("social_id") int id,
                                              @Query("type") int type);


    @GET("api/messages")
    Call<ResponseBody> getInbox(@Header("Authorization") String bearer);

    @GET("api/messages/{id}")
    Call<ResponseBody> getMessages(@Header("Authorization") String bearer,
                                   @Path("id") int id);

    /**
     * `receiver_id` is an int converted to text in the form body alongside the message string.
     */
    @FormUrlEncoded
    @POST("api/messages")
    Call<ResponseBody> postMessages(@Header("Authorization") String bearer,
                                    @Field("receiver_id") int receiverId,
                                    @Field("messages") String message);

    @GET("api/socials/{socialId}")
    Call<ResponseBody> getEventDetail(@Header("Authorization") String bearer,
                                      @Path("socialId") int id);

    @DELETE("api/socials/{id}")
    Call<ResponseBody> deleteEvent(@Header("Authorization") String bearer,
                                   @Path("id") int id);


    @POST("api/end/{social_id}")
    Call<ResponseBody> endEvent(@Header("Authorization") String bearer,
                                @Path("social_id") int id);

    /**
     * Every `RequestBody` becomes a named part; the bracketed names are sent literally, so the
     * server sees keys such as `bank[routing_number]`. The final unnamed part carries the file
     * with its own headers.
     */
    @Multipart
    @POST("api/me/verification")
    Call<ResponseBody> bankVerification(
            @Header("Authorization") String bearer,
            @Part("bank[account_holder_name]") RequestBody account_holder_name,
            @Part("bank[account_holder_type]") RequestBody account_holder_type,
            @Part("bank[routing_number]") RequestBody routing_number,
            @Part("bank[account_number]") RequestBody account_number,
            @Part("first_name") RequestBody first_name,
            @Part("last_name") RequestBody last_name,
            @Part("address") RequestBody address,
            @Part("postal_code") RequestBody postal_code,
            @Part("city") RequestBody city,
            @Part("dob") RequestBody dob,
            @Part MultipartBody.Part file);


    @DELETE("api/me/deleteBankDetail")
    Call<ResponseBody> deleteBankDetails(
            @Header("Authorization") String bearer);

    /**
     * Sends the entered code as a single form field.
     */
    @FormUrlEncoded
    @POST("api/verifyPhone")
    Call<ResponseBody> verifyOtp(@Header("Authorization") String bearer,
                                 @Field("code") String code);

    /**
     * Each text value must be wrapped in a `RequestBody` by the caller, which also fixes its media
     * type; the image array adds one part per element after the named parts.
     */
    @Multipart
    @POST("api/socials")
    Call<ResponseBody> createSocial(
            @Header("Authorization") String bearer,
            @Part("socialTitle") RequestBody socialTitle,
            @Part("interestIds") RequestBody interestIds,
            @Part("isRecurring") RequestBody isRecurring,
            @Part("recurringType") RequestBody recurringType,
            @Part("venue_locality") RequestBody venue_locality,
            @Part("venue_address") RequestBody venue_address,
            @Part("lat") RequestBody lat,
            @Part("lon") RequestBody lon,
            @Part("isFree") RequestBody isFree,
            @Part("price") RequestBody price,
            @Part("start_at") RequestBody start_at,
            @Part("end_at") RequestBody end_at,
            @Part("endAfterOccurrenceDate") RequestBody endAfterOccurrenceDate,
            @Part("endAfterOccurrenceCount") RequestBody endAfterOccurrenceCount,
            @Part("numberOfGuests") RequestBody numberOfGuests,
            @Part("isPrivateEvent") RequestBody isPrivateEvent,
            @Part("booking") RequestBody booking,
            @Part("notes") RequestBody notes,
            @Part("function") RequestBody function,
            @Part("provide") RequestBody provide,
            @Part("come") RequestBody come,
            @Part MultipartBody.Part[] image);

    /**
     * All four payment values, including the amount, are strings in the form body, so formatting
     * is the caller's job.
     */
    @FormUrlEncoded
    @POST("api/orders")
    Call<ResponseBody> bookEvent(
            @Header("Authorization") String bearer,
            @Field("amount") String amount,
            @Field("currency") String currency,
            @Field("social_id") String social_id,
            @Field("pay_token") String pay_token);

    @GET("api/hosts/socials")
    Call<ResponseBody> getMySocial(
            @Header("Authorization") String bearer);

    /**
     * PUT with no body; only the path id and header are sent.
     */
    @PUT("api/socials/{social_id}/cancel")
    Call<ResponseBody> cancelEvent(
            @Header("Authorization") String bearer,
            @Path("social_id") int id);


    @POST("api/me/facebookVerification")
    Call<ResponseBody> fbVerification(
            @Header("Authorization") String bearer,
            @Body JsonObject jsonObject);

    /**
     * POST with no body; the social id in the path selects what is checked in to.
     */
    @POST("api/socials/{social_id}/checkin")
    Call<ResponseBody> checkIn(
            @Header("Authorization") String bearer,
            @Path("social_id") int id);

    /**
     * Same route as `sendFeedback`, but `type` is passed as a caller-supplied string instead of an
     * int.
     */
    @FormUrlEncoded
    @POST("api/feedback")
    Call<ResponseBody> postFeedback(
            @Header("Authorization") String bearer,
            @Field("type") String type,
            @Field("details") String details);


}
