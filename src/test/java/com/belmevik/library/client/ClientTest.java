/*
 * Tests the app's HTTP clients against the server at BASE_URL under the Robolectric harness.
 * outcome() enqueues a Retrofit call through the project's Callback and reports which of its three
 * methods fired, pumping the main looper until one does. The first test uses it for the success,
 * HTTP error and unreachable-host paths. The other two build the Rx client and check that a 404
 * status reaches the observer, and that the quiz payload decrypts to question JSON.
 */
package com.belmevik.library.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belmevik.library.Belmevik;
import com.belmevik.library.activity.quizRoom.quizHelper.AESCrypto;
import com.belmevik.library.model.Feedback;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import belmevik.live.game.show.AppHarness;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;

public class ClientTest extends AppHarness {

    /** Runs a call through Callback and returns which of its three ways it went. */
    private static String outcome(retrofit2.Call<String> call) throws Exception {
        // The callback completes this future, so the test thread can wait for the result while the
        // main looper runs.
        CompletableFuture<String> result = new CompletableFuture<>();
        call.enqueue(new Callback<String>() {
            @Override
            public void success(Response<String> response) {
                result.complete("success " + response.body());
            }

            @Override
            public void failure(String message, int statusCode) {
                result.complete("failure " + statusCode + " " + message);
            }

            @Override
            public void onNetworkFail(String message) {
                result.complete("network");
            }
        });
        // Each round idles the main looper so queued callbacks can run, then sleeps so the network
        // thread can progress; 100 rounds cap the wait at roughly 5 to 10 seconds.
        for (int i = 0; i < 100 && !result.isDone(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // If no callback fired, this throws TimeoutException after one more second instead of
        // returning.
        return result.get(1, TimeUnit.SECONDS);
    }

    /**
     * A new ApiInterface is built for each call, so a base URL read after the system property
     * changes takes effect.
     */
    private static ApiClient.ApiInterface api(String baseUrl) {
        return ApiClient.get(baseUrl).create(ApiClient.ApiInterface.class);
    }

    @Test
    public void callbackSortsSuccessHttpErrorAndNetworkFailure() throws Exception {
        Feedback feedback = new Feedback();
        feedback.setText("Nice quiz");
        feedback.setUserId("1");
        assertTrue(outcome(api(Belmevik.getInstance().BASE_URL).getFeedback(feedback)).startsWith("success"));

        // A Feedback with no text or user id is expected to be rejected with HTTP 400; the
        // assertion message shows the actual outcome.
        String error = outcome(api(Belmevik.getInstance().BASE_URL).getFeedback(new Feedback()));
        assertTrue(error, error.startsWith("failure 400 "));

        String previous = System.getProperty("belmevik.server");
        // Nothing is expected to listen on loopback port 1, so the connection should fail before
        // any HTTP status exists. The test relies on BASE_URL following this property.
        System.setProperty("belmevik.server", "http://127.0.0.1:1/");
        try {
            assertEquals("network", outcome(api(Belmevik.getInstance().BASE_URL).getFeedback(feedback)));
        } finally {
            System.setProperty("belmevik.server", previous);
        }
    }

    @Test
    public void rxObserverGetsTheHttpStatus() throws Exception {
        CompletableFuture<String> result = new CompletableFuture<>();
        // The observer's callbacks complete the future from the io thread, so no looper pumping is
        // needed here, only the 10 second wait below.
        RxApiClient.getClient(Belmevik.getInstance().application).create(QuizApiService.class)
                .getQuizRulesById(-1, "en").subscribeOn(Schedulers.io())
                .subscribe(new MDisposableSingleObserver<com.belmevik.library.model.QuizRule>() {
                    @Override
                    public void success(com.belmevik.library.model.QuizRule rule) {
                        result.complete("success");
                    }

                    @Override
                    public void failure(String message, int code) {
                        result.complete("failure " + code);
                    }

                    @Override
                    public void onNetworkFail(String message) {
                        result.complete("network");
                    }
                });
        assertEquals("failure 404", result.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void quizPayloadFromTheServerDecryptsToQuestions() throws Exception {
        QuizApiService quizApi = RxApiClient.getClient(Belmevik.getInstance().application).create(QuizApiService.class);
        // Uses the first quiz in the list; an empty list makes get(0) throw.
        long quizId = quizApi.getQuizList().blockingGet().get(0).getId();
        // The language and quiz id are sent as one comma-joined argument, for example "en,42".
        String cipher = quizApi.getQuizData("en," + quizId).blockingGet();
        // The payload passes only if it decrypts with this key into a JSON array of objects that
        // have an optionA field.
        String json = AESCrypto.decryptPlainText("Mary has one cat", cipher);
        assertTrue(json, json.startsWith("[{") && json.contains("\"optionA\""));
    }
}
