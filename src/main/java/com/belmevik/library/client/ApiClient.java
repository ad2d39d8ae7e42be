/*
 * Builds Retrofit instances for the library's backend and declares its endpoints in ApiInterface.
 * The four factory methods differ in timeouts and in what they register. Both get variants add the
 * RxJava2 call adapter that the Observable and Single methods need, plus an interceptor that
 * passes each request URL through pointed; getTimeoutAdapter adds only the interceptor, and
 * getClient adds neither. Every builder registers the scalars converter before Gson, so String and
 * primitive bodies are handled as plain text and other types as JSON. Each call creates a fresh
 * OkHttpClient and Retrofit, so they share no connection pool.
 */
package com.belmevik.library.client;

import com.belmevik.library.activity.winner.models.WinnerData;
import com.belmevik.library.campaign.Campaign;
import com.belmevik.library.cricketprediction.winner.RankModel;
import com.belmevik.library.database.entity.Quiz;
import com.belmevik.library.model.AddVerifyUser;
import com.belmevik.library.model.AnswerBody;
import com.belmevik.library.model.AnswerModel;
import com.belmevik.library.model.AnswerStat;
import com.belmevik.library.model.AppVersion;
import com.belmevik.library.model.CoinHistory;
import com.belmevik.library.model.Feedback;
import com.belmevik.library.model.GameEarnning;
import com.belmevik.library.model.Match;
import com.belmevik.library.model.OTP;
import com.belmevik.library.model.OldUser;
import com.belmevik.library.model.RankMatrix;
import com.belmevik.library.model.SignUpModel;
import com.belmevik.library.model.TimeData;
import com.belmevik.library.model.User;
import com.belmevik.library.model.UserKey;
import com.belmevik.library.model.UserProfile;
import com.belmevik.library.model.UserWallet;
import com.belmevik.library.model.master.MasterDataHolder;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class ApiClient {

    /**
     * Timeouts are in seconds, applied through TimeUnit.SECONDS.
     */
    private static final int CONNECTION_TIME_OUT = 20;
    private static final int READ_TIME_OUT = 20;
    private static final int WRITE_TIME_OUT = 20;

    /**
     * With the system property "belmevik.server" set (e.g. http://127.0.0.1:8080/), every request
     * goes to that server instead, keeping its path; unset, the URL stands.
     */
    static HttpUrl pointed(HttpUrl url) {
        HttpUrl server = HttpUrl.parse(System.getProperty("belmevik.server", ""));
        // Only the scheme, host and port are replaced; the path and query of the original URL are
        // kept. A property value that HttpUrl.parse cannot read as an http or https URL also
        // yields null, which leaves the URL unchanged.
        return server == null ? url : url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
    }

    /**
     * Default client: 20-second timeouts, a logging interceptor at Level.NONE that logs nothing,
     * and the redirecting interceptor. Because scalars comes first, a Call<String> such as
     * saveUserCampaign receives the raw body text instead of a JSON parse.
     */
    public static Retrofit get(String baseUrl) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(logging);
        httpClient.connectTimeout(CONNECTION_TIME_OUT, TimeUnit.SECONDS);
        httpClient.readTimeout(READ_TIME_OUT, TimeUnit.SECONDS);
        httpClient.writeTimeout(WRITE_TIME_OUT, TimeUnit.SECONDS);

        // pointed runs for each request, so the system property is read when a request is sent,
        // not when the client is built.
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request original = chain.request();

                Request.Builder requestBuilder = original.newBuilder().url(pointed(original.url()));

                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Like get, but the caller sets the connect timeout in seconds and no logging interceptor is
     * added; read and write timeouts stay at 20 seconds. The call adapter is listed before the
     * converters, but adapters and converters are separate lists, so body conversion order is the
     * same as in get.
     */
    public static Retrofit get(String baseUrl, long timeOut) {

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(timeOut, TimeUnit.SECONDS);
        httpClient.readTimeout(READ_TIME_OUT, TimeUnit.SECONDS);
        httpClient.writeTimeout(WRITE_TIME_OUT, TimeUnit.SECONDS);
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request original = chain.request();

                Request.Builder requestBuilder = original.newBuilder().url(pointed(original.url()));

                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Bare client with no interceptor, so requests go to baseUrl even when the belmevik.server
     * property is set. It also has no RxJava adapter, so calling any Observable or Single method
     * on a proxy built from it throws, because no adapter can handle that return type.
     */
    public static Retrofit getClient(String baseUrl) {

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(CONNECTION_TIME_OUT, TimeUnit.SECONDS);
        httpClient.readTimeout(READ_TIME_OUT, TimeUnit.SECONDS);
        httpClient.writeTimeout(WRITE_TIME_OUT, TimeUnit.SECONDS);

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Caller-chosen connect timeout and the redirecting interceptor, but no RxJava adapter, so
     * only methods that return Call work with it.
     */
    public static Retrofit getTimeoutAdapter(String baseUrl, long timeOut) {

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.connectTimeout(timeOut, TimeUnit.SECONDS);
        httpClient.readTimeout(READ_TIME_OUT, TimeUnit.SECONDS);
        httpClient.writeTimeout(WRITE_TIME_OUT, TimeUnit.SECONDS);
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request original = chain.request();

                Request.Builder requestBuilder = original.newBuilder().url(pointed(original.url()));

                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public interface ApiInterface {

        @GET("master_data?appname=Belmevik")
        Call<MasterDataHolder> getMaster(@Query("lang") String lang);

        @GET("quiz/{quizId}")
        Call<Quiz> getQuizStatus(@Path("quizId") String quizId);

        @POST("saveFeedback")
        Call<String> getFeedback(@Body Feedback feedback);

        @FormUrlEncoded
        @POST("install")
        Call<String> installTracker(@Field("gaId") String googleAdId);

        /**
         * userId goes in the form body while appName travels in the URL query.
         */
        @FormUrlEncoded
        @POST("launch")
        Call<String> launchTracker(@Field("userId") String userId,@Query("appName") String name);

        /**
         * Both numeric values travel as strings, and the reply is kept as a raw body;
         * CampaignCompletedService reads it as the new coin total.
         */
        @FormUrlEncoded
        @POST("user/addCoins")
        Observable<retrofit2.Response<ResponseBody>> UpdateCoinOnServer(@Field("userId") String userId, @Field("coins") String coin, @Field("reason") String reason,@Field("appName") String appName);

        @FormUrlEncoded
        @POST("user/minusCoins")
        Observable<retrofit2.Response<ResponseBody>> decrementCoinOnServer(@Field("userId") String userId, @Field("coins") String coin, @Field("reason") String from, @Field("gameType") int gameType,@Field("appName") String name);

        /**
         * Same endpoint as getCoinHistory: this variant keeps the raw body, while the next one has
         * Gson parse it into a list.
         */
        @FormUrlEncoded
        @POST("user/coinWalletDetails")
        Observable<retrofit2.Response<ResponseBody>> getCoins(@Field("userId") String userId);

        @FormUrlEncoded
        @POST("user/coinWalletDetails")
        Observable<retrofit2.Response<ArrayList<CoinHistory>>> getCoinHistory(@Field("userId") String userId);

        @FormUrlEncoded
        @POST("user/walletDetails")
        Observable<retrofit2.Response<ArrayList<GameEarnning>>> getWalletHistory(@Field("userId") String userId);

        @FormUrlEncoded
        @POST("user/referralWalletDetails")
        Observable<retrofit2.Response<ArrayList<GameEarnning>>> getReferalHistory(@Field("userId") String userId);

        @FormUrlEncoded
        @POST("user/referral")
        Observable<retrofit2.Response<ResponseBody>> getInviteCode(@Field("userId") String userId, @Field("code") String code);

        @FormUrlEncoded
        @POST("user/wallets")
        Observable<retrofit2.Response<UserWallet>> getWallet(@Field("userId") String userId);

        @FormUrlEncoded
        @POST("user/redeemAmount")
        Call<String> rechargeRequest(@Field("mobileno") String paytmNUmber, @Field("amount") int amount);

        @FormUrlEncoded
        @POST("user/redeemRefAmount")
        Call<String> rechargeRequestReferal(@Field("mobileno") String paytmNUmber, @Field("amount") int amount);

        @POST("user/register")
        Call<String> signUpUser(@Body SignUpModel signUpModel);

        @POST("user/verifyBeta")
        Call<User> verifyUser(@Body OTP otp);

        /**
         * The file part carries its own headers, and mobile is sent as a separate part named
         * "mobile".
         */
        @Multipart
        @POST("user/updateProfile")
        Observable<retrofit2.Response<User>> getImageUpload(@Part MultipartBody.Part file,@Part("mobile") RequestBody mobile);

        @GET("getAppVersionList")
        Observable<retrofit2.Response<List<AppVersion>>> getSupportedVersionList();

        @GET("matches")
        Observable<retrofit2.Response<List<Match>>> getMatchListModels(@Query("lang") String lang);

        @GET("maps/api/geocode/json?ka&sensor=false")
        Call<String> getUserAddress(@Query("latlng") String latlang);

        @GET("molduser/{mobile}/{userId}")
        Call<String> isOLDUSERADD(@Path("mobile") String mobile, @Path("userId") String userId);

        @GET("oldquerkauser/{mobile}")
        Call<String> isOldUser(@Path("mobile") String mobile);

        @POST("user/addVerifiedUser")
        Call<OldUser> oldUserSignUp(@Body AddVerifyUser verifyUser);

        @GET("prize_matrix")
        Observable<retrofit2.Response<List<RankMatrix>>> getPrizeMatrix(@Query("matchId") long matchId);

        @GET("rank/result")
        Observable<retrofit2.Response<List<RankModel>>> getMatchResult(@Query("matchId") long matchId,@Query("userId") String userId);


        @GET("answer/stats/{matchId}")
        Observable<retrofit2.Response<List<AnswerStat>>> getAnswerStats(@Path("matchId") long matchId);


        @POST("answer/")
        Observable<retrofit2.Response<ResponseBody>> recordAnswer(@Body AnswerBody addAns);

      /**
       * Only the annotation value "matchId" reaches the server, not the parameter name.
       */
      @FormUrlEncoded
      @POST("answer/correct/")
      Observable<retrofit2.Response<List<AnswerModel>> >getAnnouncedAnswers(@Field("matchId") long matchIdN);

        /**
         * The server sees the lowercase form names matchid and userid.
         */
        @FormUrlEncoded
        @POST("answer/userAnswers")
        Observable<retrofit2.Response<List<AnswerModel>>> getMyAnswer(@Field("matchid") long matchId, @Field("userid") String userId);


      /**
       * Shares its endpoint with updateUserProfile; the two differ only in the JSON body type they
       * send.
       */
      @POST("user/updateUserDetail")
      Observable<retrofit2.Response<ResponseBody>> updateUserDetail(@Body UserKey userKey);


      @POST("user/updateUserDetail")
      Observable<retrofit2.Response<ResponseBody>> updateUserProfile(@Body UserProfile userProfile);


        /**
         * An absolute URL replaces the base URL for this call. Where the redirecting interceptor
         * is installed, it still swaps the scheme, host and port when the property is set.
         */
        @GET("http://worldclockapi.com/api/json/utc/now")
                Observable<retrofit2.Response<TimeData>> getCurrentTime();


        @FormUrlEncoded
        @POST("referral/winners")
        Observable<retrofit2.Response<WinnerData>> getReferal(@Field("quizId") String quizId);


        @GET("quiz_final_data")
        Observable<retrofit2.Response<WinnerData>> getWinner(@Query("quizId") String quizId, @Query("userId") String userId);


        /**
         * The scalars converter, registered before Gson, also handles a boxed Integer, so the body
         * is parsed as plain number text.
         */
        @FormUrlEncoded
        @POST("user_quiz/count")
        Single<Integer> getTotalUser(@Field("quizId") String quizId);


        @GET("campaign")
        Call<ArrayList<Campaign>> getCampaign();


        /**
         * Replies with text, including the literal "Already user completed this campaign." that
         * CampaignCompletedService compares against.
         */
        @FormUrlEncoded
        @POST("campaign/save")
        Call<String> saveUserCampaign(@Field("userId") String userId, @Field("campaignId") long campaignId, @Field("mappedBy") String mapedBy);


        /**
         * The user id fills a path segment, and Retrofit URL-encodes it by default.
         */
        @GET("campaign/getCampaigns/{userId}")
        Call<ArrayList<Campaign>> getUserCampaign(@Path("userId") String userId);

    }
}
