package com.belmevik.library.client;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Retrofit callback that sorts a call's outcome into three cases. Only HTTP 200 is success; every
 * other status, including 208 (already done, e.g. already joined), goes to failure with the error
 * body, or the status message when there is none. A call that never got a response goes to
 * onNetworkFail; one whose response could not be read goes to failure with status -1.
 */
public abstract class Callback<T> implements retrofit2.Callback<T> {

    public abstract void success(Response<T> response);

    public abstract void failure(String message, int statusCode);

    public abstract void onNetworkFail(String message);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.code() == 200) {
            success(response);
            return;
        }
        String message = response.message();
        try {
            if (response.errorBody() != null) {
                message = response.errorBody().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        failure(message, response.code());
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (t instanceof IOException) {
            onNetworkFail(t.getMessage());
        } else {
            failure(t.getMessage(), -1);
        }
    }
}
