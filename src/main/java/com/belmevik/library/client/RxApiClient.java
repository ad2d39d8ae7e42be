package com.belmevik.library.client;

import android.content.Context;

import com.belmevik.library.Belmevik;

import retrofit2.Retrofit;

/**
 * Retrofit for QuizApiService, whose calls return Rx Singles. It is the client ApiClient.get
 * builds (RxJava2 adapter, scalars for plain-string bodies, then Gson) on the SDK's BASE_URL.
 */
public class RxApiClient {

    public static Retrofit getClient(Context context) {
        return ApiClient.get(Belmevik.getInstance().BASE_URL);
    }
}
