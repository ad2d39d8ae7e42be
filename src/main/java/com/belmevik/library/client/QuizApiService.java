/*
 * Declares the Retrofit HTTP endpoints for quizzes, coin balances, quiz joins and answer
 * submission, with each path resolved against the base URL of whichever Retrofit instance creates
 * the proxy. Methods that return RxJava Single start their request when subscribed and emit one
 * result or an error. Methods that return Call send nothing until the caller executes or enqueues
 * them. Form-encoded methods send their @Field values as an application/x-www-form-urlencoded
 * body, while @Body methods hand the whole object to the configured converter.
 */
package com.belmevik.library.client;

import com.belmevik.library.activity.quizRoom.model.QuizIntroCard;
import com.belmevik.library.activity.quizRoom.model.QuizJoin;
import com.belmevik.library.activity.winner.models.FinishedQuiz;
import com.belmevik.library.activity.winner.models.Winner;
import com.belmevik.library.activity.winner.models.WinnerData;
import com.belmevik.library.database.entity.Quiz;
import com.belmevik.library.database.entity.QuizAnswerStat;
import com.belmevik.library.model.QuizRule;
import com.belmevik.library.model.TimeData;
import com.belmevik.library.quizService.FinalQuizData;
import com.belmevik.library.quizService.SingleQuizData;

import io.reactivex.Single;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface QuizApiService {

    /**
     * Both the quiz id and the language code travel as URL query parameters.
     */
    @GET("introCards")
    Single<QuizIntroCard> getQuizIntroById(@Query("id") long id, @Query("lang") String lang);

    @GET("rules")
    Single<QuizRule> getQuizRulesById(@Query("id") long id, @Query("lang") String lang);

    @GET("now")
    Call<TimeData> getCurrentTime();

    @FormUrlEncoded
    @POST("user_quiz/count")
    Call<Long> getLiveUserCount(@Field("quizId") long quiz_id);

    @GET("quiz_final_data/all_winners")
    Call<List<Winner>> getAllWinner();

    @FormUrlEncoded
    @POST("quiz")
    Single<String> getQuizData(@Field("data") String encryptQuizData);

    @FormUrlEncoded
    @POST("user/addCoins")
    Call<Long> addCoins(@Field("userId") String user_id, @Field("coins") long earnedCoins,
                        @Field("reason") String reason, @Field("appName") String appName);

    @FormUrlEncoded
    @POST("user/minusCoins")
    Call<Long> deductCoin(@Field("userId") String user_id, @Field("coins") long coins,
                          @Field("reason") String reason, @Field("gameType") long quizType,
                          @Field("appName") String appName);

    @GET("quiz")
    Single<List<Quiz>> getQuizList();

    /**
     * The request body is produced by serializing the whole SingleQuizData object with the
     * Retrofit converter.
     */
    @POST("quiz_answer")
    Call<String> singleSubmit(@Body SingleQuizData singleQuizData);

    @GET("quiz_answer/stats")
    Single<QuizAnswerStat> getQuizStats(@Query("quizId") long quizid, @Query("questionId") long questionsId);

    @GET("quiz_final_data")
    Call<WinnerData> getWinner(@Query("quizId") String quizId,
                               @Query("userId") String userId, @Query("appName") String appName);

    @POST("quiz_final_data")
    Call<String> finalSubmit(@Body FinalQuizData finalQuizData);

    @POST("user_quiz/join")
    Call<String> join(@Body QuizJoin quizJoin);

    @POST("user_quiz/un_join")
    Call<String> unJoin(@Body QuizJoin quizJoin);

    @GET("quiz/winners")
    Call<List<FinishedQuiz>> getFinishedQuiz();
}
