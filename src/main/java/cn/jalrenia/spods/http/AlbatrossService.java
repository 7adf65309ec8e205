/*
 * Declares the Retrofit endpoints of the backend: login and password flows, sales, points,
 * packages, shops, sales partners, locations and notices. Every method returns Call<ResponseBody>,
 * so callers read and parse the raw JSON themselves. Paths are relative to the base URL set in
 * ServiceGenerator, which also attaches the bearer token to each request. List endpoints page with
 * offset and limit query values.
 */
package cn.jalrenia.spods.http;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AlbatrossService {

    /**
     * Login sends a RequestBody built by the caller, so the content type and fields are set
     * wherever the body is constructed.
     */
    @POST("v2/login/code")
    Call<ResponseBody> loginByVerification(
            @Body RequestBody body);

    @POST("v2/login/password")
    Call<ResponseBody> loginByPassword(
            @Body RequestBody body);

    /**
     * Requests a password-recovery code. The login variant below takes the same country and
     * phone_num query values on a different path.
     */
    @POST("phone-num-certifications/sp/find-pw")
    Call<ResponseBody> getVerificationCode(
            @Query("country") int country,
            @Query("phone_num") String phone_num);

    @POST("v2/change-password/token")
    Call<ResponseBody> changePassword(@Body RequestBody body);

    @POST("phone-num-certifications/sp/login")
    Call<ResponseBody> getLoginVerificationCode(
            @Query("country") int country,
            @Query("phone_num") String phone_num);

    /**
     * Checks a recovery code by sending country, phone number and code as query parameters, with
     * no request body.
     */
    @POST("phone-num-certifications/sp/find-pw/validate")
    Call<ResponseBody> verificationCode(
            @Query("country") int country
            , @Query("phone_num") String phone_num
            , @Query("code") String code
    );

    @GET("sales/brief")
    Call<ResponseBody> getSalesBrief();

    @GET("points/brief")
    Call<ResponseBody> getPointBrief();

    /**
     * offset and limit go out unchanged as query parameters, and the same paging pair recurs in
     * the list calls below.
     */
    @GET("packages")
    Call<ResponseBody> getPackageList(
            @Query("offset") int offset
            , @Query("limit") int limit
    );

    @GET("points/reserved")
    Call<ResponseBody> getPointList(
            @Query("offset") int offset
            , @Query("limit") int limit
    );

    @GET("points/usable")
    Call<ResponseBody> getUsableList(
            @Query("offset") int offset
            , @Query("limit") int limit
    );

    @GET("shop-categories")
    Call<ResponseBody> getCategories();

    @POST("shops/check-owner-phone-num")
    Call<ResponseBody> checkPhone(@Body RequestBody body);

    @POST("shops/check-id")
    Call<ResponseBody> checkId(@Body RequestBody body);

    @POST("shops")
    Call<ResponseBody> createShop(@Body RequestBody body);

    @GET("shops")
    Call<ResponseBody> getShopsList(@Query("offset") int offset
            , @Query("limit") int limit);

    /**
     * Reads the sales of the shop whose seq fills the path segment, paged by offset and limit.
     */
    @GET("shops/{seq}/sales")
    Call<ResponseBody> getBuyerDetails(
            @Path("seq") int seq
            , @Query("offset") int offset
            , @Query("limit") int limit);

    @GET("me")
    Call<ResponseBody> getInfo();

    /**
     * Three methods share sales-partners/brief: this one with no filter, then one filtered by area
     * and one by city. A primitive int query is always sent, so each filter needs its own method.
     */
    @GET("sales-partners/brief")
    Call<ResponseBody> getPartnersCity();

    @GET("sales-partners/brief")
    Call<ResponseBody> getPartnersArea(@Query("area") int area);

    @GET("sales-partners/brief")
    Call<ResponseBody> getPartnersByCity(@Query("city") int city);

    /**
     * The two getPartnersList overloads differ by parameter count: this one filters by target
     * alone, and the next one adds a city.
     */
    @GET("sales-partners")
    Call<ResponseBody> getPartnersList(
            @Query("offset") int offset
            , @Query("limit") int limit
            , @Query("target") String target
    );

    @GET("sales-partners")
    Call<ResponseBody> getPartnersList(
            @Query("offset") int offset
            , @Query("limit") int limit
            , @Query("target") String target
            , @Query("city") int city);

    /**
     * Same endpoint as getPartnersList, filtered by area instead of city.
     */
    @GET("sales-partners")
    Call<ResponseBody> getPartnersAreaList(
            @Query("offset") int offset
            , @Query("limit") int limit
            , @Query("target") String target
            , @Query("area") int area);

    @GET("sales")
    Call<ResponseBody> getSalesList(
            @Query("offset") int offset
            , @Query("limit") int limit
    );

    @POST("sales")
    Call<ResponseBody> createSales(@Body RequestBody body);

    /**
     * Cancels sale seq with a POST that has no body.
     */
    @POST("sales/{seq}/cancel")
    Call<ResponseBody> cancelPay(@Path("seq") int seq);

    @GET("sales/{seq}")
    Call<ResponseBody> getSaleDetail(@Path("seq") int seq);

    /**
     * Posts a payment-code body for the sale whose seq fills the path.
     */
    @POST("sales/{seq}/payment-code")
    Call<ResponseBody> paySaleDetail(
            @Path("seq") int seq
            , @Body RequestBody body);

    /**
     * PATCH on the current user, unlike the token-based change-password POST above.
     */
    @PATCH("me/change-password")
    Call<ResponseBody> updatePassword(@Body RequestBody body);

    @GET("locations/countries")
    Call<ResponseBody> getCountryList();

    /**
     * Returns the provinces of a country id. getCities and getAreas then narrow by province id and
     * city id.
     */
    @GET("locations/provinces")
    Call<ResponseBody> getProviders(@Query("country") int country);

    @GET("locations/cities")
    Call<ResponseBody> getCities(@Query("province") int province_id);

    @GET("locations/areas")
    Call<ResponseBody> getAreas(@Query("city") int city_id);

    /**
     * Sends the body with PUT to the shop whose seq fills the path.
     */
    @PUT("shops/{seq}")
    Call<ResponseBody> updateBuyerInfo(@Path("seq") int seq
            , @Body RequestBody body);

    @GET("notices")
    Call<ResponseBody> getNotices(@Query("offset") int offset
            , @Query("limit") int limit);
}
